/*
 * Validates individual field values read from an input file against rules set in each field's
 * configuration item, whose parameters hold date formats, regular expressions, dependencies and
 * expression lists. Each check method takes the raw value, the line number, the item and
 * cacheDatos, which holds the values of fields already read, and can use those values to resolve
 * "@name" references. A rule failure raises TLCLOnParserItemCfgException with a code and the item.
 * Configuration or runtime problems mostly surface as TLCLOnProcesoException. The compiled regular
 * expressions and built expressions are cached in fields for the life of the instance, and
 * initParams must be supplied through setInitParams before the date, dependency, class and holiday
 * checks read it.
 */
package tlcl.incorporacion.validadores.sintacticos;

import com.grupobbva.ii.sf.base.BbvaARQException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.incorporacion.comun.TLCLSvLectorFicheros;
import tlcl.incorporacion.comun.TLCLSvValidadorSintactico;
import tlcl.incorporacion.excepciones.TLCLOnParserItemCfgException;
import tlcl.incorporacion.excepciones.TLCLOnProcesoException;
import tlcl.incorporacion.util.lang.TLCLOnLangUtil;
import tlcl.incorporacion.util.regexp.TLCLSvRegExpPerl5;
import tlcl.logs.TLCLSvLog;
import tlcl.modelo.inf.or.TLCLNeInfObtenerFestivos;
import tlcl.servicios.ordenes.TLCLSvConsultaObtenerFestivos;
import tlcl.servicios.ordenes.incorporacion.validadores.TLCLSvValidadorExterno;


public class TLCLSvValidadorSintacticoBasico implements TLCLSvValidadorSintactico {

	/**
	 * Compiled patterns keyed by their pattern text, so checkRegExp compiles each distinct pattern
	 * once per validator instance.
	 */
	private HashMap regularExpresions;
	/**
	 * TLCLOnExpresion objects built by checkExpresiones, reused on later calls when found under
	 * the looked-up text.
	 */
	private HashMap expresiones;

	/**
	 * Run parameters such as ID_FUNCIONALIDAD, existeServicio, datosEmisor and CTXT_CBTF; stays
	 * null until setInitParams is called.
	 */
	protected Hashtable initParams = null;

	protected TLCLSvLog log = TLCLSvLog.getLog(this.getClass().getName());

	public TLCLSvValidadorSintacticoBasico() {
		super();
		regularExpresions = new HashMap();
		expresiones = new HashMap();
	}


	public void checkCampAlfaNumerico(
		String valor,
		long linea,
		TLCLOnCfgItemsLectura itemLectura,
		Hashtable cacheDatos)
		throws TLCLOnParserItemCfgException, TLCLOnProcesoException
	{
		// Only emptiness is checked: any non-blank content passes, and a blank optional field also
		// passes.
		if ( (valor.trim().length() == 0) && (itemLectura.isObligatorio()) ) {
			throw new TLCLOnParserItemCfgException(
				"50005",
				"",
				linea,
				itemLectura);
		}
	}

	public void checkCampoFecha(
		String valor,
		long linea,
		TLCLOnCfgItemsLectura itemLectura,
		Hashtable cacheDatos)
		throws TLCLOnParserItemCfgException, TLCLOnProcesoException
	{
		log.debug("Entro al metodo: checkCampoFecha");
		 valor = valor.trim();
		 
		 // A value that parses as a number equal to zero, for example "00000000", is treated as an
		 // empty date; a value that does not parse throws here, is ignored, and goes on to the
		 // date parse.
		 try {
		     Double dFecha = new Double(valor);
		     double dFech = Math.abs(dFecha.doubleValue());
		     if (dFech == 0) {
		         valor = new String("");
		     }
		 } catch (Exception e) {
		 }

		 if (valor.trim().length() == 0) {
			 if (itemLectura.isObligatorio()) {
				 throw new TLCLOnParserItemCfgException(
					 "50005",
					 "",
					 linea,
					 itemLectura);
			 }
		 } else {
			try {
				Properties param = itemLectura.getParametros();
				String formato = param.getProperty("formatofecha");
				if (formato == null) {
					throw new TLCLOnProcesoException(
						2,
						"00022",
						"Campo: " + itemLectura.getIdCampo());
				}
				// Non-lenient parsing rejects out-of-range parts, so with formato "yyyyMMdd" the
				// value "20240230" fails and is reported as 50007.
				SimpleDateFormat validador = new SimpleDateFormat(formato);
				validador.setLenient(false);
				Date fechaLeida = validador.parse(valor);
				if(fechaLeida == null){
					log.debug("fechaLeida es null - voy a lanzar una excepcion");
					throw new Exception ("");
				}else{					
	    			// Reading initParams here requires setInitParams to have been called; a null
	    			// table throws inside the try and is reported as 50007.
	    			if(initParams.get("ID_FUNCIONALIDAD") != null){
	    				String funcionalidad = initParams.get("ID_FUNCIONALIDAD").toString();
	    				// The year check is skipped only when both the functionality is "AFP0081"
	    				// and the field is "fechamovimiento"; getYear counts from 1900, so
	    				// "18991231" gives -1 and is rejected.
	    				if(!funcionalidad.equals("AFP0081") || !itemLectura.getIdCampo().equals("fechamovimiento")){
	    					int iYear = fechaLeida.getYear();
	    					if(iYear < 0)
								throw new Exception ("");
	    				}
	    			}	    		
				}
				// When an output format is configured, the item's read value is replaced by the
				// date reformatted, so later checks that use getValorLeido see the new text.
				String formatoSalida = param.getProperty("formatofechasalida"); 
				if (formatoSalida != null) {
					SimpleDateFormat formateador = new SimpleDateFormat(formatoSalida);
					itemLectura.setValorLeido(formateador.format(fechaLeida));	
				}
			 	// The holiday check runs only when existeServicio equals "N" and the item asks for
			 	// it; esFestivo reads valor by fixed positions as yyyyMMdd, whatever formatofecha
			 	// says.
			 	if (initParams.get("existeServicio") != null && initParams.get("existeServicio").equals("N")){
					if (itemLectura.isValidaFestivo() && this.esFestivo(valor)) 
						throw new TLCLOnParserItemCfgException ("50007","",linea,itemLectura);
				}
			}
			catch (TLCLOnParserItemCfgException e){
				// Rule failures are rethrown unchanged so their codes survive; any other exception
				// from the parse or the year check becomes 50007.
				throw e;				
			}catch (Exception e) {
				throw new TLCLOnParserItemCfgException("50007","",linea,itemLectura);
			} 
		}
	}

