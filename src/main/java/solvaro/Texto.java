/*
 * Holds one text line for pintar_textos: string, font, size, position, rotation, underline flag,
 * horizscaling value (default 100) and fill colour, black rgb by default.
 */
package solvaro;

public class Texto {

	public float tamano_pdf;
	public float posicion_x;
	public float posicion_y;
	public String nombre_pdf;
	public String cadena;
	public float rotacion;
	public float escala = 100; // Sin unidades
	public String underline;
	public String espacio_color_fill = "rgb";
	public float fill1 = 0;
	public float fill2 = 0;
	public float fill3 = 0;
	public float fill4 = 0;

}
