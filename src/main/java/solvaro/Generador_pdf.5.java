package solvaro;
import java.io.StreamTokenizer;
import java.util.ArrayList;

public class Generador_pdf 
{
	static int codigo_error;
	private float factor_linesp;
	private float posicion_actual_x;
	private float posicion_actual_y;
	private Fuentes fuentes;
	private Fuentes_alias_libreria fuentes_overlay;
	
	//Interpreta el comando DRAWBOX de un overlay: lee las cajas, su formato y sus textos
	//y las genera con procesar_lista_cajas
	private void tratar_overlay_drawbox(Tokenizer tknzr) throws Exception
	{
		ArrayList<Caja_afp> lista_de_cajas_afp=new ArrayList<Caja_afp>();
		ArrayList<Texto_caja> lista_de_textos_caja=new ArrayList<Texto_caja>();
		new Linea_afp();
		new ArrayList<Linea_afp>();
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
		double posx=tknzr.nval;

		tknzr.nextToken();
		float posy;
		if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("IN") || tknzr.sval.equalsIgnoreCase("MM") || tknzr.sval.equalsIgnoreCase("PELS") ||tknzr.sval.equalsIgnoreCase("PEL")))
		{
			posy=obtener_medida_pdf(posx,tknzr.sval,"");
			tknzr.nextToken();
		}else
			posy=obtener_medida_pdf(posx,"","X");
			
		double x_size=tknzr.nval;
			
		tknzr.nextToken();
		float y_size=0;
		if(tknzr.ttype==StreamTokenizer.TT_WORD && (tknzr.sval.equalsIgnoreCase("IN") || tknzr.sval.equalsIgnoreCase("MM") || tknzr.sval.equalsIgnoreCase("PELS") ||tknzr.sval.equalsIgnoreCase("PEL")))
		{
			y_size=obtener_medida_pdf(x_size,tknzr.sval,"");
			tknzr.nextToken();
		}else
			y_size=obtener_medida_pdf(x_size,"","X");
		
		a_x=posicion_actual_x;
		a_y=posicion_actual_y;
		ancho=posy;
		altura=y_size;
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
			segmento_trazo=(float)0;
			segmento_espacio=(float)0;
			tknzr.nextToken();
		}else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("DASHED"))
		{
			segmento_trazo=(float)2;
			segmento_espacio=(float)2;
			tknzr.nextToken();
		}else if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("DOTTED"))
		{
			segmento_trazo=(float)0.5;
			segmento_espacio=(float)2;
			tknzr.nextToken();
		}
		else
		{
			segmento_trazo=(float)0;
			segmento_espacio=(float)0;
		}
		
		
		//Ahora sacamos el color del fondo de la caja
		if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("BCOLOR"))
		{
			//El color de fondo se salta y se ignora
			tknzr.nextToken();
			tknzr.nextToken();
		}
		
		//Ahora sacamos las esquinas
		if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("ROUNDED"))
		{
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
						local_posy=obtener_medida_pdf(valor_posy,"","X");
					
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
					a_caja_afp.origen_x=posicion_actual_x+((ancho+space_repeat)*(1+i));
					a_caja_afp.origen_y=posicion_actual_y;
					a_caja_afp.ancho=ancho;
					a_caja_afp.alto=altura;
					lista_de_cajas_afp.add(a_caja_afp);
				}
				break;
				
			}//Del while que recorre cada repeat por separado
			
		}//del if de repeat
		
		
		
		if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("SHADE"))
		{
			tknzr.nextToken();
			if(tknzr.ttype==StreamTokenizer.TT_WORD && tknzr.sval.equalsIgnoreCase("ALL"))
			{
				tknzr.nextToken();
				//El area de aplicacion se pondra a whole si no se especifica una de las disponibles
				String area_shade="WHOLE";
				float intensidad_shade=(float)0;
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
					intensidad_shade=((float)100 - (float)tknzr.nval)/100;
					tknzr.nextToken();
				}else
				{
					//Sin intensidad se toma la media
					intensidad_shade=(float)0.5;
				
				}
				
				//El shade ya tiene todos sus datos, ahora hay que asignarlos a todas las cajas
				for(int i=0;i<lista_de_cajas_afp.size();i++)
				{
					Caja_afp una_caja_afp=(Caja_afp)lista_de_cajas_afp.get(i);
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
					int caja_del_shade=(int)tknzr.nval;
					tknzr.nextToken();
					String area_shade="WHOLE";
					float intensidad_shade=(float)0;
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
						intensidad_shade=((float)100 - (float)tknzr.nval)/100;
						tknzr.nextToken();
					}else
					{
						intensidad_shade=(float)0.5;
										
					}
					Caja_afp una_caja_afp=(Caja_afp)lista_de_cajas_afp.get(caja_del_shade-1);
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
					Caja_afp una_caja_afp=(Caja_afp)lista_de_cajas_afp.get(i);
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
			tknzr.nextToken();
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
				orientacion_caja=(int)tknzr.nval;
				tknzr.nextToken();
			}
			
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
			
			int numero_de_linea=-1;
			
			while(tknzr.ttype!=StreamTokenizer.TT_EOF && !tknzr.sval.equalsIgnoreCase("WITHTEXT"))
			{
				boolean hay_hex=false;
				String es_subrayado="false";
				String texto_linea="";
				
				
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
					 
					fuente_defecto=fuentes_overlay.get_fuente(tknzr.sval);
					tknzr.nextToken();
				}
				
				while(!(tknzr.ttype==StreamTokenizer.TT_EOF) && tknzr.ttype!=39 && tknzr.ttype==StreamTokenizer.TT_WORD && !tknzr.sval.equalsIgnoreCase("WITHTEXT"))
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
				
				if(tknzr.ttype!=39)
				{
					codigo_error=3;
					throw new User_exception("OVERLAY CORRUPTO (SUBCOMANDO LINE DE DRAWBOX)");
				}
				else
				{
					if(hay_hex)
					{
						texto_linea=fuentes.convertir_cadena_hex(tknzr.sval, fuente_defecto);
					}else
					{
						texto_linea=tknzr.sval.replace('|', '\'');
						texto_linea=fuentes.ajuste_mapa_caracteres(texto_linea, fuente_defecto);
					}
					
					tknzr.nextToken();
					Linea_afp a_linea_afp=new Linea_afp();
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
					Caja_afp una_caja_afp=(Caja_afp)lista_de_cajas_afp.get(x);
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
				Caja_afp una_caja_afp=(Caja_afp)lista_de_cajas_afp.get(caja_destino_drawbox-1);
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
	
}