	public void checkCampoNumerico(
		String valor,
		long linea,
		TLCLOnCfgItemsLectura itemLectura,
		Hashtable cacheDatos)
		throws TLCLOnParserItemCfgException, TLCLOnProcesoException
	{
		char carac;
		String valorTrim = valor.trim();
		Properties param = itemLectura.getParametros();
		// Boolean.valueOf treats any text other than "true", ignoring case, as false, so only an
		// explicit non-true setting keeps the untrimmed value.
		String admitirespacios = param.getProperty("admitirespacios");
		
		if(admitirespacios != null){
			if(!Boolean.valueOf(admitirespacios)){
					// With spaces not allowed, the untrimmed value is checked, so " 12" fails with
					// 50006 because the space is not a digit.
					valorTrim = valor;		
			}			
		} 
		if (valorTrim.length() == 0) {
			if (itemLectura.isObligatorio()) {
				throw new TLCLOnParserItemCfgException("50005","",linea,itemLectura);
			}
		} else {
			// Every character must be a digit, so signs and decimal points fail: "-5" and "1.5"
			// both give 50006.
			for (int cont = 0; cont < valorTrim.length(); cont++) {
				carac = valorTrim.charAt(cont);
				if (!Character.isDigit(carac)) {
					throw new TLCLOnParserItemCfgException("50006","",linea,itemLectura);
				}
			}
		}
	}

	public void checkCampoValidarBBDD(
		String valor,
		long linea,
		TLCLOnCfgItemsLectura itemLectura,
		Hashtable cacheDatos)
		throws TLCLOnParserItemCfgException, TLCLOnProcesoException
	{
		// Same strict date parse and optional reformat as checkCampoFecha, but without the
		// zero-as-empty rule, the year check or the holiday check.
		valor = valor.trim();
		if (valor.trim().length() == 0) {
			if (itemLectura.isObligatorio()) {
				throw new TLCLOnParserItemCfgException(
					"50005",
					"",
					linea,
					itemLectura);
			}
		} else {
		
			try {
				Properties param = itemLectura.getParametros();
				
				String formato = param.getProperty("formatofecha");
				if (formato == null) {
					throw new TLCLOnProcesoException(
						2,
						"00022",
						"Campo: " + itemLectura.getIdCampo());
				}
				
				// formatofecha is mandatory whenever the value is non-blank; a blank optional
				// value never needs it.
				SimpleDateFormat validador = new SimpleDateFormat(formato);
				validador.setLenient(false);
				
				Date fechaLeida = validador.parse(valor);
				if(fechaLeida == null){
					throw new Exception ("");
				}
				
				String formatoSalida = param.getProperty("formatofechasalida"); 
				if (formatoSalida != null) {
					SimpleDateFormat formateador = new SimpleDateFormat(formatoSalida);
					itemLectura.setValorLeido(formateador.format(fechaLeida));	

				}

}

			catch (TLCLOnParserItemCfgException e){
				throw e;				
			} catch (Exception e) {
				throw new TLCLOnParserItemCfgException("50007","",linea,itemLectura);
			} 
		}
	}
	
