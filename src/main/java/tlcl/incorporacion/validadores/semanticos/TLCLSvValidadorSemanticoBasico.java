/*
 * Applies configurable semantic checks and transformations to fields and record sequences once
 * they have been read. checkCampo and checkSecuencia walk the semantic entries configured on an
 * item or a sequence. For each entry they call the method of this class whose name is the entry's
 * action, passing the shared cacheDatos table, the item or sequence, and the entry's Properties.
 * The actions use cacheDatos to pass values between fields, and they keep running counters and
 * sums in the instance's own tblDatosCache so these persist across calls. getRetornoCondicional,
 * getRetornoIF and borrarCampoCache are public helpers that evaluate or act on a single semantic
 * entry directly.
 */
package tlcl.incorporacion.validadores.semanticos;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSemantica;
import tlcl.incorporacion.comun.TLCLSvLectorFicheros;
import tlcl.incorporacion.comun.TLCLSvValidadorSemantico;
import tlcl.incorporacion.excepciones.TLCLOnParserException;
import tlcl.incorporacion.excepciones.TLCLOnParserItemCfgException;
import tlcl.incorporacion.excepciones.TLCLOnProcesoException;
import tlcl.incorporacion.util.lang.TLCLOnLangUtil;
import tlcl.logs.TLCLSvLog;
import tlcl.servicios.ordenes.incorporacion.validadores.TLCLSvValidadorExterno;
import tlcl.utilidades.TLCLGnFecha;
import tlcl.ve.comun.validaciones.TLCLValidarFechaVenezuela;

/**
 * VACIO, RESTA and hPosiblesValores are used here but not declared in this class; because the
 * class has no superclass of its own, they are inherited from the implemented interface.
 */
public class TLCLSvValidadorSemanticoBasico implements TLCLSvValidadorSemantico {

	/**
	 * Parameters handed over by setInitParams and read only by instanciaClase, which uses them to
	 * give the sequence its context; null until setInitParams is called.
	 */
	protected Hashtable pInitParams = null;

	/**
	 * Counters and running sums, keyed by counter name, that live as long as this validator
	 * instance. checkCampoIncremental, resetCampoIncremental and incContador store Long values,
	 * while incDouble and incDoubleSigno store Double values. Each method casts what it reads, so
	 * one name must not be shared between the two kinds.
	 */
	protected HashMap tblDatosCache = new HashMap();

	/**
	 * Keys that the counter, sum and condition actions look up in a semantic entry's Properties.
	 */
	protected static final String PARAM_NOMCONTADOR = "nomcontador";
	protected static final String PARAM_VALORCONTADOR = "valorcontador";
	protected static final String PARAM_CONDICION = "condicion";
	protected static final String PARAM_CAMPOCONDICION = "campocondicion";
	protected static final String PARAM_CACHE = "cache";
	protected static final String PARAM_CAMPOCACHE = "campocache";
	protected static final String PARAM_CAMPOIMPORTE = "campoimporte";
	/**
	 * Sign codes for getRetornoCondicional: getInicio maps the names "POSITIVO" and "NEGATIVO" to
	 * these codes, and the switch there multiplies the read value by 1 or -1 accordingly.
	 */
	protected static final int POSITIVO = 0;
	protected static final int NEGATIVO = 1;

	/**
	 * Key of the class name that instanciaClase instantiates.
	 */
	protected static final String PARAM_NOMCLASE = "clase";

	/**
	 * Uses the entry's Properties as a lookup table keyed by the read value: with {"1"="A"}, a
	 * read value "1" becomes "A". A value that is not a key fails the field. The body is the same
	 * as convertirCampo. When this runs through checkCampo the read value is never null, because
	 * checkCampo stops before any action once the value is null.
	 */
	protected void cambiarCardinalidadSecuencia(Hashtable cacheDatos,
			TLCLOnCfgItemsLectura itemLectura, TLCLOnCfgSecuenciaLectura secuencia,
			Properties paramsCfgSemantica) throws Exception {


		if (paramsCfgSemantica.containsKey(itemLectura.getValorLeido())) {
			itemLectura.setValorLeido(paramsCfgSemantica.getProperty(
					itemLectura.getValorLeido()));
		} else {
			throw new Exception(
					"El valor leido no se encuentra en la lista a convertir.");
		}
	}

	/**
	 * Overwrites the read value with the cacheDatos entry named by the campocache parameter. If
	 * the cache has no such entry the read value becomes null, and checkCampo then skips every
	 * later action for the item.
	 */
	protected void cambiarValorCampo(Hashtable cacheDatos,
			TLCLOnCfgItemsLectura itemLectura, TLCLOnCfgSecuenciaLectura secuencia,
			Properties paramsCfgSemantica) throws Exception {

		// Despite the variable name, this is the cache key to copy from. The parameter is
		// required, because Hashtable.get rejects a null key with a NullPointerException.
		String nomContador = paramsCfgSemantica.getProperty(PARAM_CAMPOCACHE);

		itemLectura.setValorLeido((String) cacheDatos.get(nomContador));

	}

	/**
	 * Runs each semantic action of an item in configuration order. Any failure, whether an action
	 * name with no matching method or an exception raised by the action, is reported as a
	 * TLCLOnParserItemCfgException with code 50012 that carries the line and the item.
	 */
	public void checkCampo(long linea, Hashtable cacheDatos,
			TLCLOnCfgItemsLectura itemLectura, TLCLOnCfgSecuenciaLectura secuencia)
			throws TLCLOnProcesoException, TLCLOnParserItemCfgException {

		TLCLOnCfgSemantica[] semantica = null;
		try {
			semantica = itemLectura.getSemantica();
			if (semantica == null) {
				return;
			}

			for (int cont = 0; cont < semantica.length; cont++) {

				TLCLOnCfgSemantica cfgSemantica = semantica[cont];

				// Checked before every action, not just the first, because an action such as
				// cambiarValorCampo can set the value to null; the remaining actions are then
				// skipped without error.
				if (itemLectura.getValorLeido() == null) {
					return;
				}

				// La accion configurada es el nombre del metodo de esta clase que se invoca por reflexion
				String nomMetodo = cfgSemantica.getAccion();
				// Item actions must take exactly (Hashtable, TLCLOnCfgItemsLectura,
				// TLCLOnCfgSecuenciaLectura, Properties), because the lookup matches parameter
				// types exactly.
				Class[] tipoParams = new Class[] {
						Hashtable.class,
						TLCLOnCfgItemsLectura.class,
						TLCLOnCfgSecuenciaLectura.class,
						Properties.class
				};
				// The entry's own Properties become the action's last argument, so each action
				// reads only the keys configured for that entry.
				Object[] params = new Object[] {cacheDatos,
						itemLectura, secuencia, cfgSemantica.getParams()};

				invocaMetodo(nomMetodo, tipoParams, params);

			}
		} catch (InvocationTargetException e) {
			// Reflection wraps any exception the action throws; the message reported is that of
			// the original exception, not of the wrapper.
			throw new TLCLOnParserItemCfgException("50012",
					e.getTargetException().toString(), linea, itemLectura);
		} catch (Exception e) {
			// Covers failures of the lookup itself, such as NoSuchMethodException for an action
			// name with no method of the required shape.
			throw new TLCLOnParserItemCfgException("50012", e.toString(), linea,
					itemLectura);
		}
	}

