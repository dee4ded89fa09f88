/*
 * Drives Generador_pdf the way a caller does. Each test builds an input map with mapa, lista and
 * pagina, and generar runs setEntrada, construir_pdf and getSalida in that order. The PDF bytes in
 * buffer_pdf are then reopened with PDFBox and walked by Lector_pdf, which gives glyph origins,
 * stroked lines, fills and images in page points. Positions are written as inch offsets from the
 * top-left (1 in = 72 pt) and flipped with ALTO. codigo_retorno is 0 for a clean run, 4 for
 * warnings with a PDF still built, and 8 for errors with no buffer_pdf.
 */
package solvaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;

/** Cada trabajo del generador, como lo llama un cliente: setEntrada, construir_pdf, getSalida;
 * el PDF de buffer_pdf se lee de vuelta con PDFBox. Páginas LETTER en pulgadas (612 x 792 puntos). */
public class Generador_pdfTest {

	/**
	 * LETTER height: 11 in × 72 = 792 pt, so an offset d from the top edge sits at PDF y = ALTO -
	 * d.
	 */
	private static final float ALTO = 792;
	/**
	 * Tolerance for float coordinates, wide enough for unit conversions such as pels at 240 per
	 * inch to points.
	 */
	private static final float DELTA = 0.05F;

	/**
	 * Reads its arguments as key, value pairs; an odd count makes claves_y_valores[i + 1] run past
	 * the array and throw.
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

	/** Una página LETTER en pulgadas con las listas indicadas (overlay, pageformat, logotipo, dato). */
	private static HashMap pagina(Object... claves_y_valores) {
		HashMap pagina = mapa(claves_y_valores);
		// putAll runs after the caller's pairs, so a page is always LETTER in inches even if the
		// caller passed other units or sizes.
		pagina.putAll(mapa("unidades", "IN", "tamano_x", new Float(8.5), "tamano_y", new Float(11)));
		return pagina;
	}

	private static HashMap generar(String path_fichero_fuentes, HashMap... paginas) throws Exception {
		// Every resource path is relative to the working directory given as path_absoluto, which
		// ends with a separator. Fonts and metrics share one directory. The impresora value of 240
		// matches the 240 pels per inch used by the assertions below.
		HashMap entrada = mapa("pagina", lista((Object[]) paginas), "aplicacion", "PRUEBAS", "tipo_documento", "EXTRACTO",
				"path_absoluto", new File("").getAbsolutePath() + File.separator,
				"path_fichero_fuentes", path_fichero_fuentes, "path_fichero_metricas", path_fichero_fuentes,
				"path_fichero_overlay", "src/test/resources/overlay/", "path_imagenes_overlay", "src/test/resources/imagenes/",
				"tipo_imagen_overlay", "png", "path_fichero_pageformat", "src/test/resources/pageformat/",
				"path_fichero_canal", "src/test/resources/canal/", "path_fichero_imagen", "src/test/resources/imagen/",
				"path_imagen", "src/test/resources/imagenes/", "path_fichero_dato", "src/test/resources/dato/",
				"unidades", "IN", "impresora", new Float(240));
		Generador_pdf generador = new Generador_pdf();
		generador.setEntrada(entrada);
		generador.construir_pdf();
		// The result map carries codigo_retorno, and then either buffer_pdf with any warning list,
		// or codigo_error and descripcion_error.
		return generador.getSalida();
	}

	private static HashMap generar(HashMap... paginas) throws Exception {
		// Uses the project's fuentes/ directory; only the metric test passes its own.
		return generar("fuentes/", paginas);
	}

	private static PDDocument pdf(HashMap salida) throws Exception {
		return Loader.loadPDF(((ByteArrayOutputStream) salida.get("buffer_pdf")).toByteArray());
	}

