package solvaro;

/** Objeto que almacena toda la información concerniente a un conjunto de datos que componen un arco, para su posterior pintado.<br>*/

public class Arco {

	public Arco() {}

	public float grosor;
	public float dash_white;
	public float dash_black;
	/**
	 * The stroke colour defaults to the rgb space, with components stroke1 to stroke4 all at zero.
	 */
	public String espacio_color_stroke = "rgb"; 
	public float stroke1 = 0; 
	public float stroke2 = 0; 
	public float stroke3 = 0; 
	public float stroke4 = 0; 
	public float centro_x;
	public float centro_y;
	public float radio;
	public float angulo_inicio;
	public float angulo_fin;
}
