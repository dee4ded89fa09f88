package solvaro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/*
   -------------
   Fuentes
   -------------
*/
public class Fuentes{

    //Propiedades privadas de la clase
    private byte[] buffer;	

    private int resolucion_fuente;
    private int numero_font_index,longitud_font_index;
    private float anchura_nominal;


    //Propiedades públicas de la clase
    public float tamano_pdf,interlineado;
    public String nombre_afp,nombre_libreria,nombre_pdf;

    /**
     * These lists run in parallel with metrica and mapa_caracteres: every FONT record adds one
     * entry to each, so an index found in nom_afp is valid in all of them. Adding to or removing
     * from one list alone breaks every lookup.
     */
    public ArrayList nom_afp = new ArrayList();
    public ArrayList nom_libreria = new ArrayList();
    public ArrayList nom_pdf = new ArrayList();
    public ArrayList tam_pdf = new ArrayList();
    public ArrayList usar_metrica = new ArrayList();
    /**
     * Each entry is Integer(1) when the metric is still to be loaded, Integer(0) when the font
     * does not use a metric, or a Datos_metrica once it has been loaded.
     */
    private ArrayList metrica = new ArrayList();
    private ArrayList mapa_caracteres = new ArrayList();

    private String[] etiquetas_winansi;
    private ArrayList hex_2_winansi_hex,hex_2_winansi_codigo;



	private Integer valor; 
    private HashMap datos_warning;

    Proceso_bytes proceso_bytes;

    private Datos_mapa_caracteres datos_mapa_caracteres;
    private Datos_metrica datos_metrica;

    /**
     * The base and nuevos lists are parallel by index. COD1 entries are the two-character strings
     * as read from the file, and COD2 entries are Characters decoded from hex.
     */
    private class Datos_mapa_caracteres{
        ArrayList lista_codigos_base_cod1 = new ArrayList(); //COD1
        ArrayList lista_codigos_nuevos_cod1 = new ArrayList();
        ArrayList lista_codigos_base_cod2 = new ArrayList();	//COD2
        ArrayList lista_codigos_nuevos_cod2 = new ArrayList();

        public Datos_mapa_caracteres(){
        }
    }	
    /**
     * anchura_car holds 256 widths in points. It stays null until a Font Orientation entry with
     * orientation 0 is processed.
     */
    private class Datos_metrica{
        float[] anchura_car;
		float interlineado = 0f;

        public Datos_metrica(){
        }
    }	


	//----------------------------------------------------------------------------------------
	//Procesar mapa Caracteres
	//----------------------------------------------------------------------------------------


    //Método para realizar el ajuste a través del mapa de caracteres
	public String ajuste_mapa_caracteres(String cadena, String nombre_afp) throws Exception{
        char caracter;
        int i,indice;

        //Buscar mapa de caracteres de la fuente
        indice = nom_afp.indexOf(nombre_afp);
        if(indice == -1){
			Generador_pdf.codigo_error = 1;
          	throw new User_exception("FICHERO CONFIGURACIÓN FUENTES CORRUPTO (NO EXISTE FUENTE("+nombre_afp+") EN FICHERO DE FUENTES)");
        }
        datos_mapa_caracteres = (Datos_mapa_caracteres)mapa_caracteres.get(indice);

        // A font with no COD2 records returns the input string unchanged.
        if(datos_mapa_caracteres.lista_codigos_base_cod2.size() > 0){
            //copiar y procesar cadena
            StringBuffer c = new StringBuffer();
            for(i=0;i<cadena.length();i++){
                caracter = cadena.charAt(i);
                // indexOf finds the first match, so when a base code is duplicated the earliest
                // COD2 record wins.
                indice = datos_mapa_caracteres.lista_codigos_base_cod2.indexOf(new Character(caracter));
                if(indice == -1){
                    c.append(caracter);
                }else{
                    c.append(((Character)datos_mapa_caracteres.lista_codigos_nuevos_cod2.get(indice)).charValue());
                }
            }
	        return c.toString();
		}

        return cadena;
	}

	//----------------------------------------------------------------------------------------
	//Buscar NOMBRE_AFP
	//----------------------------------------------------------------------------------------

