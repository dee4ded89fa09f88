/*
 * Holds an image file path with its position, scale and rotation.
 */
package solvaro;

public class Imagen{
  public Imagen(){
  }
  public float pos_x=0,pos_y=0,escala=1;
	public float rotacion=0;
	public String path_fichero_imagen;
}
