package solvaro;
import java.io.StreamTokenizer;
import java.util.ArrayList;

public class Generador_pdf
{
    private int factor_pelsperinch;
    private float factor_conversion_x;
    private float factor_conversion_y;
    private float factor_linesp;

    private float factor_margen_izquierdo;
    private float factor_margen_arriba;

    int start_actual;
    int numero_canal_actual;

    private float posicion_printline_x;
    private float posicion_printline_y;

    private ArrayList lista_printlines;

    // Variables con información general para todas las grabaciones
    private Fuentes_alias_libreria fuentes_pageformat;

    private void tratar_pageformat_pagedef(Tokenizer tokenizer) throws Exception
    {
        tokenizer.nextToken();
        while ( tokenizer.ttype != StreamTokenizer.TT_EOF )
        {
            if ( tokenizer.ttype == StreamTokenizer.TT_WORD && (tokenizer.sval.equalsIgnoreCase("LINEONE") || tokenizer.sval.equalsIgnoreCase("LINEO")) )
            {
                tokenizer.nextToken();

                // Lee la posicion X del margen izquierdo
                if ( tokenizer.ttype == StreamTokenizer.TT_NUMBER )
                {
                    double valor = tokenizer.nval;
                    tokenizer.nextToken();
                    // Tiene unidades
                    if (tokenizer.ttype == StreamTokenizer.TT_WORD)
                    {
                        factor_margen_izquierdo = obtener_medida_pdf(valor, tokenizer.sval, "");
                        tokenizer.nextToken();
                    }
                    // No tiene unidades
                    else
                    {
                        factor_margen_izquierdo = obtener_medida_pdf(valor, "", "X");
                    }

                    // Lee la posicion Y del margen superior
                    if ( tokenizer.ttype == StreamTokenizer.TT_NUMBER )
                    {
                        double valor2 = tokenizer.nval;
                        tokenizer.nextToken();
                        // Tiene unidades
                        if (tokenizer.ttype == StreamTokenizer.TT_WORD)
                        {
                            factor_margen_arriba = obtener_medida_pdf(valor2, tokenizer.sval, "");
                            tokenizer.nextToken();
                        }
                        // No tiene unidades
                        else
                        {
                            factor_margen_arriba = obtener_medida_pdf(valor2, "", "Y");
                        }
                    }
                }
            }
            else if ( tokenizer.ttype == StreamTokenizer.TT_WORD && (tokenizer.sval.equalsIgnoreCase("PELSPERINCH") || tokenizer.sval.equalsIgnoreCase("PELSP")) )
            {
                tokenizer.nextToken();
                if ( tokenizer.ttype == StreamTokenizer.TT_NUMBER )
                {
                   factor_pelsperinch = (int)tokenizer.nval;
                }
            }
            tokenizer.nextToken();
        }
    }

    private void tratar_pageformat_pageformat(Tokenizer tokenizer) throws Exception
    {
        tokenizer.nextToken();
        while ( tokenizer.ttype != StreamTokenizer.TT_EOF )
        {
            if ( tokenizer.ttype == StreamTokenizer.TT_WORD && (tokenizer.sval.equalsIgnoreCase("LINEONE") || tokenizer.sval.equalsIgnoreCase("LINEO")) )
            {
                tokenizer.nextToken();

                // Lee la posicion X del margen izquierdo
                if ( tokenizer.ttype == StreamTokenizer.TT_NUMBER )
                {
                    double valor = tokenizer.nval;
                    tokenizer.nextToken();
                    // Tiene unidades
                    if (tokenizer.ttype == StreamTokenizer.TT_WORD)
                    {
                        factor_margen_izquierdo = obtener_medida_pdf(valor, tokenizer.sval, "");
                        tokenizer.nextToken();
                    }
                    // No tiene unidades
                    else
                    {
                        factor_margen_izquierdo = obtener_medida_pdf(valor, "", "X");
                    }

                    // Lee la posicion Y del margen superior
                    if ( tokenizer.ttype == StreamTokenizer.TT_NUMBER )
                    {
                        double valor2 = tokenizer.nval;
                        tokenizer.nextToken();
                        // Tiene unidades
                        if (tokenizer.ttype == StreamTokenizer.TT_WORD)
                        {
                            factor_margen_arriba = obtener_medida_pdf(valor2, tokenizer.sval, "");
                            tokenizer.nextToken();
                        }
                        // No tiene unidades
                        else
                        {
                            factor_margen_arriba = obtener_medida_pdf(valor2, "", "Y");
                        }
                    }                   
                }
            }
            else if ( tokenizer.ttype == StreamTokenizer.TT_WORD && (tokenizer.sval.equalsIgnoreCase("PELSPERINCH") || tokenizer.sval.equalsIgnoreCase("PELSP")) )
            {
                tokenizer.nextToken();
                if ( tokenizer.ttype == StreamTokenizer.TT_NUMBER )
                {
                   factor_pelsperinch = (int)tokenizer.nval;
                }
            }
            tokenizer.nextToken();
        }
    }
    