    //Método para comprobar si existe el nombre en la tabla
	public int buscar_nombre_afp(String nombre_afp) throws Exception {
		int indice;
        indice = nom_afp.indexOf(nombre_afp);
        if(indice !=-1){
            nombre_libreria = (String)nom_libreria.get(indice);
            nombre_pdf = (String)nom_pdf.get(indice);
            tamano_pdf = ((Float)tam_pdf.get(indice)).floatValue();
            //Asignamos el interlineado
            if(((String)usar_metrica.get(indice)).equalsIgnoreCase("S")){
                // The type check tells the Integer placeholder apart from an already loaded
                // Datos_metrica.
                if(metrica.get(indice).getClass().isInstance(new Integer(0))){
					//Integer(1) en metrica indica que la métrica aún no se ha cargado
					if(((Integer)metrica.get(indice)).intValue() == 1){
						// The metric file is named by the library name, not the AFP name.
						cargar_metrica_fuente(nombre_libreria,"AFP",indice);
					}
            	}
				datos_metrica = (Datos_metrica)metrica.get(indice);
				interlineado = datos_metrica.interlineado;
			}
			else{
               // Without a metric, the line spacing equals the font size.
               interlineado = tamano_pdf;
            }
			return indice;
		}

		Generador_pdf.codigo_error = 1;
		throw new User_exception("FICHERO CONFIGURACIÓN FUENTES CORRUPTO (NO EXISTE FUENTE("+nombre_afp+") EN FICHERO DE FUENTES)");
	}

	//----------------------------------------------------------------------------------------
	//Buscar NOMBRE_LIBRERIA
	//----------------------------------------------------------------------------------------

    //Método para comprobar si existe el nombre en la tabla
    public int buscar_nombre_libreria(String nombre_libreria) throws Exception {
        int indice;
        indice = nom_libreria.indexOf(nombre_libreria);
        if(indice !=-1){
            nombre_pdf = (String)nom_pdf.get(indice);
            tamano_pdf = ((Float)tam_pdf.get(indice)).floatValue();
            return indice;
		}

        Generador_pdf.codigo_error = 1;
        throw new User_exception("FICHERO CONFIGURACIÓN FUENTES CORRUPTO (NO EXISTE FUENTE("+nombre_libreria+") EN FICHERO DE FUENTES)");
    }

    //----------------------------------------------------------------------------------------
    //Calculo de la longitud de un AFP
    //----------------------------------------------------------------------------------------

    //Método para calcular la longitud de una cadena AFP
    public float calculo_longitud_afp(String cadena,String nombre_afp) throws Exception{
        float longitud = 0f;
        int indice;
		//Buscamos el nombre de fuente
        indice = buscar_nombre_afp(nombre_afp);
        if(((String)usar_metrica.get(indice)).equalsIgnoreCase("S")){
            datos_metrica = (Datos_metrica)metrica.get(indice);
            //Calculamos la longitud del String

			char caracter;
			for(int i=0;i<cadena.length();i++){
				caracter = cadena.charAt(i);
				// The character code indexes the 256-entry table, so the text must already hold
				// codes 0-255.
				longitud += datos_metrica.anchura_car[caracter]; //contabilizamos la anchura del caracter
			}
			return longitud;
		}
        else{
            //Calculo manual
            return (cadena.length()*tamano_pdf*0.6f);
        }
	}

    //----------------------------------------------------------------------------------------
    //Calculo de la longitud de un AFP DS
    //----------------------------------------------------------------------------------------

    //Método para calcular la longitud de una cadena AFP DS (siempre devuelve 0)
    public float calculo_longitud_afpds(String cadena,String nombre_afp){
        return 0f;
    }

	//----------------------------------------------------------------------------------------
	//Método de carga de la tabla de fuentes
	//----------------------------------------------------------------------------------------

