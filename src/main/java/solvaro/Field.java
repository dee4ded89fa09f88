/*
 * Holds one field's settings as public mutable values; the constructor sets defaults of current x
 * and y on, next off, start 1, length 0, direction ACROSS and empty text.
 */
package solvaro;

/** Objeto que almacena toda la información correspondiente a un field.*/ 	 

	public class Field {
		
		public Field() {
			current_x = true;
			current_y = true;
			next = false;
			start = 1;
			length = 0;
			indice_printline = 0;
			direccion= "ACROSS";
			fuente = "";

			texto = "";
			pos_x = 0;
			pos_y = 0;
		} 
		
		public boolean current_x;
		public boolean current_y;
		public boolean next;
		public int start;
		public int length;
		public int indice_printline;
		public String direccion;
		public String fuente;

		public String texto;
		public float pos_x;
		public float pos_y;

	}
