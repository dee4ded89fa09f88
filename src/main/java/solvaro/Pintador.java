/*
 * Paints one page at a time into an in-memory PDF through a pdflib handle that setPdf has to
 * supply first. A caller opens the document with inicializar_pdf. For each page it then calls
 * abrir_pagina, fills the entry list with inicializar_lista_entrada_pintador and
 * add_entrada_pintador, registers images with add_imagen_a_lista, runs the pintar_* methods and
 * calls cerrar_pagina. cerrar_pdf finally returns the bytes. Every pintar_* pass walks all entries
 * in list order, sets each entry's coordinate system through the shared entrada_pintador field,
 * draws one kind of item and then resets the graphics state.
 */
package solvaro;

import com.pdflib.PDFlibException;
import com.pdflib.pdflib;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

public class Pintador {

  /**
   * Entries to paint on the current page; null until inicializar_lista_entrada_pintador runs, so
   * that call has to precede add_entrada_pintador and any pintar_* method.
   */
  private ArrayList lista_entrada_pintador;
  /**
   * Entry being painted right now; each pintar_* loop sets it before calling
   * posicionar_sistema_referencia, which reads its transform from here.
   */
  private Entrada_pintador entrada_pintador;
  private pdflib pdf;
  private ByteArrayOutputStream buffer_pdf;
  
  /**
   * Aligned with referencia_imagen: position i holds the path whose loaded handle sits at position
   * i there, so the two lists are only appended together.
   */
  private ArrayList nombre_imagen = new ArrayList(); // Es un array de 'String'
  private ArrayList referencia_imagen = new ArrayList(); // Es un array de 'Integer'
  
  /**
   * Replaced by a fresh map for every warning, because the previous map is already held in
   * Generador_pdf.warning.
   */
  private HashMap datos_warning;
	
	
	
	
	public void abrir_pagina(float formato_hoja_x, float formato_hoja_y) throws PDFlibException {
		pdf.begin_page(formato_hoja_x,formato_hoja_y);
	}

	

	/**
	 * An index of -1 appends; any other index inserts there and shifts later entries. List order
	 * is drawing order, so within one pintar_* pass a later entry paints over an earlier one.
	 */
	public void add_entrada_pintador(Entrada_pintador ep,int index) {
		if (index == -1) {
			lista_entrada_pintador.add(ep);
		} else {
			lista_entrada_pintador.add(index,ep);
		}
	}

	

	/**
	 * Loads each image path once, and a path already in nombre_imagen is skipped. path_fichero is
	 * passed to pdflib as the image type. Only successful loads are recorded, so a path that
	 * failed is tried again, and warned about again, on the next call, while pintar_imagenes skips
	 * it.
	 */
	public void add_imagen_a_lista(String path_fichero,String path_fichero_imagen) throws PDFlibException,Exception {
		if (nombre_imagen.indexOf(path_fichero_imagen) == -1) {
			int referencia_original = pdf.load_image(path_fichero,path_fichero_imagen,"");
			if (referencia_original == -1) {
				// Intenta cargar la imagen con el mismo nombre que la original
				// pero con extension tiff
				String path_fichero_imagen_temp = path_fichero_imagen.substring(0,path_fichero_imagen.lastIndexOf("."));
				path_fichero_imagen_temp = new StringBuffer(path_fichero_imagen_temp).append(".TIFF").toString();
				referencia_original = pdf.load_image("tiff",path_fichero_imagen_temp,"");
				// Both loads failed: the image is reported with warning code 2 and stays out of
				// the lists.
				if (referencia_original == -1) {
					// Anyade en la lista de warnings
					datos_warning = new HashMap();
					datos_warning.put("codigo_warning",new Integer(2));
					datos_warning.put("descripcion_warning",new StringBuffer("LECTURA IMAGEN ("+path_fichero_imagen+")").toString());
					Generador_pdf.warning.add(datos_warning);
				} else {
					// The TIFF handle is stored under the original name so that pintar_imagenes,
					// which looks up Imagen.path_fichero_imagen, still finds it.
					nombre_imagen.add(path_fichero_imagen);
			        referencia_imagen.add(new Integer (referencia_original));
				}
			} else {
				nombre_imagen.add(path_fichero_imagen);
		        referencia_imagen.add(new Integer(referencia_original));
			}
		}
	}

	
	/**
	 * Returns the width pdflib measures for texto in the named font at size tamano_pdf; the font
	 * is loaded with winansi encoding on every call.
	 */
	public float calculo_longitud_pdf(String texto,float tamano_pdf,String nombre_pdf) throws Exception {
		int referencia_fuente = pdf.load_font(nombre_pdf,"winansi","");
		return (float) pdf.stringwidth(texto,referencia_fuente,tamano_pdf);
	}
	
	
	