	public void carga(String nombre_fichero, String tipo_fuente) throws Exception {
		InputStreamReader f;
        BufferedReader fichero;
		String linea,aux;
        int i=0,j=0;

		try{
			f = new FileReader(nombre_fichero);  //abrir el fichero de configuración de fuentes
		}catch(FileNotFoundException e){
            Generador_pdf.codigo_error = 5;
            throw new User_exception("FICHERO NO ENCONTRADO ("+nombre_fichero+")");
        }
		fichero = new BufferedReader(f);

        // proceso_bytes and the WINANSI tables must exist before any record is read: COD2 parsing
        // and later metric loading both depend on them.
        proceso_bytes = new Proceso_bytes();
        proceso_bytes.carga_tabla_ebcdic_winansi(Generador_pdf.path_absoluto+Generador_pdf.path_fichero_fuentes+"EBCDIC_2_WINANSI.TXT");
        carga_etiquetas_winansi(Generador_pdf.path_absoluto+Generador_pdf.path_fichero_fuentes+"WINANSI.TXT");
        carga_hex_2_winansi(Generador_pdf.path_absoluto+Generador_pdf.path_fichero_fuentes+"HEX_2_WINANSI.TXT");
        while(fichero.ready() == true){
            linea = fichero.readLine();
            // Fixed columns: 0-3 record type, 4-11 AFP name, 14-21 library, 22-51 PDF font, 52-59
            // size, 62 metric flag. Lines shorter than 63 characters fall through to the warning
            // branch.
            if(linea.length()>=63 && linea.substring(0,4).equalsIgnoreCase("FONT")){
                nom_afp.add(linea.substring(4,12).trim());
                nom_libreria.add(linea.substring(14,22).trim());
                aux = linea.substring(22,52).trim();
                if(aux.equalsIgnoreCase("HELVETICA")){
                   nom_pdf.add("Helvetica");
                }
                else if(aux.equalsIgnoreCase("HELVETICA-BOLD")){
                    nom_pdf.add("Helvetica-Bold");
                }
                else if(aux.equalsIgnoreCase("HELVETICA-OBLIQUE")){
                    nom_pdf.add("Helvetica-Oblique");
                }
                else if(aux.equalsIgnoreCase("HELVETICA-BOLDOBLIQUE")){
                    nom_pdf.add("Helvetica-BoldOblique");
                }
                else if(aux.equalsIgnoreCase("COURIER")){
                    nom_pdf.add("Courier");
                }
                else if(aux.equalsIgnoreCase("COURIER-BOLD")){
                    nom_pdf.add("Courier-Bold");
                }
                else if(aux.equalsIgnoreCase("COURIER-OBLIQUE")){
                    nom_pdf.add("Courier-Oblique");
                }
                else if(aux.equalsIgnoreCase("COURIER-BOLDOBLIQUE")){
                    nom_pdf.add("Courier-BoldOblique");
                }
                else if(aux.equalsIgnoreCase("TIMES-ROMAN")){
                    nom_pdf.add("Times-Roman");
                }
                else if(aux.equalsIgnoreCase("TIMES-BOLD")){
                    nom_pdf.add("Times-Bold");
                }
                else if(aux.equalsIgnoreCase("TIMES-ITALIC")){
                    nom_pdf.add("Times-Italic");
                }
                else if(aux.equalsIgnoreCase("TIMES-BOLDITALIC")){
                    nom_pdf.add("Times-BoldItalic");
                }
                else{
					//REGISTRO CORRUPTO EN FICHERO de fuentes
					nom_pdf.add("Helvetica");

					datos_warning = new HashMap();
					datos_warning.put("codigo_warning",new Integer(1));
					datos_warning.put("descripcion_warning","REGISTRO CORRUPTO EN FICHERO ("+nombre_fichero+")");
					Generador_pdf.warning.add(datos_warning);   
				}

                // A size that is not a valid number throws NumberFormatException and aborts the
                // whole load.
                tam_pdf.add(new Float(linea.substring(52,60).trim()));
                //Almacenar usar_metrica
                usar_metrica.add(linea.substring(62,63));
                if(linea.substring(62,63).equalsIgnoreCase("S")){
                    metrica.add(new Integer(1));  //la métrica se cargará cuando se use la fuente
                }
                else{
                    metrica.add(new Integer(0));
                }
                // Every font gets a map, even an empty one, so the parallel lists stay aligned.
                datos_mapa_caracteres = new Datos_mapa_caracteres();
                mapa_caracteres.add(datos_mapa_caracteres);
            }

			// -----------------------------------------------------------------------------
			// MAPA CARACTERES
			// -----------------------------------------------------------------------------

            else if(linea.length()>=63 && linea.substring(0,4).equalsIgnoreCase("COD1")){
                // A COD1 or COD2 line must come after the FONT line for its name. Otherwise
                // indexOf returns -1 and get fails.
                i = nom_afp.indexOf(linea.substring(4,12).trim());  //Nombre fuente (posiciones 4-11)
                datos_mapa_caracteres = (Datos_mapa_caracteres)mapa_caracteres.get(i);
                // Stored trimmed and with case kept. convertir_cadena_hex compares them against
                // raw hex pairs of the input.
                datos_mapa_caracteres.lista_codigos_base_cod1.add(new String(linea.substring(12,14).trim())); //codigo caracter a sustituir (posiciones 12-13)
                datos_mapa_caracteres.lista_codigos_nuevos_cod1.add(new String(linea.substring(60,62).trim())); //codigo caracter de sustitución (posiciones 60-61)
                mapa_caracteres.set(i,datos_mapa_caracteres);
            }
            else if(linea.length()>=63 && linea.substring(0,4).equalsIgnoreCase("COD2")){
                i = nom_afp.indexOf(linea.substring(4,12).trim());  //Nombre fuente (posiciones 4-11)
                datos_mapa_caracteres = (Datos_mapa_caracteres)mapa_caracteres.get(i);
                j = proceso_bytes.obtener_numero_de_cadena(linea.substring(12,14).trim());
                datos_mapa_caracteres.lista_codigos_base_cod2.add(new Character((char)j)); //codigo caracter a sustituir (posiciones 12-13) en hexadecimal
                j = proceso_bytes.obtener_numero_de_cadena(linea.substring(60,62).trim());
                datos_mapa_caracteres.lista_codigos_nuevos_cod2.add(new Character((char)j)); //codigo caracter de sustitución (posiciones 60-61) en hexadecimal
                mapa_caracteres.set(i,datos_mapa_caracteres);
            }

			else{
				//REGISTRO CORRUPTO EN FICHERO de fuentes
				datos_warning = new HashMap();
				datos_warning.put("codigo_warning",new Integer(1));
				datos_warning.put("descripcion_warning","REGISTRO CORRUPTO EN FICHERO ("+nombre_fichero+")");
				Generador_pdf.warning.add(datos_warning);
            }
		}
		f.close();
        fichero.close();
    }