	/** La primera página de un documento sin avisos ni errores. */
	private static Lector_pdf leer(HashMap salida) throws Exception {
		// Passes the whole output map as the message, so a failing run shows its warnings or error
		// description.
		assertEquals(salida.toString(), 0, ((Integer) salida.get("codigo_retorno")).intValue());
		try (PDDocument documento = pdf(salida)) {
			// Lector_pdf processes the page in its constructor, so all data is gathered before
			// try-with-resources closes the document.
			return new Lector_pdf(documento.getPage(0));
		}
	}

	private static void assertOrigen(Lector_pdf.Glifo glifo, float x, float y) {
		assertEquals("x", x, glifo.x(), DELTA);
		assertEquals("y", y, glifo.y(), DELTA);
	}

	/**
	 * Matches endpoints in order within DELTA, so a segment drawn from (x2, y2) to (x1, y1) does
	 * not count.
	 */
	private static boolean hay_recta(Lector_pdf lector, float x1, float y1, float x2, float y2) {
		for (float[] recta : lector.rectas)
			if (Math.abs(recta[0] - x1) < DELTA && Math.abs(recta[1] - y1) < DELTA
					&& Math.abs(recta[2] - x2) < DELTA && Math.abs(recta[3] - y2) < DELTA)
				return true;
		return false;
	}

	@Test
	public void documento_de_dos_paginas_protegido_y_con_titulo() throws Exception {
		// The first page overrides units and size: 210 mm / 25.4 × 72 = 595.28 pt and 297 mm gives
		// 841.89 pt, both within DELTA of the asserted values. The second page keeps LETTER, 612 ×
		// 792.
		HashMap salida = generar(mapa("unidades", "MM", "tamano_x", new Float(210), "tamano_y", new Float(297)), pagina());
		assertEquals(0, ((Integer) salida.get("codigo_retorno")).intValue());
		try (PDDocument documento = pdf(salida)) {
			assertEquals(2, documento.getNumberOfPages());
			assertEquals(595.27F, documento.getPage(0).getMediaBox().getWidth(), DELTA);
			assertEquals(841.88F, documento.getPage(0).getMediaBox().getHeight(), DELTA);
			assertEquals(612F, documento.getPage(1).getMediaBox().getWidth(), DELTA);
			assertEquals(792F, documento.getPage(1).getMediaBox().getHeight(), DELTA);
			assertTrue(documento.isEncrypted());
			assertFalse(documento.getCurrentAccessPermission().canExtractContent());
			assertFalse(documento.getCurrentAccessPermission().canModify());
			assertEquals("Extracto Banco Ejemplo", documento.getDocumentInformation().getTitle());
		}
	}

	@Test
	public void overlay_settext_alinea_las_lineas_en_su_posicion() throws Exception {
		// Sin métrica AFP cada carácter mide 0,6 veces el tamaño: 6 puntos; una línea baja 10 puntos
		Lector_pdf lector = leer(generar(pagina("overlay", lista("TEXTO"))));
		assertOrigen(lector.glifo("IZQUIERDA", 0), 72, ALTO - 72);
		assertOrigen(lector.glifo("CORTA", 0), 72, ALTO - 82);
		assertOrigen(lector.glifo("DERECHA", 0), 72, ALTO - 144);
		// Right-aligned in a 13-character line: 72 + 13·6 − 3·6 = 132, so "FIN" ends where the
		// line ends.
		assertOrigen(lector.glifo("FIN", 0), 72 + 13 * 6 - 3 * 6, ALTO - 154);
		assertOrigen(lector.glifo("CENTRADO", 0), 72, ALTO - 216);
		// Centred in a 14-character line: 72 + (84 − 30) / 2 = 99.
		assertOrigen(lector.glifo("MEDIO", 0), 72 + (14 * 6 - 5 * 6) / 2F, ALTO - 226);
		assertOrigen(lector.glifo("SUBRAYADO", 0), 72, ALTO - 288);
		assertEquals(1, lector.rectangulos.size());
		float[] subrayado = lector.rectangulos.get(0);
		assertEquals(72, subrayado[0], DELTA);
		// The underline is one filled rectangle as wide as the nine letters of SUBRAYADO, 9 × 6 =
		// 54 pt, and it lies below the baseline.
		assertEquals(9 * 6, subrayado[2], DELTA);
		assertTrue(subrayado[1] < ALTO - 288);
		assertOrigen(lector.glifo("HOLA", 0), 72, ALTO - 360);
	}