	public void checkDependencia(
		String valor,
		long linea,
		TLCLOnCfgItemsLectura itemLectura,
		Hashtable cacheDatos)
		throws TLCLOnParserItemCfgException, TLCLOnProcesoException
	{
		Properties param = itemLectura.getParametros();
		// dependencia names another field whose value, taken from cacheDatos, this value must
		// equal; with no dependencia the method does nothing.
		String iddependencia = param.getProperty("dependencia");
		String tipodependencia = param.getProperty("tipodependencia");
		
		if ( iddependencia != null ) {
			
			String valorCampoDependencia = (String)cacheDatos.get(iddependencia);
			// A missing cached value is a configuration error unless the field depends on itself,
			// in which case it is compared with its own value and always passes.
			if (valorCampoDependencia == null) {
				 if (!iddependencia.equals(itemLectura.getIdCampo())) {
				 	throw new TLCLOnProcesoException(2, "00023", "Campo: " + itemLectura.getIdCampo());
				 } else {
				 	 valorCampoDependencia = valor;
				 }
			}			
			int tipoDato = itemLectura.getTipodato();
			// tipodependencia overrides the item's data type; a non-numeric setting throws
			// NumberFormatException from Integer.parseInt, outside any catch here.
			if (tipodependencia != null) {
				tipoDato = Integer.parseInt(tipodependencia);
			}
			switch(tipoDato) {
				// Type 1 compares numerically, so "1.0" and "1" match; either side failing to
				// parse is reported as the same 50009 mismatch.
				case 1:
					try {
						Double v1 = new Double(valor);
						Double v2 = new Double(valorCampoDependencia);
						if (!( v1.equals(v2) )) {
							throw new TLCLOnParserItemCfgException("50009", valorCampoDependencia, linea, itemLectura);
						}
					} catch (TLCLOnParserItemCfgException e) {
						throw e;
					} catch (Exception e) {
						throw new TLCLOnParserItemCfgException("50009", valorCampoDependencia,linea, itemLectura);
					}
					break;
				default:
					// Other types need exact string equality with no trimming, so "A " does not
					// match "A".
					if (!( valor.equals(valorCampoDependencia)) ) {
						throw new TLCLOnParserItemCfgException("50009",valorCampoDependencia,linea,itemLectura);
					}
					break;
			}
		}
	}


