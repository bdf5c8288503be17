/*
 * Lists a client's accounts by reading five input values from the operation context, passing them
 * to TLCLSvCuentasOrdenante, and copying each returned row into the indexed collection
 * "salida.listadoCuentas". execute drives the order: leerEntrada builds the input, the service is
 * given the cash service control, its result goes to cargarDatos, and the control is closed in
 * finally whether or not an error occurred. On any failure the cash work is rolled back before the
 * exception is rethrown with code GGE9900001.
 */
package tlcl.multipais.multicanal.comdfo;

import com.grupobbva.ii.sf.base.BbvaARQException;
import com.grupobbva.ii.sf.base.BbvaNGException;
import com.ibm.dse.base.Context;
import com.ibm.dse.base.DSEException;
import com.ibm.dse.base.DSEInvalidRequestException;
import com.ibm.dse.base.DSEObjectNotFoundException;
import com.ibm.dse.base.DataElement;
import com.ibm.dse.base.IndexedCollection;
import com.ibm.dse.base.KeyedCollection;

import java.util.Vector;

import tlcl.base.operacion.TLCLOperacionMulticanal;
import tlcl.modelo.inf.or.TLCLNeInfCuentaOrigen;
import tlcl.servicios.ordenes.TLCLSvCuentasOrdenante;
import tlcl.utilidades.TLCLGnCadenas;
import tlcl.utilidades.TLCLTrace;