	@Test
	public void overlay_drawrule_y_drawbox_con_repeat() throws Exception {
		Lector_pdf lector = leer(generar(pagina("overlay", lista("REGLAS"))));
		// ACROSS MEDIUM (4 pels: 1,2 puntos, desplazada medio grosor) y dos repeticiones media pulgada más abajo
		for (int i = 0; i < 3; i++)
			assertTrue("ACROSS " + i, hay_recta(lector, 72, ALTO - 72.6F - 36 * i, 216, ALTO - 72.6F - 36 * i));
		// DOWN LIGHT (2 pels) y dos repeticiones media pulgada a la derecha
		for (int i = 0; i < 3; i++)
			assertTrue("DOWN " + i, hay_recta(lector, 288.3F + 36 * i, ALTO - 72, 288.3F + 36 * i, ALTO - 144));
		// dos cajas de 2 x 1 pulgadas, separadas media pulgada, esquinas de 20 pels (6 puntos)
		for (float x : new float[] {72.6F, 72.6F + 144 + 36})
			assertTrue("caja " + x, hay_recta(lector, x + 6, ALTO - 216.6F, x + 144 - 6, ALTO - 216.6F));
		// Two boxes with four rounded corners each give the eight stroked curves.
		assertEquals(8, lector.curvas_trazadas);
		boolean sombra = false;
		for (float[] color : lector.rellenos)
			sombra |= color.length == 1 && Math.abs(color[0] - 0.75F) < 0.001;
		assertTrue("sombreado LIGHT", sombra);
		for (int i = 0; i < 2; i++) {
			Lector_pdf.Glifo caja = lector.glifo("CAJA", i);
			float izquierda = 72 + i * 180;
			// The CAJA text must fall inside its box: right of the left edge, and left of it by
			// less than the 2-inch width minus 24 pt.
			assertTrue("CAJA " + i + " x", caja.x() > izquierda && caja.x() < izquierda + 144 - 24);
			assertTrue("CAJA " + i + " y", caja.y() < ALTO - 216 && caja.y() > ALTO - 288);
		}
		// SETUNITS 1 IN 2 IN: sin unidad, lo vertical va en medias pulgadas; CORNERLENGTH HALF: radio de cada caja
		lector = leer(generar(pagina("overlay", lista("UNIDADES"))));
		// The box with no vertical unit is 144 − 72 = 72 pt tall, one unit of half an inch by
		// SETUNITS, so its bottom edge is at 144.6.
		assertTrue("alto de la caja", hay_recta(lector, 72.6F + 36, ALTO - 144.6F, 72.6F + 144 - 36, ALTO - 144.6F));
		assertTrue("LOCATION de la caja", hay_recta(lector, 288.6F + 36, ALTO - 72.6F, 288.6F + 144 - 36, ALTO - 72.6F));
		// A 1-inch box with HALF corners has a 9 pt radius, so its top edge runs from 72.6 + 9 to
		// 72.6 + 72 − 9.
		assertTrue("radio HALF de otra caja", hay_recta(lector, 72.6F + 9, ALTO - 216.6F, 72.6F + 72 - 9, ALTO - 216.6F));
		assertTrue("REPEAT DOWN de la regla", hay_recta(lector, 72, ALTO - 324.6F, 144, ALTO - 324.6F));
		assertTrue("LOCATION de la regla ACROSS", hay_recta(lector, 432, ALTO - 72, 504, ALTO - 72));
		assertTrue("REPEAT de la regla DOWN", hay_recta(lector, 108.6F, ALTO - 360, 108.6F, ALTO - 396));
		assertTrue("LOCATION de la regla DOWN", hay_recta(lector, 504, ALTO - 72, 504, ALTO - 108));
	}

