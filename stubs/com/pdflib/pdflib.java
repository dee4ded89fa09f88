/*
 * Builds one PDF in memory with Apache PDFBox behind PDFlib-style calls. begin_page opens a
 * content stream and saves the graphics state. Every drawing call then goes through dibujar, which
 * throws when no page is open, and end_page restores that state, stamps the page and closes the
 * stream. Fonts and images live in lists and are named by their index, like PDFlib handles.
 * Encryption from masterpassword and permissions is applied only in close, which saves the
 * document and fills the buffer that get_buffer returns.
 */
package com.pdflib;

/* Stand-in de PDFlib (librería comercial que ningún registro sirve) sobre Apache PDFBox.
   Solo los métodos que llama solvaro.Pintador, cada uno haciendo su trabajo con PDFBox.
   No tiene claves de licencia ni acepta ninguna: como una PDFlib sin licencia, escribe
   el documento entero y marca cada página con una línea "unlicensed" al pie. */

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.util.Matrix;

public class pdflib {

	private static final Charset WINANSI = Charset.forName("windows-1252");

	private PDDocument documento = new PDDocument();
	private PDPageContentStream contenido;
	private boolean path_abierto;
	private String password_maestra;
	private String permisos = "";
	private byte[] buffer;

	private ArrayList<String> nombres_fuente = new ArrayList<String>();
	private ArrayList<PDType1Font> fuentes = new ArrayList<PDType1Font>();
	private PDType1Font fuente_actual;
	private float tamano_actual;
	private ArrayList<PDImageXObject> imagenes = new ArrayList<PDImageXObject>();

	private interface Dibujo {
		void hacer(PDPageContentStream contenido) throws IOException;
	}

	/*-------------------------------- Documento --------------------------------*/

	public void set_parameter(String clave, String valor) throws PDFlibException {
		if (clave.equals("compatibility"))
			documento.setVersion(Float.parseFloat(valor));
		else if (clave.equals("masterpassword"))
			password_maestra = valor;
		else if (clave.equals("permissions"))
			permisos = valor;
		else if (!clave.equals("license")) // ninguna clave de licencia quita la marca
			throw new PDFlibException("Parámetro desconocido (" + clave + ")");
	}

	public void set_value(String clave, double valor) throws PDFlibException {
		// PDFBox comprime siempre los contenidos
		if (!clave.equals("compress"))
			throw new PDFlibException("Valor desconocido (" + clave + ")");
	}

	public void set_info(String clave, String valor) {
		documento.getDocumentInformation().setCustomMetadataValue(clave, valor);
	}

	public int open_file(String nombre_fichero) throws PDFlibException {
		// Any non-empty name throws here, while PDFlib writes the document to that file; only the
		// empty name, PDFlib's in-memory mode, works.
		if (nombre_fichero.length() > 0)
			throw new PDFlibException("Solo se genera el documento en memoria");
		return 1;
	}

	public void close() throws PDFlibException {
		try {
			if (password_maestra != null) {
				AccessPermission permiso = new AccessPermission();
				for (String palabra : permisos.trim().split("\\s+")) {
					if (palabra.equals("nomodify")) permiso.setCanModify(false);
					else if (palabra.equals("nocopy")) permiso.setCanExtractContent(false);
					else if (palabra.equals("noannots")) permiso.setCanModifyAnnotations(false);
					else if (palabra.equals("noforms")) permiso.setCanFillInForm(false);
					else if (palabra.equals("noaccessible")) permiso.setCanExtractForAccessibility(false);
					else if (palabra.equals("noassemble")) permiso.setCanAssembleDocument(false);
					else if (palabra.length() > 0) throw new PDFlibException("Permiso desconocido (" + palabra + ")");
				}
				StandardProtectionPolicy proteccion = new StandardProtectionPolicy(password_maestra, "", permiso);
				proteccion.setEncryptionKeyLength(128);
				documento.protect(proteccion);
			}
			ByteArrayOutputStream salida = new ByteArrayOutputStream();
			// sin flujos de objetos (PDF 1.5), para respetar la versión de compatibility
			documento.save(salida, CompressParameters.NO_COMPRESSION);
			documento.close();
			buffer = salida.toByteArray();
		} catch (IOException e) {
			throw new PDFlibException(e.getMessage());
		}
	}

