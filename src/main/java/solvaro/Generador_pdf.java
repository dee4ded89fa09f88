package solvaro;

import com.pdflib.pdflib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileNotFoundException;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

public class Generador_pdf {

	
    /*--------------------------------------------------------------------------------------------*/
    /*                                ATRIBUTOS O PROPIEDADES DE LA CLASE                                 */
    /*----------------------------------------------------------------------------------------*-*/
        private pdflib pdf;
    /**
     * Date taken in setEntrada and again in getSalida; inicio and fin keep the two millisecond
     * values so getSalida can report the elapsed time.
     */
    private Date tiempo;
    /**
     * PDF bytes returned by pintador.cerrar_pdf once every page is closed; getSalida only puts
     * them in the output when codigo_retorno is 0 or 4.
     */
    private ByteArrayOutputStream buffer_pdf;
    /**
     * One HashMap per page, from the input key "pagina"; construir_pdf reads "unidades",
     * "tamano_x" and "tamano_y" from each and, when present, the lists under "overlay",
     * "pageformat", "logotipo" and "dato".
     */
    private ArrayList pagina;
    /**
     * Channel descriptions of the page format being processed, taken from its flags map by
     * tratar_pageformat and emptied by procesar_canales_entrada once they have been turned into
     * channel strings.
     */
    private ArrayList canal;
    /*----------------------------------------------------------------------------------------*/
        static int codigo_error;
    /**
     * Static list of warning maps, each with codigo_warning and descripcion_warning. construir_pdf
     * recreates it at its start and, if it is not empty at the end, sets codigo_retorno to 4.
     * Being static, it is shared by every instance of the class.
     */
    static ArrayList warning;
    /**
     * Static base folder placed in front of every other path; setEntrada overwrites it, so all
     * instances see the value given by the latest call.
     */
    static String path_absoluto; 
    /**
     * Static folders for the font metrics and for FUENTES.TXT, both passed to fuentes.carga in
     * construir_pdf.
     */
    static String path_fichero_metricas;
    static String path_fichero_fuentes;
    /**
     * Last warning map built by procesar_canales_entrada; the same map object is also added to
     * warning.
     */
    public HashMap datos_warning;
    /**
     * Folder under path_absoluto holding logo image files; tratar_logotipo checks with
     * ruta_en_carpeta that every image path stays inside it.
     */
    private String path_imagen;
    /*----------------------------------------------------------------------------------------*/
        private String tipo_imagen_overlay;
    /**
     * Folders under path_absoluto holding the logo record files and the data record files, both
     * named by the input map entries plus .TXT.
     */
    private String path_fichero_imagen;
    private String path_fichero_dato;
    private String descripcion_error;
    private String descripcion_warning;
    private String timestamp;
    /**
     * 0 when the PDF was built, 4 when it was built with warnings, 8 when a User_exception stopped
     * it; getSalida chooses its output keys from this value.
     */
    private int codigo_retorno;
    private int codigo_warning;
    /**
     * Rotation read by the overlay ORIENT command; 0, 90, 180 and 270 each select their own
     * translation and any other value uses the same one as 0.
     */
    private int factor_rotacion;
    /**
     * Pels per inch used for PEL units: one pel is 72/factor_pelsperinch points, so the value 240
     * gives 0.3 points. construir_pdf sets it once before the pages and tratar_pageformat at its
     * start; PAGEDEF or PAGEFORMAT PELSPERINCH can change it for the rest of that page format.
     */
    private int factor_pelsperinch;
    private long inicio;
    private long fin;
    private float tiempo_respuesta; 
    private float impresora;
    /**
     * Page size in points of the page being built; tam_papel_y becomes traslacion_y of the
     * collectors built by tratar_dato, tratar_logotipo, tratar_pageformat and ORIENT, whose y
     * values are stored negated.
     */
    private float tam_papel_x;
    private float tam_papel_y;
    /**
     * Points per unit-less number on each axis, used by obtener_medida_pdf when no unit is given.
     * tratar_overlay sets both to 0 until a SETUNITS command; tratar_pageformat sets both to 72,
     * so a bare number there means inches.
     */
    private float factor_conversion_x;
    private float factor_conversion_y;
    /**
     * DRAWBOX corner radius in points; CORNERLENGTH HALF and MAX store the sentinels -1 and -2,
     * which procesar_lista_cajas resolves per box to half of its shorter side and then puts back.
     */
    private float factor_radio_esquinas;
    /**
     * Line spacing in points, used for unit-less SPACED values, for NEXT positions and for
     * printlines without a font; 12 at the start of a page format, 0 at the start of an overlay
     * until SETUNITS sets it.
     */
    private float factor_linesp;
    /**
     * 0 after POSITIONING TOPLEFT and at the start of an overlay, 1 after CENTER; with 0, boxes
     * and rules are shifted by half the pen width across their stroke, so the stroke starts at the
     * given position instead of being centred on it.
     */
    private float factor_positioning;
    /**
     * 0 after TEXTMARGIN ROUNDED and at the start of an overlay, 1 after SQUARE; when it is 1,
     * procesar_lista_cajas pulls the text area of a side with a rounded corner in to the point
     * where the inner arc sits at 45 degrees.
     */
    private float factor_textmargin;
    /**
     * Copies of the six factors taken when a DEFINE group starts and put back by ENDDEF, so
     * settings changed inside a group do not carry into the rest of the overlay.
     */
    private float factor_conversion_x_copia;
    private float factor_conversion_y_copia;
    private float factor_radio_esquinas_copia;
    private float factor_linesp_copia; 
    private float factor_positioning_copia;
    private float factor_textmargin_copia;
    /**
     * Overlay cursor in points, x to the right and y downward; POSITION moves it, DRAWBOX,
     * DRAWRULE, SETTEXT and PLACE draw from it, and tratar_overlay sets it to 0,0 for every
     * overlay.
     */
    private float posicion_actual_x;
    private float posicion_actual_y;
    private float factor_margen_izquierdo;
    private float factor_margen_arriba;
    /**
     * Raw text of the overlay command being interpreted; DEFINE PATTERN rereads the bit or
     * run-length data from this text instead of from tokens.
     */
    private String cadena_comando_overlay;
    /**
     * Name of the DEFINE group being collected; ENDDEF stores the group under it and then sets it
     * to an empty string.
     */
    private String nombre_grupo;
    /**
     * Folders for overlay command files and for overlay segment images; PLACE SEGID builds an
     * image path from the second one plus tipo_imagen_overlay as extension.
     */
    private String path_fichero_overlay;
    private String path_imagenes_overlay;
    /**
     * Overlay size and offset in points, set by the SIZE and OFFSET options of the OVERLAY
     * command; ORIENT uses them to compute the collector translation.
     */
    private float tam_overlay_x;
    private float tam_overlay_y;
    private float offset_overlay_x;
    private float offset_overlay_y;
    /**
     * 1-based column in the channel string where the next FIELD starts; each PRINTLINE resets it
     * to 1, START sets it, and each FIELD moves it past its LENGTH.
     */
    int start_actual;
    /**
     * Channel of the latest PRINTLINE; a PRINTLINE without CHANNEL takes the previous value plus
     * one, counting from 0 at the start of each page format.
     */
    int numero_canal_actual;
    private String aplicacion;
    private String unidades;
    private String tipo_documento;
    /**
     * Printline position in points, kept between PRINTLINE commands so RELATIVE and NEXT can build
     * on the previous printline's value.
     */
    private float posicion_printline_x;
    private float posicion_printline_y;
    private String fuente_actual;
    private String path_fichero_pageformat;
    private String path_fichero_canal;
    /**
     * PRINTLINE and FIELD objects of the current page format in file order; each Field stores the
     * index of the printline it followed.
     */
    private ArrayList lista_printlines;
    private ArrayList lista_fields;
    /**
     * Parallel lists holding the channel number and the text of each channel string, in the order
     * procesar_canales_entrada added them.
     */
    private ArrayList lista_cadena_canal;
    private ArrayList lista_num_canal;
    /**
     * String count per channel, indexed by channel number minus one; with 12 slots, channel
     * numbers outside 1 to 12 make the array access throw.
     */
    private int[] num_cadenas_por_canal;
    /**
     * Font table loaded in construir_pdf. Callers read its fields interlineado, nombre_pdf and
     * tamano_pdf right after buscar_nombre_afp, so those fields describe whichever font was looked
     * up last.
     */
    private Fuentes fuentes;
    /**
     * Alias tables mapping a font name used by overlay or page-format commands to the font name
     * that get_fuente returns; FONT commands fill them.
     */
    private Fuentes_alias_libreria fuentes_overlay;
    private Fuentes_alias_libreria fuentes_pageformat;
    /**
     * Segment names recorded by SEGMENT commands and resolved by PLACE SEGID.
     */
    private Segments_overlay segments_overlay;
    /**
     * Patterns and groups recorded by DEFINE and ENDDEF, used by PLACE PATTERN and PLACE GROUP.
     */
    private Defines_overlay defines_overlay;
    /**
     * Collector of the texts, lines, arcs, paths and images being produced; each overlay, page
     * format, logo list and data list builds a new one and passes it to
     * pintador.add_entrada_pintador. Inside a DEFINE group it is swapped for the group's own
     * collector until ENDDEF.
     */
    private Entrada_pintador entrada_pintador;
    /**
     * Collector that was current before a DEFINE group started; ENDDEF makes it current again.
     */
    private Entrada_pintador entrada_pintador_copia;
    private Pintador pintador;
    private Fichero fichero;
    /**
     * Input map stored by setEntrada and output map rebuilt on every getSalida call.
     */
    private HashMap entrada;
    private HashMap salida;
    /*----------------------------------------------------------------------------------------*-*/
    /*                                          METODOS PUBLICOS                                    */
    /*----------------------------------------------------------------------------------------*-*/
        public void construir_pdf() 
        throws Exception
        {
                // Builds every page in order and then closes the document. Only User_exception is
                // caught: it becomes return code 8 with its message, while any other exception
                // propagates to the caller with codigo_retorno still 0.
                try
                {
                        // Both codes start at 0 on every call; codigo_error is static, so this
                        // also clears a value left by another instance.
                        codigo_retorno = 0;
                        codigo_error = 0;
                        pdf = new pdflib();
                        // Fichero reads every record and command file; warning is recreated here,
                        // so warnings of a previous build are dropped.
                        fichero = new Fichero();
                        warning = new ArrayList();
                        fuentes = new Fuentes();
                        // Fonts and metrics are loaded before any page, because every text width
                        // and font parameter used later comes from this table.
                        fuentes.carga(path_absoluto + path_fichero_fuentes + "FUENTES.TXT", path_absoluto + path_fichero_metricas);
                        pintador = new Pintador();
                        pintador.setPdf(pdf);
                        // The painter receives the pdflib object and starts the document before
                        // the first page is opened.
                        pintador.inicializar_pdf();
                        int num_paginas = pagina.size();
                        // Set once before the page loop, since page sizes given in PEL need it; a
                        // PELSPERINCH inside a page format can change it afterwards.
                        factor_pelsperinch = 240;
                        for (int contador_paginas=0; contador_paginas<num_paginas; contador_paginas++)
                        {
                                HashMap pagina_aux = (HashMap)pagina.get(contador_paginas);
                                // Page units must be a unit obtener_medida_pdf accepts: an empty
                                // unit with axis type "" reaches its error branch and stops the
                                // build with code 6. A tamano_x of 210 MM gives 210 × 2.8346 ≈
                                // 595.3 points.
                                String unidades_pagina = ((String)pagina_aux.get("unidades")).trim();
                                tam_papel_x = obtener_medida_pdf(((Float)pagina_aux.get("tamano_x")).floatValue(), unidades_pagina, "");
                                tam_papel_y = obtener_medida_pdf(((Float)pagina_aux.get("tamano_y")).floatValue(), unidades_pagina, "");
                                // The painter's per-page lists are cleared before the page is
                                // opened and are then filled by the four kinds of content below.
                                pintador.inicializar_lista_entrada_pintador();
                                pintador.abrir_pagina(tam_papel_x, tam_papel_y);
                                // Content is gathered in a fixed order: overlays, page formats,
                                // logos and data texts; each step registers its own collector with
                                // the painter.
                                ArrayList overlay = (ArrayList)pagina_aux.get("overlay");
                                if (overlay != null)
                                {
                                        for (int contador=0; contador<overlay.size(); contador++)
                                        {
                                                tratar_overlay((String)overlay.get(contador));
                                        }
                                }
                                ArrayList pageformat = (ArrayList)pagina_aux.get("pageformat");
                                if (pageformat != null)
                                {
                                        for (int contador=0; contador<pageformat.size(); contador++)
                                        {
                                                tratar_pageformat((HashMap)pageformat.get(contador));
                                        }
                                }
                                ArrayList logotipo = (ArrayList)pagina_aux.get("logotipo");
                                if (logotipo != null)
                                        tratar_logotipo(logotipo);
                                ArrayList dato = (ArrayList)pagina_aux.get("dato");
                                if (dato != null)
                                        tratar_dato(dato);
                                // Painting is done by kind, not by source: images of every
                                // collector first, then paths, lines, arcs and finally texts,
                                // after which the page is closed.
                                pintador.pintar_imagenes();
                                pintador.pintar_paths();
                                pintador.pintar_rectas();
                                pintador.pintar_arcos();
                                pintador.pintar_textos();
                                pintador.cerrar_pagina();
                        }
                        // Closing the document returns the finished PDF bytes.
                        buffer_pdf = pintador.cerrar_pdf();
                        // Warnings do not stop the build; they only raise the return code to 4 so
                        // getSalida also returns the warning list.
                        if (warning.size() > 0) 
                                codigo_retorno = 4;
                        return;
                }
                catch (User_exception user_exception)
                {
                        // codigo_error was set by the code that threw, just before throwing; no
                        // PDF buffer is produced in this case.
                        codigo_retorno = 8;
                        descripcion_error = user_exception.getMessage();
                }
        }
    /*----------------------------------------------------------------------------------------*/
        private void escribir_traza(String mensaje) 
        throws Exception
    
        {
        }
    /*----------------------------------------------------------------------------------------*/
        public HashMap getSalida() 
        throws Exception
        {
                /*-------------------------------------------------------*/
                /*              Obtener el tiempo de respuesta           */
                /*-------------------------------------------------------*/
                tiempo = new Date();
                // Elapsed time runs from the Date taken in setEntrada to now, in seconds: inicio
                // 1000 ms and fin 3500 ms give 2.5. Without a previous setEntrada on this instance
                // inicio is 0.
                fin = tiempo.getTime();
                tiempo_respuesta = (fin - inicio)/1000.0F;
                /*-------------------------------------------------------*/
                salida = new HashMap();
                /*---------------------------------------------------------*/
                salida.put("timestamp", tiempo.toString());
                // Timestamp, response time and return code are always present; the rest of the map
                // depends on the return code.
                salida.put("tiempo_respuesta", new Float(tiempo_respuesta));
                salida.put("codigo_retorno", new Integer(codigo_retorno));
                /*---------------------------------------------------------*/
                if (codigo_retorno == 0) 
                        salida.put("buffer_pdf", buffer_pdf);
                else if (codigo_retorno == 4) 
                {
                        // Code 4 returns the PDF together with the warning list; code 0 returns
                        // only the PDF.
                        salida.put("buffer_pdf", buffer_pdf);
                        salida.put("warning", warning);
                }
                else if (codigo_retorno == 8) 
                {
                        // Code 8 returns the static error code and the exception message instead
                        // of a PDF.
                        salida.put("codigo_error", new Integer(codigo_error));
                        salida.put("descripcion_error", descripcion_error);
                }
                return salida;
        }
        /*----------------------------------------------------------------------------------------*/
        // Convierte una medida en la unidad indicada a puntos PDF
        private float obtener_medida_pdf(double medida, String unidad, String tipo)
        throws Exception
        {
                // Points per unit: one inch is 72 points, so one mm is 72/25.4 ≈ 2.8346 and one cm
                // ten times that. LPI and CPI are turned into a pitch: 6 LPI gives 72/6 = 12
                // points, 10 CPI gives 7.2.
                float unit_mm = 2.8346F;
                float unit_cm = 28.346F;
                float unit_in = 72F;
                // A pel is 1/factor_pelsperinch of an inch: with 240, unit_pels is 0.3, so 20 pels
                // become 6 points; with 300 it is 0.24.
                float unit_pels = 72F/factor_pelsperinch;
                // An empty unit means the value is in SETUNITS units of the axis named by tipo:
                // with factor_conversion_x 72, a bare 2 on X gives 144 points. An empty unit with
                // a tipo other than X or Y falls through to the error below.
                if (unidad.length() == 0) 
                {
                        if (tipo.equalsIgnoreCase("X")) return (float)medida * factor_conversion_x;
                        else if (tipo.equalsIgnoreCase("Y")) return (float)medida * factor_conversion_y;
                }
                else if (unidad.equalsIgnoreCase("MM")) 
                        return (float)medida * unit_mm;
                else if (unidad.equalsIgnoreCase("CM")) 
                        return (float)medida * unit_cm;
                else if (unidad.equalsIgnoreCase("IN")) 
                        return (float)medida * unit_in;
                else if (unidad.equalsIgnoreCase("PEL") || unidad.equalsIgnoreCase("PELS")) 
                        return (float)medida * unit_pels;
                else if (unidad.equalsIgnoreCase("POINTS")) 
                        return (float)medida;
                else if (unidad.equalsIgnoreCase("LPI")) 
                        return unit_in/(float)medida;
                else if (unidad.equalsIgnoreCase("CPI")) 
                        return unit_in/(float)medida;
                // Reached by any unit not matched above, including an unknown word: error code 6
                // is set and a User_exception is thrown, which construir_pdf turns into return
                // code 8.
                codigo_error = 6;
                throw new User_exception("UNIDAD DE MEDIDA INCORRECTA(" + unidad + ")");
        }
        /*----------------------------------------------------------------------------------------*/
        private float obtener_porcentaje_gris(String tipo)
        throws Exception
        {
                // Returns a gray level for a named shade, from 0.95 for XLIGHT down to 0.05 for
                // XDARK; in a gray color space higher values are lighter. Numeric shades elsewhere
                // use (100 - n)/100, so 25 percent gives 0.75, the same as LIGHT.
                if (tipo.equalsIgnoreCase("XLIGHT")) return (float)0.95;
                else if (tipo.equalsIgnoreCase("LIGHT")) return (float)0.75;
                else if (tipo.equalsIgnoreCase("MEDIUM")) return (float)0.5;
                else if (tipo.equalsIgnoreCase("DARK")) return (float)0.25;
                else if (tipo.equalsIgnoreCase("XDARK")) return (float)0.05;
                // MEDIUM and any unknown name give 0.5.
                return (float)0.5;
        }
        /*----------------------------------------------------------------------------------------*/
        private void procesar_canales_entrada() throws Exception
        {
                // Turns the channel descriptions of a page format into channel strings: each entry
                // contributes either the records of a file that match its key or its literal text,
                // added to the parallel lists with its channel number. A missing or out-of-folder
                // file only adds warning 3, so the page is still built with that entry's strings
                // absent.
                lista_cadena_canal = new ArrayList();
                lista_num_canal = new ArrayList();
                // Fresh counts on every call; channel numbers index it from 1, so they must be 1
                // to 12.
                num_cadenas_por_canal = new int[12];
                for (int contador=0; contador<canal.size(); contador++)
                {
                        HashMap datos_canal = (HashMap)canal.get(contador);
                        int num_canal = ((Integer)datos_canal.get("numero_canal")).intValue();
                        // dato_en_entrada 0 reads records from a file, 1 takes the text in
                        // cadena_texto; any other value adds nothing.
                        if (((Integer)datos_canal.get("dato_en_entrada")).intValue() == 0)
                        {
                                // File name is the trimmed fichero_canal plus .TXT under the
                                // channel folder.
                                String path_final = path_absoluto + path_fichero_canal + ((String)datos_canal.get("fichero_canal")).trim() + ".TXT";
                                try
                                {
                                        // A path that resolves outside the channel folder is
                                        // reported like a missing file, through the same warning.
                                        if (!ruta_dentro_de(path_absoluto + path_fichero_canal, path_final))
                                                throw new FileNotFoundException(path_final);
                                        // Only records matching the trimmed clave_canal are
                                        // returned; each becomes one channel string.
                                        ArrayList registros = fichero.registros_fichero_por_clave(path_final, ((String)datos_canal.get("clave_canal")).trim());
                                        // Counts add up, so two entries with the same channel
                                        // number both contribute strings to that channel.
                                        num_cadenas_por_canal[num_canal-1] += registros.size();
                                        for (int contador2=0; contador2<registros.size(); contador2++)
                                        {
                                                lista_num_canal.add(new Integer(num_canal));
                                                lista_cadena_canal.add((String)registros.get(contador2));
                                        }
                                }
                                catch (FileNotFoundException excepcion_fichero)
                                {
                                        // Warning code 3 keeps the build going and later raises
                                        // the return code to 4.
                                        datos_warning = new HashMap();
                                        datos_warning.put("codigo_warning", new Integer(3));
                                        datos_warning.put("descripcion_warning", "FICHERO NO ENCONTRADO (" + path_final + ")");
                                        warning.add(datos_warning);
                                }
                        }
                        else if (((Integer)datos_canal.get("dato_en_entrada")).intValue() == 1)
                        {
                                num_cadenas_por_canal[num_canal-1]++;
                                lista_num_canal.add(new Integer(num_canal));
                                lista_cadena_canal.add((String)datos_canal.get("cadena_texto"));
                        }
                }
                // canal is the same list object stored in the page format's flags map, so clearing
                // it empties that list in the input map as well.
                canal.clear();
        }
        /*----------------------------------------------------------------------------------------*/
        // Comprueba que la ruta queda dentro de la carpeta indicada por el prefijo base
        private static boolean ruta_dentro_de(String base, String ruta) throws IOException
        {
                // Returns whether ruta, once canonical (links and .. resolved), lies inside the
                // folder base denotes. Appending "x" and taking the parent gives that folder
                // whether base ends with a separator or with a file-name prefix: "/d/canal/" and
                // "/d/canal/pre" both give "/d/canal".
                String carpeta = new File(base + "x").getCanonicalFile().getParent();
                String destino = new File(ruta).getCanonicalPath();
                // The trailing separator keeps a sibling such as "/d/canal2" from passing as a
                // child of "/d/canal".
                if (!carpeta.endsWith(File.separator))
                        carpeta = carpeta + File.separator;
                return destino.startsWith(carpeta);
        }