	public void cerrar_pagina() throws PDFlibException {
		pdf.end_page();
	}
	
	
	
	/**
	 * Call after the last cerrar_pagina. Every recorded image handle is released before the
	 * document closes. The finished document is then copied from pdflib's memory buffer, which
	 * exists because inicializar_pdf opened an empty file name, into a new stream that is also
	 * kept in buffer_pdf.
	 */
	public ByteArrayOutputStream cerrar_pdf() throws Exception {
		for (int i = 0;i < referencia_imagen.size();i++) {
			int referencia_imagen_temp = ((Integer) referencia_imagen.get(i)).intValue();
			pdf.close_image(referencia_imagen_temp);
		}
		
		pdf.close();
		byte[] salida_temp = pdf.get_buffer();
		buffer_pdf = new ByteArrayOutputStream();
		buffer_pdf.write(salida_temp,0,salida_temp.length);
		
		return buffer_pdf;
	}

	

	private void escribir_traza(String traza) throws Exception{
	}
	
	
	
	public void inicializar_lista_entrada_pintador() {
		lista_entrada_pintador = new ArrayList();
	}
	
	
	
	/**
	 * Sets the document options before open_file, then opens the document in memory and sets its
	 * compression and title; run it once, after setPdf and before the first abrir_pagina.
	 */
	public void inicializar_pdf() throws PDFlibException, Exception {
		// Inicio password
		double numero_aleatorio = new SecureRandom().nextDouble();
		String password = String.valueOf(numero_aleatorio);
		// Fin password
		pdf.set_parameter("compatibility","1.4");
		pdf.set_parameter("license","YOUR_PDFLIB_LICENSE_KEY");
		pdf.set_parameter("masterpassword",password);
		pdf.set_parameter("permissions","nomodify nocopy noannots noforms noaccessible noassemble");
		 
		// An empty file name makes pdflib build the document in memory, which cerrar_pdf later
		// reads with get_buffer.
		pdf.open_file("");
		pdf.set_value("compress", 9.0);

		// Inicializa los parametros globales
		pdf.set_info("Title","Extracto Banco Ejemplo");
	}
	
	

	/**
	 * Called after each entry so that the next entry's translate, rotate and scale start from the
	 * page's own coordinates instead of adding to the previous entry's.
	 */
	private void inicializar_sistema_referencia() throws PDFlibException {
		// Restaura el estado grafico y el sistema de referencia iniciales.
		pdf.initgraphics();
	}
	
	
	
