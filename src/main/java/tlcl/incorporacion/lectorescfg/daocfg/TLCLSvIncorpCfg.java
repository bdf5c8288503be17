package tlcl.incorporacion.lectorescfg.daocfg;

import java.util.HashMap;

import tlcl.dao.TLCLOnDAOException;
import tlcl.incorporacion.cfg.lectura.TLCLOnContador;
import tlcl.incorporacion.cfg.lectura.TLCLOnOperacion;

/**
 * Acceso a la configuracion maestra de los ficheros de incorporacion.
 */
public interface TLCLSvIncorpCfg {

	/** Lee los datos de conexion del fichero dado. */
	void setInfCfg(String fichero) throws TLCLOnDAOException;

	/**
	 * Takes an Integer, so null can be passed. What null means is left to the implementation.
	 */
	void setTipoEjecucion(Integer tipoEjecucion);

	/** Secuencias, campos y parametros de los campos del banco y la orden. */
	TLCLOnInfCfgIncorp getCfgMaestraFichIncorp(int idBanco, String idOrden) throws TLCLOnDAOException;

	/** Contadores del banco y la orden; null si no hay ninguno. */
	TLCLOnContador[] getContadores(int idBanco, String idOrden, HashMap secuencias) throws TLCLOnDAOException;

	/** Operaciones del banco y la orden; null si no hay ninguna. */
	TLCLOnOperacion[] getOperaciones(int idBanco, String idOrden, HashMap campos, HashMap secuencias)
			throws TLCLOnDAOException;

	/**
	 * Declares no exception, so a failure while closing cannot be reported by throwing.
	 */
	void close();
}
