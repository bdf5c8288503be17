package tlcl.incorporacion.listeners;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgFichIncorp;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSemantica;
import tlcl.incorporacion.cfg.lectura.TLCLOnContador;
import tlcl.incorporacion.cfg.lectura.TLCLOnDatoOperacion;
import tlcl.incorporacion.cfg.lectura.TLCLOnOperacion;
import tlcl.incorporacion.cfg.motor.TLCLOnInitParamsIncorp;
import tlcl.incorporacion.comun.TLCLSvEventHandler;
import tlcl.incorporacion.comun.TLCLSvListenerLectura;
import tlcl.incorporacion.comun.TLCLSvValidadorSemantico;
import tlcl.incorporacion.comun.TLCLSvValidadorSintactico;
import tlcl.incorporacion.excepciones.TLCLOnIncorporacionException;
import tlcl.incorporacion.excepciones.TLCLOnParserException;
import tlcl.incorporacion.excepciones.TLCLOnParserItemCfgException;
import tlcl.incorporacion.excepciones.TLCLOnProcesoException;
import tlcl.logs.TLCLSvLog;

public class TLCLSvParserFichText
	implements TLCLSvListenerLectura, TLCLOnInitParamsIncorp { 
	/** 
	 * Logger para esta clase
	 */

	protected TLCLSvLog log;
	protected int contadorSecuencias = 0;
	/**	 
	 * Almacén de información de  las secuencias pendientes de procesar
	 */
	protected Stack secuenciasEnProceso =
		new Stack();
	protected Hashtable indexSecuencias =
		new Hashtable();

	/** 
	 * Almacén de información de  los parametros de inicialización.
	 */
	protected Hashtable initParams;

	/**
	 * Almacén de información de  los valores de los contadores calculados para este fichero
	 */
	protected Hashtable valoresContadores = new Hashtable();

	protected Hashtable valoresOperaciones = new Hashtable();

	/**
	 * Identificador de la Funcionalidad a procesar
	 */
	
	protected String idFuncionalidad;
	/**
	 * información de configuración para el procesamiento de ficheros de texto
	 */
	protected TLCLOnCfgFichIncorp cfgFichero;
	/**
	* implementación de un cache para almacenar temporalmente información que puede ser
	* necesaria para algún otro campo de la secuencia o para alguna clase deserializadora externa.
	* se guardará el valor asociando el identificador de campo en cada caso.
	*/
	protected Hashtable cacheDatos = new Hashtable();
	/** manejadores de eventos para la entrada de datos por fichero de texto*/
	protected TLCLSvEventHandler[] handlers = null;

	protected TLCLSvValidadorSintactico validadorSintactico = null;
	protected TLCLSvValidadorSemantico validadorSemantico = null;
	protected boolean leidoIdSecuencia = false;
	protected boolean secuenciaProcesandose = false;
	protected boolean ficheroLeido = false;

	/**
	 * Constructor básico.
	 */
	public TLCLSvParserFichText() {
		this.log =      TLCLSvLog.getLog(this.getClass().getName());
	}

	/**
	  * incorporación de importes a nivel de secuencia.
	  * @param itemLectura campo leído sobre el que se aplican las operaciones
	  * @param numLinea número de la linea que se esta procesando
	  *
	  * @exception TLCLOnProcesoException
	  */
	public void aplicaOperacion(
		TLCLOnCfgItemsLectura itemLectura,
		long numLinea) throws TLCLOnProcesoException {

			try{
		TLCLOnOperacion[] operaciones;
				
		operaciones = this.cfgFichero.getOperaciones();
		// temporal is set again to 0 by each type 5 operation, so one without a matching
		// dependenciaIF rule adds nothing.
		double temporal=0;	
		if (operaciones != null) {

			for (int cont = 0; cont < operaciones.length; cont++) {
				TLCLOnOperacion operacion = operaciones[cont];
				// Only operations that declare this field in their datos take part. The sign
				// string then chooses how the value is applied: "+" or null adds, "-" subtracts,
				// "@campo=valor" adds when the cached field equals valor and subtracts otherwise,
				// and "numlinea" just records the line for later error reporting.
				TLCLOnDatoOperacion datoOperacion=(TLCLOnDatoOperacion)operacion.getDatosOperaciones().get(itemLectura.getIdCampo());
				TLCLOnCfgSemantica[] semantica=operacion.getSemantica();
			
				if(datoOperacion!=null)
					switch (operacion.getTipo()) {
						//importe del pago de una orden
						case 0:
						try{
							//extrae el resto de parametros de la operacion para poder aplicarla
							
							if (datoOperacion.getSigno() != null && (datoOperacion.getSigno().equalsIgnoreCase("+"))) {

								operacion.setResultado(operacion.getResultado() + Double.parseDouble(itemLectura.getValorLeido()));
							
							} else if (datoOperacion.getSigno() != null && (datoOperacion.getSigno().equalsIgnoreCase("-"))) {
								
								operacion.setResultado(operacion.getResultado() - Double.parseDouble(itemLectura.getValorLeido()));
							}
							else if(datoOperacion.getSigno() == null){
							
								operacion.setResultado(operacion.getResultado() + Double.parseDouble(itemLectura.getValorLeido()));
							}
							else if(datoOperacion.getSigno().indexOf("@") != -1){
							
								String cadena = datoOperacion.getSigno();
								String campoCache = cadena.substring(1,cadena.indexOf("="));
								String valor = cadena.substring(cadena.indexOf("=")+1);
								if(this.cacheDatos.get(campoCache).equals(valor)){
						
									operacion.setResultado(operacion.getResultado() + Double.parseDouble(itemLectura.getValorLeido()));
								}
								else{
									operacion.setResultado(operacion.getResultado() - Double.parseDouble(itemLectura.getValorLeido()));
								}
							}
							else if( datoOperacion.getSigno().equalsIgnoreCase("numlinea")){
							
								this.cacheDatos.put("numlineaImporte",""+numLinea);
							}
						}catch(Exception e) {
								StringBuffer msg = new StringBuffer("Error al aplicar la operacion ");
								msg.append(operacion.getNombre());
								msg.append(" utilizando el valor: ");
								msg.append(itemLectura.getValorLeido());
								this.log.warn(msg.toString());
							
							}	

						break;
						//Totales del pago de operaciones 
						case 6:
							
							if (itemLectura.getValorLeido().equalsIgnoreCase("I")) {
								if (operacion.getNombre().equalsIgnoreCase("totalInterbancaria")){
									operacion.setResultado(operacion.getResultado() + 1);							
								}
							} 
							else if (itemLectura.getValorLeido().equalsIgnoreCase("P")) {
								if (operacion.getNombre().equalsIgnoreCase("totalPropio")){
									operacion.setResultado(operacion.getResultado() + 1);
								}
							}
								else if (itemLectura.getValorLeido().equalsIgnoreCase("O")) {
									if (operacion.getNombre().equalsIgnoreCase("totalOrden")){
										operacion.setResultado(operacion.getResultado() + 1 );
									}
								}	
							
							break;
						//Importes del pago de operaciones
						case 4:
						{
							String formapago="";
							String importe="";
							// Type 4 pairs the importe field with the cached formapagoPeru, or the
							// payment-type field with the cached importe. Whichever is read second
							// completes the pair. Each total operation only accumulates its own
							// payment type.
							if(itemLectura.getIdCampo().equalsIgnoreCase("importe")){
								importe=itemLectura.getValorLeido();
								formapago=(String)this.cacheDatos.get("formapagoPeru");
							}
							else{
								importe=(String)this.cacheDatos.get("importe");
								formapago=itemLectura.getValorLeido();
							}	
							if (formapago.equalsIgnoreCase("I")) {
								if (operacion.getNombre().equalsIgnoreCase("ImporteInterbancaria"))
									operacion.setResultado(operacion.getResultado() + Double.parseDouble(importe));	
							} 
							else if (formapago.equalsIgnoreCase("P")) {
									if (operacion.getNombre().equalsIgnoreCase("totalImportePropio"))
										operacion.setResultado(operacion.getResultado() + Double.parseDouble(importe));
								}
								else if (formapago.equalsIgnoreCase("O")) {
										if (operacion.getNombre().equalsIgnoreCase("totalImporteOrden"))
											operacion.setResultado(operacion.getResultado() + Double.parseDouble(importe) );
								}	
							
							}

						break;
						case 5:
						temporal=0;
						if(semantica!=null){
							
							for(int i=0;i<semantica.length;i++){
								TLCLOnCfgSemantica semanticavalidar=semantica[i];
							
								if(semanticavalidar.getAccion().equalsIgnoreCase("dependenciaIF"))
									temporal=this.validadorSemantico.getRetornoCondicional(itemLectura,this.cacheDatos,semanticavalidar);
								
							}
						}	
						operacion.setResultado(operacion.getResultado()+temporal);
						break;
						default:
							this.log.warn("Se ha definido una operación que no esta implementada");	
						
							}
					
						
					
					} //FIN DEL FOR OPERACIONES
			}
} catch (Exception e) {
	// Any failure, including a parse failure outside type 0, is raised as a process error carrying
	// the exception text.
	TLCLOnProcesoException newExcep = new TLCLOnProcesoException(2, "00000",e.toString());
	this.log.error(newExcep.toString());
	throw newExcep;
}
		
	}



			/**Se encarga de verificar la cardinalidad de los campos que la tienen definida con un valor
	 		* @exception TLCLOnParserException
	 		*/
		public void checkCardinalidad() throws TLCLOnParserException {
			//obtiene un hashmap con los campos que tienen definida la cardinalidad
			HashMap hCardinalidad = (HashMap)this.cacheDatos.get("cardinalidad");
			//recorre el campo y coprueba si se cumple el patron de cardinalidad definido. En caso de no cumplirse
			//lanza una excepcion
			if(hCardinalidad!=null){
			Set clavesCampos = hCardinalidad.keySet();
			Iterator iterador = clavesCampos.iterator();
				while (iterador.hasNext()){
					String claveCampo = (String)iterador.next();
			
					ArrayList aDatos =(ArrayList)hCardinalidad.get(claveCampo);
					String patronCardinalidad = (String)aDatos.get(0);
					int contador = ((Integer)aDatos.get(1)).intValue();
					if(patronCardinalidad.equals("+")){
							if(contador < 1){
						
								throw new TLCLOnParserException("00033", claveCampo, TLCLOnIncorporacionException.SIN_LINEA);
							}
					}
					else if(patronCardinalidad.startsWith("n=")){
						// Expected format "n=K". The field must appear exactly K times.
						int contadorleido = (new Integer(patronCardinalidad.substring(patronCardinalidad.indexOf("=")+1))).intValue();
						if(contador!=contadorleido){
						
							throw new TLCLOnParserException("00033", claveCampo, TLCLOnIncorporacionException.SIN_LINEA);
						}
					}
					else if(patronCardinalidad.startsWith("n+")){
							
							// Expected format "n+=K". The field must appear at least K times.
							int contadorleido = (new Integer(patronCardinalidad.substring(patronCardinalidad.indexOf("=")+1))).intValue();
							if(contador<contadorleido){
							
								throw new TLCLOnParserException("00033", claveCampo, TLCLOnIncorporacionException.SIN_LINEA);
							}
					}
					else if(patronCardinalidad.startsWith("n,m")){
				
							// Expected format "n,m=N,M": n is taken from after "=" up to the last
							// comma, and m from everything after it.
							String valor_nleido = patronCardinalidad.substring(patronCardinalidad.indexOf("=")+1,patronCardinalidad.lastIndexOf(","));
							String valor_mleido = patronCardinalidad.substring(patronCardinalidad.lastIndexOf(",")+1);
							int contador_nleido = (new Integer(valor_nleido)).intValue();
							int contador_mleido = (new Integer(valor_mleido)).intValue();
							if(!(contador>=contador_nleido && contador<=contador_mleido)){
						
								throw new TLCLOnParserException("00033", claveCampo, TLCLOnIncorporacionException.SIN_LINEA);
							}
					}
			}
			
		}
}
		/**Se encarga de realizar la validación que se ha indicado en los contadores.
		 * Hay que tener en cuenta que esto realiza la validación solo para los contadores
		 * que procesan resultados de valor final., es decir los que no se indican parciales.
		 * para los contadores parciales la validación se realiza durante la lectura
		 * @exception TLCLOnParserException
		 * @exception TLCLOnProcesoException
		 */
		public void checkContadores()
			throws TLCLOnParserException, TLCLOnProcesoException {
			try {
				TLCLOnContador[] contadores;

				contadores = this.cfgFichero.getContadores();
				this.log.info("verificando contadores");
				if (contadores != null) {

					for (int cont = 0; cont < contadores.length; cont++) {
						TLCLOnContador contador = contadores[cont];
						// Only non-partial counters are computed here; partial ones were checked
						// line by line in onContadorParcial. That makes the "true" branch below
						// unreachable inside this block.
						if(contador.getParcial().equals("false")) {
							if (this.log.isInfoEnabled()) {
	     		    		StringBuffer msg =   new StringBuffer("Calculando contador: ");
								msg.append(contador.getNombre());
                                this.log.info(msg.toString());
							}
							String[] secuencias = contador.getListasecuencias();
							if (secuencias != null) {
								long sumador = 0;
								for (int cont2 = 0; cont2 < secuencias.length; cont2++) {
									TLCLOnCfgSecuenciaLectura secuencia =
										(TLCLOnCfgSecuenciaLectura)this.indexSecuencias.get(secuencias[cont2]);
									if (secuencia != null) {
										if (contador.getParcial().equals("true" ))
										{
											sumador+=secuencia.getIteracionesParciales();
										} else { //para los no parciales el contador es el número de operaciones
											//leidas de esa secuencia
											sumador += secuencia.getNumVecesProcesada();
										}
									}
						}
									// The computed value is stored before validation, so it is
									// available even when validation is skipped.
									this.valoresContadores.put(contador.getNombre(),Long.toString(sumador));
									if (this.log.isInfoEnabled()) {
		      	   				    		StringBuffer msg =   new StringBuffer();
											msg.append("Contador Leido: ");
											msg.append(contador.getNombre());
											
											msg.append(" Valor calculado: ");
											msg.append(sumador);
											this.log.info(msg.toString());
						  			 	}
							String validarCont = contador.getValidarcon();
			// con MODOLECTURA 4 no se valida el contador
			if(this.initParams.get("MODOLECTURA")!=null && ((this.initParams.get("MODOLECTURA").toString()).equals("4")))
			{
				validarCont=null;
			}	
			
					if (validarCont != null && !validarCont.equals("")) {
							//realizar la validación del dato con el campo correspondiente
							if (validarCont!=null && !validarCont.equals("")) {
								// se debe tener en cuenta que el campo de validación habrá sido necesariamente
								// guardado en el cache
								String datoValidar = (String)this.cacheDatos.get(validarCont); 
								if (datoValidar == null) {
									throw new TLCLOnProcesoException(
										2,
										"00020","dato a validar: "+validarCont);
								} else {
									// The control field must hold a plain integer, and the check
									// is exact equality with the computed count.
									long datoLeido = Long.parseLong(datoValidar);
									if (this.log.isInfoEnabled()) {
		      	   					    	StringBuffer msg =   new StringBuffer();
												msg.append(" Validar contra: ");
												msg.append(validarCont);
												msg.append(" Valor leido: ");
												msg.append(datoLeido);
												this.log.info(msg.toString());
						  			 			}
									if (sumador != datoLeido) {
										throw new TLCLOnParserException(
											"50000",
											"",
											contador.getNombre(),
											TLCLOnIncorporacionException.SIN_LINEA);
									}
								}
							}//CIERRE DEL IF , SI EXISTE LA VALIDACION DE CONTADOR
						}//FIN DEL IF DE LAS SECUENCIAS
					}//FIN DEL IF PARCIAL FALSE
				}		//fin del for
			
			}
			}
		} catch (TLCLOnParserException e) {
				this.log.error(e.toString());
				throw e;
			} catch (TLCLOnProcesoException e) {
				this.log.error(e.toString());
				throw e;
			}
		}


		/**Se encarga de realizar la validación que se ha indicado en las operaciones
		 * Hay que tener en cuenta que esto realiza la validación solo para las operaciones
		 * que procesan resultados de valor final.
		 * @exception TLCLOnParserException
		 * @exception TLCLOnProcesoException
		 */
		public void checkOperaciones()
			throws TLCLOnParserException, TLCLOnProcesoException {
			try {
				TLCLOnOperacion[] operaciones;

				operaciones = this.cfgFichero.getOperaciones();
				this.log.info("verificando operaciones");
				if (operaciones != null) {

					for (int cont = 0; cont < operaciones.length; cont++) {
						TLCLOnOperacion operacion = operaciones[cont];
						if(!operacion.getParcial().equals("true")) 
							{
							DecimalFormatSymbols decCfg =     new DecimalFormatSymbols();
	            		     	decCfg.setDecimalSeparator('.');
    	                 	// The result is rounded to three decimals with '.' as separator so
    	                 	// that it can be parsed back and compared. Example: 12.34567 becomes
    	                 	// "12.346", compared as 12.346.
    	                 	DecimalFormat formateador   = new DecimalFormat("#.000", decCfg);
							String valorOperacionfrm = formateador.format(operacion.getResultado());
							BigDecimal bigimp  = new BigDecimal(operacion.getResultado());
							// The stored and logged value uses two decimals half-down, so "12.35"
							// is kept while the validation compares "12.346".
							bigimp = bigimp.setScale(2,BigDecimal.ROUND_HALF_DOWN);
							String valors   = bigimp.toString();
							formateador.format(operacion.getResultado());
							
								if (this.log.isInfoEnabled()) {
								StringBuffer msg = new StringBuffer("Verificando la operación: ");
								msg.append(operacion.getNombre());
 								this.log.info(msg.toString());
			 					msg = new StringBuffer();
								msg.append("Operacion Leida: ");
								msg.append(operacion.getNombre());
								
								msg.append(" Valor calculado: ");
								msg.append(bigimp);
								this.log.info(msg.toString());
							}
							this.valoresOperaciones.put(operacion.getNombre(),valors);
							String validarCont = operacion.getValidarcon();
							// con MODOLECTURA 4 no se valida la operación
							if(this.initParams.get("MODOLECTURA")!=null && ( ((this.initParams.get("MODOLECTURA").toString()).equals("4")) ))
							{
								validarCont=null;
							}
							if (validarCont != null && !validarCont.equals("")) {
							//realizar la validación del dato con el campo correspondiente
									//se debe tener en cuenta que el campo de validación habrá sido necesariamente
									//guardado en el cache
								String datoValidar = (String)this.cacheDatos.get(validarCont); 
								if (datoValidar == null) {
									throw new TLCLOnProcesoException(
										2,
										"00020","dato a validar: "+validarCont);
								}
								else
								{
									double datoLeido = Double.parseDouble(datoValidar);
									double datoCalculado = Double.parseDouble(valorOperacionfrm);
									if (this.log.isInfoEnabled()) {
			   				    		StringBuffer msg = new StringBuffer();
										msg.append(" Validar contra: ");
										msg.append(validarCont);
										msg.append(" Valor leido: ");
										msg.append(formateador.format(datoLeido));
										this.log.info(msg.toString());
						 			 	}
									// Type 0 and type 5 require equality. Type 1 fails when
									// calculated ≤ read, so it needs calculated > read. Type 2
									// fails when calculated ≥ read, so it needs calculated < read.
									// Other types are not validated.
									switch(operacion.getTipo())
									{
										case 0:
											
											if (datoCalculado !=datoLeido) 
											{
												throw new TLCLOnParserException("50004","",operacion.getNombre(),TLCLOnIncorporacionException.SIN_LINEA);
											}
											break;
										case 1:
									
												if (datoCalculado <=datoLeido) 
												{
											
														throw new TLCLOnParserException("50004","",operacion.getNombre(),TLCLOnIncorporacionException.SIN_LINEA);
												}
												break;
										case 2:
												if (datoCalculado >=datoLeido) 
												{
										
														throw new TLCLOnParserException("50004","",operacion.getNombre(),TLCLOnIncorporacionException.SIN_LINEA);
												}
												break;
										case 5:
											
											double dato = datoCalculado;
											if(dato != datoLeido){
												throw new TLCLOnParserException("50004","",operacion.getNombre(),TLCLOnIncorporacionException.SIN_LINEA);
											}
											break;
												
												
										default:
	
									
									}
									
					
								}
						}//CIERRE DEL IF , SI EXISTE LA VALIDACION DE LA OPERACION
					}//FIN DEL IF PARCIAL FALSE
				}//FIN DEL FOR	
			}
		}
			 catch (TLCLOnParserException e) {
			this.log.error(e.toString());
			throw e;
			} catch (TLCLOnProcesoException e) {
				this.log.error(e.toString());
				throw e;
			}
				
		}
	
	
		
			/**Comprueba que se han leído las secuencias y subsecuencias
		 * que tienen definido un número mínimo de lecturas.
		 * @throws TLCLOnParserException
		 */
		public void checkSecuenciasNoLeidas()
			throws TLCLOnParserException {
			try {
				TLCLOnCfgSecuenciaLectura[] secuencias;

				secuencias = this.cfgFichero.getListaSecuencias();
				for (int cont = 0; cont < secuencias.length; cont++) {
					TLCLOnCfgSecuenciaLectura secuencia = secuencias[cont];
					// Top-level sequences only need to appear once if their minimum is positive.
					// Subsequences are compared against their full minimum using the whole-file
					// count.
					if (secuencia.getMinimo() > 0 && secuencia.getNumVecesProcesada() == 0 ) {
							throw new TLCLOnParserException("50010","Secuencia: "+secuencia.getId(),TLCLOnIncorporacionException.SIN_LINEA);
					}
					if (secuencia.getListaCfgSecuenciasLectura()!=null) {
						for (int conSubsecuencias = 0;
							conSubsecuencias < secuencia.getListaCfgSecuenciasLectura().length;
							conSubsecuencias++) {
							TLCLOnCfgSecuenciaLectura subsecuencia =
								secuencia.getListaCfgSecuenciasLectura()[conSubsecuencias];
					
								if (subsecuencia.getNumVecesProcesada()<subsecuencia.getMinimo()) {
							
								throw new TLCLOnParserException("50010","Secuencia: "+subsecuencia.getId(),TLCLOnIncorporacionException.SIN_LINEA);
							} 
					

								
						} //cierre del for de subsecuencias
					} // cierre del if de subsecuencias
						
						
			
				} // cierre del for de secuencias
						}
						catch (TLCLOnParserException e)
						{
						this.log.error(e.toString());
							throw e;
						}
			
		}

	/** limpia la lista de items de una secuencia recursivamente
     
     * @param itemList lista de items que se quiere limpiar
	 */
		protected void cleanItemList(TLCLOnCfgItemsLectura[] itemList) {
			if (itemList != null) {
				for (int cont = 0; cont < itemList.length; cont++) {
					TLCLOnCfgItemsLectura item = itemList[cont];
					item.setValorLeido(null);
					item.setEstado("0");
					TLCLOnCfgItemsLectura[] childrenList =
						item.getSubcampos();
					if (childrenList != null) {
						this.cleanItemList(childrenList);
					}
				}

			}

		}
	
	
			/**recupera el contador  que tiene el nombre  especificado
			* @param  nombre  	nombre del contador buscado 
			* @return  		retorna el contador buscado
    		*/	
		private TLCLOnContador getContadorSolicitado(String nombre)  {
			// If no counter matches, null is returned and onContadorParcial reports it.
			TLCLOnContador[] contadores=this.cfgFichero.getContadores();
			TLCLOnContador contador = null;
			this.log.info("recupera los contadores para buscar el contador solicitado");
			if(contadores!=null){
				for(int cont=0;cont<contadores.length;cont++)
				{
					contador=contadores[cont];
				
					if(contador.getNombre().equals(nombre))
					{
						this.log.info("encontró el contador solicitado : "+ nombre );
						return contador;
					}
				}//FIN DEL FOR
			}//FIN DEL IF								
			return null;						
		}
                        
								
		/**
		 * método de acceso al atributo
		 * @return  handlers de eventos
		 */
		public TLCLSvEventHandler[] getHandlers() {
			return this.handlers;
		}



     	public Hashtable getInitParams() {
        	return this.initParams;
     	}

			/**Obtiene el total de iteraciones acumuladas de las secuecias para los cuales  se ejecutan de forma parcial.
			 * @param vidsecuencias ids de las secuencias sobre las q se acumulan las iteaciones.
			 * @return suma de las iteraciones parciales de las secuencias
			 */
		private long getIteracionesParciales(String[] vidsecuencias) {
				// Sums the partial iterations of every indexed sequence whose id is in the list.
				// Ids already replaced in indexSecuencias count only their current object.
				Enumeration secuencias = this.indexSecuencias.elements();
				long sum=0;
				this.log.info("recupera el número de Iteraciones parciales de las secuencias informadas");
			if(secuencias!=null){
				while(secuencias.hasMoreElements()){
					TLCLOnCfgSecuenciaLectura secuencia = (TLCLOnCfgSecuenciaLectura)secuencias.nextElement();
					for(int cont2=0;cont2<vidsecuencias.length;cont2++){
						if(secuencia.getId().equals(vidsecuencias[cont2])){
							sum+=secuencia.getIteracionesParciales();
						}
					}
				}
			}
				this.log.info("Las iteraciones parciales suman: "+sum);
				return sum;
			}
                        
								
			/**recupera la operación que tiene el nombre  especificado
              	* @param  nombreOperacion  	nombre de la operación buscada 
              	* @return  		retorna la operación buscada
              	*/	
			private TLCLOnOperacion getOperacionSolicitada(String nombreOperacion)  {
						// Like the counter lookup, this returns null when the name is not found,
						// and onOperacionParcial reports that.
						TLCLOnOperacion[] operaciones=this.cfgFichero.getOperaciones();
						this.log.info("recupera las operaciones para buscar la operación solicitado");
						if(operaciones!=null){
								for(int cont=0;cont<operaciones.length;cont++)
								{
									if(operaciones[cont].getNombre().equals(nombreOperacion))
									{
											this.log.info("encontró la operación solicitada : "+ nombreOperacion );
											return operaciones[cont];
									}
								}//FIN DEL FOR
						}//FIN DEL IF								
						return null;						
			}
              
	     	public Hashtable getResult() {

    	    	return this.cacheDatos;
    	 	}

		protected void leerItemLectura(
			String lineaLeida,
			long numLinea,
			TLCLOnCfgItemsLectura itemLectura,
			TLCLOnCfgSecuenciaLectura secuencia) throws TLCLOnParserException, TLCLOnProcesoException {
			try{
			// recuperar el trozo de lineaLeida
			String valor = null;
							if (itemLectura.isCampoFijo()) {
								valor = itemLectura.getValorCampoFijo();
								if(valor != null) {
									valor = valor.trim();	
								}
							} else {
								int valorInicio = itemLectura.getInicio();
								int valorFin = itemLectura.getInicio() + itemLectura.getLongitud();
								// si el campo entra dentro del rango valido.
								if ((valorInicio >= 0 && valorInicio <= lineaLeida.length()) && (valorInicio != 0) ) {
									if (valorFin - 1 > lineaLeida.length()) { // puede ser que el ultimo campo del fichero llegue hasta el final de linea o que se tenga que completar el campo.
										valor = lineaLeida.substring(valorInicio - 1);	
									} else {
										valor = lineaLeida.substring(valorInicio - 1, valorFin - 1); // restamos 1 porque comienza a contar en 1
									}
								}
								else // si el campo se sale del rango permitido.
								{
									if(itemLectura.isObligatorio()){
                                		throw new TLCLOnParserItemCfgException("50003", "", numLinea, itemLectura);
                                	}
									else{
										// An optional field outside the line keeps its previous
										// value. It is not validated, cached or counted toward
										// cardinality.
										return;
									}
								
								}
							}	
						itemLectura.setValorLeido(valor);
						
			// leer los subcampos si los hay.
			TLCLOnCfgItemsLectura[] subCampos = itemLectura.getSubcampos();
			if (subCampos != null && subCampos.length > 0 ) {

				// A field with subfields gets as its value its own text followed by each subfield
				// value, with the separator before each subfield if one is configured. Example:
				// "AB", subfields "1" and "2", separator "-" gives "AB-1-2".
				StringBuffer compo = new StringBuffer(itemLectura.getValorLeido());
				for (int cont = 0; cont < subCampos.length; cont++ ) {
					TLCLOnCfgItemsLectura subCampo = subCampos[cont];
					this.leerItemLectura( lineaLeida, numLinea, subCampo, secuencia);
					if (itemLectura.getSeparadorSubcampos() != null) {
						compo.append(itemLectura.getSeparadorSubcampos());	
					}
					compo.append(subCampo.getValorLeido());
				}
				itemLectura.setValorLeido(compo.toString());
			}
			
			// chequear sintaxis.
			switch (itemLectura.getTipodato())
			{
				case 0 :
					this.validadorSintactico.checkCampAlfaNumerico(itemLectura.getValorLeido(), numLinea,
																itemLectura, this.cacheDatos);
					break;

				case 1 :
					this.validadorSintactico.checkCampoNumerico(itemLectura.getValorLeido(), numLinea,
															  itemLectura, this.cacheDatos);
					break;

				case 2 :
					this.validadorSintactico.checkCampoFecha(itemLectura.getValorLeido(), numLinea,
															itemLectura, this.cacheDatos);
					break;
				case 3 :
					this.validadorSintactico.checkRegExp(itemLectura.getValorLeido(), numLinea,
															itemLectura, this.cacheDatos);
					break;
				case 4 :
					this.validadorSintactico.checkCampoValidarBBDD(itemLectura.getValorLeido(), numLinea,
															itemLectura, this.cacheDatos);
					break;
					
				
			}
			if(itemLectura.isCheckexpresiones())
			{
				this.validadorSintactico.checkExpresiones(itemLectura.getValorLeido(), numLinea,
														  itemLectura, this.cacheDatos);
			}
			this.validadorSintactico.checkDependencia(itemLectura.getValorLeido(), numLinea,
															  itemLectura, this.cacheDatos);
			this.validadorSintactico.checkDependenciaIF(itemLectura.getValorLeido(), numLinea,
																itemLectura, this.cacheDatos);
			this.validadorSintactico.checkDependenciaIFBasico(itemLectura.getValorLeido(), numLinea,
																  itemLectura, this.cacheDatos);
			if (itemLectura.getParametros().containsKey("instanciaClase")) {
				this.validadorSintactico.checkInstanciaClase(numLinea, 
													   secuencia,												
													   itemLectura, 												
													   this.cacheDatos);
			
			}					
			if (this.validadorSemantico != null ) { 
				//secuencia.getSemantica()!=null no siempre va a ser porque a veces se pueden definir semanticas a nivel de campo
				this.validadorSemantico.checkCampo(numLinea, this.cacheDatos,			
								   				 itemLectura,
								   				 secuencia); 
			}
			
			// guardar en la cache.
			if (itemLectura.isCache()) {
				// The uniqueness list of a field that is also cached is kept under
				// "unicos.<idCampo>", so that idCampo keeps the value read.
				this.cacheDatos.put(itemLectura.getIdCampo(), itemLectura.getValorLeido());
			}
			//verificar que el campo con esa propiedad se mantiene unico.
			if (itemLectura.isUnique() && !itemLectura.getValorLeido().trim().equals("")) {
				String claveUnicos = itemLectura.isCache() ? "unicos." + itemLectura.getIdCampo() : itemLectura.getIdCampo();
				ArrayList aValores = (ArrayList)this.cacheDatos.get(claveUnicos);
				if (aValores == null) {
					ArrayList lista = new ArrayList();
					lista.add(itemLectura.getValorLeido());
					this.cacheDatos.put(claveUnicos, lista);
				} else {
					if (aValores.contains(itemLectura.getValorLeido())) {
						StringBuffer msg = new StringBuffer("El campo ");
						msg.append(itemLectura.getIdCampo()).append(" con el valor leído :");
						msg.append(itemLectura.getValorLeido()).append(" ya existe.");
						this.log.error(msg.toString());
						throw new TLCLOnParserItemCfgException("00031",
															   msg.toString(), numLinea, itemLectura);
					} else {
						aValores.add(itemLectura.getValorLeido());	
					}
				}
			}
			// cerrar la cardinalidad si la hay definida.
			if (itemLectura.getCardinalidad() != null ) {
				HashMap hCampos = (HashMap)this.cacheDatos.get("cardinalidad");
				if (hCampos == null) {
					this.cacheDatos.put("cardinalidad",new HashMap(2,1.0F));
					hCampos = (HashMap)this.cacheDatos.get("cardinalidad");
				}
				ArrayList aDatos = (ArrayList)hCampos.get(itemLectura.getIdCampo());
				if (aDatos != null) {
					if (!itemLectura.getValorLeido().trim().equals("")) {
						aDatos.set(1,new Integer(((Integer)aDatos.get(1)).intValue()+1));
					}
				} else {
						aDatos = new ArrayList(2);
						aDatos.add(0,itemLectura.getCardinalidad());
					if (!itemLectura.getValorLeido().trim().equals("")) {
						aDatos.add(1,new Integer(1));
					} else {
						aDatos.add(1,new Integer(0));
					}
					hCampos.put(itemLectura.getIdCampo(),aDatos);
				}
			}
			} catch(TLCLOnParserException e) {
					this.log.error(e.toString());
                                  throw e;
			
			} catch (TLCLOnProcesoException e) {
					this.log.error(e.toString());
					throw e;	
			} catch (Exception e) {
			// Any unexpected runtime error while reading a field is turned into a parser error
			// tied to this line and field.
			throw new TLCLOnParserItemCfgException("00000", e.toString(), numLinea, itemLectura);
			}						
		}

		public final void onContadorParcial(Object data,String[] listaContadores,TLCLOnCfgSecuenciaLectura secuencia)
			throws TLCLOnParserException, TLCLOnProcesoException {

			this.log.info("procede a procesar operación parcial");
                        if(listaContadores!=null && listaContadores.length>0)
			{
				for(int i=0;i<listaContadores.length;i++)
				{
					String nombreContador=listaContadores[i];
					TLCLOnContador contador=getContadorSolicitado(nombreContador);
					if (contador == null) {
						throw new TLCLOnParserException("50014",nombreContador + " revise el fichero de configuración",TLCLOnIncorporacionException.SIN_LINEA);
					}
					String[] vSecuencia = contador.getListasecuencias();
					long contParcial = 0;
                    String lineaLeida = (String) data;
					contParcial+=getIteracionesParciales(vSecuencia);
					String validarCont = contador.getValidarcon();
					TLCLOnCfgItemsLectura[] listaitems=secuencia.getListaCfgItemsLectura();
					TLCLOnCfgItemsLectura itemLectura=null;
					String datoValidar = null;
					for(int j=0;j<listaitems.length;j++)
					{
											itemLectura=listaitems[j];

										if(itemLectura.getIdCampo().equals(validarCont))
										{

									// The control value is cut straight from the raw line using
									// the 1-based inicio, before the items of this occurrence are
									// read. It fails if the line is shorter than the field.
									int posInicio = itemLectura.getInicio()-1;
									int posFin = posInicio+itemLectura.getLongitud();
									datoValidar=lineaLeida.substring(posInicio,posFin);
									break; 
											}	
					}
					
					if (datoValidar==null) {
						throw new TLCLOnProcesoException(
								2,
								"00020","dato a validar: "+validarCont);
					} 
					long datoLeido = Long.parseLong(datoValidar);
					// The running partial count must equal the count stated on the line at the
					// moment the line is read.
					if(contParcial!=datoLeido){
						throw new TLCLOnParserException("50000","", TLCLOnIncorporacionException.SIN_LINEA);
					}
								
				
	
				}//FIN DEL FOR 	
				
		}	//CIERRE DEL IF	
	}	//FIN DEL MÉTODO			
								
               
	public void onError(TLCLOnIncorporacionException e) {
			if (this.handlers != null) {

					for (int cont = 0; cont < this.handlers.length; cont++) {
						TLCLSvEventHandler handler = this.handlers[cont];
						// Every handler rolls back on any error raised while reading or finishing
						// the file.
						handler.rollback(e);
					}

				}
	}

	
		public void onFinishReadFich() throws TLCLOnParserException,
			TLCLOnProcesoException {

			try {

				// Validation order matters: counters and operations must be computed before their
				// values are merged into the cache and handed to the handlers.
				this.checkSecuenciasNoLeidas();
				this.checkContadores();
				this.checkOperaciones();
				this.checkCardinalidad();
				this.cacheDatos.putAll(this.valoresContadores);
				this.cacheDatos.putAll(this.valoresOperaciones);
				Hashtable valoresHandler=new Hashtable();
				valoresHandler.put("idcontadores",this.valoresContadores);
				valoresHandler.put("idoperaciones",this.valoresOperaciones);
				// The handlers are committed only if the stack still holds something. The last
				// sequence is handed over first only when its items were read but the handlers
				// have not yet fired for it.
				if (this.handlers != null&& !this.secuenciasEnProceso.empty()) 
				{
					TLCLOnCfgSecuenciaLectura ultimaSecuencia=(TLCLOnCfgSecuenciaLectura)this.secuenciasEnProceso.peek();
					for (int cont = 0; cont < this.handlers.length; cont++) 
					{
						TLCLSvEventHandler handler = this.handlers[cont];
						if(handler!=null){
							 if (this.secuenciaProcesandose && ultimaSecuencia!=null) {
							
       			     			handler.onItemLeidos(ultimaSecuencia);

							}
							handler.commit(valoresHandler);		
							// Each handler's results are merged into the cache after its commit,
							// so later handlers and getResult see them.
							this.cacheDatos.putAll(handler.getResults());
						}
					}
				}

			} catch (TLCLOnParserException e) {
				//error
				this.onError(e);
				throw e;
			} catch (TLCLOnProcesoException e) {
				//error
				this.onError(e);
				throw e;
			}
		}

		
			public void onInitReadFich() throws TLCLOnProcesoException {

				// Una nueva lectura parte del estado en que parte la primera
				if (this.ficheroLeido) {
					this.secuenciasEnProceso.clear();
					this.pushSecuencia(this.cfgFichero.getListaSecuencias()[0]);
					this.contadorSecuencias = 0;
					this.valoresContadores.clear();
					this.valoresOperaciones.clear();
					this.cacheDatos.clear();
					this.reiniciarSecuencias(this.cfgFichero.getListaSecuencias());
					TLCLOnOperacion[] operaciones = this.cfgFichero.getOperaciones();
					for (int cont = 0; operaciones != null && cont < operaciones.length; cont++) {
						operaciones[cont].setResultado(0);
					}
				}
				this.ficheroLeido = true;
				if (this.handlers != null) {

					for (int cont = 0; cont < this.handlers.length; cont++) {
						TLCLSvEventHandler handler = this.handlers[cont];
						handler.initTransaction();
					}

				}
			}

	
			public final void onNewData(Object data, long numLinea)
				throws TLCLOnParserException, TLCLOnProcesoException {
				
				try {
					String lineaLeida = (String) data;
					this.leidoIdSecuencia = false;
					boolean procesarLinea = true;
					if (this.log.isDebugEnabled()) {
						this.log.debug(
							"Procesando linea: " + Long.toString(numLinea));
					}
					TLCLOnCfgSecuenciaLectura[] secuencias =
						this.cfgFichero.getListaSecuencias();
					if (secuencias == null) {
						TLCLOnProcesoException newExcep =
							new TLCLOnProcesoException(
								1,
								"00021",	"");
						this.log.error(newExcep.toString());
						throw newExcep;
					}
					// A single line can pass through several sequences: each procesarSecuencia
					// that pops a finished sequence returns true, and the loop retries the line
					// against the new top of the stack.
					while (procesarLinea) {
						TLCLOnCfgSecuenciaLectura secuenciaActiva = null;
						
						if (this.secuenciasEnProceso.empty()) {
							this.contadorSecuencias++;
					
							// contadorSecuencias starts at 0 and setInitParams already pushed
							// sequence 0, so the first empty stack advances to index 1. Running
							// past the last top-level sequence means the line matches nothing left
							// and is rejected unless trailing data is allowed.
							if (this.contadorSecuencias >  ((secuencias.length) -1) ) {
								//no quedan secuencias por procesar
								if(this.permitirDatosBasura()){
								
									return;
								}
								throw new TLCLOnParserException("50013","",numLinea);
							}
							this.log.debug("Pila de Secuencias vacía, procesando una nueva");
							secuenciaActiva = secuencias[this.contadorSecuencias];
							this.pushSecuencia(secuenciaActiva);
						} else {
						
							secuenciaActiva =
								(TLCLOnCfgSecuenciaLectura) this
									.secuenciasEnProceso
									.peek();
						}
						procesarLinea =
							this.procesarSecuencia(lineaLeida,numLinea,secuenciaActiva);
					}

				} catch (TLCLOnParserException e) {
					this.onError(e);
					throw e;

				} catch (TLCLOnProcesoException e) {
					this.onError(e);
					throw e;
				}
				catch(Throwable e) {
				
					TLCLOnProcesoException newExcep =  new TLCLOnProcesoException(2,"00000",e.toString());
					this.log.error(newExcep.toString());
					this.onError(newExcep);
					throw newExcep;
				}	
				}
			
			
		
		
		/**ejecuta las operaciones si las hay  de forma parcial
			@param data
			@param listaOperaciones
			@param secuencia
		*/
		public final void onOperacionParcial(Object data,String[] listaOperaciones,TLCLOnCfgSecuenciaLectura secuencia)
				throws TLCLOnParserException, TLCLOnProcesoException {

				this.log.info("procede a procesar operación parcial");
                        	if(listaOperaciones!=null && listaOperaciones.length>0)
				{
					for(int i=0;i<listaOperaciones.length;i++)
					{
						
						String nombreOperacion=listaOperaciones[i];
						TLCLOnOperacion operacion=this.getOperacionSolicitada(nombreOperacion);
						// Only partial operations are handled here. An operation that exists but
						// is not partial is silently skipped.
						if(operacion!=null && operacion.getParcial().equals("true"))
						{
						String campovalidarcon = operacion.getValidarcon();
						
								DecimalFormatSymbols decCfg =     new DecimalFormatSymbols();
        		     				decCfg.setDecimalSeparator('.');
                 				DecimalFormat formateador   = new DecimalFormat("#.000", decCfg);
							String valorOperacionfrm = formateador.format(operacion.getResultado());
							double datocalculado = Double.parseDouble(valorOperacionfrm);
							TLCLOnCfgItemsLectura[] listaitems=secuencia.getListaCfgItemsLectura();
							TLCLOnCfgItemsLectura itemLectura=null;
							String datoValidar = null;
							int posInicio,posFin;
							String lineaLeida = (String)data;
						
							for(int j=0;j<listaitems.length;j++)
							{
								itemLectura=listaitems[j];
							
								if(itemLectura.getIdCampo().equals(campovalidarcon))
								{
								
								 	posInicio = itemLectura.getInicio()-1;
									posFin = posInicio+itemLectura.getLongitud();
									// The control value is rebuilt from the raw line the same way
									// leerItemLectura composes subfields, because the items of
									// this line have not been read yet.
									datoValidar=lineaLeida.substring(posInicio,posFin);
									TLCLOnCfgItemsLectura[] subCampos = itemLectura.getSubcampos();
									
									if (subCampos != null && subCampos.length > 0 ) 
									{
										StringBuffer compo = new StringBuffer(datoValidar);
										for (int cont = 0; cont < subCampos.length; cont++ ) 
										{
											TLCLOnCfgItemsLectura subCampo = subCampos[cont];
											posInicio = subCampo.getInicio()-1;
											posFin = posInicio +subCampo.getLongitud() ;
											if (itemLectura.getSeparadorSubcampos() != null) 
												compo.append(itemLectura.getSeparadorSubcampos());	
										
											compo.append(lineaLeida.substring(posInicio,posFin));
										}
										
									datoValidar=compo.toString();
									}
									break; 
								}	
							}
							//si no se encuentra en los items de la secuencia se recupera de la cache
							
					
							if (datoValidar==null) 
						{
								// A control field that is not among this sequence's items must
								// already be in the cache from an earlier line.
								if(this.cacheDatos.containsKey(campovalidarcon)){
									datoValidar=(String)this.cacheDatos.get(campovalidarcon);
								}
								else
								{
									throw new TLCLOnProcesoException(
										2,
										"00020","dato a validar: "+campovalidarcon);
								}
						 	}
						double datoLeido = Double.parseDouble(datoValidar);
					
						switch(operacion.getTipo())
						{
							case 0:		
								
							//Comprobación de estrategia
							TLCLOnCfgSemantica[] semantica=operacion.getSemantica();
							// A retornoIF rule can veto the comparison: any nonzero result,
							// including -1 on error, skips it. With no rules the check always
							// runs.
							int temporal=0;
							if(semantica!=null){
							
								for(int k=0;k<semantica.length;k++){
									TLCLOnCfgSemantica semanticavalidar=semantica[k];
						
									if(semanticavalidar.getAccion().equalsIgnoreCase("retornoIF")){
										try{
											temporal=this.validadorSemantico.getRetornoIF(this.cacheDatos,semanticavalidar);
										}catch(Exception ex){
											this.log.error("Error en la llamada a getRetornoIF. " + ex.getMessage());
											temporal=-1;
										}
									}
								}
							}	
							if(temporal == 0 && (datocalculado != datoLeido)){
							
								// The reported line comes from the "numlineaImporte" cache entry
								// that type 0 with sign "numlinea" records; without it no line is
								// reported.
								String numlineaImporte = (String)this.cacheDatos.get("numlineaImporte");
								throw new TLCLOnParserException("PAPARG01","El valor leido del importe del pago es " + datoLeido + " y difiere del valor calculado que es " + datocalculado + " ",operacion.getNombre() , numlineaImporte == null ? TLCLOnIncorporacionException.SIN_LINEA : Long.parseLong(numlineaImporte));
							}	
								
							//Poner a 0
							operacion.setResultado(0);
								//Borrado de campos de la cache
							if(semantica!=null){
								for(int k=0;k<semantica.length;k++){
									TLCLOnCfgSemantica semanticavalidar=semantica[k];
									if(semanticavalidar.getAccion().equalsIgnoreCase("borrarCampoCache")){
										try{
											this.validadorSemantico.borrarCampoCache(this.cacheDatos,semanticavalidar);
										}catch(Exception ex){
											this.log.error("Error en la llamada a borrarCampoCache. " + ex.getMessage());
										}
									}
								}
							}
							
							break;
				
						}
	
					}
				
					else if(operacion==null)//No se encuentra la operación parcial
						{
						// An operation name listed in the sequence but not defined in the
						// configuration stops processing.
						throw new TLCLOnParserException("50014",nombreOperacion + "revise el fichero de configuración",TLCLOnIncorporacionException.SIN_LINEA);
					}
			
				}//FIN DEL FOR 	
					
		}
						
               
	}

     	/**
     	 * Subclasses can return true to ignore lines that match no expected sequence instead of
     	 * rejecting them.
     	 */
     	public boolean permitirDatosBasura() {
     	    return false;
		}

		/**
			Procesa los items por una secuencia.
			@param lineaLeida Linea que se está leyendo actualmente
			@param numLinea número de linea actual
			@param secuencia Secuencia a procesar
			@throws TLCLOnParserException si los datos son incorrectos
			@throws TLCLOnProcesoException si la secuencia tiene errores internos
		*/
		protected boolean procesarItemsLectura(String lineaLeida, long numLinea,
				TLCLOnCfgSecuenciaLectura secuencia)
				throws TLCLOnParserException, TLCLOnProcesoException {

			
				if (this.log.isDebugEnabled()) {
							this.log.debug(
								"Procesando campos definidos para la secuencia "
									+ secuencia.getId());
						}
						TLCLOnCfgItemsLectura[] listaItems =
							secuencia.getListaCfgItemsLectura();
						if (listaItems != null) {
							for (int cont = 0; cont < listaItems.length; cont++) {
								TLCLOnCfgItemsLectura itemLectura =
									listaItems[cont];
                                
								// The per-occurrence item counter is raised before each read, so
								// it equals the item count after a full pass. procesarSecuencia
								// relies on that equality to detect a complete sequence.
								int contadorItems = secuencia.getContadorLecturaItems();
                                ++contadorItems;
                                secuencia.setContadorLecturaItems(contadorItems);
								this.leerItemLectura(lineaLeida, numLinea, itemLectura, secuencia);
							}
							// Operations run in a second pass, after every item of the line has
							// been read and cached, so an operation can use cache values from
							// fields that appear later in the line.
							for (int cont = 0; cont < listaItems.length; cont++) {
                                TLCLOnCfgItemsLectura itemLectura =
									listaItems[cont];
                                if(itemLectura.isCheckopermat()){
                                    this.aplicaOperacion(itemLectura, numLinea);
                                }
                            }

						}
						this.log.debug(
							"Se ha terminado de procesar los items para la secuencia");
                        secuencia.setLeerIdentificador(true);

			// A line whose items were read is always fully consumed, so the caller stops looping
			// on it.
			return false;
		}


			protected boolean procesarSecuencia(String lineaLeida,
                    long numLinea,
					TLCLOnCfgSecuenciaLectura secuencia)
					throws TLCLOnParserException, TLCLOnProcesoException {
                
                boolean procesarLinea = true;
				if (secuencia.isLeerIdentificador()) {
					if (this.validadorSemantico != null) {
						if (secuencia.getSemantica()!=null) {
							this.validadorSemantico.checkSecuencia(numLinea, 
								this.cacheDatos,					
								secuencia,							
								TLCLSvValidadorSemantico.EVENTO_PREPROCESADO);
						}
					}
					if (this.log.isDebugEnabled()) {
						this.log.debug(
								"Leyendo identificador de secuencia con ID= " + secuencia.getId());
					}
                      // A configured position of 0 is read like 1, so both point at the first
                      // character; positions are otherwise 1-based, e.g. position 3 reads from
                      // index 2.
                      int inicioPos = secuencia.getPosicionId() == 0 ? 0 : secuencia.getPosicionId() -  1;
					  int finPos = inicioPos + secuencia.getId().length();
	   				  long iteracionesParciales = secuencia.getIteracionesParciales();

					  // MODOLECTURA must be an Integer here; elsewhere it is compared through
					  // toString. A String value would throw ClassCastException.
					  int iModoLectura=((Integer)this.initParams.get("MODOLECTURA")).intValue();

							// In any reading mode other than 1, a sequence with no subsequences
							// has its id cleared here. This is permanent on the shared
							// configuration object, so from then on it is never matched by
							// identifier. It is also still registered in indexSecuencias under its
							// old id.
							if (iModoLectura != 1) {
								if (secuencia.getListaCfgSecuenciasLectura() == null) {
									//si no tiene ninguna subsecuencia se deja el identificador
									//vacío para que no se compruebe
									secuencia.setId("");
								}
							}		
	
						if (!secuencia.getId().trim().equals("")) {
							String idLeido = null;
							// A line too short to hold the identifier is dropped; one that ends
							// exactly with the identifier is read.
							if  (inicioPos < lineaLeida.length() && finPos <= lineaLeida.length()) {
								idLeido = lineaLeida.substring(inicioPos, finPos);
							} else {
								return false;
							}
							if (this.log.isDebugEnabled()) {
								this.log.debug(
									"Identificador leido: " + idLeido);
							}
							// On a mismatch, a sequence that requires at least one occurrence and
							// has none in the current parent iteration is a format error.
							// Otherwise the sequence is finished: it is popped and true is
							// returned so that onNewData offers the same line to the next
							// sequence.
							if (!idLeido.equals(secuencia.getId())) {
								if (this.permitirDatosBasura()){
									return false;
								}
								else{ 
                                if (secuencia.getMinimo() != 0 &&
									iteracionesParciales == 0) {
									TLCLOnParserException newExcep = new TLCLOnParserException("50002", "", numLinea);
									this.log.error(newExcep.toString());

									throw newExcep;

								} else {

									//ahora acaba de procesar la secuencia actual y su padre vuelve a estar en proceso
									if (this.validadorSemantico != null) {
										if (secuencia.getSemantica()!=null) {
										this.validadorSemantico.checkSecuencia(numLinea, 
												this.cacheDatos,					 
												secuencia, 
												TLCLSvValidadorSemantico.EVENTO_FIN);
										}
									}	
									if (this.log.isDebugEnabled()) {
										this.log.debug(
											"Se ha terminado de procesar la secuencia "
												+ secuencia.getId());
									}

									// After the pop, the parent (or the next top-level sequence
									// once the stack empties) becomes active for the same line.
									this.secuenciasEnProceso.pop();
                                    return true;

								}
								}
							}
                            this.leidoIdSecuencia = true;
						}


						this.secuenciaProcesandose = true;
						if (this.log.isDebugEnabled()) {
							this.log.debug("Iteraciones anteriores: "+ Long.toString(iteracionesParciales)); 
						}
						long numVecesProcesada = secuencia.getNumVecesProcesada();
						// numVecesProcesada counts every occurrence over the whole file.
						// iteracionesParciales counts occurrences only within the current parent
						// iteration, because it is reset to 0 each time the parent pushes this
						// subsequence again.
						secuencia.setNumVecesProcesada(++numVecesProcesada);
						secuencia.setIteracionesParciales(++iteracionesParciales);
						// The maximum is checked after incrementing, so with maximo 2 the third
						// consecutive occurrence fails.
						if (iteracionesParciales > secuencia.getMaximo()) {

							TLCLOnParserException newExcep = new TLCLOnParserException("50001", "", numLinea);
							this.log.error(newExcep.toString());
							throw newExcep;

						}
						if (this.validadorSemantico != null) 
							if	(secuencia.getSemantica()!=null) {
								this.validadorSemantico.checkSecuencia(numLinea, 
								this.cacheDatos, 		
								secuencia, 	
								TLCLSvValidadorSemantico.EVENTO_INICIO);
							}
					}//cierre del if donde se lee el id de secuencia
					// The identifier is read again only after procesarItemsLectura sets this flag
					// back to true, that is, once the items of the current occurrence have been
					// read.
					secuencia.setLeerIdentificador(false);

					if (secuencia.getContadorvalidar()!=null) {
								//gestión de contadores durante la lectura
							this.onContadorParcial(lineaLeida, secuencia.getContadorvalidar(),secuencia);
					}
					if(secuencia.getOperacionesValidar()!=null) {
								//ejecución de operaciones durante la lectura
								//ejecuta la validación correspondiente
							this.onOperacionParcial(lineaLeida, secuencia.getOperacionesValidar(),secuencia);
					}
					if (secuencia.getListaCfgItemsLectura() != null) {
							int numItemsSecuencia = secuencia.getListaCfgItemsLectura().length;
						// Items are read only while the per-occurrence counter is below the item
						// count. Once all are read, the counter is reset to 0 when the handlers
						// fire below.
						if (secuencia.getContadorLecturaItems() < numItemsSecuencia) {
							

							procesarLinea = procesarItemsLectura(lineaLeida, numLinea, secuencia);
						}
						if (this.validadorSemantico != null) {
							if (secuencia.getSemantica()!=null) {
								this.validadorSemantico.checkSecuencia(numLinea, 
									this.cacheDatos,		
									secuencia,		
									TLCLSvValidadorSemantico.EVENTO_DESPUES_LEER);
							}
						}
					
						//secuencia completa, se debe lanzar el evento correspondiente.
						if	(secuencia.getContadorLecturaItems() == numItemsSecuencia) {
							if (this.handlers != null) {

								for (int contHandlers = 0; contHandlers < this.handlers.length; contHandlers++) {
									TLCLSvEventHandler handler = this.handlers[contHandlers];
									handler.onItemLeidos(secuencia);
								}

							}
							this.secuenciaProcesandose = false;
							secuencia.setContadorLecturaItems(0);
                            // forzamos el borrado de todos los valores leidos en la lista de items
                            TLCLOnCfgItemsLectura[] listaItems = secuencia.getListaCfgItemsLectura();
                            this.cleanItemList(listaItems);
                            
						}

					}

					if (secuencia.getListaCfgSecuenciasLectura() != null) {
						int numSubSecuencias = secuencia.getListaCfgSecuenciasLectura().length;
						if (numSubSecuencias > 0) {
							// Subsequences are pushed in reverse order so that the first
							// configured one ends up on top of the stack and is tried first.
							for (int conSubsecuencias = (numSubSecuencias - 1);
								conSubsecuencias >= 0;
								conSubsecuencias--) {
								TLCLOnCfgSecuenciaLectura subsecuencia =
										secuencia.getListaCfgSecuenciasLectura()[conSubsecuencias];
									// Resetting the partial count gives each parent occurrence its
									// own minimum and maximum window for the child.
									subsecuencia.setIteracionesParciales(0);
									this.pushSecuencia(subsecuencia);

							}
                            return procesarLinea;
						}
					} 
                return procesarLinea;

		}

			
			
			/**
		    * recibe los parámetros de inicialización del proceso, los manejadores,
		    * los validadores y la configuración del fichero.
		    * @param pinitParams parámetros de inicialización.
		    * @param handlers manejadores de eventos
		    * @param validadorSintactico validador sintáctico
		    * @param validadorSemantico validador semántico
		    * @param cfgFichero configuración del fichero
		    * @throws TLCLOnProcesoException si faltan algún parámetros de inicialización
		    */
		public void setInitParams(Hashtable pinitParams,
							TLCLSvEventHandler[] handlers,
							TLCLSvValidadorSintactico validadorSintactico,
							TLCLSvValidadorSemantico validadorSemantico,
							TLCLOnCfgFichIncorp cfgFichero) throws TLCLOnProcesoException {
			if (pinitParams == null) {
				throw new TLCLOnProcesoException(2, "00003","");
			}
			String idFuncionalidad = (String) pinitParams.get("ID_FUNCIONALIDAD");
			if ( idFuncionalidad == null) {
				throw new TLCLOnProcesoException(2, "00005","");
			}

			this.initParams = pinitParams;
			this.idFuncionalidad = idFuncionalidad;
			this.validadorSintactico = validadorSintactico;
			this.validadorSemantico = validadorSemantico;

			this.cfgFichero = cfgFichero;
			if (this.cfgFichero == null) {
				throw new TLCLOnProcesoException(2, "00015","");
			}
							
			// The logger is fetched again for the runtime class, so subclasses log under their own
			// name.
			this.log =      TLCLSvLog.getLog(this.getClass().getName());
			this.log.info("Encontrada información de configuración");
			// Sequence 0 is pushed here and not through the counter in onNewData, which is why
			// contadorSecuencias starts at 0 yet first selects index 1.
			this.pushSecuencia(this.cfgFichero.getListaSecuencias()[0]);
			this.handlers = handlers;
			this.log.info("Handlers asignados");
		}

		private void reiniciarSecuencias(TLCLOnCfgSecuenciaLectura[] secuencias) {
			for (int cont = 0; secuencias != null && cont < secuencias.length; cont++) {
				secuencias[cont].setNumVecesProcesada(0);
				secuencias[cont].setIteracionesParciales(0);
				secuencias[cont].setContadorLecturaItems(0);
				this.reiniciarSecuencias(secuencias[cont].getListaCfgSecuenciasLectura());
			}
		}

		private void pushSecuencia(TLCLOnCfgSecuenciaLectura secuencia) {
			this.secuenciasEnProceso.push(secuencia);
			// The index is keyed by the id at push time, so it holds the latest object pushed for
			// each id.
			this.indexSecuencias.put(secuencia.getId(),secuencia);
		}

}