	/**
	 * Returns the font's ascender or descender scaled to tamano_pdf, each enlarged by half of the
	 * height the two leave unused, so the two results add up to tamano_pdf. For size 10, ascender
	 * 0.7 and descender -0.2 give 7 and 2, resto is (10 - 7 - 2) / 2 = 0.5, and the results are
	 * 7.5 and 2.5. Any other tipo_parametro, compared without case, returns 0.
	 */
	public float obtener_parametro_fuente(String tipo_parametro,String nombre_pdf,float tamano_pdf) throws Exception {
		int referencia_fuente = pdf.load_font(nombre_pdf,"winansi","");
		
		float ascender = ((float) pdf.get_value("ascender",referencia_fuente)) * tamano_pdf;
		// El metodo get_value del descender devuelve un valor negativo
		float descender = -1 * ((float) pdf.get_value("descender",referencia_fuente)) * tamano_pdf;
		float resto = (tamano_pdf - ascender - descender)/2;

		if (tipo_parametro.equalsIgnoreCase("ascender")) {
			return ascender + resto;
		} else if (tipo_parametro.equalsIgnoreCase("descender")) {
			return descender + resto;
		} else {
			return 0;
		}
	}

	

	/**
	 * Draws each entry's standalone arcs. An arc with grosor 0 is skipped, and after each stroked
	 * arc the stroke colour goes back to black rgb so later items do not inherit it.
	 */
	public void pintar_arcos() throws PDFlibException {
	    Arco arco_temp;
	    int cantidad_arcos;
		
		for (int i = 0;i < lista_entrada_pintador.size();i++) {
			entrada_pintador = (Entrada_pintador) lista_entrada_pintador.get(i);
			
			posicionar_sistema_referencia();

			cantidad_arcos = entrada_pintador.lista_arcos.size(); 
			for (int i1 = 0;i1 < cantidad_arcos;i1++) {
				arco_temp = (Arco) entrada_pintador.lista_arcos.get(i1);
				if (arco_temp.grosor != 0) {
					pdf.setlinewidth(arco_temp.grosor);
					pdf.setdash(arco_temp.dash_black,arco_temp.dash_white);
					pdf.setcolor("stroke",arco_temp.espacio_color_stroke,arco_temp.stroke1,arco_temp.stroke2,arco_temp.stroke3,arco_temp.stroke4);
					pdf.arc(arco_temp.centro_x,arco_temp.centro_y,arco_temp.radio,arco_temp.angulo_inicio,arco_temp.angulo_fin);
					pdf.stroke();
					pdf.setcolor("stroke","rgb",0,0,0,0);
				}
			}
			
			inicializar_sistema_referencia();
		}
	}
	
	

	/**
	 * Places each entry's images by looking up their loaded handles by path; an image whose path
	 * never loaded successfully is skipped without a warning. Scale and rotation come from the
	 * Imagen, while the position and dpi options are fixed.
	 */
	public void pintar_imagenes() throws PDFlibException {
		for (int i = 0;i < lista_entrada_pintador.size();i++) {
			entrada_pintador = (Entrada_pintador) lista_entrada_pintador.get(i);
			posicionar_sistema_referencia();
			
			int cantidad_imagenes = entrada_pintador.lista_imagenes.size();
		    Imagen imagen_temp;

		    for (int i1 = 0;i1 < cantidad_imagenes;i1++) {
				imagen_temp = (Imagen) entrada_pintador.lista_imagenes.get(i1);
				int indice = nombre_imagen.indexOf(imagen_temp.path_fichero_imagen);
				if (indice != -1) {
					int referencia_imagen_temp = ((Integer) referencia_imagen.get(indice)).intValue();
					String opciones = new StringBuffer("scale=").append(imagen_temp.escala).append(" position={0 100} dpi=240 ").append(" rotate=").append(imagen_temp.rotacion).toString();
					pdf.fit_image(referencia_imagen_temp,imagen_temp.pos_x,imagen_temp.pos_y,opciones);
				}
			}
			
			inicializar_sistema_referencia();
		}
	}



