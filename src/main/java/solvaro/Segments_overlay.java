/*
 * Maps segment aliases to library names through two lists filled together, so one index links an
 * alias to its name. get_segment returns the name of the first matching alias; an unknown alias
 * sets Generador_pdf.codigo_error to 3 and throws User_exception.
 */
package solvaro;

import java.util.ArrayList;

public class Segments_overlay {
	
	private ArrayList segment_alias; // String.
	private ArrayList segment_libreria; // String.

	
	public Segments_overlay() {
		segment_alias = new ArrayList();
		segment_libreria = new ArrayList();
	}
	
	
	
	public void add_segment(String alias,String libreria) {
		segment_alias.add(alias);
		segment_libreria.add(libreria);
	}
	
	
	
	public String get_segment(String alias) throws Exception {
		int posicion = segment_alias.indexOf(alias);
		if (posicion != -1) {
			return (String) segment_libreria.get(posicion);
		} else {
			Generador_pdf.codigo_error = 3;
			throw new User_exception("OVERLAY CORRUPTO (NO EXISTE SEGMENT EN OVERLAY(" + alias + "))");
		}
	}

}
