package tlcl.servicios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static tlcl.PruebasBD.controlBatch;
import static tlcl.PruebasBD.sql;
import static tlcl.PruebasBD.valor;

import com.grupobbva.ii.sf.base.BbvaNGException;
import com.ibm.dse.base.Context;
import com.ibm.dse.base.KeyedCollection;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import tlcl.configuracion.TLCLGnAplicacion;

class TLCLSvGestionContadoresTest {

	private static final String MES = LocalDate.now().toString().substring(2, 4)
			+ "123456789ABC".charAt(LocalDate.now().getMonthValue() - 1);

	@AfterEach
	void restaurar() {
		Context.setRoot(null);
		TLCLGnAplicacion.BATCH = false;
	}

	static String ejecutar(TLCLSvGestionContadores servicio, String... datos) throws Exception {
		return (String) servicio.execute(new Vector(Arrays.asList(datos))).elementAt(0);
	}

	@Test
	void idFormatoEnLineaYEnBatch() throws Exception {
		sql("DELETE FROM TLCL.TTLCLGID WHERE COD_IDENTIFI = 'idFormato' AND COD_CCONTROL = 'A'");
		sql("INSERT INTO TLCL.TTLCLGID (COD_IDENTIFI, COD_LOCALIZA, COD_CCONTROL, QNU_IDORDEN) VALUES ('idFormato', 'L', 'A', 41)");
		Context.setRoot(new Context(new KeyedCollection()));
		assertEquals("LA00042", ejecutar(new TLCLSvGestionContadores(), "cli", "TRD", "idFormato", "", "USR1"));

		Context.setRoot(null);
		TLCLSvGestionContadores batch = new TLCLSvGestionContadores();
		batch.setControlServicio(controlBatch());
		assertEquals("LA00043", ejecutar(batch, "cli", "TRD", "idFormato", "A", "USR2"));
		assertEquals("USR2", valor("SELECT AUD_USUARIO FROM TLCL.TTLCLGID WHERE COD_IDENTIFI = 'idFormato' AND COD_CCONTROL = 'A'"));
	}

	@Test
	void idFormatoSinFilaFallaYDeshace() throws Exception {
		Context.setRoot(new Context(new KeyedCollection()));
		BbvaNGException e = assertThrows(BbvaNGException.class,
				() -> new TLCLSvGestionContadores().executeFormato(new Vector(Arrays.asList("cli", "TRD", "noExiste", "A", "USR1"))));
		assertTrue(e.getMessage().startsWith("GAR9900002"), e.getMessage());
	}

	@Test
	void idOrdenEnLineaYEnBatchConAcarreo() throws Exception {
		String filaMes = "TLCL.TTLCLGID WHERE COD_IDENTIFI = 'idorden' AND COD_LOCALIZA = '"
				+ MES.substring(0, 2) + "' AND COD_CCONTROL = '" + MES.substring(2) + "'";
		sql("DELETE FROM " + filaMes);
		assertEquals(MES + "00001", ejecutar(new TLCLSvGestionContadores(), "cli", "TRD", "idOrden", "", "USR1"));

		sql("UPDATE " + filaMes.replace(" WHERE", " SET QNU_IDORDEN2 = '0000U' WHERE"));
		assertEquals(MES + "0000V", ejecutar(new TLCLSvGestionContadores(), "cli", "TRD", "idOrden", "", "USR1"));

		TLCLGnAplicacion.BATCH = true;
		// A batch program builds the service with its control, maybe as the first one in its JVM.
		TLCLSvGestionContadores.hMeses.clear();
		TLCLSvGestionContadores.hANumerico.clear();
		TLCLSvGestionContadores.hAConsecutivo.clear();
		TLCLSvGestionContadores batch = new TLCLSvGestionContadores(controlBatch());
		assertEquals(MES + "00010", ejecutar(batch, "cli", "TRD", "idOrden", "", "USR3"));
		assertEquals("00010", valor("SELECT QNU_IDORDEN2 FROM " + filaMes));
	}
}
