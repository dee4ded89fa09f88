package solvaro;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.HashMap;

public class Generador_pdf {
    private ArrayList canal;



    static String path_absoluto;

    private int factor_pelsperinch;
    private float tam_papel_y;
    private float factor_conversion_x;
    private float factor_conversion_y;
    private float factor_radio_esquinas;
    private float factor_linesp;
    private float factor_positioning;
    private float factor_textmargin;
    private float factor_margen_izquierdo;
    private float factor_margen_arriba;
    int start_actual;
    int numero_canal_actual;

    private String path_fichero_pageformat;
    private ArrayList lista_printlines;
    private ArrayList lista_fields;

    private Fuentes fuentes;
    private Fuentes_alias_libreria fuentes_pageformat;

    private Entrada_pintador  entrada_pintador;
    private Pintador  pintador;

    private Fichero fichero;

    private void tratar_overlay_settext(Tokenizer stk) throws Exception {
        int call_id_line = 0;
        String justificacion = "LEFT";
        float espaciado = (float) -1.0;
        stk.nextToken();
        if (stk.ttype == StreamTokenizer.TT_NUMBER) {
            call_id_line = (int) stk.nval;
            stk.nextToken();
        }
        while (stk.ttype != StreamTokenizer.TT_EOF &&
                !stk.sval.equalsIgnoreCase("LINE")) {
            if (stk.ttype == StreamTokenizer.TT_WORD &&
                    (stk.sval.equalsIgnoreCase("LEFT") ||
                    stk.sval.equalsIgnoreCase("RIGHT") ||
                    stk.sval.equalsIgnoreCase("CENTER"))) {
                justificacion = stk.sval;
                stk.nextToken();

            }
            else if (stk.ttype == StreamTokenizer.TT_WORD &&
                    stk.sval.equalsIgnoreCase("AUTO")) {
                espaciado = (float) -1.0;
                stk.nextToken();
            }
            else if (stk.ttype == StreamTokenizer.TT_WORD &&
                    stk.sval.equalsIgnoreCase("SPACED")) {
                stk.nextToken();
                double espaciado_medido = stk.nval;
                stk.nextToken();
                if (stk.ttype == StreamTokenizer.TT_WORD &&
                        (stk.sval.equalsIgnoreCase("IN") ||
                        stk.sval.equalsIgnoreCase("MM") ||
                        stk.sval.equalsIgnoreCase("LPI") ||
                        stk.sval.equalsIgnoreCase("PELS") ||
                        stk.sval.equalsIgnoreCase("PEL"))) {
                    espaciado = obtener_medida_pdf(espaciado_medido, stk.sval, "");
                    stk.nextToken();
                }
                else { // without a unit, the value is taken in LINESP units
                    espaciado = (float) espaciado_medido * (float) factor_linesp;
                }
            }
            else {
                stk.nextToken();
            }
        }
        if (stk.ttype == StreamTokenizer.TT_WORD &&
                stk.sval.equalsIgnoreCase("LINE")) {
            ArrayList lista_lineas = tratar_overlay_line(stk);
            procesar_lista_lineas(lista_lineas, call_id_line, justificacion,
                                  espaciado);
        }
    }