	@Test
	public void overlay_grupos_patrones_y_segmentos() throws Exception {
		Lector_pdf lector = leer(generar(pagina("overlay", lista("DEFINES"))));
		// Two placements of the same group, the second at 3 in, 2 in.
		assertOrigen(lector.glifo("GRUPO", 0), 72, ALTO - 72);
		assertOrigen(lector.glifo("GRUPO", 1), 216, ALTO - 144);
		// patrón de 3 filas (1111) (1001) (1111): cuatro tramos pintados, un pel (0,3 puntos) por columna
		int tramos = 0;
		for (float[] recta : lector.rectas)
			if (recta[0] > 71 && recta[0] < 74 && recta[1] > ALTO - 289 && recta[1] < ALTO - 288)
				tramos++;
		assertEquals(4, tramos);
		assertTrue(hay_recta(lector, 72.15F, ALTO - 288.45F, 72.45F, ALTO - 288.45F));
		// la imagen del segmento: 48 x 24 pixels a 240 dpi, su esquina superior izquierda en la posición
		assertEquals(1, lector.imagenes.size());
		// 48 × 24 pixels at 240 dpi are 0.2 × 0.1 in, or 14.4 × 7.2 pt. PDF places an image by its
		// lower-left corner, so the top-left position 6 in down (432 pt) becomes y = ALTO - 432 -
		// 7.2.
		assertArrayEquals(new float[] {144, ALTO - 432 - 7.2F, 14.4F, 7.2F}, lector.imagenes.get(0), DELTA);
	}

	/** Un pageformat con el canal 1 de MOVS (clave K1) y los canales 2 y 3 en la entrada. */
	private static Lector_pdf leer_pageformat(String fichero_pageformat) throws Exception {
		// Channel 1 comes from the MOVS file under key K1 (dato_en_entrada 0). Channels 2 and 3
		// carry their text in the input. Channel 3 has two records, a short one then a long one.
		HashMap canal1 = mapa("numero_canal", new Integer(1), "dato_en_entrada", new Integer(0),
				"fichero_canal", "MOVS", "clave_canal", "K1");
		HashMap canal2 = mapa("numero_canal", new Integer(2), "dato_en_entrada", new Integer(1), "cadena_texto", "TITULAR EJEMPLO");
		HashMap canal3_corto = mapa("numero_canal", new Integer(3), "dato_en_entrada", new Integer(1), "cadena_texto", "CORTO");
		HashMap canal3_largo = mapa("numero_canal", new Integer(3), "dato_en_entrada", new Integer(1), "cadena_texto", "LARGOLARGOX");
		return leer(generar(pagina("pageformat",
				lista(mapa("fichero_pageformat", fichero_pageformat, "canal", lista(canal1, canal2, canal3_corto, canal3_largo))))));
	}

	@Test
	public void pageformat_llena_la_pagina_con_los_canales() throws Exception {
		Lector_pdf lector = leer_pageformat("CANALES");
		// el FIELD sin FONT sale en la fuente de su PRINTLINE; REPEAT baja una línea (10 puntos) por registro
		assertOrigen(lector.glifo("AAAAA", 0), 72, ALTO - 144);
		assertEquals("Courier", lector.glifo("AAAAA", 0).fuente());
		assertOrigen(lector.glifo("BBBBB", 0), 216, ALTO - 144);
		assertEquals("Helvetica-Bold", lector.glifo("BBBBB", 0).fuente());
		assertOrigen(lector.glifo("CCCCC", 0), 72, ALTO - 154);
		assertOrigen(lector.glifo("DDDDD", 0), 216, ALTO - 154);
		assertOrigen(lector.glifo("TITULAR", 0), 72, ALTO - 288);
		// XXXXX never reaches the page.
		assertEquals(-1, lector.texto.indexOf("XXXXX"));
	}

