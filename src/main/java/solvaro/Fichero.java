package solvaro;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

 /** Clase contenedora de los métodos para el manejo de ficheros.
 * <li>
 * <ol> ArrayList registros_fichero_por_clave(String nombre_fichero, String clave) </ol>
 * Busca las lineas consecutivas de un fichero que empiecen igual que la clave recibida como parámetro. Devuelve la
 * parte posterior a la cadena clave.
 * </li> <br />
 * <li>
 * <ol> ArrayList leer_overlay(String nombre_overlay) </ol>
 * Devuelve el contenido en sentencias limpias de un fichero de OVERLAY.
 * </li>
 * <li>
 * <ol> ArrayList leer_pageformat(String nombre_fichero) </ol>
 * Devuelve el contenido en sentencias limpias de un fichero de PAGEFORMAT.
 * </li> <br />
 */

public class Fichero {
	 
	/** Devuelve, de las lineas del fichero que empiezan por la clave, la parte posterior a la clave.<br>
	 * La búsqueda termina en la primera linea que no la cumple tras haber encontrado alguna.
	 * */
	
	public ArrayList registros_fichero_por_clave(String nombre_fichero, String clave) throws Exception {

		ArrayList contenido_fichero = new ArrayList();
		String linea_actual;
		
		InputStreamReader fichero = new FileReader(nombre_fichero);
		BufferedReader lector = new BufferedReader(fichero);

		boolean linea_guardada_anteriormente = false;
		
		while (lector.ready()) {
			linea_actual = lector.readLine();
			// A line equal to the key is not taken because nothing follows it. For example, key
			// "AB" on line "ABC" yields "C". Only the first consecutive run of matches is
			// returned.
			if(linea_actual.length() > clave.length() && linea_actual.startsWith(clave)){
				contenido_fichero.add(linea_actual.substring(clave.length(),linea_actual.length()));
				linea_guardada_anteriormente = true;
			}
			else if(linea_guardada_anteriormente) { break; }
		}
		fichero.close();
		lector.close();

		return contenido_fichero;
	}
	 
	/** Parser de ficheros de OVERLAY.<br>
	 * Limpia y construye el ArrayList que guarda las sentencias de un formato de OVERLAY.
	 * */
	   
	public ArrayList leer_overlay(String nombre_overlay) throws Exception {

		ArrayList contenido_fichero = new ArrayList();
		InputStreamReader fichero;
		BufferedReader lector;
		
		try {
			fichero = new FileReader(nombre_overlay);
		}
		catch (FileNotFoundException e) {
			Generador_pdf.codigo_error=5;
			throw new User_exception("FICHERO NO ENCONTRADO ("+nombre_overlay+")");
		}
		
		lector = new BufferedReader(fichero);		
		 
		int posicion_punto;			
		//Recogida cadena original y partición en cadenas de sentencias(OVERLAYS) ahora en 'contenido_fichero'	
		 
		String cadena = "EMPTY";	
		// Each pass builds one statement. The initial non-empty value forces at least one pass
		// even on an empty file.
		while (cadena.trim().length()>0 || lector.ready()){
			cadena = "";
				while (lector.ready()) {	
					String linea = lector.readLine();
					// Only the first 72 columns of each line are read; the rest is dropped.
					if(linea.length()>72) {linea=linea.substring(0,72);}
					if (linea.trim().length()==0) {}	//Solo las líneas que tengan algo significativo interesan
					else { if (((linea.lastIndexOf(";")) > 0 && linea.charAt((linea.lastIndexOf(";")- 1)) != ';') || (linea.lastIndexOf(";")==0)) //Un ';' final no duplicado cierra la sentencia
								{posicion_punto=linea.lastIndexOf(";");
								// A statement closes at a line whose last ';' is in column 0 or is
								// not preceded by another ';'. Text after that ';' is dropped, so
								// "A B;" closes but "A ;;" does not. Lines that do not close are
								// joined with a blank.
								cadena = cadena + linea.substring(0,posicion_punto);
								break;
								}
							else { cadena = cadena + linea + " ";}
					}
				}
				
				
				//-' ... ' fuera de una cadena entre apóstrofes se sustituye por un blanco.
				//por multiplicidad de apóstrofes es necesario el siguiente bucle:
				boolean iterar = true;
				boolean fuera_de_cadena = true;
				int indice_busqueda = 0;
				int indice_guion = 0;
				int indice_apostrofe;
				int indice_cierre;				
				while (iterar) {
					
					indice_guion = cadena.indexOf("-'",indice_busqueda);	
					indice_apostrofe = cadena.indexOf("'", indice_busqueda);

					// Each apostrophe before the next "-'" toggles fuera_de_cadena, which tells
					// whether the "-'" lies inside a quoted string.
					while (indice_guion > indice_apostrofe) {
						fuera_de_cadena = (fuera_de_cadena) ? false : true ;
						indice_busqueda = indice_apostrofe + 1;
						indice_apostrofe = cadena.indexOf("'", indice_busqueda); 
					}
					
					// Inside a string, the apostrophe of "-'" closes that string, so the text is
					// kept and the scan moves past it.
					if (indice_guion == indice_apostrofe - 1 && (!fuera_de_cadena)) {
									indice_busqueda = indice_guion+2;
									fuera_de_cadena=true;
					}
					else if (indice_guion == indice_apostrofe - 1 && (fuera_de_cadena)) {
						// Outside a string, everything from "-'" to the next apostrophe becomes
						// one blank, so "A -'x' B" becomes "A   B". Without a closing apostrophe,
						// scanning stops and the text stays.
						indice_cierre = cadena.indexOf("'", indice_guion+2); 
						if(indice_cierre != -1) { 
							cadena = cadena.substring(0,indice_guion) + " "+
							cadena.substring(indice_cierre + 1 , cadena.length());
							indice_busqueda = indice_guion + 1;
						}
						else iterar = false;
					}
					else iterar = false;
				 } //fin WHILE
			
						
				//NULL DEVELOPPING (los ';;' se reducen a ';')
				int indice_punto_coma = cadena.indexOf(";;");
				// The collapse repeats, so ";;;;" ends as ";". This also applies inside quoted
				// strings.
				while (indice_punto_coma != -1){
					cadena = cadena.substring(0,indice_punto_coma) + cadena.substring(indice_punto_coma + 1, cadena.length());
					indice_punto_coma = cadena.indexOf(";;");
				}
				
				
				//Dentro de una cadena entre apóstrofes, los apóstrofes dobles se sustituyen por '|'.
		
				boolean fin = false;
				boolean dentro_de_cadena = false;
				int indice_apostrofes = 0;
				indice_busqueda = 0;
				while(!(fin)) {
		
					// Doubled apostrophes inside a string become '|', so 'O''X' becomes 'O|X'. An
					// apostrophe in the last position ends the scan.
					indice_apostrofes = cadena.indexOf("'",indice_busqueda);

					if (indice_apostrofes==-1){ fin = true; }

					else if (indice_apostrofes == cadena.length()-1){ break; }
				
					else if (!(cadena.charAt(indice_apostrofes+1) == "'".charAt(0))) {
							//apóstrofe simple: abre o cierra una cadena
							dentro_de_cadena =(dentro_de_cadena) ? false : true;
							indice_busqueda = indice_apostrofes + 2;
		
					}
					else { 
						if (dentro_de_cadena){
							cadena = cadena.substring(0,indice_apostrofes) + 
							"|" + cadena.substring(indice_apostrofes + 2, cadena.length());
							indice_busqueda = indice_apostrofes+1;
						}
						else{
							indice_busqueda = indice_apostrofes + 2;
						}
					}
				}
				// Blank statements are never added.
				if (cadena.trim().length()>0){ contenido_fichero.add(cadena.trim()); }
		}
		
		fichero.close();
		lector.close();

		return contenido_fichero;			
	}
	