	public byte[] get_buffer() {
		return buffer;
	}

	/*-------------------------------- Páginas --------------------------------*/

	public void begin_page(double ancho, double alto) throws PDFlibException {
		try {
			PDPage pagina = new PDPage(new PDRectangle((float) ancho, (float) alto));
			documento.addPage(pagina);
			contenido = new PDPageContentStream(documento, pagina);
			contenido.saveGraphicsState();
			path_abierto = false;
		} catch (IOException e) {
			throw new PDFlibException(e.getMessage());
		}
	}

	public void end_page() throws PDFlibException {
		PDType1Font helvetica = fuente(load_font("Helvetica", "winansi", ""));
		dibujar(c -> {
			c.restoreGraphicsState();
			c.beginText();
			c.setFont(helvetica, 6);
			c.newLineAtOffset(6, 6);
			c.showText("unlicensed");
			c.endText();
			c.close();
		});
		contenido = null;
	}

	// Vuelve al sistema de coordenadas y al estado gráfico iniciales de la página
	public void initgraphics() throws PDFlibException {
		dibujar(c -> {
			c.restoreGraphicsState();
			c.saveGraphicsState();
		});
		path_abierto = false;
	}

	public void translate(double x, double y) throws PDFlibException {
		dibujar(c -> c.transform(Matrix.getTranslateInstance((float) x, (float) y)));
	}

	public void rotate(double grados) throws PDFlibException {
		dibujar(c -> c.transform(Matrix.getRotateInstance(Math.toRadians(grados), 0, 0)));
	}

	public void scale(double x, double y) throws PDFlibException {
		dibujar(c -> c.transform(Matrix.getScaleInstance((float) x, (float) y)));
	}

	/*-------------------------------- Fuentes y textos --------------------------------*/

	public int load_font(String nombre, String codificacion, String opciones) throws PDFlibException {
		int indice = nombres_fuente.indexOf(nombre);
		if (indice != -1)
			return indice;
		// Only the standard 14 fonts and the names PDFBox maps to them can load, and the encoding
		// and options arguments are ignored; PDFlib also loads TrueType, OpenType and Type 1 fonts
		// from font files.
		Standard14Fonts.FontName fuente = Standard14Fonts.getMappedFontName(nombre);
		if (fuente == null)
			throw new PDFlibException("Fuente desconocida (" + nombre + ")");
		nombres_fuente.add(nombre);
		fuentes.add(new PDType1Font(fuente));
		return fuentes.size() - 1;
	}

	public double stringwidth(String texto, int fuente, double tamano) throws PDFlibException {
		try {
			PDType1Font tipo = fuente(fuente);
			return tipo.getStringWidth(winansi(texto, tipo)) / 1000 * tamano;
		} catch (IOException e) {
			throw new PDFlibException(e.getMessage());
		}
	}

	// Ascender y descender (negativo) en fracción del tamaño de la fuente
	public double get_value(String clave, double fuente) throws PDFlibException {
		// Only these two keys are answered; PDFlib's get_value knows many more.
		if (clave.equals("ascender"))
			return fuente((int) fuente).getFontDescriptor().getAscent() / 1000;
		else if (clave.equals("descender"))
			return fuente((int) fuente).getFontDescriptor().getDescent() / 1000;
		throw new PDFlibException("Valor desconocido (" + clave + ")");
	}

	public void setfont(int fuente, double tamano) throws PDFlibException {
		fuente_actual = fuente(fuente);
		tamano_actual = (float) tamano;
	}

