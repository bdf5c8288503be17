package tlcl.incorporacion.lectorescfg.daocfg;

import tlcl.dao.TLCLOnDAOException;

/**
 * Acceso a la configuracion de los ficheros de incorporacion propia de un cliente cash.
 */
public interface TLCLSvIncorpCfgCliente {

	/** Lee los datos de conexion del fichero dado. */
	void setInfCfg(String fichero) throws TLCLOnDAOException;

	/**
	 * Takes an Integer, so null can be passed. What null means is left to the implementation.
	 */
	void setTipoEjecucion(Integer tipoEjecucion);

	/** Completa la configuracion maestra con los datos del cliente. */
	void setCfgClienteFichIncorp(int idBanco, String idOrden, String idCliente, TLCLOnInfCfgIncorp cfgMaestra)
			throws TLCLOnDAOException;

	void close();
}