/**
* TLCLOmComCuentasOrdenante
*
* Operacion de negocio con la informacion de las cuentas del ordenante
*/
public class TLCLOmComCuentasOrdenante
	extends TLCLOperacionMulticanal {


	public TLCLOmComCuentasOrdenante() {
	}

	public TLCLOmComCuentasOrdenante(String anOperationName)
		throws java.io.IOException {

		super(anOperationName);
	}

	public TLCLOmComCuentasOrdenante(String anOperationName, Context aParentContext)
		throws java.io.IOException, DSEInvalidRequestException {

		super(anOperationName, aParentContext);
	}


	public TLCLOmComCuentasOrdenante(String anOperationName, String aParentContext)
		throws java.io.IOException, DSEObjectNotFoundException,
			DSEInvalidRequestException {
		super(anOperationName, aParentContext);
	}

	/**
	 * Only element 0 of resultado is read, and it must be a Vector of TLCLNeInfCuentaOrigen rows.
	 * Any other shape raises a cast error, which the generic catch rethrows as a BbvaARQException.
	 * Most fields pass through TLCLGnCadenas.trimDerecha, while bancSB and fmtAsuntoEntrada go
	 * through String.valueOf.
	 */
	protected void cargarDatos(Vector resultado)
		throws BbvaARQException {

		KeyedCollection kcCuenta = null;
		TLCLNeInfCuentaOrigen fila = null;
		IndexedCollection icCuentas = null;
		try {
			icCuentas =  (IndexedCollection)this.getElementAt("salida.listadoCuentas");
			// The list is emptied before the null check, so a null resultado leaves an empty
			// output rather than rows from an earlier call.
			icCuentas.removeAll();
			if (resultado!=null) {
				Vector datos = (Vector)resultado.elementAt(0);
				for (int i=0; i<datos.size(); i++) {
					fila = (TLCLNeInfCuentaOrigen)datos.elementAt(i);
					// A fresh keyed collection is built from the list's element subtag for each
					// row, so every added entry is a separate object with the structure the list
					// declares.
					kcCuenta = (KeyedCollection)
						DataElement.getExternalizer().
							convertTagToObject(icCuentas.getElementSubTag());
					kcCuenta.setValueAt("codigoCliente", TLCLGnCadenas.trimDerecha(fila.codCliente));
					kcCuenta.setValueAt("tipoOrden", TLCLGnCadenas.trimDerecha(fila.claseOrden));
					kcCuenta.setValueAt("codigoOrigen", TLCLGnCadenas.trimDerecha(fila.codOrigen));
					kcCuenta.setValueAt("descCuenta", TLCLGnCadenas.trimDerecha(fila.codigoCuentaOrigen));
					kcCuenta.setValueAt("codigoBancoInt", TLCLGnCadenas.trimDerecha(fila.codBancoInt));

					kcCuenta.setValueAt("codigoBanco", TLCLGnCadenas.trimDerecha(fila.codBanco));					
					kcCuenta.setValueAt("codigoBancoCSB", String.valueOf(fila.bancSB));
					kcCuenta.setValueAt("codigoSwift",TLCLGnCadenas.trimDerecha( fila.codSwift));
					kcCuenta.setValueAt("codigoBanAba", TLCLGnCadenas.trimDerecha(fila.codBanAba));

					kcCuenta.setValueAt("codigoDivisa", TLCLGnCadenas.trimDerecha(fila.codigoDivisa));
					kcCuenta.setValueAt("fmtoAsuntoEntrada", String.valueOf(fila.fmtAsuntoEntrada));
					kcCuenta.setValueAt("claseAsunto", TLCLGnCadenas.trimDerecha(fila.claseAsunto));
					String alias = "";
					// aliasCuenta is filled with an empty string for every row, not with any
					// service value.
					kcCuenta.setValueAt("aliasCuenta", alias);
					icCuentas.addElement(kcCuenta);
				}
			}
		}
		catch (BbvaARQException ex) {
			TLCLTrace.trace(8,this.getClass().getName(),"cargarDatos",
				"Se ha producido un error de negocio o de arquitectura.", ex);
			// Business and architecture exceptions keep their own type, but their code is
			// overwritten and this operation is recorded as their origin.
			ex.setCodeError("GGE9900001");
			ex.setOrigen(this);
			throw ex;
		}
		catch (Exception ex){
			TLCLTrace.trace(8,this.getClass().getName(),"cargarDatos",
				"Se ha producido un error genérico.", ex);
			// Every other exception, including cast and null errors, is wrapped with the same
			// code.
			throw BbvaARQException.tipificarExcepcion("GGE9900001", ex);
		}
	}

	/**
	* Metodo principal de la operacion. Se encarga de recoger los parametros de entrada del servicio
	* (leerEntrada), invoca al servicio y luego al metodo para cargar los datos.
	*/
	public void execute()
		throws BbvaNGException {

		try {
			Vector entrada = null;
			TLCLSvCuentasOrdenante cuentas = new TLCLSvCuentasOrdenante();
			entrada = this.leerEntrada();
			// The control must be set before the service's execute is called, because the service
			// runs under it.
			cuentas.setControlServicio(getControlServicioCash(true));
			cargarDatos(cuentas.execute(entrada));
			// The input vector is cleared only on success; on a failure the catch blocks are
			// reached first.
			entrada.removeAllElements();
		}
		catch (com.grupobbva.ii.sf.base.BbvaNGException ex) {
			TLCLTrace.trace(8, this.getClass().getName(), "execute",
				"Se ha producido un error de negocio o de arquitectura.", ex);
			try {
				// A rollback failure is only traced, so the original exception is still the one
				// rethrown.
				rollbackCash();
			}
			catch (Exception ex1) {
				TLCLTrace.trace(8, this.getClass().getName(), "execute",
					"Se ha producido un error haciendo rollback.", ex1);
			}
			ex.setCodeError("GGE9900001");
			ex.setOrigen(this);
			throw ex;
		}
		catch (Exception exe) {
			try {
				rollbackCash();
			}
			catch (Exception ex) {
				TLCLTrace.trace(8, this.getClass().getName(), "execute",
					"Se ha producido un error haciendo rollback.", ex);
			}
			TLCLTrace.trace(8,this.getClass().getName(),"execute",
			"Se ha producido un error genérico.", exe);
			throw BbvaARQException.tipificarExcepcion("GGE9900001", exe);
		}
		finally {
			try{
				cerrarControlServicioCash();
			}
			catch (Exception ex) {
				TLCLTrace.trace(8,this.getClass().getName(),"execute",
					"Se ha producido un error cerrando el control del servicio cash.",ex);
				// An exception thrown here replaces any exception already leaving the catch
				// blocks, so a close failure hides the original error.
				throw BbvaARQException.tipificarExcepcion("GGE9900001", ex);
			}
		}
	}

	/**
	* Metodo que se encarga de leer los parametros de entrada que llegan en el getDataArea y
	* los almacena en el vector de entrada que se necesita para invocar al servicio.
	*/
	protected Vector leerEntrada()
		throws DSEException {

		// The vector has no keys, so the service can only tell these values apart by position:
		// codigoCliente, tipoOrden, codigoOrigen, descCuenta, usuario.
		Vector entrada = new Vector();
		entrada.addElement(getValueAt("entrada.codigoCliente"));
		entrada.addElement(getValueAt("entrada.tipoOrden"));
		entrada.addElement(getValueAt("entrada.codigoOrigen")); 
		entrada.addElement(getValueAt("entrada.descCuenta")); 
		entrada.addElement(getValueAt("entrada.usuario"));
		return entrada;
	}

}