	// El texto con el inicio de su línea base en (x, y): rotate, underline, horizscaling
	public void fit_textline(String texto, double x, double y, String opciones) throws PDFlibException {
		if (fuente_actual == null)
			throw new PDFlibException("Sin fuente (setfont)");
		// Only rotate, underline and horizscaling are read, and any other option is dropped
		// without error; PDFlib's fit_textline also takes fitting options such as position,
		// boxsize and fitmethod.
		HashMap<String, String> lista = opciones(opciones);
		Matrix origen = Matrix.getRotateInstance(Math.toRadians(valor(lista, "rotate", 0)), (float) x, (float) y);
		float escala = valor(lista, "horizscaling", 100);
		String cadena = winansi(texto, fuente_actual);
		dibujar(c -> {
			c.beginText();
			c.setFont(fuente_actual, tamano_actual);
			c.setHorizontalScaling(escala);
			c.setTextMatrix(origen);
			c.showText(cadena);
			c.endText();
			if ("true".equals(lista.get("underline"))) {
				float ancho = fuente_actual.getStringWidth(cadena) / 1000 * tamano_actual * escala / 100;
				c.saveGraphicsState();
				c.transform(origen);
				c.addRect(0, -0.15f * tamano_actual, ancho, 0.05f * tamano_actual);
				c.fill();
				c.restoreGraphicsState();
			}
		});
	}

	/*-------------------------------- Imágenes --------------------------------*/

	// -1 si el fichero no existe o no se puede leer como imagen
	public int load_image(String tipo, String ruta, String opciones) {
		try {
			BufferedImage imagen = ImageIO.read(new File(ruta));
			if (imagen == null)
				return -1;
			imagenes.add(LosslessFactory.createFromImage(documento, imagen));
			return imagenes.size() - 1;
		} catch (IOException e) {
			return -1;
		}
	}

	public void close_image(int imagen) {
		imagenes.set(imagen, null);
	}

	// Tamaño: pixels leídos a dpi puntos por pulgada, por scale; position={h v} en % del ancho y alto
	public void fit_image(int imagen, double x, double y, String opciones) throws PDFlibException {
		PDImageXObject objeto = imagen >= 0 && imagen < imagenes.size() ? imagenes.get(imagen) : null;
		if (objeto == null)
			throw new PDFlibException("Imagen no cargada (" + imagen + ")");
		HashMap<String, String> lista = opciones(opciones);
		float puntos = 72 / valor(lista, "dpi", 72) * valor(lista, "scale", 1);
		float ancho = objeto.getWidth() * puntos;
		float alto = objeto.getHeight() * puntos;
		String[] posicion = lista.getOrDefault("position", "0 0").split("\\s+");
		Matrix matriz = Matrix.getRotateInstance(Math.toRadians(valor(lista, "rotate", 0)), (float) x, (float) y);
		matriz.concatenate(Matrix.getTranslateInstance(-ancho * Float.parseFloat(posicion[0]) / 100,
				-alto * Float.parseFloat(posicion[posicion.length - 1]) / 100));
		matriz.concatenate(Matrix.getScaleInstance(ancho, alto));
		dibujar(c -> c.drawImage(objeto, matriz));
	}

	/*-------------------------------- Gráficos --------------------------------*/

	public void setcolor(String tipo, String espacio, double c1, double c2, double c3, double c4) throws PDFlibException {
		boolean relleno = tipo.equals("fill");
		if (!relleno && !tipo.equals("stroke"))
			throw new PDFlibException("Tipo de color desconocido (" + tipo + ")");
		float v1 = (float) c1, v2 = (float) c2, v3 = (float) c3, v4 = (float) c4;
		// Only gray, rgb and cmyk are handled; PDFlib also accepts color spaces such as spot, lab
		// and pattern.
		if (espacio.equals("gray"))
			dibujar(c -> { if (relleno) c.setNonStrokingColor(v1); else c.setStrokingColor(v1); });
		else if (espacio.equals("rgb"))
			dibujar(c -> { if (relleno) c.setNonStrokingColor(v1, v2, v3); else c.setStrokingColor(v1, v2, v3); });
		else if (espacio.equals("cmyk"))
			dibujar(c -> { if (relleno) c.setNonStrokingColor(v1, v2, v3, v4); else c.setStrokingColor(v1, v2, v3, v4); });
		else
			throw new PDFlibException("Espacio de color desconocido (" + espacio + ")");
	}

	public void setlinewidth(double grosor) throws PDFlibException {
		dibujar(c -> c.setLineWidth((float) grosor));
	}

	// 0 y 0: línea continua
	public void setdash(double negro, double blanco) throws PDFlibException {
		float[] patron = negro == 0 && blanco == 0 ? new float[0] : new float[] {(float) negro, (float) blanco};
		dibujar(c -> c.setLineDashPattern(patron, 0));
	}

