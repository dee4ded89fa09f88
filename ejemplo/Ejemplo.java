/*
 * Runs one generation end to end: it fills a raw HashMap with the application, document type,
 * resource folders and units, adds a list of two page maps built with mapa and lista, and passes
 * it to Generador_pdf. After construir_pdf it reads the result map. It prints codigo_retorno and
 * each warning, stops with the error code and description when the return code is 8, and otherwise
 * copies the buffer_pdf stream into the output file.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import solvaro.Generador_pdf;

/* Ejemplo de llamada: un extracto de dos páginas con los recursos de ejemplo/ y las fuentes de fuentes/.
   Argumento: el fichero PDF de salida (por defecto target/ejemplo.pdf). */
public class Ejemplo {

	public static void main(String[] args) throws Exception {
		// The first command-line argument, when given, replaces the default output path; further
		// arguments are ignored.
		String salida_pdf = args.length > 0 ? args[0] : "target/ejemplo.pdf";

		HashMap entrada = new HashMap();
		entrada.put("aplicacion", "EXTRACTOS");
		entrada.put("tipo_documento", "EXTRACTO");
		// new File("").getAbsolutePath() is the current working directory without a trailing
		// separator, so one is appended: run from /tmp/proyecto it gives /tmp/proyecto/. Every
		// path_ value below is a relative folder such as fuentes/.
		entrada.put("path_absoluto", new File("").getAbsolutePath() + File.separator);
		entrada.put("path_fichero_fuentes", "fuentes/");
		entrada.put("path_fichero_metricas", "fuentes/");
		entrada.put("path_fichero_overlay", "ejemplo/overlay/");
		entrada.put("path_imagenes_overlay", "ejemplo/imagenes/");
		entrada.put("tipo_imagen_overlay", "png");
		entrada.put("path_fichero_pageformat", "ejemplo/pageformat/");
		entrada.put("path_fichero_canal", "ejemplo/canal/");
		entrada.put("path_fichero_imagen", "ejemplo/imagen/");
		entrada.put("path_imagen", "ejemplo/imagenes/");
		entrada.put("path_fichero_dato", "ejemplo/dato/");
		entrada.put("unidades", "MM");
		entrada.put("impresora", new Float(240));

		// Página 1 (A4): overlay y page format con el canal 1 de un fichero y el canal 2 en la entrada
		HashMap canal1 = mapa("numero_canal", new Integer(1), "dato_en_entrada", new Integer(0),
				"fichero_canal", "MOVIMIENTOS", "clave_canal", "CLIENTE01");
		HashMap canal2 = mapa("numero_canal", new Integer(2), "dato_en_entrada", new Integer(1),
				"cadena_texto", "TITULAR: JUAN PEREZ GARCIA");
		HashMap pagina1 = mapa("unidades", "MM", "tamano_x", new Float(210), "tamano_y", new Float(297),
				"overlay", lista("EXTRACTO"),
				"pageformat", lista(mapa("fichero_pageformat", "EXTRACTO", "canal", lista(canal1, canal2))));

		// Página 2 (LETTER): un logotipo en la entrada y otro de ejemplo/imagen/, un texto en la entrada y dos de ejemplo/dato/
		HashMap logo = mapa("dato_en_entrada", new Integer(1), "nombre_imagen", "LOGOBANC", "tipo_imagen", "png",
				"unidades", "IN", "posicion_x", new Float(1), "posicion_y", new Float(1),
				"rotacion", new Integer(0), "escala", new Integer(100));
		HashMap logos = mapa("dato_en_entrada", new Integer(0), "fichero_imagen", "LOGOS", "clave_imagen", "CLIENTE01");
		HashMap texto = mapa("dato_en_entrada", new Integer(1), "fuente", "X0HELB10", "unidades", "IN",
				"texto", "Gracias por confiar en Banco Ejemplo", "posicion_x", new Float(1), "posicion_y", new Float(3),
				"rotacion", new Integer(0), "color_red", new Integer(0), "color_green", new Integer(30), "color_blue", new Integer(80));
		HashMap textos = mapa("dato_en_entrada", new Integer(0), "fichero_dato", "TEXTOS", "clave_dato", "CLIENTE01");
		HashMap pagina2 = mapa("unidades", "IN", "tamano_x", new Float(8.5), "tamano_y", new Float(11),
				"logotipo", lista(logo, logos), "dato", lista(texto, textos));

		entrada.put("pagina", lista(pagina1, pagina2));

		// The calls go in this order: input in, build, then the result map, whose codigo_retorno,
		// warning, codigo_error, descripcion_error and buffer_pdf keys are read below.
		Generador_pdf generador = new Generador_pdf();
		generador.setEntrada(entrada);
		generador.construir_pdf();
		HashMap salida = generador.getSalida();

		System.out.println("codigo_retorno " + salida.get("codigo_retorno"));
		ArrayList warnings = (ArrayList) salida.get("warning");
		// The null check sits in the loop condition, so a result with no warning list prints
		// nothing instead of failing.
		for (int i = 0; warnings != null && i < warnings.size(); i++) {
			HashMap warning = (HashMap) warnings.get(i);
			System.out.println("warning " + warning.get("codigo_warning") + " " + warning.get("descripcion_warning"));
		}
		if (((Integer) salida.get("codigo_retorno")).intValue() == 8) {
			System.out.println("codigo_error " + salida.get("codigo_error") + " " + salida.get("descripcion_error"));
			return;
		}
		File fichero_pdf = new File(salida_pdf);
		// getAbsoluteFile gives a bare name such as out.pdf the working directory as its parent;
		// mkdirs then creates target/ or any other missing folder before the stream opens.
		if (fichero_pdf.getAbsoluteFile().getParentFile() != null)
			fichero_pdf.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream salida_fichero = new FileOutputStream(fichero_pdf);
		((ByteArrayOutputStream) salida.get("buffer_pdf")).writeTo(salida_fichero);
		salida_fichero.close();
		System.out.println("PDF escrito en " + salida_pdf);
	}

	/**
	 * Pairs consecutive arguments as key and value: mapa("a", 1, "b", 2) gives {a=1, b=2}. A
	 * repeated key keeps the later value, and an odd count throws ArrayIndexOutOfBoundsException
	 * when reading the missing value.
	 */
	private static HashMap mapa(Object... claves_y_valores) {
		HashMap mapa = new HashMap();
		for (int i = 0; i < claves_y_valores.length; i += 2)
			mapa.put(claves_y_valores[i], claves_y_valores[i + 1]);
		return mapa;
	}

	private static ArrayList lista(Object... elementos) {
		ArrayList lista = new ArrayList();
		for (Object elemento : elementos)
			lista.add(elemento);
		return lista;
	}
}