	public void checkDependenciaIF(
		String valor,
		long linea,
		TLCLOnCfgItemsLectura itemLectura,
		Hashtable cacheDatos)
		throws TLCLOnParserItemCfgException, TLCLOnProcesoException{

		StringTokenizer st = null;
		String sOperando1_IF 	= "";
		String sOperando2_IF	= "";
		String sOperando1_THEN 	= "";
		String sOperando2_THEN 	= ""; 
		String sOperando1_ELSE 	= "";
		String sOperando2_ELSE	= "";
		
		boolean IGUAL_IF	= false;
		boolean MAYOR_IF	= false;
		boolean MENOR_IF	= false;
		boolean IGUAL_THEN	= false;
		boolean MAYOR_THEN	= false;
		boolean MENOR_THEN	= false; 
		boolean IGUAL_ELSE	= false;
		boolean MAYOR_ELSE 	= false;
		boolean MENOR_ELSE 	= false;
		
		boolean entramosPorTHEN	= false;
		boolean entramosPorELSE	= false;
		boolean encontrado      = false;
		
		int longitud	= 0;

		try {

			Properties param = itemLectura.getParametros();
			// The rule is space-separated tokens such as "IF?@tipo=1 THEN?=OBL ELSE?=OPC": if the
			// cached tipo is "1" the field must be non-empty, otherwise anything passes.
			String sDependenciaIF = param.getProperty("dependenciaIF");


			if (sDependenciaIF != null && (!sDependenciaIF.equals(""))){
				// The read value on the item is compared, not the valor argument, so any
				// reformatting done earlier on the item is seen here.
				String sValorCampoLeido = itemLectura.getValorLeido();
				String sNombreCampoLeido = itemLectura.getIdCampo();
				st = new StringTokenizer(sDependenciaIF," ");
				while (st.hasMoreTokens()){
					String sToken = st.nextToken();
					if ( sToken.startsWith("IF?")){
						// The operator is the first of '=', '>' or '<' found in that order after
						// position 0; the text between "IF?" and it is the left operand.
						if((longitud = sToken.indexOf("=")) > 0){
							IGUAL_IF = true;
						}else if ((longitud = sToken.indexOf(">")) > 0){
							MAYOR_IF = true;
						}else if ((longitud = sToken.indexOf("<")) > 0){
							MENOR_IF = true;
						}
						sOperando1_IF = sToken.substring(3,longitud);
						sOperando2_IF = sToken.substring(longitud+1);
						if (sOperando1_IF.startsWith("@")){
							// An "@name" operand comes from cacheDatos; when absent it falls back
							// to getValorInitParams, which is keyed on the current field's name,
							// not on the referenced one.
							sOperando1_IF = (String)cacheDatos.get(sOperando1_IF.substring(1));
							 if (sOperando1_IF == null){
									sOperando1_IF = getValorInitParams(sNombreCampoLeido);
							 }
						}
						if (sOperando2_IF.startsWith("@")){
							sOperando2_IF = (String)cacheDatos.get(sOperando2_IF.substring(1));
							 if (sOperando2_IF == null){
									sOperando2_IF = getValorInitParams(sNombreCampoLeido);
							 }
						}						
					}else if ( sToken.startsWith("THEN?")){
						if((longitud = sToken.indexOf("=")) > 0){
							IGUAL_THEN = true;
						}else if ((longitud = sToken.indexOf(">")) > 0){
							MAYOR_THEN = true;
						}else if ((longitud = sToken.indexOf("<")) > 0){
							MENOR_THEN = true;
						}
						// THEN and ELSE always test the field's read value; any text between the
						// prefix and the operator is ignored.
						sOperando1_THEN = sValorCampoLeido;
						sOperando2_THEN = sToken.substring(longitud+1);
						if (sOperando2_THEN.startsWith("@")){
							sOperando2_THEN = (String)cacheDatos.get(sOperando2_THEN.substring(1));
							if (sOperando2_THEN == null){
								sOperando2_THEN = getValorInitParams(sNombreCampoLeido);
							}
						}
					}else if ( sToken.startsWith("ELSE?")){
						if((longitud = sToken.indexOf("=")) > 0){
							IGUAL_ELSE = true;
						}else if ((longitud = sToken.indexOf(">")) > 0){
							MAYOR_ELSE = true;
						}else if ((longitud = sToken.indexOf("<")) > 0){
							MENOR_ELSE = true;
						}
						sOperando1_ELSE = sValorCampoLeido;
						sOperando2_ELSE = sToken.substring(longitud+1);
						if (sOperando2_ELSE.startsWith("@")){
							sOperando2_ELSE = (String)cacheDatos.get(sOperando2_ELSE.substring(1));
							if (sOperando2_ELSE == null){
								sOperando2_ELSE = getValorInitParams(sNombreCampoLeido);
							}
						}
					}else if ( sToken.startsWith("validarCuentaBenef")){							
						if (!sValorCampoLeido.equals("0013")){
							cacheDatos.put("BancoNoBBVA", "noBBVA");
						}
						String help = "";
						if (cacheDatos.get("BBENEF") != null){
							help = cacheDatos.get("BBENEF").toString();
						}
						cacheDatos.put("BBENEF", help + sValorCampoLeido + ";");	
																	
					}

				}

				if(IGUAL_IF == true){
					// A list such as "A**B**C" is split on '*' characters, and the condition holds
					// when the left operand equals any element; a list starting with "**" is
					// compared as plain text.
					if (sOperando2_IF.indexOf("**") > 0){
						StringTokenizer sToken = new StringTokenizer(sOperando2_IF,"**");
						while (sToken.hasMoreElements()) {
							String sElemento = (String)sToken.nextElement();
							if (sOperando1_IF.equals(sElemento)){
								entramosPorTHEN = true;
							}
						}
						if(!entramosPorTHEN){
							entramosPorELSE = true;
						}
					}else{
						
						if (sOperando1_IF.trim().equals(sOperando2_IF.trim())){
							entramosPorTHEN = true;
						}else{
							entramosPorELSE = true;
						}
					}						
				}else if(MAYOR_IF == true){
					// Numeric comparisons parse both operands as Double; unparsable text throws
					// and is reported as TLCLOnProcesoException 50011.
					Double num1 = new Double(sOperando1_IF.trim());
					Double num2 = new Double(sOperando2_IF.trim());
					if (num1.doubleValue() > num2.doubleValue()){
						entramosPorTHEN = true;
					}else{
						entramosPorELSE = true;
					}
				}else if(MENOR_IF == true){
					Double num1 = new Double(sOperando1_IF.trim());
					Double num2 = new Double(sOperando2_IF.trim());
					if (num1.doubleValue() < num2.doubleValue()){
						entramosPorTHEN = true;
					}else{
						entramosPorELSE = true;
					}
				}

				if( entramosPorTHEN ){
					if(IGUAL_THEN == true){
						// The branch value is split on '*': "OBL" passes for any non-empty read
						// value, "OPC" always passes, and other parts must equal the trimmed read
						// value.
						st = new StringTokenizer(sOperando2_THEN.trim(),"*");
						while(st.hasMoreTokens() && encontrado==false){
							String sDato = st.nextToken();

							if(sDato.startsWith("OBL")){
								if(sValorCampoLeido != null && !sValorCampoLeido.equals("") && sValorCampoLeido.length() > 0)
									encontrado = true;
							}else if(sDato.startsWith("OPC")){
								encontrado = true;
							}else if (sValorCampoLeido.trim().equals(sDato.trim())){
								encontrado = true;
							}
						}						
					}else if(MAYOR_THEN == true){
						Double num1 = new Double(sOperando1_THEN.trim());
						Double num2 = new Double(sOperando2_THEN.trim());
						if (num1.doubleValue() > num2.doubleValue()){
							encontrado = true;
						}						
					}else if(MENOR_THEN == true){
						Double num1 = new Double(sOperando1_THEN.trim());
						Double num2 = new Double(sOperando2_THEN.trim());
						if (num1.doubleValue() < num2.doubleValue()){
							encontrado = true;
						}						
					}
				}else if( entramosPorELSE ){
					if(IGUAL_ELSE == true){
						st = new StringTokenizer(sOperando2_ELSE.trim(),"*");
						while(st.hasMoreTokens() && encontrado==false){
							String sDato = st.nextToken();

							if(sDato.startsWith("OBL")){
								if(sValorCampoLeido != null && !sValorCampoLeido.equals("") && sValorCampoLeido.length() > 0)
									encontrado = true;
							}else if(sDato.startsWith("OPC")){
								encontrado = true;
							}else if (sValorCampoLeido.trim().equals(sDato.trim())){
								encontrado = true;
							}
						}						
					}else if(MAYOR_ELSE == true){
						Double num1 = new Double(sOperando1_ELSE.trim());
						Double num2 = new Double(sOperando2_ELSE.trim());
						if (num1.doubleValue() > num2.doubleValue()){
							encontrado = true;
						}						
					}else if(MENOR_ELSE == true){
						Double num1 = new Double(sOperando1_ELSE.trim());
						Double num2 = new Double(sOperando2_ELSE.trim());
						if (num1.doubleValue() < num2.doubleValue()){
							encontrado = true;
						}						
					}
				}
				// encontrado also stays false when there is no IF token or the chosen branch has
				// no token, so such rules always fail with 50011.
				if (!encontrado) {
					StringBuffer buf = new StringBuffer();
					buf.append("Expresi\u00f3n: ");
					buf.append("dependenciaIF");
					buf.append("; no se ha cumplido la validaci\u00f3n: ");
					buf.append(sDependenciaIF);
					buf.append(", siendo el valor leido: ");
					buf.append(sValorCampoLeido);
					buf.append(", del campo: ");
					buf.append(sNombreCampoLeido);
					TLCLOnParserItemCfgException parserItemCfgException = new TLCLOnParserItemCfgException("50011",buf.toString(),linea,itemLectura);
					throw parserItemCfgException;
				}			
			}
			
		}catch (TLCLOnParserItemCfgException parserItemCfgException){
			throw parserItemCfgException;		
		}catch (Exception e) {
			// Runtime failures such as parse errors or null operands become process errors rather
			// than field rule failures.
			throw new TLCLOnProcesoException(2,"50011",e.toString());
		}
	}


