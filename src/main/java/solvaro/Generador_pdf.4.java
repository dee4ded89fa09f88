package solvaro;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class Generador_pdf
{
        static int codigo_error;
        static String path_absoluto;
        private String path_imagen;
        private String path_fichero_imagen;
        private String path_fichero_dato;
        private int factor_rotacion;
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
        private String cadena_comando_overlay;
        private String nombre_grupo;
        private String path_fichero_overlay;
        private float tam_overlay_x;
        private float tam_overlay_y;
        private Fuentes_alias_libreria fuentes_overlay;
        private Segments_overlay segments_overlay;
        private Defines_overlay defines_overlay;
        private Entrada_pintador entrada_pintador;
        private Entrada_pintador entrada_pintador_copia;
        private Pintador pintador;
        private Fichero fichero;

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
                                        String aux;
                                        aux = str.substring(34,54).trim();
                                        String unidades = str.substring(14,18).trim();
                                        float pos_x = this.obtener_medida_pdf(new Float(str.substring(0,5)+"."+str.substring(5,7)).floatValue(),unidades,"");
                                        float pos_y = this.obtener_medida_pdf(new Float(str.substring(7,12)+"."+str.substring(12,14)).floatValue(),unidades,"");
                                        String texto = str.substring(54,str.length());
                                        Integer rotacion_texto = new Integer(str.substring(18,22));
                                        float color_red = new Integer(str.substring(22,26)).intValue()/100.0F;
                                        float color_green = new Integer(str.substring(26,30)).intValue()/100.0F;
                                        float color_blue = new Integer(str.substring(30,34)).intValue()/100.0F;
                                        procesar_textos(pos_x,pos_y,texto,aux,rotacion_texto.intValue(),"false","rgb",color_red,color_green,color_blue,0.0F);
                                }
                        }
                        else if (((Integer)map.get("dato_en_entrada")).intValue()==1)
                        {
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
                pintador.add_entrada_pintador(entrada_pintador,-1);
        }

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
                                        imagen_actual.path_fichero_imagen = ruta_en_carpeta(path_absoluto+this.path_imagen,str.substring(20,40).trim()+"."+str.substring(66,71).trim());
                                        String unidades = str.substring(54,58).trim();
                                        imagen_actual.pos_x = this.obtener_medida_pdf(new Float(str.substring(40,45)+"."+str.substring(45,47)).floatValue(),unidades,"");
                                        imagen_actual.pos_y = -1.0F*this.obtener_medida_pdf(new Float(str.substring(47,52)+"."+str.substring(52,54)).floatValue(),unidades,"");
                                        imagen_actual.escala = new Integer(str.substring(58,62)).intValue()/100.0F;
                                        imagen_actual.rotacion = new Integer(str.substring(62,66)).intValue();
                                        
                                        entrada_pintador.add_imagen(imagen_actual);
                            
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
                this.pintador.add_entrada_pintador(entrada_pintador,0);
        }
        
        private void tratar_overlay(String overlay_description_name) throws Exception
        {
        tam_overlay_x = 0;
        tam_overlay_y = 0;
        this.factor_conversion_x=0;
        this.factor_conversion_y=0;
        this.factor_linesp = 0;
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

        String path_fichero_completa = ruta_en_carpeta(path_absoluto+this.path_fichero_overlay,overlay_description_name+".TXT");
        ArrayList lista_registros = this.fichero.leer_overlay(path_fichero_completa);
        for (int i=0;i<lista_registros.size();i++)
        {
            this.cadena_comando_overlay = (String)lista_registros.get(i);
            
        Tokenizer tokenizer = new Tokenizer(this.cadena_comando_overlay);
        
        tokenizer.nextToken();
        String str_aux = tokenizer.sval.toUpperCase();
        
        if (str_aux.equals("OVERLAY"))
        {
             this.tratar_overlay_overlay(tokenizer);  
        }
        else if (str_aux.equals("SETUNITS"))
        {
             this.tratar_overlay_setunits(tokenizer);              
        }
        else if (str_aux.equals("ORIENT"))
        {
             this.tratar_overlay_orient(tokenizer);              
        }
        else if (str_aux.equals("FONT"))
        {
             this.tratar_overlay_font(tokenizer);              
        }
        else if (str_aux.equals("SEGMENT"))
        {
             this.tratar_overlay_segment(tokenizer);              
        }
        else if (str_aux.equals("POSITION"))
        {
             this.tratar_overlay_position(tokenizer);  
        }
        else if (str_aux.equals("SETTEXT"))
        {
             this.tratar_overlay_settext(tokenizer);  
        }
        else if (str_aux.equals("DRAWRULE"))
        {
             this.tratar_overlay_drawrule(tokenizer);
        }
        else if (str_aux.equals("DRAWBOX"))
        {
             this.tratar_overlay_drawbox(tokenizer);
        }
        else if (str_aux.equals("PLACE"))
        {
             this.tratar_overlay_place(tokenizer);
        }
        else if (str_aux.equals("DEFINE"))
        {
             this.tratar_overlay_define(tokenizer);
        }
        else if (str_aux.equals("ENDDEF"))
        {
             this.tratar_overlay_enddef(tokenizer);
        }
        }
        if (this.entrada_pintador!=null)
        pintador.add_entrada_pintador(entrada_pintador,-1);
        }
        
        private void tratar_overlay_define(Tokenizer tokenizer) throws Exception
        {
                       tokenizer.nextToken();
                       String fuente = tokenizer.sval;
                       tokenizer.nextToken();
                       
                       // ttype -3: el token es una palabra
                       if (tokenizer.ttype == -3 && tokenizer.sval.equalsIgnoreCase("COLOR"))
                       {
                                return;
                       }
                       else if (tokenizer.ttype == -3 && tokenizer.sval.equalsIgnoreCase("OBJECT"))
                       {
                                return;
                       }
                       else if (tokenizer.ttype == -3 && tokenizer.sval.equalsIgnoreCase("PATTERN"))
                       {
                                tokenizer.nextToken();
                                String encoded_pels = "";
                                if (tokenizer.ttype == -3 && (tokenizer.sval.equalsIgnoreCase("PELS")||tokenizer.sval.equalsIgnoreCase("PEL")))
                                {
                                        String str = new String(this.cadena_comando_overlay).toUpperCase();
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
                                        this.defines_overlay.add_pattern(fuente,encoded_pels, num_segments, segments_size_max);
                                }
                                else if (tokenizer.ttype == -3 && tokenizer.sval.equalsIgnoreCase("ENCODED"))
                                {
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
                                        this.defines_overlay.add_pattern(fuente,encoded_pels, num_segments, segments_size_max);
                                }
                       }
                       else
                       {
                          // comienzo de un grupo: se guarda el estado actual para restaurarlo al terminar
                          this.entrada_pintador_copia = this.entrada_pintador;
                          this.nombre_grupo = fuente;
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

        private String ruta_en_carpeta(String carpeta, String nombre) throws Exception
        {
                String ruta = carpeta + nombre;
                File base = new File(carpeta + "x").getAbsoluteFile().getParentFile().getCanonicalFile();
                File destino = new File(ruta).getAbsoluteFile().getCanonicalFile();
                String prefijo = base.getPath();
                if (!prefijo.endsWith(File.separator))
                        prefijo = prefijo + File.separator;
                if (!destino.getPath().startsWith(prefijo))
                {
                        codigo_error=5;
                        throw new User_exception("FICHERO NO ENCONTRADO ("+ruta+")");
                }
                return ruta;
        }

}