	/**
	 * Checks that a field carries a consecutive sequence number. The expected value starts at
	 * valorcontador (default 1) and is kept in tblDatosCache, and it advances by one whenever the
	 * read value matches it. Example: starting at 1, reads 1 and 2 pass and leave 3 expected; a
	 * read of 4 then fails and 3 stays expected.
	 */
	protected void checkCampoIncremental(Hashtable cacheDatos,
			TLCLOnCfgItemsLectura itemLectura, TLCLOnCfgSecuenciaLectura secuencia,
			Properties paramsCfgSemantica) throws Exception {


		String nomContador = paramsCfgSemantica.getProperty(PARAM_NOMCONTADOR);

		// Without an explicit name, the counter belongs to this sequence and field, and its name
		// is the sequence id concatenated with the field id.
		if (nomContador == null) {
			nomContador = secuencia.getId() + itemLectura.getIdCampo();
		}

		String valorContador = paramsCfgSemantica.getProperty(
				PARAM_VALORCONTADOR);

		// Null on the first call for this name; resetCampoIncremental can replace the stored value
		// between calls.
		Long contIncremental = (Long) tblDatosCache.get(nomContador);

		try {

			if (contIncremental == null) {
				if (valorContador != null) {
					contIncremental = new Long(valorContador);
				} else {
					contIncremental = new Long(1);
				}
			}

			// A non-numeric read value throws NumberFormatException here and is reported through
			// the catch below in the same way as a mismatch.
			long valor = Long.parseLong(itemLectura.getValorLeido());


			// On a mismatch the counter is not stored again, so the same value stays expected for
			// the next record.
			if (valor != contIncremental.longValue()) {
				throw new Exception("El contador incremental debe ser igual al valor Leido.");
			}

			contIncremental = new Long(contIncremental.longValue() + 1);


			// Stored only after a match, as the value expected next.
			tblDatosCache.put(nomContador, contIncremental);

		} catch (Exception e) {
			// The message includes the expected counter value, so the point where the numbering
			// breaks can be located.
			StringBuffer msg = new StringBuffer("Error en checkCampoIncremental. ");
			msg.append(e.getMessage());
			msg.append("Valor del contador Incremental: ");
			msg.append(contIncremental);
			throw new Exception(msg.toString());
		}


	}

	/**
	 * Runs only those semantic actions of a sequence whose configured event equals evento.
	 * Sequence actions take (Hashtable, TLCLOnCfgSecuenciaLectura, Properties), and both the
	 * three-argument instanciaClase and testcheckSecuencia match that shape. Failures become a
	 * TLCLOnParserException with code 50012 and the line number, without an item.
	 */
	public void checkSecuencia(long linea, Hashtable cacheDatos,
			TLCLOnCfgSecuenciaLectura secuencia, int evento)
			throws TLCLOnParserException, TLCLOnProcesoException {

		TLCLOnCfgSemantica[] semantica = null;
		try {
			semantica = secuencia.getSemantica();
			if (semantica == null) {
				return;
			}

			for (int cont = 0; cont < semantica.length; cont++) {

				TLCLOnCfgSemantica cfgSemantica = semantica[cont];
				// Entries configured for other events are skipped, so one sequence can carry
				// actions for several events.
				if (evento == cfgSemantica.getEvento()) {

					String nomMetodo = cfgSemantica.getAccion();
					Class[] tipoParams = new Class[] {
							Hashtable.class,
							TLCLOnCfgSecuenciaLectura.class,
							Properties.class
				    };
					Object[] params = new Object[] {cacheDatos, secuencia,
							cfgSemantica.getParams()};

					invocaMetodo(nomMetodo, tipoParams, params);
				}

			}
		} catch (InvocationTargetException e) {
			throw new TLCLOnParserException("50012",
					e.getTargetException().toString(),
					linea);
		} catch (Exception e) {
			throw new TLCLOnParserException("50012", e.toString(),
					linea);
		}
	}

	/**
	 * Replaces the read value using the entry's Properties as a conversion table; for example,
	 * {"S"="1","N"="0"} turns "S" into "1". A read value absent from the table fails the field.
	 */
	protected void convertirCampo(Hashtable cacheDatos,
			TLCLOnCfgItemsLectura itemLectura, TLCLOnCfgSecuenciaLectura secuencia,
			Properties paramsCfgSemantica) throws Exception {

		if (paramsCfgSemantica.containsKey(itemLectura.getValorLeido())) {
			itemLectura.setValorLeido(paramsCfgSemantica.getProperty(itemLectura.
					getValorLeido()));
		} else {
			throw new Exception(
					"El valor leido no se encuentra en la lista a convertir.");
		}

	}