    //----------------------------------------------------------------------------------------
    //Carga la tabla de etiquetas winansi
    //----------------------------------------------------------------------------------------

    public void carga_etiquetas_winansi(String nombre_fichero) throws Exception {
        InputStreamReader f;
        BufferedReader fichero;
        String linea;
        int codigo_hex;
        String etiqueta;

        // procesar_font_index compares against all 256 slots, so the file must fill every code. A
        // slot left null fails there.
        etiquetas_winansi = new String[256];

        try{
            f = new FileReader(nombre_fichero);
        }catch(FileNotFoundException e){
            Generador_pdf.codigo_error = 5;
            throw new User_exception("FICHERO NO ENCONTRADO ("+nombre_fichero+")");
        }
        fichero = new BufferedReader(f);
        while(fichero.ready() == true){
            linea = fichero.readLine();
            if(linea.length() != 11){
				Generador_pdf.codigo_error = 7;
				fichero.close();
                throw new User_exception("REGISTRO CORRUPTO EN FICHERO ("+nombre_fichero+")");
            }
            codigo_hex = (new Integer(linea.substring(0,3))).intValue();		//codigo con valor decimal del caracter 3 primeras posiciones
            etiqueta = linea.substring(3,11);								//etiqueta WINANSI (posiciones 3-10)
            etiquetas_winansi[codigo_hex] = new String(etiqueta);
        }
        f.close();
        fichero.close();
    }


    //----------------------------------------------------------------------------------------
    //Carga la tabla de conversión hexadecimal a winansi
    //----------------------------------------------------------------------------------------

    public void carga_hex_2_winansi(String nombre_fichero) throws Exception {
        InputStreamReader f;
        BufferedReader fichero;
        String linea;

        hex_2_winansi_hex = new ArrayList();
        hex_2_winansi_codigo = new ArrayList();

		try{
			f = new FileReader(nombre_fichero);
		}catch(FileNotFoundException e){
			Generador_pdf.codigo_error = 5;
			throw new User_exception("FICHERO NO ENCONTRADO ("+nombre_fichero+")");
		}
		fichero = new BufferedReader(f);
		while(fichero.ready() == true){
			linea = fichero.readLine();
			if(linea.length() == 5){
				hex_2_winansi_hex.add(new String(linea.substring(0,2)));  //cadena hexadecimal (posiciones 0-1)
				hex_2_winansi_codigo.add(new Integer(linea.substring(2,5))); //codigo decimal del caracter winansi
			}
			else{
				//REGISTRO CORRUPTO EN FICHERO de fuentes
				datos_warning = new HashMap();
				datos_warning.put("codigo_warning",new Integer(1));
				datos_warning.put("descripcion_warning","REGISTRO CORRUPTO EN FICHERO ("+nombre_fichero+")");
				Generador_pdf.warning.add(datos_warning);
			}
        }
        f.close();
        fichero.close();
    }


