/*
 * Describes a text box by origin, size, line spacing, orientation and alignments, keeping its
 * lines as Texto objects. A new box has no lines, orientation 0, both alignments CENTER, an empty
 * alignment flag and interlineado -1.
 */
package solvaro;

import java.util.ArrayList;

public class Texto_caja {
	
	public float origen_x;
	public float origen_y;
	public float ancho;
	public float alto;
	public float interlineado;
	public int orientacion;
	public String alineacion_vertical;
	public String alineacion_horizontal;
	public String alineacion_horizontal_flag;
	public ArrayList lista_lineas; // Es un array de Texto.
	
	public Texto_caja() {
		lista_lineas = new ArrayList();
		orientacion = 0;
		alineacion_vertical = "CENTER";
		alineacion_horizontal = "CENTER";
		alineacion_horizontal_flag = "";
		interlineado = -1;
	}
}
