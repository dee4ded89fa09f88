package solvaro;
import java.io.StreamTokenizer;
import java.util.ArrayList;

public class Generador_pdf 
{    

  static int codigo_error = 0; 
  
  //Rotacion para la hoja (se utilizara para poner las paginas en horizontal)
  private int factor_rotacion = 0;
  
  //Tama?o del papel para calcular las rotaciones
  private float tam_papel_x = (float)0.0; //(TITLESPACE)
  private float tam_papel_y = (float)0.0; //(VTITLESPACE)
  
  //Factores de conversion para pasar pulgadas/mm/pels de SCB a puntos PDF
  private float  factor_conversion_x = (float)0.0;
  private float  factor_conversion_y = (float)0.0;
  private float  factor_radio_esquinas = (float)0.0;
  private float  factor_linesp = (float)0.0;
  private float  factor_positioning = (float)0.0;
  private float  factor_textmargin = (float)0.0; 
  //Copias de seguridad para poder definir defines y restaurar los valores despues
  private float  factor_conversion_x_copia = (float)0.0;
  private float  factor_conversion_y_copia = (float)0.0;
  private float  factor_radio_esquinas_copia = (float)0.0;
  private float  factor_linesp_copia = (float)0.0;
  private float  factor_positioning_copia = (float)0.0;
  private float  factor_textmargin_copia = (float)0.0;
  
  //Posicion actual_x
  private float posicion_actual_x = (float)0.0;
  
  //Posicion actual_y
  private float posicion_actual_y = (float)0.0;
  
  //Nombre del grupo de define (sustituye las cadenas del PDF)
  private String nombre_grupo;
  
  //Definicion del tama?o del overlay 
  private float tam_overlay_x = (float)0.0;
  private float tam_overlay_y = (float)0.0;
  
  //Offset del overlay (dentro del PDF)
  private float offset_overlay_x = (float)0.0;
  private float offset_overlay_y = (float)0.0;
  
  //Lista de fuentes (a traves de este array se localizaran las fuentes del SCB que necesiten ser escritas dentro del PDF)
  private Fuentes fuentes;
  
  //Fuentes utilizadas por el overlay
  private Fuentes_alias_libreria fuentes_overlay;
  
  //DEFINES DEL OVERLAY
  private Defines_overlay defines_overlay;
  
  //Objeto en el que se iran agrupando todas las rectas, cajas, circulos y cadenas para luego pasarlo al definir
  private Entrada_pintador entrada_pintador;
  //Copia de entrada_pintador por si aparece un define dentro de otro
  private Entrada_pintador entrada_pintador_copia; 
        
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
		  longitud = (float)(tokens.nval);
		  tokens.nextToken();
		  
		  if(tokens.ttype==StreamTokenizer.TT_WORD && (tokens.sval.equalsIgnoreCase("IN") || tokens.sval.equalsIgnoreCase("MM") ||  
		     tokens.sval.equalsIgnoreCase("PEL") || tokens.sval.equalsIgnoreCase("PELS")))
		  {
		        longitud = obtener_medida_pdf((double)longitud, tokens.sval,"");
			tokens.nextToken();
		  }
		  else
		  {
		        longitud = obtener_medida_pdf((double)longitud, "",unidadpos);
		  }
		  
