package solvaro;

import com.pdflib.pdflib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Generador_pdf {

	
    /*--------------------------------------------------------------------------------------------*/
    /*                                ATRIBUTOS O PROPIEDADES DE LA CLASE                                 */
    /*----------------------------------------------------------------------------------------*-*/
        private pdflib pdf;
    private Date tiempo;
    private ByteArrayOutputStream buffer_pdf;
    private ArrayList pagina;
    private ArrayList canal;
    /*----------------------------------------------------------------------------------------*/
        static int codigo_error;
    static ArrayList warning;
    static String path_absoluto; 
    static String path_fichero_metricas;
    static String path_fichero_fuentes;
    public HashMap datos_warning;
    private String path_imagen;
    /*----------------------------------------------------------------------------------------*/
        private String tipo_imagen_overlay;
    private String path_fichero_imagen;
    private String path_fichero_dato;
    private String descripcion_error;
    private String descripcion_warning;
    private String timestamp;
    private int codigo_retorno;
    private int codigo_warning;
    private int factor_rotacion;
    private int factor_pelsperinch;
    private long inicio;
    private long fin;
    private float tiempo_respuesta; 
    private float impresora;
    private float tam_papel_x;
    private float tam_papel_y;
    private float factor_conversion_x;
    private float factor_conversion_y;
    private float factor_radio_esquinas;
    private float factor_linesp;
    private float factor_positioning;
    private float factor_textmargin;
    private float factor_conversion_x_copia;
    private float factor_conversion_y_copia;
    private float factor_radio_esquinas_copia;
    private float factor_linesp_copia; 
    private float factor_positioning_copia;
    private float factor_textmargin_copia;
    private float posicion_actual_x;
    private float posicion_actual_y;
    private float factor_margen_izquierdo;
    private float factor_margen_arriba;
    private String cadena_comando_overlay;
    private String nombre_grupo;
    private String path_fichero_overlay;
    private String path_imagenes_overlay;
    private float tam_overlay_x;
    private float tam_overlay_y;
    private float offset_overlay_x;
    private float offset_overlay_y;
    int start_actual;
    int numero_canal_actual;
    private String aplicacion;
    private String unidades;
    private String tipo_documento;
    private float posicion_printline_x;
    private float posicion_printline_y;
    private String fuente_actual;
    private String path_fichero_pageformat;
    private String path_fichero_canal;
    private ArrayList lista_printlines;
    private ArrayList lista_fields;
    private ArrayList lista_cadena_canal;
    private ArrayList lista_num_canal;
    private int[] num_cadenas_por_canal;
    private Fuentes fuentes;
    private Fuentes_alias_libreria fuentes_overlay;
    private Fuentes_alias_libreria fuentes_pageformat;
    private Segments_overlay segments_overlay;
    private Defines_overlay defines_overlay;
    private Entrada_pintador entrada_pintador;
    private Entrada_pintador entrada_pintador_copia;
    private Pintador pintador;
    private Fichero fichero;
    private HashMap entrada;
    private HashMap salida;
    /*----------------------------------------------------------------------------------------*-*/
    /*                                          METODOS PUBLICOS                                    */
    /*----------------------------------------------------------------------------------------*-*/
        public void construir_pdf() 
        throws Exception
        {
                try
                {
                        codigo_retorno = 0;
                        codigo_error = 0;
                        pdf = new pdflib();
                        fichero = new Fichero();
                        warning = new ArrayList();
                        fuentes = new Fuentes();
                        fuentes.carga(path_absoluto + path_fichero_fuentes + "FUENTES.TXT", path_absoluto + path_fichero_metricas);
                        pintador = new Pintador();
                        pintador.setPdf(pdf);
                        pintador.inicializar_pdf();
                        int num_paginas = pagina.size();
                        factor_pelsperinch = 240;
                        for (int contador_paginas=0; contador_paginas<num_paginas; contador_paginas++)
                        {
                                HashMap pagina_aux = (HashMap)pagina.get(contador_paginas);
                                String aux = ((String)pagina_aux.get("unidades")).trim();
                                tam_papel_x = obtener_medida_pdf(((Float)pagina_aux.get("tamano_x")).floatValue(), aux, "");
                                tam_papel_y = obtener_medida_pdf(((Float)pagina_aux.get("tamano_y")).floatValue(), aux, "");
                                pintador.inicializar_lista_entrada_pintador();
                                pintador.abrir_pagina(tam_papel_x, tam_papel_y);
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
                                pintador.pintar_imagenes();
                                pintador.pintar_paths();
                                pintador.pintar_rectas();
                                pintador.pintar_arcos();
                                pintador.pintar_textos();
                                pintador.cerrar_pagina();
                        }
                        buffer_pdf = pintador.cerrar_pdf();
                        if (warning.size() > 0) 
                                codigo_retorno = 4;
                        return;
                }
                catch (User_exception user_exception)
                {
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
                fin = tiempo.getTime();
                tiempo_respuesta = (fin - inicio)/1000.0F;
                /*-------------------------------------------------------*/
                salida = new HashMap();
                /*---------------------------------------------------------*/
                salida.put("timestamp", tiempo.toString());
                salida.put("tiempo_respuesta", new Float(tiempo_respuesta));
                salida.put("codigo_retorno", new Integer(codigo_retorno));
                /*---------------------------------------------------------*/
                if (codigo_retorno == 0) 
                        salida.put("buffer_pdf", buffer_pdf);
                else if (codigo_retorno == 4) 
                {
                        salida.put("buffer_pdf", buffer_pdf);
                        salida.put("warning", warning);
                }
                else if (codigo_retorno == 8) 
                {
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
                float unit_mm = 2.8346F;
                float unit_cm = 28.346F;
                float unit_in = 72F;
                float unit_pels = 72F/(float)factor_pelsperinch;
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
                codigo_error = 6;
                throw new User_exception("UNIDAD DE MEDIDA INCORRECTA(" + unidad + ")");
        }
        /*----------------------------------------------------------------------------------------*/
        private float obtener_porcentaje_gris(String tipo)
        throws Exception
        {
                if (tipo.equalsIgnoreCase("XLIGHT")) return (float)0.95;
                else if (tipo.equalsIgnoreCase("LIGHT")) return (float)0.75;
                else if (tipo.equalsIgnoreCase("MEDIUM")) return (float)0.5;
                else if (tipo.equalsIgnoreCase("DARK")) return (float)0.25;
                else if (tipo.equalsIgnoreCase("XDARK")) return (float)0.05;
                return (float)0.5;
        }
        /*----------------------------------------------------------------------------------------*/
        private void procesar_canales_entrada() throws Exception
        {
                lista_cadena_canal = new ArrayList();
                lista_num_canal = new ArrayList();
                num_cadenas_por_canal = new int[12];
                for (int contador=0; contador<canal.size(); contador++)
                {
                        HashMap aux = (HashMap)canal.get(contador);
                        int num_canal = ((Integer)aux.get("numero_canal")).intValue();
                        if (((Integer)aux.get("dato_en_entrada")).intValue() == 0)
                        {
                                String path_final = path_absoluto + path_fichero_canal + ((String)aux.get("fichero_canal")).trim() + ".TXT";
                                try
                                {
                                        if (!ruta_dentro_de(path_absoluto + path_fichero_canal, path_final))
                                                throw new FileNotFoundException(path_final);
                                        ArrayList registros = fichero.registros_fichero_por_clave(path_final, ((String)aux.get("clave_canal")).trim());
                                        num_cadenas_por_canal[num_canal-1] += registros.size();
                                        for (int contador2=0; contador2<registros.size(); contador2++)
                                        {
                                                lista_num_canal.add(new Integer(num_canal));
                                                lista_cadena_canal.add((String)registros.get(contador2));
                                        }
                                }
                                catch (FileNotFoundException excepcion_fichero)
                                {
                                        datos_warning = new HashMap();
                                        datos_warning.put("codigo_warning", new Integer(3));
                                        datos_warning.put("descripcion_warning", "FICHERO NO ENCONTRADO (" + path_final + ")");
                                        warning.add(datos_warning);
                                }
                        }
                        else if (((Integer)aux.get("dato_en_entrada")).intValue() == 1)
                        {
                                num_cadenas_por_canal[num_canal-1]++;
                                lista_num_canal.add(new Integer(num_canal));
                                lista_cadena_canal.add((String)aux.get("cadena_texto"));
                        }
                }
                canal.clear();
        }
        /*----------------------------------------------------------------------------------------*/
        // Comprueba que la ruta queda dentro de la carpeta indicada por el prefijo base
        private static boolean ruta_dentro_de(String base, String ruta) throws IOException
        {
                String carpeta = new File(base + "x").getCanonicalFile().getParent();
                String destino = new File(ruta).getCanonicalPath();
                if (!carpeta.endsWith(File.separator))
                        carpeta = carpeta + File.separator;
                return destino.startsWith(carpeta);
        }
}