	/**
	 * Validates the read date against today or against another cached date, under rules that
	 * depend on a cacheDatos value named by the validarpago parameter. Cache references in the
	 * parameters carry a one-character prefix that substring(1) drops. All failures, including
	 * NullPointerExceptions from missing parameters or cache entries, surface as a
	 * TLCLOnProcesoException of type 2 with code 50011.
	 */
	protected void dependenciaFechas(Hashtable cacheDatos,
			TLCLOnCfgItemsLectura itemLectura, TLCLOnCfgSecuenciaLectura secuencia,
			Properties paramsCfgSemantica) throws Exception {

		try {

			TLCLGnFecha utilFechas = new TLCLGnFecha();
			boolean isOk = false;

			String sOperador;
			String sFechaComparar;
			String sValidacion;

			String valorCampoLeido = itemLectura.getValorLeido();

			// sHoy is used only when fechacomparar is the literal hoy.
			String sHoy = utilFechas.fechaSistemaString();

			// Starts at -1 so that, when the reference date is not valid, no difference is
			// computed and the simple checks see -1; in that case only menorigual passes.
			double diff = -1;

			String sValidarPago = paramsCfgSemantica.getProperty("validarpago");
			// validarpago is required: its value, minus the first character, names the cache entry
			// read here, and that entry must exist because it is compared with equals below.
			String valorFormaPagoCache = (String) cacheDatos.get(sValidarPago.
					substring(1));

			String PAPvalidar = new String("");

			PAPvalidar = paramsCfgSemantica.getProperty("validarPAP");

			// Two modes. Unless validarPAP is set to PAPValid (in any case), the first block runs.
			// With that setting the second block runs instead, which can take the date from a
			// detail field and fall back to a detail value.
			if ((PAPvalidar == null) || (!PAPvalidar.equalsIgnoreCase("PAPValid"))) {

				// In this mode a cached value of 99, 00 or blank switches the check off entirely.
				if (!valorFormaPagoCache.equals("99") && !valorFormaPagoCache.equals(
						"00") && !valorFormaPagoCache.trim().equals("")) {
					// A read value that is not a valid date leaves isOk false, so the field fails
					// below.
					if (utilFechas.esFechaCorrecta(valorCampoLeido)) {

						sOperador = paramsCfgSemantica.getProperty("operador");
						sFechaComparar = paramsCfgSemantica.getProperty(
								"fechacomparar");

						String valorFechaCache = (String) cacheDatos.
								get(sFechaComparar.substring(1));

						sValidacion = paramsCfgSemantica.getProperty("validacion");

						// In simple validation the operator parameter decides, with diff being
						// diasDif(reference, read value): mayorigual needs diff >= 0, menorigual
						// needs diff <= 0, mayor needs diff > 0 and igual needs diff == 0. Any
						// other operator leaves the check failing.
						if (sValidacion.equalsIgnoreCase("simple")) {

							if (sFechaComparar.equalsIgnoreCase("hoy")) {
								diff = utilFechas.diasDif(sHoy, valorCampoLeido);
							} else {
								if (utilFechas.esFechaCorrecta(valorFechaCache)) {
									diff = utilFechas.diasDif(valorFechaCache, valorCampoLeido);
								}
							}
							if (sOperador.equalsIgnoreCase("mayorigual")) {
								if (diff >= 0) {
									isOk = true;
								}
							}
							if (sOperador.equalsIgnoreCase("menorigual")) {
								if (diff <= 0) {
									isOk = true;
								}
							} else if (sOperador.equalsIgnoreCase("mayor")) {
								if (diff > 0) {
									isOk = true;
								}
							} else if (sOperador.equalsIgnoreCase("igual")) {
								if (diff == 0) {
									isOk = true;
								}
							}
						} else {

							// Otherwise the cached value alone picks the rule: AB accepts diff >=
							// 0, CH accepts diff > 0 and CO accepts diff == 0. Other values, or an
							// invalid reference date, fail.
							if (utilFechas.esFechaCorrecta(valorFechaCache)) {
								diff = utilFechas.diasDif(valorFechaCache, valorCampoLeido);
								if (valorFormaPagoCache.equalsIgnoreCase("AB")) {
									if (diff >= 0) {
										isOk = true;
									}
								} else if (valorFormaPagoCache.equalsIgnoreCase("CH")) {
									if (diff > 0) {
										isOk = true;
									}
								} else if (valorFormaPagoCache.equalsIgnoreCase("CO")) {
									if (diff == 0) {
										isOk = true;
									}
								} else if (valorFormaPagoCache.equalsIgnoreCase("99")) {
									if (valorCampoLeido.equals("99999999")) {
										isOk = true;
									}

								}
							}

						}
					}
					if (!isOk) {
						throw new Exception("Validación de Fechas Incorrecta");
					}
				}
			} else {

				// Stays true unless fechaentregaypago is set and the read value is 99999999, in
				// which case the date comparison is skipped.
				boolean bvalidarfecha = true;


				String sValidarPagoDet = null;
				String sValidarFechas = paramsCfgSemantica.getProperty("fechaentregaypago");
				String sValidarFechasDet = paramsCfgSemantica.getProperty("validafechadet");
				String valorFormaPagoCacheDet = new String("");
				String valorFormaFechaCache = new String("");
				String valorFormaFechaCacheDet = new String("");
				String fechaFormateada = new String("");



				if (sValidarFechas != null) {
					valorFormaFechaCache = valorCampoLeido;

					if (valorFormaFechaCache.equals("99999999")) {
						bvalidarfecha = false;
					}
				}


				// With validafechadet set, a cached detail date that is valid and not 99999999
				// replaces the item's read value in place. Both the comparison below and any later
				// actions on this item then see the detail date.
				if ((sValidarFechasDet != null)) {
					valorFormaFechaCacheDet = (String) cacheDatos.get(
							sValidarFechasDet.substring(1));
					// formatoFecha(…, 2, 3) converts the value only for the esFechaCorrecta test;
					// the unconverted string is what gets stored and passed to diasDif.
					fechaFormateada = utilFechas.formatoFecha(valorFormaFechaCacheDet, 2, 3);

					if ((!valorFormaFechaCacheDet.equals("99999999")) &&
							(utilFechas.esFechaCorrecta(fechaFormateada))) {
						itemLectura.setValorLeido((String) cacheDatos.get(
								sValidarFechasDet.substring(1)));
						valorCampoLeido = itemLectura.getValorLeido();
					}
				}

				if (bvalidarfecha) {

					fechaFormateada = utilFechas.formatoFecha(valorCampoLeido, 2, 3);
					if (utilFechas.esFechaCorrecta(fechaFormateada)) {
						sOperador = paramsCfgSemantica.getProperty("operador");
						sFechaComparar = paramsCfgSemantica.getProperty("fechacomparar");

						String valorFechaCache = (String) cacheDatos.get(
								sFechaComparar.substring(1));

						sValidacion = paramsCfgSemantica.getProperty("validacion");

						// Simple validation follows the same operator rules as the first mode.
						if (sValidacion.equalsIgnoreCase("simple")) {

							if (sFechaComparar.equalsIgnoreCase("hoy")) {
								diff = utilFechas.diasDif(sHoy, valorCampoLeido);
							} else {

								fechaFormateada = utilFechas.formatoFecha(valorFechaCache, 2, 3);
								if (utilFechas.esFechaCorrecta(fechaFormateada)) {
									diff = utilFechas.diasDif(valorFechaCache, valorCampoLeido);
								}
							}
							if (sOperador.equalsIgnoreCase("mayorigual")) {
								if (diff >= 0) {
									isOk = true;
								}
							}
							if (sOperador.equalsIgnoreCase("menorigual")) {
								if (diff <= 0) {
									isOk = true;
								}
							} else if (sOperador.equalsIgnoreCase("mayor")) {
								if (diff > 0) {
									isOk = true;
								}
							} else if (sOperador.equalsIgnoreCase("igual")) {
								if (diff == 0) {
									isOk = true;
								}
							}
						} else {

							// A reference date of 99999999 accepts the field without any
							// comparison.
							if (!valorFechaCache.equals("99999999")) {

								fechaFormateada = utilFechas.formatoFecha(valorFechaCache, 2, 3);
								if (utilFechas.esFechaCorrecta(fechaFormateada)) {
									diff = utilFechas.diasDif(valorFechaCache, valorCampoLeido);
									// The cached value is tried first with the AB, CH and CO
									// rules, and also with 99 paired with a read value of
									// 99999999. If none of these passes, validarpagodet names a
									// detail value that is checked with the same three rules, and
									// a detail value of 99 fails. When validarpagodet is not
									// configured, the field is accepted.
									if (valorFormaPagoCache.equalsIgnoreCase("AB") && diff >= 0) {
										isOk = true;
									} else if (valorFormaPagoCache.equalsIgnoreCase("CH") && diff > 0) {
										isOk = true;
									} else if (valorFormaPagoCache.equalsIgnoreCase("CO") && diff == 0) {
										isOk = true;
									} else if (valorFormaPagoCache.equalsIgnoreCase("99")
											&& valorCampoLeido.equals("99999999")) {
										isOk = true;
									} else {
										// Se valida con la forma de pago del detalle, si esta configurada
										sValidarPagoDet = paramsCfgSemantica.getProperty("validarpagodet");
										if (sValidarPagoDet != null) {
											valorFormaPagoCacheDet = (String) cacheDatos.get(
													sValidarPagoDet.substring(1));
											if (!valorFormaPagoCacheDet.equals("99")) {
												if (valorFormaPagoCacheDet.equalsIgnoreCase("AB") && diff >= 0) {
													isOk = true;
												} else if (valorFormaPagoCacheDet.equalsIgnoreCase("CH") && diff > 0) {
													isOk = true;
												} else if (valorFormaPagoCacheDet.equalsIgnoreCase("CO") && diff == 0) {
													isOk = true;
												}
											}
										} else {
											isOk = true;
										}
									}
								}

							} else {
								isOk = true;
							}
						}

					}
					// Reached only when the date validation was not skipped; an invalid read date
					// also ends here with isOk false.
					if (!isOk) {
						throw new Exception("Validación de Fechas Incorrecta");
					}

				}
			}
		} catch (TLCLOnParserItemCfgException e) {
			// Item-level exceptions pass through unchanged; every other exception becomes a
			// process exception.
			throw e;
		} catch (Exception e) {
			throw new TLCLOnProcesoException(
					2, "50011",
					e.toString());
		}
	}

