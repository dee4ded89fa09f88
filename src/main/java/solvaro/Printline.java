package solvaro;

/**
 * Plain holder of print-line settings. Fields keep the defaults below until a caller sets them.
 */
public class Printline {

	public boolean imprimir = true;
	public boolean repeat_field = true;
	public String fuente = new String();
	public float pos_x = 0;
	public float pos_y = 0;
	public int num_canal = 1;
	public int num_repeticiones = 0; // Las veces que se imprimira la linea.
	public String direccion = "ACROSS"; // Por defecto viene esa palabra clave.

}
