package solvaro;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Generador_pdf
{

    private float factor_positioning;
    private float factor_textmargin;
    private float factor_radio_esquinas;

    private Fuentes fuentes;

    private Entrada_pintador entrada_pintador;
    private Pintador pintador;

    private void procesar_lista_cajas(ArrayList cajas_afp, ArrayList textos_caja,
        float grosor, float dash_black, float dash_white,
        boolean esquinas_redondeadas[], String diagonales)
        throws Exception
    {
        // PASO 1: TEXTOS DE LAS CAJAS
        // primero se mide cada linea (longitud, caracteres, espacios e interlineado)
        // y despues se imprime segun la orientacion y el alineamiento de la caja
        float alto_total, ascender_ajust, descender_ajust;

        // procesar cada texto_caja
        for (int i = 0; i < textos_caja.size(); i++)
        {
            Texto_caja texto_caja = (Texto_caja) textos_caja.get(i);

            // atencion: depende del modo de posicionamiento
            float origen_x_ajust, origen_y_ajust;

            if (factor_positioning == 0)
            {
                origen_x_ajust = texto_caja.origen_x + grosor/2;
                origen_y_ajust = texto_caja.origen_y + grosor/2;
            }
            else
            {
                origen_x_ajust = texto_caja.origen_x;
                origen_y_ajust = texto_caja.origen_y;
            }

            // calcular radios
            if (factor_radio_esquinas == -1 ||
                factor_radio_esquinas == -2)
            {
                if (texto_caja.ancho >= texto_caja.alto)
                    factor_radio_esquinas = texto_caja.alto/2;
                else
                    factor_radio_esquinas = texto_caja.ancho/2;
            }


            // calcular margenes del cajon de TEXTO TOTAL de la caja del texto
            float box_top, box_bottom, box_left, box_right;
            if (factor_textmargin == 1)
            {
                if (esquinas_redondeadas[0] ||
                    esquinas_redondeadas[1])
                     box_top = origen_y_ajust +
                            factor_radio_esquinas -
                             (factor_radio_esquinas - grosor*1.5f)*0.70710677f;
                else
                     box_top = origen_y_ajust + grosor*1.5f;

                if (esquinas_redondeadas[2] ||
                    esquinas_redondeadas[3])
                     box_bottom = origen_y_ajust + texto_caja.alto - factor_radio_esquinas +
                                 (factor_radio_esquinas - grosor*1.5f)*0.70710677f;
                else
                     box_bottom = origen_y_ajust + texto_caja.alto - grosor*1.5f;

                if (esquinas_redondeadas[0] ||
                    esquinas_redondeadas[3])
                     box_left = origen_x_ajust +
                            factor_radio_esquinas -
                             (factor_radio_esquinas - grosor*1.5f)*0.70710677f;
                else
                     box_left = origen_x_ajust + grosor*1.5f;

                if (esquinas_redondeadas[1] ||
                    esquinas_redondeadas[2])
                     box_right = origen_x_ajust + texto_caja.ancho - factor_radio_esquinas +
                                 (factor_radio_esquinas - grosor*1.5f)*0.70710677f;
                else
                     box_right = origen_x_ajust + texto_caja.ancho - grosor*1.5f;

            }
            else   // sin TEXTMARGIN
            {
                box_top    = origen_y_ajust + grosor*1.5f;
                box_bottom = origen_y_ajust + texto_caja.alto - grosor*1.5f;
                box_left   = origen_x_ajust + grosor*1.5f;
                box_right  = origen_x_ajust + texto_caja.ancho - grosor*1.5f;
            }

            // solo si la caja tiene lineas de texto
            if (texto_caja.lista_lineas.size() > 0)
            {
                int num_linea = ((Linea_afp) texto_caja.lista_lineas.get(texto_caja.lista_lineas.size() - 1)).num_linea;
                float suma_longitudes_linea[]    = new float[num_linea + 1];        // suma de tamaños del texto de cada linea
                float mayor_interlineado_linea[] = new float[num_linea + 1];
                String fuente_mayor_interlineado_linea[] = new String[num_linea + 1];
                float alto_espaciado_linea[]     = new float[num_linea + 1];
                int num_caracteres_cada_linea[]  = new int[num_linea + 1];          // numero de caracteres de cada linea
                int num_espacios_cada_linea[]    = new int[num_linea + 1];          // numero de grupos de espacios de cada linea
                float suma_longitudes_linea_ncorr   = 0;    // comienza a cero cada linea
                float mayor_longitud_del_texto           = 0;
                float mayor_interlineado               = 0;
                String fuente_mayor_interlineado  = "";

                int num_linea_act = -1;
                boolean ultimo_fue_espacio = true;      // si no controlamos los espacios seguidos
                // error en el alineamiento justificado

                // FIRST TIME : recorrer todas las lineas y acumular longitudes
                for (int j = 0; j < texto_caja.lista_lineas.size(); j++)
                {
                    Linea_afp linea = (Linea_afp) texto_caja.lista_lineas.get(j);
                    if (num_linea_act != linea.num_linea)
                    {
                        ultimo_fue_espacio = true;
                        if (num_linea_act != -1)
                        {
                            // poner la suma de longitudes para la linea que hemos terminado ya
                            suma_longitudes_linea[num_linea_act] = suma_longitudes_linea_ncorr;
                            mayor_interlineado_linea[num_linea_act] = mayor_interlineado;
                            fuente_mayor_interlineado_linea[num_linea_act] = fuente_mayor_interlineado;
                            mayor_interlineado = 0;

                        }

                        // iniciar una contabilizacion
                        num_linea_act = linea.num_linea;

                        // limpiar caracteres de la linea
                        num_caracteres_cada_linea[num_linea_act] = 0;
                        num_espacios_cada_linea[num_linea_act]   = 0;

                        // si la ultima linea era el valor mas grande hasta ahora actualizar
                        if (suma_longitudes_linea_ncorr > mayor_longitud_del_texto)
                            mayor_longitud_del_texto = suma_longitudes_linea_ncorr;

                        suma_longitudes_linea_ncorr = 0;

                    }
                    StringTokenizer tokens_espacios = new StringTokenizer(linea.texto, " ", true);
                    while (tokens_espacios.hasMoreTokens())
                    {
                        String token = tokens_espacios.nextToken();
                        if (token.equalsIgnoreCase(" "))
                        {
                            if (ultimo_fue_espacio)
                            {
                                num_espacios_cada_linea[num_linea_act]++;
                                ultimo_fue_espacio = false;
                            }
                        }
                        else
                            ultimo_fue_espacio = true;
                    }
                    num_caracteres_cada_linea[num_linea_act] += linea.texto.length();
                    suma_longitudes_linea_ncorr += linea.anchura;

                    // calcular altura de caracter para esa fuente
                    fuentes.buscar_nombre_afp(linea.fuente);
                    float interlineado = fuentes.interlineado;
                    if (interlineado > mayor_interlineado)
                    {
                        mayor_interlineado = interlineado;
                        fuente_mayor_interlineado = linea.fuente;
                    }

                } // de recorrer todas las lineas del texto_caja

                // actualizar la ultima diferencia entre lineas
                suma_longitudes_linea[num_linea_act] = suma_longitudes_linea_ncorr;
                mayor_interlineado_linea[num_linea_act] = mayor_interlineado;
                fuente_mayor_interlineado_linea[num_linea_act] = fuente_mayor_interlineado;

                // actualizar la ultima diferencia entre lineas (valor + grande)
                if (suma_longitudes_linea_ncorr > mayor_longitud_del_texto)
                    mayor_longitud_del_texto = suma_longitudes_linea_ncorr;

                // inicio del bloque (depende del tipo de alineamiento)
                float suma_desplazamientos_fila = 0;        // desplazamiento de la fila del bloque
                float desplazamiento_caracter = 0;
                float desplazamiento_espacio = 0;           // justificado

                // calcular el ascender y descender de la primera y ultima linea
                fuentes.buscar_nombre_afp(fuente_mayor_interlineado_linea[0]);
                ascender_ajust = pintador.obtener_parametro_fuente("ascender",
                            fuentes.nombre_pdf, fuentes.interlineado);

                fuentes.buscar_nombre_afp(fuente_mayor_interlineado_linea[num_linea]);
                descender_ajust = pintador.obtener_parametro_fuente("descender",
                            fuentes.nombre_pdf, fuentes.interlineado);

                // calcular el alto total del bloque (depende del alineamiento vertical)
                if (texto_caja.interlineado == -1)
                {
                    alto_total = 0;
                    for (int b = 0; b <= num_linea_act; b++)
                        alto_total += mayor_interlineado_linea[b];
                }
                else
                    alto_total = ascender_ajust + num_linea_act*texto_caja.interlineado + descender_ajust;

                // ahora calcular el ascender o el descender para cada linea
                for (int k = 0; k <= num_linea; k++)
                {
                    if (k == 0)
                    {
                        fuentes.buscar_nombre_afp(fuente_mayor_interlineado_linea[k]);
                        alto_espaciado_linea[k] = pintador.obtener_parametro_fuente("ascender",
                            fuentes.nombre_pdf, fuentes.interlineado);
                    }
                    else if (texto_caja.interlineado == -1)
                    {
                        alto_espaciado_linea[k] = pintador.obtener_parametro_fuente("descender",
                            fuentes.nombre_pdf, fuentes.interlineado);
                        fuentes.buscar_nombre_afp(fuente_mayor_interlineado_linea[k]);
                        alto_espaciado_linea[k] += pintador.obtener_parametro_fuente("ascender",
                            fuentes.nombre_pdf, fuentes.interlineado);
                    }
                    else
                        alto_espaciado_linea[k] = texto_caja.interlineado;
                }

            // ************************
            // SECOND TIME : imprimirlas ya

            int j = 0;
            int linea_uso = -1;
            float x_ajuste_figura = 0;
            float y_ajuste_figura = 0;

            int num_espacios = 0;


                while (j < texto_caja.lista_lineas.size())
                {
                    Linea_afp linea = (Linea_afp) texto_caja.lista_lineas.get(j);

                    switch (texto_caja.orientacion)
                    {
                        case 0:
                            if (linea_uso != linea.num_linea)
                            {
                                num_espacios = 0; // acaba de terminar una linea
                                linea_uso = linea.num_linea;

                                suma_desplazamientos_fila += alto_espaciado_linea[linea_uso];

                                if (texto_caja.alineacion_vertical.equalsIgnoreCase("TOP"))
                                    y_ajuste_figura = box_top + suma_desplazamientos_fila;
                                else if (texto_caja.alineacion_vertical.equalsIgnoreCase("BOTTOM"))
                                    y_ajuste_figura = box_bottom - alto_total + suma_desplazamientos_fila;
                                else    // centrado
                                    y_ajuste_figura = box_top +
                                                      (box_bottom - box_top -
                                                      alto_total) / 2 +
                                                      suma_desplazamientos_fila;

                                if (texto_caja.alineacion_horizontal.equalsIgnoreCase("LEFT"))
                                    x_ajuste_figura = box_left;
                                else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("RIGHT"))
                                    x_ajuste_figura = box_right - suma_longitudes_linea[linea_uso];
                                else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("BALANCE"))
                                {
                                    desplazamiento_caracter = (box_right - box_left -
                                        suma_longitudes_linea[linea.num_linea]) /
                                        (2 * num_caracteres_cada_linea[linea.num_linea]);
                                    x_ajuste_figura = box_left + desplazamiento_caracter;
                                }
                                else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("JUSTIFY"))
                                {
                                    desplazamiento_espacio = (box_right - box_left
                                        - suma_longitudes_linea[linea.num_linea]) /
                                        num_espacios_cada_linea[linea.num_linea];
                                    // controlar distancia muy pequeñas ...
                                    // 1pt de cercania minima de letras
                                    if (desplazamiento_espacio < -1)
                                        desplazamiento_espacio = -1;

                                    x_ajuste_figura = box_left;   // sin alineamiento horizontal
                                }
                                else    // CENTERED
                                // ancho del recuadro -> box_right-box_left
                                // longitud de la linea -> suma_longitudes_linea[linea.num_linea]
                                    x_ajuste_figura = box_left + (box_right - box_left
                                        - suma_longitudes_linea[linea.num_linea]) / 2;

                            }

                            if (texto_caja.alineacion_horizontal.equalsIgnoreCase("BALANCE"))
                            {
                            float xs = x_ajuste_figura;

                            // NO USAMOS PALABRAS , CARACTERES ...
                                for (int k = 0; k < linea.texto.length(); k++)
                                {
                                    procesar_textos(x_ajuste_figura, y_ajuste_figura,
                                        linea.texto.substring(k, k + 1), linea.fuente ,
                                        texto_caja.orientacion, "false", "rgb", 0, 0, 0, 0);
                                    x_ajuste_figura += 2 * desplazamiento_caracter + fuentes.calculo_longitud_afp(linea.texto.substring(k, k + 1),
                                        linea.fuente);
                                }
                            float  xe = x_ajuste_figura - 2 * desplazamiento_caracter;
                                if (linea.subrayado.equalsIgnoreCase("true"))
                                {
                                    // subrayado a 0.5 de la linea base
                                    Recta recta_subrayado = new Recta();
                                    recta_subrayado.inicio_x = xs;
                                    recta_subrayado.inicio_y = -1*(y_ajuste_figura+0.5f);
                                    recta_subrayado.fin_x    = xe;
                                    recta_subrayado.fin_y    = -1*(y_ajuste_figura+0.5f);
                                    recta_subrayado.grosor   = (float) 0.4;

                                    entrada_pintador.add_recta(recta_subrayado);

                                }
                            }
                            else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("JUSTIFY") &&
                                (!texto_caja.alineacion_horizontal_flag.equalsIgnoreCase("LASTNO") ||
                                (texto_caja.alineacion_horizontal_flag.equalsIgnoreCase("LASTNO") &&
                                linea.num_linea != num_linea)))
                            {
                                fuentes.buscar_nombre_afp(linea.fuente);

                                StringTokenizer palabras = new StringTokenizer(linea.texto, " ", true);
                                String palabra_espacios = "";
                                String palabra_pura = "";
                                float xs = x_ajuste_figura;

                                while (palabras.hasMoreTokens())
                                {
                                    String palabra_total = palabras.nextToken();
                                    if (palabra_total.equalsIgnoreCase(" "))
                                    {
                                        if (palabra_pura.length() > 0)
                                        {
                                            procesar_textos(x_ajuste_figura, y_ajuste_figura, palabra_pura,
                                            linea.fuente, texto_caja.orientacion, "false", "rgb", 0, 0, 0, 0);
                                            x_ajuste_figura += fuentes.calculo_longitud_afp(palabra_pura,
                                                    linea.fuente);

                                            palabra_pura = "";
                                            num_espacios = 0;      // con la palabra impresa pueden soplar espacios
                                        }
                                        palabra_espacios += palabra_total;
                                    }
                                    else
                                    {
                                        if (palabra_espacios.length() > 0)
                                        {
                                            // si estan seguidos ... -> no hay justificado !!
                                            if (num_espacios != 0)
                                            {
                                                x_ajuste_figura  += fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);

                                                // para que no se cuenten seguidos
                                                num_espacios = 0;
                                            }
                                            else
                                            {
                                                x_ajuste_figura += desplazamiento_espacio +
                                                        fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);
                                            }
                                            palabra_espacios = "";
                                        }
                                        palabra_pura += palabra_total;
                                    }
                                }

                                if (palabra_pura.length() > 0)
                                {
                                    procesar_textos(x_ajuste_figura, y_ajuste_figura, palabra_pura,
                                        linea.fuente, texto_caja.orientacion, "false", "rgb", 0, 0, 0, 0);
                                    x_ajuste_figura += fuentes.calculo_longitud_afp(palabra_pura, linea.fuente);

                                    float xe = x_ajuste_figura;
                                }
                                else if (palabra_espacios.length() > 0)
                                {
                                    if (num_espacios != 0)
                                        x_ajuste_figura += fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);
                                    else
                                    {
                                        x_ajuste_figura += desplazamiento_espacio +
                                                fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);
                                        num_espacios = 1;
                                    }
                                }
                                float xe = x_ajuste_figura;
                                if (linea.subrayado.equalsIgnoreCase("true"))
                                {
                                    // subrayado a 0.5 de la linea base
                                    Recta recta_subrayado = new Recta();
                                    recta_subrayado.inicio_x = xs;
                                    recta_subrayado.inicio_y = -1*(y_ajuste_figura+0.5f);
                                    recta_subrayado.fin_x    = xe;
                                    recta_subrayado.fin_y    = -1*(y_ajuste_figura+0.5f);
                                    recta_subrayado.grosor   = (float) 0.4;

                                    entrada_pintador.add_recta(recta_subrayado);

                                }
                            }
                            else   // para el resto, incluida la ultima linea en caso LASTNO
                            {
                                procesar_textos(x_ajuste_figura, y_ajuste_figura,
                                    linea.texto, linea.fuente ,
                                    texto_caja.orientacion, linea.subrayado, "rgb", 0, 0, 0, 0);

                                x_ajuste_figura += linea.anchura;
                            }

                            j++;

                            break;

                        case 90:
                            if (linea_uso != linea.num_linea)
                            {
                                num_espacios = 0; // acaba de terminar una linea
                                linea_uso = linea.num_linea;

                                suma_desplazamientos_fila += alto_espaciado_linea[linea_uso];

                                if (texto_caja.alineacion_vertical.equalsIgnoreCase("TOP"))
                                    x_ajuste_figura = box_right - suma_desplazamientos_fila;
                                else if (texto_caja.alineacion_vertical.equalsIgnoreCase("BOTTOM"))
                                    x_ajuste_figura = box_left + alto_total - suma_desplazamientos_fila;
                                else    // centrado
                                    x_ajuste_figura = box_right -
                                        (box_right - box_left - alto_total) / 2 -
                                        suma_desplazamientos_fila;

                                if (texto_caja.alineacion_horizontal.equalsIgnoreCase("LEFT"))
                                    y_ajuste_figura = box_top;
                                else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("RIGHT"))
                                    y_ajuste_figura = box_bottom - suma_longitudes_linea[linea_uso];
                                else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("BALANCE"))
                                {
                                    desplazamiento_caracter = (box_bottom - box_top -
                                        suma_longitudes_linea[linea.num_linea]) /
                                        (2 * num_caracteres_cada_linea[linea.num_linea]);
                                    y_ajuste_figura = box_top + desplazamiento_caracter;
                                }
                                else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("JUSTIFY"))
                                {
                                    desplazamiento_espacio = (box_bottom - box_top
                                        - suma_longitudes_linea[linea.num_linea]) /
                                        num_espacios_cada_linea[linea.num_linea];
                                    if (desplazamiento_espacio < -1)
                                        desplazamiento_espacio = -1;
                                    y_ajuste_figura = box_top;   // sin alineamiento horizontal
                                }
                                else    // CENTERED
                                    // ancho del recuadro -> box_bottom-box_top
                                    // longitud de la linea -> suma_longitudes_linea[linea.num_linea]
                                    y_ajuste_figura = box_top + (box_bottom - box_top
                                        - suma_longitudes_linea[linea.num_linea]) / 2;
                            }

                            if (texto_caja.alineacion_horizontal.equalsIgnoreCase("BALANCE"))
                            {
                            float xs = y_ajuste_figura;
                            // NO USAMOS PALABRAS , CARACTERES ...
                                for (int k = 0; k < linea.texto.length(); k++)
                                {
                                    procesar_textos(x_ajuste_figura, y_ajuste_figura, linea.texto.substring(k, k + 1), linea.fuente,
                                            texto_caja.orientacion, "false", "rgb", 0, 0, 0, 0);
                                    y_ajuste_figura += 2 * desplazamiento_caracter + fuentes.calculo_longitud_afp(linea.texto.substring(k, k + 1),
                                            linea.fuente);
                                }
                                float xe = y_ajuste_figura - 2 * desplazamiento_caracter;

                                if (linea.subrayado.equalsIgnoreCase("true"))
                                {
                                        // subrayado a 0.5 de la linea base
                                        Recta recta_subrayado = new Recta();
                                        recta_subrayado.inicio_x = x_ajuste_figura-0.5f;
                                        recta_subrayado.inicio_y = -1*(xs);
                                        recta_subrayado.fin_x    = x_ajuste_figura-0.5f;
                                        recta_subrayado.fin_y    = -1*(xe);
                                        recta_subrayado.grosor   = (float) 0.4;

                                        entrada_pintador.add_recta(recta_subrayado);

                                }
                            }
                            else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("JUSTIFY") &&
                                (!texto_caja.alineacion_horizontal_flag.equalsIgnoreCase("LASTNO") ||
                                (texto_caja.alineacion_horizontal_flag.equalsIgnoreCase("LASTNO") &&
                                linea.num_linea != num_linea)))
                            {
                                fuentes.buscar_nombre_afp(linea.fuente);
                                StringTokenizer palabras = new StringTokenizer(linea.texto, " ", true);
                                String palabra_espacios = "";
                                String palabra_pura = "";
                                float xs = y_ajuste_figura;

                                while (palabras.hasMoreTokens())
                                {
                                    String palabra_total = palabras.nextToken();
                                    if (palabra_total.equalsIgnoreCase(" "))
                                    {
                                        if (palabra_pura.length() > 0)
                                        {
                                            procesar_textos(x_ajuste_figura, y_ajuste_figura, palabra_pura,
                                            linea.fuente, texto_caja.orientacion, "false", "rgb", 0, 0, 0, 0);
                                            y_ajuste_figura += fuentes.calculo_longitud_afp(palabra_pura, linea.fuente);
                                            palabra_pura = "";
                                            num_espacios = 0;      // con la palabra impresa pueden soplar espacios
                                        }
                                        palabra_espacios += palabra_total;
                                    }
                                    else
                                    {
                                        if (palabra_espacios.length() > 0)
                                        {
                                            // si estan seguidos ... -> no hay justificado !!
                                            if (num_espacios != 0)
                                            {
                                                y_ajuste_figura  += fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);

                                                // para que no se cuenten seguidos
                                                num_espacios = 0;
                                            }
                                            else
                                            {
                                                y_ajuste_figura += desplazamiento_espacio +
                                                        fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);
                                            }
                                            palabra_espacios = "";
                                        }
                                        palabra_pura += palabra_total;
                                    }
                                }
                                if (palabra_pura.length() > 0)
                                {
                                    procesar_textos(x_ajuste_figura, y_ajuste_figura, palabra_pura,
                                            linea.fuente, texto_caja.orientacion, "false", "rgb", 0, 0, 0, 0);
                                    y_ajuste_figura += fuentes.calculo_longitud_afp(palabra_pura,
                                        linea.fuente);
                                }
                                else if (palabra_espacios.length() > 0)
                                {
                                    if (num_espacios != 0)
                                        y_ajuste_figura  += fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);
                                    else
                                    {
                                         y_ajuste_figura += desplazamiento_espacio +
                                                fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);
                                        num_espacios = 1;
                                    }
                                }

                                float xe = y_ajuste_figura;

                                if (linea.subrayado.equalsIgnoreCase("true"))
                                {
                                    // subrayado a 0.5 de la linea base
                                    Recta recta_subrayado = new Recta();
                                    recta_subrayado.inicio_x = x_ajuste_figura-0.5f;
                                    recta_subrayado.inicio_y = -1*(xs);
                                    recta_subrayado.fin_x    = x_ajuste_figura-0.5f;
                                    recta_subrayado.fin_y    = -1*(xe);
                                    recta_subrayado.grosor   = (float) 0.4;

                                    entrada_pintador.add_recta(recta_subrayado);

                                }
                            }
                            else   // para el resto, incluida la ultima linea en caso LASTNO
                            {
                                procesar_textos(x_ajuste_figura, y_ajuste_figura,
                                    linea.texto, linea.fuente, texto_caja.orientacion,
                                    linea.subrayado, "rgb", 0, 0, 0, 0);

                                y_ajuste_figura += linea.anchura;
                            }

                            j++;
                            break;

                        case 180:
                            if (linea_uso != linea.num_linea)
                            {
                                num_espacios = 0; // acaba de terminar una linea
                                linea_uso = linea.num_linea;

                                suma_desplazamientos_fila += alto_espaciado_linea[linea_uso];

                                if (texto_caja.alineacion_vertical.equalsIgnoreCase("TOP"))
                                    y_ajuste_figura = box_bottom - suma_desplazamientos_fila;
                                else if (texto_caja.alineacion_vertical.equalsIgnoreCase("BOTTOM"))
                                    y_ajuste_figura = box_top + alto_total - suma_desplazamientos_fila;
                                else
                                    y_ajuste_figura = box_top +
                                        (box_bottom - box_top -  alto_total) / 2 +
                                        alto_total - suma_desplazamientos_fila;

                                if (texto_caja.alineacion_horizontal.equalsIgnoreCase("LEFT"))
                                    x_ajuste_figura = box_right;
                                else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("RIGHT"))
                                    x_ajuste_figura = box_left + suma_longitudes_linea[linea_uso];
                                else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("BALANCE"))
                                {
                                    desplazamiento_caracter = (box_right - box_left -
                                        suma_longitudes_linea[linea.num_linea]) /
                                        (2 * num_caracteres_cada_linea[linea.num_linea]);
                                    x_ajuste_figura = box_right - desplazamiento_caracter;
                                }
                                else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("JUSTIFY"))
                                {
                                    desplazamiento_espacio = (box_right - box_left
                                        - suma_longitudes_linea[linea.num_linea]) /
                                        num_espacios_cada_linea[linea.num_linea];
                                    // controlar distancia muy pequeñas ...
                                    // 1pt de cercania minima de letras
                                    if (desplazamiento_espacio < -1)
                                        desplazamiento_espacio = -1;

                                    x_ajuste_figura = box_right;   // sin alineamiento horizontal
                                }
                                else    // CENTERED
                                // ancho del recuadro -> box_right-box_left
                                // longitud de la linea -> suma_longitudes_linea[linea.num_linea]
                                x_ajuste_figura = box_right -
                                    (box_right - box_left - suma_longitudes_linea[linea.num_linea]) / 2;

                            }

                            if (texto_caja.alineacion_horizontal.equalsIgnoreCase("BALANCE"))
                            {
                            float xs = x_ajuste_figura;

                            // NO USAMOS PALABRAS , CARACTERES ...
                                for (int k = 0; k < linea.texto.length(); k++)
                                {
                                    procesar_textos(x_ajuste_figura, y_ajuste_figura,
                                        linea.texto.substring(k, k + 1), linea.fuente ,
                                        texto_caja.orientacion, "false", "rgb", 0, 0, 0, 0);
                                    x_ajuste_figura -= 2 * desplazamiento_caracter + fuentes.calculo_longitud_afp(linea.texto.substring(k, k + 1),
                                        linea.fuente);
                                }
                            float  xe = x_ajuste_figura + 2 * desplazamiento_caracter;
                                if (linea.subrayado.equalsIgnoreCase("true"))
                                {
                                    // subrayado a 0.5 de la linea base
                                    Recta recta_subrayado = new Recta();
                                    recta_subrayado.inicio_x = xs;
                                    recta_subrayado.inicio_y = -1*(y_ajuste_figura-0.5f);
                                    recta_subrayado.fin_x    = xe;
                                    recta_subrayado.fin_y    = -1*(y_ajuste_figura-0.5f);
                                    recta_subrayado.grosor   = (float) 0.4;

                                    entrada_pintador.add_recta(recta_subrayado);

                                }
                            }
                            else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("JUSTIFY") &&
                                (!texto_caja.alineacion_horizontal_flag.equalsIgnoreCase("LASTNO") ||
                                (texto_caja.alineacion_horizontal_flag.equalsIgnoreCase("LASTNO") &&
                                linea.num_linea != num_linea)))
                            {
                                fuentes.buscar_nombre_afp(linea.fuente);

                                StringTokenizer palabras = new StringTokenizer(linea.texto, " ", true);
                                String palabra_espacios = "";
                                String palabra_pura = "";
                                float xs = x_ajuste_figura;

                                while (palabras.hasMoreTokens())
                                {
                                    String palabra_total = palabras.nextToken();
                                    if (palabra_total.equalsIgnoreCase(" "))
                                    {
                                        if (palabra_pura.length() > 0)
                                        {
                                            procesar_textos(x_ajuste_figura, y_ajuste_figura, palabra_pura,
                                            linea.fuente, texto_caja.orientacion, "false", "rgb", 0, 0, 0, 0);
                                            x_ajuste_figura -= fuentes.calculo_longitud_afp(palabra_pura,
                                                    linea.fuente);
                                            palabra_pura = "";
                                            num_espacios = 0;      // con la palabra impresa pueden soplar espacios
                                        }
                                        palabra_espacios += palabra_total;
                                    }
                                    else
                                    {
                                        if (palabra_espacios.length() > 0)
                                        {
                                            // si estan seguidos ... -> no hay justificado !!
                                            if (num_espacios != 0)
                                            {
                                                x_ajuste_figura  -= fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);

                                                // para que no se cuenten seguidos
                                                num_espacios = 0;
                                            }
                                            else
                                            {
                                                x_ajuste_figura -= desplazamiento_espacio +
                                                        fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);
                                            }
                                            palabra_espacios = "";
                                        }
                                        palabra_pura += palabra_total;
                                    }
                                }
                                if (palabra_pura.length() > 0)
                                {
                                    procesar_textos(x_ajuste_figura, y_ajuste_figura, palabra_pura,
                                        linea.fuente, texto_caja.orientacion, "false", "rgb", 0, 0, 0, 0);
                                    x_ajuste_figura -= fuentes.calculo_longitud_afp(palabra_pura, linea.fuente);

                                }
                                else if (palabra_espacios.length() > 0)
                                {
                                    if (num_espacios != 0)
                                        x_ajuste_figura  -= fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);
                                    else
                                    {
                                        x_ajuste_figura -= desplazamiento_espacio +
                                                fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);
                                        num_espacios = 1;
                                    }
                                }
                                float xe = x_ajuste_figura;
                                if (linea.subrayado.equalsIgnoreCase("true"))
                                {
                                    // subrayado a 0.5 de la linea base
                                    Recta recta_subrayado = new Recta();
                                    recta_subrayado.inicio_x = xs;
                                    recta_subrayado.inicio_y = -1*(y_ajuste_figura-0.5f);
                                    recta_subrayado.fin_x    = xe;
                                    recta_subrayado.fin_y    = -1*(y_ajuste_figura-0.5f);
                                    recta_subrayado.grosor   = (float) 0.4;

                                    entrada_pintador.add_recta(recta_subrayado);

                                }
                            }
                            else   // para el resto, incluida la ultima linea en caso LASTNO
                            {
                                procesar_textos(x_ajuste_figura, y_ajuste_figura,
                                    linea.texto, linea.fuente , texto_caja.orientacion,
                                    linea.subrayado, "rgb", 0, 0, 0, 0);

                                x_ajuste_figura -= linea.anchura;
                            }

                            j++;

                            break;

                        case 270:
                            if (linea_uso != linea.num_linea)
                            {
                                num_espacios = 0; // acaba de terminar una linea
                                linea_uso = linea.num_linea;

                                suma_desplazamientos_fila += alto_espaciado_linea[linea_uso];

                                if (texto_caja.alineacion_vertical.equalsIgnoreCase("TOP"))
                                    x_ajuste_figura = box_left + suma_desplazamientos_fila;
                                else if (texto_caja.alineacion_vertical.equalsIgnoreCase("BOTTOM"))
                                    x_ajuste_figura = box_right - alto_total + suma_desplazamientos_fila;
                                else    // centrado
                                    x_ajuste_figura = box_left +
                                                        (box_right - box_left - alto_total) / 2 +
                                                        suma_desplazamientos_fila;

                                if (texto_caja.alineacion_horizontal.equalsIgnoreCase("LEFT"))
                                    y_ajuste_figura = box_bottom;
                                else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("RIGHT"))
                                    y_ajuste_figura = box_top + suma_longitudes_linea[linea_uso];
                                else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("BALANCE"))
                                {
                                    desplazamiento_caracter = (box_bottom - box_top -
                                    suma_longitudes_linea[linea.num_linea]) /
                                                (2 * num_caracteres_cada_linea[linea.num_linea]);
                                    y_ajuste_figura = box_bottom - desplazamiento_caracter;
                                }
                                else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("JUSTIFY"))
                                {
                                    desplazamiento_espacio = (box_bottom - box_top
                                        - suma_longitudes_linea[linea.num_linea]) /
                                        num_espacios_cada_linea[linea.num_linea];
                                    if (desplazamiento_espacio < -1)
                                        desplazamiento_espacio = -1;

                                    y_ajuste_figura = box_bottom;   // sin alineamiento horizontal
                                }
                                else    // CENTERED
                                    // ancho del recuadro -> box_bottom-box_top
                                    // longitud de la linea -> suma_longitudes_linea[linea.num_linea]
                                    y_ajuste_figura = box_bottom -(box_bottom - box_top -  suma_longitudes_linea[linea.num_linea]) / 2;

                            }

                            if (texto_caja.alineacion_horizontal.equalsIgnoreCase("BALANCE"))
                            {
                                float xs = y_ajuste_figura;
                                // NO USAMOS PALABRAS , CARACTERES ...
                                for (int k = 0; k < linea.texto.length(); k++)
                                {
                                    procesar_textos(x_ajuste_figura, y_ajuste_figura,
                                        linea.texto.substring(k, k + 1), linea.fuente ,
                                        texto_caja.orientacion, "false", "rgb", 0, 0, 0, 0);
                                    y_ajuste_figura -= 2 * desplazamiento_caracter + fuentes.calculo_longitud_afp(linea.texto.substring(k, k + 1),
                                        linea.fuente);
                                }
                                float xe = y_ajuste_figura + 2 * desplazamiento_caracter;
                                if (linea.subrayado.equalsIgnoreCase("true"))
                                {
                                        // subrayado a 0.5 de la linea base
                                        Recta recta_subrayado = new Recta();
                                        recta_subrayado.inicio_x = x_ajuste_figura + 0.5f;
                                        recta_subrayado.inicio_y = -1*(xs);
                                        recta_subrayado.fin_x    = x_ajuste_figura + 0.5f;
                                        recta_subrayado.fin_y    = -1*(xe);
                                        recta_subrayado.grosor   = (float) 0.4;

                                        entrada_pintador.add_recta(recta_subrayado);

                                }

                            }
                            else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("JUSTIFY") &&
                                (!texto_caja.alineacion_horizontal_flag.equalsIgnoreCase("LASTNO") ||
                                (texto_caja.alineacion_horizontal_flag.equalsIgnoreCase("LASTNO") &&
                                linea.num_linea != num_linea)))
                            {
                                fuentes.buscar_nombre_afp(linea.fuente);

                                StringTokenizer palabras = new StringTokenizer(linea.texto, " ", true);
                                String palabra_espacios = "";
                                String palabra_pura = "";
                                float xs = y_ajuste_figura;

                                while (palabras.hasMoreTokens())
                                {
                                    String palabra_total = palabras.nextToken();
                                    if (palabra_total.equalsIgnoreCase(" "))
                                    {
                                        if (palabra_pura.length() > 0)
                                        {
                                            procesar_textos(x_ajuste_figura, y_ajuste_figura, palabra_pura,
                                                linea.fuente, texto_caja.orientacion, "false", "rgb", 0, 0, 0, 0);
                                            y_ajuste_figura -= fuentes.calculo_longitud_afp(palabra_pura,
                                                    linea.fuente);
                                            palabra_pura = "";
                                            num_espacios = 0;      // con la palabra impresa pueden soplar espacios
                                        }
                                        palabra_espacios += palabra_total;
                                    }
                                    else
                                    {
                                        if (palabra_espacios.length() > 0)
                                        {
                                            // si estan seguidos ... -> no hay justificado !!
                                            if (num_espacios != 0)
                                            {
                                                y_ajuste_figura  -= fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);
                                                // para que no se cuenten seguidos
                                                num_espacios = 0;
                                            }
                                            else
                                            {
                                                y_ajuste_figura -= desplazamiento_espacio +
                                                        fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);
                                            }
                                            palabra_espacios = "";
                                        }
                                        palabra_pura += palabra_total;
                                    }
                                }
                                if (palabra_pura.length() > 0)
                                {
                                    procesar_textos(x_ajuste_figura, y_ajuste_figura, palabra_pura,
                                    linea.fuente, texto_caja.orientacion, "false", "rgb", 0, 0, 0, 0);
                                    y_ajuste_figura -= fuentes.calculo_longitud_afp(palabra_pura, linea.fuente);

                                }
                                else if (palabra_espacios.length() > 0)
                                {
                                    if (num_espacios != 0)
                                        y_ajuste_figura  -= fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);
                                    else
                                    {
                                        y_ajuste_figura -= desplazamiento_espacio +
                                                fuentes.calculo_longitud_afp(palabra_espacios, linea.fuente);
                                        num_espacios = 1;
                                    }
                                }
                                float xe = y_ajuste_figura;

                                if (linea.subrayado.equalsIgnoreCase("true"))
                                {
                                    // subrayado a 0.5 de la linea base
                                    Recta recta_subrayado = new Recta();
                                    recta_subrayado.inicio_x = x_ajuste_figura + 0.5f;
                                    recta_subrayado.inicio_y = -1*(xs);
                                    recta_subrayado.fin_x    = x_ajuste_figura + 0.5f;
                                    recta_subrayado.fin_y    = -1*(xe);
                                    recta_subrayado.grosor   = (float) 0.4;

                                    entrada_pintador.add_recta(recta_subrayado);

                                }
                            }
                            else   // para el resto, incluida la ultima linea en caso LASTNO
                            {
                                procesar_textos(x_ajuste_figura, y_ajuste_figura, linea.texto, linea.fuente, texto_caja.orientacion, linea.subrayado, "rgb", 0, 0, 0, 0);

                                y_ajuste_figura -= linea.anchura;
                            }

                            j++;
                            break;
                    }    // de switch(orientacion)
                }    // de while j (lineas del texto) print
            } // de if ((texto_caja.lista_lineas.size() > 0))
        } // de todas las cajas de texto

        // PASO 2: CAJAS
        for (int i = 0; i < cajas_afp.size(); i++)
        {
            Caja_afp caja_afp = (Caja_afp) cajas_afp.get(i);

            // atencion: depende del modo de posicionamiento
            float origen_x_ajust, origen_y_ajust;

            if (factor_positioning == 0)
            {
                origen_x_ajust = caja_afp.origen_x + grosor/2;
                origen_y_ajust = caja_afp.origen_y + grosor/2;
            }
            else
            {
                origen_x_ajust = caja_afp.origen_x;
                origen_y_ajust = caja_afp.origen_y;
            }

            // calcular radios
            if (factor_radio_esquinas == -1 ||
                factor_radio_esquinas == -2)
            {
                if (caja_afp.ancho >= caja_afp.alto)
                    factor_radio_esquinas = caja_afp.alto/2;
                else
                    factor_radio_esquinas = caja_afp.ancho/2;
            }

            // esquinas: true -> hay arco ; false -> esquina en angulo recto
            // [0] = top-left ; [1] = top-right
            // [2] = bottom-right ; [3] = bottom-left
            //===  cajon =============
            // top
            Recta recta1 = new Recta();
            recta1.inicio_x = origen_x_ajust + factor_radio_esquinas;
            recta1.inicio_y = -1*(origen_y_ajust);
            recta1.fin_x    = origen_x_ajust + caja_afp.ancho - factor_radio_esquinas;
            recta1.fin_y    = -1*(origen_y_ajust);
            recta1.grosor   = grosor;
            recta1.dash_black   = dash_black;
            recta1.dash_white   = dash_white;

            entrada_pintador.add_recta(recta1);
            // bottom
            Recta recta3 = new Recta();
            recta3.inicio_x = origen_x_ajust + factor_radio_esquinas;
            recta3.inicio_y = -1*(origen_y_ajust + caja_afp.alto);
            recta3.fin_x    = origen_x_ajust + caja_afp.ancho - factor_radio_esquinas;
            recta3.fin_y    = -1*(origen_y_ajust + caja_afp.alto);
            recta3.grosor   = grosor;
            recta3.dash_black   = dash_black;
            recta3.dash_white   = dash_white;
            entrada_pintador.add_recta(recta3);
            // left
            Recta recta4 = new Recta();
            recta4.inicio_x = origen_x_ajust;
            recta4.inicio_y = -1*(origen_y_ajust + factor_radio_esquinas);
            recta4.fin_x    = origen_x_ajust;
            recta4.fin_y    = -1*(origen_y_ajust + caja_afp.alto - factor_radio_esquinas);
            recta4.grosor   = grosor;
            recta4.dash_black   = dash_black;
            recta4.dash_white   = dash_white;
            entrada_pintador.add_recta(recta4);
            // right
            Recta recta2 = new Recta();
            recta2.inicio_x = origen_x_ajust + caja_afp.ancho;
            recta2.inicio_y = -1*(origen_y_ajust + factor_radio_esquinas);
            recta2.fin_x    = origen_x_ajust + caja_afp.ancho;
            recta2.fin_y    = -1*(origen_y_ajust + caja_afp.alto - factor_radio_esquinas);
            recta2.grosor   = grosor;
            recta2.dash_black   = dash_black;
            recta2.dash_white   = dash_white;
            entrada_pintador.add_recta(recta2);

            //===  esquinas =============

            float recorte_esquina_top_left     = 0;
            float recorte_esquina_top_right    = 0;
            float recorte_esquina_bottom_right = 0;
            float recorte_esquina_bottom_left  = 0;

            // Esquina top-left
            if (esquinas_redondeadas[0])   // arco
            {
                recorte_esquina_top_left = (factor_radio_esquinas - grosor/2)*0.70710677f;

                // poner arco
                Arco arco = new Arco();
                arco.centro_x = origen_x_ajust + factor_radio_esquinas;
                arco.centro_y = -1 * (origen_y_ajust + factor_radio_esquinas);
                arco.radio    = factor_radio_esquinas;
                arco.angulo_inicio = 90;
                arco.angulo_fin    = 180;
                arco.grosor        = grosor;
                arco.dash_black    = dash_black;
                arco.dash_white    = dash_white;
                entrada_pintador.add_arco(arco);
            }
            else
            {
                ArrayList puntos_esquina = new ArrayList();

                Path path_esquina = new Path();   // no trazar nada, solo hacer el inicio del path
                path_esquina.tipo_path = "stroke";
                path_esquina.grosor          = grosor;
                path_esquina.dash_black      = dash_black;
                path_esquina.dash_white      = dash_white;
                path_esquina.inicio_x = origen_x_ajust + factor_radio_esquinas;
                path_esquina.inicio_y = -1*origen_y_ajust;

                puntos_esquina.add(path_esquina);


                // posicion de la esquina
                Recta recta_esquina = new Recta();
                recta_esquina.fin_x    = origen_x_ajust;
                recta_esquina.fin_y    = -1*origen_y_ajust;

                puntos_esquina.add(recta_esquina);
                recta_esquina = new Recta();
                recta_esquina.fin_x    = origen_x_ajust;
                recta_esquina.fin_y    = -1*(origen_y_ajust + factor_radio_esquinas);
                puntos_esquina.add(recta_esquina);
                entrada_pintador.add_path(puntos_esquina, -1);

                recorte_esquina_top_left = factor_radio_esquinas - grosor/2;
            }


            // Esquina top-right
            if (esquinas_redondeadas[1])   // arco
            {
                recorte_esquina_top_right    = (factor_radio_esquinas - grosor/2)*0.70710677f;

                // poner arco
                Arco arco = new Arco();
                arco.centro_x = origen_x_ajust + caja_afp.ancho - factor_radio_esquinas;
                arco.centro_y = -1 * (origen_y_ajust + factor_radio_esquinas);
                arco.radio    = factor_radio_esquinas;
                arco.angulo_inicio = 0;
                arco.angulo_fin    = 90;
                arco.grosor        = grosor;
                arco.dash_black    = dash_black;
                arco.dash_white    = dash_white;
                entrada_pintador.add_arco(arco);
            }
            else
            {
                ArrayList puntos_esquina = new ArrayList();

                Path path_esquina = new Path();   // no trazar nada, solo hacer el inicio del path
                path_esquina.tipo_path = "stroke";
                path_esquina.grosor          = grosor;
                path_esquina.dash_black      = dash_black;
                path_esquina.dash_white      = dash_white;
                path_esquina.inicio_x = origen_x_ajust + caja_afp.ancho - factor_radio_esquinas;
                path_esquina.inicio_y = -1*origen_y_ajust;
                puntos_esquina.add(path_esquina);

                // posicion de la esquina
                Recta recta_esquina = new Recta();
                recta_esquina.fin_x    = origen_x_ajust + caja_afp.ancho;
                recta_esquina.fin_y    = -1*origen_y_ajust;
                puntos_esquina.add(recta_esquina);
                recta_esquina = new Recta();
                recta_esquina.fin_x    = origen_x_ajust + caja_afp.ancho;
                recta_esquina.fin_y    = -1*(origen_y_ajust + factor_radio_esquinas);
                puntos_esquina.add(recta_esquina);
                entrada_pintador.add_path(puntos_esquina, -1);

                recorte_esquina_top_right    = factor_radio_esquinas - grosor/2;
            }

            // Esquina bottom-right
            if (esquinas_redondeadas[2])   // arco
            {
                recorte_esquina_bottom_right = (factor_radio_esquinas - grosor/2)*0.70710677f;

                // poner arco
                Arco arco = new Arco();
                arco.centro_x = origen_x_ajust + caja_afp.ancho - factor_radio_esquinas;
                arco.centro_y = -1 * (origen_y_ajust + caja_afp.alto - factor_radio_esquinas);
                arco.radio    = factor_radio_esquinas;
                arco.angulo_inicio = 270;
                arco.angulo_fin    = 360;
                arco.grosor        = grosor;
                arco.dash_black    = dash_black;
                arco.dash_white    = dash_white;
                entrada_pintador.add_arco(arco);

            }
            else
            {
                ArrayList puntos_esquina = new ArrayList();

                Path path_esquina = new Path();   // no trazar nada, solo hacer el inicio del path
                path_esquina.tipo_path = "stroke";
                path_esquina.grosor          = grosor;
                path_esquina.dash_black      = dash_black;
                path_esquina.dash_white      = dash_white;
                path_esquina.inicio_x = origen_x_ajust + caja_afp.ancho;
                path_esquina.inicio_y = -1*(origen_y_ajust + caja_afp.alto - factor_radio_esquinas);
                puntos_esquina.add(path_esquina);

                // posicion de la esquina
                Recta recta_esquina = new Recta();
                recta_esquina.fin_x    = origen_x_ajust + caja_afp.ancho;
                recta_esquina.fin_y    = -1*(origen_y_ajust + caja_afp.alto);
                puntos_esquina.add(recta_esquina);
                recta_esquina = new Recta();
                recta_esquina.fin_x    = origen_x_ajust + caja_afp.ancho - factor_radio_esquinas;
                recta_esquina.fin_y    = -1*(origen_y_ajust + caja_afp.alto);
                puntos_esquina.add(recta_esquina);
                entrada_pintador.add_path(puntos_esquina, -1);

                recorte_esquina_bottom_right = factor_radio_esquinas - grosor/2;
            }

            // Esquina bottom-left
            if (esquinas_redondeadas[3])   // arco
            {
                recorte_esquina_bottom_left = (factor_radio_esquinas - grosor/2)*0.70710677f;

                // poner arco
                Arco arco = new Arco();
                arco.centro_x = origen_x_ajust + factor_radio_esquinas;
                arco.centro_y = -1 * (origen_y_ajust + caja_afp.alto - factor_radio_esquinas);
                arco.radio    = factor_radio_esquinas;
                arco.angulo_inicio = 180;
                arco.angulo_fin    = 270;
                arco.grosor        = grosor;
                arco.dash_black    = dash_black;
                arco.dash_white    = dash_white;
                entrada_pintador.add_arco(arco);

            }
            else
            {
                ArrayList puntos_esquina = new ArrayList();

                Path path_esquina = new Path();   // no trazar nada, solo hacer el inicio del path
                path_esquina.tipo_path = "stroke";
                path_esquina.grosor          = grosor;
                path_esquina.dash_black      = dash_black;
                path_esquina.dash_white      = dash_white;
                path_esquina.inicio_x = origen_x_ajust + factor_radio_esquinas;
                path_esquina.inicio_y = -1*(origen_y_ajust + caja_afp.alto);
                puntos_esquina.add(path_esquina);

                // posicion de la esquina
                Recta recta_esquina = new Recta();
                recta_esquina.fin_x    = origen_x_ajust;
                recta_esquina.fin_y    = -1*(origen_y_ajust + caja_afp.alto);
                puntos_esquina.add(recta_esquina);
                recta_esquina = new Recta();
                recta_esquina.fin_x    = origen_x_ajust;
                recta_esquina.fin_y    = -1*(origen_y_ajust + caja_afp.alto - factor_radio_esquinas);
                puntos_esquina.add(recta_esquina);
                entrada_pintador.add_path(puntos_esquina, -1);

                recorte_esquina_bottom_left = factor_radio_esquinas - grosor/2;
            }

            // trazar diagonales si hubiera
            // RECORTE_ESQUINA_TOP_LEFT, etc. son la distancia desde el centro
            // del arco de la esquina hasta el punto donde empieza o acaba la diagonal
            if (diagonales.equalsIgnoreCase("LEFT") ||
                diagonales.equalsIgnoreCase("BOTH"))
            {
                Recta recta_diagonal = new Recta();
                recta_diagonal.inicio_x = origen_x_ajust + factor_radio_esquinas -
                                        recorte_esquina_top_left;
                recta_diagonal.inicio_y = -1*(origen_y_ajust +  factor_radio_esquinas -
                                        recorte_esquina_top_left);
                recta_diagonal.fin_x    = origen_x_ajust + caja_afp.ancho - factor_radio_esquinas +
                                        recorte_esquina_bottom_right;
                recta_diagonal.fin_y    = -1*(origen_y_ajust + caja_afp.alto - factor_radio_esquinas +
                                        recorte_esquina_bottom_right);
                recta_diagonal.grosor   = grosor;
                recta_diagonal.dash_black   = dash_black;
                recta_diagonal.dash_white   = dash_white;
                entrada_pintador.add_recta(recta_diagonal);

            }
            if (diagonales.equalsIgnoreCase("RIGHT") ||
                diagonales.equalsIgnoreCase("BOTH"))
            {
                Recta recta_diagonal = new Recta();
                recta_diagonal.inicio_x = origen_x_ajust + caja_afp.ancho -
                                        factor_radio_esquinas +
                                        recorte_esquina_top_right;
                recta_diagonal.inicio_y = -1*(origen_y_ajust + factor_radio_esquinas -
                                        recorte_esquina_top_right);
                recta_diagonal.fin_x    = origen_x_ajust + factor_radio_esquinas -
                                        recorte_esquina_bottom_left;
                recta_diagonal.fin_y    = -1*(origen_y_ajust + caja_afp.alto - factor_radio_esquinas +
                                        recorte_esquina_bottom_left);
                recta_diagonal.grosor   = grosor;
                recta_diagonal.dash_black   = dash_black;
                recta_diagonal.dash_white   = dash_white;
                entrada_pintador.add_recta(recta_diagonal);

            }

            // Rellenar zona de sombreado
            // la caja se divide en cuatro triangulos desde el centro;
            // cada uno se rellena segun las diagonales y la zona sombreada
            // primera zona: lado izquierdo
            if ((diagonales.equalsIgnoreCase("NODIAGONALES") &&
                !caja_afp.zona_sombreado.equalsIgnoreCase("NOSHADOW"))
                ||
                (diagonales.equalsIgnoreCase("LEFT") &&
                (caja_afp.zona_sombreado.equalsIgnoreCase("WHOLE") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("LEFT") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("BOTTOM")))
                ||
                (diagonales.equalsIgnoreCase("RIGHT") &&
                (caja_afp.zona_sombreado.equalsIgnoreCase("WHOLE") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("LEFT") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("TOP")))
                ||
                (diagonales.equalsIgnoreCase("BOTH") &&
                (caja_afp.zona_sombreado.equalsIgnoreCase("WHOLE") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("LEFT"))))
            {
                ArrayList puntos_sombreado = new ArrayList();

                // inicia el path que tendra todas las lineas
                Path path_comienzo = new Path();
                path_comienzo.tipo_path = "fillstroke";
                path_comienzo.grosor          = grosor/2;
                path_comienzo.dash_black      = dash_black;
                path_comienzo.dash_white      = dash_white;
                path_comienzo.inicio_x = origen_x_ajust + caja_afp.ancho/2;
                path_comienzo.inicio_y = -1*(origen_y_ajust + caja_afp.alto/2);
                path_comienzo.espacio_color_fill   = "gray";
                path_comienzo.fill1                = caja_afp.gris_sombreado;
                path_comienzo.espacio_color_stroke = "gray";
                path_comienzo.stroke1              = caja_afp.gris_sombreado;
                puntos_sombreado.add(path_comienzo);
                Recta esquina1_sombreado = new Recta();
                if (esquinas_redondeadas[0])
                {
                    esquina1_sombreado.fin_x    = origen_x_ajust +  factor_radio_esquinas -
                                            recorte_esquina_top_left;
                    esquina1_sombreado.fin_y    = -1*(origen_y_ajust +  factor_radio_esquinas -
                                            recorte_esquina_top_left);
                    puntos_sombreado.add(esquina1_sombreado);

                    // poner arco
                    Arco arco_sombreado = new Arco();
                    arco_sombreado.centro_x = origen_x_ajust + factor_radio_esquinas;
                    arco_sombreado.centro_y = -1 * (origen_y_ajust + factor_radio_esquinas);
                    arco_sombreado.radio    = factor_radio_esquinas;
                    arco_sombreado.angulo_inicio = 135;
                    arco_sombreado.angulo_fin    = 180;
                    puntos_sombreado.add(arco_sombreado);
                }
                else
                {
                    esquina1_sombreado.fin_x    = origen_x_ajust;
                    esquina1_sombreado.fin_y    = -1*origen_y_ajust;

                    puntos_sombreado.add(esquina1_sombreado);
                }
                // poner arco
                // o recta segun lo anterior
                Recta esquina2_sombreado = new Recta();
                if (esquinas_redondeadas[3])
                {
                    esquina2_sombreado.fin_x    = origen_x_ajust;
                    esquina2_sombreado.fin_y    = -1*(origen_y_ajust + caja_afp.alto - factor_radio_esquinas);

                    puntos_sombreado.add(esquina2_sombreado);

                    // poner arco
                    Arco arco_sombreado = new Arco();
                    arco_sombreado.centro_x = origen_x_ajust + factor_radio_esquinas;
                    arco_sombreado.centro_y = -1 * (origen_y_ajust + caja_afp.alto - factor_radio_esquinas);
                    arco_sombreado.radio    = factor_radio_esquinas;
                    arco_sombreado.angulo_inicio = 180;
                    arco_sombreado.angulo_fin    = 225;
                    puntos_sombreado.add(arco_sombreado);

                }
                else
                {
                    esquina2_sombreado.fin_x    = origen_x_ajust + factor_radio_esquinas -
                                            recorte_esquina_bottom_left;
                    esquina2_sombreado.fin_y    = -1*(origen_y_ajust + caja_afp.alto -
                                        factor_radio_esquinas + recorte_esquina_bottom_left);
                    puntos_sombreado.add(esquina2_sombreado);
                }

                Recta sombreado_centro = new Recta();
                sombreado_centro.fin_x    = origen_x_ajust + caja_afp.ancho/2;
                sombreado_centro.fin_y    = -1*(origen_y_ajust + caja_afp.alto/2);
                puntos_sombreado.add(sombreado_centro);

                entrada_pintador.add_path(puntos_sombreado, 0);

            }

            // segunda zona del sombreado: lado inferior
            if ((diagonales.equalsIgnoreCase("NODIAGONALES") &&
                !caja_afp.zona_sombreado.equalsIgnoreCase("NOSHADOW"))
                ||
                (diagonales.equalsIgnoreCase("LEFT") &&
                (caja_afp.zona_sombreado.equalsIgnoreCase("WHOLE") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("LEFT") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("BOTTOM")))
                ||
                (diagonales.equalsIgnoreCase("RIGHT") &&
                (caja_afp.zona_sombreado.equalsIgnoreCase("WHOLE") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("RIGHT") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("BOTTOM")))
                ||
                (diagonales.equalsIgnoreCase("BOTH") &&
                (caja_afp.zona_sombreado.equalsIgnoreCase("WHOLE") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("BOTTOM"))))
            {
                ArrayList puntos_sombreado = new ArrayList();

                // inicia el path que tendra todas las lineas
                Path path_comienzo = new Path();
                path_comienzo.tipo_path = "fillstroke";
                path_comienzo.grosor          = grosor/2;
                path_comienzo.dash_black      = dash_black;
                path_comienzo.dash_white      = dash_white;
                path_comienzo.inicio_x = origen_x_ajust + caja_afp.ancho/2;
                path_comienzo.inicio_y = -1*(origen_y_ajust + caja_afp.alto/2);
                path_comienzo.espacio_color_fill   = "gray";
                path_comienzo.fill1                = caja_afp.gris_sombreado;
                path_comienzo.espacio_color_stroke = "gray";
                path_comienzo.stroke1              = caja_afp.gris_sombreado;
                puntos_sombreado.add(path_comienzo);
                Recta esquina1_sombreado = new Recta();
                if (esquinas_redondeadas[3])
                {
                    esquina1_sombreado.fin_x    = origen_x_ajust + factor_radio_esquinas -
                                            recorte_esquina_bottom_left;
                    esquina1_sombreado.fin_y    = -1*(origen_y_ajust + caja_afp.alto -
                                        factor_radio_esquinas + recorte_esquina_bottom_left);
                    puntos_sombreado.add(esquina1_sombreado);

                    // poner arco
                    Arco arco_sombreado = new Arco();
                    arco_sombreado.centro_x = origen_x_ajust + factor_radio_esquinas;
                    arco_sombreado.centro_y = -1 * (origen_y_ajust + caja_afp.alto - factor_radio_esquinas);
                    arco_sombreado.radio    = factor_radio_esquinas;
                    arco_sombreado.angulo_inicio = 225;
                    arco_sombreado.angulo_fin    = 270;
                    puntos_sombreado.add(arco_sombreado);
                }
                else
                {
                    esquina1_sombreado.fin_x    = origen_x_ajust + factor_radio_esquinas -
                                            recorte_esquina_bottom_left;
                    esquina1_sombreado.fin_y    = -1*(origen_y_ajust + caja_afp.alto -
                                        factor_radio_esquinas + recorte_esquina_bottom_left);
                    puntos_sombreado.add(esquina1_sombreado);
                }
                // poner arco
                // o recta segun lo anterior
                Recta esquina2_sombreado = new Recta();
                if (esquinas_redondeadas[2])
                {
                    esquina2_sombreado.fin_x    = origen_x_ajust + caja_afp.ancho - factor_radio_esquinas;
                    esquina2_sombreado.fin_y    = -1*(origen_y_ajust + caja_afp.alto);

                    puntos_sombreado.add(esquina2_sombreado);

                    // poner arco
                    Arco arco_sombreado = new Arco();
                    arco_sombreado.centro_x = origen_x_ajust + caja_afp.ancho - factor_radio_esquinas;
                    arco_sombreado.centro_y = -1 * (origen_y_ajust + caja_afp.alto - factor_radio_esquinas);
                    arco_sombreado.radio    = factor_radio_esquinas;
                    arco_sombreado.angulo_inicio = 270;
                    arco_sombreado.angulo_fin    = 315;
                    puntos_sombreado.add(arco_sombreado);
                }
                else
                {
                    esquina2_sombreado.fin_x    = origen_x_ajust + caja_afp.ancho;
                    esquina2_sombreado.fin_y    = -1*(origen_y_ajust + caja_afp.alto);

                    puntos_sombreado.add(esquina2_sombreado);
                }

                Recta sombreado_centro = new Recta();
                sombreado_centro.fin_x    = origen_x_ajust + caja_afp.ancho/2;
                sombreado_centro.fin_y    = -1*(origen_y_ajust + caja_afp.alto/2);
                puntos_sombreado.add(sombreado_centro);

                entrada_pintador.add_path(puntos_sombreado, 0);

            }

            // tercera zona del sombreado: lado derecho
            if ((diagonales.equalsIgnoreCase("NODIAGONALES") &&
                !caja_afp.zona_sombreado.equalsIgnoreCase("NOSHADOW"))
                ||
                (diagonales.equalsIgnoreCase("LEFT") &&
                (caja_afp.zona_sombreado.equalsIgnoreCase("WHOLE") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("RIGHT") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("TOP")))
                ||
                (diagonales.equalsIgnoreCase("RIGHT") &&
                (caja_afp.zona_sombreado.equalsIgnoreCase("WHOLE") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("RIGHT") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("BOTTOM")))
                ||
                (diagonales.equalsIgnoreCase("BOTH") &&
                (caja_afp.zona_sombreado.equalsIgnoreCase("WHOLE") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("RIGHT"))))
            {
                ArrayList puntos_sombreado = new ArrayList();

                // inicia el path que tendra todas las lineas
                Path path_comienzo = new Path();
                path_comienzo.tipo_path = "fillstroke";
                path_comienzo.grosor          = grosor/2;
                path_comienzo.dash_black      = dash_black;
                path_comienzo.dash_white      = dash_white;
                path_comienzo.inicio_x = origen_x_ajust + caja_afp.ancho/2;
                path_comienzo.inicio_y = -1*(origen_y_ajust + caja_afp.alto/2);
                path_comienzo.espacio_color_fill   = "gray";
                path_comienzo.fill1                = caja_afp.gris_sombreado;
                path_comienzo.espacio_color_stroke = "gray";
                path_comienzo.stroke1              = caja_afp.gris_sombreado;
                puntos_sombreado.add(path_comienzo);


                Recta esquina1_sombreado = new Recta();
                if (esquinas_redondeadas[2])
                {
                    esquina1_sombreado.fin_x    = origen_x_ajust + caja_afp.ancho -
                                            factor_radio_esquinas +
                                            recorte_esquina_bottom_right;
                    esquina1_sombreado.fin_y    = -1*(origen_y_ajust + caja_afp.alto -
                                            factor_radio_esquinas+
                                            recorte_esquina_bottom_right);

                    puntos_sombreado.add(esquina1_sombreado);

                    // poner arco
                    Arco arco_sombreado = new Arco();
                    arco_sombreado.centro_x = origen_x_ajust + caja_afp.ancho - factor_radio_esquinas;
                    arco_sombreado.centro_y = -1 * (origen_y_ajust + caja_afp.alto - factor_radio_esquinas);
                    arco_sombreado.radio    = factor_radio_esquinas;
                    arco_sombreado.angulo_inicio = 315;
                    arco_sombreado.angulo_fin    = 360;
                    puntos_sombreado.add(arco_sombreado);
                }
                else
                {
                    esquina1_sombreado.fin_x    = origen_x_ajust + caja_afp.ancho;
                    esquina1_sombreado.fin_y    = -1*(origen_y_ajust + caja_afp.alto);

                    puntos_sombreado.add(esquina1_sombreado);
                }
                // poner arco
                // o recta segun lo anterior
                Recta esquina2_sombreado = new Recta();
                if (esquinas_redondeadas[1])
                {
                    esquina2_sombreado.fin_x    = origen_x_ajust + caja_afp.ancho;
                    esquina2_sombreado.fin_y    = -1*(origen_y_ajust + factor_radio_esquinas);

                    puntos_sombreado.add(esquina2_sombreado);

                    // poner arco
                    Arco arco_sombreado = new Arco();
                    arco_sombreado.centro_x = origen_x_ajust + caja_afp.ancho - factor_radio_esquinas;
                    arco_sombreado.centro_y = -1 * (origen_y_ajust + factor_radio_esquinas);
                    arco_sombreado.radio    = factor_radio_esquinas;
                    arco_sombreado.angulo_inicio = 0;
                    arco_sombreado.angulo_fin    = 45;
                    puntos_sombreado.add(arco_sombreado);
                }
                else
                {
                    esquina2_sombreado.fin_x    = origen_x_ajust + caja_afp.ancho;
                    esquina2_sombreado.fin_y    = -1*origen_y_ajust;

                    puntos_sombreado.add(esquina2_sombreado);
                }

                Recta sombreado_centro = new Recta();
                sombreado_centro.fin_x    = origen_x_ajust + caja_afp.ancho/2;
                sombreado_centro.fin_y    = -1*(origen_y_ajust + caja_afp.alto/2);
                puntos_sombreado.add(sombreado_centro);

                entrada_pintador.add_path(puntos_sombreado, 0);

            }

            // cuarta zona del sombreado: lado superior
            if ((diagonales.equalsIgnoreCase("NODIAGONALES") &&
                !caja_afp.zona_sombreado.equalsIgnoreCase("NOSHADOW"))
                ||
                (diagonales.equalsIgnoreCase("LEFT") &&
                (caja_afp.zona_sombreado.equalsIgnoreCase("WHOLE") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("RIGHT") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("TOP")))
                ||
                (diagonales.equalsIgnoreCase("RIGHT") &&
                (caja_afp.zona_sombreado.equalsIgnoreCase("WHOLE") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("LEFT") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("TOP")))
                ||
                (diagonales.equalsIgnoreCase("BOTH") &&
                (caja_afp.zona_sombreado.equalsIgnoreCase("WHOLE") ||
                caja_afp.zona_sombreado.equalsIgnoreCase("TOP"))))
            {
                ArrayList puntos_sombreado = new ArrayList();

                // inicia el path que tendra todas las lineas
                Path path_comienzo = new Path();
                path_comienzo.tipo_path = "fillstroke";
                path_comienzo.grosor          = grosor/2;
                path_comienzo.dash_black      = dash_black;
                path_comienzo.dash_white      = dash_white;
                path_comienzo.inicio_x = origen_x_ajust + caja_afp.ancho/2;
                path_comienzo.inicio_y = -1*(origen_y_ajust + caja_afp.alto/2);
                path_comienzo.espacio_color_fill   = "gray";
                path_comienzo.fill1                = caja_afp.gris_sombreado;
                path_comienzo.espacio_color_stroke = "gray";
                path_comienzo.stroke1              = caja_afp.gris_sombreado;
                puntos_sombreado.add(path_comienzo);


                Recta esquina1_sombreado = new Recta();
                if (esquinas_redondeadas[1])
                {
                    esquina1_sombreado.fin_x    = origen_x_ajust + caja_afp.ancho
                                                  -factor_radio_esquinas +
                                                  recorte_esquina_top_right;
                    esquina1_sombreado.fin_y    = -1*(origen_y_ajust + factor_radio_esquinas
                                                  - recorte_esquina_top_right);

                    puntos_sombreado.add(esquina1_sombreado);

                    // poner arco
                    Arco arco_sombreado = new Arco();
                    arco_sombreado.centro_x = origen_x_ajust + caja_afp.ancho - factor_radio_esquinas;
                    arco_sombreado.centro_y = -1 * (origen_y_ajust + factor_radio_esquinas);
                    arco_sombreado.radio    = factor_radio_esquinas;
                    arco_sombreado.angulo_inicio = 45;
                    arco_sombreado.angulo_fin    = 90;
                    puntos_sombreado.add(arco_sombreado);
                }
                else
                {
                    esquina1_sombreado.fin_x    = origen_x_ajust + caja_afp.ancho;
                    esquina1_sombreado.fin_y    = -1*origen_y_ajust;

                    puntos_sombreado.add(esquina1_sombreado);
                }
                // poner arco
                // o recta segun lo anterior
                Recta esquina2_sombreado = new Recta();
                if (esquinas_redondeadas[0])
                {
                    esquina2_sombreado.fin_x    = origen_x_ajust + factor_radio_esquinas;
                    esquina2_sombreado.fin_y    = -1*origen_y_ajust;

                    puntos_sombreado.add(esquina2_sombreado);

                    // poner arco
                    Arco arco_sombreado = new Arco();
                    arco_sombreado.centro_x = origen_x_ajust + factor_radio_esquinas;
                    arco_sombreado.centro_y = -1 * (origen_y_ajust + factor_radio_esquinas);
                    arco_sombreado.radio    = factor_radio_esquinas;
                    arco_sombreado.angulo_inicio = 90;
                    arco_sombreado.angulo_fin    = 135;
                    puntos_sombreado.add(arco_sombreado);
                }
                else
                {
                    esquina2_sombreado.fin_x    = origen_x_ajust;
                    esquina2_sombreado.fin_y    = -1*origen_y_ajust;

                    puntos_sombreado.add(esquina2_sombreado);
                }

                Recta sombreado_centro = new Recta();
                sombreado_centro.fin_x    = origen_x_ajust + caja_afp.ancho/2;
                sombreado_centro.fin_y    = -1*(origen_y_ajust + caja_afp.alto/2);
                puntos_sombreado.add(sombreado_centro);

                entrada_pintador.add_path(puntos_sombreado, 0);

            }



        } // de for cajas_afp

    }
}