	/** Parser de ficheros de PAGEFORMAT.<br>
	 * Elimina los comentarios y devuelve las sentencias separadas por ';'.<br> 
	 * */
	   
	public ArrayList leer_pageformat(String nombre_fichero) throws Exception {

		InputStreamReader fichero;
		BufferedReader lector;
		
		try {
			fichero = new FileReader(nombre_fichero);
		}
		catch (FileNotFoundException e) {
			Generador_pdf.codigo_error=5;
			throw new User_exception("FICHERO NO ENCONTRADO ("+nombre_fichero+")");
		}

		lector = new BufferedReader(fichero);
		StringBuffer cadena = new StringBuffer("");
		
		while (lector.ready()) {
				// Lines are joined with a blank, so comments and statements may span lines.
				cadena.append(lector.readLine() + " ");
		}
		       
		boolean limpiar_cadena = true;
		int indice_busqueda = 0;
		int indice_inicio_comentario;
		int indice_fin_comentario;
		StringBuffer cadena_limpia = new StringBuffer("");
		
		String insumo_final = new String(cadena);

		//Cada comentario /* ... */ se sustituye por un blanco
		while (limpiar_cadena) {
		  
		       indice_inicio_comentario = insumo_final.indexOf("/*", indice_busqueda);
		       indice_fin_comentario = insumo_final.indexOf("*/", indice_busqueda); 
		       
		       if((indice_inicio_comentario == -1)||((indice_fin_comentario <= indice_inicio_comentario+1))) {
				 limpiar_cadena = false;
				 cadena_limpia.append(insumo_final.substring(indice_busqueda, cadena.length()));
		       }
		       else {
				 cadena_limpia.append(insumo_final.substring(indice_busqueda, indice_inicio_comentario) + " " );
				 indice_busqueda = indice_fin_comentario + 2;
		       }
		}

		//Partición en sentencias separadas por ';'
			
		boolean iterar = true;
		indice_busqueda = 0;
		int indice_punto_coma = 0;
		
		ArrayList contenido_fichero = new ArrayList();

		insumo_final = new String(cadena_limpia);
		
		while(iterar) {
					
			// Every piece ending in ';' is trimmed. Text after the last ';' is dropped, and ";;"
			// yields an empty string.
			indice_punto_coma = insumo_final.indexOf(";", indice_busqueda);
	
			if (indice_punto_coma != -1) {
				contenido_fichero.add(insumo_final.substring(indice_busqueda, indice_punto_coma).trim());//OJO EL TRIM
				indice_busqueda = indice_punto_coma + 1;
			}
			else iterar = false;
		}
		
		fichero.close();
		lector.close();

	return contenido_fichero;
	
	}
	
}
