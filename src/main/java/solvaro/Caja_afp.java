package solvaro;

/** Caja con origen, dimensiones y sombreado. */

public class Caja_afp {
	
	/**
	 * Shading grey defaults to 1 and the shading zone to NOSHADOW.
	 */
	public Caja_afp() {gris_sombreado = 1;}
	
	public float origen_x;
	public float origen_y;
	public float ancho;
	public float alto;
	public float gris_sombreado;
	public String zona_sombreado = "NOSHADOW";
}