	public void checkDependenciaIFBasico(
		String valor,
		long linea,
		TLCLOnCfgItemsLectura itemLectura,
		Hashtable cacheDatos)
		throws TLCLOnParserItemCfgException, TLCLOnProcesoException {

		StringTokenizer st = null;
		String sOperando1_IF 	= "";
		String sOperando2_IF 	= "";
		String sOperando1_THEN 	= "";
		String sOperando2_THEN 	= "";
		
		boolean DISTINTO_IF	= false;
		boolean IGUAL_IF	= false;
		boolean DISTINTO_THEN	= false;
		boolean IGUAL_THEN	= false; 
		boolean encontrado = false;
		boolean entramosPorTHEN	= false;
				
		int longitud	= 0;


		try {

			Properties param = itemLectura.getParametros();
			// Simpler grammar with operators '=' and '!=' and no ELSE: when the IF condition is
			// false the field passes.
			String sDependenciaIF = param.getProperty("dependenciaIFBasico");

			if (sDependenciaIF != null && (!sDependenciaIF.equals(""))){
				String sValorCampoLeido = itemLectura.getValorLeido();
				String sNombreCampoLeido = itemLectura.getIdCampo();
				st = new StringTokenizer(sDependenciaIF," ");

				while (st.hasMoreTokens()){
					String sToken = st.nextToken();
					if(sToken.startsWith("IF?")){
						// "!=" is searched before "=" because indexOf("=") would also find the '='
						// inside "!=".
						if ((longitud = sToken.indexOf("!=")) > 0){
							DISTINTO_IF = true;
						}else if  ((longitud = sToken.indexOf("=")) > 0){
							IGUAL_IF = true;
						}
						sOperando1_IF = sToken.substring(3,longitud);
						if(DISTINTO_IF){
							sOperando2_IF = sToken.substring(longitud+2);
						}else if(IGUAL_IF){
							sOperando2_IF = sToken.substring(longitud+1);
						}
						// A left operand without "@" is replaced by the field's read value, so
						// "IF?x=5" tests the field itself; "@name" has no init-parameter fallback
						// and yields null when absent.
						if(sOperando1_IF.startsWith("@")){
							sOperando1_IF = (String)cacheDatos.get(sOperando1_IF.substring(1));
						}else{
							sOperando1_IF = sValorCampoLeido;
						}
						if(sOperando2_IF.startsWith("@")){
							sOperando2_IF = (String)cacheDatos.get(sOperando2_IF.substring(1));
						}
					}else if(sToken.startsWith("THEN?")){
						if ((longitud = sToken.indexOf("!=")) > 0){
							DISTINTO_THEN = true;
						}else if  ((longitud = sToken.indexOf("=")) > 0){
							IGUAL_THEN = true;
						}
						sOperando1_THEN = sToken.substring(5,longitud);
						if(IGUAL_THEN){
							sOperando2_THEN = sToken.substring(longitud+1);
						}else if(DISTINTO_THEN){
							sOperando2_THEN = sToken.substring(longitud+2);
						}						
						if(sOperando1_THEN.startsWith("@")){
							sOperando1_THEN = (String)cacheDatos.get(sOperando1_THEN.substring(1));
						}else{
							sOperando1_THEN = sValorCampoLeido;
						}
						if(sOperando2_THEN.startsWith("@")){
							sOperando2_THEN = (String)cacheDatos.get(sOperando2_THEN.substring(1));
						}
					}
				}
				if(IGUAL_IF == true){
					if (sOperando2_IF.indexOf("**") > 0){
						StringTokenizer sToken = new StringTokenizer(sOperando2_IF,"**");
						while (sToken.hasMoreElements()) {
							String sElemento = (String)sToken.nextElement();
							if (sOperando1_IF.equals(sElemento)){
								entramosPorTHEN = true;
							}
						}
						// For a "**" list, no match means the condition is false and the field
						// passes at once.
						if(!entramosPorTHEN){
							encontrado = true;
						}					
					}else{
						if(sOperando1_IF.equals(sOperando2_IF)){
							entramosPorTHEN = true;
						}else{
							encontrado = true;
						}
					}
					
				}else if(DISTINTO_IF == true){
					// For "!=", IF holds when the operands differ as strings, so "IF?@pais!=ES
					// THEN?=OBL" requires a value only when the cached pais is not "ES".
					if (!(sOperando1_IF.equals(sOperando2_IF))){
						entramosPorTHEN = true;
					}else{
						encontrado = true;
					}
				}

				if( entramosPorTHEN ){
					if(IGUAL_THEN == true){
						// Alternatives split on '*' as in checkDependenciaIF, but with only "OBL"
						// and literal equality; there is no "OPC" here.
						st = new StringTokenizer(sOperando2_THEN,"*");
						while(st.hasMoreTokens() && encontrado==false){
							String sDato = st.nextToken();
							if(sDato.startsWith("OBL")){
								if(sOperando1_THEN != null && !sOperando1_THEN.trim().equals("") && sOperando1_THEN.length() > 0)
									encontrado = true;
							}else if(sOperando1_THEN.trim().equals(sDato.trim())){
								encontrado = true;
							}
						}						
					}
					if(DISTINTO_THEN == true){
						// "!=" in THEN compares numerically, so "01" and "1" count as equal;
						// unparsable text becomes TLCLOnProcesoException 50011.
						Double num1 = new Double(sOperando1_THEN);
						Double num2 = new Double(sOperando2_THEN);
						if (num1.doubleValue() != num2.doubleValue()){
							encontrado = true;
						}						
					}
				}
				
				if (!encontrado) {
					StringBuffer buf = new StringBuffer();
					buf.append("Expresi\u00f3n: ");
					buf.append("dependenciaIFBasico");
					buf.append("; no se ha cumplido la validaci\u00f3n: ");
					buf.append(sDependenciaIF);
					buf.append(", siendo el valor leido: ");
					buf.append(sValorCampoLeido);
					buf.append(", del campo: ");
					buf.append(sNombreCampoLeido);
					TLCLOnParserItemCfgException parserItemCfgException = new TLCLOnParserItemCfgException("50011",buf.toString(),linea,itemLectura);
					throw parserItemCfgException;
				}			

			}
		}catch (TLCLOnParserItemCfgException parserItemCfgException){
			throw parserItemCfgException;		
		}catch (Exception e) {
			throw new TLCLOnProcesoException(2,"50011",e.toString());
		}
	}
	
	
	public void checkExpresiones(
		String valor,
		long linea,
		TLCLOnCfgItemsLectura itemLectura,
		Hashtable cacheDatos)
		throws TLCLOnParserItemCfgException, TLCLOnProcesoException
	{
		try {
			Properties param = itemLectura.getParametros();
			String redefinirtipodato = param.getProperty("redefinirtipodato");
			int tipoDato = itemLectura.getTipodato();
			// redefinirtipodato overrides the item's data type used by the factory to build each
			// expression.
			if(redefinirtipodato != null){
				tipoDato = Integer.parseInt(redefinirtipodato);
			}
			
			// Each name in LISTA_EXPRESIONES is looked up as a parameter, and only those present
			// are evaluated, in list order; the loop stops at the first failing one.
			for (int cont = 0; cont < TLCLOnExpresion.LISTA_EXPRESIONES.length; cont++){
				String valorComparar = param.getProperty(TLCLOnExpresion.LISTA_EXPRESIONES[cont]);
				boolean resultado = true;
				
				if (valorComparar != null){
					TLCLOnExpresion expresion = (TLCLOnExpresion) expresiones.get(valorComparar);
					if (expresion == null){
						Vector datosExpresion = new Vector();
						// The parameter text is split on ';' into the expression's data, with any
						// "@field" tokens resolved first.
						StringTokenizer parser = new StringTokenizer(valorComparar, ";");
			            while(parser.hasMoreTokens()) {
			            	String dato = parser.nextToken();
			            	// "@campo" se sustituye por el valor del campo en cacheDatos, si existe
			            	if(dato.startsWith("@")){
			            		String aux = (String)cacheDatos.get(dato.substring(1));
			            		if (aux != null) {
			            			dato = aux;
			            		}
			            	}
		            		datosExpresion.add(dato);
			            }
			            if(datosExpresion.size() == 0){
			            	throw new Exception("La expresion definida no tiene valor");
			            }
			            // The first token, after substitution, becomes both the key the expression
			            // is stored under and the value shown in the failure message.
			            valorComparar = (String)datosExpresion.get(0);
			            expresion = TLCLSvExpresionFactory.getExpresion(tipoDato, datosExpresion);

			            expresiones.put(valorComparar, expresion);
					}
						
					// A null expression from the factory leaves resultado true, so that parameter
					// is treated as passing.
					if (expresion != null){
						// The loop index is passed along so the expression knows which list entry
						// it is evaluating.
						resultado = expresion.checkExpresion(itemLectura, cont);
					} 
					
					if (!resultado){
						StringBuffer buf = new StringBuffer();
						buf.append("expresi\u00f3n: ");
						buf.append(TLCLOnExpresion.LISTA_EXPRESIONES[cont]);
						buf.append("; valor original para comparar: ");
						buf.append(valorComparar);
						throw new TLCLOnParserItemCfgException("50011",buf.toString(),linea,itemLectura);
					}
				}
			}
		} catch (TLCLOnParserItemCfgException e) {
			throw e;
		}catch (Exception e) {
			throw new TLCLOnProcesoException(2,"50011",e.toString());
		}
	}

	
	public void checkRegExp(
		String valor,
		long linea,
		TLCLOnCfgItemsLectura itemLectura,
		Hashtable cacheDatos)
		throws TLCLOnParserItemCfgException, TLCLOnProcesoException
	{
		try {
			TLCLSvRegExpPerl5 regexp;
			log.debug("Entro al metodo: checkRegExp");
			Properties param = itemLectura.getParametros();
			String expresionregular = param.getProperty("regexp");
			if (expresionregular == null) {
				throw new TLCLOnProcesoException(
					2,
					"00024",
					"Campo: " + itemLectura.getIdCampo());
			}

			regexp = (TLCLSvRegExpPerl5) regularExpresions.get(expresionregular);
			if (regexp == null) {
				regexp = new TLCLSvRegExpPerl5(expresionregular, TLCLSvRegExpPerl5.LINEA_UNICA);
				regularExpresions.put(expresionregular, regexp);
			}
			
			// Blank optional values skip matching; blank mandatory values still go to the pattern,
			// untrimmed, and fail unless it accepts them.
			if (!itemLectura.isObligatorio() && valor.trim().equals("")){
				return;
			}
			if (!regexp.matchs(valor)) {
				throw new TLCLOnParserItemCfgException("50008","",linea,itemLectura);
			}
		} catch (TLCLOnParserItemCfgException e) {
			throw e;
		} catch (Exception e) {
			throw new TLCLOnProcesoException(
				2,
				"00025",
				"Campo: "
				+ itemLectura.getIdCampo()
				+ " descripcion: "
				+ e.toString());
		}
	}


