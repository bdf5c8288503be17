package tlcl.incorporacion.comun;

import java.util.Hashtable;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.incorporacion.excepciones.TLCLOnParserItemCfgException;
import tlcl.incorporacion.excepciones.TLCLOnProcesoException;

public interface TLCLSvValidadorSintactico
{
	//Nombre de los parámetros configurables por validador
	final static String PARAM_CFG_FORMATOFECHA				= "formatofecha";
	/**
	 * Each PARAM_CFG constant is a key looked up in the hParametros table passed to the checks.
	 */
	final static String PARAM_CFG_FORMATOFECHASALIDA		= "formatofechasalida";
	final static String PARAM_CFG_REGEXP					= "regexp";
	final static String PARAM_CFG_ADMITEESPACIOS				= "admitirespacios";
	final static String PARAM_CFG_DEPENDENCIA				= "dependencia";
    /**
     * Dependency keys: plain, IF and basic IF select checkDependencia, checkDependenciaIF and
     * checkDependenciaIFBasico respectively.
     */
    final static String PARAM_CFG_DEPENDENCIA_IF				= "dependenciaIF";
	final static String PARAM_CFG_DEPENDENCIA_IF_BASICO	= "dependenciaIFBasico";
    final static String PARAM_CFG_TIPODEPENDENCIA			= "tipodependencia";
	/**
	 * Lets the configuration override the field data type that selects which check applies.
	 */
	final static String PARAM_CFG_REDEFINIRTIPODATO			= "redefinirtipodato";
    /**
     * Names the class used by checkInstanciaClase.
     */
    final static String PARAM_CFG_INSTANCIA_CLASE			= "instanciaClase";

    /**
	 * Realiza validaciones sobre un campo alfanumérico
	 * @param valor : Valor del campo a comprobar
	 * @param iNumeroLinea : Número de linea del fichero
	 * @param campoCfg : Atributos del campo de configuración que asociado que tiene asociado
	 * @param hParametros : Conjunto de clave/valor con los parámetros de configuración del validador, para poder
	 * 		`realizar chequeos específicos sobre un tipo de campo concreto. Puede no ser usado.
	 * @throw TLCLOnParserItemCfgException si el campo no cumple el tipo
	 * @throw TLCLOnProcesoException si se produce algún error.
	 */
    void checkCampAlfaNumerico(String valor, long iNumeroLinea, TLCLOnCfgItemsLectura campoCfg, Hashtable hParametros) throws TLCLOnParserItemCfgException, TLCLOnProcesoException;

	/**
	 * Realiza validaciones sobre un campo de tipo fecha/hora
	 * @param valor : Valor del campo a comprobar
	 * @param iNumeroLinea : Número de linea del fichero
	 * @param campoCfg : Atributos del campo de configuración que asociado que tiene asociado
	 * @throw TLCLOnParserItemCfgException si el campo no cumple el tipo
	 * @throw TLCLOnProcesoException si se produce algún error.
	 */
        void checkCampoFecha(String valor, long iNumeroLinea, TLCLOnCfgItemsLectura campoCfg,  Hashtable hParametros ) throws TLCLOnParserItemCfgException, TLCLOnProcesoException;

	/**
	 * Realiza validaciones sobre un campo numérico
	 * @param valor : Valor del campo a comprobar
	 * @param iNumeroLinea : Número de linea del fichero
	 * @param campoCfg : Atributos del campo de configuración que asociado que tiene asociado
	 * @throw TLCLOnParserItemCfgException si el campo no cumple el tipo
	 * @throw TLCLOnProcesoException si se produce algún error.
	 */
	void checkCampoNumerico(String valor, long iNumeroLinea, TLCLOnCfgItemsLectura campoCfg, Hashtable hParametros) throws TLCLOnParserItemCfgException, TLCLOnProcesoException;
		
	/**
	 * Realiza validaciones sobre un campo que contiene datos que dependen de la BBDD.
	 * @param valor : Valor del campo a comprobar
	 * @param iNumeroLinea : Número de linea del fichero
	 * @param campoCfg : Atributos del campo de configuración que asociado que tiene asociado
	 * @throw TLCLOnParserItemCfgException si el campo no cumple el tipo
	 * @throw TLCLOnProcesoException si se produce algún error.
	 */
	void checkCampoValidarBBDD(String valor, long iNumeroLinea, TLCLOnCfgItemsLectura campoCfg, Hashtable hParametros) throws TLCLOnParserItemCfgException, TLCLOnProcesoException;

