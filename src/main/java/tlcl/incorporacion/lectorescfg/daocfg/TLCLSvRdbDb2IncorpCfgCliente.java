/*
 * Fills in an already loaded master configuration object with one client's settings, read from two
 * DB2 tables. The constructor adds the two queries to the inherited statement map, keyed by
 * Integer constants. setCfgClienteFichIncorp reads sequences first and fields second, and both
 * steps write into cfgMaestra in place. The sequence step uses the connection the base class
 * already holds. The field step first installs a connection taken from ConsultaBD. Any failure is
 * logged and rethrown as TLCLOnDAOException, which carries only the original message.
 */
package tlcl.incorporacion.lectorescfg.daocfg;

import com.grupobbva.ii.sf.modelo.ConsultaBD;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import tlcl.dao.TLCLOnDAOException;
import tlcl.dao.TLCLSvRdbDaoGeneral;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.logs.TLCLSvLog;
import tlcl.utilidades.TLCLTrace;

public class TLCLSvRdbDb2IncorpCfgCliente extends TLCLSvRdbDaoGeneral implements TLCLSvIncorpCfgCliente {

	/**
	 * These keys look up SQL text in the map returned by getSentenciasSQL(), which the base class
	 * shares.
	 */
	private static final Integer KEY_GETTIPOADAPTACION = new Integer(0);
	private static final Integer KEY_GETCFGCAMPOSCLIENTECASH = new Integer(1);
	private static final Integer KEY_GETCFGSECUENCIASCLIENTECASH = new Integer(2);

	/**
	 * constructor
	 * @param plog   utilidad de trazas 
	 * @param refBancaria   identificador del clie nte CASH
	 */
	public TLCLSvRdbDb2IncorpCfgCliente(TLCLSvLog plog, int refBancaria) {
		super(plog, refBancaria);
		HashMap sentenciasSQL = getSentenciasSQL();


		// The four placeholders are bank, order class, client and adaptation type, bound in that
		// order. Only rows with a field id below 39 are returned.
		sentenciasSQL.put(KEY_GETCFGCAMPOSCLIENTECASH,
				     "select * from TLCL.TTLCLDAC " +
				     "where COD_BANCOGBL=? and COD_CLASEORD=? and COD_CLIECASH=? " +
				     "and COD_IDCAMPO < 39 " +
				     "and COD_ADAPTACI=?");
		sentenciasSQL.put(KEY_GETCFGSECUENCIASCLIENTECASH,
				     "select * from TLCL.TTLCLCSE " +
				     "where COD_BANCOGBL=? and COD_CLASEORD=? and COD_CLIECASH=? and COD_ADAPTACI=?");	
	}
	
	public  void setCfgClienteFichIncorp(int idBanco, String idOrden, String idCliente, TLCLOnInfCfgIncorp cfgMaestra)throws TLCLOnDAOException {
	log.info("Leyendo la informacion de configuracion para un cliente cash");
	StringBuffer modulo = new StringBuffer();
	// Sequences are read before fields. An exception in the first step skips the second, which
	// leaves cfgMaestra partly updated.
	setCfgSecuenciasClienteCash(idBanco, idOrden, idCliente, cfgMaestra);
	setCfgCamposClienteCash(idBanco, idOrden, idCliente, cfgMaestra);
	log.info("informacion establecida");
	
}
	
	
	
	/**
	* cargar la informacion de campos dado al DAC (parte de informacion de configuracion)
	*/
	private void setCfgCamposClienteCash(int idBanco, String idOrden, String idClienteCash, TLCLOnInfCfgIncorp cfgMaestra) throws TLCLOnDAOException {
		PreparedStatement prepStmt = null;
		try {
			String sql = (String) getSentenciasSQL().get(KEY_GETCFGCAMPOSCLIENTECASH);
			TLCLOnCfgItemsLectura cfgCampo = null;
			// This replaces the connection held by the base class, so later calls on this object
			// use the named connection.
			setConexionRdb(ConsultaBD.getConexion("CashLatamContingencia"));
			checkConexion();
			if (log.isDebugEnabled())
				log.debug(new StringBuffer("Efectuando la consulta SQL: ").append(sql).toString());
			prepStmt = getConexionRdb().prepareStatement(sql);
			// The narrowing cast wraps values outside the short range. For example, 40000 is bound
			// as 40000 - 65536 = -25536.
			prepStmt.setShort(1, (short)idBanco);
			prepStmt.setString(2, idOrden);
			prepStmt.setString(3, idClienteCash);
			prepStmt.setShort(4, (short)cfgMaestra.getTipoAdaptacion());
log.debug(new StringBuffer("valores DAC: ").append(cfgMaestra.getTipoAdaptacion()).append(",").append(idClienteCash).append(",").append(idOrden).append(",").append(idBanco).toString());	
TLCLTrace.trace(32, "setCfgSecuenciasClienteCash.", "setCfgSecuenciasClienteCash", new StringBuffer("DAC").append(cfgMaestra.getTipoAdaptacion()).append(",").append(idClienteCash).append(",").append(idOrden).append(",").append(idBanco).toString(), null);
			ResultSet consulta = prepStmt.executeQuery();
			int cont = 0;
			while (consulta.next()) {
				// The lookup key is the sequence id, then "#", then the field id. For example,
				// sequence "01" with field "5" gives "01#5", which must already exist in
				// cfgMaestra.getCampos(). A missing key aborts the whole load.
				StringBuffer clave = new StringBuffer();
				String idSecuencia = consulta.getString("COD_IDSECUEN");
				clave.append(idSecuencia);
				clave.append("#");
				clave.append(consulta.getString("COD_IDCAMPO"));
				cfgCampo = (TLCLOnCfgItemsLectura)cfgMaestra.getCampos().get(clave.toString());
				if (cfgCampo == null)
					throw new Exception(new StringBuffer("No se ha encontrado la configuracion maestra para el campo: ").append(clave.toString()).toString());
				cfgCampo.setValorCampoFijo(consulta.getString("DES_VALOFIJO"));
				// informacion de cuadratura
				if (cfgMaestra.getTipoAdaptacion() == 1) {
					cfgCampo.setIdCampoFichero(consulta.getString("DES_IDENCUAD"));
					String posicionId = consulta.getString("QNU_POSCUADE");
					if (posicionId != null)
						cfgCampo.setPosIdCampoFichero(Integer.parseInt(posicionId));
					// Only the value "S" sets the flag to true. Any other non-null value sets it
					// to false.
					cfgCampo.setCampoRuptura(consulta.getString("XSN_RUPTURA").equals("S"));
				}
				cfgCampo.setInicio(consulta.getInt("QNU_INICUADE"));
				cfgCampo.setLongitud(consulta.getInt("QTY_LONGCUAD"));
				cfgCampo.setCampoFijo(consulta.getString("XSN_VALFIJO").equals("S"));
				cont++;
			}
			// A query that returns no field rows is treated as an error. The sequence reader, by
			// contrast, accepts an empty result.
			if (cont == 0)
				throw new Exception("No se ha encontrado inf. de configuración de campos para el cliente cash");
		}
		catch (Exception e) {
			// SQL errors, parse errors and the lookup failures above all end up here. The original
			// exception is not attached as the cause.
			log.error(e.getMessage());
			throw new TLCLOnDAOException(e.getMessage());
		}
		finally {
			// The statement is closed on both success and failure.
			closeStm(prepStmt);
		}
	}
	