	protected void dependenciaIF(Hashtable cacheDatos,
			TLCLOnCfgItemsLectura itemLectura, TLCLOnCfgSecuenciaLectura secuencia,
			Properties paramsCfgSemantica) throws Exception {

		java.util.StringTokenizer st = null;
		String sEstructuraIF = "";
		String sEstructuraTHEN = "";
		String sEstructuraELSE = "";

		String sOperando1_IF = "";
		String sOperando2_IF = "";
		String sOperando1_THEN = "";
		String sOperando2_THEN = "";
		String sOperando1_ELSE = "";
		String sOperando2_ELSE = "";

		String sValorCampoLeido = "";
		String sNombreCampoLeido = "";

		boolean IGUAL_IF = false;
		boolean MAYOR_IF = false;
		boolean MENOR_IF = false;
		boolean IGUAL_THEN = false;
		boolean MAYOR_THEN = false;
		boolean MENOR_THEN = false;
		boolean IGUAL_ELSE = false;
		boolean MAYOR_ELSE = false;
		boolean MENOR_ELSE = false;
		boolean entramosPorTHEN = false;
		boolean entramosPorELSE = false;
		boolean encontrado = false;
		int longitud = 0;
		String buffer = null;

		TLCLGnFecha utilfecha = new TLCLGnFecha();

		String sHoy = utilfecha.fechaSistemaString();
		String sElemento = "";

		Double num1;
		Double num2;

		try {

			sEstructuraIF = paramsCfgSemantica.getProperty("IF");
			sEstructuraTHEN = paramsCfgSemantica.getProperty("THEN");
			sEstructuraELSE = paramsCfgSemantica.getProperty("ELSE");
			sValorCampoLeido = itemLectura.getValorLeido();
			sNombreCampoLeido = itemLectura.getIdCampo();

			// The operators are tried in this order, so an IF containing both '=' and '>' is
			// treated as an equality split at the '='. If none is found, longitud ends as -1 and
			// the substring below throws.
			if ((longitud = sEstructuraIF.indexOf("=")) > 0) {
				IGUAL_IF = true;
			} else if ((longitud = sEstructuraIF.indexOf(">")) > 0) {
				MAYOR_IF = true;
			} else if ((longitud = sEstructuraIF.indexOf("<")) > 0) {
				MENOR_IF = true;
			}

			sOperando1_IF = sEstructuraIF.substring(0, longitud) != null ?
					sEstructuraIF.substring(0, longitud).trim() : "";

			// A left operand equal to the literal hoy is replaced by the TLCLValidarFechaVenezuela
			// date with the characters at positions 4 and 7 removed. This runs before the @
			// lookup, so @hoy is a cache reference, not today.
			if (sOperando1_IF.equals("hoy")) {
				TLCLValidarFechaVenezuela validarFechaVenezuela = new TLCLValidarFechaVenezuela();
				String fechaVenezuela = validarFechaVenezuela.getFechaVenezuela();

				sOperando1_IF = new StringBuffer(fechaVenezuela.substring(0, 4)).append(
						fechaVenezuela.substring(5, 7)).append(fechaVenezuela.substring(8, 10)).
						toString();
			}

			sOperando2_IF = sEstructuraIF.substring(longitud + 1) != null ?
					sEstructuraIF.substring(longitud + 1).trim() : "";

			// A leading @ names a cacheDatos entry. A missing entry yields null, and the
			// comparison later fails with a NullPointerException that is reported as a process
			// exception.
			if (sOperando1_IF.startsWith("@")) {
				sOperando1_IF = (String) cacheDatos.get(sOperando1_IF.substring(1));
			}
			if (sOperando2_IF.startsWith("@")) {
				sOperando2_IF = (String) cacheDatos.get(sOperando2_IF.substring(1));
			} else {
				// A right operand equal to VACIO (in any case) is compared as the empty string.
				if (sOperando2_IF.equalsIgnoreCase(VACIO)) {
					sOperando2_IF = "";
				}
			}

			if ((longitud = sEstructuraTHEN.indexOf("=")) > 0) {
				IGUAL_THEN = true;
			} else if ((longitud = sEstructuraTHEN.indexOf(">")) > 0) {
				MAYOR_THEN = true;
			} else if ((longitud = sEstructuraTHEN.indexOf("<")) > 0) {
				MENOR_THEN = true;
			}

			// THEN and ELSE always test the read value: their left text is ignored, and only the
			// untrimmed text after the operator is used.
			sOperando1_THEN = sValorCampoLeido;
			sOperando2_THEN = sEstructuraTHEN.substring(longitud + 1);
			if (sOperando2_THEN.startsWith("@")) {
				sOperando2_THEN = (String) cacheDatos.get(sOperando2_THEN.substring(1));
			} else if (sOperando2_THEN.equalsIgnoreCase(RESTA)) {
				sOperando2_THEN = new StringBuffer("-").append(sOperando1_THEN).toString();
			}

			if ((longitud = sEstructuraELSE.indexOf("=")) > 0) {
				IGUAL_ELSE = true;
			} else if ((longitud = sEstructuraELSE.indexOf(">")) > 0) {
				MAYOR_ELSE = true;
			} else if ((longitud = sEstructuraELSE.indexOf("<")) > 0) {
				MENOR_ELSE = true;
			}
			sOperando1_ELSE = sValorCampoLeido;
			sOperando2_ELSE = sEstructuraELSE.substring(longitud + 1);
			if (sOperando2_ELSE.startsWith("@")) {
				sOperando2_ELSE = (String) cacheDatos.get(sOperando2_ELSE.substring(1));
			} else if (sOperando2_ELSE.equalsIgnoreCase(RESTA)) {
				sOperando2_ELSE = new StringBuffer("-").append(sOperando1_ELSE).toString();
			}

			// Decides which branch applies. For '=', a right side containing ** after position 0
			// is a list of alternatives; StringTokenizer treats each '*' as a separator, so A**B
			// yields A and B. '>' and '<' compare both sides as doubles.
			comparacion:
			{
				if (IGUAL_IF) {
					// Lista de valores posibles separados por "**"
					if (sOperando2_IF.indexOf("**") > 0) {
						StringTokenizer sToken = new StringTokenizer(sOperando2_IF, "**");
						while (sToken.hasMoreElements()) {
							sElemento = (String) sToken.nextElement();
							if (sOperando1_IF.equals(sElemento)) {
								entramosPorTHEN = true;
							}
						}
						if (!entramosPorTHEN) {
							entramosPorELSE = true;
						}
						break comparacion;
					}
					if (sOperando1_IF.equals(sOperando2_IF)) {
						entramosPorTHEN = true;
					} else {
						entramosPorELSE = true;
					}
				} else if (MAYOR_IF) {
					num1 = new Double(sOperando1_IF);
					num2 = new Double(sOperando2_IF);
					if (num1.doubleValue() > num2.doubleValue()) {
						entramosPorTHEN = true;
					} else {
						entramosPorELSE = true;
					}

				} else if (MENOR_IF) {
					num1 = new Double(sOperando1_IF);
					num2 = new Double(sOperando2_IF);
					if (num1.doubleValue() < num2.doubleValue()) {
						entramosPorTHEN = true;
					} else {
						entramosPorELSE = true;
					}
				}

			}

			if (entramosPorTHEN) {

				// Equality rules are a '*'-separated list, accepted as soon as one token matches.
				// OBL requires a non-blank read value, hoy requires it to equal the system date
				// string, OPC accepts anything, and any other token must equal the trimmed read
				// value.
				if (IGUAL_THEN) {
					st = new StringTokenizer(sOperando2_THEN, "*");
					while (st.hasMoreTokens() && !encontrado) {
						String sDato = st.nextToken();
						if (sDato.startsWith("OBL") && sValorCampoLeido != null
								&& !sValorCampoLeido.trim().equals("") && sValorCampoLeido.length() > 0) {
							encontrado = true;
						}
						if (sDato.startsWith("hoy")) {
							if (sValorCampoLeido.equals(sHoy)) {
								encontrado = true;
							}
						} else if (sDato.startsWith("OPC")) {
							encontrado = true;
						} else {
							if (sValorCampoLeido.trim().equals(sDato.trim())) {
								encontrado = true;
							}
						}
					}
				} else if (MAYOR_THEN) {
					num1 = new Double(sOperando1_THEN.trim());
					num2 = new Double(sOperando2_THEN.trim());
					if (num1.doubleValue() > num2.doubleValue()) {
						encontrado = true;
					}
				} else if (MENOR_THEN) {
					num1 = new Double(sOperando1_THEN.trim());
					num2 = new Double(sOperando2_THEN.trim());
					if (num1.doubleValue() < num2.doubleValue()) {
						encontrado = true;
					}
				}
			} else if (entramosPorELSE) {
				// The ELSE list works like THEN, except that OBL rejects only the empty string,
				// not blanks, and hoy has no special meaning.
				if (IGUAL_ELSE) {
					st = new StringTokenizer(sOperando2_ELSE.trim(), "*");
					while (st.hasMoreTokens() && !encontrado) {
						String sDato = st.nextToken();
						if (sDato.startsWith("OBL")) {
							if (sValorCampoLeido != null && !sValorCampoLeido.equals("") &&
									sValorCampoLeido.length() > 0) {
								encontrado = true;
							}
						} else if (sDato.startsWith("OPC")) {
							encontrado = true;
						} else {
							if (sValorCampoLeido.trim().equals(sDato.trim())) {
								encontrado = true;
							}
						}
					}
				} else if (MAYOR_ELSE) {
					num1 = new Double(sOperando1_ELSE.trim());
					num2 = new Double(sOperando2_ELSE.trim());
					if (num1.doubleValue() > num2.doubleValue()) {
						encontrado = true;
					}
				} else if (MENOR_ELSE) {
					num1 = new Double(sOperando1_ELSE.trim());
					num2 = new Double(sOperando2_ELSE.trim());
					if (num1.doubleValue() < num2.doubleValue()) {
						encontrado = true;
					}
				}
			}

			// This exception is thrown inside the try, so the catch below turns it into a
			// TLCLOnProcesoException whose text is the toString of this exception.
			if (!encontrado) {
				StringBuffer buf = new StringBuffer();
				buf.append("Expresión: ");
				buf.append("dependenciaIF");
				buf.append("; no se ha cumplido la validación: ");
				buf.append(sEstructuraIF);
				buf.append(sEstructuraTHEN);
				buf.append(sEstructuraELSE);
				buf.append(", siendo el valor leido: ");
				buf.append(sValorCampoLeido);
				buf.append(", del campo: ");
				buf.append(sNombreCampoLeido);
				throw new TLCLOnParserItemCfgException("50011", buf.toString(), 0, itemLectura);
			}

			// When validarCuentaBenef is set to that same word, a passing value is also recorded
			// in cacheDatos. A marker entry is added when the value differs from 0013, and the
			// value is appended to the BBENEF list; for example, BBENEF "A;" with a read value B
			// becomes "A;B;".
			String validarCuentaBenef = new String("");
			validarCuentaBenef = paramsCfgSemantica.getProperty("validarCuentaBenef");

			if (validarCuentaBenef != null) {

				if (validarCuentaBenef.equalsIgnoreCase("validarCuentaBenef")) {
					if (!sValorCampoLeido.equals("0013")) {
						cacheDatos.put("BancoNoBBVA", "noBBVA");
					}

					buffer = "";
					if (cacheDatos.get("BBENEF") != null) {
						buffer = cacheDatos.get("BBENEF").toString();
					}

					cacheDatos.put("BBENEF", new StringBuffer(buffer).append(sValorCampoLeido)
							.append(";").toString());

				}
			}
		} catch (Exception e) {
			throw new TLCLOnProcesoException(
					2, "50011",
					e.toString());
		}

	}