	public void checkInstanciaClase(
		long linea,
		TLCLOnCfgSecuenciaLectura secuencia,
		TLCLOnCfgItemsLectura itemLectura,
		Hashtable cacheDatos)
		throws TLCLOnParserItemCfgException, TLCLOnProcesoException {

		Properties param = itemLectura.getParametros();
		String nomClase = param.getProperty("instanciaClase");
		// The sequence gets the CTXT_CBTF table when initParams holds one, otherwise initParams
		// itself; with null initParams the context is left untouched.
		if (initParams != null) {
			Hashtable contexto = (Hashtable)initParams.get("CTXT_CBTF");
			if (contexto != null) {
				secuencia.setHContexto(contexto);
			}else{
				secuencia.setHContexto(initParams);
			}
		}
		// This local logger hides the field and is named after TLCLSvLectorFicheros; it is passed
		// to the class loader helper.
		TLCLSvLog log = TLCLSvLog.getLog(TLCLSvLectorFicheros.class);
		TLCLSvValidadorExterno claseValidador = null;
		try {
			if (nomClase != null) {
				claseValidador = (TLCLSvValidadorExterno)TLCLOnLangUtil.instanciaClase(nomClase, TLCLSvValidadorExterno.class, 2, log);
				
				// The external validator reports results by setting estados on the sequence's
				// items rather than by throwing.
				claseValidador.execute(cacheDatos, itemLectura, secuencia);

				String estado = "0";
				int tam = secuencia.getListaCfgItemsLectura().length;
				TLCLOnCfgItemsLectura item = null;
				
				// The first item in the whole sequence whose trimmed estado is not "0" decides the
				// failure, and the exception names that item rather than the current one.
				for (int i = 0; i < tam; i++) {
					item = secuencia.getListaCfgItemsLectura()[i];
					String newEstado = item.getEstado();
					if (!newEstado.trim().equals("0")){
						estado = newEstado;
						break;
					}
				}

				if (!estado.equals("0")) {
					StringBuffer buf = new StringBuffer();
					buf.append("Expresi\u00f3n: checkInstanciaClase; no se ha cumplido la validaci\u00f3n: instanciaClase ");
					buf.append(nomClase);
					throw new TLCLOnParserItemCfgException("50011",buf.toString(),linea,item);
				}
			}else{
				StringBuffer buf = new StringBuffer();
				buf.append("Error al instanciar clase, el parametro 'nombre' no existe.");
				throw new TLCLOnParserItemCfgException("50011",buf.toString(),linea,itemLectura);
			}
		} catch (TLCLOnParserItemCfgException e) {
			throw e;
		} catch (Exception e) {
			throw new TLCLOnProcesoException(2,"50011",e.toString());
		}
	}	

	