    private void tratar_overlay_setunits(Tokenizer stk) throws Exception {
        stk.nextToken();
        while (stk.ttype != StreamTokenizer.TT_EOF) {
            if (stk.ttype == StreamTokenizer.TT_NUMBER) {
                double factor_x_medido = stk.nval;
                stk.nextToken();
                factor_conversion_x = obtener_medida_pdf(factor_x_medido,
                                                         stk.sval, "");
                factor_conversion_y = factor_conversion_x;
                factor_linesp = factor_conversion_x;
                stk.nextToken();
                if (stk.ttype == StreamTokenizer.TT_NUMBER) {
                    double factor_y_medido = stk.nval;
                    stk.nextToken();
                    factor_conversion_y = obtener_medida_pdf(factor_y_medido,
                            stk.sval, "");
                    stk.nextToken();
                }
            }
            else if (stk.ttype == StreamTokenizer.TT_WORD &&
                     stk.sval.equalsIgnoreCase("LINESP")) {
                stk.nextToken();
                double factor_linesp_medido = stk.nval;
                stk.nextToken();
                factor_linesp = obtener_medida_pdf(factor_linesp_medido,
                                                   stk.sval, "");
                stk.nextToken();
            }
            else if (stk.ttype == StreamTokenizer.TT_WORD &&
                     stk.sval.equalsIgnoreCase("CORNERLENGTH")) {
                stk.nextToken();
                if (stk.ttype == StreamTokenizer.TT_NUMBER) {
                    double corner_length_medido = stk.nval;
                    stk.nextToken();
                    if (stk.ttype == StreamTokenizer.TT_WORD &&
                            (stk.sval.equalsIgnoreCase("IN") ||
                             stk.sval.equalsIgnoreCase("MM") ||
                             stk.sval.equalsIgnoreCase("PELS") ||
                             stk.sval.equalsIgnoreCase("PEL"))) {
                        factor_radio_esquinas = obtener_medida_pdf(
                                corner_length_medido, stk.sval, "");
                        stk.nextToken();
                    }
                    else { // without a unit, the value is in pels
                        factor_radio_esquinas = obtener_medida_pdf(
                                corner_length_medido, "PEL", "");
                    }
                }
                else {
                    if (stk.sval.equalsIgnoreCase("HALF")) {
                        factor_radio_esquinas = (float) -1.0;
                        stk.nextToken();
                    }
                    else if (stk.sval.equalsIgnoreCase("MAX")) {
                        factor_radio_esquinas = (float) -2.0;
                        stk.nextToken();

                    }
                    else if (stk.sval.equalsIgnoreCase("SMALL")) {
                        factor_radio_esquinas = obtener_medida_pdf(10, "PEL",
                                "");
                        stk.nextToken();
                    }
                    else if (stk.sval.equalsIgnoreCase("MEDIUM")) {
                        factor_radio_esquinas = obtener_medida_pdf(20, "PEL",
                                "");
                        stk.nextToken();

                    }
                    else if (stk.sval.equalsIgnoreCase("LARGE")) {
                        factor_radio_esquinas = obtener_medida_pdf(30, "PEL",
                                "");
                        stk.nextToken();
                    }
                    else {
                        factor_radio_esquinas = obtener_medida_pdf(20, "PEL",
                                "");
                    }
                }
            }
            else if (stk.ttype == StreamTokenizer.TT_WORD &&
                     stk.sval.equalsIgnoreCase("TEXTMARGIN")) {
                stk.nextToken();
                if (stk.sval.equalsIgnoreCase("ROUNDED")) {
                    factor_textmargin = (float) 0.0;
                    stk.nextToken();
                }
                else if (stk.sval.equalsIgnoreCase("SQUARE")) {
                    factor_textmargin = (float) 1.0;
                    stk.nextToken();
                }
            }
            else if (stk.ttype == StreamTokenizer.TT_WORD &&
                     stk.sval.equalsIgnoreCase("POSITIONING")) {
                stk.nextToken();
                if (stk.sval.equalsIgnoreCase("TOPLEFT")) {
                    factor_positioning = (float) 0.0;
                    stk.nextToken();
                }
                else if (stk.sval.equalsIgnoreCase("CENTER")) {
                    factor_positioning = (float) 1.0;
                    stk.nextToken();
                }
            }
            else {
                stk.nextToken();
            }
        }
    }

    private void tratar_pageformat(HashMap flags) throws Exception {
        factor_margen_izquierdo = (float) 9.3;
        factor_margen_arriba = (float) 9.3;
        factor_conversion_x = (float)72.0;
        factor_conversion_y = (float)72.0;
        factor_linesp = (float)12.0;
        factor_pelsperinch = 240;
        start_actual = 1;
        numero_canal_actual = 0;
        String full_fichero;
        fuentes_pageformat = new Fuentes_alias_libreria();
        lista_printlines = new ArrayList();
        lista_fields = new ArrayList();

        entrada_pintador = new Entrada_pintador();
        entrada_pintador.offset_x = 0;
        entrada_pintador.offset_y = 0;
        entrada_pintador.traslacion_x = (float) 0;
        entrada_pintador.traslacion_y = tam_papel_y;
        entrada_pintador.rotacion = 0;
        entrada_pintador.escala_x = 1;
        entrada_pintador.escala_y = 1;

        String fichero_pageformat = (String)flags.get("fichero_pageformat");
        canal = (ArrayList)flags.get("canal");
        procesar_canales_entrada();
        full_fichero = path_absoluto + path_fichero_pageformat + fichero_pageformat + ".TXT";
        ArrayList lista_contenido_fichero = fichero.leer_pageformat(full_fichero);

        for (int i = 0; i < lista_contenido_fichero.size(); i++) {
            String linea = (String) lista_contenido_fichero.get(i);
            Tokenizer stk = new Tokenizer(linea);
            stk.nextToken();
            String comando1 = stk.sval.toUpperCase();
            if (comando1.equals("SETUNITS") || comando1.equals("SETUN")) {
                tratar_pageformat_setunits(stk);
            }
            else if (comando1.equals("PAGEDEF") || comando1.equals("PAGED")) {
                tratar_pageformat_pagedef(stk);
            }
            else if (comando1.equals("FONT")) {
                tratar_pageformat_font(stk);
            }
            else if (comando1.equals("PAGEFORMAT") || comando1.equals("PAGEF")) {
                tratar_pageformat_pageformat(stk);
            }
            else if (comando1.equals("PRINTLINE") || comando1.equals("PRINT")) {
                tratar_pageformat_printline(stk);
            }
            else if (comando1.equals("FIELD")) {
                tratar_pageformat_field(stk);
            }
        }

        procesar_lista_printlines();
        pintador.add_entrada_pintador(entrada_pintador, -1);
    }