	protected void dependenciaIFBasico(Hashtable cacheDatos,
			TLCLOnCfgItemsLectura itemLectura, TLCLOnCfgSecuenciaLectura secuencia,
			Properties paramsCfgSemantica) throws Exception {

		java.util.StringTokenizer st = null;
		String sEstructuraIF = "";
		String sEstructuraTHEN = "";

		String sOperando1_IF = "";
		String sOperando2_IF = "";
		String sOperando1_THEN = "";
		String sOperando2_THEN = "";

		String sValorCampoLeido = "";
		String sNombreCampoLeido = "";

		boolean DISTINTO_IF = false;
		boolean IGUAL_IF = false;
		boolean DISTINTO_THEN = false;
		boolean IGUAL_THEN = false;
		boolean encontrado = false;
		boolean entramosPorTHEN = false;
		int longitud = 0;

		Double num1 = null;
		Double num2 = null;

		try {

			sEstructuraIF = paramsCfgSemantica.getProperty("IF");
			sEstructuraTHEN = paramsCfgSemantica.getProperty("THEN");
			sValorCampoLeido = itemLectura.getValorLeido();
			sNombreCampoLeido = itemLectura.getIdCampo();

			// '!=' is searched first because otherwise its '=' would be found, leaving '!' in the
			// left operand.
			if ((longitud = sEstructuraIF.indexOf("!=")) > 0) {
				DISTINTO_IF = true;
			} else if ((longitud = sEstructuraIF.indexOf("=")) > 0) {
				IGUAL_IF = true;
			}

			sOperando1_IF = sEstructuraIF.substring(0, longitud) != null ?
					sEstructuraIF.substring(0, longitud).trim() : "";
			if (DISTINTO_IF) {
				// For '!=' the right operand starts two characters after the match; for '=' it
				// starts one character after.
				sOperando2_IF = sEstructuraIF.substring(longitud + 2) != null ?
						sEstructuraIF.substring(longitud + 2).trim() : "";
			} else if (IGUAL_IF) {
				sOperando2_IF = sEstructuraIF.substring(longitud + 1) != null ?
						sEstructuraIF.substring(longitud + 1).trim() : "";
			}

			if (sOperando1_IF.startsWith("@")) {
				sOperando1_IF = (String) cacheDatos.get(sOperando1_IF.substring(1));
			} else {
				sOperando1_IF = sValorCampoLeido;
			}
			if (sOperando2_IF.startsWith("@")) {
				sOperando2_IF = (String) cacheDatos.get(sOperando2_IF.substring(1));
			}

			if ((longitud = sEstructuraTHEN.indexOf("!=")) > 0) {
				DISTINTO_THEN = true;
			} else if ((longitud = sEstructuraTHEN.indexOf("=")) > 0) {
				IGUAL_THEN = true;
			}

			// THEN must contain an operator after position 0; with none, longitud is -1 and
			// substring(0, -1) throws.
			sOperando1_THEN = sEstructuraTHEN.substring(0, longitud);

			if (DISTINTO_THEN) {
				sOperando2_THEN = sEstructuraTHEN.substring(longitud + 2);
			} else if (IGUAL_THEN) {
				sOperando2_THEN = sEstructuraTHEN.substring(longitud + 1);
			}
			if (sOperando1_THEN.startsWith("@")) {
				sOperando1_THEN = (String) cacheDatos.get(sOperando1_THEN.substring(1));
			} else {
				sOperando1_THEN = sValorCampoLeido;
			}

			// THEN's right side is not trimmed here; the equality branch trims each token, and
			// Double parsing ignores surrounding spaces.
			if (sOperando2_THEN.startsWith("@")) {
				sOperando2_THEN = (String) cacheDatos.get(sOperando2_THEN.substring(1));
			}

			comparacion:
			{
				if (IGUAL_IF) {
					if (sOperando2_IF.indexOf("**") > 0) {
						StringTokenizer sToken = new StringTokenizer(sOperando2_IF, "**");
						while (sToken.hasMoreElements()) {
							String sElemento = (String) sToken.nextElement();

							if (sOperando1_IF.equals(sElemento)) {
								entramosPorTHEN = true;
							}
						}
						if (!entramosPorTHEN) {
							encontrado = true;
						}
						break comparacion;
					}

					if (sOperando1_IF.equals(sOperando2_IF)) {
						entramosPorTHEN = true;
					} else {
						encontrado = true;
					}
				} else if (DISTINTO_IF) {
					if (!sOperando1_IF.equals(sOperando2_IF)) {
						entramosPorTHEN = true;
					} else {
						encontrado = true;
					}
				}
			}

			if (entramosPorTHEN) {
				if (IGUAL_THEN) {
					st = new StringTokenizer(sOperando2_THEN, "*");
					while (st.hasMoreTokens() && !encontrado) {
						String sDato = st.nextToken();
						if (sDato.startsWith("OBL")) {
							if (sOperando1_THEN != null && !sOperando1_THEN.trim().equals("") &&
									sOperando1_THEN.length() > 0) {
								encontrado = true;
							}
						} else {
							if (sOperando1_THEN.trim().equals(sDato.trim())) {
								encontrado = true;
							}
						}
					}
				}
				// '!=' in THEN is numeric: both sides must parse as doubles, so 1.0 and 1 count as
				// equal and fail the rule.
				if (DISTINTO_THEN) {
					num1 = new Double(sOperando1_THEN);
					num2 = new Double(sOperando2_THEN);
					if (num1.doubleValue() != num2.doubleValue()) {
						encontrado = true;
					}
				}
			}

			if (!encontrado) {
				StringBuffer buf = new StringBuffer();
				buf.append("Expresión: ");
				buf.append("dependenciaIFBasico");
				buf.append("; no se ha cumplido la validación: ");
				buf.append(sEstructuraIF);
				buf.append(sEstructuraTHEN);
				buf.append(", siendo el valor leido: ");
				buf.append(sValorCampoLeido);
				buf.append(", del campo: ");
				buf.append(sNombreCampoLeido);
				throw new TLCLOnParserItemCfgException("50011", buf.toString(), 0, itemLectura);
			}

		} catch (Exception e) {
			throw new TLCLOnProcesoException(
					2, "50011",
					e.toString());
		}

	}