	@Test
	public void pageformat_repeat_mayor_que_los_registros_del_canal() throws Exception {
		Lector_pdf lector = leer_pageformat("REPEAT");
		assertOrigen(lector.glifo("AAAAABBBBB", 0), 72, ALTO - 144);
		assertOrigen(lector.glifo("CCCCCDDDDD", 0), 72, ALTO - 154);
		assertOrigen(lector.glifo("TITULAR", 0), 72, ALTO - 288);
		// The title is printed once even though REPEAT covers more lines than the channel has
		// records.
		assertEquals(lector.texto.indexOf("TITULAR"), lector.texto.lastIndexOf("TITULAR"));
		// el registro corto no acorta el campo para el siguiente
		assertOrigen(lector.glifo("LARGOLARGO", 0), 72, ALTO - 442);
		// The field keeps its width of ten characters, so the eleventh letter of LARGOLARGOX is
		// cut.
		assertEquals(-1, lector.texto.indexOf("LARGOLARGOX"));
	}

	@Test
	public void logotipos_de_la_entrada_y_de_la_lista() throws Exception {
		// The logo named in the input is placed at 1 in, 1 in at 100% scale. The second entry
		// lists more logos from file LOGOS under key K1.
		HashMap logo = mapa("dato_en_entrada", new Integer(1), "nombre_imagen", "LOGOTEST", "tipo_imagen", "png",
				"unidades", "IN", "posicion_x", new Float(1), "posicion_y", new Float(1),
				"rotacion", new Integer(0), "escala", new Integer(100));
		HashMap lista_logos = mapa("dato_en_entrada", new Integer(0), "fichero_imagen", "LOGOS", "clave_imagen", "K1");
		Lector_pdf lector = leer(generar(pagina("logotipo", lista(logo, lista_logos))));
		assertEquals(2, lector.imagenes.size());
		// Each image is placed by its lower-left corner, so y subtracts the image height from the
		// top-left position.
		assertArrayEquals(new float[] {72, ALTO - 72 - 7.2F, 14.4F, 7.2F}, lector.imagenes.get(0), DELTA);
		assertArrayEquals(new float[] {144, ALTO - 216 - 14.4F, 28.8F, 14.4F}, lector.imagenes.get(1), DELTA);
	}

	@Test
	public void textos_libres_con_color_y_rotacion() throws Exception {
		// Colour components run from 0 to 100, so red 100 becomes 1.0 in the PDF.
		HashMap texto = mapa("dato_en_entrada", new Integer(1), "fuente", "X0HELV10", "unidades", "IN", "texto", "ROJO",
				"posicion_x", new Float(1), "posicion_y", new Float(2), "rotacion", new Integer(0),
				"color_red", new Integer(100), "color_green", new Integer(0), "color_blue", new Integer(0));
		HashMap textos = mapa("dato_en_entrada", new Integer(0), "fichero_dato", "TEXTOS", "clave_dato", "K1");
		Lector_pdf lector = leer(generar(pagina("dato", lista(texto, textos))));
		Lector_pdf.Glifo rojo = lector.glifo("ROJO", 0);
		assertOrigen(rojo, 72, ALTO - 144);
		assertEquals(0, rojo.angulo(), DELTA);
		assertArrayEquals(new float[] {1, 0, 0}, rojo.color(), DELTA);
		Lector_pdf.Glifo azul = lector.glifo("AZUL", 0);
		assertOrigen(azul, 216, ALTO - 288);
		// The text read from TEXTOS is blue and turned −90°, at 3 in, 4 in.
		assertEquals(-90, azul.angulo(), DELTA);
		assertArrayEquals(new float[] {0, 0, 1}, azul.color(), DELTA);
	}