    private void tratar_pageformat_field(Tokenizer stk) throws Exception {
        stk.nextToken();
        String direccion = "ACROSS";
        String font = "";
        int length = 0;
        boolean current_x = true;
        boolean current_y = true;
        boolean next = false;
        float pos_x_fijo = 0;
        float pos_y_fijo = 0;
        String texto = "";
        StringBuffer texto_generado = new StringBuffer("");

        while (stk.ttype != StreamTokenizer.TT_EOF) {
            if (stk.ttype == StreamTokenizer.TT_WORD &&
                    stk.sval.equalsIgnoreCase("TEXT")) {
                stk.nextToken();
                int number_field = 1;
                if (stk.ttype == StreamTokenizer.TT_NUMBER) {
                    number_field = (int)stk.nval;
                    stk.nextToken();
                }
                if (stk.sval.equalsIgnoreCase("C")) {
                    stk.nextToken();
                    if (stk.ttype == StreamTokenizer.TT_WORD) {
                        int posicion_especial = new Integer(stk.sval.substring(1, stk.sval.length()-1)).intValue();
                        stk.nextToken();
                    }
                    StringBuffer cadena = new StringBuffer(stk.sval);
                    stk.nextToken();
                    // consecutive quoted tokens are joined into one text
                    while (stk.ttype == 39) {
                        cadena.append(stk.sval);
                        stk.nextToken();
                    }
                    // delete padding
                    // addpadding
                    int largo_exacto = cadena.length();
                    if (cadena.length() > largo_exacto) {
                        cadena.delete(largo_exacto,cadena.length());}
                    else if (cadena.length() < largo_exacto) {
                        for (int i = cadena.length(); i < largo_exacto; i++) {
                            cadena.append(" ");}}

                    texto_generado = new StringBuffer(cadena.toString());
                    for (int i = 1; i < number_field; i++) {
                        texto_generado.append(cadena);}
                }
            }
            else if (stk.ttype == StreamTokenizer.TT_WORD &&
                     stk.sval.equalsIgnoreCase("START")) {
                stk.nextToken();
                if (stk.ttype == StreamTokenizer.TT_NUMBER) {
                    start_actual = (int) stk.nval;
                    stk.nextToken();
                }
            }
            else if (stk.ttype == StreamTokenizer.TT_WORD &&
                     stk.sval.equalsIgnoreCase("LENGTH")) {
                stk.nextToken();
                length = (int)stk.nval;
                stk.nextToken();
            }
            else if (stk.ttype == StreamTokenizer.TT_WORD &&
                     stk.sval.equalsIgnoreCase("FONT")) {
                stk.nextToken();
                font = fuentes_pageformat.get_fuente(stk.sval);
                stk.nextToken();
            }
            else if (stk.ttype == StreamTokenizer.TT_WORD &&
                                  stk.sval.equalsIgnoreCase("POSITION")) {
                stk.nextToken();
                if ( stk.ttype == StreamTokenizer.TT_WORD &&
                        ( stk.sval.equalsIgnoreCase("CURRENT") || stk.sval.equalsIgnoreCase("*") )) {
                   current_x = true;
                   stk.nextToken();
                }
                else if (stk.ttype == StreamTokenizer.TT_WORD &&
                         stk.sval.equalsIgnoreCase("-")) {
                   current_x = false;
                   stk.nextToken();
                   double pos_x_medido = stk.nval;
                   stk.nextToken();
                   if (stk.ttype == StreamTokenizer.TT_WORD &&
                            ( stk.sval.equalsIgnoreCase("IN") ||
                              stk.sval.equalsIgnoreCase("MM") ||
                              stk.sval.equalsIgnoreCase("CM") ||
                              stk.sval.equalsIgnoreCase("PELS") ||
                              stk.sval.equalsIgnoreCase("POINTS") )) {
                      pos_x_fijo = (float) -1 * obtener_medida_pdf( pos_x_medido , stk.sval, "");
                      stk.nextToken();
                   }
                   else { // without a unit, the SETUNITS factor of the X axis applies
                      pos_x_fijo = (float) -1 * obtener_medida_pdf( pos_x_medido ,  "", "X");
                   }
                }
                else {
                   current_x = false;
                   double pos_x_medido = stk.nval;
                   stk.nextToken();
                   if (stk.ttype == StreamTokenizer.TT_WORD &&
                            ( stk.sval.equalsIgnoreCase("IN") ||
                              stk.sval.equalsIgnoreCase("MM") ||
                              stk.sval.equalsIgnoreCase("CM") ||
                              stk.sval.equalsIgnoreCase("PELS") ||
                              stk.sval.equalsIgnoreCase("POINTS") )) {
                      pos_x_fijo = obtener_medida_pdf(pos_x_medido,
                                                      stk.sval, "");
                      stk.nextToken();
                   }
                   else { // without a unit, the SETUNITS factor of the X axis applies
                      pos_x_fijo = obtener_medida_pdf(pos_x_medido,
                                                      "", "X");
                   }
                }
                if ( stk.ttype == StreamTokenizer.TT_WORD &&
                         ( stk.sval.equalsIgnoreCase("CURRENT") || stk.sval.equalsIgnoreCase("*") )) {
                   stk.nextToken();
                   current_y = true;
                }
                else if ( stk.ttype == StreamTokenizer.TT_WORD &&
                            stk.sval.equalsIgnoreCase("-")) {
                   current_y = false;
                   stk.nextToken();
                   double pos_y_medido = stk.nval;
                   stk.nextToken();
                   if (stk.ttype == StreamTokenizer.TT_WORD &&
                            ( stk.sval.equalsIgnoreCase("IN") ||
                              stk.sval.equalsIgnoreCase("MM") ||
                              stk.sval.equalsIgnoreCase("CM") ||
                              stk.sval.equalsIgnoreCase("PELS") ||
                              stk.sval.equalsIgnoreCase("POINTS") )) {
                      pos_y_fijo = (float) -1 * obtener_medida_pdf( pos_y_medido , stk.sval, "");
                      stk.nextToken();
                   }
                   else { // without a unit, the SETUNITS factor of the Y axis applies
                      pos_y_fijo = (float) -1 * obtener_medida_pdf( pos_y_medido ,  "", "Y");
                   }
                }
                else if ( stk.ttype == StreamTokenizer.TT_WORD &&
                            stk.sval.equalsIgnoreCase("NEXT")) {
                    current_y = false;
                    next = true;
                }
                else {
                   current_y = false;
                   double pos_y_medido = stk.nval;
                   stk.nextToken();
                   if (stk.ttype == StreamTokenizer.TT_WORD &&
                            ( stk.sval.equalsIgnoreCase("IN") ||
                              stk.sval.equalsIgnoreCase("MM") ||
                              stk.sval.equalsIgnoreCase("CM") ||
                              stk.sval.equalsIgnoreCase("PELS") ||
                              stk.sval.equalsIgnoreCase("POINTS") )) {
                      pos_y_fijo = obtener_medida_pdf( pos_y_medido , stk.sval, "");
                      stk.nextToken();
                   }
                   else { // without a unit, the SETUNITS factor of the Y axis applies
                      pos_y_fijo = obtener_medida_pdf( pos_y_medido ,  "", "Y");
                   }
                }
            }
            else if (stk.ttype == StreamTokenizer.TT_WORD &&
                     stk.sval.equalsIgnoreCase("DIRECTION")) {
                stk.nextToken();
                direccion = stk.sval;
                stk.nextToken();
            }
            else {
                stk.nextToken();
            }
        }
        Field field_actual= new Field();

        field_actual.start = start_actual;
        start_actual += length;
        field_actual.length = length;
        field_actual.fuente = font;
        texto = fuentes.ajuste_mapa_caracteres(texto_generado.toString(), font);
        field_actual.texto = texto;
        field_actual.direccion = direccion;
        field_actual.current_x = current_x;
        field_actual.current_y = current_y;
        field_actual.next = next;
        field_actual.pos_x = pos_x_fijo;
        field_actual.pos_y = pos_y_fijo;
        field_actual.indice_printline = lista_printlines.size() - 1;
        lista_fields.add(field_actual);
    }


    private void tratar_pageformat_font(Tokenizer stk) throws Exception {
        stk.nextToken();
        String font_name = stk.sval;
        stk.nextToken();
        String font_selected = "";
        // a word that is not a CS/CP/GRID parameter names the library font
        if (stk.ttype == StreamTokenizer.TT_WORD &&
            !( stk.sval.substring(0,2).equalsIgnoreCase("CS") ||
              stk.sval.substring(0,2).equalsIgnoreCase("CP") ||
              stk.sval.equalsIgnoreCase("GRID") ) ) {
            font_selected = stk.sval;
        }
        else {
            font_selected = font_name;
        }
        fuentes_pageformat.add_fuente(font_name, font_selected);
    }

}