    /**
     * Draws the boxes of one DRAWBOX command. The first step lays out the text of each Texto_caja:
     * it measures every line (width, characters, space groups, tallest font) and then places its
     * fragments by orientation and alignment. The second step adds each box's four sides, its
     * corners as arcs or square paths, its diagonals and its shaded triangles to entrada_pintador.
     * grosor is the pen width in points, dash_black and dash_white the dash pattern, and
     * esquinas_redondeadas the corners in the order top-left, top-right, bottom-right,
     * bottom-left.
     */
    private void procesar_lista_cajas(ArrayList cajas_afp, ArrayList textos_caja,
        float grosor, float dash_black, float dash_white,
        boolean esquinas_redondeadas[], String diagonales)
        throws Exception
    {
        // PASO 1: TEXTOS DE LAS CAJAS
        // primero se mide cada linea (longitud, caracteres, espacios e interlineado)
        // y despues se imprime segun la orientacion y el alineamiento de la caja
        float alto_total, ascender_ajust, descender_ajust;
        // HALF (-1) y MAX (-2) se resuelven con el tamano de cada caja
        float radio_esquinas = factor_radio_esquinas;

        // procesar cada texto_caja
        for (int i = 0; i < textos_caja.size(); i++)
        {
            // Each text block carries the origin and size of the box it belongs to, so its text
            // area is computed like that box's outline.
            Texto_caja texto_caja = (Texto_caja) textos_caja.get(i);

            // atencion: depende del modo de posicionamiento
            float origen_x_ajust, origen_y_ajust;

            // With TOPLEFT positioning the box moves half a pen width right and down, so a
            // 1.2-point pen moves the origin by 0.6; CENTER uses the origin as given.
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
            if (radio_esquinas == -1 ||
                radio_esquinas == -2)
            {
                // HALF and MAX both resolve to half of the shorter side: a 100 by 40 box gets
                // radius 20. The field is changed per box and restored from radio_esquinas after
                // every box is drawn.
                if (texto_caja.ancho >= texto_caja.alto)
                    factor_radio_esquinas = texto_caja.alto/2;
                else
                    factor_radio_esquinas = texto_caja.ancho/2;
            }


            // calcular margenes del cajon de TEXTO TOTAL de la caja del texto
            float box_top, box_bottom, box_left, box_right;
            // Text area inside the pen: 1.5 pen widths from each side. With TEXTMARGIN 1 and a
            // rounded corner on a side, the inset becomes r - (r - 1.5g) × cos 45°, the point of
            // the inner arc at 45 degrees: r 6 and g 1.2 give 6 - 4.2 × 0.7071 ≈ 3.03 instead of
            // 1.8.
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
                // Without TEXTMARGIN the corners are ignored and every side is inset by 1.5 pen
                // widths.
                box_top    = origen_y_ajust + grosor*1.5f;
                box_bottom = origen_y_ajust + texto_caja.alto - grosor*1.5f;
                box_left   = origen_x_ajust + grosor*1.5f;
                box_right  = origen_x_ajust + texto_caja.ancho - grosor*1.5f;
            }

            // solo si la caja tiene lineas de texto
            if (texto_caja.lista_lineas.size() > 0)
            {
                // The last fragment's line number is taken as the highest, so fragments must
                // arrive ordered by line; every per-line array below has one slot per line number
                // from 0 to that value.
                int num_linea = ((Linea_afp) texto_caja.lista_lineas.get(texto_caja.lista_lineas.size() - 1)).num_linea;
                float suma_longitudes_linea[]    = new float[num_linea + 1];        // suma de tamaños del texto de cada linea
                float mayor_interlineado_linea[] = new float[num_linea + 1];
                String fuente_mayor_interlineado_linea[] = new String[num_linea + 1];
                float alto_espaciado_linea[]     = new float[num_linea + 1];
                int num_caracteres_cada_linea[]  = new int[num_linea + 1];          // numero de caracteres de cada linea
                int num_espacios_cada_linea[]    = new int[num_linea + 1];          // numero de grupos de espacios de cada linea
                // Width of the line being measured; it is copied to suma_longitudes_linea when the
                // line number changes.
                float suma_longitudes_linea_ncorr   = 0;    // comienza a cero cada linea
                float mayor_longitud_del_texto           = 0;
                float mayor_interlineado               = 0;
                String fuente_mayor_interlineado  = "";

                int num_linea_act = -1;
                // Despite its name, the flag is true when a new space group may start, that is at
                // the start of a line or after a non-space token; a run of spaces therefore counts
                // once.
                boolean ultimo_fue_espacio = true;      // si no controlamos los espacios seguidos
                // error en el alineamiento justificado

                // FIRST TIME : recorrer todas las lineas y acumular longitudes
                for (int j = 0; j < texto_caja.lista_lineas.size(); j++)
                {
                    Linea_afp linea = (Linea_afp) texto_caja.lista_lineas.get(j);
                    // A change of line number closes the previous line: its width, tallest spacing
                    // and that spacing's font are stored and the counters restart for the new
                    // line.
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
                    // Delimiters are returned as tokens, so every single space arrives as its own
                    // " " token.
                    StringTokenizer tokens_espacios = new StringTokenizer(linea.texto, " ", true);
                    while (tokens_espacios.hasMoreTokens())
                    {
                        String token = tokens_espacios.nextToken();
                        // Counting groups, not spaces: "A  B C" has two groups, because the second
                        // space of the pair finds the flag already false.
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
                    // Character count and width include every fragment of the line, spaces
                    // included.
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
                    // AUTO spacing (-1) sums the tallest interlineado of every line. A fixed
                    // spacing gives ascender + last line number × spacing + descender: three lines
                    // at 12 with ascender 8 and descender 3 give 8 + 24 + 3 = 35.
                    alto_total = 0;
                    for (int b = 0; b <= num_linea_act; b++)
                        alto_total += mayor_interlineado_linea[b];
                }
                else
                    alto_total = ascender_ajust + num_linea_act*texto_caja.interlineado + descender_ajust;

                // ahora calcular el ascender o el descender para cada linea
                for (int k = 0; k <= num_linea; k++)
                {
                    // Advance from the previous baseline to this line's baseline. The first line
                    // moves by its ascender. With AUTO spacing the descender is read before the
                    // next lookup, so it belongs to the previous line's tallest font, and this
                    // line's ascender is added to it; with a fixed spacing every later line moves
                    // by that spacing.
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
            // linea_uso is the line whose start has been set; a fragment with a different number
            // starts a new line.
            int linea_uso = -1;
            float x_ajuste_figura = 0;
            float y_ajuste_figura = 0;

            int num_espacios = 0;


                while (j < texto_caja.lista_lineas.size())
                {
                    Linea_afp linea = (Linea_afp) texto_caja.lista_lineas.get(j);

                    // Each orientation maps the vertical and horizontal alignments onto different
                    // axes and directions; every case advances j once per fragment.
                    switch (texto_caja.orientacion)
                    {
                        case 0:
                            // Only the first fragment of a line computes the line's start; later
                            // fragments continue from where the previous fragment left the pen.
                            if (linea_uso != linea.num_linea)
                            {
                                num_espacios = 0; // acaba de terminar una linea
                                linea_uso = linea.num_linea;

                                suma_desplazamientos_fila += alto_espaciado_linea[linea_uso];

                                // Baseline from the vertical alignment: TOP counts from box_top,
                                // BOTTOM from box_bottom minus the block height, anything else
                                // centres the block. box_top 10, box_bottom 60, block 30 and first
                                // advance 8 give 10 + (60 - 10 - 30)/2 + 8 = 28 when centred.
                                if (texto_caja.alineacion_vertical.equalsIgnoreCase("TOP"))
                                    y_ajuste_figura = box_top + suma_desplazamientos_fila;
                                else if (texto_caja.alineacion_vertical.equalsIgnoreCase("BOTTOM"))
                                    y_ajuste_figura = box_bottom - alto_total + suma_desplazamientos_fila;
                                else    // centrado
                                    y_ajuste_figura = box_top +
                                                      (box_bottom - box_top -
                                                      alto_total) / 2 +
                                                      suma_desplazamientos_fila;

                                // RIGHT ends the line at box_right: a 60-point line in an area
                                // from 10 to 110 starts at 50. Values not listed below centre the
                                // line.
                                if (texto_caja.alineacion_horizontal.equalsIgnoreCase("LEFT"))
                                    x_ajuste_figura = box_left;
                                else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("RIGHT"))
                                    x_ajuste_figura = box_right - suma_longitudes_linea[linea_uso];
                                else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("BALANCE"))
                                {
                                    // BALANCE spreads the free width over the characters: half a
                                    // gap before the first, a full gap between characters. A
                                    // 100-point area with an 80-point, 10-character line gives d =
                                    // 20/20 = 1, so the line starts 1 point in and ends 1 point
                                    // short.
                                    desplazamiento_caracter = (box_right - box_left -
                                        suma_longitudes_linea[linea.num_linea]) /
                                        (2 * num_caracteres_cada_linea[linea.num_linea]);
                                    x_ajuste_figura = box_left + desplazamiento_caracter;
                                }
                                else if (texto_caja.alineacion_horizontal.equalsIgnoreCase("JUSTIFY"))
                                {
                                    // JUSTIFY shares the free width among the line's space groups:
                                    // 12 points over 3 groups add 4 points to each. When the line
                                    // is too long the share is negative and is held at -1 point.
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

                            // BALANCE prints one character at a time, each followed by its own
                            // width plus two half gaps.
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
                            // The end point leaves out the gap after the last character, so the
                            // underline spans the characters only.
                            float  xe = x_ajuste_figura - 2 * desplazamiento_caracter;
                                // The underline is a separate 0.4-point line half a point below
                                // the baseline, stored with y negated like every other primitive.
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
                                // With LASTNO the last line of the block falls to the plain branch
                                // below and is not stretched.
                                fuentes.buscar_nombre_afp(linea.fuente);

                                // Words are printed as they complete; spaces are collected and,
                                // once a word follows, advance the pen by their width plus the
                                // justification share.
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
                                            // num_espacios is only set to 1 when a fragment ends
                                            // in spaces; clearing it after a word lets the next
                                            // space group take the share again.
                                            num_espacios = 0;      // con la palabra impresa pueden soplar espacios
                                        }
                                        palabra_espacios += palabra_total;
                                    }
                                    else
                                    {
                                        // If the previous fragment of this line already gave the
                                        // share to a space group that continues here, the group
                                        // now advances only by its width; otherwise the share is
                                        // added once.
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

                                // End of the fragment: a pending word is printed; trailing spaces
                                // take the share now and set num_espacios, so their continuation
                                // in the next fragment does not take it twice.
                                if (palabra_pura.length() > 0)
                                {
                                    procesar_textos(x_ajuste_figura, y_ajuste_figura, palabra_pura,
                                        linea.fuente, texto_caja.orientacion, "false", "rgb", 0, 0, 0, 0);
                                    x_ajuste_figura += fuentes.calculo_longitud_afp(palabra_pura, linea.fuente);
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
                                // End of the justified text, used as the far end of the underline.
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
                                // Plain placement: the whole fragment goes to procesar_textos with
                                // its own underline flag, and the pen moves by the width measured
                                // when the line was read.
                                procesar_textos(x_ajuste_figura, y_ajuste_figura,
                                    linea.texto, linea.fuente ,
                                    texto_caja.orientacion, linea.subrayado, "rgb", 0, 0, 0, 0);

                                x_ajuste_figura += linea.anchura;
                            }

                            j++;

                            break;

                        // Orientation 90: lines stack from box_right toward box_left and text runs
                        // toward larger y, so the vertical alignment works on x and the horizontal
                        // alignment on y.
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

                            // Per-character BALANCE along y; the underline is a vertical line half
                            // a point left of the text column, from the first character to the
                            // last.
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
                                // Same word and space handling as at 0 degrees, with the pen
                                // moving along y.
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

                                // Vertical underline half a point to the left of the column, from
                                // where the text started to where it ended.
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

                        // Orientation 180: TOP lines start at box_bottom and move toward box_top
                        // while text runs toward smaller x, so LEFT alignment starts at box_right.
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

                            // Characters are placed from right to left, so each width and gap is
                            // subtracted; the underline sits at layout y minus half a point.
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
                                // Same word and space handling as at 0 degrees, with the pen
                                // moving toward smaller x.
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

                        // Orientation 270: lines stack from box_left toward box_right while text
                        // runs toward smaller y, so LEFT alignment starts at box_bottom.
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
                                // Vertical underline half a point to the right of the column, from
                                // the first character to the last.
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
                                // Same word and space handling as at 0 degrees, with the pen
                                // moving toward smaller y.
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
            // Box outline: four sides shortened by the corner radius at both ends, then one figure
            // per corner, then the diagonals and the shading.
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
            if (radio_esquinas == -1 ||
                radio_esquinas == -2)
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
            // Sides stop r short of every corner even when the corner is square, because the
            // square-corner path below draws those ends.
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
                // For a rounded corner, diagonals and shading meet the arc at 45 degrees: recorte
                // = (r - g/2) × 0.7071, so r 6 and g 1.2 give 3.82 from the arc centre on each
                // axis.
                recorte_esquina_top_left = (factor_radio_esquinas - grosor/2)*0.70710677f;

                // poner arco
                Arco arco = new Arco();
                arco.centro_x = origen_x_ajust + factor_radio_esquinas;
                arco.centro_y = -1 * (origen_y_ajust + factor_radio_esquinas);
                arco.radio    = factor_radio_esquinas;
                // Arc angles follow PDF axes, where y grows upward: 90 to 180 degrees is the
                // upper-left quarter around a centre r in from the corner.
                arco.angulo_inicio = 90;
                arco.angulo_fin    = 180;
                arco.grosor        = grosor;
                arco.dash_black    = dash_black;
                arco.dash_white    = dash_white;
                entrada_pintador.add_arco(arco);
            }
            else
            {
                // Square corner: a stroked path from the end of the top side to the corner and on
                // to the start of the left side, filling the gap the shortened sides leave.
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

                // With a square corner recorte is r - g/2, which puts diagonal ends at the inner
                // corner of the pen, g/2 in from the origin on both axes.
                recorte_esquina_top_left = factor_radio_esquinas - grosor/2;
            }


            // Esquina top-right
            if (esquinas_redondeadas[1])   // arco
            {
                // Top-right corner arc covers 0 to 90 degrees around a centre r in from that
                // corner.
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
                // Bottom-right arc covers 270 to 360 degrees.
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
                // Bottom-left arc covers 180 to 270 degrees.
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
                // LEFT diagonal runs from the top-left corner to the bottom-right one, each end
                // placed with that corner's recorte.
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
                // RIGHT diagonal runs from the top-right corner to the bottom-left one.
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
                // Shading splits the box into four triangles meeting at its centre. The left one
                // is filled with no diagonals for any zone except NOSHADOW, with a LEFT diagonal
                // for WHOLE, LEFT or BOTTOM, with RIGHT for WHOLE, LEFT or TOP, and with BOTH for
                // WHOLE or LEFT. Each triangle is a fill-and-stroke path whose stroke, half the
                // pen width, uses the fill's gray.
                ArrayList puntos_sombreado = new ArrayList();

                // inicia el path que tendra todas las lineas
                Path path_comienzo = new Path();
                path_comienzo.tipo_path = "fillstroke";
                path_comienzo.grosor          = grosor/2;
                path_comienzo.dash_black      = dash_black;
                path_comienzo.dash_white      = dash_white;
                // Every shading triangle starts at the box centre.
                path_comienzo.inicio_x = origen_x_ajust + caja_afp.ancho/2;
                path_comienzo.inicio_y = -1*(origen_y_ajust + caja_afp.alto/2);
                path_comienzo.espacio_color_fill   = "gray";
                path_comienzo.fill1                = caja_afp.gris_sombreado;
                path_comienzo.espacio_color_stroke = "gray";
                path_comienzo.stroke1              = caja_afp.gris_sombreado;
                puntos_sombreado.add(path_comienzo);
                Recta esquina1_sombreado = new Recta();
                // A rounded top-left corner is reached at its 45-degree point and followed along
                // the arc from 135 to 180 degrees; a square one is reached directly.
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
                // Down the left side: along the arc from 180 to 225 degrees when the bottom-left
                // corner is rounded, otherwise to the inner corner of the pen.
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

                // Returning to the centre closes the triangle.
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
                // Bottom triangle: any zone but NOSHADOW without diagonals, WHOLE, LEFT or BOTTOM
                // with LEFT, WHOLE, RIGHT or BOTTOM with RIGHT, WHOLE or BOTTOM with BOTH. It
                // follows the bottom-left arc from 225 to 270 and the bottom-right arc from 270 to
                // 315 degrees.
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
                // Right triangle: any zone but NOSHADOW without diagonals, WHOLE, RIGHT or TOP
                // with LEFT, WHOLE, RIGHT or BOTTOM with RIGHT, WHOLE or RIGHT with BOTH. It
                // follows the arcs from 315 to 360 and from 0 to 45 degrees.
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
                // Top triangle: any zone but NOSHADOW without diagonals, WHOLE, RIGHT or TOP with
                // LEFT, WHOLE, LEFT or TOP with RIGHT, WHOLE or TOP with BOTH. It follows the arcs
                // from 45 to 90 and from 90 to 135 degrees.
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
        // Puts back the radius or sentinel the command started with, so the next DRAWBOX resolves
        // HALF or MAX again.
        factor_radio_esquinas = radio_esquinas;

    }

	/**
	 * Places the lines of a SETTEXT command starting at the overlay cursor. It first measures each
	 * line's width and tallest font, then works out the distance between baselines, then sends
	 * each fragment to procesar_textos, moving line by line across the direction given (0, 90, 180
	 * or 270). justificacion LEFT, RIGHT or CENTER aligns each line against the widest one;
	 * separ_fijada -1 asks for automatic spacing.
	 */
	private void procesar_lista_lineas(ArrayList lista_lineas, int direccion,String justificacion,float separ_fijada) throws Exception {

		//Procesar la lista de lineas recibida. El ultimo objeto Linea_afp
		//contiene el numero maximo de lineas.
		int num_lineas =((Linea_afp) lista_lineas.get(lista_lineas.size() -1)).num_linea;
		float[] anchura_lineas = new float[num_lineas+1];
		float[] linesp_lineas = new float[num_lineas+1];
		float[] separadores_lineas = new float[num_lineas+1];
		String[] fuente_maxima_por_linea = new String[num_lineas+1];

		float anchura_linea =0, anchura_maxima = 0;
		float interlineado_aux = 0;
		int num_linea_aux = -1;
		float posicion_x = 0, posicion_y = 0;
		String fuente_maxima = ""; //Guarda la fuente correspondiente a la tabla 
				  	       //de interlineado maxima
		//Recorrer la lista de lineas para calcular anchuras y espaciados 
		//correspondientes a cada linea.
		for (int i = 0; i < lista_lineas.size(); i++) {
			Linea_afp linea = (Linea_afp) lista_lineas.get(i);

			// A change of line number stores the finished line's width and tallest font and
			// restarts the counters.
			if (num_linea_aux != linea.num_linea) {
				if (num_linea_aux != -1) {
					anchura_lineas[num_linea_aux] = anchura_linea;
					linesp_lineas[num_linea_aux] = interlineado_aux;
					fuente_maxima_por_linea[num_linea_aux] = fuente_maxima;
					interlineado_aux = 0;
				}
				num_linea_aux = linea.num_linea;
				// The widest line sets the reference for RIGHT and CENTER alignment.
				if (anchura_linea > anchura_maxima) {
					anchura_maxima = anchura_linea;
				}
				anchura_linea = 0;
			}
			anchura_linea += linea.anchura;
			fuentes.buscar_nombre_afp(linea.fuente);
			float interlineado_fuente = fuentes.interlineado;
			if (interlineado_fuente > interlineado_aux) {
				interlineado_aux = interlineado_fuente;
				fuente_maxima = linea.fuente;
			}
		}
		// The last line is only stored here, after the loop.
		anchura_lineas[num_linea_aux] = anchura_linea;
		linesp_lineas[num_linea_aux] = interlineado_aux;
		fuente_maxima_por_linea[num_linea_aux] = fuente_maxima;
		if (anchura_linea > anchura_maxima) {
			anchura_maxima = anchura_linea;
		}
		//Primera linea con separador 0 (no hay salto)
		separadores_lineas[0] = 0;
		// Each later line moves by a separator: automatic spacing adds the previous line's tallest
		// descender to this line's tallest ascender, so 3 and 9 give 12; a fixed spacing is used
		// as is. The first line keeps 0, so its baseline is the cursor itself.
		for (int i = 1; i <= num_lineas; i++) {
			if (separ_fijada == -1){
				//Separador calculado: descender de la fuente maxima de la linea anterior
				//mas ascender de la fuente maxima de la linea actual.
				fuentes.buscar_nombre_afp(fuente_maxima_por_linea[i-1]);			
				separadores_lineas[i] = pintador.obtener_parametro_fuente("descender",fuentes.nombre_pdf,fuentes.interlineado);
				fuentes.buscar_nombre_afp(fuente_maxima_por_linea[i]);			
				separadores_lineas[i] = separadores_lineas[i] + pintador.obtener_parametro_fuente("ascender",fuentes.nombre_pdf,fuentes.interlineado);
			}
			else 
				separadores_lineas[i] = separ_fijada;
		}

		float acumulado =0;
		int linea = -1;
		for (int i = 0; i < lista_lineas.size(); i++) {
			Linea_afp linea_aux = (Linea_afp) lista_lineas.get(i);
			switch(direccion) {
				case 0:
					//Si la nueva linea aun no se a tratado, calcular nueva posicion y 
					//mover la posicion actual debido al cambio de lina y a la
					//justificacion.
					if (linea != linea_aux.num_linea) {
						linea = linea_aux.num_linea;
						// Separators accumulate, so line n sits at the sum of the first n + 1
						// separators from the cursor.
						acumulado = acumulado + separadores_lineas[linea_aux.num_linea];
						posicion_y = posicion_actual_y + acumulado;

						if (justificacion.equalsIgnoreCase("RIGHT")) {
							posicion_x = posicion_actual_x + anchura_maxima - anchura_lineas[linea];
						}
						else { //CENTER
							if (justificacion.equalsIgnoreCase("CENTER")) {
								posicion_x = posicion_actual_x + anchura_maxima / 2 - anchura_lineas[linea] / 2;
							}
							else
								posicion_x = posicion_actual_x;
						}
					} 
					// Fragments of one line follow each other: after each, the position moves by
					// its width along the text direction.
					procesar_textos(posicion_x,posicion_y,linea_aux.texto,linea_aux.fuente,direccion,linea_aux.subrayado,"rgb",0,0,0,0);
					posicion_x = posicion_x + linea_aux.anchura;
					break;
				// Lines step toward smaller x while text runs toward larger y; justification
				// offsets y the way it offsets x at 0 degrees.
				case 90://hacia la izquierda
					if (linea != linea_aux.num_linea) {
						linea = linea_aux.num_linea;
						acumulado = acumulado + separadores_lineas[linea_aux.num_linea];
						posicion_x = posicion_actual_x - acumulado;
					//aplicar justificacion
						if (justificacion.equalsIgnoreCase("RIGHT")) {
							posicion_y = posicion_actual_y + anchura_maxima - anchura_lineas[linea];
						}
						else { //CENTER
							if (justificacion.equalsIgnoreCase("CENTER")) {
								posicion_y = posicion_actual_y + anchura_maxima / 2 - anchura_lineas[linea] / 2;
							}
							else
								posicion_y = posicion_actual_y;
						}
					}
					procesar_textos(posicion_x,posicion_y,linea_aux.texto,linea_aux.fuente,direccion,linea_aux.subrayado,"rgb",0,0,0,0);
					posicion_y = posicion_y + linea_aux.anchura;
					break;
				// Lines move up in y and text runs toward smaller x, so RIGHT and CENTER subtract
				// from the cursor x.
				case 180:
					//Si la nueva linea aun no se a tratado, calcular nueva posicion y 
					//mover la posicion actual debido al cambio de lina y a la
					//justificacion.
					if (linea != linea_aux.num_linea) {
						linea = linea_aux.num_linea;
						acumulado = acumulado + separadores_lineas[linea_aux.num_linea];
						posicion_y = posicion_actual_y - acumulado;
						if (justificacion.equalsIgnoreCase("RIGHT")) {
							posicion_x = posicion_actual_x - anchura_maxima + anchura_lineas[linea];
						}
						else { //CENTER
							if (justificacion.equalsIgnoreCase("CENTER")) {
								posicion_x = posicion_actual_x - anchura_maxima / 2 + anchura_lineas[linea] / 2;
							}
							else
								posicion_x = posicion_actual_x;
						}
					}
					procesar_textos(posicion_x,posicion_y,linea_aux.texto,linea_aux.fuente,direccion,linea_aux.subrayado,"rgb",0,0,0,0);
					posicion_x = posicion_x - linea_aux.anchura;
					break;
				// Lines move toward larger x and text runs toward smaller y.
				case 270:
					if (linea != linea_aux.num_linea) {
						linea = linea_aux.num_linea;
						acumulado = acumulado + separadores_lineas[linea_aux.num_linea];
						posicion_x = posicion_actual_x + acumulado;
					//aplicar la justificacion
						if (justificacion.equalsIgnoreCase("RIGHT")) {
							posicion_y = posicion_actual_y - anchura_maxima + anchura_lineas[linea];
						}
						else { //CENTER
							if (justificacion.equalsIgnoreCase("CENTER")) {
								posicion_y = posicion_actual_y - anchura_maxima / 2 + anchura_lineas[linea] / 2;
							}
							else
								posicion_y = posicion_actual_y;
						}					
					}
					procesar_textos(posicion_x,posicion_y,linea_aux.texto,linea_aux.fuente,direccion,linea_aux.subrayado,"rgb",0,0,0,0);
					posicion_y = posicion_y - linea_aux.anchura;
					break;
			} //end switch
		} //end for
	} //end procesar_lista_lineas

	/**
	 * Renders the page format's printlines from the channel strings. Each printline that prints
	 * runs num_repeticiones + 1 times, stepping its base position by the line spacing, takes the
	 * matching string of its channel and draws every field attached to it, either literal text or
	 * a slice of that string.
	 */
	private void procesar_lista_printlines() throws Exception {

		float linesp = 0, x, y, x_aux, y_aux, x_linea, y_linea;
		int indice = 0;
		String dato = "";
		int direccion_printline = 0;

		for (int i = 0; i < lista_printlines.size(); i++) {

			Printline printline = (Printline) lista_printlines.get(i);
			if (printline.imprimir == true) {
				// Step between repetitions: the interlineado of the printline's font, else
				// factor_linesp.
				if (printline.fuente.length() > 0) {
					fuentes.buscar_nombre_afp(printline.fuente);
					linesp = fuentes.interlineado;
				}
				else
					linesp = factor_linesp;
				// REPEAT n is stored as n - 1, so this runs n times; without REPEAT it runs once.
				for (int j = 0; j < (printline.num_repeticiones + 1); j++) {
					// Repetition j steps by linesp × j: DOWN lowers x, BACK lowers y, UP raises x,
					// and any other direction raises y. ACROSS at y 100 with spacing 12 puts
					// repetition 2 at 124. Both repeat modes compute the same step.
					if (printline.repeat_field == true) {
						if (printline.direccion.equalsIgnoreCase("DOWN")) {
							x = printline.pos_x - linesp * j;
							y = printline.pos_y;
						}
						else {
							if (printline.direccion.equalsIgnoreCase("BACK")) {
								x = printline.pos_x;
								y = printline.pos_y - linesp * j;
							}
							else {
								if (printline.direccion.equalsIgnoreCase("UP")) {
									x = printline.pos_x + linesp * j;
									y = printline.pos_y;
								}
								else {
									x = printline.pos_x;
									y = printline.pos_y + linesp * j;
								}
							}
						}
					}
					else { //repeat_field == false
						if (printline.direccion.equalsIgnoreCase("DOWN")) {
							x = printline.pos_x - linesp * j;
							y = printline.pos_y;
						}
						else {
							if (printline.direccion.equalsIgnoreCase("BACK")) {
								x =printline.pos_x;
								y = printline.pos_y - linesp * j;
							}
							else {
								if (printline.direccion.equalsIgnoreCase("UP")) {
									x = printline.pos_x + linesp * j;
									y = printline.pos_y;
								}
								else {
									x = printline.pos_x;
									y = printline.pos_y + linesp * j;
								}
							}
						}
					}
					// Running position for fields that use CURRENT or NEXT, starting at the
					// repetition's base.
					x_linea = x;
					y_linea = y;
					//Saca la linea de datos al num_canal. Para ello buscarla con un indexOf
					indice = lista_num_canal.indexOf(new Integer(printline.num_canal));
					//Si indice es -1 (no existe dato canal), no seguir procesando este printline
					//(no procesar fields de este printline).
					if (indice == -1 || j >= num_cadenas_por_canal[printline.num_canal-1])
						break;
					dato = (String) lista_cadena_canal.get(indice + j);

					// Fields of a printline are contiguous in lista_fields, so the scan stops at
					// the first non-matching field after a match.
					boolean hay_field = false;
					for (int k = 0; k < lista_fields.size(); k++) {
						Field field = (Field) lista_fields.get(k);
	
						if (field.indice_printline == i) {
							String fuente_field = "";
							// Font of the field, else of the printline; with neither the page
							// format is rejected with error 4.
							if (field.fuente.length() > 0) {
								fuente_field = field.fuente;
								fuentes.buscar_nombre_afp(fuente_field);
							}
							else {
								if (printline.fuente.length() > 0) {
									fuente_field = printline.fuente;
									fuentes.buscar_nombre_afp(fuente_field);
								}
								else {
									codigo_error = 4;
									throw new User_exception("PAGEFORMAT CORRUPTO (NO ESPECIFICADA FUENTE EN PRINTLINE)");
								}
							}
	
							String texto = "";
							// Literal TEXT wins over the channel data. Otherwise the 1-based START
							// and LENGTH cut the string, clipped at its end: a 10-character string
							// with start 8 and length 5 yields characters 8 to 10. A start past
							// the end yields empty text.
							if (field.texto.length() > 0)
								texto = field.texto;
							else {
								if (dato.length() >= field.start) {
									int longitud = field.length;
									if (dato.length() - field.start + 1 < longitud)
										longitud = dato.length() - field.start + 1;
									texto = dato.substring(field.start - 1, field.start + longitud - 1); 
								}
							}

							// Field direction becomes a text rotation: DOWN 90, BACK 180, UP 270,
							// ACROSS or anything else 0; only that last case uses CURRENT and
							// NEXT.
							if (field.direccion.equalsIgnoreCase("DOWN")) {
								x_aux = x + field.pos_x;
								y_aux = y + field.pos_y;
								direccion_printline = 90;
							}
							else {
								if (field.direccion.equalsIgnoreCase("BACK")) {
									x_aux = x + field.pos_x;
									y_aux = y + field.pos_y;
									direccion_printline = 180;
								}
								else {
									if (field.direccion.equalsIgnoreCase("UP")) {
										x_aux = x + field.pos_x;
										y_aux = y + field.pos_y;
										direccion_printline = 270;
									}
									else { 
										// CURRENT x continues where the previous field of this
										// repetition ended; otherwise the field offset is added to
										// the base. NEXT moves the running y down by factor_linesp
										// and uses it.
										if (field.current_x == true)
											x_aux = x_linea;
										else
											x_aux = x + field.pos_x;
										if (field.next == true) {
											y_linea = y_linea + factor_linesp;
											y_aux = y_linea;
										}
										else 
											if (field.current_y == true)
												y_aux = y_linea;
											else
												y_aux = y + field.pos_y;
										direccion_printline = 0;
										// The running x moves past this field's text, so a
										// following CURRENT field is placed right after it.
										x_linea = x_aux + fuentes.calculo_longitud_afp(texto, fuente_field);
										y_linea = y_aux;
									}
								}
							}

							procesar_textos( x_aux, y_aux, texto, fuente_field, direccion_printline, "false", "rgb", 0, 0, 0, 0);
							hay_field = true;
						}
						else {
							//Ya se ha procesado el ultimo field del printline
							if (hay_field == true) { 
								break;
							}
						}
					} //end for
				} //end for del size del printline
			} //end if de cada printline.
		} //end for de los printlines		
	} //end procesar_lista_printlines


	/**
	 * Turns a string into Texto primitives starting at posicion_x, posicion_y and running at angle
	 * direccion in degrees. With underline "false", each word becomes its own Texto and runs of
	 * spaces only advance the position; any other value puts the whole string in one Texto. Widths
	 * come from the AFP metrics, and every Texto gets a horizontal scale matching its PDF width to
	 * that. fill1 to fill4 are the components of espacio_color_fill.
	 */
	private void procesar_textos(float posicion_x, float posicion_y, String cadena, String fuente,
					 float direccion, String underline, String espacio_color_fill, float fill1,
					 float fill2, float fill3, float fill4) throws Exception {

		int longitud_cadena = cadena.length();
		// Layout y grows downward, so it is negated for the primitives.
		float x = posicion_x, y = -1 * posicion_y;
		float longitud_pdf, longitud_afp;
		int indice = 0, indice_palabra_inicio;
		boolean hay_espacio = false, hay_palabra = false;
		// Advancing by a width w moves x by w·cos a and y by -w·sin a: at 90 degrees x stays and y
		// drops by w.
		double ang = Math.PI * direccion / 180;

		//Si hay que subrayar, la cadena se pinta entera. En otro caso,
		//procesar la cadena caracter a caracter detectando palabras y grupos de espacios.
		if (underline.equalsIgnoreCase("false")) {
			// Each pass consumes either a run of spaces or a run of other characters; an empty
			// string adds nothing here.
			while (indice < longitud_cadena) {
				indice_palabra_inicio = indice;
				//Recorrer espacios consecutivos.
				while (cadena.charAt(indice) == ' ') {
					hay_espacio = true;
					indice++;
					//Si se ha llegado a la ultima posicion, salir del bucle del espacio.
					if (indice == longitud_cadena)
						break;
				} 

				// A run of spaces only moves the position, by its width in the string's font.
				if (hay_espacio) {
					//Incrementar la posicion con la longitud de los espacios
					//(con la fuente correspondiente) en la direccion apropiada.
					longitud_afp = fuentes.calculo_longitud_afp(cadena.substring(indice_palabra_inicio, indice), fuente);

					x += Math.cos(ang) * longitud_afp;
					y -= Math.sin(ang) * longitud_afp;

					hay_espacio = false;
				} 
				else {
					//Recorrer caracteres diferentes del espacio.
					while (cadena.charAt(indice) != ' ') {
						hay_palabra = true;
						indice++;
						//Si se ha llegado a la ultima posicion, salir del bucle de la palabra.
						if (indice == longitud_cadena)
							break;
					}
					if (hay_palabra) {
						//Crear un objeto texto con la palabra, anadirlo al entrada_pintador
						//y incrementar la posicion con la longitud de la palabra (con la fuente
						//correspondiente) en la direccion apropiada

						Texto texto = new Texto();
						texto.posicion_x = x;
						texto.posicion_y = y;
						texto.rotacion = 0;
						// Rotation is stored as 360 minus the direction, so 90 becomes 270, while
						// 0 stays 0.
						if (direccion > 0)
							texto.rotacion = 360 - direccion;
						else
							texto.rotacion = 0;
						texto.underline = underline;
						texto.espacio_color_fill = espacio_color_fill;
						texto.fill1 = fill1;
						texto.fill2 = fill2;
						texto.fill3 = fill3;
						texto.fill4 = fill4;
						texto.cadena = cadena.substring(indice_palabra_inicio, indice);
						// After measuring with the AFP metrics, tamano_pdf and nombre_pdf are read
						// from fuentes, which are expected to describe fuente at that point.
						longitud_afp = fuentes.calculo_longitud_afp(texto.cadena, fuente);
						texto.tamano_pdf = fuentes.tamano_pdf;
						texto.nombre_pdf = fuentes.nombre_pdf;
						longitud_pdf = pintador.calculo_longitud_pdf(texto.cadena, texto.tamano_pdf, texto.nombre_pdf);
						// Horizontal scale in percent: an AFP width of 50 against a PDF width of
						// 40 gives 125, stretching the PDF text to the AFP width.
						texto.escala = (longitud_afp / longitud_pdf) * 100;
						entrada_pintador.add_texto(texto);
						x += Math.cos(ang) * longitud_afp;
						y -= Math.sin(ang) * longitud_afp;
						hay_palabra = false;
					}
				}
			}
		}
		else { //hay que subrayar (underline)
			// Underlined text is kept in one piece, spaces included.
			Texto texto = new Texto();
			texto.posicion_x = x;
			texto.posicion_y = y;
			texto.rotacion = 0;
			if (direccion > 0)
				texto.rotacion = 360 - direccion;
			else
				texto.rotacion = 0;

			texto.underline = underline;
			texto.espacio_color_fill = espacio_color_fill;
			texto.fill1 = fill1;
			texto.fill2 = fill2;
			texto.fill3 = fill3;
			texto.fill4 = fill4; 
			texto.cadena = cadena;
			longitud_afp = fuentes.calculo_longitud_afp(texto.cadena, fuente);
			texto.tamano_pdf = fuentes.tamano_pdf;
			texto.nombre_pdf = fuentes.nombre_pdf;
			longitud_pdf = pintador.calculo_longitud_pdf(texto.cadena, texto.tamano_pdf, texto.nombre_pdf);
			texto.escala = (longitud_afp / longitud_pdf) * 100;
			entrada_pintador.add_texto(texto);
			x += Math.cos(ang) * longitud_afp;
			y -= Math.sin(ang) * longitud_afp;
		}
	}

	/**
	 * Stores the input map and the values read from it, and starts the response timer. unidades is
	 * trimmed and impresora unboxed, so both keys must be present. Folder values are later
	 * concatenated with names without adding separators. path_absoluto and the other static paths
	 * are shared by every instance.
	 */
	public void setEntrada(HashMap entrada) throws Exception {

		//Iniciar atributos
		tiempo = new Date();
		inicio = tiempo.getTime();
		this.entrada = entrada;
		pagina = (ArrayList) this.entrada.get("pagina");
		aplicacion = (String) this.entrada.get("aplicacion");
		path_absoluto = (String) this.entrada.get("path_absoluto");
		tipo_documento = (String) this.entrada.get("tipo_documento");
		path_fichero_overlay = (String) this.entrada.get("path_fichero_overlay");
		path_imagenes_overlay = (String) this.entrada.get("path_imagenes_overlay");
		path_fichero_pageformat = (String) this.entrada.get("path_fichero_pageformat");
		path_fichero_canal = (String) this.entrada.get("path_fichero_canal");
		path_fichero_fuentes = (String) this.entrada.get("path_fichero_fuentes");
		path_fichero_metricas = (String) this.entrada.get("path_fichero_metricas");
		path_imagen = (String) this.entrada.get("path_imagen");		
		tipo_imagen_overlay = (String) this.entrada.get("tipo_imagen_overlay");		
		path_fichero_imagen = (String) this.entrada.get("path_fichero_imagen");
		path_fichero_dato = (String) this.entrada.get("path_fichero_dato");		
		unidades = ((String) this.entrada.get("unidades")).trim();	

		impresora = ((Float) this.entrada.get("impresora")).floatValue();
	}

        /**
         * Adds the free texts of a page, each either a fixed-width record from a data file or an
         * entry given in the input map, to a new collector registered with the painter. Positions
         * are converted with their own units, and colors arrive as percentages and become RGB
         * components from 0 to 1.
         */
        private void tratar_dato(ArrayList datos) throws Exception
        {
                entrada_pintador = new Entrada_pintador();
                
                float offset_x=0;
                float offset_y=0;
                float traslacion_x=0;
                float traslacion_y=tam_papel_y;
        
                float rotacion=0;
                float escala_x=1;
                float escala_y=1;
                
                // Identity transform apart from a translation by the page height; every y stored
                // below is negated.
                entrada_pintador.offset_x=offset_x;
                entrada_pintador.offset_y=offset_y;
                
                entrada_pintador.traslacion_x=traslacion_x;
                entrada_pintador.traslacion_y=traslacion_y;
                
                entrada_pintador.rotacion=rotacion;
                
                entrada_pintador.escala_x=escala_x;
                entrada_pintador.escala_y=escala_y;
                
                for(int i=0;i<datos.size();i++)
                {
                        HashMap map = (HashMap)datos.get(i);

                        // From a file: the trimmed fichero_dato plus .TXT under the data folder,
                        // keeping the records that match clave_dato. A missing file is fatal here
                        // with error 5, unlike a missing channel file.
                        if (((Integer)map.get("dato_en_entrada")).intValue()==0)
                        {
                                String path_fichero_completa = ruta_en_carpeta(path_absoluto+this.path_fichero_dato,(((String)map.get("fichero_dato")).trim())+".TXT");
                                ArrayList lista_registros;
                                try
                                {
                                 lista_registros = this.fichero.registros_fichero_por_clave(path_fichero_completa, ((String)map.get("clave_dato")).trim());
                                }
                                catch(FileNotFoundException e)
                                {
                                        codigo_error=5;
                                        throw new User_exception("FICHERO NO ENCONTRADO ("+path_fichero_completa+")");
                                }
                                for (int j=0;j<lista_registros.size();j++)
                                {
                                        String str = (String)lista_registros.get(j);
                                        String fuente_texto;
                                        // Fixed columns: 0-5 and 5-7 hold the integer and decimal
                                        // digits of x, 7-12 and 12-14 those of y, 14-18 the unit,
                                        // 18-22 the rotation, 22-34 three 4-digit color
                                        // percentages, 34-54 the font and 54 onward the text.
                                        // "00012" and "50" make 12.50; a color "0050" becomes 0.5.
                                        fuente_texto = str.substring(34,54).trim();
                                        String unidades = str.substring(14,18).trim();
                                        float pos_x = this.obtener_medida_pdf(new Float(str.substring(0,5)+"."+str.substring(5,7)).floatValue(),unidades,"");
                                        float pos_y = this.obtener_medida_pdf(new Float(str.substring(7,12)+"."+str.substring(12,14)).floatValue(),unidades,"");
                                        String texto = str.substring(54,str.length());
                                        Integer rotacion_texto = new Integer(str.substring(18,22));
                                        float color_red = new Integer(str.substring(22,26)).intValue()/100.0F;
                                        float color_green = new Integer(str.substring(26,30)).intValue()/100.0F;
                                        float color_blue = new Integer(str.substring(30,34)).intValue()/100.0F;
                                        procesar_textos(pos_x,pos_y,texto,fuente_texto,rotacion_texto.intValue(),"false","rgb",color_red,color_green,color_blue,0.0F);
                                }
                        }
                        else if (((Integer)map.get("dato_en_entrada")).intValue()==1)
                        {
                                // From the input map: the same data as separate keys, with colors
                                // as integer percentages.
                                String fuente = ((String)map.get("fuente")).trim();
                                String unidades = ((String)map.get("unidades")).trim();
                                String texto = (String)map.get("texto");

                                float pos_x = this.obtener_medida_pdf(((Float)map.get("posicion_x")).floatValue(),unidades,"");
                                float pos_y = this.obtener_medida_pdf(((Float)map.get("posicion_y")).floatValue(),unidades,"");
                                        
                                int rotacion_texto = ((Integer)map.get("rotacion")).intValue();
                                int color_red = ((Integer)map.get("color_red")).intValue();
                                float color_f_red = color_red/100.0F;
                                int color_green = ((Integer)map.get("color_green")).intValue();
                                float color_f_green = color_green/100.0F;
                                int color_blue = ((Integer)map.get("color_blue")).intValue();
                                float color_f_blue = color_blue/100.0F;
                                procesar_textos(pos_x,pos_y,texto,fuente,rotacion_texto,"false","rgb",color_f_red,color_f_green,color_f_blue,0.0F);
                        }
                }
                // Data texts are registered with -1 as second argument, like overlays and page
                // formats.
                pintador.add_entrada_pintador(entrada_pintador,-1);
        }

        /**
         * Adds the logo images of a page, each either a fixed-width record from an image record
         * file or an entry given in the input map, to a new collector. Each image is also
         * announced to the painter with its type and path.
         */
        private void tratar_logotipo(ArrayList datos) throws Exception
        {
                
                entrada_pintador = new Entrada_pintador();
                
                float offset_x=0;
                float offset_y=0;
                float traslacion_x=0;
                float traslacion_y=tam_papel_y;
        
                float rotacion=0;
                float escala_x=1;
                float escala_y=1;
                
                entrada_pintador.offset_x=offset_x;
                entrada_pintador.offset_y=offset_y;
                
                entrada_pintador.traslacion_x=traslacion_x;
                entrada_pintador.traslacion_y=traslacion_y;
                
                entrada_pintador.rotacion=rotacion;
                
                entrada_pintador.escala_x=escala_x;
                entrada_pintador.escala_y=escala_y;
                
                for(int i=0;i<datos.size();i++)
                {
                        HashMap map = (HashMap)datos.get(i);

                        if (((Integer)map.get("dato_en_entrada")).intValue()==0)
                        {
                                // The record file must lie in the logo record folder; otherwise,
                                // or if missing, error 5 stops the build.
                                String path_fichero_completa = ruta_en_carpeta(path_absoluto+this.path_fichero_imagen,(((String)map.get("fichero_imagen")).trim())+".TXT");
                                ArrayList lista_registros;
                                try
                                {
                                 lista_registros = this.fichero.registros_fichero_por_clave(path_fichero_completa, ((String)map.get("clave_imagen")).trim());
                                }
                                catch(FileNotFoundException e)
                                {
                                        codigo_error=5;
                                        throw new User_exception("FICHERO NO ENCONTRADO ("+path_fichero_completa+")");
                                }
                                for (int j=0;j<lista_registros.size();j++)
                                {
                                        String str = (String)lista_registros.get(j);
                                        Imagen imagen_actual = new Imagen();
                                        // Fixed columns: 20-40 the image name and 66-71 its type,
                                        // used as file extension; 40-47 and 47-54 x and y as five
                                        // integer and two decimal digits; 54-58 the unit; 58-62
                                        // the scale percent, so "0150" gives 1.5; 62-66 the
                                        // rotation.
                                        imagen_actual.path_fichero_imagen = ruta_en_carpeta(path_absoluto+this.path_imagen,str.substring(20,40).trim()+"."+str.substring(66,71).trim());
                                        String unidades = str.substring(54,58).trim();
                                        imagen_actual.pos_x = this.obtener_medida_pdf(new Float(str.substring(40,45)+"."+str.substring(45,47)).floatValue(),unidades,"");
                                        // y is negated, as for every primitive.
                                        imagen_actual.pos_y = -1.0F*this.obtener_medida_pdf(new Float(str.substring(47,52)+"."+str.substring(52,54)).floatValue(),unidades,"");
                                        imagen_actual.escala = new Integer(str.substring(58,62)).intValue()/100.0F;
                                        imagen_actual.rotacion = new Integer(str.substring(62,66)).intValue();
                                        
                                        entrada_pintador.add_imagen(imagen_actual);
                            
                                        // The painter keeps its own list of image types and paths
                                        // besides the Imagen added to the collector.
                                        this.pintador.add_imagen_a_lista(str.substring(66,71).trim(),imagen_actual.path_fichero_imagen);
                                }
                        }
                        else if (((Integer)map.get("dato_en_entrada")).intValue()==1)
                        {
                                Imagen imagen_actual = new Imagen();
                                imagen_actual.path_fichero_imagen = ruta_en_carpeta(path_absoluto+this.path_imagen,((String)map.get("nombre_imagen")).trim()+"."+((String)map.get("tipo_imagen")).trim());
                                String unidades = ((String)map.get("unidades")).trim();
                                imagen_actual.pos_x = this.obtener_medida_pdf(((Float)map.get("posicion_x")).floatValue(),unidades,"");
                                imagen_actual.pos_y = -1.0F*this.obtener_medida_pdf(((Float)map.get("posicion_y")).floatValue(),unidades,"");
                                imagen_actual.rotacion = ((Integer)map.get("rotacion")).intValue();
                                imagen_actual.escala = ((Integer)map.get("escala")).intValue()/100.0F;

                                entrada_pintador.add_imagen(imagen_actual);

                                this.pintador.add_imagen_a_lista(((String)map.get("tipo_imagen")).trim(),imagen_actual.path_fichero_imagen);
                        }
                }
                // Logos are registered with 0 as second argument, while data texts, page formats
                // and overlays use -1.
                this.pintador.add_entrada_pintador(entrada_pintador,0);
        }
        
        /**
         * Interprets one overlay file. Per-overlay state is reset, the file's command lines are
         * read, and each is dispatched by its first word to a handler that reads the rest from the
         * same tokenizer; commands not listed are ignored. The resulting collector is registered
         * with the painter at the end.
         */
        private void tratar_overlay(String overlay_description_name) throws Exception
        {
        tam_overlay_x = 0;
        tam_overlay_y = 0;
        // Unit-less values convert to 0 until a SETUNITS command sets these factors.
        this.factor_conversion_x=0;
        this.factor_conversion_y=0;
        this.factor_linesp = 0;
        // Default corner radius of 20 pels, 6 points at 240 pels per inch.
        this.factor_radio_esquinas = obtener_medida_pdf(20.0,"PEL","");
        this.factor_textmargin = 0;
        this.factor_positioning = 0;
        this.factor_rotacion=0;
        
        posicion_actual_x = 0;
        posicion_actual_y = 0;
        
        fuentes_overlay = new Fuentes_alias_libreria();
        
        segments_overlay = new Segments_overlay();
        
        entrada_pintador = new Entrada_pintador();
        
        this.defines_overlay = new Defines_overlay();

        // The overlay file must lie in the overlay folder, or error 5 stops the build.
        String path_fichero_completa = ruta_en_carpeta(path_absoluto+this.path_fichero_overlay,overlay_description_name+".TXT");
        ArrayList lista_registros = this.fichero.leer_overlay(path_fichero_completa);
        for (int i=0;i<lista_registros.size();i++)
        {
            this.cadena_comando_overlay = (String)lista_registros.get(i);
            
        Tokenizer tokenizer = new Tokenizer(this.cadena_comando_overlay);
        
        // The first token names the command, upper-cased before matching.
        tokenizer.nextToken();
        String comando = tokenizer.sval.toUpperCase();
        
        if (comando.equals("OVERLAY"))
        {
             this.tratar_overlay_overlay(tokenizer);  
        }
        else if (comando.equals("SETUNITS"))
        {
             this.tratar_overlay_setunits(tokenizer);              
        }
        else if (comando.equals("ORIENT"))
        {
             this.tratar_overlay_orient(tokenizer);              
        }
        else if (comando.equals("FONT"))
        {
             this.tratar_overlay_font(tokenizer);              
        }
        else if (comando.equals("SEGMENT"))
        {
             this.tratar_overlay_segment(tokenizer);              
        }
        else if (comando.equals("POSITION"))
        {
             this.tratar_overlay_position(tokenizer);  
        }
        else if (comando.equals("SETTEXT"))
        {
             this.tratar_overlay_settext(tokenizer);  
        }
        else if (comando.equals("DRAWRULE"))
        {
             this.tratar_overlay_drawrule(tokenizer);
        }
        else if (comando.equals("DRAWBOX"))
        {
             this.tratar_overlay_drawbox(tokenizer);
        }
        else if (comando.equals("PLACE"))
        {
             this.tratar_overlay_place(tokenizer);
        }
        else if (comando.equals("DEFINE"))
        {
             this.tratar_overlay_define(tokenizer);
        }
        else if (comando.equals("ENDDEF"))
        {
             this.tratar_overlay_enddef(tokenizer);
        }
        }
        // A DEFINE group still open at the end would leave its own collector here, and that is the
        // one registered.
        if (this.entrada_pintador!=null)
        pintador.add_entrada_pintador(entrada_pintador,-1);
        }
        
        /**
         * Handles DEFINE name followed by COLOR, OBJECT, PATTERN or anything else. COLOR and
         * OBJECT definitions are ignored. PATTERN stores a run-length description with its row
         * count and widest row. Any other word starts a group: drawing goes into a new collector
         * until ENDDEF.
         */
        private void tratar_overlay_define(Tokenizer tokenizer) throws Exception
        {
                       tokenizer.nextToken();
                       String nombre_define = tokenizer.sval;
                       tokenizer.nextToken();
                       
                       if (tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("COLOR"))
                       {
                                return;
                       }
                       else if (tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("OBJECT"))
                       {
                                return;
                       }
                       else if (tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("PATTERN"))
                       {
                                tokenizer.nextToken();
                                String encoded_pels = "";
                                // PELS patterns give each row as 0 and 1 digits inside
                                // parentheses. They become run lengths alternating zeros and ones,
                                // always starting with a zero run, so a row beginning with 1
                                // starts with 0: "(0011101)" becomes "( 2 3 1 1 )", one row 7
                                // wide.
                                if (tokenizer.ttype == StreamTokenizer.TT_WORD && (tokenizer.sval.equalsIgnoreCase("PELS")||tokenizer.sval.equalsIgnoreCase("PEL")))
                                {
                                        String str = new String(this.cadena_comando_overlay).toUpperCase();
                                        // The digits are taken from the raw command text after the
                                        // first "PELS".
                                        int indice_comienzo_encoded = str.indexOf("PELS")+4;
                                        str = str.substring(indice_comienzo_encoded,str.length());
                                        int suma_0 = 0;
                                        int suma_1 = 0;
                                        int num_segments = 0;
                                        int segments_size = 0;
                                        int segments_size_max = 0;
                                        boolean suma_0_o_1 = true;
                                        for (int i=0;i<str.length();i++)
                                        {
                                                if (str.charAt(i)=='(')
                                                {
                                                       encoded_pels = encoded_pels + " " + "(" + " ";
                                                       suma_0_o_1 = true;
                                                       num_segments++;
                                                       segments_size=0;
                                                }
                                                else if (str.charAt(i)==')')
                                                {
                                                       // Closing a row emits the run still open and records
                                                       // the widest row so far.
                                                       if (segments_size>segments_size_max)
                                                               segments_size_max = segments_size;
                                                       if (suma_0_o_1)
                                                       {
                                                            encoded_pels = encoded_pels + " " + suma_0 ;
                                                            suma_0 = 0;
                                                       }
                                                       else
                                                       {
                                                            encoded_pels = encoded_pels + " " + suma_1 ;
                                                            suma_1 = 0;
                                                       }
                                                       encoded_pels = encoded_pels + " " + ")" + " ";
                                                }
                                                else if (str.charAt(i)=='0')
                                                {
                                                       if (!suma_0_o_1)
                                                       {
                                                               encoded_pels = encoded_pels + " " + suma_1 ;
                                                               suma_1 = 0;
                                                               suma_0_o_1 = true;
                                                       }
                                                       segments_size++;
                                                       suma_0++;
                                                }
                                                else if (str.charAt(i)=='1')
                                                {
                                                       if (suma_0_o_1)
                                                       {
                                                               encoded_pels = encoded_pels + " " + suma_0 ;
                                                               suma_0 = 0;
                                                               suma_0_o_1 = false;
                                                       }
                                                       segments_size++;
                                                       suma_1++;
                                                }
                                        }
                                        this.defines_overlay.add_pattern(nombre_define,encoded_pels, num_segments, segments_size_max);
                                }
                                else if (tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("ENCODED"))
                                {
                                        // ENCODED patterns are already run lengths; parentheses
                                        // are spaced out so they split as tokens, and a row's
                                        // width is the sum of its numbers, so "(2 3 1 1)" is 7
                                        // wide.
                                        String str = new String(this.cadena_comando_overlay).toUpperCase();
                                        int indice_comienzo_encoded = str.indexOf("ENCODED")+7;
                                        str = str.substring(indice_comienzo_encoded,str.length());
                                        for (int i=0;i<str.length();i++)
                                        {
                                                if (str.charAt(i)=='(')
                                                {
                                                        encoded_pels = encoded_pels + " " +"(" + " ";
                                                }
                                                else if (str.charAt(i)==')')
                                                {
                                                        encoded_pels = encoded_pels + " " + ")" + " ";
                                                }
                                                else
                                                {
                                                        encoded_pels = encoded_pels + str.charAt(i);
                                                }
                                        }
                                        StringTokenizer st_segments = new StringTokenizer(encoded_pels," ");
                                        int num_segments = 0;
                                        int segments_size = 0;
                                        int segments_size_max = 0;
                                        while(st_segments.hasMoreTokens())
                                        {
                                                String string = st_segments.nextToken();
                                                if (string.equals("("))
                                                {
                                                        num_segments++;
                                                        segments_size=0;
                                                        continue;
                                                }
                                                else if (string.equals(")"))
                                                {
                                                        if (segments_size>segments_size_max)
                                                                segments_size_max = segments_size;
                                                        continue;
                                                }
                                                segments_size=segments_size+new Integer(string).intValue();
                                        }
                                        this.defines_overlay.add_pattern(nombre_define,encoded_pels, num_segments, segments_size_max);
                                }
                       }
                       else
                       {
                          // comienzo de un grupo: se guarda el estado actual para restaurarlo al terminar
                          this.entrada_pintador_copia = this.entrada_pintador;
                          // The group's collector starts with the enclosing transform, and the
                          // factors are saved so ENDDEF can put them back.
                          this.nombre_grupo = nombre_define;
                          this.entrada_pintador=new Entrada_pintador();
                          this.entrada_pintador.traslacion_x = this.entrada_pintador_copia.traslacion_x; 
                          this.entrada_pintador.traslacion_y = this.entrada_pintador_copia.traslacion_y;
                              this.entrada_pintador.rotacion = this.entrada_pintador_copia.rotacion;
                              this.entrada_pintador.escala_x = this.entrada_pintador_copia.escala_x;
                              this.entrada_pintador.escala_y = this.entrada_pintador_copia.escala_y;
                              this.factor_conversion_x_copia = this.factor_conversion_x;
                              this.factor_conversion_y_copia = this.factor_conversion_y;
                              this.factor_linesp_copia = this.factor_linesp;
                              this.factor_radio_esquinas_copia = this.factor_radio_esquinas;
                              this.factor_textmargin_copia = this.factor_textmargin;
                              this.factor_positioning_copia = this.factor_positioning;

                       }
        }

        /**
         * Returns carpeta + nombre after checking that, once resolved, it stays inside the folder
         * carpeta denotes; otherwise error 5 is set and the exception reads as a missing file. The
         * returned path is the unresolved concatenation. As in ruta_dentro_de, carpeta + "x" gives
         * the folder whether carpeta ends with a separator or with a name prefix.
         */
        private String ruta_en_carpeta(String carpeta, String nombre) throws Exception
        {
                String ruta = carpeta + nombre;
                File base = new File(carpeta + "x").getAbsoluteFile().getParentFile().getCanonicalFile();
                File destino = new File(ruta).getAbsoluteFile().getCanonicalFile();
                String prefijo = base.getPath();
                // The trailing separator keeps a sibling folder whose name starts the same from
                // passing the test.
                if (!prefijo.endsWith(File.separator))
                        prefijo = prefijo + File.separator;
                if (!destino.getPath().startsWith(prefijo))
                {
                        codigo_error=5;
                        throw new User_exception("FICHERO NO ENCONTRADO ("+ruta+")");
                }
                return ruta;
        }

	//Interpreta el comando DRAWBOX de un overlay: lee las cajas, su formato y sus textos
	//y las genera con procesar_lista_cajas
	private void tratar_overlay_drawbox(Tokenizer tknzr) throws Exception
	{
		// Boxes are numbered from 1 in the order added: the main box first, then REPEAT and
		// LOCATION boxes; SHADE BOX n and text BOX n use index n - 1. The command is read in this
		// order: width, height, pen, line style, BCOLOR, ROUNDED, DIAGONAL, REPEAT, SHADE or
		// COLOR, then text blocks until the end.
		ArrayList<Caja_afp> lista_de_cajas_afp=new ArrayList<Caja_afp>();
		ArrayList<Texto_caja> lista_de_textos_caja=new ArrayList<Texto_caja>();
		//Variables de la caja principal(0)
		float a_x;
		float a_y;
		float ancho;
		float altura;
		float grosor_linea;
		float segmento_trazo;
		float segmento_espacio;
		boolean esquinas_redondeadas[]={false,false,false,false};
		String tipo_diagonal="NODIAGONALES";
		String fuente_defecto="";
		String alineacion_vertical="CENTER";
		String alineacion_horizontal="CENTER";
		String alineacion_horizontal_flag="";
		float interlineado = -1;
		
		//Obtenemos los datos de la cara del frente
		tknzr.nextToken();
		// Width and height accept only IN, MM, PELS or PEL; any other token is left unread and the
		// value uses the SETUNITS factor of its axis.
		double ancho_medido=tknzr.nval;

		tknzr.nextToken();
		float ancho_pdf;
		if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("IN") || tknzr.sval.equalsIgnoreCase("MM") || tknzr.sval.equalsIgnoreCase("PELS") ||tknzr.sval.equalsIgnoreCase("PEL")))
		{
			ancho_pdf=obtener_medida_pdf(ancho_medido,tknzr.sval,"");
			tknzr.nextToken();
		}else
			ancho_pdf=obtener_medida_pdf(ancho_medido,"","X");
			
		// The height is the token now current, after the width and its optional unit.
		double alto_medido=tknzr.nval;
			
		tknzr.nextToken();
		float alto_pdf=0;
		if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("IN") || tknzr.sval.equalsIgnoreCase("MM") || tknzr.sval.equalsIgnoreCase("PELS") ||tknzr.sval.equalsIgnoreCase("PEL")))
		{
			alto_pdf=obtener_medida_pdf(alto_medido,tknzr.sval,"");
			tknzr.nextToken();
		}else
			alto_pdf=obtener_medida_pdf(alto_medido,"","Y");
		
		// The main box starts at the overlay cursor.
		a_x=posicion_actual_x;
		a_y=posicion_actual_y;
		ancho=ancho_pdf;
		altura=alto_pdf;
		//Salvamos la cara de la caja 0 (principal) en el array de caras
		Caja_afp caja_0=new Caja_afp();
		caja_0.origen_x=a_x;
		caja_0.origen_y=a_y;
		caja_0.ancho=ancho;
		caja_0.alto=altura;
		lista_de_cajas_afp.add(caja_0);
		
		//Ahora sacamos el grosor de la linea,pen thickness
		if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("MEDIUM"))
		{
			// Pen widths in pels: LIGHT 2, MEDIUM 4, BOLD 6, or a given number; without any, 4. At
			// 240 pels per inch MEDIUM is 1.2 points.
			grosor_linea=obtener_medida_pdf(4, "PEL", "");
			tknzr.nextToken();
		}
		else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("LIGHT"))
		{
			grosor_linea=obtener_medida_pdf(2, "PEL", "");
			tknzr.nextToken();
		}
		else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("BOLD"))
		{
			grosor_linea=obtener_medida_pdf(6, "PEL", "");
			tknzr.nextToken();
		}
		else if(tknzr.ttype==StreamTokenizer.TT_NUMBER)
		{
			grosor_linea=obtener_medida_pdf(tknzr.nval, "PEL", "");
			tknzr.nextToken();
		}
		else
		{
			grosor_linea=obtener_medida_pdf(4, "PEL", "");
		}
		
		//Ahora sacamos el estilo y tamaño de la linea
		if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("SOLID"))
		{
			// Dash pattern as ink and gap lengths: SOLID and the default 0 and 0, DASHED 2 and 2,
			// DOTTED 0.5 and 2.
			segmento_trazo=0;
			segmento_espacio=0;
			tknzr.nextToken();
		}else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("DASHED"))
		{
			segmento_trazo=2;
			segmento_espacio=2;
			tknzr.nextToken();
		}else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("DOTTED"))
		{
			segmento_trazo=(float)0.5;
			segmento_espacio=2;
			tknzr.nextToken();
		}
		else
		{
			segmento_trazo=0;
			segmento_espacio=0;
		}
		
		
		//Ahora sacamos el color del fondo de la caja
		if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("BCOLOR"))
		{
			//El color de fondo se salta y se ignora
			tknzr.nextToken();
			// Steps past BCOLOR and the color after it.
			tknzr.nextToken();
		}
		
		//Ahora sacamos las esquinas
		if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("ROUNDED"))
		{
			// ROUNDED takes ALL or any mix of corner names; with none of them every corner is
			// rounded. The array order is top-left, top-right, bottom-right, bottom-left.
			tknzr.nextToken();
			boolean salir=false;
			boolean si_se_especifica_alguna=false;
			while(!salir)
			{
				if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("ALL"))
				{
					esquinas_redondeadas[0]=true;
					esquinas_redondeadas[1]=true;
					esquinas_redondeadas[2]=true;
					esquinas_redondeadas[3]=true;
					tknzr.nextToken();
					salir=true;
				}
				else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("TOPLEFT"))
				{
					esquinas_redondeadas[0]=true;
					tknzr.nextToken();
					si_se_especifica_alguna=true;
				}
				else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("TOPRIGHT"))
				{
					esquinas_redondeadas[1]=true;
					tknzr.nextToken();
					si_se_especifica_alguna=true;
				}
				else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("BOTTOMRIGHT"))
				{
					esquinas_redondeadas[2]=true;
					tknzr.nextToken();
					si_se_especifica_alguna=true;
				}
				else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("BOTTOMLEFT"))
				{
					esquinas_redondeadas[3]=true;
					tknzr.nextToken();
					si_se_especifica_alguna=true;
				}
				else
				{
					if(!si_se_especifica_alguna)
					{
						//Sin ninguna esquina concreta ni ALL se redondean todas las esquinas
						esquinas_redondeadas[0]=true;
						esquinas_redondeadas[1]=true;
						esquinas_redondeadas[2]=true;
						esquinas_redondeadas[3]=true;
					}
					salir=true;
				}
			}
		}
				
		//Ahora miramos si hay diagonal
		if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("DIAGONAL"))
		{
			// DIAGONAL without LEFT, RIGHT or BOTH leaves no diagonal.
			tknzr.nextToken();
			if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("LEFT"))
			{
				tipo_diagonal="LEFT";
				tknzr.nextToken();
			}
			else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("RIGHT"))
			{
				tipo_diagonal="RIGHT";
				tknzr.nextToken();
			}
			else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("BOTH"))
			{
				tipo_diagonal="BOTH";
				tknzr.nextToken();
			}
		}

		//Ahora miramos si hay repeat, hay que crear otras cajas de las mismas dimensiones
		//para dibujar luego en ellas su texto
		if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("REPEAT"))
		{
			//Tras un LOCATION solo se siguen leyendo otros LOCATION o un DOWN
			boolean salir_cajas=false;
			// REPEAT forms: ACROSS n [SPACED s], DOWN n [SPACED s] or LOCATION x y entries. ACROSS
			// itself is just stepped over, so its count reaches the across branch at the end of
			// the loop. DOWN and the across branch end the loop after adding their boxes; LOCATION
			// loops again.
			tknzr.nextToken();
			while(tknzr.ttype!=StreamTokenizer.TT_EOF)
			{
			
				if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("ACROSS"))
				{
					tknzr.nextToken();
				}
				else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("DOWN"))
				{
					tknzr.nextToken();
					int cuantas=(int)tknzr.nval;
					tknzr.nextToken();
					float space_repeat=0;
					if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("SPACED"))
					{
						tknzr.nextToken();
						double sspace=tknzr.nval;
						tknzr.nextToken();
						if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("IN") || tknzr.sval.equalsIgnoreCase("MM") || tknzr.sval.equalsIgnoreCase("PELS") || tknzr.sval.equalsIgnoreCase("PEL")))
						{
							space_repeat=obtener_medida_pdf(sspace,tknzr.sval,"");
							tknzr.nextToken();
						}
						else
						{
							space_repeat=obtener_medida_pdf(sspace,"","Y");
						}
					}
					for(int i=0;i<cuantas;i++)
					{
						Caja_afp a_caja_afp=new Caja_afp();
						a_caja_afp.origen_x=posicion_actual_x;
						// Down repeats stack below the main box: height 20 with spacing 5 places
						// repeats at y + 25, y + 50 and so on.
						a_caja_afp.origen_y=posicion_actual_y+((altura+space_repeat)*(1+i));
						a_caja_afp.ancho=ancho;
						a_caja_afp.alto=altura;
						lista_de_cajas_afp.add(a_caja_afp);
					}
					break;
				}
				else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("LOCATION"))
				{
					salir_cajas=true;
					tknzr.nextToken();
					double valor_posx=tknzr.nval;
					tknzr.nextToken();
					float local_posx;
					float local_posy;
					if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("IN") || tknzr.sval.equalsIgnoreCase("MM") || tknzr.sval.equalsIgnoreCase("PELS") ||tknzr.sval.equalsIgnoreCase("PEL")))
					{
						local_posx=obtener_medida_pdf(valor_posx,tknzr.sval,"");
						tknzr.nextToken();
					}else
						local_posx=obtener_medida_pdf(valor_posx,"","X");
					double valor_posy=tknzr.nval;
					tknzr.nextToken();
					if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("IN") || tknzr.sval.equalsIgnoreCase("MM") || tknzr.sval.equalsIgnoreCase("PELS") ||tknzr.sval.equalsIgnoreCase("PEL")))
					{
						local_posy=obtener_medida_pdf(valor_posy,tknzr.sval,"");
						tknzr.nextToken();
					}else
						local_posy=obtener_medida_pdf(valor_posy,"","Y");
					
					Caja_afp a_caja_afp=new Caja_afp();
					a_caja_afp.origen_x=local_posx;
					a_caja_afp.origen_y=local_posy;
					a_caja_afp.ancho=ancho;
					a_caja_afp.alto=altura;
					lista_de_cajas_afp.add(a_caja_afp);
					continue;
				}
				
				if(salir_cajas)
				{
					break;
				}
				
				//Repeticion hacia la derecha
				int cuantas=(int)tknzr.nval;
				tknzr.nextToken();
				float space_repeat=0;
				if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("SPACED"))
				{
					tknzr.nextToken();
					double sspace=tknzr.nval;
					tknzr.nextToken();
					if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("IN") || tknzr.sval.equalsIgnoreCase("MM") || tknzr.sval.equalsIgnoreCase("PELS") || tknzr.sval.equalsIgnoreCase("PEL")))
					{
						space_repeat=obtener_medida_pdf(sspace,tknzr.sval,"");
						tknzr.nextToken();
					}
					else
					{
						space_repeat=obtener_medida_pdf(sspace,"","X");
					}
				}
				for(int i=0;i<cuantas;i++)
				{
					Caja_afp a_caja_afp=new Caja_afp();
					// Across repeats: width 50 with spacing 10 places repeats at x + 60, x + 120
					// and so on.
					a_caja_afp.origen_x=posicion_actual_x+((ancho+space_repeat)*(1+i));
					a_caja_afp.origen_y=posicion_actual_y;
					a_caja_afp.ancho=ancho;
					a_caja_afp.alto=altura;
					lista_de_cajas_afp.add(a_caja_afp);
				}
				break;
				
			}//Del while que recorre cada repeat por separado
			
		}//del if de repeat
		
		
		
		// SHADE ALL gives one area and intensity to every box, SHADE BOX n to single boxes, and a
		// bare SHADE shades every box whole at MEDIUM. Areas default to WHOLE. A number is a
		// percentage: 30 gives (100 - 30)/100 = 0.7.
		if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("SHADE"))
		{
			tknzr.nextToken();
			if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("ALL"))
			{
				tknzr.nextToken();
				//El area de aplicacion se pondra a whole si no se especifica una de las disponibles
				String area_shade="WHOLE";
				float intensidad_shade=0;
				if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("WHOLE") || tknzr.sval.equalsIgnoreCase("LEFT") || tknzr.sval.equalsIgnoreCase("RIGHT") || tknzr.sval.equalsIgnoreCase("TOP") || tknzr.sval.equalsIgnoreCase("BOTTOM")))
				{
					area_shade=tknzr.sval;
					tknzr.nextToken();
				}
				if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("STANDARD") || tknzr.sval.equalsIgnoreCase("SCREEN")))
				{
					//STANDARD y SCREEN se ignoran
					tknzr.nextToken();
				}
				
				if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("MEDIUM") || tknzr.sval.equalsIgnoreCase("XLIGHT") || tknzr.sval.equalsIgnoreCase("LIGHT") || tknzr.sval.equalsIgnoreCase("DARK") || tknzr.sval.equalsIgnoreCase("XDARK")))
				{
					intensidad_shade=obtener_porcentaje_gris(tknzr.sval);
					tknzr.nextToken();
				}else if(tknzr.ttype==StreamTokenizer.TT_NUMBER)
				{
					intensidad_shade=(100 - tknzr.nval)/100;
					tknzr.nextToken();
				}else
				{
					//Sin intensidad se toma la media
					intensidad_shade=(float)0.5;
				
				}
				
				//El shade ya tiene todos sus datos, ahora hay que asignarlos a todas las cajas
				for(int i=0;i<lista_de_cajas_afp.size();i++)
				{
					Caja_afp una_caja_afp=lista_de_cajas_afp.get(i);
					una_caja_afp.zona_sombreado=area_shade;
					una_caja_afp.gris_sombreado=intensidad_shade;
					lista_de_cajas_afp.set(i,una_caja_afp);
				}
				
			}else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("BOX"))
			{
				//Sombreado de cajas concretas
				while(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("BOX"))
				{
				
					tknzr.nextToken();
					// Box numbers are 1-based; the box is taken from the list at n - 1.
					int caja_del_shade=(int)tknzr.nval;
					tknzr.nextToken();
					String area_shade="WHOLE";
					float intensidad_shade=0;
					if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("WHOLE") || tknzr.sval.equalsIgnoreCase("LEFT") || tknzr.sval.equalsIgnoreCase("RIGHT") || tknzr.sval.equalsIgnoreCase("TOP") || tknzr.sval.equalsIgnoreCase("BOTTOM")))
					{
						area_shade=tknzr.sval;
						tknzr.nextToken();
					}
					if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("STANDARD") || tknzr.sval.equalsIgnoreCase("SCREEN")))
					{
						//STANDARD y SCREEN se ignoran
						tknzr.nextToken();
					}
					if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("MEDIUM") || tknzr.sval.equalsIgnoreCase("XLIGHT") || tknzr.sval.equalsIgnoreCase("LIGHT") || tknzr.sval.equalsIgnoreCase("DARK") || tknzr.sval.equalsIgnoreCase("XDARK")))
					{
						intensidad_shade=obtener_porcentaje_gris(tknzr.sval);
						tknzr.nextToken();
					}else if(tknzr.ttype==StreamTokenizer.TT_NUMBER)
					{
						intensidad_shade=(100 - tknzr.nval)/100;
						tknzr.nextToken();
					}else
					{
						intensidad_shade=(float)0.5;
										
					}
					Caja_afp una_caja_afp=lista_de_cajas_afp.get(caja_del_shade-1);
					una_caja_afp.zona_sombreado=area_shade;
					una_caja_afp.gris_sombreado=intensidad_shade;
					lista_de_cajas_afp.set(caja_del_shade-1,una_caja_afp);
					
				
				
				}//Del while principal en las cajas
			}//Del shade por cajas concretas
			else
			{
				//Sin ALL ni BOX se sombrean enteras todas las cajas con intensidad media
				String area_shade="WHOLE";
				float intensidad_shade=obtener_porcentaje_gris("MEDIUM");
				for(int i=0;i<lista_de_cajas_afp.size();i++)
				{
					Caja_afp una_caja_afp=lista_de_cajas_afp.get(i);
					una_caja_afp.zona_sombreado=area_shade;
					una_caja_afp.gris_sombreado=intensidad_shade;
					lista_de_cajas_afp.set(i,una_caja_afp);
				}
			}
		}else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("COLOR"))
		{
			//El COLOR se ignora, se salta todo hasta WITHTEXT
			while(tknzr.ttype!=StreamTokenizer.TT_EOF && !tknzr.sval.equalsIgnoreCase("WITHTEXT"))
			{
				tknzr.nextToken();
			}
		}
		
		//Generamos ya para cada caja la definicion de su formato de texto
				
		while (tknzr.ttype!=StreamTokenizer.TT_EOF)
		{
		
			//Los valores los pondre por defecto y cuando me hagan falta luego en caso contrario los machacaremos por los 
			//especificados
						
			ArrayList<Linea_afp> lineas_texto_caja = new ArrayList<Linea_afp>();
			int orientacion_caja=0;
			// Each block first steps past the current token, normally WITHTEXT, so its target is
			// read next.
			tknzr.nextToken();
			// Target: BOX n for one box, ALL (stored as 0) for every box, and the first box when
			// neither is given.
			int caja_destino_drawbox=0;
			
			//Sacamos la caja donde se pintara el texto siguiente, 0 es para todas las cajas
			if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("BOX"))
			{
				tknzr.nextToken();
				caja_destino_drawbox=(int)tknzr.nval;
				tknzr.nextToken();
			}
			else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("ALL"))
			{
				tknzr.nextToken();
				caja_destino_drawbox=0;
			}
			else
			{
				caja_destino_drawbox=1;
			}
			
			//Sacamos la orientación
			if(tknzr.ttype==StreamTokenizer.TT_NUMBER)
			{
				// Text orientation in degrees; 0 when not given.
				orientacion_caja=(int)tknzr.nval;
				tknzr.nextToken();
			}
			
			// MODERN sets the vertical then the horizontal alignment, each falling back to CENTER
			// when missing; the horizontal value may be followed by LASTNO. These values stay for
			// later blocks without MODERN.
			if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("MODERN"))
			{
				//Instruccion de formato
				tknzr.nextToken();
				if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("CENTER") || tknzr.sval.equalsIgnoreCase("TOP") || tknzr.sval.equalsIgnoreCase("BOTTOM")))
				{
					//Asignamos y avanzamos
					alineacion_vertical=tknzr.sval;
					tknzr.nextToken();
				}
				else
				{
					alineacion_vertical="CENTER";
				}
				if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("CENTER") || tknzr.sval.equalsIgnoreCase("LEFT") || tknzr.sval.equalsIgnoreCase("RIGHT") || tknzr.sval.equalsIgnoreCase("BALANCE") || tknzr.sval.equalsIgnoreCase("JUSTIFY") ))
				{
					//Asignamos y avanzamos
					alineacion_horizontal=tknzr.sval;
					tknzr.nextToken();
					if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("LASTNO"))
					{
						alineacion_horizontal_flag=tknzr.sval;
						tknzr.nextToken();
					}
					else
					{
						alineacion_horizontal_flag="";
					}
				}
				else
				{
					alineacion_horizontal="CENTER";
				}
				
			}
			else if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("COLUMN") || tknzr.sval.equalsIgnoreCase("TATE")))
			{
				//COLUMN y TATE se leen pero sus alineaciones se ignoran
				tknzr.nextToken();
				if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("CENTER") || tknzr.sval.equalsIgnoreCase("LEFT") || tknzr.sval.equalsIgnoreCase("RIGHT")))
					tknzr.nextToken();
				if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("CENTER") || tknzr.sval.equalsIgnoreCase("TOP") || tknzr.sval.equalsIgnoreCase("BOTTOM") || tknzr.sval.equalsIgnoreCase("BALANCE") || tknzr.sval.equalsIgnoreCase("JUSTIFY") ))
				{
					tknzr.nextToken();
					if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("LASTNO"))
						tknzr.nextToken();
				}
			}
			
			//Ahora sacamos el interlineado, con AUTO o sin indicar queda a -1
			if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("AUTO"))
			{
				// AUTO or no spacing give -1, meaning automatic. SPACED with a unit converts the
				// value; without one it counts factor_linesp steps, so SPACED 2 with a 12-point
				// spacing gives 24.
				tknzr.nextToken();
				interlineado = -1;
			}else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("SPACED"))
			{
				tknzr.nextToken();
				double sspace=tknzr.nval;
				tknzr.nextToken();
				if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("IN") || tknzr.sval.equalsIgnoreCase("MM") || tknzr.sval.equalsIgnoreCase("LPI")  || tknzr.sval.equalsIgnoreCase("POINTS") || tknzr.sval.equalsIgnoreCase("PELS") || tknzr.sval.equalsIgnoreCase("PEL")))
				{
					interlineado=obtener_medida_pdf(sspace,tknzr.sval,"");
					tknzr.nextToken();
				}
				else
				{
					//Sin unidad se aplica el factor de interlineado
					interlineado=factor_linesp*(float)sspace;
					
				}
			}
			else
			{
				interlineado = -1;
			}
			
			// The first LINE turns this into 0, so lines are numbered from 0.
			int numero_de_linea=-1;
			
			// Reads LINE entries until the next WITHTEXT or the end of the command.
			while(tknzr.ttype!=StreamTokenizer.TT_EOF && !tknzr.sval.equalsIgnoreCase("WITHTEXT"))
			{
				boolean hay_hex=false;
				String es_subrayado="false";
				String texto_linea="";
				
				
				// Each LINE clears the font, so a line that names none uses an empty font name.
				if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("LINE"))
				{
					//Cada LINE reinicia la fuente y empieza una linea nueva
					fuente_defecto="";
					numero_de_linea++;
					tknzr.nextToken();
				}
				
				//Si la palabra no es una opcion de la linea es la fuente
				if(tknzr.ttype==StreamTokenizer.TT_WORD && !(tknzr.sval.equalsIgnoreCase("SOSI2") || tknzr.sval.equalsIgnoreCase("SOSI1") || tknzr.sval.equalsIgnoreCase("NOUNDERLINE") || tknzr.sval.equalsIgnoreCase("UNDERLINE") || tknzr.sval.equalsIgnoreCase("CHAR") || tknzr.sval.equalsIgnoreCase("HEX")))
				{
					 
					// A word that is not a line option is a font name, mapped through the
					// overlay's FONT aliases.
					fuente_defecto=fuentes_overlay.get_fuente(tknzr.sval);
					tknzr.nextToken();
				}
				
				// Options up to the quoted text: UNDERLINE and NOUNDERLINE set the underline flag
				// and HEX marks the text as hexadecimal; SOSI and CHAR words are passed over.
				while(!(tknzr.ttype==StreamTokenizer.TT_EOF) && tknzr.ttype!='\'' && tknzr.ttype==StreamTokenizer.TT_WORD && !tknzr.sval.equalsIgnoreCase("WITHTEXT"))
				{
					if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("NOUNDERLINE"))
					{
						es_subrayado="false";
					}
					else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("UNDERLINE"))
					{
						es_subrayado="true";
					}
					else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("HEX"))
					{
						hay_hex=true;
					}
					tknzr.nextToken();
				}//Del while de opciones de la linea
				
				// The text must be a quoted string; anything else rejects the overlay with error
				// 3.
				if(tknzr.ttype!='\'')
				{
					codigo_error=3;
					throw new User_exception("OVERLAY CORRUPTO (SUBCOMANDO LINE DE DRAWBOX)");
				}
				else
				{
					if(hay_hex)
					{
						// Hex text is converted through the font; plain text gets '|' back as a
						// single quote and is mapped to the font's character set.
						texto_linea=fuentes.convertir_cadena_hex(tknzr.sval, fuente_defecto);
					}else
					{
						texto_linea=tknzr.sval.replace('|', '\'');
						texto_linea=fuentes.ajuste_mapa_caracteres(texto_linea, fuente_defecto);
					}
					
					tknzr.nextToken();
					Linea_afp a_linea_afp=new Linea_afp();
					// The width is measured now, with the line's font, and the layout later relies
					// on it.
					a_linea_afp.anchura=fuentes.calculo_longitud_afp(texto_linea, fuente_defecto);
					a_linea_afp.num_linea=numero_de_linea;
					a_linea_afp.texto=texto_linea;
					a_linea_afp.fuente=fuente_defecto;
					a_linea_afp.subrayado=es_subrayado;
					lineas_texto_caja.add(a_linea_afp);
				
				}
				
				
				
			}//Del while de lineas
			
			
			//Con esto escribimos para una caja o para todas las cajas cargando el texto en el 
			//array de textos de caja
			if(caja_destino_drawbox==0)
			{
				//Se pone el mismo texto para todas las cajas en sus diferentes posiciones
				for(int x=0;x<lista_de_cajas_afp.size();x++)
				{
					// Every box gets its own Texto_caja with that box's origin and size, while all
					// of them share the same line list.
					Caja_afp una_caja_afp=lista_de_cajas_afp.get(x);
					Texto_caja a_texto_caja=new Texto_caja();
					a_texto_caja.orientacion=orientacion_caja;
					a_texto_caja.alineacion_vertical=alineacion_vertical;
					a_texto_caja.alineacion_horizontal=alineacion_horizontal;
					a_texto_caja.alineacion_horizontal_flag=alineacion_horizontal_flag;
					a_texto_caja.interlineado=interlineado;
					a_texto_caja.lista_lineas=lineas_texto_caja;
					a_texto_caja.origen_x=una_caja_afp.origen_x;
					a_texto_caja.origen_y=una_caja_afp.origen_y;
					a_texto_caja.ancho=una_caja_afp.ancho;
					a_texto_caja.alto=una_caja_afp.alto;
					lista_de_textos_caja.add(a_texto_caja);
				
				}//Del for que recorre cada caja para escribir el texto
			}else
			{
			//SI ES PARA SOLO UNA CAJA
				Caja_afp una_caja_afp=lista_de_cajas_afp.get(caja_destino_drawbox-1);
				// A single target box gets the block with its own origin and size.
				Texto_caja a_texto_caja=new Texto_caja();
				a_texto_caja.orientacion=orientacion_caja;
				a_texto_caja.alineacion_vertical=alineacion_vertical;
				a_texto_caja.alineacion_horizontal=alineacion_horizontal;
				a_texto_caja.alineacion_horizontal_flag=alineacion_horizontal_flag;
				a_texto_caja.interlineado=interlineado;
				a_texto_caja.lista_lineas=lineas_texto_caja;
				a_texto_caja.origen_x=una_caja_afp.origen_x;
				a_texto_caja.origen_y=una_caja_afp.origen_y;
				a_texto_caja.ancho=una_caja_afp.ancho;
				a_texto_caja.alto=una_caja_afp.alto;
				lista_de_textos_caja.add(a_texto_caja);
			
			}
			
		}//Del orquestador de cada Overlay
			
				
		
		//Se generan las cajas con su formato y su texto
			procesar_lista_cajas(lista_de_cajas_afp, lista_de_textos_caja,grosor_linea, segmento_trazo, segmento_espacio, esquinas_redondeadas, tipo_diagonal);
		
		
		}

          /**
           * Draws a rule of the given length ACROSS (along x) or DOWN (along y) from the overlay
           * cursor, with pen width and line style read as in DRAWBOX, then any REPEAT copies.
           * Without a unit the length uses the SETUNITS factor of the rule's axis.
           */
          private void tratar_overlay_drawrule(Tokenizer tokens) throws Exception 
	  {
		  
		  String direccion;
		  float longitud;
		  String unidadpos="";
		  float grosor;
		  float dash_black, dash_white;
		  
		  Recta recta; 
		  
		  //DIRECCION
		  tokens.nextToken();
		  if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("ACROSS"))
		  {
			  direccion="ACROSS";
			  unidadpos = "X";
			  tokens.nextToken();
		  } 
		  else if (tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("DOWN"))
		  {
			  direccion="DOWN";
			  unidadpos = "Y";
			  tokens.nextToken();
		  } 
		  else //Si no tenemos direccion, por defecto es ACROSS
		  {
			  direccion="ACROSS";
			  unidadpos = "X";
		  }
		    
		  //LONGITUD Y UNIDAD DE MEDIDA  
		  longitud = tokens.nval;
		  tokens.nextToken();
		  
		  // Only IN, MM, PEL and PELS count as units here; other words stay for the options that
		  // follow.
		  if(tokens.ttype==StreamTokenizer.TT_WORD && (tokens.sval.equalsIgnoreCase("IN") || tokens.sval.equalsIgnoreCase("MM") ||  
		     tokens.sval.equalsIgnoreCase("PEL") || tokens.sval.equalsIgnoreCase("PELS")))
		  {
		        longitud = obtener_medida_pdf(longitud, tokens.sval,"");
			tokens.nextToken();
		  }
		  else
		  {
		        longitud = obtener_medida_pdf(longitud, "",unidadpos);
		  }
		  
		  //GROSOR
		  if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("MEDIUM")) 
		  {
			  // Pen widths in pels: MEDIUM 4, LIGHT 2, BOLD 6, a given number, or 4 by default.
			  grosor = obtener_medida_pdf(4, "PEL","");
			  tokens.nextToken();
		  } 
		  else if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("LIGHT")) 
		  {
			  grosor = obtener_medida_pdf(2, "PEL","");
			  tokens.nextToken();
		  }
		  else if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("BOLD")) 
		  {
			  grosor = obtener_medida_pdf(6, "PEL","");
			  tokens.nextToken();
		  }
		  else if(tokens.ttype==StreamTokenizer.TT_NUMBER)
		  {
			  grosor = obtener_medida_pdf(tokens.nval, "PEL","");
			  tokens.nextToken();
		  }
		  else
		  {
		      grosor = obtener_medida_pdf(4, "PEL","");
		  }
		    
		  //TIPO DE LINEA  
		  if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("SOLID"))
		  {
			  dash_black = (float)0.0;
			  dash_white = (float)0.0;
			  tokens.nextToken();
		  } 
		  else if (tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("DASHED"))
		  {
			  dash_black = (float)2.0;
			  dash_white = (float)2.0;
			  tokens.nextToken();
		  }
		  else if (tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("DOTTED"))
		  {
			  dash_black = (float)0.5;
			  dash_white = (float)2.0;
			  tokens.nextToken();
		  }   
		  else //Sin definir el tipo de linea sera solid
		  {
			  dash_black = (float)0.0;
			  dash_white = (float)0.0;
		  }
		  
		  //POSITIONING (al ser ambas coordenadas valoradas por este cada vez habra que mirarlo)
		  //Con positioning 0 la linea se desplaza la mitad de su grosor
		  float posicionamiento_grosor;
		  // With TOPLEFT positioning the rule moves half a pen width across its own direction, so
		  // an ACROSS rule with a 1.2-point pen lies 0.6 points lower.
		  if(this.factor_positioning==0) posicionamiento_grosor = grosor/2;
		  else posicionamiento_grosor = 0;
		  
		  //Dependiendo de la orientacion el sistema de coordenadas el comienzo y el fin serán diferentes
		  float inicio_x;
		  float inicio_y;
		  float fin_x;
		  float fin_y;
		  
		  if(direccion.equalsIgnoreCase("ACROSS"))
		  {
			  inicio_x = this.posicion_actual_x;
			  inicio_y = this.posicion_actual_y + posicionamiento_grosor;
			  fin_x = inicio_x+longitud;
			  fin_y = inicio_y;
		  }
		  else 
		  {
			  inicio_x = this.posicion_actual_x + posicionamiento_grosor;
			  inicio_y = this.posicion_actual_y;
			  fin_x = inicio_x;
			  fin_y = inicio_y + longitud;
		  }
		 
		  //La y en SCB es negativa en PDF
		  recta = new Recta();
		  recta.inicio_x = inicio_x;
		  recta.inicio_y = -1*inicio_y;
		  recta.fin_x = fin_x;
		  recta.fin_y = -1*fin_y;
		  recta.grosor = grosor;
		  recta.dash_black = dash_black;
		  recta.dash_white = dash_white;
		  
		  entrada_pintador.add_recta(recta);       
		  
		  // REPEAT entries: DOWN n word s [unit], ACROSS n word s [unit] or LOCATION x y. The word
		  // after the count, such as SPACED, is stepped over without being checked. Each copy
		  // builds on the previous one, and a LOCATION moves the start for later copies.
		  if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("REPEAT"))
		  {
			  int repeticiones;
			  float longitud_repeat;
			  
			  //Vamos leyendo parejas que indican repeticiones o localizaciones de lineas
			  tokens.nextToken();
			  while(tokens.ttype!=StreamTokenizer.TT_EOF)
			  {   
				    
			     if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("ACROSS"))
			     {
				   tokens.nextToken();
			     } 
			     else if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("DOWN"))
			     {
				  tokens.nextToken();
				  repeticiones = (int) tokens.nval;
				  tokens.nextToken();
				  tokens.nextToken();
				    
				  longitud_repeat = tokens.nval;
				  tokens.nextToken();
				    
				  if(tokens.ttype==StreamTokenizer.TT_WORD && (tokens.sval.equalsIgnoreCase("IN") 
				     || tokens.sval.equalsIgnoreCase("MM")
				     || tokens.sval.equalsIgnoreCase("PEL") || tokens.sval.equalsIgnoreCase("PELS")))
				  {
				     longitud_repeat = obtener_medida_pdf(longitud_repeat, tokens.sval,"");
				     tokens.nextToken();
				  }
				  else
				  {
				     longitud_repeat = obtener_medida_pdf(longitud_repeat, "","Y");	  
				  }
			
				  for(int i=0;i<repeticiones;i++)
				  {
				     // Down repeats of an ACROSS rule shift it by the spacing each time, 10, 20,
				     // 30 points lower for a spacing of 10. A DOWN rule continues end to end
				     // instead: length 10 and spacing 5 give copies at 15 to 25 and 30 to 40.
				     if(direccion.equalsIgnoreCase("ACROSS"))
				     {
				        //Se suma la separacion calculada en longitud_repeat
				        inicio_y = inicio_y + longitud_repeat;
				        fin_y = fin_y + longitud_repeat;
				     }
				     else
				     {
				        inicio_y = fin_y + longitud_repeat;
					fin_y = fin_y + longitud_repeat + longitud;    	
				     }
				      
				     Recta recta_repeat = new Recta();
				     recta_repeat.inicio_x = inicio_x;
				     recta_repeat.inicio_y = -1*inicio_y;
				     recta_repeat.fin_x = fin_x;
				     recta_repeat.fin_y = -1*fin_y;
				     recta_repeat.grosor = grosor;
				     recta_repeat.dash_black = dash_black;
				     recta_repeat.dash_white = dash_white;
				  
				     entrada_pintador.add_recta(recta_repeat);
				  }
				  continue;
			     } 
			     else if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("LOCATION"))
			     {
			     	  tokens.nextToken();
			     	  longitud_repeat = tokens.nval;
			     	  tokens.nextToken();
			     	  
			     	  if(tokens.ttype==StreamTokenizer.TT_WORD && (tokens.sval.equalsIgnoreCase("IN") 
				     || tokens.sval.equalsIgnoreCase("MM")
				     || tokens.sval.equalsIgnoreCase("PEL") || tokens.sval.equalsIgnoreCase("PELS")))
				     {
				        inicio_x = obtener_medida_pdf(longitud_repeat, tokens.sval,"");
				        tokens.nextToken();
			     	     }
			     	     else
			     	     {
			     		  inicio_x = obtener_medida_pdf(longitud_repeat, "","X");	  
			     	     }
			     	     
			     	     longitud_repeat = tokens.nval;
			     	  tokens.nextToken();
			     	  
			     	  if(tokens.ttype==StreamTokenizer.TT_WORD && (tokens.sval.equalsIgnoreCase("IN") 
				     || tokens.sval.equalsIgnoreCase("MM")
				     || tokens.sval.equalsIgnoreCase("PEL") || tokens.sval.equalsIgnoreCase("PELS")))
				     {
				        inicio_y = obtener_medida_pdf(longitud_repeat, tokens.sval,"");
				        tokens.nextToken();
			     	     }
			     	     else
			     	     {
			     		  inicio_y = obtener_medida_pdf(longitud_repeat, "","Y");	  
			     	     }  
			     	     
			     	     // A LOCATION copy starts at the given absolute point and keeps the rule's
			     	     // direction and length.
			     	     if(direccion.equalsIgnoreCase("ACROSS"))
				     {
				        fin_x = inicio_x + longitud;
				        fin_y = inicio_y;
				     }
				     else
				     {
				        fin_y = inicio_y + longitud;
				        fin_x = inicio_x;   	
				     }
			     	     
			     	  Recta recta_repeat = new Recta();
				  recta_repeat.inicio_x = inicio_x;
				  recta_repeat.inicio_y = -1*inicio_y;
				  recta_repeat.fin_x = fin_x;
				  recta_repeat.fin_y = -1*fin_y;
				  recta_repeat.grosor = grosor;
				  recta_repeat.dash_black = dash_black;
				  recta_repeat.dash_white = dash_white;
				  
				  entrada_pintador.add_recta(recta_repeat);
				  continue;
			     }
			     
			     //Repeticiones en horizontal (ACROSS)
			     repeticiones = (int) tokens.nval;
			     tokens.nextToken();
			     tokens.nextToken();
				    
			     longitud_repeat = tokens.nval;
			     tokens.nextToken();
				    
			     if(tokens.ttype==StreamTokenizer.TT_WORD && (tokens.sval.equalsIgnoreCase("IN") 
				   || tokens.sval.equalsIgnoreCase("MM")
				   || tokens.sval.equalsIgnoreCase("PEL") || tokens.sval.equalsIgnoreCase("PELS")))
			     {
				   longitud_repeat = obtener_medida_pdf(longitud_repeat, tokens.sval,"");
				   tokens.nextToken();
			     }
			     else
			     {
				   longitud_repeat = obtener_medida_pdf(longitud_repeat, "","X");	  
			     }
			
			     for(int j=0;j<repeticiones;j++)
			     {
				   // An ACROSS rule continues end to end along x: a rule at 0 to 10 with spacing 5
				   // gets copies at 15 to 25 and 30 to 40. A DOWN rule is shifted right by the
				   // spacing each time.
				   if(direccion.equalsIgnoreCase("ACROSS"))
				   {
					//Ahora va aumentando y hay que sumar la longitud de la recta
					inicio_x = fin_x + longitud_repeat;
					fin_x = fin_x + longitud_repeat + longitud;
				   }
				   else
				   {
					inicio_x = inicio_x + longitud_repeat;
					fin_x = fin_x + longitud_repeat;    	
				   }
				      
				   Recta recta_repeat = new Recta();
				   recta_repeat.inicio_x = inicio_x;
				   recta_repeat.inicio_y = -1*inicio_y;
				   recta_repeat.fin_x = fin_x;
				   recta_repeat.fin_y = -1*fin_y;
				   recta_repeat.grosor = grosor;
				   recta_repeat.dash_black = dash_black;
				   recta_repeat.dash_white = dash_white;
				  
				   entrada_pintador.add_recta(recta_repeat);
			     }
			  } //Cierre del WHILE
		  } 
	  }     
          
          private void tratar_overlay_enddef(Tokenizer tokens) throws Exception 
	  {
		
		//Agregamos al coleccionador el grupo de define
	  	defines_overlay.add_group(nombre_grupo, entrada_pintador);
	  	
	  	//Vaciamos el nombre del grupo y copiamos la entrada original
	  	nombre_grupo = "";
	  	// Back to the collector saved by DEFINE; the group's collector stays stored in
	  	// defines_overlay.
	  	entrada_pintador = entrada_pintador_copia;
	  	
	  	//Vamos copiando los factores implicados en transformar las unidades de medida de IN/MM/PEL
			factor_conversion_x = factor_conversion_x_copia;
			factor_conversion_y = factor_conversion_y_copia;
			factor_linesp = factor_linesp_copia;
			factor_radio_esquinas = factor_radio_esquinas_copia;
			factor_textmargin = factor_textmargin_copia;
			factor_positioning = factor_positioning_copia;
		
	  }
          
          private void tratar_overlay_font(Tokenizer tokens) throws Exception 
	  {  
		
		String ddname;
		String attrname;
	    
		
		//DDNAME
		tokens.nextToken();
		// FONT name [alias]: the word after the name is the font to use unless it is DDNAME or
		// FILETYPE, in which case the name is its own font.
		ddname = tokens.sval;
		
		//ATTRNAME
		tokens.nextToken();
		
		//Posible comentario en medio
		if(tokens.ttype==StreamTokenizer.TT_WORD && !tokens.sval.equalsIgnoreCase("DDNAME") && !tokens.sval.equalsIgnoreCase("FILETYPE") ) 
		{
		    attrname = tokens.sval;
		}
		else //No hay comentario
		{
			attrname = ddname; 	
 		}
 		
 		
 		
 		//Agregamos la fuente a la lista de fuentes del overlay
 		this.fuentes_overlay.add_fuente(ddname, attrname);
 		
 		
	  }
          
          /**
           * Reads the LINE entries of a SETTEXT command into Linea_afp fragments, one per quoted
           * string, numbered by LINE from 0. Unlike DRAWBOX, the font carries over from one line
           * to the next; fragments without a new LINE keep the same number and are later placed
           * one after another.
           */
          private ArrayList tratar_overlay_line(Tokenizer tokens) throws Exception 
	  {
		String texto="";
		String fuente="";
		String subrayado="false"; //Si no se encuentra se dara por no subrayado
		boolean hex;
		
	 
		ArrayList lineas_totales = new ArrayList();
	    
	    
	        //La primera linea empieza en 0
	        int num_linea = -1;
	    
	       while(tokens.ttype!=StreamTokenizer.TT_EOF)
	       {

		    //Reinicializamos las variables (la fuente se mantiene de la linea anterior)
		    subrayado="false"; //Si no se encuentra se dara por no subrayado
		    texto="";
		    hex = false;
		    
		    if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("LINE")) 
		    {
			num_linea++;
			//Posible comentario en medio
			tokens.nextToken();
				
	            }
		    
		    //Posible subcomando inicial
		    if(tokens.ttype==StreamTokenizer.TT_WORD && (!tokens.sval.equalsIgnoreCase("SOSI2") && !tokens.sval.equalsIgnoreCase("SOSI1")
		      && !tokens.sval.equalsIgnoreCase("NOUNDERLINE") && !tokens.sval.equalsIgnoreCase("UNDERLINE") 
		      && !tokens.sval.equalsIgnoreCase("CHAR") && !tokens.sval.equalsIgnoreCase("HEX")
            	    ))
		    {
			//Cogemos la fuente (FONT) pero solo si no es un subcomando
			fuente = this.fuentes_overlay.get_fuente(tokens.sval);
			tokens.nextToken();
		    }
		   
		    //Aqui comienzan los diferentes formatos de cadenas con subcomandos + posicionales de cada linea
		    while( tokens.ttype!=StreamTokenizer.TT_EOF && tokens.ttype!='\'')
		    {
		        //Subcomandos de subrayado y de texto en hexadecimal
		        if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("NOUNDERLINE")) 
		        {
		          subrayado="false";  
		        }
		        else if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("UNDERLINE")) 
		        {
		          subrayado="true";  
		        }
		        else if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("HEX")) 
		        {
		          hex=true;  
		        }
		        tokens.nextToken();
		    }
		    
		    
		    //ERROR: Si no viene cerrado
		    if(tokens.ttype!='\'') 
	            {
	        	codigo_error = 3;
  			throw new User_exception("OVERLAY CORRUPTO (SUBCOMANDO LINE DE SETTEXT)");
	            }
		    else
		    {       
                        if(hex)
                        { 
                          texto = fuentes.convertir_cadena_hex(tokens.sval, fuente);  
                        }
                        else
                        {
                          //Restauramos las comillas simples codificadas con '|'
                          texto = tokens.sval.replace('|','\'');
                          texto = fuentes.ajuste_mapa_caracteres(texto,fuente);
                        }
			
			tokens.nextToken();
		    }
			
			Linea_afp ob_linea = new Linea_afp();
			
			// Width in AFP metrics, used later for justification and to advance between fragments.
			ob_linea.anchura = fuentes.calculo_longitud_afp (texto,fuente);
			ob_linea.num_linea = num_linea; 
			ob_linea.texto = texto;
			ob_linea.fuente = fuente;
			ob_linea.subrayado = subrayado;
			lineas_totales.add(ob_linea);
	          
	        } //Fin del WHILE EXTERIOR
	       
	       return lineas_totales;
	       
	  }
          
          /**
           * ORIENT sets the translation of the current collector for rotations 0, 90, 180 and 270
           * from the overlay size and offset; the collector's rotation stays 0 and its scale 1.
           * SIZE and OFFSET come from the OVERLAY command, so ORIENT sees them only if it comes
           * after it.
           */
          private void tratar_overlay_orient(Tokenizer tokens) throws Exception 
	  {
		
		tokens.nextToken();
		//Orientaciones que se pueden aplicar
		if(tokens.ttype==StreamTokenizer.TT_NUMBER) 
		{
		     factor_rotacion = (int)tokens.nval;
		}
		else
		{
		    factor_rotacion = 0; //Por defecto de su destino.
		}
		
		//La orientacion del overlay debe tener en cuenta el offset y la posicion para cada orientacion
		//Si es una hoja en horizontal X e Y se invierten y hay que entrar el offset
		//cada vez en el sistema de coordenadas particular.
		
		switch(factor_rotacion)
		{
			// At 0 degrees the x translation is the offset and the y translation the page height
			// minus the y offset: height 792 and offset 72 give 720.
			case 0: entrada_pintador.traslacion_x = offset_overlay_x;
				    entrada_pintador.traslacion_y = this.tam_papel_y - offset_overlay_y;
				    entrada_pintador.rotacion = 0;
		            entrada_pintador.escala_x = 1;
		            entrada_pintador.escala_y = 1;
				    break;
			case 90: entrada_pintador.traslacion_x = offset_overlay_y;
				     entrada_pintador.traslacion_y = this.tam_overlay_y + offset_overlay_x;
				     entrada_pintador.rotacion = 0;
		             entrada_pintador.escala_x = 1;
		             entrada_pintador.escala_y = 1; 
				     break;
			case 180: entrada_pintador.traslacion_x = this.tam_papel_x - this.tam_overlay_x - offset_overlay_x;
				      entrada_pintador.traslacion_y = this.tam_overlay_y + offset_overlay_y;
				      entrada_pintador.rotacion = 0;
		              entrada_pintador.escala_x = 1;
		              entrada_pintador.escala_y = 1; 				  
					  break;
			case 270: entrada_pintador.traslacion_x = this.tam_papel_x - this.tam_overlay_x - offset_overlay_y;
					  entrada_pintador.traslacion_y = this.tam_papel_y - offset_overlay_x;
					  entrada_pintador.rotacion = 0;
		              entrada_pintador.escala_x = 1;
		              entrada_pintador.escala_y = 1; 		
		              break;
		    default: entrada_pintador.traslacion_x = offset_overlay_x;
				     entrada_pintador.traslacion_y = this.tam_papel_y - offset_overlay_y;
				     entrada_pintador.rotacion = 0;
		             entrada_pintador.escala_x = 1;
		             entrada_pintador.escala_y = 1;			
					 break;		    
		}
	  
	  }
          
          /**
           * OVERLAY options: SIZE w [unit] h [unit] and OFFSET x [unit] y [unit]; other tokens are
           * skipped. Any word after a number is taken as its unit, and without one the SETUNITS
           * factor applies, which is 0 unless SETUNITS came first.
           */
          private void tratar_overlay_overlay(Tokenizer tokens) throws Exception 
	  {
		float tam_x;
		float tam_y;
		float offset_x;
		float offset_y;  	
		String unidad1="";
		String unidad2="";
	    
		tokens.nextToken();
		
		while(tokens.ttype!=StreamTokenizer.TT_EOF)
		{
		     if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("SIZE")) 
		     {
	        		tokens.nextToken();
         			tam_x = tokens.nval;
			        tokens.nextToken();
				if(tokens.ttype==StreamTokenizer.TT_WORD) 
				{
					unidad1 = tokens.sval;
					tokens.nextToken();
				}
				else
				{
					unidad1 = "";
				}
				//Factor conversion x
				tam_overlay_x = obtener_medida_pdf(tam_x,unidad1,"X");
									
				tam_y = tokens.nval;
                tokens.nextToken();
				if(tokens.ttype==StreamTokenizer.TT_WORD) 
				{
					unidad2 = tokens.sval;
					tokens.nextToken();
				}
				else
				{
					unidad2 = "";
				}
				//Factor conversion y
				tam_overlay_y = obtener_medida_pdf(tam_y,unidad2,"Y");
			}
            //SI PONEN OFFSET
		    else if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("OFFSET")) 
		    {
		        tokens.nextToken();
			offset_x = tokens.nval;
			tokens.nextToken();
			if(tokens.ttype==StreamTokenizer.TT_WORD) 
			{
			   unidad1 = tokens.sval;
			   tokens.nextToken();
			}
			else
			{
			   unidad1 = "";
			}
			//Factor conversion x 
			offset_overlay_x = obtener_medida_pdf(offset_x,unidad1,"X");
			
			offset_y = tokens.nval;
			tokens.nextToken();
			if(tokens.ttype==StreamTokenizer.TT_WORD) 
			{
		   		unidad2 = tokens.sval;
		   		tokens.nextToken();
			}
			else
			{
		   		unidad2 = "";
			}
			//Factor conversion y 
			offset_overlay_y = obtener_medida_pdf(offset_y,unidad2,"Y");			
		     } 
		     else
		     {   
                        tokens.nextToken();
		     }
                }
	  
	  }

	/**
	 * PLACE SEGID shows a segment image at the cursor, PLACE OBJECT is skipped, PLACE PATTERN
	 * draws a defined pattern as rows of 1-pel gray lines, and PLACE GROUP draws a defined group
	 * offset to the cursor.
	 */
	private void tratar_overlay_place(Tokenizer tokenizer) throws Exception
	{
		tokenizer.nextToken();
		if (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("SEGID")==true)
			{
			tokenizer.nextToken();
			String segid=tokenizer.sval;
			// The segment name maps to the image file name, under the overlay image folder with
			// tipo_imagen_overlay as extension.
			String id_segmento = segments_overlay.get_segment(segid);

			Imagen imagen = new Imagen();

			imagen.pos_x=posicion_actual_x;
			imagen.pos_y=-1*posicion_actual_y;
			imagen.escala = (float) 1.0;


			imagen.path_fichero_imagen = path_absoluto + path_imagenes_overlay + id_segmento + "." + tipo_imagen_overlay;

			entrada_pintador.add_imagen(imagen);


			pintador.add_imagen_a_lista(tipo_imagen_overlay,imagen.path_fichero_imagen);
			}
		else if (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("OBJECT")==true)
			{
			tokenizer.nextToken();
			}
		else if (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("PATTERN")==true)
			{
			tokenizer.nextToken();
			String id_patron=tokenizer.sval;
			// Pattern options in order: rotation, SHADE intensity, MIRROR or NOMIRROR, NEGATIVE or
			// NONEGATIVE, COLOR; the gray defaults to 0.5 after SHADE and stays 0 without SHADE.
			int rotacion=0;
			int espejo=0;
			int negativo=0;
			float grises=0;

			tokenizer.nextToken();
			if (tokenizer.ttype==StreamTokenizer.TT_NUMBER)
				{

				rotacion=(int) tokenizer.nval;
				tokenizer.nextToken();
				}
			if (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("SHADE")==true)
				{
				tokenizer.nextToken();
				if (tokenizer.ttype==StreamTokenizer.TT_WORD && (tokenizer.sval.equalsIgnoreCase("STANDARD")==true || tokenizer.sval.equalsIgnoreCase("SCREEN")==true))
					{
					tokenizer.nextToken();
					}

				if (tokenizer.ttype==StreamTokenizer.TT_WORD && (tokenizer.sval.equalsIgnoreCase("MEDIUM")==true || tokenizer.sval.equalsIgnoreCase("XLIGHT")==true || tokenizer.sval.equalsIgnoreCase("LIGHT")==true || tokenizer.sval.equalsIgnoreCase("DARK")==true || tokenizer.sval.equalsIgnoreCase("XDARK")==true ))
					{
					grises=obtener_porcentaje_gris(tokenizer.sval);
					tokenizer.nextToken();
					}
				else if (tokenizer.ttype==StreamTokenizer.TT_NUMBER)
					{
					grises= (100 - tokenizer.nval)/100;
					tokenizer.nextToken();
					}
				else
					{
					grises=(float) 0.5;
					}
				}
			if (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("NOMIRROR")==true)
				{
				espejo=0;
				tokenizer.nextToken();
				}
			else if (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("MIRROR")==true)
				{
				espejo=1;
				tokenizer.nextToken();
				}

			if (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("NONEGATIVE")==true)
				{
				negativo=0;
				tokenizer.nextToken();
				}
			else if (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("NEGATIVE")==true)
				{
				negativo=1;
				tokenizer.nextToken();
				}
			if (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("COLOR")==true)
				{
				tokenizer.nextToken();
				}
			// get_pattern loads the pattern text and its row and column counts into
			// defines_overlay's fields.
			defines_overlay.get_pattern(id_patron);
			String pattern=defines_overlay.pattern;
			int numero_filas = defines_overlay.num_filas;
			int numero_columnas = defines_overlay.num_columnas;

			// A separate collector with the current transform and no offset, registered with 0
			// once the pattern is drawn.
			Entrada_pintador entrada_pintador = new Entrada_pintador();

			entrada_pintador.traslacion_x=this.entrada_pintador.traslacion_x;
			entrada_pintador.traslacion_y=this.entrada_pintador.traslacion_y;
			entrada_pintador.rotacion=this.entrada_pintador.rotacion;

			entrada_pintador.escala_x=this.entrada_pintador.escala_x;
			entrada_pintador.escala_y=this.entrada_pintador.escala_y;
			entrada_pintador.offset_x=(float) 0.0;
			entrada_pintador.offset_y=(float) 0.0;


			// Each run unit is one pel, 0.3 points at 240 pels per inch.
			float tamanio_columna = obtener_medida_pdf(1,"PEL","");

			// "(" starts a new row; each number is a run length in pels, alternating gap and painted line
			StringTokenizer cadenas = new StringTokenizer(pattern);

			// Runs alternate gap and ink, starting with a gap, or with ink when NEGATIVE: "( 2 3 1
			// 1 )" leaves 2 pels, inks 3, leaves 1, inks 1.
			int se_pinta=0;
			float contador_x = (float) 0.0;
			float contador_y = 0;

			if (negativo!=0) {se_pinta=1;}

			// Rotation 0: each "(" moves down one pel, starting half a pel below the cursor, so
			// every line is centred on its pel row; runs go right, or left from the last column
			// when mirrored.
			if (rotacion==0)
				{
				contador_x=posicion_actual_x + (float) 0.5 * tamanio_columna;
				contador_y=posicion_actual_y +(float) -0.5 * tamanio_columna;

				while (cadenas.hasMoreTokens())
					{
					String cadena = cadenas.nextToken();

					if (cadena.equals("("))
						{
						if (espejo!=0)
							{
							contador_x = posicion_actual_x + (numero_columnas-(float) 0.5)*tamanio_columna;
							}
						else
							{
							contador_x = posicion_actual_x + (float) 0.5 * tamanio_columna;
							}
						contador_y = contador_y +tamanio_columna;
						if (negativo!=0) {se_pinta=1;} else {se_pinta=0;}
						}
					else if (!cadena.equals(")"))
						{
						Integer num_pels= new Integer(cadena);
						if (se_pinta!=0)
							{
							Recta recta = new Recta();
							recta.inicio_x=contador_x;
							recta.inicio_y=-1*contador_y;
							if (espejo!=0)
								{
								contador_x = contador_x-num_pels.intValue()*tamanio_columna;
								}
							else
								{
								contador_x = contador_x+num_pels.intValue()*tamanio_columna;
								}
							recta.fin_x=contador_x;
							recta.fin_y=-1*contador_y;
							recta.espacio_color_stroke= "gray";
							recta.stroke1=grises;
							entrada_pintador.add_recta(recta);
							se_pinta=0;
							}
						else
							{
							if (espejo!=0)
								{
								contador_x = contador_x-num_pels.intValue()*tamanio_columna;
								}
							else
								{
								contador_x = contador_x+num_pels.intValue()*tamanio_columna;
								}
							se_pinta=1;
							}
						}
					}
				}
			else if (rotacion==90)
				{
				// Rotation 90: rows step leftward from numero_filas pels right of the cursor and
				// runs go toward larger y, or back from the far end when mirrored.
				contador_x=posicion_actual_x + (float) (numero_filas+0.5)*tamanio_columna;
				contador_y=posicion_actual_y +(float) 0.5 * tamanio_columna;

				while (cadenas.hasMoreTokens())
					{
					String cadena = cadenas.nextToken();

					if (cadena.equals("("))
						{
						if (espejo!=0)
							{
							contador_y = posicion_actual_y + (numero_columnas-(float) 0.5)*tamanio_columna;
							}
						else
							{
							contador_y = posicion_actual_y + (float) 0.5 * tamanio_columna;
							}
						contador_x = contador_x - tamanio_columna;
						if (negativo!=0) {se_pinta=1;} else {se_pinta=0;}
						}
					else if (!cadena.equals(")"))
						{
						Integer num_pels= new Integer(cadena);
						if (se_pinta!=0)
							{
							Recta recta = new Recta();
							recta.inicio_x=contador_x;
							recta.inicio_y=-1*contador_y;
							if (espejo!=0)
								{
								contador_y = contador_y-num_pels.intValue()*tamanio_columna;
								}
							else
								{
								contador_y = contador_y+num_pels.intValue()*tamanio_columna;
								}
							recta.fin_x=contador_x;
							recta.fin_y=-1*contador_y;
							recta.espacio_color_stroke= "gray";
							recta.stroke1=grises;
							entrada_pintador.add_recta(recta);
							se_pinta=0;
							}
						else
							{
							if (espejo!=0)
								{
								contador_y = contador_y-num_pels.intValue()*tamanio_columna;
								}
							else
								{
								contador_y = contador_y+num_pels.intValue()*tamanio_columna;
								}
							se_pinta=1;
							}

						}
					}
				}
			else if (rotacion==180)
				{
				// Rotation 180: rows step upward from the bottom and runs go left, or right when
				// mirrored.
				contador_x=posicion_actual_x + (numero_columnas+(float) 0.5)*tamanio_columna;
				contador_y=posicion_actual_y +(numero_filas+(float)0.5) * tamanio_columna;

				while (cadenas.hasMoreTokens())
					{
					String cadena = cadenas.nextToken();

					if (cadena.equals("("))
						{
						if (espejo!=0)
							{
							contador_x =  posicion_actual_x + (float) 0.5*tamanio_columna;
							}
						else
							{
							contador_x = posicion_actual_x + (numero_columnas-(float) 0.5)*tamanio_columna;
							}
						contador_y = contador_y - tamanio_columna;
						if (negativo!=0) {se_pinta=1;} else {se_pinta=0;}
						}
					else if (!cadena.equals(")"))
						{
						Integer num_pels= new Integer(cadena);
						if (se_pinta!=0)
							{
							Recta recta = new Recta();
							recta.inicio_x=contador_x;
							recta.inicio_y=-1*contador_y;
							if (espejo!=0)
								{
								contador_x = contador_x+num_pels.intValue()*tamanio_columna;
								}
							else
								{
								contador_x = contador_x-num_pels.intValue()*tamanio_columna;
								}

							recta.fin_x=contador_x;
							recta.fin_y=-1*contador_y;
							recta.espacio_color_stroke= "gray";
							recta.stroke1=grises;
							entrada_pintador.add_recta(recta);
							se_pinta=0;
							}
						else
							{
							if (espejo!=0)
								{
								contador_x = contador_x+num_pels.intValue()*tamanio_columna;
								}
							else
								{
								contador_x = contador_x-num_pels.intValue()*tamanio_columna;
								}
							se_pinta=1;
							}

						}
					}
				}
			else if (rotacion==270)
				{
				// Rotation 270: rows step rightward from the cursor and runs go toward smaller y,
				// or larger y when mirrored.
				contador_x=posicion_actual_x -(float) 0.5 * tamanio_columna;
				contador_y=posicion_actual_y + (numero_columnas-(float)0.5)*tamanio_columna;

				while (cadenas.hasMoreTokens())
					{
					String cadena = cadenas.nextToken();

					if (cadena.equals("("))
						{
						if (espejo!=0)
							{
							contador_y = posicion_actual_y +(float) 0.5*tamanio_columna;
							}
						else
							{
							contador_y = posicion_actual_y + (numero_columnas-(float) 0.5)*tamanio_columna;
							}
						contador_x = contador_x + tamanio_columna;
						if (negativo!=0) {se_pinta=1;} else {se_pinta=0;}
						}
					else if (!cadena.equals(")"))
						{
						Integer num_pels= new Integer(cadena);
						if (se_pinta!=0)
							{
							Recta recta = new Recta();
							recta.inicio_x=contador_x;
							recta.inicio_y=-1*contador_y;
							if (espejo!=0)
								{
								contador_y = contador_y + num_pels.intValue()*tamanio_columna;
								}
							else
								{
								contador_y = contador_y-num_pels.intValue()*tamanio_columna;
								}
							recta.fin_x=contador_x;
							recta.fin_y=-1*contador_y;
							recta.espacio_color_stroke= "gray";
							recta.stroke1=grises;
							entrada_pintador.add_recta(recta);
							se_pinta=0;
							}
						else
							{

							if (espejo!=0)
								{
								contador_y = contador_y+num_pels.intValue()*tamanio_columna;
								}
							else
								{
								contador_y = contador_y-num_pels.intValue()*tamanio_columna;
								}
							se_pinta=1;
							}
						}
					}
				}

			pintador.add_entrada_pintador(entrada_pintador,0);


			// Moves past the last option read.
			tokenizer.nextToken();
			}
		else if (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.equalsIgnoreCase("GROUP")==true)
			{
			tokenizer.nextToken();
			String id_grupo = tokenizer.sval;

			Entrada_pintador entrada_pintador_grupo = defines_overlay.get_group(id_grupo);
			// The placed collector shares the group's lists rather than copying them and takes the
			// group's transform, with its offset set to the cursor, y negated.
			Entrada_pintador entrada_pintador_colocado = new Entrada_pintador();

			entrada_pintador_colocado.lista_rectas=entrada_pintador_grupo.lista_rectas;
			entrada_pintador_colocado.lista_textos=entrada_pintador_grupo.lista_textos;
			entrada_pintador_colocado.lista_arcos=entrada_pintador_grupo.lista_arcos;
			entrada_pintador_colocado.lista_paths=entrada_pintador_grupo.lista_paths;
			entrada_pintador_colocado.lista_imagenes=entrada_pintador_grupo.lista_imagenes;

			entrada_pintador_colocado.traslacion_x=entrada_pintador_grupo.traslacion_x;
			entrada_pintador_colocado.traslacion_y=entrada_pintador_grupo.traslacion_y;
			entrada_pintador_colocado.rotacion=entrada_pintador_grupo.rotacion;

			entrada_pintador_colocado.escala_x=entrada_pintador_grupo.escala_x;
			entrada_pintador_colocado.escala_y=entrada_pintador_grupo.escala_y;
			entrada_pintador_colocado.offset_x=posicion_actual_x;
			entrada_pintador_colocado.offset_y=-1 * posicion_actual_y;

			pintador.add_entrada_pintador(entrada_pintador_colocado,-1);
			}
	}


	/**
	 * POSITION takes two moves, each an optional keyword, a number and an optional unit. ABSOLUTE,
	 * the default, sets x in the first move and y in the second; LEFT and RIGHT change x and DOWN
	 * and UP change y in either move; other keywords change nothing. "POSITION 2 IN DOWN 1 IN"
	 * sets x to 144 and adds 72 to y.
	 */
	private void tratar_overlay_position(Tokenizer tokenizer) throws Exception
	{
		tokenizer.nextToken();
		String tipo = "ABSOLUTE";
		String tipo2 = "ABSOLUTE";
		double posicion = 0;
		double posicion_y = 0;
		String unidad_medida = "";
		String unidad_medida_y = "";

		if (tokenizer.ttype==StreamTokenizer.TT_WORD)
			{
			tipo=tokenizer.sval;
			tokenizer.nextToken();
			}
		posicion = tokenizer.nval;
		tokenizer.nextToken();
		// A word after the number that is not one of these units is left to be read as the second
		// move's keyword.
		if (tokenizer.ttype==StreamTokenizer.TT_WORD)
			{
			if (tokenizer.sval.equalsIgnoreCase("IN")==true || tokenizer.sval.equalsIgnoreCase("MM")==true || tokenizer.sval.equalsIgnoreCase("PELS")==true || tokenizer.sval.equalsIgnoreCase("PEL")==true)
				{
				unidad_medida=tokenizer.sval;
				tokenizer.nextToken();
				}
			}
		if (tipo.equalsIgnoreCase("ABSOLUTE")==true)
			{
			posicion_actual_x = obtener_medida_pdf(posicion,unidad_medida,"X");

			}
		else if (tipo.equalsIgnoreCase("LEFT")==true)
			{
			posicion_actual_x = posicion_actual_x - obtener_medida_pdf(posicion,unidad_medida,"X");
			}
		else if (tipo.equalsIgnoreCase("RIGHT")==true)
			{
			posicion_actual_x = posicion_actual_x + obtener_medida_pdf(posicion,unidad_medida,"X");
			}
		else if (tipo.equalsIgnoreCase("DOWN")==true)
			{
			posicion_actual_y = posicion_actual_y + obtener_medida_pdf(posicion,unidad_medida,"Y");
			}
		else if (tipo.equalsIgnoreCase("UP")==true)
			{
			posicion_actual_y = posicion_actual_y - obtener_medida_pdf(posicion,unidad_medida,"Y");
			}


		if (tokenizer.ttype==StreamTokenizer.TT_WORD)
			{
			tipo2=tokenizer.sval;
			tokenizer.nextToken();
			}
		posicion_y = tokenizer.nval;
		tokenizer.nextToken();
		if (tokenizer.ttype==StreamTokenizer.TT_WORD)
			{
			if (tokenizer.sval.equalsIgnoreCase("IN")==true || tokenizer.sval.equalsIgnoreCase("MM")==true || tokenizer.sval.equalsIgnoreCase("PELS")==true || tokenizer.sval.equalsIgnoreCase("PEL")==true)
				{
				unidad_medida_y=tokenizer.sval;
				tokenizer.nextToken();
				}
			}
		if (tipo2.equalsIgnoreCase("ABSOLUTE")==true)
			{
			posicion_actual_y = obtener_medida_pdf(posicion_y,unidad_medida_y,"Y");
			}
		else if (tipo2.equalsIgnoreCase("LEFT")==true)
			{
			posicion_actual_x = posicion_actual_x - obtener_medida_pdf(posicion_y,unidad_medida_y,"X");
			}
		else if (tipo2.equalsIgnoreCase("RIGHT")==true)
			{
			posicion_actual_x = posicion_actual_x + obtener_medida_pdf(posicion_y,unidad_medida_y,"X");
			}
		else if (tipo2.equalsIgnoreCase("DOWN")==true)
			{
			posicion_actual_y = posicion_actual_y + obtener_medida_pdf(posicion_y,unidad_medida_y,"Y");
			}
		else if (tipo2.equalsIgnoreCase("UP")==true)
			{
			posicion_actual_y = posicion_actual_y - obtener_medida_pdf(posicion_y,unidad_medida_y,"Y");
			}
	}

	/**
	 * SEGMENT id name records the image name a later PLACE SEGID id uses.
	 */
	private void tratar_overlay_segment(Tokenizer tokenizer) throws Exception
	{
		tokenizer.nextToken();
		String segid = tokenizer.sval;
		tokenizer.nextToken();
		String segment = tokenizer.sval;
		segments_overlay.add_segment(segid,segment);
	}

    /**
     * SETTEXT reads an optional orientation, then LEFT, RIGHT or CENTER and AUTO or SPACED, up to
     * the first LINE; the lines are then read and placed from the cursor. Spacing -1 means
     * automatic.
     */
    private void tratar_overlay_settext(Tokenizer stk) throws Exception {
        int direccion = 0;
        String justificacion = "LEFT";
        float espaciado = (float) -1.0;
        stk.nextToken();
        if (stk.ttype == StreamTokenizer.TT_NUMBER) {
            direccion = (int) stk.nval;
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
                    // LPI becomes a pitch: 6 LPI gives 12 points between baselines.
                    espaciado = obtener_medida_pdf(espaciado_medido, stk.sval, "");
                    stk.nextToken();
                }
                else { // without a unit, the value is taken in LINESP units
                    espaciado = (float) espaciado_medido * factor_linesp;
                }
            }
            else {
                stk.nextToken();
            }
        }
        if (stk.ttype == StreamTokenizer.TT_WORD &&
                stk.sval.equalsIgnoreCase("LINE")) {
            ArrayList lista_lineas = tratar_overlay_line(stk);
            procesar_lista_lineas(lista_lineas, direccion, justificacion,
                                  espaciado);
        }
    }

    /**
     * SETUNITS for overlays: x [unit] y [unit] set the conversion factors, and the line spacing is
     * set to the x factor too; LINESP, CORNERLENGTH, TEXTMARGIN and POSITIONING set the other
     * factors; other tokens are skipped. "SETUNITS 1 IN 1 IN" gives 72 points per unit on both
     * axes.
     */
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
                // CORNERLENGTH takes a length, in pels by default, or HALF and MAX (sentinels -1
                // and -2), or SMALL 10, MEDIUM 20 and LARGE 30 pels; an unknown word gives 20 pels
                // and is left for the loop to skip.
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

    /**
     * Builds one page format: sets the page-format defaults (9.3-point margins, bare numbers in
     * inches, 12-point spacing, 240 pels per inch), reads its channel strings, interprets the
     * page-format file and then renders the printlines into a new collector registered with the
     * painter.
     */
    private void tratar_pageformat(HashMap flags) throws Exception {
        factor_margen_izquierdo = (float) 9.3;
        factor_margen_arriba = (float) 9.3;
        factor_conversion_x = (float)72.0;
        factor_conversion_y = (float)72.0;
        factor_linesp = (float)12.0;
        factor_pelsperinch = 240;
        // Field columns start at 1 and channel numbering starts again for each page format.
        start_actual = 1;
        numero_canal_actual = 0;
        String full_fichero;
        fuentes_pageformat = new Fuentes_alias_libreria();
        lista_printlines = new ArrayList();
        lista_fields = new ArrayList();

        entrada_pintador = new Entrada_pintador();
        entrada_pintador.offset_x = 0;
        entrada_pintador.offset_y = 0;
        entrada_pintador.traslacion_x = 0;
        entrada_pintador.traslacion_y = tam_papel_y;
        entrada_pintador.rotacion = 0;
        entrada_pintador.escala_x = 1;
        entrada_pintador.escala_y = 1;

        String fichero_pageformat = (String)flags.get("fichero_pageformat");
        // Channel strings are read before the file, so the printlines can be rendered as soon as
        // the file has been interpreted.
        canal = (ArrayList)flags.get("canal");
        procesar_canales_entrada();
        // The page-format file must lie in its folder, or error 5 stops the build.
        full_fichero = ruta_en_carpeta(path_absoluto + path_fichero_pageformat, fichero_pageformat + ".TXT");
        ArrayList lista_contenido_fichero = fichero.leer_pageformat(full_fichero);

        for (int i = 0; i < lista_contenido_fichero.size(); i++) {
            String linea = (String) lista_contenido_fichero.get(i);
            Tokenizer stk = new Tokenizer(linea);
            stk.nextToken();
            // Commands match in full or by the short forms SETUN, PAGED, PAGEF and PRINT; FONT and
            // FIELD have no short form, and other commands are ignored.
            String comando = stk.sval.toUpperCase();
            if (comando.equals("SETUNITS") || comando.equals("SETUN")) {
                tratar_pageformat_setunits(stk);
            }
            else if (comando.equals("PAGEDEF") || comando.equals("PAGED")) {
                tratar_pageformat_pagedef(stk);
            }
            else if (comando.equals("FONT")) {
                tratar_pageformat_font(stk);
            }
            else if (comando.equals("PAGEFORMAT") || comando.equals("PAGEF")) {
                tratar_pageformat_pageformat(stk);
            }
            else if (comando.equals("PRINTLINE") || comando.equals("PRINT")) {
                tratar_pageformat_printline(stk);
            }
            else if (comando.equals("FIELD")) {
                tratar_pageformat_field(stk);
            }
        }

        // Printlines are rendered only after every FIELD is read, because fields are matched to
        // their printline by index.
        procesar_lista_printlines();
        pintador.add_entrada_pintador(entrada_pintador, -1);
    }


    /**
     * FIELD options: TEXT [n] C 'text' for literal text repeated n times, START and LENGTH to cut
     * the channel string, FONT, POSITION x y and DIRECTION. POSITION accepts CURRENT or * to keep
     * the running position, - before a negative value, NEXT for y, and IN, MM, CM, PELS or POINTS
     * as units.
     */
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
                // Only C text is read; consecutive quoted strings are joined before repeating, so
                // TEXT 3 C 'ab' gives "ababab".
                if (stk.sval.equalsIgnoreCase("C")) {
                    stk.nextToken();
                    if (stk.ttype == StreamTokenizer.TT_WORD) {
                        int posicion_especial = new Integer(stk.sval.substring(1, stk.sval.length()-1)).intValue();
                        stk.nextToken();
                    }
                    StringBuffer cadena = new StringBuffer(stk.sval);
                    stk.nextToken();
                    // consecutive quoted tokens are joined into one text
                    while (stk.ttype == '\'') {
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
                      pos_x_fijo = -1 * obtener_medida_pdf( pos_x_medido , stk.sval, "");
                      stk.nextToken();
                   }
                   else { // without a unit, the SETUNITS factor of the X axis applies
                      pos_x_fijo = -1 * obtener_medida_pdf( pos_x_medido ,  "", "X");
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
                      pos_y_fijo = -1 * obtener_medida_pdf( pos_y_medido , stk.sval, "");
                      stk.nextToken();
                   }
                   else { // without a unit, the SETUNITS factor of the Y axis applies
                      pos_y_fijo = -1 * obtener_medida_pdf( pos_y_medido ,  "", "Y");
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

        // The field starts at START or right after the previous field: after a PRINTLINE, a LENGTH
        // 5 field starts at column 1 and the next at 6.
        field_actual.start = start_actual;
        start_actual += length;
        field_actual.length = length;
        field_actual.fuente = font;
        // sin FONT, el FIELD toma el mapa de caracteres de la fuente de su PRINTLINE
        String fuente_mapa = font;
        if (font.length() == 0 && lista_printlines.size() > 0)
            fuente_mapa = ((Printline) lista_printlines.get(lista_printlines.size() - 1)).fuente;
        if (texto_generado.length() > 0 && fuente_mapa.length() > 0)
            texto = fuentes.ajuste_mapa_caracteres(texto_generado.toString(), fuente_mapa);
        field_actual.texto = texto;
        field_actual.direccion = direccion;
        field_actual.current_x = current_x;
        field_actual.current_y = current_y;
        field_actual.next = next;
        field_actual.pos_x = pos_x_fijo;
        field_actual.pos_y = pos_y_fijo;
        // Index of the latest PRINTLINE; a FIELD before any PRINTLINE gets -1 and is never drawn.
        field_actual.indice_printline = lista_printlines.size() - 1;
        lista_fields.add(field_actual);
    }


    /**
     * FONT name [library]: the following word names the font unless it starts with CS or CP or is
     * GRID, in which case the name is its own font.
     */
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

    /**
     * PAGEDEF reads LINEONE x [unit] y [unit] into the margins used by POSITION MARGIN and TOP,
     * and PELSPERINCH n; other tokens are skipped. Any word after a number is taken as its unit;
     * without one the SETUNITS factor of the axis applies.
     */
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
                // el token que sigue a LINEONE aun no se ha tratado
                continue;
            }
            else if ( tokenizer.ttype == StreamTokenizer.TT_WORD && (tokenizer.sval.equalsIgnoreCase("PELSPERINCH") || tokenizer.sval.equalsIgnoreCase("PELSP")) )
            {
                // Changes the pel size for every later PEL conversion in this page format: 300
                // gives 0.24 points per pel.
                tokenizer.nextToken();
                if ( tokenizer.ttype == StreamTokenizer.TT_NUMBER )
                {
                   factor_pelsperinch = (int)tokenizer.nval;
                }
            }
            tokenizer.nextToken();
        }
    }

    /**
     * Same handling as PAGEDEF, for the PAGEFORMAT command.
     */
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
                // el token que sigue a LINEONE aun no se ha tratado
                continue;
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
    
    /**
     * PRINTLINE options: REPEAT n [FIELD|LINE], CHANNEL n, FONT, PRINTDATA YES|NO, POSITION
     * x|MARGIN [RELATIVE] y|TOP|NEXT and DIRECTION. The Printline built at the end is appended for
     * procesar_lista_printlines, and its position stays in posicion_printline_x/y for the next
     * PRINTLINE.
     */
    private void tratar_pageformat_printline(Tokenizer tokenizer) throws Exception
    {
        int relativo = 0;
        int canal_explicito = 0;
        String direccion = "ACROSS";
        String fuente = "";
        // Fields after this printline count their columns from 1 again.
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
                // Anything other than YES turns printing of this printline off.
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
                    // Units here include CPI: 10 CPI gives 7.2 points.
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
                    // RELATIVE makes a numeric y add to the previous printline's y instead of
                    // replacing it.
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
                    // NEXT places this printline one line spacing below the previous one: 100 plus
                    // 12 gives 112.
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
        
        // Without CHANNEL, printlines take consecutive channel numbers, the first one getting 1.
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

    /**
     * SETUNITS for page formats: x [unit] y [unit] set the conversion factors, a bare number
     * counting inches, so "SETUNITS 10 CPI 6 LPI" gives 7.2 and 12 points. LINESP n unit sets the
     * line spacing, and LINESP 0 skips its unit. Unlike the overlay version, the line spacing is
     * not tied to the x factor.
     */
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
                // A zero spacing leaves factor_linesp unchanged and steps over the number and the
                // word after it.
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