	@Test
	public void metrica_afp_y_mapa_de_caracteres() throws Exception {
		// FUENTES.TXT propio: X0METR10 con métrica (S) y un COD2 de X0HELV10 que cambia '$' (24) por el euro (80)
		File carpeta = new File("target/fuentes_metrica");
		carpeta.mkdirs();
		for (String tabla : new String[] {"WINANSI.TXT", "EBCDIC_2_WINANSI.TXT", "HEX_2_WINANSI.TXT"})
			Files.copy(new File("fuentes", tabla).toPath(), new File(carpeta, tabla).toPath(), StandardCopyOption.REPLACE_EXISTING);
		try (FileWriter fuentes = new FileWriter(new File(carpeta, "FUENTES.TXT"))) {
			// Fixed columns: 'FONT', an 8-character name, two blanks, an 8-character metric file
			// name, a 30-character family, an 8-character size, two blanks and the metric flag (N
			// or S).
			fuentes.write(String.format("FONT%-8s  %-8s%-30s%-8s  %s%n", "X0HELV10", "C0HELV10", "Helvetica", "10", "N"));
			fuentes.write(String.format("FONT%-8s  %-8s%-30s%-8s  %s%n", "X0METR10", "C0METR10", "Helvetica", "10", "S"));
			fuentes.write(String.format("COD2%-8s24%46s80 %n", "X0HELV10", ""));
		}
		// Métrica a 240 pels por pulgada: ancho nominal 120 (36 puntos), interlineado 60 (18 puntos),
		// A 48 (14,4 puntos), B 72 (21,6 puntos), blanco 24 (7,2 puntos)
		ByteArrayOutputStream metrica = new ByteArrayOutputStream();
		byte[] control = new byte[16];
		control[6] = 0x09;
		control[7] = 0x60;
		control[15] = 10;
		campo(metrica, 0xD3A789, control);
		byte[] orientacion = new byte[26];
		orientacion[21] = 120;
		orientacion[23] = 60;
		campo(metrica, 0xD3AE89, orientacion);
		ByteArrayOutputStream indice = new ByteArrayOutputStream();
		for (String[] caracter : new String[][] {{"LA020000", "48"}, {"LB020000", "72"}, {"SP010000", "24"}}) {
			// Each index entry is an 8-character name in EBCDIC (code page IBM500), followed by a
			// 2-byte width in pels.
			indice.write(caracter[0].getBytes("IBM500"));
			new DataOutputStream(indice).writeShort(Integer.parseInt(caracter[1]));
		}
		campo(metrica, 0xD38C89, indice.toByteArray());
		try (FileOutputStream fichero = new FileOutputStream(new File(carpeta, "C0METR10"))) {
			metrica.writeTo(fichero);
		}

		Lector_pdf lector = leer(generar("target/fuentes_metrica/", pagina("overlay", lista("METRICA"))));
		assertOrigen(lector.glifo("AB", 0), 72, ALTO - 72);
		// The second AB follows the first, a blank and a CA: A 14.4 + B 21.6 + blank 7.2 = 43.2 pt
		// to the right.
		assertOrigen(lector.glifo("AB", 1), 72 + 14.4F + 21.6F + 7.2F, ALTO - 72);
		// The next line drops by the metric's line spacing of 18 pt instead of the default 10.
		assertOrigen(lector.glifo("CA", 0), 72, ALTO - 72 - 18);
		// With the COD2 mapping, the '$' of the overlay text shows as '€'.
		assertTrue(lector.texto.toString(), lector.texto.indexOf("PRECIO5€") != -1);
	}

	/** Un campo estructurado AFP: 5A, longitud, identificador, flag, dos bytes reservados y los datos. */
	private static void campo(ByteArrayOutputStream salida, int identificador, byte[] datos) throws Exception {
		DataOutputStream campo = new DataOutputStream(salida);
		campo.writeByte(0x5A);
		campo.writeShort(8 + datos.length);
		campo.writeByte(identificador >> 16);
		campo.writeShort(identificador & 0xFFFF);
		campo.write(new byte[3]);
		campo.write(datos);
	}

