/*
 * Lists a client's origins (ordenantes) by reading five input values, calling TLCLSvListaOrigenes,
 * and copying each returned row into the indexed collection "salida.listadoOrdenantes". execute
 * follows the order leerEntrada, set the cash service control, run the service, cargarDatos, and
 * it closes the control in finally. On errors, execute rolls back the cash work and rethrows with
 * code GGE9900001. Unlike the account listing, the input sends codigoBanco in the fourth slot, and
 * cargarDatos has a single catch, so every failure there goes through tipificarExcepcion.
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
import tlcl.modelo.inf.or.TLCLNeInfOrigenConInfBanco;
import tlcl.servicios.ordenes.TLCLSvListaOrigenes;
import tlcl.utilidades.TLCLGnCadenas;
import tlcl.utilidades.TLCLTrace;

/**
* TLCLOmComOrdenantes
*
* Operacion de negocio con la información de los origenes del cliente
*
*/
public class TLCLOmComOrdenantes
	extends TLCLOperacionMulticanal {


	public TLCLOmComOrdenantes() {
	}

	public TLCLOmComOrdenantes(String anOperationName)
		throws java.io.IOException {

		super(anOperationName);
	}

	public TLCLOmComOrdenantes(String anOperationName, Context aParentContext)
		throws java.io.IOException, DSEInvalidRequestException {

		super(anOperationName, aParentContext);
	}

	public TLCLOmComOrdenantes(String anOperationName, String aParentContext)
		throws java.io.IOException, DSEObjectNotFoundException,
			DSEInvalidRequestException {

		super(anOperationName, aParentContext);
	}

	/**
	 * Reads only element 0 of resultado, which must be a Vector of TLCLNeInfOrigenConInfBanco
	 * rows. The output list is cleared first, so a null resultado yields an empty list. Each row
	 * becomes a new keyed collection created from the list's element subtag and is appended in
	 * service order.
	 */
	protected void cargarDatos(Vector resultado)
		throws BbvaARQException {

		KeyedCollection kcOrdenante = null;
		TLCLNeInfOrigenConInfBanco fila = null;
		IndexedCollection icOrdenante = null;
		try {
			icOrdenante =  (IndexedCollection)this.getElementAt("salida.listadoOrdenantes");
			icOrdenante.removeAll();
			if (resultado!=null) {
				Vector datos = (Vector)resultado.elementAt(0);
				for (int i=0; i<datos.size(); i++) {

					fila = (TLCLNeInfOrigenConInfBanco)datos.elementAt(i);
					kcOrdenante = (KeyedCollection)
						DataElement.getExternalizer().
							convertTagToObject(icOrdenante.getElementSubTag());

					kcOrdenante.setValueAt("codigoCliente", TLCLGnCadenas.trimDerecha(fila.codigoCliente)); 
					kcOrdenante.setValueAt("claseOrden", TLCLGnCadenas.trimDerecha(fila.claseOrden)); 
					kcOrdenante.setValueAt("codigoPresentador", TLCLGnCadenas.trimDerecha(fila.codigoPresentador)); 
					kcOrdenante.setValueAt("sufijoPresentador", TLCLGnCadenas.trimDerecha(fila.sufijoPresentador)); 
					kcOrdenante.setValueAt("codigoOrigen", TLCLGnCadenas.trimDerecha(fila.codigoOrigen)); 
					
					kcOrdenante.setValueAt("tipoDocIdentificacion",TLCLGnCadenas.trimDerecha( fila.tipoDocIdentificacion)); 
					kcOrdenante.setValueAt("numeroDocIdentificacion", TLCLGnCadenas.trimDerecha(fila.numeroDocIdentificacion)); 
					kcOrdenante.setValueAt("personaContacto", TLCLGnCadenas.trimDerecha(fila.personaContacto)); 
					kcOrdenante.setValueAt("telefonoContacto", TLCLGnCadenas.trimDerecha(fila.telefonoContacto)); 
					kcOrdenante.setValueAt("codigoProvincia", String.valueOf(fila.codigoProvincia)); 

					// The description depends on the order class. A claseOrden that becomes "TRD"
					// or "PLS" after trimDerecha takes nombreOrigen, and any other class, such as
					// "ABC", takes descripcionOrigen.
					if (TLCLGnCadenas.trimDerecha(fila.claseOrden).equals ("TRD") || TLCLGnCadenas.trimDerecha(fila.claseOrden).equals ("PLS")) {
						kcOrdenante.setValueAt("descripcionOrigen", TLCLGnCadenas.trimDerecha(fila.nombreOrigen)); 
					}	
					else {
						kcOrdenante.setValueAt("descripcionOrigen", TLCLGnCadenas.trimDerecha(fila.descripcionOrigen)); 
					}	
					
					// domiOrigen1 and domiOrigen2 are stored exactly as received, without
					// trimDerecha, while domiOrigen3 is passed through it.
					kcOrdenante.setValueAt("domiOrigen1", fila.domiOrigen1); 
					kcOrdenante.setValueAt("domiOrigen2", fila.domiOrigen2); 
					kcOrdenante.setValueAt("domiOrigen3", TLCLGnCadenas.trimDerecha(fila.domiOrigen3)); 
					kcOrdenante.setValueAt("localidad", TLCLGnCadenas.trimDerecha(fila.localidad)); 

					kcOrdenante.setValueAt("sufijoPostal", String.valueOf(fila.sufijoPostal)); 
					kcOrdenante.setValueAt("numeroReferencia", String.valueOf(fila.numeroReferencia)); 
					kcOrdenante.setValueAt("tipoReferencia", TLCLGnCadenas.trimDerecha(fila.tipoReferencia)); 
					kcOrdenante.setValueAt("referenciaAutorMt101", TLCLGnCadenas.trimDerecha(fila.referenciaAutorMt101)); 
					kcOrdenante.setValueAt("tipoConcepto", TLCLGnCadenas.trimDerecha(fila.tipoConcepto)); 

					kcOrdenante.setValueAt("alfaNumero",TLCLGnCadenas.trimDerecha( fila.alfaNumero)); 
					kcOrdenante.setValueAt("codigoReferenciaMt101", TLCLGnCadenas.trimDerecha(fila.codigoReferenciaMt101)); 
					kcOrdenante.setValueAt("codigoSwift", TLCLGnCadenas.trimDerecha(fila.codigoSwift)); 
					// The output key codigoBanco is filled from codigoBancoCSB through
					// String.valueOf, not from a field of the same name.
					kcOrdenante.setValueAt("codigoBanco", String.valueOf(fila.codigoBancoCSB)); 
					// paisOrdenante is filled with an empty string for every row.
					kcOrdenante.setValueAt("paisOrdenante", "");
					kcOrdenante.setValueAt("tipoEmisor", TLCLGnCadenas.trimDerecha(fila.tipoEmisor)); 
					
					// desONombre and desODirecc are copied without trimDerecha, so any padding
					// from the service stays in the output. The same nombreOrigen can also appear
					// trimmed in descripcionOrigen.
					kcOrdenante.setValueAt("desONombre", fila.nombreOrigen); 
					kcOrdenante.setValueAt("desODirecc", fila.direccionOrigen); 
					kcOrdenante.setValueAt("codOCp2", String.valueOf(fila.codigoPostal)); 
					kcOrdenante.setValueAt("codSociedad", String.valueOf(fila.codSociedad)); 
 
					icOrdenante.addElement(kcOrdenante);
				}
			}
		}
		catch (Exception ex) {
			TLCLTrace.trace(8, this.getClass().getName(), "cargarDatos",
				"Se ha producido un error genérico.", ex);
			throw BbvaARQException.tipificarExcepcion("GGE9900001", ex);
		}
	}

	/**
	* Metodo principal de la operacion. Se encarga de recoger los parametros de entrada del servicio
	* (leerEntrada), invoca al servicio y luego al metodo para cargar los datos.
	*/
	public void execute()
		throws BbvaNGException {

		Vector entrada = null;
		// The service is created before the try, so a failure in its constructor skips both the
		// rollback and the close in finally.
		TLCLSvListaOrigenes ordenantes = new TLCLSvListaOrigenes();
		try {
			entrada = this.leerEntrada();
			ordenantes.setControlServicio(getControlServicioCash(true));
			cargarDatos(ordenantes.execute(entrada));
			// The input vector is cleared only after the service result has been copied into the
			// output list.
			entrada.removeAllElements();
		}
		catch (BbvaNGException ex) {
			TLCLTrace.trace( 8, this.getClass().getName(), "execute",
				"Se ha producido un error de negocio o de arquitectura.", ex);
			try {
				// A rollback failure is only traced, so the exception that triggered it is still
				// the one rethrown.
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
			TLCLTrace.trace(8, this.getClass().getName(), "execute",
				"Se ha producido un error genérico.", exe);
			throw BbvaARQException.tipificarExcepcion("GGE9900001", exe);
		}
		finally{
			try {
				cerrarControlServicioCash();
			}
			catch (Exception ex) {
				TLCLTrace.trace(8, this.getClass().getName(), "execute",
					"Se ha producido un error cerrando el control del servicio cash.", ex);
				// A close failure is wrapped and thrown from finally, which replaces any exception
				// already propagating from the catch blocks.
				throw BbvaARQException.tipificarExcepcion("GGE9900001", ex);
			}
		}
	}

	/**
	*	Metodo que se encarga de leer los parametros de entrada que llegan en el getDataArea y
	*	los almacena en el vector de entrada que se necesita para invocar al servicio.
	*/
	protected Vector leerEntrada()
		throws DSEException {

		// The fourth slot carries codigoBanco, and all five values are positional, so their order
		// must not change.
		Vector entrada = new Vector();
		entrada.addElement(getValueAt("entrada.codigoCliente"));
		entrada.addElement(getValueAt("entrada.tipoOrden"));
		entrada.addElement(getValueAt("entrada.codigoOrigen")); 
		entrada.addElement(getValueAt("entrada.codigoBanco")); 
		entrada.addElement(getValueAt("entrada.usuario")); 
		return entrada;
	}
}