		  //GROSOR
		  if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("MEDIUM")) 
		  {
			  grosor = obtener_medida_pdf((double)4, "PEL","");
			  tokens.nextToken();
		  } 
		  else if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("LIGHT")) 
		  {
			  grosor = obtener_medida_pdf((double)2, "PEL","");
			  tokens.nextToken();
		  }
		  else if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("BOLD")) 
		  {
			  grosor = obtener_medida_pdf((double)6, "PEL","");
			  tokens.nextToken();
		  }
		  else if(tokens.ttype==StreamTokenizer.TT_NUMBER)
		  {
			  grosor = obtener_medida_pdf((double)tokens.nval, "PEL","");
			  tokens.nextToken();
		  }
		  else
		  {
		      grosor = obtener_medida_pdf((double)4, "PEL","");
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
		  if(this.factor_positioning==0) posicionamiento_grosor = grosor/2;
		  else posicionamiento_grosor = 0;
		  
		  //Dependiendo de la orientacion el sistema de coordenadas el comienzo y el fin ser?n diferentes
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
				    
				  longitud_repeat = (float)tokens.nval;
				  tokens.nextToken();
				    
				  if(tokens.ttype==StreamTokenizer.TT_WORD && (tokens.sval.equalsIgnoreCase("IN") 
				     || tokens.sval.equalsIgnoreCase("MM")
				     || tokens.sval.equalsIgnoreCase("PEL") || tokens.sval.equalsIgnoreCase("PELS")))
				  {
				     longitud_repeat = obtener_medida_pdf((double)longitud_repeat, tokens.sval,"");
				     tokens.nextToken();
				  }
				  else
				  {
				     longitud_repeat = obtener_medida_pdf((double)longitud_repeat, "",unidadpos);	  
				  }
			
				  for(int i=0;i<repeticiones;i++)
				  {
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
			     	  longitud_repeat = (float)tokens.nval;
			     	  tokens.nextToken();
			     	  
			     	  if(tokens.ttype==StreamTokenizer.TT_WORD && (tokens.sval.equalsIgnoreCase("IN") 
				     || tokens.sval.equalsIgnoreCase("MM")
				     || tokens.sval.equalsIgnoreCase("PEL") || tokens.sval.equalsIgnoreCase("PELS")))
				     {
				        inicio_x = obtener_medida_pdf((double)longitud_repeat, tokens.sval,"");
				        tokens.nextToken();
			     	     }
			     	     else
			     	     {
			     		  inicio_x = obtener_medida_pdf((double)longitud_repeat, "",unidadpos);	  
			     	     }
			     	     
			     	     longitud_repeat = (float)tokens.nval;
			     	  tokens.nextToken();
			     	  
			     	  if(tokens.ttype==StreamTokenizer.TT_WORD && (tokens.sval.equalsIgnoreCase("IN") 
				     || tokens.sval.equalsIgnoreCase("MM")
				     || tokens.sval.equalsIgnoreCase("PEL") || tokens.sval.equalsIgnoreCase("PELS")))
				     {
				        inicio_y = obtener_medida_pdf((double)longitud_repeat, tokens.sval,"");
				        tokens.nextToken();
			     	     }
			     	     else
			     	     {
			     		  inicio_y = obtener_medida_pdf((double)longitud_repeat, "",unidadpos);	  
			     	     }  
			     	     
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
				    
			     longitud_repeat = (float)tokens.nval;
			     tokens.nextToken();
				    
			     if(tokens.ttype==StreamTokenizer.TT_WORD && (tokens.sval.equalsIgnoreCase("IN") 
				   || tokens.sval.equalsIgnoreCase("MM")
				   || tokens.sval.equalsIgnoreCase("PEL") || tokens.sval.equalsIgnoreCase("PELS")))
			     {
				   longitud_repeat = obtener_medida_pdf((double)longitud_repeat, tokens.sval,"");
				   tokens.nextToken();
			     }
			     else
			     {
				   longitud_repeat = obtener_medida_pdf((double)longitud_repeat, "",unidadpos);	  
			     }
			
			     for(int j=0;j<repeticiones;j++)
			     {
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
 		};
 		
 		
 		
 		//Agregamos la fuente a la lista de fuentes del overlay
 		this.fuentes_overlay.add_fuente(ddname, attrname);
 		
 		
	  }
          
          private ArrayList tratar_overlay_line(Tokenizer tokens) throws Exception 
	  {
		String texto="";
		String fuente="";
		String subrayado="false"; //Si no se encuentra se dara por no subrayado
		String comentario="";
		boolean hex;
		
		float anchura=0;
	 
		ArrayList lineas_totales = new ArrayList();
	    
	    
	        //La primera linea empieza en 0
	        int num_linea = -1;
	    
	       while(tokens.ttype!=StreamTokenizer.TT_EOF)
	       {

		    //Reinicializamos las variables (la fuente se mantiene de la linea anterior)
		    subrayado="false"; //Si no se encuentra se dara por no subrayado
		    texto="";
		    comentario="";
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
		    while( tokens.ttype!=StreamTokenizer.TT_EOF && tokens.ttype!=39)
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
		    if(tokens.ttype!=39) 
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
			
			anchura = fuentes.calculo_longitud_afp (texto,fuente);
			ob_linea.anchura = anchura;
			ob_linea.num_linea = num_linea; 
			ob_linea.texto = texto;
			ob_linea.fuente = fuente;
			ob_linea.subrayado = subrayado;
			lineas_totales.add(ob_linea);
	          
	        } //Fin del WHILE EXTERIOR
	       
	       return lineas_totales;
	       
	  }
          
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
         			tam_x = (float)tokens.nval;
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
				tam_overlay_x = obtener_medida_pdf((double)tam_x,unidad1,"X");
									
				tam_y = (float)tokens.nval;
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
				tam_overlay_y = obtener_medida_pdf((double)tam_y,unidad2,"Y");
			}
            //SI PONEN OFFSET
		    else if(tokens.ttype==StreamTokenizer.TT_WORD && tokens.sval.equalsIgnoreCase("OFFSET")) 
		    {
		        tokens.nextToken();
			offset_x = (float)tokens.nval;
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
			offset_overlay_x = obtener_medida_pdf((double)offset_x,unidad1,"X");
			
			offset_y = (float)tokens.nval;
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
			offset_overlay_y = obtener_medida_pdf((double)offset_y,unidad2,"Y");			
		     } 
		     else
		     {   
                        tokens.nextToken();
		     }
                }
	  
	  }

}
