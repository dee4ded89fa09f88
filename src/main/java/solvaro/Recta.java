package solvaro;

/**
 * With dash_black and dash_white both 0 the line is solid. A grosor of 0 makes pintar_rectas skip
 * it.
 */
public class Recta {

	public float inicio_x;
	public float inicio_y;
	public float fin_x;
	public float fin_y;
	
	public float grosor = 1;
	public float dash_black = 0;// Numero de pixeles que se dibujara antes de levantar el puntero (Filas discontinuas).
	public float dash_white = 0;// Numero de pixeles que se dejara sin dibujar (Filas discontinuas).
	public String espacio_color_stroke = "rgb";
	public float stroke1 = 0;
	public float stroke2 = 0;
	public float stroke3 = 0;
	public float stroke4 = 0;

}
