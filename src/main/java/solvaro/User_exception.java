/*
 * Checked exception with an optional message; the code here sets Generador_pdf.codigo_error before
 * throwing it.
 */
package solvaro;

public class User_exception extends Exception {

	public User_exception() {
		super();
	}
	
	
	public User_exception(String mensaje) {
		super(mensaje);
	}
}
