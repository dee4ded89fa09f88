/*
 * Resolves font aliases to library font names through two parallel lists that share an index, so
 * add_fuente must run before get_fuente can find an alias.
 */
package solvaro;

import java.util.ArrayList;

/*
   -------------
   Fuentes_alias_libreria
   -------------
*/

public class Fuentes_alias_libreria{
	private ArrayList fuente_alias,fuente_libreria;

    public Fuentes_alias_libreria() {
        fuente_alias = new ArrayList();
        fuente_libreria = new ArrayList();
    }

    public void add_fuente(String alias, String libreria){
        fuente_alias.add(alias.toUpperCase());
        fuente_libreria.add(libreria.toUpperCase());
    }

    public String get_fuente(String alias) throws Exception{
		int i;

		// Both sides are upper-cased, so lookup ignores case; if an alias was added twice, indexOf
		// returns the first library stored for it.
		i = fuente_alias.indexOf(alias.toUpperCase());
        if(i != -1){
			return (String)fuente_libreria.get(i);
		}
		Generador_pdf.codigo_error = 3;
        throw new User_exception("OVERLAY CORRUPTO (ALIAS DE FUENTE NO DEFINIDO ("+alias+"))");
	}

}
