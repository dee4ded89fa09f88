package solvaro;

/**
 * Plain holder: fields start null or zero until the caller fills them.
 */
public class Linea_afp{		//Almacenará las lineas emitidas por un objeto de texto
	public String texto; 	//Texto procesado. Map de caracteres y conversión HEX
	public String fuente;	//Nombre afp de la fuente
	public String subrayado;
	
	public int num_linea;
	public float anchura;	//Anchura de la cadena AFP calculada
}
