package com.pdflib;

/* Stand-in de la excepción de PDFlib (librería comercial que ningún registro sirve),
   lanzada por el stand-in com.pdflib.pdflib, que dibuja con Apache PDFBox. */

public class PDFlibException extends Exception {

	public PDFlibException(String mensaje) {
		super(mensaje);
	}
}
