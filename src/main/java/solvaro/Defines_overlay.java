package solvaro;

import java.util.ArrayList;

/** Almacena los patterns y los groups (Entrada_pintador con nombre) definidos en un overlay.
 * <p><b><i>Metodos Públicos:</i></b></p>
 * @see #add_pattern(String, String, int, int)
 * @see #get_pattern(String)
 * @see #add_group(String, Entrada_pintador)
 * @see #get_group(String)
 * */

public class Defines_overlay {

	/**
	 * The alias lists run parallel to their value lists, so entry i of each belongs to the same
	 * group or pattern and all of them must be appended together.
	 */
	private ArrayList group_alias = new ArrayList();
	private ArrayList group_entrada_pintador = new ArrayList();
	private ArrayList pattern_num_filas;
	private ArrayList pattern_num_columnas;
	private ArrayList pattern_alias = new ArrayList();
	private ArrayList pattern_cadena = new ArrayList();
	
	public String pattern;
	public int num_filas;
	public int num_columnas;

	public Defines_overlay() {
		pattern_num_filas = new ArrayList();
		pattern_num_columnas = new ArrayList();
	}
	
	/** Añade un nuevo pattern y sus características específicas al contenedor genérico.*/
 		
	public void add_pattern(String nombre_pattern, String cadena, int filas_patt,int columnas_patt) {
		
		//encapsulado	
		Integer filas = new Integer(filas_patt);
		Integer columnas = new Integer (columnas_patt);
		
		this.pattern_num_filas.add(filas);
		this.pattern_num_columnas.add(columnas);
		this.pattern_alias.add(nombre_pattern);
		this.pattern_cadena.add(cadena);			
	}
	/** Dado el alias o nombre del pattern, este método carga en los atributos pattern,
	 * num_filas y num_columnas las características que le conciernen.
	 * Si no existe, lanza User_exception.
	 * */
	
	public void get_pattern(String nombre_patron) throws Exception {
		
		int indice;
		
		// indexOf compares with equals, so if a name was added twice the first entry always wins.
		indice = this.pattern_alias.indexOf(nombre_patron);
		
		if (indice != -1) {
			// The results are left in the public fields pattern, num_filas and num_columnas and
			// overwrite the previous lookup; a missing name leaves them unchanged.
			this.pattern = (String) this.pattern_cadena.get(indice);
			this.num_filas = ((Integer) this.pattern_num_filas.get(indice)).intValue();
			this.num_columnas = ((Integer)this.pattern_num_columnas.get(indice)).intValue();
		}
		else {
			// The global error code 3 is set before throwing, so callers can read the cause from
			// Generador_pdf.codigo_error.
			Generador_pdf.codigo_error=3;
			throw new User_exception("OVERLAY CORRUPTO (NO EXISTE PATTERN EN OVERLAY("+nombre_patron+")");
		}
	}
	
	/** Añade un nuevo group o entrada pintador al contenedor genérico.<br>
	 * Un GROUP no es más que un Entrada_pintador con un aliased-name.
	 * @see Entrada_pintador
	 */
	
	public void add_group(String identif_grupo, Entrada_pintador entrada_pintador) {	
		this.group_alias.add(identif_grupo);
		this.group_entrada_pintador.add(entrada_pintador);
	}
	
	/** Recupera la instancia de un Entrada_pintador nombrada como un identificador.
	 * Si no existe, lanza User_exception.
	 * @see Entrada_pintador
	 * */
	
	public Entrada_pintador get_group(String identif_grupo) throws Exception {
		
		int indice;
		Entrada_pintador entrada_pintador;
		// A group added twice under the same identifier always resolves to the first one added.
		indice = this.group_alias.indexOf(identif_grupo);
		
		if (indice != -1) {
			entrada_pintador = (Entrada_pintador) this.group_entrada_pintador.get(indice);
		}
		else {
			Generador_pdf.codigo_error=3;
			throw new User_exception("OVERLAY CORRUPTO (NO EXISTE GROUP EN OVERLAY("+identif_grupo+")"); 
		}
		
		return entrada_pintador;
	}

}
