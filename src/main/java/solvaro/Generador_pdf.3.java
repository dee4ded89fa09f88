package solvaro;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Generador_pdf {

	//Atributos de la clase (cuentan con acceso de clase)
	private Date tiempo;
	private ArrayList pagina;	
	static int codigo_error;
	static String path_absoluto;
	static String path_fichero_metricas;
	static String path_fichero_fuentes;
	private String path_imagen;
	private String tipo_imagen_overlay;
	private String path_fichero_imagen;	
	private String path_fichero_dato;	
	private String aplicacion;
	private String unidades;
	private String tipo_documento;
	private long inicio;
	private float impresora;
	private float factor_linesp;
	//Atributos para guardar las posiciones actuales en el overlay
	private float posicion_actual_x, posicion_actual_y;
	private String path_fichero_overlay;
	private String path_imagenes_overlay;
	private String path_fichero_pageformat;
	private String path_fichero_canal;
	//Listas que guarda temporalmente la informacion de printlines y fields.
	private ArrayList lista_printlines;
	private ArrayList lista_fields;
	private ArrayList lista_cadena_canal;
	private ArrayList lista_num_canal;
	private Fuentes fuentes;
	private Entrada_pintador entrada_pintador;
	private Pintador pintador;
	private HashMap entrada;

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

			if (num_linea_aux != linea.num_linea) {
				if (num_linea_aux != -1) {
					anchura_lineas[num_linea_aux] = anchura_linea;
					linesp_lineas[num_linea_aux] = interlineado_aux;
					fuente_maxima_por_linea[num_linea_aux] = fuente_maxima;
					interlineado_aux = 0;
				}
				num_linea_aux = linea.num_linea;
				if (anchura_linea > anchura_maxima) {
					anchura_maxima = anchura_linea;
				}
				anchura_linea = 0;
			}
			anchura_linea += linea.anchura;
			fuentes.buscar_nombre_afp(linea.fuente);
			float aux2 = fuentes.interlineado;
			if (aux2 > interlineado_aux) {
				interlineado_aux = aux2;
				fuente_maxima = linea.fuente;
			}
		}
		anchura_lineas[num_linea_aux] = anchura_linea;
		linesp_lineas[num_linea_aux] = interlineado_aux;
		fuente_maxima_por_linea[num_linea_aux] = fuente_maxima;
		if (anchura_linea > anchura_maxima) {
			anchura_maxima = anchura_linea;
		}
		//Primera linea con separador 0 (no hay salto)
		separadores_lineas[0] = 0;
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
					procesar_textos(posicion_x,posicion_y,linea_aux.texto,linea_aux.fuente,direccion,linea_aux.subrayado,"rgb",0,0,0,0);
					posicion_x = posicion_x + linea_aux.anchura;
					break;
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

	private void procesar_lista_printlines() throws Exception {

		float linesp = 0, x, y, x_aux, y_aux, x_linea, y_linea;
		int indice = 0;
		String dato = "";
		int direccion_printline = 0;

		for (int i = 0; i < lista_printlines.size(); i++) {

			Printline printline = (Printline) lista_printlines.get(i);
			if (printline.imprimir == true) {
				if (printline.fuente.length() > 0) {
					fuentes.buscar_nombre_afp(printline.fuente);
					linesp = fuentes.interlineado;
				}
				else
					linesp = factor_linesp;
				for (int j = 0; j < (printline.num_repeticiones + 1); j++) {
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
					x_linea = x;
					y_linea = y;
					//Saca la linea de datos al num_canal. Para ello buscarla con un indexOf
					indice = lista_num_canal.indexOf(new Integer(printline.num_canal));
					//Si indice es -1 (no existe dato canal), no seguir procesando este printline
					//(no procesar fields de este printline).
					if (indice == -1)
						break;
					dato = (String) lista_cadena_canal.get(indice + j);

					boolean hay_field = false;
					for (int k = 0; k < lista_fields.size(); k++) {
						Field field = (Field) lista_fields.get(k);
	
						if (field.indice_printline == i) {
							String fuente_field = "";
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
							if (field.texto.length() > 0)
								texto = field.texto;
							else {
								if (dato.length() >= field.start) {
									if (dato.length() - field.start + 1 < field.length)
										field.length = dato.length() - field.start + 1;
									texto = dato.substring(field.start - 1, field.start + field.length - 1); 
								}
							}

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


	private void procesar_textos(float posicion_x, float posicion_y, String cadena, String fuente,
					 float direccion, String underline, String espacio_color_fill, float fill1,
					 float fill2, float fill3, float fill4) throws Exception {

		int longitud_cadena = cadena.length();
		float x = posicion_x, y = -1 * posicion_y;
		float longitud_pdf, longitud_afp;
		int indice = 0, indice_palabra_inicio;
		boolean hay_espacio = false, hay_palabra = false;
		double ang = Math.PI * direccion / 180;

		//Si hay que subrayar, la cadena se pinta entera. En otro caso,
		//procesar la cadena caracter a caracter detectando palabras y grupos de espacios.
		if (underline.equalsIgnoreCase("false")) {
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
						longitud_afp = fuentes.calculo_longitud_afp(texto.cadena, fuente);
						texto.tamano_pdf = fuentes.tamano_pdf;
						texto.nombre_pdf = fuentes.nombre_pdf;
						longitud_pdf = pintador.calculo_longitud_pdf(texto.cadena, texto.tamano_pdf, texto.nombre_pdf);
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
}