	/**
	 * Draws each entry's compound paths. Each element of lista_paths is a list whose first item is
	 * a Path holding the style and start point, followed by Recta and Arco segments; a list with
	 * fewer than two items is skipped.
	 */
	public void pintar_paths() throws PDFlibException {
		ArrayList lista_path_temp;
		int numero_objetos;
		Object objeto_temp;
	    Recta recta_temp;
	    Arco arco_temp;
	    Path comienzo_path;
		
		for (int i = 0;i < lista_entrada_pintador.size();i++) {
			entrada_pintador = (Entrada_pintador) lista_entrada_pintador.get(i);
			posicionar_sistema_referencia();

			int numero_paths = entrada_pintador.lista_paths.size();
	        for (int i1 = 0;i1 < numero_paths;i1++) {
	        	lista_path_temp = (ArrayList) entrada_pintador.lista_paths.get(i1);
	        	if (lista_path_temp.size() > 1) {
		        	comienzo_path = (Path) lista_path_temp.get(0);
	
		        	// A stroke-only path with zero width would draw nothing and is skipped. Any
		        	// other path with zero width is drawn at 0.1, and that value is written back
		        	// into the Path object, so it stays 0.1 afterwards.
		        	if (!((comienzo_path.grosor == 0) && (comienzo_path.tipo_path.equalsIgnoreCase("stroke")))) {
	  
		        		if (comienzo_path.grosor == 0) {
		        			comienzo_path.grosor = (float) 0.1;
		        		}
	  
		        		pdf.setlinewidth(comienzo_path.grosor);
		        		pdf.setmiterlimit(1.5);
		        		pdf.setdash(comienzo_path.dash_black,comienzo_path.dash_white);

		        		pdf.setcolor("fill",comienzo_path.espacio_color_fill,comienzo_path.fill1,comienzo_path.fill2,comienzo_path.fill3,comienzo_path.fill4);
		        		pdf.setcolor("stroke",comienzo_path.espacio_color_stroke,comienzo_path.stroke1,comienzo_path.stroke2,comienzo_path.stroke3,comienzo_path.stroke4);
	  
		        		// Inicio del path
		        		pdf.moveto(comienzo_path.inicio_x,comienzo_path.inicio_y);
	  
		        		numero_objetos = lista_path_temp.size();
		        		// Segments start at index 1 because index 0 is the Path header. A Recta
		        		// contributes only its end point, since lineto continues from the current
		        		// point, and an Arco adds an arc.
		        		for (int i2 = 1;i2 < numero_objetos;i2++) {
		        			objeto_temp = lista_path_temp.get(i2);
		        			Class clase_objeto = objeto_temp.getClass();
		        			recta_temp = new Recta();
		        			arco_temp = new Arco();
		        			
		        			// isInstance on a fresh object is true when the element's runtime
		        			// class is Recta, or Arco in the next test.
		        			if (clase_objeto.isInstance(recta_temp)) {
		        				recta_temp = (Recta) objeto_temp;
		        				pdf.lineto(recta_temp.fin_x,recta_temp.fin_y);
		        			} else if (clase_objeto.isInstance(arco_temp)) {
		        				arco_temp = (Arco) objeto_temp;
		        				pdf.arc(arco_temp.centro_x,arco_temp.centro_y,arco_temp.radio,arco_temp.angulo_inicio,arco_temp.angulo_fin);
		        			}
		        		}
	  
		        		// Para concluir el path
		        		if (comienzo_path.tipo_path.equalsIgnoreCase("fill")) {
		        			pdf.fill();
		        		} else if (comienzo_path.tipo_path.equalsIgnoreCase("stroke")) {
		        			// Dibuja la linea delimitando la figura.
		        			pdf.stroke();
		        		} else if (comienzo_path.tipo_path.equalsIgnoreCase("fillstroke")) {
		        			pdf.fill_stroke();
		        		}
	
		        		// Reinicializa los colores.
		        		pdf.setcolor("fill","rgb",0,0,0,0);
		        		pdf.setcolor("stroke","rgb",0,0,0,0);
	  	
		        	}
	        	}	
	        }
			
			inicializar_sistema_referencia();
			
		}
	}
	
	