    private void tratar_pageformat_printline(Tokenizer tokenizer) throws Exception
    {
        int relativo = 0;
        int canal_explicito = 0;
        String direccion = "ACROSS";
        String fuente = "";
        start_actual = 1;
        int repeticiones = 0;
        boolean imprimir = true;
        boolean repeat_field = true;

        tokenizer.nextToken();
        while ( tokenizer.ttype != StreamTokenizer.TT_EOF )
        {
            if ( tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("REPEAT"))
            {
                tokenizer.nextToken();
                repeticiones = (int)tokenizer.nval - 1;
                tokenizer.nextToken();
                if (tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("FIELD"))
                {
                    repeat_field = true;
                    tokenizer.nextToken();
                }
                else if (tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("LINE"))
                {
                    repeat_field = false;
                    tokenizer.nextToken();
                }
            }
            else if ( tokenizer.ttype == StreamTokenizer.TT_WORD && (tokenizer.sval.equalsIgnoreCase("CHANNEL") || tokenizer.sval.equalsIgnoreCase("CHANN")) )
            {
                tokenizer.nextToken();
                numero_canal_actual = (int)tokenizer.nval;
                canal_explicito = 1;
                tokenizer.nextToken();
            }
            else if ( tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("FONT") )
            {
                tokenizer.nextToken();
                fuente = fuentes_pageformat.get_fuente(tokenizer.sval);
                tokenizer.nextToken();
            }
            else if ( tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("PRINTDATA") )
            {
                tokenizer.nextToken();
                if (tokenizer.sval.equalsIgnoreCase("YES"))
                {
                    imprimir = true;
                }
                else
                {
                    imprimir = false;
                }
                tokenizer.nextToken();
            }
            else if ( tokenizer.ttype == StreamTokenizer.TT_WORD && (tokenizer.sval.equalsIgnoreCase("POSITION") || tokenizer.sval.equalsIgnoreCase("POSIT")) )
            {
                tokenizer.nextToken();
                if (tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("MARGIN") )
                {
                    posicion_printline_x = factor_margen_izquierdo;
                    tokenizer.nextToken();
                }
                else if ( tokenizer.ttype == StreamTokenizer.TT_NUMBER )
                {
                    // Lee la posicion X de la cadena
                    double valor = tokenizer.nval;
                    tokenizer.nextToken();
                    if ( tokenizer.ttype == StreamTokenizer.TT_WORD && (tokenizer.sval.equalsIgnoreCase("IN") || tokenizer.sval.equalsIgnoreCase("MM") || tokenizer.sval.equalsIgnoreCase("CM") || tokenizer.sval.equalsIgnoreCase("PELS") || tokenizer.sval.equalsIgnoreCase("POINTS") || tokenizer.sval.equalsIgnoreCase("CPI")) )
                    {
                        posicion_printline_x = obtener_medida_pdf(valor, tokenizer.sval, "");
                        tokenizer.nextToken();
                    }
                    else
                    {
                        posicion_printline_x = obtener_medida_pdf(valor, "", "X");
                    }
                }
                else
                {
                    tokenizer.nextToken();
                }

                // Comprueba si es relativa o absoluta
                if (tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("RELATIVE"))
                {
                    relativo = 1;
                    tokenizer.nextToken();
                }


                // Lee la posicion Y
                if ( tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("TOP") )
                {
                    posicion_printline_y = factor_margen_arriba;
                    tokenizer.nextToken();
                }
                else if ( tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("NEXT") )
                {
                    posicion_printline_y = posicion_printline_y + factor_linesp;
                    tokenizer.nextToken();
                }
                else if ( tokenizer.ttype == StreamTokenizer.TT_NUMBER )
                {
                    double valor = tokenizer.nval;
                    tokenizer.nextToken();
                    if ( tokenizer.ttype == StreamTokenizer.TT_WORD && (tokenizer.sval.equalsIgnoreCase("IN") || tokenizer.sval.equalsIgnoreCase("MM") || tokenizer.sval.equalsIgnoreCase("CM") || tokenizer.sval.equalsIgnoreCase("PELS") || tokenizer.sval.equalsIgnoreCase("POINTS") || tokenizer.sval.equalsIgnoreCase("CPI")) )
                    {
                        // Suma la posicion anterior
                        if (relativo != 0)
                        {
                            posicion_printline_y = posicion_printline_y + obtener_medida_pdf(valor, tokenizer.sval, "");
                        }
                        // Toma la posicion como la resta desde arriba
                        else
                        {
                            posicion_printline_y = obtener_medida_pdf(valor, tokenizer.sval, "");
                        }
                        tokenizer.nextToken();
                    }
                    else
                    {
                        // Suma la posicion anterior
                        if (relativo != 0)
                        {
                            posicion_printline_y = posicion_printline_y + obtener_medida_pdf(valor, "", "Y");
                        }
                        // Toma la posicion como la resta desde arriba
                        else
                        {
                            posicion_printline_y = obtener_medida_pdf(valor, "", "Y");
                        }
                    }
                }
                else
                {
                    tokenizer.nextToken();
                }
            }
            else if ( tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("DIRECTION") )
            {
                tokenizer.nextToken();
                direccion = tokenizer.sval;
                tokenizer.nextToken();
            }
            else
            {
                tokenizer.nextToken();
            }
        }
        
        if (canal_explicito == 0)
        {
            numero_canal_actual ++;
        }

        Printline printline = new Printline();

        // Genera el objeto printline
        printline.fuente = fuente;
        printline.direccion = direccion;
        printline.imprimir = imprimir;
        printline.num_canal = numero_canal_actual;
        printline.num_repeticiones = repeticiones;
        printline.repeat_field = repeat_field;
        printline.pos_x = posicion_printline_x;
        printline.pos_y = posicion_printline_y;

        // Mete el printline en la lista
        lista_printlines.add(printline);
    }

