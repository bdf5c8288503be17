/*
 * Checks the TLCLOmComOrdenantes operation against two origins it seeds in TLCL.TTLCLORI for
 * client CLIORD, both on bank 182. The prepared operation is executed again after each change of
 * entry fields, and the same output list object is read each time. The asserts expect each run to
 * replace earlier results, empty order type and origin to match both rows, and an unknown client
 * or bank to give an empty list.
 */
package tlcl.multipais.multicanal.comdfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static tlcl.PruebasBD.sql;

import com.ibm.dse.base.IndexedCollection;
import com.ibm.dse.base.KeyedCollection;

import org.junit.jupiter.api.Test;

import tlcl.base.operacion.TLCLOperacionMulticanal;
import tlcl.base.operacion.TLCLSvEjecutorOperacion;

class TLCLOmComOrdenantesTest {

	@Test
	void origenesDelClienteSinAcumularClienteSinOrigenesYFiltroDeBanco() throws Exception {
		sql("DELETE FROM TLCL.TTLCLORI WHERE COD_CLIECASH = 'CLIORD'");
		sql("INSERT INTO TLCL.TTLCLORI (COD_CLIECASH, COD_CLASEORD, COD_ORIGEN, DES_NOMORIGE,"
				+ " DES_ORIGEN, COD_BANCSB, COD_POSTAL) VALUES ('CLIORD', 'TRD', 'ORIG1', 'Nombre 1', 'Descripcion 1', 182, 28013),"
				+ " ('CLIORD', 'NOM', 'ORIG2', 'Nombre 2', 'Descripcion 2', 182, 8008)");
		TLCLOperacionMulticanal operacion = TLCLSvEjecutorOperacion.preparar("TLCLOmComOrdenantes",
				"entrada.codigoCliente=CLIORD", "entrada.tipoOrden=", "entrada.codigoOrigen=",
				"entrada.codigoBanco=182", "entrada.usuario=USR1");
		operacion.execute();
		// A second run must still give 2 entries, so results are not accumulated across
		// executions.
		operacion.execute();
		IndexedCollection lista = (IndexedCollection) operacion.getElementAt("salida.listadoOrdenantes");
		assertEquals(2, lista.size());
		KeyedCollection nom = (KeyedCollection) lista.getElementAt(0);
		// NOM is expected first although it was inserted second. For NOM, descripcionOrigen is
		// DES_ORIGEN, desONombre is DES_NOMORIGE and codOCp2 is the postal code 8008. The trailing
		// '/' expects paisOrdenante to be an empty string.
		KeyedCollection trd = (KeyedCollection) lista.getElementAt(1);
		// TRD (and PLS) take the name as description.
		assertEquals("NOM/ORIG2/Descripcion 2/Nombre 2/182/8008/", nom.getValueAt("claseOrden") + "/" + nom.getValueAt("codigoOrigen")
				+ "/" + nom.getValueAt("descripcionOrigen") + "/" + nom.getValueAt("desONombre") + "/" + nom.getValueAt("codigoBanco")
				+ "/" + nom.getValueAt("codOCp2") + "/" + nom.getValueAt("paisOrdenante"));
		assertEquals("Nombre 1", trd.getValueAt("descripcionOrigen"));

		operacion.setValueAt("entrada.codigoCliente", "SINORIGENES");
		operacion.execute();
		assertEquals(0, lista.size());
		operacion.setValueAt("entrada.codigoCliente", "CLIORD");
		// CLIORD does have rows, so an empty list here shows that codigoBanco filters: neither row
		// is on bank 999.
		operacion.setValueAt("entrada.codigoBanco", "999");
		operacion.execute();
		assertEquals(0, lista.size());
	}
}