	/**
	 * Fills the shared hPosiblesValores table with the names that getRetornoCondicional accepts
	 * for THEN and ELSE; calling it again overwrites the same two keys.
	 */
	public void getInicio() {

		hPosiblesValores.put("POSITIVO", new Integer(POSITIVO));
		hPosiblesValores.put("NEGATIVO", new Integer(NEGATIVO));

	}

	public double getRetornoCondicional(TLCLOnCfgItemsLectura itemLectura,
			Hashtable cacheDatos, TLCLOnCfgSemantica semanticavalidar)
			throws Exception {

		String sEstructuraIF = "";
		String svalorTHEN = "";
		String svalorELSE = "";

		String sOperando1_IF = "";
		String sOperando2_IF = "";

		String sValorCampoLeido = "";

		double resultado = 0;

		boolean IGUAL_IF = false;
		boolean MAYOR_IF = false;
		boolean MENOR_IF = false;
		boolean entramosPorTHEN = false;
		boolean entramosPorELSE = false;

		int longitud = 0;

		try {

			// Loads the sign names before they are looked up below.
			this.getInicio();

			sEstructuraIF = semanticavalidar.getParams().getProperty("IF");

			svalorTHEN = semanticavalidar.getParams().getProperty("THEN");

			svalorELSE = semanticavalidar.getParams().getProperty("ELSE");

			sValorCampoLeido = itemLectura.getValorLeido();

			if ((longitud = sEstructuraIF.indexOf("=")) > 0) {
				IGUAL_IF = true;
			} else if ((longitud = sEstructuraIF.indexOf(">")) > 0) {
				MAYOR_IF = true;
			} else if ((longitud = sEstructuraIF.indexOf("<")) > 0) {
				MENOR_IF = true;
			}

			sOperando1_IF = sEstructuraIF.substring(0, longitud) != null ?
					sEstructuraIF.substring(0, longitud).trim() : "";
			sOperando2_IF = sEstructuraIF.substring(longitud + 1) != null ?
					sEstructuraIF.substring(longitud + 1).trim() : "";

			if (sOperando1_IF.startsWith("@")) {
				sOperando1_IF = ((String) cacheDatos.get(sOperando1_IF.substring(1))).trim();
			}

			if (sOperando2_IF.startsWith("@")) {
				sOperando2_IF = ((String) cacheDatos.get(sOperando2_IF.substring(1))).trim();
			} else if (sOperando2_IF.equalsIgnoreCase(VACIO)) {
				sOperando2_IF = "";
			}

			comparacion:
			{
				if (IGUAL_IF) {
					if (sOperando1_IF.equals(sOperando2_IF)) {
						entramosPorTHEN = true;
					} else {
						entramosPorELSE = true;
					}
				} else if (MAYOR_IF) {
					Double num1 = new Double(sOperando1_IF);
					Double num2 = new Double(sOperando2_IF);

					if (num1.doubleValue() > num2.doubleValue()) {
						entramosPorTHEN = true;
					} else {
						entramosPorELSE = true;
					}

				} else if (MENOR_IF) {
					Double num1 = new Double(sOperando1_IF);
					Double num2 = new Double(sOperando2_IF);

					if (num1.doubleValue() < num2.doubleValue()) {
						entramosPorTHEN = true;
					} else {
						entramosPorELSE = true;
					}

				}

			}
			int valor = -1;

			if (entramosPorTHEN) {

				valor = ((Integer) hPosiblesValores.get(svalorTHEN)).intValue();

			} else if (entramosPorELSE) {
				valor = ((Integer) hPosiblesValores.get(svalorELSE)).intValue();
			}
			switch (valor) {
			case POSITIVO: {

				resultado = 1 * (new Double(sValorCampoLeido).doubleValue());
				break;
			}

			case NEGATIVO: {
				resultado = -1 * (new Double(sValorCampoLeido).doubleValue());
				break;
			}

			// Reached when the mapped code is neither POSITIVO nor NEGATIVO.
			default:
				StringBuffer buf = new StringBuffer("No está definido la operación ");
				if (entramosPorTHEN) {
					buf.append(svalorTHEN);
				} else if (entramosPorELSE) {
					buf.append(svalorELSE);
				}

				throw new TLCLOnParserItemCfgException(
						"50011", buf.toString(), 0,
						itemLectura);

			}
		} catch (Exception e) {

			throw new TLCLOnProcesoException(
					2,
					"50011", e.toString());
		}

		return resultado;
	}

	/**
	 * Evaluates an equality IF from the semantic entry and returns 0 when both sides match, -1
	 * otherwise. A missing cache entry on the left counts as the empty string, but a missing entry
	 * on the right throws. An IF without '=' after position 0 throws on substring. Both failures
	 * reach the caller as a TLCLOnProcesoException.
	 */
	public int getRetornoIF(Hashtable cacheDatos,
			TLCLOnCfgSemantica semanticavalidar) throws Exception {

		String sEstructuraIF = "";

		String sOperando1_IF = "";
		String sOperando2_IF = "";

		int resultado = 0;

		boolean IGUAL_IF = false;

		int longitud = 0;

		try {

			sEstructuraIF = semanticavalidar.getParams().getProperty("IF");

			if ((longitud = sEstructuraIF.indexOf("=")) > 0) {
				IGUAL_IF = true;
			}

			sOperando1_IF = sEstructuraIF.substring(0, longitud) != null ?
					sEstructuraIF.substring(0, longitud).trim() : "";
			sOperando2_IF = sEstructuraIF.substring(longitud + 1) != null ?
					sEstructuraIF.substring(longitud + 1).trim() : "";

			if (sOperando1_IF.startsWith("@")) {
				sOperando1_IF = ((String) cacheDatos.get(sOperando1_IF.substring(1)));
				if (sOperando1_IF == null) {
					sOperando1_IF = "";
				} else {
					sOperando1_IF = sOperando1_IF.trim();
				}

			}

			if (sOperando2_IF.startsWith("@")) {
				sOperando2_IF = ((String) cacheDatos.get(sOperando2_IF.substring(1))).trim();
			} else if (sOperando2_IF.equalsIgnoreCase(VACIO)) {
				sOperando2_IF = "";
			}

			comparacion:
			{
				if (IGUAL_IF) {
					if (sOperando1_IF.equals(sOperando2_IF)) {
						resultado = 0;
					} else {
						resultado = -1;
					}
				}

			}

		} catch (Exception e) {

			throw new TLCLOnProcesoException(
					2,
					"50011", e.toString());
		}

		return resultado;
	}

