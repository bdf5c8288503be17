package tlcl.incorporacion.comun;

import java.util.HashMap;
import java.util.Hashtable;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSemantica;
import tlcl.incorporacion.excepciones.TLCLOnParserException;
import tlcl.incorporacion.excepciones.TLCLOnParserItemCfgException;
import tlcl.incorporacion.excepciones.TLCLOnProcesoException;

/**
 * Contract for semantic validators applied to lines read from an incoming file.
 */
public interface TLCLSvValidadorSemantico
{
	/**
	 * Event codes 0 to 3, in processing order, from start to after each line is read.
	 */
	public final static int EVENTO_INICIO						= 0;
	public final static int EVENTO_FIN							= 1;
	public final static int EVENTO_PREPROCESADO					= 2;
	public final static int EVENTO_DESPUES_LEER					= 3;

	/**
	 * Names of the configurable operations recognised by the semantic configuration.
	 */
	static final String VACIO			= "vacio";
    static final String RESTA			= "resta";
    static final String SUMA			= "suma";

	//Debe rellanarse tanto en los campos de cabecera como en los de cuerpo
    static HashMap hPosiblesValores=new HashMap();
	/**
	 * Realiza las validaciones semánticas de los datos de un campo.
	 * @param iNumeroLinea : Indicador de linea que se esta comprobando
	 * @param valoresLinea    : Valor de los campos a validar
 	 * @param cfgCampo  : Configuración del campo a validar
 	 * @param formatofichero  : Configuración de la secuencia a la que pertenece el campo
	 */
        void checkCampo(long iNumeroLinea, Hashtable valoresLinea , TLCLOnCfgItemsLectura cfgCampo, TLCLOnCfgSecuenciaLectura formatofichero ) throws TLCLOnProcesoException, TLCLOnParserItemCfgException;

	/**
	 * Realiza las validaciones semánticas de una secuencia
 	 * @param iNumeroLinea : Indicador de linea que se esta comprobando
	 * @param valoresLinea    : Valor de los campos a validar en la secuencia
 	 * @param SeccionCfgSemantica  : Configuración de la secuencia.
 	 * @param evento  : Evento de la secuencia (EVENTO_INICIO, EVENTO_FIN, EVENTO_PREPROCESADO o EVENTO_DESPUES_LEER)
	 */
    void checkSecuencia(long iNumeroLinea, Hashtable valoresLinea, TLCLOnCfgSecuenciaLectura  SeccionCfgSemantica, int evento) throws TLCLOnParserException, TLCLOnProcesoException;

       /**
 	 * Realiza las funciones que evaluan las diferentes condicionales que permiten informar los elementos de configuración que son dinámicos.

 	 * @param itemLectura  : Configuración del campo.
	 * @param valoresLinea    : Valor de los campos a validar en la secuencia
 	 * @param semanticaCfg  : Configuración semántica.
        * @throws java.lang.Exception
	 */
	public double getRetornoCondicional(TLCLOnCfgItemsLectura itemLectura,Hashtable  valoresLinea , TLCLOnCfgSemantica semanticaCfg  ) throws Exception;

	/**
	 * Realiza las funciones if.
	 * @param valoresLinea    : Valor de los campos a validar en la secuencia
  	 * @param semanticaCfg  : Configuración semántica.
         * @throws java.lang.Exception
	 */
	public int getRetornoIF(Hashtable valoresLinea , TLCLOnCfgSemantica semanticaCfg ) throws Exception;

     /**
 	 * Realiza el borrado de campos de caché.

	 * @param valoresLinea    : Valor de los campos a validar en la secuencia
 	 * @param semanticaCfg  : Configuración semántica.
        * @throws java.lang.Exception
	 */
    void borrarCampoCache(Hashtable valoresLinea , TLCLOnCfgSemantica semanticaCfg ) throws java.lang.Exception;

	/**
	 * Inicializa la clase con los parámetros de configuración del fichero. Tabla de clave/valor
	 * @param hParametros : Conjunto de parametros de configuración
	 * 		Los parámetros específicos de un validador, se especifican entre corchetes []. El resto de parámetros son propios del
	 * 		parser (Cuantas cabeceras tiene, ....)
	 */
       void setInitParams(Hashtable hParametros) throws TLCLOnProcesoException;	
}