    /**
	 * Realiza validaciones sobre un campo que contiene datos que dependen de otro campo anterior.
	 * @param valor : Valor del campo a comprobar
	 * @param iNumeroLinea : Número de linea del fichero
	 * @param campoCfg : Atributos del campo de configuración que asociado que tiene asociado
	 * @throw TLCLOnParserItemCfgException si el campo no cumple el tipo
	 * @throw TLCLOnProcesoException si se produce algún error.
	 */
    void checkDependencia(String valor, long iNumeroLinea, TLCLOnCfgItemsLectura campoCfg, Hashtable hParametros) throws TLCLOnParserItemCfgException, TLCLOnProcesoException;
	
        /**
	 * Realiza validaciones sobre un campo que contiene datos que dependen de otro campo anterior.
	 * @param valor : Valor del campo a comprobar
	 * @param iNumeroLinea : Número de linea del fichero
	 * @param campoCfg : Atributos del campo de configuración que asociado que tiene asociado
	 * @throw TLCLOnParserItemCfgException si el campo no cumple el tipo
	 * @throw TLCLOnProcesoException si se produce algún error.
	 */
       void checkDependenciaIF(String valor, long iNumeroLinea, TLCLOnCfgItemsLectura campoCfg, Hashtable hParametros) throws TLCLOnParserItemCfgException, TLCLOnProcesoException;

    /**
	 * Realiza validaciones sobre un campo que contiene datos que dependen de otro campo anterior.
	 * @param valor : Valor del campo a comprobar
	 * @param iNumeroLinea : Número de linea del fichero
	 * @param campoCfg : Atributos del campo de configuración que asociado que tiene asociado
	 * @throw TLCLOnParserItemCfgException si el campo no cumple el tipo
	 * @throw TLCLOnProcesoException si se produce algún error.
	 */
    void checkDependenciaIFBasico(String valor, long iNumeroLinea, TLCLOnCfgItemsLectura campoCfg, Hashtable hParametros) throws TLCLOnParserItemCfgException, TLCLOnProcesoException;

        /**
 	 * Realiza las validaciones de una instancia de clase

	 * @param iNumeroLinea : Número de linea del fichero
 	 * @param SeccionCfg  : Configuración de la secuencia.
 	 * @param campoCfg  : Configuración del campo que asociado
 	 * @param HConfiguracion  : Conjunto de clave/valor con los parámetros de configuración
	 */
       void checkInstanciaClase(long iNumeroLinea, TLCLOnCfgSecuenciaLectura  SeccionCfg, TLCLOnCfgItemsLectura campoCfg, Hashtable HConfiguracion) throws TLCLOnParserItemCfgException, TLCLOnProcesoException;

	/**
	 * Realiza las validaciones asociadas a una expresión regular obtenida del config (por parametro).
	 * @param valor : Valor del campo a comprobar
	 * @param iNumeroLinea : Número de linea del fichero
	 * @param campoCfg : Atributos del campo de configuración que asociado que tiene asociado
	 * @throw TLCLOnParserItemCfgException si el campo no cumple el tipo
	 * @throw TLCLOnProcesoException si se produce algún error.
	 */
	void checkExpresiones(String valor, long iNumeroLinea, TLCLOnCfgItemsLectura campoCfg, Hashtable hParametros) throws TLCLOnParserItemCfgException, TLCLOnProcesoException;
	
	/**
	 * Realiza las validaciones asociadas a una expresión regular obtenida del config (por parametro).
	 * @param valor : Valor del campo a comprobar
	 * @param iNumeroLinea : Número de linea del fichero
	 * @param campoCfg : Atributos del campo de configuración que asociado que tiene asociado
 	 * @throw TLCLOnParserItemCfgException si el campo no cumple el tipo
	 * @throw TLCLOnProcesoException si se produce algún error.
	 */
	void checkRegExp(String valor, long iNumeroLinea, TLCLOnCfgItemsLectura campoCfg, Hashtable hParametros) throws TLCLOnParserItemCfgException, TLCLOnProcesoException;

	/**
	 * Inicializa la clase con los parámetros de configuración del fichero. Tabla de clave/valor
         * @param hParametros : Conjunto de parametros de configuración
 	 * 		Los parámetros específicos de un validador, se especifican entre corchetes []. El resto de parámetros son propios del
 	 * 		parser (Cuantas cabeceras tiene, ....)
	 */
    void setInitParams(Hashtable hParametros) throws TLCLOnProcesoException;
}