	/**
	 * Removes the cacheDatos entry named by the campo parameter and does nothing if it is absent.
	 * Without the parameter, Hashtable rejects the null key, and the NullPointerException is
	 * reported as a TLCLOnProcesoException.
	 */
	public void borrarCampoCache(Hashtable cacheDatos,
			TLCLOnCfgSemantica semanticavalidar) throws Exception {
		String sNombreCampo = "";

		try {

			sNombreCampo = semanticavalidar.getParams().getProperty("campo");

			if (cacheDatos.containsKey(sNombreCampo)) {
				cacheDatos.remove(sNombreCampo);
			}

		} catch (Exception e) {
			throw new TLCLOnProcesoException(
					2,
					"50011", e.toString());
		}
	}

	/**
	 * Counts records, optionally only those whose read value equals the condicion parameter. The
	 * count starts from valorcontador (default 0) and is kept in tblDatosCache. Example: with
	 * condicion A and reads A, B, A, the stored count goes 1, 1, 2.
	 */
	protected void incContador(Hashtable cacheDatos,
			TLCLOnCfgItemsLectura itemLectura, TLCLOnCfgSecuenciaLectura secuencia,
			Properties paramsCfgSemantica) throws Exception {

		String nomContador = paramsCfgSemantica.getProperty(PARAM_NOMCONTADOR);

		if (nomContador == null) {
			nomContador = secuencia.getId() + itemLectura.getIdCampo();
		}

		String valorContador = paramsCfgSemantica.getProperty(
				PARAM_VALORCONTADOR);
		String valorCondicion = paramsCfgSemantica.getProperty(PARAM_CONDICION);
		String valorCache = paramsCfgSemantica.getProperty(PARAM_CACHE);

		Long contador = (Long) tblDatosCache.get(nomContador);

		try {

			if (contador == null) {
				if (valorContador != null) {
					contador = new Long(valorContador);
				} else {
					contador = new Long(0);
				}
			}

			// The empty statements mark the cases that go on to increment: no condition, or a
			// matching value. The early return still runs the finally block, so a non-matching
			// record re-stores the unchanged count.
			if (valorCondicion == null)
				;
			else if (itemLectura.getValorLeido().equals(valorCondicion))
				;
			else {
				return;
			}

			contador = new Long(contador.longValue() + 1);

		} catch (Exception e) {
			StringBuffer msg = new StringBuffer("Error en incContador. ");
			msg.append(e.getMessage());
			throw new Exception(msg.toString());
		} finally {
			// Runs on every exit, so the counter is stored even on a first call with no increment;
			// a first non-matching record stores the start value.
			tblDatosCache.put(nomContador, contador);

			// cache is compared with false case-sensitively; any other value, such as true, keeps
			// the count only in tblDatosCache and leaves cacheDatos untouched.
			if (valorCache == null || valorCache.equals("false")) {
				cacheDatos.put(nomContador, Long.toString(contador.longValue()));
			}
		}
	}

	/**
	 * Keeps a running decimal sum. With campocondicion set, the amount is the read value. Without
	 * campocondicion, the amount comes from the cacheDatos entry named by campoimporte. The
	 * full-precision sum stays in tblDatosCache; unless cache says otherwise, it is also published
	 * in cacheDatos with two decimals, so 10.5 plus 2 gives 12.50.
	 */
	protected void incDouble(Hashtable cacheDatos,
			TLCLOnCfgItemsLectura itemLectura, TLCLOnCfgSecuenciaLectura secuencia,
			Properties paramsCfgSemantica) throws Exception {

		String nomContador = paramsCfgSemantica.getProperty(PARAM_NOMCONTADOR);

		if (nomContador == null) {
			nomContador = secuencia.getId() + itemLectura.getIdCampo();
		}

		String campoCondicion = paramsCfgSemantica.getProperty(
				PARAM_CAMPOCONDICION);

		String campoImporte = paramsCfgSemantica.getProperty(PARAM_CAMPOIMPORTE);

		String valorCondicion = paramsCfgSemantica.getProperty(PARAM_CONDICION);

		String valorCache = paramsCfgSemantica.getProperty(PARAM_CACHE);

		String valorCampoComparar = null;

		Double sumador = (Double) tblDatosCache.get(nomContador);

		// A new sum always starts at zero; unlike the counters, there is no configurable start
		// value here.
		if (sumador == null) {
			sumador = new Double(0);
		}

		try {

			Double dValor = null;

			if (campoCondicion != null) {
				dValor = new Double(Double.parseDouble(itemLectura.getValorLeido()));
			} else {
				String valorCampoImporte = (String) cacheDatos.get(campoImporte);

				// The campoimporte entry must already be in cacheDatos, so the field that fills it
				// has to be processed first.
				if (valorCampoImporte == null) {
					StringBuffer msg = new StringBuffer("El campo del importe ");
					msg.append(campoImporte);
					msg.append(" no esta cacheado");
					throw new Exception(msg.toString());
				}

				dValor = new Double(Double.parseDouble(valorCampoImporte));
			}

			// When both keys are set, the cached condition field decides, and a mismatch returns
			// without adding.
			if (campoCondicion != null && valorCondicion != null) {
				valorCampoComparar = (String) cacheDatos.get(campoCondicion);

				if (valorCampoComparar == null) {
					StringBuffer msg = new StringBuffer("El campo condicion ");
					msg.append(campoCondicion);
					msg.append(" no esta cacheado");
					throw new Exception(msg.toString());
				}

				if (valorCampoComparar.equals(valorCondicion))
					;
				else

					return;
			}

			// When only condicion is set, the read value itself is compared, and a null read value
			// skips the sum.
			if (campoCondicion == null && valorCondicion != null) {
				valorCampoComparar = itemLectura.getValorLeido();

				if (valorCampoComparar == null)
					return;
				else if (valorCampoComparar.equals(valorCondicion))
					;
				else

					return;
			}

			sumador = new Double(sumador.doubleValue() + dValor.doubleValue());

		} catch (Exception e) {
			StringBuffer msg = new StringBuffer("Error en incContador. ");
			msg.append(e.getMessage());
			throw new Exception(msg.toString());
		} finally {
			// Also reached after a skipped condition, so the unchanged sum is stored and
			// republished.
			tblDatosCache.put(nomContador, sumador);

			if (valorCache == null || valorCache.equals("false")) {
				// The symbols are built with '.' as the separator, so the published text does not
				// depend on the default locale.
				DecimalFormatSymbols decCfg = new DecimalFormatSymbols();
				decCfg.setDecimalSeparator('.');
				DecimalFormat formateador = new DecimalFormat("0.00", decCfg);

				cacheDatos.put(nomContador, formateador.format(sumador.doubleValue()));
			}
		}
	}

