package solvaro;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.util.Matrix;
import org.apache.pdfbox.util.Vector;

/** Lee una página del PDF generado: cada glifo con su origen, ángulo, fuente y color de relleno,
 * las rectas trazadas, las curvas trazadas, los colores de los rellenos, los rectángulos y las imágenes,
 * todo en coordenadas de la página (puntos, origen abajo a la izquierda). */
class Lector_pdf extends PDFGraphicsStreamEngine {

	/**
	 * The angle is in degrees and the colour holds the fill components at the moment the glyph is
	 * drawn.
	 */
	record Glifo(float x, float y, double angulo, String fuente, float[] color) {}

	StringBuilder texto = new StringBuilder();
	ArrayList<Glifo> glifos = new ArrayList<Glifo>();
	ArrayList<float[]> rectas = new ArrayList<float[]>();       // {x1, y1, x2, y2}
	ArrayList<float[]> rellenos = new ArrayList<float[]>();     // componentes del color de relleno
	ArrayList<float[]> rectangulos = new ArrayList<float[]>();  // {x, y, ancho, alto}
	ArrayList<float[]> imagenes = new ArrayList<float[]>();     // {x, y, ancho, alto}
	int curvas_trazadas;

	private ArrayList<float[]> segmentos = new ArrayList<float[]>();
	private int curvas;
	private Point2D.Float actual = new Point2D.Float();

	Lector_pdf(PDPage pagina) throws IOException {
		super(pagina);
		processPage(pagina);
	}

	/** El glifo donde empieza la aparición número n (desde 0) de la palabra. */
	Glifo glifo(String palabra, int n) {
		int indice = -1;
		for (int i = 0; i <= n; i++) {
			// The search starts one past the last match, so overlapping occurrences count
			// separately.
			indice = texto.indexOf(palabra, indice + 1);
			if (indice == -1)
				throw new AssertionError("No está '" + palabra + "' (" + n + ") en: " + texto);
		}
		// This works because texto gains exactly one character per glyph, so its indexes match
		// those of glifos.
		return glifos.get(indice);
	}

	@Override
	protected void showGlyph(Matrix matriz, PDFont fuente, int codigo, Vector desplazamiento) throws IOException {
		String unicode = fuente.toUnicode(codigo);
		// A code with no single Unicode character becomes "?" so the two lists stay aligned.
		texto.append(unicode == null || unicode.length() != 1 ? "?" : unicode);
		glifos.add(new Glifo(matriz.getTranslateX(), matriz.getTranslateY(),
				Math.toDegrees(Math.atan2(matriz.getShearY(), matriz.getScaleX())), fuente.getName(),
				getGraphicsState().getNonStrokingColor().getComponents()));
	}

	@Override
	public void moveTo(float x, float y) {
		actual = new Point2D.Float(x, y);
	}

	@Override
	public void lineTo(float x, float y) {
		// Segments are kept only until the path ends. Only strokePath copies them into rectas.
		segmentos.add(new float[] {actual.x, actual.y, x, y});
		actual = new Point2D.Float(x, y);
	}

	@Override
	public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		curvas++;
		actual = new Point2D.Float(x3, y3);
	}

	@Override
	public void appendRectangle(Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
		// Recorded when the rectangle is added, whether it is later stroked, filled or neither.
		// Its width and height come from opposite corners.
		rectangulos.add(new float[] {(float) p0.getX(), (float) p0.getY(),
				(float) (p2.getX() - p0.getX()), (float) (p2.getY() - p0.getY())});
	}

	@Override
	public void strokePath() {
		rectas.addAll(segmentos);
		curvas_trazadas += curvas;
		endPath();
	}

	@Override
	public void fillPath(int regla) throws IOException {
		// Only the colour of a fill is kept, and its segments and curves are dropped.
		rellenos.add(getGraphicsState().getNonStrokingColor().getComponents());
		endPath();
	}

	@Override
	public void fillAndStrokePath(int regla) throws IOException {
		// Fill and stroke together counts as a fill only, so its lines never reach rectas.
		fillPath(regla);
	}

	@Override
	public void endPath() {
		segmentos.clear();
		curvas = 0;
	}

	@Override
	public void drawImage(PDImage imagen) {
		Matrix ctm = getGraphicsState().getCurrentTransformationMatrix();
		// The transformation maps the unit square to the image, so the translation is its
		// lower-left corner and the scaling is its size in points.
		imagenes.add(new float[] {ctm.getTranslateX(), ctm.getTranslateY(), ctm.getScalingFactorX(), ctm.getScalingFactorY()});
	}

	@Override
	public Point2D getCurrentPoint() {
		// The engine asks for the current point, so it must be tracked even though it is never
		// recorded.
		return actual;
	}

	@Override
	public void clip(int regla) {
	}

	@Override
	public void closePath() {
	}

	@Override
	public void shadingFill(COSName nombre) {
	}
}
