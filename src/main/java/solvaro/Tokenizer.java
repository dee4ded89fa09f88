/*
 * Splits a string into tokens one call at a time, reporting them through StreamTokenizer's type
 * codes. Each nextToken call clears the public results, resumes at indice_cadena and skips spaces.
 * It then sets ttype to TT_EOF at the end, to a quote character with sval holding the quoted text,
 * to TT_NUMBER with nval, or to TT_WORD with sval, and moves indice_cadena past the token.
 */
package solvaro;

import java.io.StreamTokenizer;

public class Tokenizer {
	
	// Atributos de salida de la clase
	public int ttype;
	public float nval;
	public String sval;
	
	// Atributos globales
	private int posicion;
	private int indice_cadena;
	private int indice_inicio;
	private String cadena;
	
	
	
	public Tokenizer(String cadena_aplicar) {
		cadena = new String(cadena_aplicar);
		sval = new String("");
		nval = 0;
		ttype = 0;
		indice_cadena = 0;
	}
	

	
	/**
	 * Only the space character separates tokens; a quoted token may hold spaces and ends at the
	 * next quote, and a quote left open yields TT_EOF. A word becomes a number whenever Float
	 * accepts it, so 12 and 1e3 are numbers. For ALFA 12 'a b' the calls give TT_WORD ALFA,
	 * TT_NUMBER 12.0, a quote with a b, then TT_EOF.
	 */
	public void nextToken() {
		sval = new String("");
		nval = 0;
		ttype = 0;

		// Elimino los espacios en blanco.
		posicion = indice_cadena;
		while (true) {
			if (posicion >= cadena.length()) {
				ttype = StreamTokenizer.TT_EOF;
				return;
			} else {
				if (cadena.charAt(posicion) == '\'') {
					posicion++;
					indice_inicio = posicion;
					while (true) {
						// Monta nuevo string entre comillas
						if (posicion == cadena.length()) {
							ttype = StreamTokenizer.TT_EOF;
							return;
						}
						if (cadena.charAt(posicion) == '\'') {
							sval = new String(cadena.substring(indice_inicio,posicion));
							ttype = '\'';
							indice_cadena = posicion + 1;
							return;
						} else {
							posicion++;
						}
					}
				} else if (cadena.charAt(posicion) == ' ' ) { 
					posicion++;
				} else {
					break;
				}
			}
		}

		indice_inicio = posicion;
		while ((posicion < cadena.length()) && (cadena.charAt(posicion)) != ' ') {
			posicion++;
		}
		
		String valor_temp = new String(cadena.substring(indice_inicio,posicion));

		// El valor sera un numero o una cadena alfanumerica
		try {
			nval = (new Float(valor_temp)).floatValue();
			ttype = StreamTokenizer.TT_NUMBER;
			indice_cadena = posicion + 1;
			return;
		} catch (NumberFormatException excepcion) {
			sval = new String(valor_temp);
			indice_cadena = posicion + 1;
			ttype = StreamTokenizer.TT_WORD;
			return;
		}
	}
	
}
