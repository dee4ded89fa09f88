/*
 * Checks two reading rules of Fichero against temporary files. The overlay reader joins statements
 * split across lines and cuts each at its own ';'. Inside quotes it turns ';;' into ';' and ''
 * into '|', and it ignores text from column 73 on. The keyed reader strips the key and stops at
 * the first line with another key.
 */
package solvaro;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Las reglas de lectura de ficheros en que se apoyan los overlays y los ficheros por clave. */
public class FicheroTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/**
	 * Writes the content to a new file in the rule's temporary folder and returns its path,
	 * because both readers take a path rather than text.
	 */
	private String fichero(String contenido) throws Exception {
		File fichero = carpeta.newFile();
		try (FileWriter escritor = new FileWriter(fichero)) {
			escritor.write(contenido);
		}
		return fichero.getPath();
	}

	@Test
	public void leer_overlay_une_lineas_y_limpia_las_sentencias() throws Exception {
		String overlay = fichero("SETTEXT LINE F1\n'UNO;;DOS';\n"
				+ "SETTEXT LINE F1 'IT''S';\n"
				+ String.format("%-72s%s%n", "DRAWRULE ACROSS 1 IN;", "COLUMNA 73;"));
		assertEquals(Arrays.asList("SETTEXT LINE F1 'UNO;DOS'", "SETTEXT LINE F1 'IT|S'", "DRAWRULE ACROSS 1 IN"),
				new Fichero().leer_overlay(overlay));
	}

	@Test
	public void registros_por_clave_acaban_en_la_primera_linea_de_otra_clave() throws Exception {
		// The leading K2PRIMERO is skipped, UNO and DOS are kept, and K2OTRO ends the block, so
		// the later K1TRES is never reached.
		String registros = fichero("K2PRIMERO\nK1UNO\nK1DOS\nK2OTRO\nK1TRES\n");
		assertEquals(Arrays.asList("UNO", "DOS"), new Fichero().registros_fichero_por_clave(registros, "K1"));
	}
}
