/*
 * Holds the settings for drawing one path: start point, line width, dash lengths, and fill and
 * stroke colour values with their colour space names.
 */
package solvaro;

public class Path {
	public String tipo_path;
	public float inicio_x,inicio_y,grosor=0.1f,dash_black=0,dash_white=0;	//Presentación
	public String espacio_color_fill = "rgb";
	public float fill1 = 1f,fill2= 1f,fill3= 1f,fill4 = 0f;		//Color del fill
	public String espacio_color_stroke = "rgb";
	public float stroke1 = 0f,stroke2 =  0f,stroke3 =  0f,stroke4 = 0f;	//Color del stroke

	public Path() {
		tipo_path = "fill";
	}
}