	@Test
	public void avisos_de_canal_e_imagen_dan_codigo_4_con_pdf() throws Exception {
		// A missing channel file and a missing logo image are only warnings. The channel gives
		// code 3 naming NOEXISTE.TXT, the image gives code 2 naming NOEXISTE.png, and the one-page
		// PDF is still returned.
		HashMap canal = mapa("numero_canal", new Integer(1), "dato_en_entrada", new Integer(0),
				"fichero_canal", "NOEXISTE", "clave_canal", "K1");
		HashMap logo = mapa("dato_en_entrada", new Integer(1), "nombre_imagen", "NOEXISTE", "tipo_imagen", "png",
				"unidades", "IN", "posicion_x", new Float(1), "posicion_y", new Float(1),
				"rotacion", new Integer(0), "escala", new Integer(100));
		HashMap salida = generar(pagina("pageformat", lista(mapa("fichero_pageformat", "CANALES", "canal", lista(canal))),
				"logotipo", lista(logo)));
		assertEquals(4, ((Integer) salida.get("codigo_retorno")).intValue());
		ArrayList avisos = (ArrayList) salida.get("warning");
		assertEquals(2, avisos.size());
		assertEquals(3, ((HashMap) avisos.get(0)).get("codigo_warning"));
		assertTrue(((String) ((HashMap) avisos.get(0)).get("descripcion_warning")).contains("NOEXISTE.TXT"));
		assertEquals(2, ((HashMap) avisos.get(1)).get("codigo_warning"));
		assertTrue(((String) ((HashMap) avisos.get(1)).get("descripcion_warning")).contains("NOEXISTE.png"));
		try (PDDocument documento = pdf(salida)) {
			assertEquals(1, documento.getNumberOfPages());
		}
	}

	@Test
	public void errores_dan_codigo_8_con_su_codigo_y_descripcion() throws Exception {
		HashMap canal = mapa("numero_canal", new Integer(1), "dato_en_entrada", new Integer(1), "cadena_texto", "SIN FUENTE");
		// Each case holds the page, the expected codigo_error and a fragment of descripcion_error.
		// "../canal/MOVS" resolves into the channel directory, and the pageformat lookup does not
		// find it there (code 5).
		Object[][] casos = {
				{pagina("overlay", lista("NOEXISTE")), 5, "FICHERO NO ENCONTRADO"},
				{pagina("pageformat", lista(mapa("fichero_pageformat", "../canal/MOVS", "canal", lista()))), 5, "FICHERO NO ENCONTRADO"},
				{mapa("unidades", "XX", "tamano_x", new Float(1), "tamano_y", new Float(1)), 6, "UNIDAD DE MEDIDA INCORRECTA(XX)"},
				{pagina("overlay", lista("ALIAS")), 3, "ALIAS DE FUENTE NO DEFINIDO (F9)"},
				{pagina("overlay", lista("GRUPO")), 3, "NO EXISTE GROUP EN OVERLAY(NINGUNO)"},
				{pagina("overlay", lista("ABIERTA")), 3, "OVERLAY CORRUPTO (SUBCOMANDO LINE DE SETTEXT)"},
				{pagina("pageformat", lista(mapa("fichero_pageformat", "SINFUENTE", "canal", lista(canal)))), 4,
						"NO ESPECIFICADA FUENTE EN PRINTLINE"}};
		for (Object[] caso : casos) {
			HashMap salida = generar((HashMap) caso[0]);
			assertEquals(caso[2].toString(), 8, ((Integer) salida.get("codigo_retorno")).intValue());
			assertEquals(caso[2].toString(), caso[1], salida.get("codigo_error"));
			assertTrue((String) salida.get("descripcion_error"), ((String) salida.get("descripcion_error")).contains((String) caso[2]));
			// No PDF is returned once an error is reported.
			assertNull(salida.get("buffer_pdf"));
		}
	}
}