	//----------------------------------------------------------------------------------------
	//Carga la metrica de la fuente
	//----------------------------------------------------------------------------------------
	
	public void cargar_metrica_fuente(String nombre_fuente,String tipo,int indice) throws Exception {
		String nombre_fuente_metrica;
		File f;
		FileInputStream fichero;
		int i,j,numero;

		//Preparar el array donde almacenar la metrica
		nombre_fuente_metrica = "";
        resolucion_fuente = 240;
        numero_font_index = 0;
        anchura_nominal = 0f;

		datos_metrica = new Datos_metrica();

		if(tipo.equalsIgnoreCase("AFPDS")){
			//Las métricas AFPDS no se procesan
		}
		else if(tipo.equalsIgnoreCase("AFP")){
			//Buscar el conjunto de métricas en el path_correspondiente
            nombre_fuente_metrica = Generador_pdf.path_absoluto+Generador_pdf.path_fichero_metricas+nombre_fuente;
			//Procesar el fichero de metricas con FileInputStream
			f = new File(nombre_fuente_metrica);
	    	// The whole file is read with one read call into a buffer sized to the file length.
	    	buffer = new byte[(int)f.length()];
			try{
				fichero = new FileInputStream(f);
			}
			catch(FileNotFoundException e){
				Generador_pdf.codigo_error = 5;
				throw new User_exception("FICHERO NO ENCONTRADO ("+nombre_fuente_metrica+")");
			}
			try{
				fichero.read(buffer);
			}
			finally{
				fichero.close();
			}

			//Se ha localizado y cargado el fichero
			//Comprobar que se trata de un fichero de metricas, campo 1 byte = hex 5A
			i=0;
			j=0;
			while(i<buffer.length){
                if(buffer[i] != 0x5A){
					Generador_pdf.codigo_error = 2;
					throw new User_exception("FICHERO MÉTRICA CORRUPTO (CAMPO NO EMPIEZA POR '5A')");
				}
                i++;
                numero = proceso_bytes.obtener_numero_codificado(buffer,i,2,false);    //Longitud del campo
                // The length field counts its own two bytes. A length of 16 leaves 14 bytes, and i
                // then skips past them.
                numero-=2;  // restamos los dos bytes menos
                i+=2;
                //Procesamos los campos del structure Field
                //Comparar los 3 primeros bytes con el conjunto de bytes D3A789
                //en función de ello procesar una parte del campo
                if(proceso_bytes.comparar(buffer,i,3,"D3A789")){
                    // Data starts 6 bytes past the identifier, and the length shrinks by the same
                    // 6.
                    procesar_font_control(i+6,(numero - 6));
                }
                else if(proceso_bytes.comparar(buffer,i,3,"D3AE89")){
                    procesar_font_orientation(i+6,numero-6);
                }
                else if(proceso_bytes.comparar(buffer,i,3,"D38C89")){
                    // j counts Font Index fields from 0. Only the one whose ordinal equals
                    // numero_font_index is parsed.
                    if(j == numero_font_index){
                        procesar_font_index(i+6,numero-6);
                    }
                    j+=1;
                }
                i+=numero;
			}
			//Guardar la información de la métrica en el array definido para ello
			metrica.set(indice,datos_metrica);
		}
	}

	//----------------------------------------------------------------------------------------
	//Cargar anchura caracteres a partir de la entrada Font Index de la métrica asociada a la fuente seleccionada
	//----------------------------------------------------------------------------------------

	private void procesar_font_index(int inicio,int longitud){
		int i=0,j,anchura;
		String cadena_font_index;

        while(i<longitud){
			cadena_font_index = proceso_bytes.traducir_ebcdic_a_winansi(buffer,inicio+i,8);
			//Buscar el código del caracter
            for(j=0;j<256;j++){
				if(etiquetas_winansi[j].equalsIgnoreCase(cadena_font_index)){
					//Código localizado. Procesar anchura del caracter
					anchura = proceso_bytes.obtener_numero_codificado(buffer,inicio+i+8,2,false);  //obtiene la anchura del caracter del Font Index
					//Entrando en puntos
					datos_metrica.anchura_car[j] = (float)(anchura*72)/resolucion_fuente;
				}
			}
            // The stride comes from Font Control and must be positive for the loop to advance.
            i+=longitud_font_index;
		}
    }