	public void setmiterlimit(double limite) throws PDFlibException {
		dibujar(c -> c.setMiterLimit((float) limite));
	}

	public void moveto(double x, double y) throws PDFlibException {
		dibujar(c -> c.moveTo((float) x, (float) y));
		path_abierto = true;
	}

	public void lineto(double x, double y) throws PDFlibException {
		dibujar(c -> c.lineTo((float) x, (float) y));
	}

	// Arco en sentido antihorario de alfa a beta grados; con un path abierto, una recta lo une a su inicio
	public void arc(double x, double y, double radio, double alfa, double beta) throws PDFlibException {
		double inicio = Math.toRadians(alfa);
		double barrido = Math.toRadians(beta >= alfa ? beta - alfa : beta - alfa + 360);
		int tramos = (int) Math.ceil(barrido / (Math.PI / 2));
		double paso = tramos == 0 ? 0 : barrido / tramos;
		double k = 4.0 / 3 * Math.tan(paso / 4);
		boolean unir = path_abierto;
		dibujar(c -> {
			float x0 = (float) (x + radio * Math.cos(inicio)), y0 = (float) (y + radio * Math.sin(inicio));
			if (unir) c.lineTo(x0, y0); else c.moveTo(x0, y0);
			for (int i = 0; i < tramos; i++) {
				double a1 = inicio + i * paso, a2 = a1 + paso;
				c.curveTo((float) (x + radio * (Math.cos(a1) - k * Math.sin(a1))), (float) (y + radio * (Math.sin(a1) + k * Math.cos(a1))),
						(float) (x + radio * (Math.cos(a2) + k * Math.sin(a2))), (float) (y + radio * (Math.sin(a2) - k * Math.cos(a2))),
						(float) (x + radio * Math.cos(a2)), (float) (y + radio * Math.sin(a2)));
			}
		});
		path_abierto = true;
	}

	public void stroke() throws PDFlibException {
		dibujar(c -> c.stroke());
		path_abierto = false;
	}

	public void fill() throws PDFlibException {
		dibujar(c -> c.fill());
		path_abierto = false;
	}

	public void fill_stroke() throws PDFlibException {
		dibujar(c -> c.fillAndStroke());
		path_abierto = false;
	}

	/*-------------------------------- Auxiliares --------------------------------*/

	private void dibujar(Dibujo dibujo) throws PDFlibException {
		if (contenido == null)
			throw new PDFlibException("Llamada de dibujo fuera de una página");
		try {
			dibujo.hacer(contenido);
		} catch (IOException e) {
			throw new PDFlibException(e.getMessage());
		}
	}

	private PDType1Font fuente(int fuente) throws PDFlibException {
		if (fuente < 0 || fuente >= fuentes.size())
			throw new PDFlibException("Fuente no cargada (" + fuente + ")");
		return fuentes.get(fuente);
	}

	// Cada carácter es un código WinAnsi (0-255); el que la fuente no tiene sale como blanco
	private static String winansi(String texto, PDType1Font fuente) {
		StringBuilder salida = new StringBuilder();
		for (char caracter : texto.toCharArray()) {
			String unicode = caracter > 255 ? String.valueOf(caracter) : new String(new byte[] {(byte) caracter}, WINANSI);
			try {
				fuente.encode(unicode);
				salida.append(unicode);
			} catch (IllegalArgumentException | IOException e) {
				salida.append(' ');
			}
		}
		return salida.toString();
	}

	// Opciones "clave=valor" separadas por blancos; un valor entre llaves puede llevar blancos
	private static HashMap<String, String> opciones(String lista) {
		HashMap<String, String> salida = new HashMap<String, String>();
		Matcher opcion = Pattern.compile("(\\w+)=(\\{[^}]*\\}|\\S+)").matcher(lista);
		while (opcion.find())
			salida.put(opcion.group(1), opcion.group(2).replaceAll("[{}]", "").trim());
		return salida;
	}

	private static float valor(HashMap<String, String> lista, String clave, float defecto) {
		String valor = lista.get(clave);
		return valor == null ? defecto : Float.parseFloat(valor);
	}
}