	/**
	 * Adds the read value to a running sum when the cacheDatos entry named by campocondicion
	 * equals condicion, and subtracts it otherwise. Example: with a sum of 10 and a read value of
	 * 4, a matching entry gives 14.00 and any other value gives 6.00. If campocondicion or
	 * condicion is missing, the sum stays unchanged but is still stored and published as in
	 * incDouble; the read value must parse as a number in either case.
	 */
	protected void incDoubleSigno(Hashtable cacheDatos,
			TLCLOnCfgItemsLectura itemLectura, TLCLOnCfgSecuenciaLectura secuencia,
			Properties paramsCfgSemantica) throws Exception {


		String nomContador = paramsCfgSemantica.getProperty(PARAM_NOMCONTADOR);

		if (nomContador == null) {
			nomContador = secuencia.getId() + itemLectura.getIdCampo();
		}

		String campoCondicion = paramsCfgSemantica.getProperty(
				PARAM_CAMPOCONDICION);

		String valorCondicion = paramsCfgSemantica.getProperty(PARAM_CONDICION);

		String valorCache = paramsCfgSemantica.getProperty(PARAM_CACHE);

		String valorCampoComparar = null;

		Double sumador = (Double) tblDatosCache.get(nomContador);

		if (sumador == null) {
			sumador = new Double(0);
		}

		try {

			Double valorLeido = new Double(Double.parseDouble(itemLectura.
					getValorLeido()));

			if (campoCondicion != null && valorCondicion != null) {
				valorCampoComparar = (String) cacheDatos.get(campoCondicion);

				if (valorCampoComparar == null) {
					StringBuffer msg = new StringBuffer("El campo condicion ");
					msg.append(campoCondicion);
					msg.append(" no esta cacheado");
					throw new Exception(msg.toString());
				}

				if (valorCampoComparar.equals(valorCondicion)) {
					sumador = new Double(sumador.doubleValue() + valorLeido.doubleValue());
				} else {
					sumador = new Double(sumador.doubleValue() - valorLeido.doubleValue());
				}
			}

		} catch (Exception e) {
			StringBuffer msg = new StringBuffer("Error en incContador. ");
			msg.append(e.getMessage());
			throw new Exception(msg.toString());
		} finally {
			tblDatosCache.put(nomContador, sumador);

			if (valorCache == null || valorCache.equals("false")) {
				DecimalFormatSymbols decCfg = new DecimalFormatSymbols();
				decCfg.setDecimalSeparator('.');
				DecimalFormat formateador = new DecimalFormat("0.00", decCfg);
				cacheDatos.put(nomContador, formateador.format(sumador.doubleValue()));
			}
		}
	}

	/**
	 * getDeclaredMethod looks only at methods declared by the runtime class of this object, of any
	 * access, with exactly these parameter types. The method found is invoked on this instance,
	 * and exceptions thrown by the action arrive wrapped in InvocationTargetException.
	 */
	private void invocaMetodo(String nomMetodo, Class[] tipoParams, Object[] params)
			throws Exception {
		Method metodo = getClass().getDeclaredMethod(nomMetodo, tipoParams);
		metodo.invoke(this, params);
	}

	/**
	 * Delegates validation to a TLCLSvValidadorExterno named by the clase parameter, then fails if
	 * any item of the sequence is left with a state other than 0. Before that, the sequence
	 * receives a context: the CTXT_CBTF entry of the init parameters if present, otherwise all of
	 * them. Nothing is set if setInitParams was never called.
	 */
	protected void instanciaClase(Hashtable cacheDatos,
			TLCLOnCfgItemsLectura itemLectura, TLCLOnCfgSecuenciaLectura secuencia,
			Properties paramsCfgSemantica) throws Exception {

		String nomClase = paramsCfgSemantica.getProperty(PARAM_NOMCLASE);

		if (pInitParams != null) {
			Hashtable contexto = (Hashtable) pInitParams.get("CTXT_CBTF");
			if (contexto != null) {
				secuencia.setHContexto(contexto);
			} else {
				secuencia.setHContexto(pInitParams);
			}
		}

		TLCLSvLog log = TLCLSvLog.getLog(TLCLSvLectorFicheros.class);

		try {

			if (nomClase != null) {
				TLCLSvValidadorExterno claseValidador =
						(TLCLSvValidadorExterno) TLCLOnLangUtil.
						instanciaClase(nomClase, TLCLSvValidadorExterno.class,
								2, log);

				// itemLectura is null when this runs as a sequence action through the
				// three-argument overload.
				claseValidador.execute(cacheDatos, itemLectura, secuencia);

				// Se busca el primer item de la secuencia marcado con un estado de error
				String estado = "0";

				// Only the first item whose trimmed state is not 0 is reported, together with the
				// sequence's record number.
				int tam = secuencia.getListaCfgItemsLectura().length;
				TLCLOnCfgItemsLectura item = null;
				TLCLOnCfgItemsLectura itemLec = null;

				String newEstado = null;
				for (int i = 0; i < tam; i++) {
					item = secuencia.getListaCfgItemsLectura()[i];
					newEstado = item.getEstado();
					if (! (newEstado.trim().equals("0"))) {
						estado = newEstado;
						itemLec = item;
						break;
					}
				}

				if (! (estado.equals("0"))) {
					StringBuffer buf = new StringBuffer();
					buf.append("Expresión: ");
					buf.append("instanciaClase");
					buf.append("; no se ha cumplido la validación: ");
					buf.append("instanciaClase");
					buf.append(nomClase);
					throw new TLCLOnParserItemCfgException("50011", buf.toString(), secuencia.getNumRegistro(),
							itemLec);
				}

			} else {
				// The parameter checked is PARAM_NOMCLASE, whose key is clase.
				StringBuffer buf = new StringBuffer();
				buf.append("Error al instanciar clase, el parametro 'nombre' no existe.");
				throw new TLCLOnParserItemCfgException("50011", buf.toString(),
						secuencia.getNumRegistro(),
						itemLectura);
			}
		} catch (TLCLOnParserItemCfgException e) {
			// Validation failures keep their item and record number; other errors, such as a class
			// that cannot be instantiated, are rethrown as a plain Exception with the original
			// message.
			throw e;
		} catch (Exception e) {
			StringBuffer msg = new StringBuffer("Error en instanciaClase. ");
			msg.append(e.getMessage());
			throw new Exception(msg.toString());
		}
	}

	/**
	 * Sequence-action form that checkSecuencia can reach; it runs the item form with no item.
	 */
	protected void instanciaClase(Hashtable cacheDatos,
			TLCLOnCfgSecuenciaLectura secuencia, Properties paramsCfgSemantica) throws
			Exception {

		instanciaClase(cacheDatos, null, secuencia, paramsCfgSemantica);
	}

	/**
	 * Sets a named counter in tblDatosCache back to valorcontador, or to 1, so the next
	 * checkCampoIncremental for that name expects that value. nomcontador is required here, and no
	 * default name is derived. Having the item signature, this method can be run only as a field
	 * action.
	 */
	protected void resetCampoIncremental(Hashtable cacheDatos,
			TLCLOnCfgItemsLectura itemLectura, TLCLOnCfgSecuenciaLectura secuencia,
			Properties paramsCfgSemantica) throws Exception {

		String nomContador = paramsCfgSemantica.getProperty(PARAM_NOMCONTADOR);
		String valorContador = paramsCfgSemantica.getProperty(
				PARAM_VALORCONTADOR);

		if (nomContador == null) {
			throw new Exception("El parámetro nomcontador es obligatorio");
		}

		try {

			Long contIncremental = null;

			if (valorContador != null) {
				contIncremental = new Long(valorContador);
			} else {
				contIncremental = new Long(1);
			}

			tblDatosCache.put(nomContador, contIncremental);

		} catch (Exception e) {
			StringBuffer msg = new StringBuffer(
					"Error al reiniciar un contador. ");
			msg.append(e.getMessage());
			throw new Exception(msg.toString());
		}
	}

	/**
	 * Keeps a reference to the parameters for instanciaClase; call it before processing so that
	 * external validators receive the context.
	 */
	public void setInitParams(Hashtable initParams) throws
			TLCLOnProcesoException {
		pInitParams = initParams;
	}

	/**
	 * Prints the sequence id and its semantic parameters to standard output and validates nothing;
	 * its signature matches the sequence actions, so checkSecuencia can run it by name.
	 */
	public void testcheckSecuencia(Hashtable cacheDatos,
			TLCLOnCfgSecuenciaLectura secuencia, Properties params) throws
			TLCLOnProcesoException, TLCLOnParserException {
		System.out.println("Secuencia: " + secuencia.getId());
		System.out.println("Params: " +
				params.toString());
	}
}