	/**
	 * Draws each entry's standalone lines, each as its own move, line and stroke. A line with
	 * grosor 0 is skipped, and the stroke colour is reset to black afterwards.
	 */
	public void pintar_rectas() throws PDFlibException	{
		Recta recta_temp;
		
		for (int i = 0;i < lista_entrada_pintador.size();i++) {
			entrada_pintador = (Entrada_pintador) lista_entrada_pintador.get(i);
			posicionar_sistema_referencia();

			int cantidad_rectas = entrada_pintador.lista_rectas.size();
	        for (int i1 = 0;i1 < cantidad_rectas;i1++) {
				recta_temp = (Recta) entrada_pintador.lista_rectas.get(i1);
				if (recta_temp.grosor != 0) {
		        	pdf.setcolor("stroke",recta_temp.espacio_color_stroke,recta_temp.stroke1,recta_temp.stroke2,recta_temp.stroke3,recta_temp.stroke4);
		        	pdf.setlinewidth(recta_temp.grosor); 
					pdf.setdash(recta_temp.dash_black,recta_temp.dash_white);
		        	pdf.moveto(recta_temp.inicio_x,recta_temp.inicio_y);
		        	pdf.lineto(recta_temp.fin_x,recta_temp.fin_y);
		        	pdf.stroke();
		        	pdf.setcolor("stroke","rgb",0,0,0,0);
				}
			}
			
			inicializar_sistema_referencia();
		}
	}
	
	

	/**
	 * Draws each entry's text lines with fit_textline at the text's position, loading the font
	 * with winansi encoding for every text and resetting the fill colour to black after each.
	 */
	public void pintar_textos() throws PDFlibException	{
 		Texto texto_temp;
		
		for (int i = 0;i < lista_entrada_pintador.size();i++) {
			entrada_pintador = (Entrada_pintador) lista_entrada_pintador.get(i);
			posicionar_sistema_referencia();

			int cantidad_textos = entrada_pintador.lista_textos.size();
	        for (int i1 = 0;i1 < cantidad_textos;i1++) {
				texto_temp = (Texto) entrada_pintador.lista_textos.get(i1);
				pdf.setcolor("fill",texto_temp.espacio_color_fill,texto_temp.fill1,texto_temp.fill2,texto_temp.fill3,texto_temp.fill4);

				int fuente = pdf.load_font(texto_temp.nombre_pdf,"winansi","");

				pdf.setfont(fuente,texto_temp.tamano_pdf);
				// Float fields print with a decimal point, so rotacion 90, underline true and
				// escala 100 give rotate=90.0 underline=true horizscaling=100.0.
				String opciones = new StringBuffer("rotate=").append(texto_temp.rotacion).append(" underline=").append(texto_temp.underline).append(" horizscaling=").append(texto_temp.escala).toString();
		        pdf.fit_textline(texto_temp.cadena,texto_temp.posicion_x,texto_temp.posicion_y,opciones);
				pdf.setcolor("fill","rgb",0,0,0,0);
			}
	
			inicializar_sistema_referencia();
		}
	}



	/**
	 * Transforms apply in order, each in the space left by the one before: move by traslacion,
	 * rotate by rotacion, scale, then move by offset measured in scaled units. For traslacion
	 * (100, 200), rotacion 0, escala (2, 2) and offset (10, 5), the entry's point (0, 0) lands at
	 * page point (120, 210).
	 */
	private void posicionar_sistema_referencia() throws PDFlibException {
		pdf.translate(entrada_pintador.traslacion_x,entrada_pintador.traslacion_y);
		pdf.rotate(entrada_pintador.rotacion);
		pdf.scale(entrada_pintador.escala_x,entrada_pintador.escala_y);
		pdf.translate(entrada_pintador.offset_x,entrada_pintador.offset_y);
	}
	

	
	/**
	 * Call this before any other method, since all of them use this handle.
	 */
	public void setPdf(pdflib pdf) {
		this.pdf = pdf;
	}
	
}
