package solvaro;
import java.util.StringTokenizer;

public class Generador_pdf {
	static String path_absoluto;

	private String tipo_imagen_overlay;
	private float posicion_actual_x;
	private float posicion_actual_y;
	private String path_imagenes_overlay;
	private Segments_overlay segments_overlay;
	private Defines_overlay defines_overlay;
	private Entrada_pintador entrada_pintador;
	private Pintador pintador;


	private void tratar_overlay_place(Tokenizer tokenizer) throws Exception
	{
		tokenizer.nextToken();
		if (tokenizer.ttype==-3 && tokenizer.sval.equalsIgnoreCase("SEGID")==true)
			{
			tokenizer.nextToken();
			String segid=tokenizer.sval;
			String id_segmento = segments_overlay.get_segment(segid);

			Imagen imagen = new Imagen();

			imagen.pos_x=posicion_actual_x;
			imagen.pos_y=-1*posicion_actual_y;
			imagen.escala = (float) 1.0;


			imagen.path_fichero_imagen = path_absoluto + path_imagenes_overlay + id_segmento + "." + tipo_imagen_overlay;

			entrada_pintador.add_imagen(imagen);


			pintador.add_imagen_a_lista(tipo_imagen_overlay,imagen.path_fichero_imagen);
			}
		else if (tokenizer.ttype==-3 && tokenizer.sval.equalsIgnoreCase("OBJECT")==true)
			{
			tokenizer.nextToken();
			}
		else if (tokenizer.ttype==-3 && tokenizer.sval.equalsIgnoreCase("PATTERN")==true)
			{
			tokenizer.nextToken();
			String id_patron=tokenizer.sval;
			int rotacion=0;
			int horizontal=0;
			int vertical=0;
			float grises=0;

			tokenizer.nextToken();
			if (tokenizer.ttype==-2)
				{

				rotacion=(int) tokenizer.nval;
				tokenizer.nextToken();
				}
			if (tokenizer.ttype==-3 && tokenizer.sval.equalsIgnoreCase("SHADE")==true)
				{
				tokenizer.nextToken();
				if (tokenizer.ttype==-3 && (tokenizer.sval.equalsIgnoreCase("STANDARD")==true || tokenizer.sval.equalsIgnoreCase("SCREEN")==true))
					{
					tokenizer.nextToken();
					}

				if (tokenizer.ttype==-3 && (tokenizer.sval.equalsIgnoreCase("MEDIUM")==true || tokenizer.sval.equalsIgnoreCase("XLIGHT")==true || tokenizer.sval.equalsIgnoreCase("LIGHT")==true || tokenizer.sval.equalsIgnoreCase("DARK")==true || tokenizer.sval.equalsIgnoreCase("XDARK")==true ))
					{
					grises=obtener_porcentaje_gris(tokenizer.sval);
					tokenizer.nextToken();
					}
				else if (tokenizer.ttype==-2)
					{
					float f = (float) tokenizer.nval;
					grises= ((float) ((float)100 - f ))/100;
					tokenizer.nextToken();
					}
				else
					{
					grises=(float) 0.5;
					}
				}
			if (tokenizer.ttype==-3 && tokenizer.sval.equalsIgnoreCase("NOMIRROR")==true)
				{
				horizontal=0;
				tokenizer.nextToken();
				}
			else if (tokenizer.ttype==-3 && tokenizer.sval.equalsIgnoreCase("MIRROR")==true)
				{
				horizontal=1;
				tokenizer.nextToken();
				}

			if (tokenizer.ttype==-3 && tokenizer.sval.equalsIgnoreCase("NONEGATIVE")==true)
				{
				vertical=0;
				tokenizer.nextToken();
				}
			else if (tokenizer.ttype==-3 && tokenizer.sval.equalsIgnoreCase("NEGATIVE")==true)
				{
				vertical=1;
				tokenizer.nextToken();
				}
			if (tokenizer.ttype==-3 && tokenizer.sval.equalsIgnoreCase("COLOR")==true)
				{
				tokenizer.nextToken();
				String color1 = tokenizer.sval;
				}
			defines_overlay.get_pattern(id_patron);
			String pattern_1=defines_overlay.pattern;
			int numero_filas_1 = defines_overlay.num_filas;
			int numero_columnas_1 = defines_overlay.num_columnas;

			Entrada_pintador entrada_pintador = new Entrada_pintador();

			entrada_pintador.traslacion_x=this.entrada_pintador.traslacion_x;
			entrada_pintador.traslacion_y=this.entrada_pintador.traslacion_y;
			entrada_pintador.rotacion=this.entrada_pintador.rotacion;

			entrada_pintador.escala_x=this.entrada_pintador.escala_x;
			entrada_pintador.escala_y=this.entrada_pintador.escala_y;
			entrada_pintador.offset_x=(float) 0.0;
			entrada_pintador.offset_y=(float) 0.0;


			float tamanio_columna = (float) obtener_medida_pdf(1,"PEL","");

			// "(" starts a new row; each number is a run length in pels, alternating gap and painted line
			StringTokenizer cadenas = new StringTokenizer(pattern_1);

			int se_pinta=0;
			float contador_x_inicial=0;
			float contador_y_inicial=0;
			float contador_x = (float) 0.0;
			float contador_y = 0;

			if (vertical!=0) {se_pinta=1;}

			if (rotacion==0)
				{
				contador_x=posicion_actual_x + (float) 0.5 * tamanio_columna;
				contador_y=posicion_actual_y +(float) -0.5 * tamanio_columna;

				while (cadenas.hasMoreTokens())
					{
					String cadena = cadenas.nextToken();

					if (cadena.equals("("))
						{
						if (horizontal!=0)
							{
							contador_x = posicion_actual_x + (numero_columnas_1-(float) 0.5)*tamanio_columna;
							}
						else
							{
							contador_x = posicion_actual_x + (float) 0.5 * tamanio_columna;
							}
						contador_y = contador_y +tamanio_columna;
						if (vertical!=0) {se_pinta=1;} else {se_pinta=0;}
						}
					else if (!cadena.equals(")"))
						{
						Integer num_pels= new Integer(cadena);
						if (se_pinta!=0)
							{
							Recta recta = new Recta();
							recta.inicio_x=contador_x;
							recta.inicio_y=-1*contador_y;
							if (horizontal!=0)
								{
								contador_x = (float) (contador_x-num_pels.intValue()*tamanio_columna);
								}
							else
								{
								contador_x = (float) (contador_x+num_pels.intValue()*tamanio_columna);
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
							if (horizontal!=0)
								{
								contador_x = (float) (contador_x-num_pels.intValue()*tamanio_columna);
								}
							else
								{
								contador_x = (float) (contador_x+num_pels.intValue()*tamanio_columna);
								}
							se_pinta=1;
							}
						}
					}
				}
			else if (rotacion==90)
				{
				contador_x=posicion_actual_x + (float) (numero_filas_1+0.5)*tamanio_columna;
				contador_y=posicion_actual_y +(float) 0.5 * tamanio_columna;

				while (cadenas.hasMoreTokens())
					{
					String cadena = cadenas.nextToken();

					if (cadena.equals("("))
						{
						if (horizontal!=0)
							{
							contador_y = posicion_actual_y + (numero_columnas_1-(float) 0.5)*tamanio_columna;
							}
						else
							{
							contador_y = posicion_actual_y + (float) 0.5 * tamanio_columna;
							}
						contador_x = contador_x - tamanio_columna;
						if (vertical!=0) {se_pinta=1;} else {se_pinta=0;}
						}
					else if (!cadena.equals(")"))
						{
						Integer num_pels= new Integer(cadena);
						if (se_pinta!=0)
							{
							Recta recta = new Recta();
							recta.inicio_x=contador_x;
							recta.inicio_y=-1*contador_y;
							if (horizontal!=0)
								{
								contador_y = (float) (contador_y-num_pels.intValue()*tamanio_columna);
								}
							else
								{
								contador_y = (float) (contador_y+num_pels.intValue()*tamanio_columna);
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
							if (horizontal!=0)
								{
								contador_y = (float) (contador_y-num_pels.intValue()*tamanio_columna);
								}
							else
								{
								contador_y = (float) (contador_y+num_pels.intValue()*tamanio_columna);
								}
							se_pinta=1;
							}

						}
					}
				}
			else if (rotacion==180)
				{
				contador_x=posicion_actual_x + (float) (numero_columnas_1+(float) 0.5)*tamanio_columna;
				contador_y=posicion_actual_y +(float) (numero_filas_1+(float)0.5) * tamanio_columna;

				while (cadenas.hasMoreTokens())
					{
					String cadena = cadenas.nextToken();

					if (cadena.equals("("))
						{
						if (horizontal!=0)
							{
							contador_x =  posicion_actual_x + (float) 0.5*tamanio_columna;
							}
						else
							{
							contador_x = posicion_actual_x + (numero_columnas_1-(float) 0.5)*tamanio_columna;
							}
						contador_y = contador_y - tamanio_columna;
						if (vertical!=0) {se_pinta=1;} else {se_pinta=0;}
						}
					else if (!cadena.equals(")"))
						{
						Integer num_pels= new Integer(cadena);
						if (se_pinta!=0)
							{
							Recta recta = new Recta();
							recta.inicio_x=contador_x;
							recta.inicio_y=-1*contador_y;
							if (horizontal!=0)
								{
								contador_x = (float) (contador_x+num_pels.intValue()*tamanio_columna);
								}
							else
								{
								contador_x = (float) (contador_x-num_pels.intValue()*tamanio_columna);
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
							if (horizontal!=0)
								{
								contador_x = (float) (contador_x+num_pels.intValue()*tamanio_columna);
								}
							else
								{
								contador_x = (float) (contador_x-num_pels.intValue()*tamanio_columna);
								}
							se_pinta=1;
							}

						}
					}
				}
			else if (rotacion==270)
				{
				contador_x=posicion_actual_x -(float) 0.5 * tamanio_columna;
				contador_y=posicion_actual_y + (float) (numero_columnas_1-(float)0.5)*tamanio_columna;

				while (cadenas.hasMoreTokens())
					{
					String cadena = cadenas.nextToken();

					if (cadena.equals("("))
						{
						if (horizontal!=0)
							{
							contador_y = posicion_actual_y +(float) 0.5*tamanio_columna;
							}
						else
							{
							contador_y = posicion_actual_y + (numero_columnas_1-(float) 0.5)*tamanio_columna;
							}
						contador_x = contador_x + tamanio_columna;
						if (vertical!=0) {se_pinta=1;} else {se_pinta=0;}
						}
					else if (!cadena.equals(")"))
						{
						Integer num_pels= new Integer(cadena);
						if (se_pinta!=0)
							{
							Recta recta = new Recta();
							recta.inicio_x=contador_x;
							recta.inicio_y=-1*contador_y;
							if (horizontal!=0)
								{
								contador_y = (float) (contador_y + num_pels.intValue()*tamanio_columna);
								}
							else
								{
								contador_y = (float) (contador_y-num_pels.intValue()*tamanio_columna);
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

							if (horizontal!=0)
								{
								contador_y = (float) (contador_y+num_pels.intValue()*tamanio_columna);
								}
							else
								{
								contador_y = (float) (contador_y-num_pels.intValue()*tamanio_columna);
								}
							se_pinta=1;
							}
						}
					}
				}

			pintador.add_entrada_pintador(entrada_pintador,0);


			tokenizer.nextToken();
			}
		else if (tokenizer.ttype==-3 && tokenizer.sval.equalsIgnoreCase("GROUP")==true)
			{
			tokenizer.nextToken();
			String id_grupo = tokenizer.sval;

			Entrada_pintador entrada_pintador_1 = defines_overlay.get_group(id_grupo);
			Entrada_pintador entrada_pintador_2 = new Entrada_pintador();

			entrada_pintador_2.lista_rectas=entrada_pintador_1.lista_rectas;
			entrada_pintador_2.lista_textos=entrada_pintador_1.lista_textos;
			entrada_pintador_2.lista_arcos=entrada_pintador_1.lista_arcos;
			entrada_pintador_2.lista_paths=entrada_pintador_1.lista_paths;
			entrada_pintador_2.lista_imagenes=entrada_pintador_1.lista_imagenes;

			entrada_pintador_2.traslacion_x=entrada_pintador_1.traslacion_x;
			entrada_pintador_2.traslacion_y=entrada_pintador_1.traslacion_y;
			entrada_pintador_2.rotacion=entrada_pintador_1.rotacion;

			entrada_pintador_2.escala_x=entrada_pintador_1.escala_x;
			entrada_pintador_2.escala_y=entrada_pintador_1.escala_y;
			entrada_pintador_2.offset_x=(float) posicion_actual_x;
			entrada_pintador_2.offset_y=-1 * (float) posicion_actual_y;

			pintador.add_entrada_pintador(entrada_pintador_2,-1);
			}
	}


	private void tratar_overlay_position(Tokenizer tokenizer) throws Exception
	{
		tokenizer.nextToken();
		String tipo = "ABSOLUTE";
		String tipo2 = "ABSOLUTE";
		double posicion = 0;
		double posicion_y = 0;
		String unidad_medida = "";
		String unidad_medida_y = "";

		if (tokenizer.ttype==-3)
			{
			tipo=tokenizer.sval;
			tokenizer.nextToken();
			}
		posicion = tokenizer.nval;
		tokenizer.nextToken();
		if (tokenizer.ttype==-3)
			{
			if (tokenizer.sval.equalsIgnoreCase("IN")==true || tokenizer.sval.equalsIgnoreCase("MM")==true || tokenizer.sval.equalsIgnoreCase("PELS")==true || tokenizer.sval.equalsIgnoreCase("PEL")==true)
				{
				unidad_medida=tokenizer.sval;
				tokenizer.nextToken();
				}
			}
		if (tipo.equalsIgnoreCase("ABSOLUTE")==true)
			{
			posicion_actual_x = (float) obtener_medida_pdf(posicion,unidad_medida,"X");

			}
		else if (tipo.equalsIgnoreCase("LEFT")==true)
			{
			posicion_actual_x = posicion_actual_x - (float) obtener_medida_pdf(posicion,unidad_medida,"X");
			}
		else if (tipo.equalsIgnoreCase("RIGHT")==true)
			{
			posicion_actual_x = posicion_actual_x + (float) obtener_medida_pdf(posicion,unidad_medida,"X");
			}
		else if (tipo.equalsIgnoreCase("DOWN")==true)
			{
			posicion_actual_y = posicion_actual_y + (float) obtener_medida_pdf(posicion,unidad_medida,"Y");
			}
		else if (tipo.equalsIgnoreCase("UP")==true)
			{
			posicion_actual_y = posicion_actual_y - (float) obtener_medida_pdf(posicion,unidad_medida,"Y");
			}


		if (tokenizer.ttype==-3)
			{
			tipo2=tokenizer.sval;
			tokenizer.nextToken();
			}
		posicion_y = tokenizer.nval;
		tokenizer.nextToken();
		if (tokenizer.ttype==-3)
			{
			if (tokenizer.sval.equalsIgnoreCase("IN")==true || tokenizer.sval.equalsIgnoreCase("MM")==true || tokenizer.sval.equalsIgnoreCase("PELS")==true || tokenizer.sval.equalsIgnoreCase("PEL")==true)
				{
				unidad_medida_y=tokenizer.sval;
				tokenizer.nextToken();
				}
			}
		if (tipo2.equalsIgnoreCase("ABSOLUTE")==true)
			{
			posicion_actual_y = (float) obtener_medida_pdf(posicion_y,unidad_medida_y,"Y");
			}
		else if (tipo2.equalsIgnoreCase("LEFT")==true)
			{
			posicion_actual_x = posicion_actual_x - (float) obtener_medida_pdf(posicion_y,unidad_medida_y,"X");
			}
		else if (tipo2.equalsIgnoreCase("RIGHT")==true)
			{
			posicion_actual_x = posicion_actual_x + (float) obtener_medida_pdf(posicion_y,unidad_medida_y,"X");
			}
		else if (tipo2.equalsIgnoreCase("DOWN")==true)
			{
			posicion_actual_y = posicion_actual_y + (float) obtener_medida_pdf(posicion_y,unidad_medida_y,"Y");
			}
		else if (tipo2.equalsIgnoreCase("UP")==true)
			{
			posicion_actual_y = posicion_actual_y - (float) obtener_medida_pdf(posicion_y,unidad_medida_y,"Y");
			}
	}

	private void tratar_overlay_segment(Tokenizer tokenizer) throws Exception
	{
		tokenizer.nextToken();
		String segid = tokenizer.sval;
		tokenizer.nextToken();
		String segment = tokenizer.sval;
		segments_overlay.add_segment(segid,segment);
	}

}