    private void tratar_pageformat_setunits(Tokenizer tokenizer) throws Exception
    {
        tokenizer.nextToken();
        while ( tokenizer.ttype != StreamTokenizer.TT_EOF )
        {
            if ( tokenizer.ttype == StreamTokenizer.TT_NUMBER )
            {
                double valor = tokenizer.nval;
                tokenizer.nextToken();
                // Lee con unidades, por lo que pone el factor de correccion con esas unidades
                if ( tokenizer.ttype == StreamTokenizer.TT_WORD )
                {
                    factor_conversion_x = obtener_medida_pdf(valor, tokenizer.sval, "");
                    tokenizer.nextToken();
                }
                else
                {
                    factor_conversion_x = obtener_medida_pdf(valor, "IN", "");
                }

                // Lee el segundo valor
                if ( tokenizer.ttype == StreamTokenizer.TT_NUMBER )
                {
                    double valor2 = tokenizer.nval;
                    tokenizer.nextToken();
                    // Lee con unidades, por lo que pone el factor de correccion con esas unidades
                    if ( tokenizer.ttype == StreamTokenizer.TT_WORD )
                    {
                        factor_conversion_y = obtener_medida_pdf(valor2, tokenizer.sval, "");
                        tokenizer.nextToken();
                    }
                    else
                    {
                        factor_conversion_y = obtener_medida_pdf(valor2, "IN", "");
                    }                    
                }               
            }
            else if ( tokenizer.ttype == StreamTokenizer.TT_WORD && (tokenizer.sval.equalsIgnoreCase("LINESP") || tokenizer.sval.equalsIgnoreCase("LINES")) )
            {
                tokenizer.nextToken();
                double valor = tokenizer.nval;
                if (valor != 0)
                {
                    tokenizer.nextToken();                    
                    factor_linesp = obtener_medida_pdf(valor, tokenizer.sval, "");
                    tokenizer.nextToken();                   
                }
                else
                {
                    // Leo el numero y la palabra LINES para que no la trate como una palabra suelta
                    tokenizer.nextToken();
                    tokenizer.nextToken();
                }               
            }
            else
            {
                tokenizer.nextToken();
            }
        }
    }
    
   
    
}
