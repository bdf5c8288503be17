package tlcl.incorporacion.lectorescfg.daocfg;

import tlcl.logs.TLCLSvLog;

/**
 * Factoria de los DAO de la configuracion de los ficheros de incorporacion. El tipo 0 es la base
 * de datos DB2.
 */
public class TLCLSvDaoIncorpCfgFactory {

	public static final int DB2 = 0;

	public static TLCLSvDaoIncorpCfgFactory getDAOFactory(int tipo) {
		// Only DB2 (0) is accepted. Any other type fails at once rather than returning null.
		if (tipo != DB2) {
			throw new IllegalArgumentException("Tipo de factoria desconocido: " + tipo);
		}
		return new TLCLSvDaoIncorpCfgFactory();
	}

	/**
	 * Builds a new DAO on every call, and nothing is cached or shared.
	 */
	public TLCLSvIncorpCfg getDaoCfgIncorp(int refBancaria, TLCLSvLog log) {
		return new TLCLSvRdbDb2IncorpCfg(log, refBancaria);
	}

	public TLCLSvIncorpCfgCliente getDaoCfgIncorpClienteCash(int refBancaria, TLCLSvLog log) {
		return new TLCLSvRdbDb2IncorpCfgCliente(log, refBancaria);
	}
}
