/*
 * Checks the TLCLOmComCuentasOrdenante operation against three accounts it seeds in TLCL.TTLCLCTO
 * for client CLICTA. One prepared operation is executed again after its entry fields change, and
 * the size of the same output list is read after each run.
 */
package tlcl.multipais.multicanal.comdfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static tlcl.PruebasBD.sql;

import com.ibm.dse.base.IndexedCollection;
import com.ibm.dse.base.KeyedCollection;

import org.junit.jupiter.api.Test;

import tlcl.base.operacion.TLCLOperacionMulticanal;
import tlcl.base.operacion.TLCLSvEjecutorOperacion;

class TLCLOmComCuentasOrdenanteTest {

	@Test
	void cuentasDelClienteSinAcumularYClienteSinCuentas() throws Exception {
		// Removing the client's rows first makes every run start from exactly the three rows
		// inserted below.
		sql("DELETE FROM TLCL.TTLCLCTO WHERE COD_CLIECASH = 'CLICTA'");
		sql("INSERT INTO TLCL.TTLCLCTO (COD_CLIECASH, COD_CLASEORD, COD_ORIGEN, COD_CUENTA, COD_BANCSB, COD_DIVISA, XTI_FMTASUN)"
				+ " VALUES ('CLICTA', 'TRD', 'ORIG1', 'CUENTA1', 182, 'EUR', 1), ('CLICTA', 'TRD', 'ORIG1', 'CUENTA2', 182, 'USD', 2),"
				+ " ('CLICTA', 'TRD', 'ORIG2', 'CUENTA3', 182, 'EUR', 1)");
		TLCLOperacionMulticanal operacion = TLCLSvEjecutorOperacion.preparar("TLCLOmComCuentasOrdenante",
				"entrada.codigoCliente=CLICTA", "entrada.tipoOrden=TRD", "entrada.codigoOrigen=ORIG1",
				"entrada.descCuenta=", "entrada.usuario=USR1");
		operacion.execute();
		// Executed twice on purpose: the list must still hold 2 entries, so a second run replaces
		// the output instead of appending to it.
		operacion.execute();
		IndexedCollection lista = (IndexedCollection) operacion.getElementAt("salida.listadoCuentas");
		assertEquals(2, lista.size());
		// Index 1 is CUENTA2. The trailing '/' expects aliasCuenta to be an empty string, since a
		// null would print as 'null'.
		KeyedCollection cuenta = (KeyedCollection) lista.getElementAt(1);
		assertEquals("CLICTA/TRD/ORIG1/CUENTA2/182/USD/2/", cuenta.getValueAt("codigoCliente") + "/" + cuenta.getValueAt("tipoOrden")
				+ "/" + cuenta.getValueAt("codigoOrigen") + "/" + cuenta.getValueAt("descCuenta") + "/" + cuenta.getValueAt("codigoBancoCSB")
				+ "/" + cuenta.getValueAt("codigoDivisa") + "/" + cuenta.getValueAt("fmtoAsuntoEntrada") + "/" + cuenta.getValueAt("aliasCuenta"));

		// An empty origin is expected to stop filtering by origin, so ORIG2's account joins the
		// two of ORIG1 and the count becomes 3.
		operacion.setValueAt("entrada.codigoOrigen", "");
		operacion.execute();
		assertEquals(3, lista.size());
		// A client without rows must empty the list, not leave the previous 3 entries in it.
		operacion.setValueAt("entrada.codigoCliente", "SINCUENTAS");
		operacion.execute();
		assertEquals(0, lista.size());
	}
}