  private void setCfgSecuenciasClienteCash(int idBanco, String idOrden, String idClienteCash, TLCLOnInfCfgIncorp cfgMaestra) throws TLCLOnDAOException {
    PreparedStatement prepStmt = null;
    String clave;
    try {
      String sql =
        (String) getSentenciasSQL().get(KEY_GETCFGSECUENCIASCLIENTECASH);
			checkConexion();
      if(log.isDebugEnabled()) 
        log.debug(new StringBuffer("Efectuando la consulta SQL: ").append(sql).toString());
      prepStmt = getConexionRdb().prepareStatement(sql);
      prepStmt.setShort(1, (short) idBanco);
      prepStmt.setString(2, idOrden);
      prepStmt.setString(3, idClienteCash);
      prepStmt.setShort(4, (short) cfgMaestra.getTipoAdaptacion());
      log.debug(new StringBuffer("valores: CSE").append(cfgMaestra.getTipoAdaptacion()).append(",").append(idClienteCash).append(",").append(idOrden).append(",").append(idBanco).toString());
      TLCLTrace.trace(
        32,
        "setCfgSecuenciasClienteCash.",
        "setCfgSecuenciasClienteCash",
        new StringBuffer("CSE").append(
            cfgMaestra.getTipoAdaptacion()).append(
            ",").append(
            idClienteCash).append(
            ",").append(
            idOrden).append(
            ",").append(
            idBanco).toString(),
        null);
      ResultSet consulta = prepStmt.executeQuery();
      while (consulta.next()) {
        // Each row's sequence id is matched first against the master sequences. If it matches, the
        // identifier and its position are set. If not, adaptation type 0 falls back to the
        // subsequences to set their start position and length. For any other type, an unmatched id
        // aborts the load.
        clave = consulta.getString("COD_IDSECUEN") ;
		 log.debug(new StringBuffer("clave: ").append(clave).toString());
        TLCLOnCfgSecuenciaLectura secuencia =
          (TLCLOnCfgSecuenciaLectura) cfgMaestra.getSecuencias().get(
          clave);
        if (secuencia != null) {
          secuencia.setId(consulta.getString("DES_IDENCUAD"));
          // Under standard JDBC behaviour, a SQL NULL in this column is read as 0.
          secuencia.setPosicionId(consulta.getShort("QNU_POSCUADE"));
        } else {
			if (cfgMaestra.getTipoAdaptacion() == 0)  {
				TLCLOnCfgSecuenciaLectura subsecuencia =
					(TLCLOnCfgSecuenciaLectura) cfgMaestra.getSubSecuencias().get(clave);
				if (subsecuencia !=null)
				{
					subsecuencia.setPosInicial(consulta.getShort("QNU_INISECUE"));
					subsecuencia.setLongitud(consulta.getShort("QNU_LONGSECU"));
				}
				else
				{
					throw new Exception(new StringBuffer("No se ha encontrado la configuracion maestra para la subsecuencia: ").append(clave).toString());
				}
			}
			else
			throw new Exception(new StringBuffer("No se ha encontrado la configuracion maestra para el secuencia: ").append(clave).toString());
        }
      }
    }
    catch (Exception e) {
      log.error(e.getMessage());
      throw new TLCLOnDAOException(e.getMessage());
    } finally {
      closeStm(prepStmt);
    }
  }
	
	
}