	private String getValorInitParams(String sNombreCampoLeido){
		
		String sValorCampo = "";
		
		// Only fechavencimiento has a fallback, the emisor's fechaproceso from initParams; every
		// other field gets the empty string.
		if(sNombreCampoLeido.equals("fechavencimiento")){
			Hashtable htDatosEmisor = (Hashtable)initParams.get("datosEmisor");
			sValorCampo = (String)htDatosEmisor.get("fechaproceso");
		}
		return sValorCampo;
	}

	
	/**
	 * Returns whether valor, read as yyyyMMdd by fixed positions, falls on a weekend or on a
	 * holiday returned by the holiday query.
	 */
	public boolean esFestivo(String valor) throws BbvaARQException{
			Calendar fechaProceso = new GregorianCalendar();
			Calendar fecha = new GregorianCalendar();
			boolean bEsfestivo = false;
				
				try{
					int ano = Integer.parseInt(valor.substring(0,4));
					int mess = Integer.parseInt(valor.substring(4,6));
					int diaa = Integer.parseInt(valor.substring(6,8));
					// Calendar months start at 0, hence mess - 1; "20240106" becomes 6 January
					// 2024.
					fechaProceso = new GregorianCalendar(ano,(mess - 1),diaa);
														
					TLCLSvConsultaObtenerFestivos tLCLSvConsultaObtenerFestivos = new TLCLSvConsultaObtenerFestivos();										
										
	   			 	int intDayOfWeek = fechaProceso.get(GregorianCalendar.DAY_OF_WEEK);
					switch(intDayOfWeek) {
					// Saturdays and Sundays count as holidays without querying anything.
					case GregorianCalendar.SATURDAY:
					case GregorianCalendar.SUNDAY:		   			 		
						bEsfestivo=true;
						break;
					default:
						String codbanco = (String)initParams.get("ID_FUNCIONALIDAD");
						// The code is the text after the first three characters of
						// ID_FUNCIONALIDAD, parsed as an int so leading zeros are dropped:
						// "ABC0182" gives "182".
						codbanco = codbanco.substring(3);
						int codb = Integer.parseInt(codbanco);							
						Vector vDatos = new Vector();
						vDatos.add(0,"1");
						vDatos.add(1,"1");
						vDatos.add(2,new Integer(codb).toString());
						vDatos.add(3,"1");
						Vector vFestivo = 
	   			 		tLCLSvConsultaObtenerFestivos.execute(vDatos);				
							
						if (vFestivo.size() > 0){
							for (int i=0;i<vFestivo.size();i++){
								TLCLNeInfObtenerFestivos tLCLNeInfObtenerFestivos =
								(TLCLNeInfObtenerFestivos)vFestivo.get(i);
								String festivoBD = tLCLNeInfObtenerFestivos.fecFestivo;
								// Each holiday date is expected as year-month-day separated by '-'
								// and is matched on year, month and day.
								StringTokenizer st = new StringTokenizer(festivoBD,"-");
								String anno = st.nextToken();
								String mes = st.nextToken();
								String dia = st.nextToken();				
								fecha = new GregorianCalendar(Integer.parseInt(anno),(Integer.parseInt(mes) - 1),Integer.parseInt(dia));
																
								if(!bEsfestivo && (
									   (fecha.get(Calendar.YEAR) ==fechaProceso.get(Calendar.YEAR)) &&
									   (fecha.get(Calendar.MONTH) ==fechaProceso.get(Calendar.MONTH)) &&
									   (fecha.get(Calendar.DATE) ==fechaProceso.get(Calendar.DATE)))){
									bEsfestivo=true;
									break;
								}
							}														
						}
						break; 					
					}
					return bEsfestivo;
				}catch (BbvaARQException exArq){
		    	   exArq.printStackTrace();
		    	   exArq.setOrigen(this);
		    	   return true;
				}catch(Exception ex){
					// Any other failure, such as a value shorter than eight characters or a
					// non-numeric code, is wrapped and rethrown.
					throw BbvaARQException.tipificarExcepcion(null, ex);
				}			
	}
	
	/**
	 * Must be called before checkCampoFecha, the dependency fallbacks and esFestivo, which read
	 * this table without null checks.
	 */
	public void setInitParams(Hashtable initParams) throws TLCLOnProcesoException {
		this.initParams = initParams;
	}	
}
