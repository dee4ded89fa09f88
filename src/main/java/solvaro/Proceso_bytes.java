/*
 * Reads values out of raw record bytes: big-endian integers, byte runs checked against hex text,
 * and EBCDIC text turned into characters through a 256-entry table. carga_tabla_ebcdic_winansi
 * fills that table from a text file and has to run before traducir_ebcdic_a_winansi, which
 * otherwise finds no table. Problems go to the shared Generador_pdf state: a missing file sets
 * codigo_error and throws User_exception, and a bad table line adds a warning.
 */
package solvaro;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.HashMap;

public class Proceso_bytes {

	private byte[] cadena;
	/**
	 * Indexed by an EBCDIC byte value from 0 to 255 and holding the character code it becomes;
	 * codes absent from the table file stay 0.
	 */
	private int[] ebcdic_2_winansi;
	private HashMap datos_warning;
	
	
	
	/**
	 * Reads tamano bytes from posicion as a big-endian number, walking back from the last byte
	 * with weights 1, 256, 65536 and so on. With signo set and the first byte's top bit on, 256 to
	 * the power tamano is subtracted: FF FE gives 65534, or -2 when signed. With tamano 4 the int
	 * sum already wraps and ponderador overflows to 0, so the result is the two's-complement value
	 * whatever signo says.
	 */
	public int obtener_numero_codificado(final byte[] datos,int posicion,int tamano,boolean signo) {
		int ponderador = 1;
		int valor_salida = 0;
		int valor_byte;
		
		for (int i = posicion + tamano - 1;i >= posicion;i--) {
			valor_byte = datos[i];
			if (valor_byte < 0) {
				valor_byte = 256 + valor_byte;
			}
			valor_salida += valor_byte * ponderador;
			ponderador *= 256;
		}
		if (signo && datos[posicion] < 0) {
			valor_salida -= ponderador;
		}

		return valor_salida;
	}
	
	
	
	/**
	 * Checks tamano bytes from offset against comparar, read as two hex digits per byte, so
	 * comparar needs at least 2 * tamano characters; bytes C1 F0 match C1F0. Every byte is checked
	 * even after a mismatch, and the result is true only if none differ.
	 */
	public boolean comparar(final byte[] datos,int offset,int tamano,String comparar) throws Exception {
		int valor_datos;
		boolean elemento_comparado = true;
		
		// Compara cada byte con el par de digitos hexadecimales correspondiente de la cadena.
		for (int i = 0;i < tamano;i++) {
			valor_datos = datos[i + offset];
			if (valor_datos < 0) {
				valor_datos = 256 + valor_datos;
			}
			if (valor_datos != obtener_numero_de_cadena(comparar.substring(2 * i,2 * i + 2))) {
				elemento_comparado = false;
			}
		}
		return elemento_comparado;
	}
	
	
	
	/**
	 * Each six-character line holds two three-digit decimal codes, source then target, so 064032
	 * stores 32 at index 64. Lines of any other length add warning code 1 and are skipped, while a
	 * code above 255 or a non-digit throws. Each call starts from a new, all-zero table.
	 */
	public void carga_tabla_ebcdic_winansi(String path_fichero_cambio_caracteres) throws Exception {
		// Inicializa la tabla de referencia donde se almacenan los traslados.
		ebcdic_2_winansi = new int[256];
		FileReader fichero_cambio_caracteres;
		try {
			fichero_cambio_caracteres = new FileReader(path_fichero_cambio_caracteres);
		} catch (FileNotFoundException error) {
			Generador_pdf.codigo_error = 5;
			throw new User_exception("FICHERO NO ENCONTRADO (" + path_fichero_cambio_caracteres + ")");
		}
		BufferedReader lector_fichero = new BufferedReader(fichero_cambio_caracteres);
		String cadena;
		while (lector_fichero.ready()) {
			cadena = lector_fichero.readLine();
			if (cadena.length() == 6) {
				Integer ebcdic = new Integer(cadena.substring(0,3));
				Integer winansi = new Integer(cadena.substring(3,6));
				ebcdic_2_winansi[ebcdic.intValue()] = winansi.intValue();
			} else {
				// Anyade en la lista de warnings
				datos_warning = new HashMap();
				datos_warning.put("codigo_warning",new Integer(1));
				datos_warning.put("descripcion_warning",new StringBuffer("REGISTRO CORRUPTO EN FICHERO (" + path_fichero_cambio_caracteres + ")").toString());
				Generador_pdf.warning.add(datos_warning);
			}
		}
		fichero_cambio_caracteres.close();
		lector_fichero.close();
	}	
	
	

	/**
	 * Each byte is made unsigned before the lookup, so byte -64 reads index 192. Every table value
	 * becomes one char, giving a string of exactly tamano characters.
	 */
	public String traducir_ebcdic_a_winansi(final byte[] datos,int posicion,int tamano) {
		int ebcdic_temp;
		StringBuffer salida = new StringBuffer("");
		
		for (int i = posicion;i < posicion + tamano;i++) {
			ebcdic_temp = datos[i];
			if (ebcdic_temp < 0) {
				ebcdic_temp = 256 + ebcdic_temp;
			}
			salida.append((char) ebcdic_2_winansi[ebcdic_temp]);
		}
		
		return salida.toString();
	}


	
	/**
	 * Turns two uppercase hex digits into a value from 0 to 255, the first digit weighted by 16,
	 * so A5 gives 165. Only the first two characters are read, and any other character, lowercase
	 * letters included, adds 0, so a5 gives 5.
	 */
	public int obtener_numero_de_cadena(String dato_hexadecimal) throws Exception {
		int salida = 0;

		switch (dato_hexadecimal.charAt(0)) {
		case '0':
			salida += 16 * 0;
			break;
		case '1':
			salida += 16 * 1;
			break;
		case '2':
			salida += 16 * 2;
			break;
		case '3':
			salida += 16 * 3;
			break;
		case '4':
			salida += 16 * 4;
			break;
		case '5':
			salida += 16 * 5;
			break;
		case '6':
			salida += 16 * 6;
			break;
		case '7':
			salida += 16 * 7;
			break;
		case '8':
			salida += 16 * 8;
			break;
		case '9':
			salida += 16 * 9;
			break;
		case 'A':
			salida += 16 * 10;
			break;
		case 'B':
			salida += 16 * 11;
			break;
		case 'C':
			salida += 16 * 12;
			break;
		case 'D':
			salida += 16 * 13;
			break;
		case 'E':
			salida += 16 * 14;
			break;
		case 'F':
			salida += 16 * 15;
			break;
		}

		switch (dato_hexadecimal.charAt(1)) {
		case '0':
			salida += 0;
			break;
		case '1':
			salida += 1;
			break;
		case '2':
			salida += 2;
			break;
		case '3':
			salida += 3;
			break;
		case '4':
			salida += 4;
			break;
		case '5':
			salida += 5;
			break;
		case '6':
			salida += 6;
			break;
		case '7':
			salida += 7;
			break;
		case '8':
			salida += 8;
			break;
		case '9':
			salida += 9;
			break;
		case 'A':
			salida += 10;
			break;
		case 'B':
			salida += 11;
			break;
		case 'C':
			salida += 12;
			break;
		case 'D':
			salida += 13;
			break;
		case 'E':
			salida += 14;
			break;
		case 'F':
			salida += 15;
			break;
		}
		
		return salida;
	}

}
