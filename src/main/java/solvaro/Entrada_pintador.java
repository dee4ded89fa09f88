package solvaro;

import java.util.ArrayList;

/**
 * Contenedor genérico que almacena la información de un conjunto de
 * sentencias de pintar: rectas, textos, arcos, paths e imágenes, además de
 * offset, traslación, rotación y escala. Las nuevas entradas se añaden al
 * final de cada lista.
 * <p>
 * <b><i><br>
 * Métodos públicos: </i></b>
 * </p>
 * 
 * @see #add_recta(Recta)
 * @see #add_texto(Texto)
 * @see #add_arco(Arco)
 * @see #add_path(ArrayList, int)
 * @see #add_imagen(Imagen)
 * */

public class Entrada_pintador {

	/**
	 * The defaults give an identity transform: no offset, translation or rotation, and a scale of
	 * 1 on both axes.
	 */
	public Entrada_pintador() {
		this.offset_x = 0;
		this.offset_y = 0;
		this.traslacion_x = 0;
		this.traslacion_y = 0;
		this.rotacion = 0;
		this.escala_x = 1;
		this.escala_y = 1;
	}

	public float offset_x;
	public float offset_y;
	public float traslacion_x;
	public float traslacion_y;
	public float rotacion;
	public float escala_x;
	public float escala_y;
	public ArrayList lista_rectas = new ArrayList();
	public ArrayList lista_textos = new ArrayList();
	public ArrayList lista_arcos = new ArrayList();

	/**
	 * Each path is itself an ArrayList, so this is a list of lists.
	 */
	public ArrayList lista_paths = new ArrayList();
	public ArrayList lista_imagenes = new ArrayList();

	/**
	 * Añade una nueva Recta al contenedor genérico para utilizarse en sentencias
	 * draw.
	 * */

	public void add_recta(Recta recta) {
		this.lista_rectas.add(recta);
	}

	/**
	 * Añade una nueva Texto al contenedor genérico para utilizarse en sentencias
	 * draw.
	 */

	public void add_texto(Texto texto) {
		this.lista_textos.add(texto);
	}

	/**
	 * Añade una nueva Arco al contenedor genérico para utilizarse en sentencias
	 * draw.
	 */

	public void add_arco(Arco arco) {
		this.lista_arcos.add(arco);
	}

	/**
	 * Añade una nueva Path al contenedor genérico para utilizarse en sentencias
	 * draw. Con posicion -1 se añade al final; si no, se inserta en esa posición.
	 */

	public void add_path(ArrayList lista_path, int posicion) {
		// -1 appends. Any other position must lie in 0..size or ArrayList.add throws
		// IndexOutOfBoundsException, and inserting shifts the later paths up one place.
		if (posicion == -1)
			this.lista_paths.add(lista_path);
		else
			this.lista_paths.add(posicion, lista_path);
	}

	/**
	 * Añade una nueva instancia de Imagen al contenedor genérico para utilizarse
	 * en sentencias draw.
	 */

	public void add_imagen(Imagen imagen) {
		this.lista_imagenes.add(imagen);
	}

}