	//----------------------------------------------------------------------------------------
	//Cargar anchura nominal, número de Font Index e interlineado a partir de la entrada Font Orientation para la métrica asociada a la fuente seleccionada
	//----------------------------------------------------------------------------------------

	private void procesar_font_orientation(int inicio,int longitud) throws Exception {
		int i=0,j;
		while(i<longitud){
            if(proceso_bytes.comparar(buffer,inicio+i+2,2,"0000")) {     //comprueba la orientación 0 en el Font Orientation
				//Procesar parametros de la métrica
                anchura_nominal = (float)(proceso_bytes.obtener_numero_codificado(buffer,inicio+i+20,2,false)*72)/resolucion_fuente;
                datos_metrica.anchura_car = new float[256];			//Inicializar el array para almacenar la anchura de los caracteres
                for(j=0;j<256;j++){
					// Characters absent from the Font Index keep the nominal width.
					datos_metrica.anchura_car[j] = anchura_nominal; //inicializar a la anchura nominal
				}
                numero_font_index = proceso_bytes.obtener_numero_codificado(buffer,inicio+i+12,1,false);
                // A byte of 64 gives 2, which selects the third Font Index field (counting from
                // 0).
                numero_font_index = numero_font_index/32;		//Cociente de la division por 32 (posición del Font Index)
                j = proceso_bytes.obtener_numero_codificado(buffer,inicio+i+22,2,false);			//Interlineado de la métrica
                // Converted to points the same way as the widths.
                datos_metrica.interlineado = (float)(j*72)/resolucion_fuente;
				break;
            }
			i+=26;						//obtenemos la siguiente entrada en el Font Orientation
		}		//fin orientaciones
	}

	//----------------------------------------------------------------------------------------
	//Procesar resolución de la fuente a partir de línea 1 de la entrada Font Control
	//----------------------------------------------------------------------------------------

	private void procesar_font_control(int inicio,int longitud) throws Exception {
		longitud_font_index = proceso_bytes.obtener_numero_codificado(buffer,inicio+15,1,false);

        //Obtener resolución del maestro
        if(proceso_bytes.comparar(buffer,inicio + 6,2,"0960")){
			//Resolución 240
            resolucion_fuente = 240;
        }
        else if(proceso_bytes.comparar(buffer,inicio+6,2,"0BB8")){
			//Resolución 300
            resolucion_fuente = 300;
        }
		else{
			//Resolución no indicada y por lo tanto 240
            resolucion_fuente = 240;
		}
	}

    //----------------------------------------------------------------------------------------
    //Conversión de la cadena embebida en los overlay
    //----------------------------------------------------------------------------------------

	public String convertir_cadena_hex(String cadena,String nombre_afp) throws Exception {

        int i,indice,j,k;
        StringBuffer cadena_convertida;
        indice = nom_afp.indexOf(nombre_afp);
        if(indice == -1){
			Generador_pdf.codigo_error = 1;
			throw new User_exception("FICHERO CONFIGURACIÓN FUENTES CORRUPTO (NO EXISTE FUENTE("+nombre_afp+") EN FICHERO DE FUENTES)");
        }
		datos_mapa_caracteres = (Datos_mapa_caracteres)mapa_caracteres.get(indice);

        //copiar y procesar cadena
        cadena_convertida = new StringBuffer();
        for(i=0;i<cadena.length();i+=2){
            indice = datos_mapa_caracteres.lista_codigos_base_cod1.indexOf(cadena.substring(i,i+2));
            if(indice == -1){
                j = hex_2_winansi_hex.indexOf(cadena.substring(i,i+2).toUpperCase());
                if(j != -1){
                    cadena_convertida.append((char)((Integer)hex_2_winansi_codigo.get(j)).intValue());
                }
                else{
                    cadena_convertida.append(" ");
                }
            }else{
                k = proceso_bytes.obtener_numero_de_cadena((String)datos_mapa_caracteres.lista_codigos_nuevos_cod1.get(indice));
                // The substitute code is appended directly as a character, with no table lookup.
                cadena_convertida.append((char)k);   //carga directa en caracteres ISOLATIN
            }

        }

        return cadena_convertida.toString();


	}

	//----------------------------------------------------------------------------------------
	//Escritura de trazas (desactivada)
	//----------------------------------------------------------------------------------------
    private void escribir_traza(String linea) throws Exception {
	}


}
