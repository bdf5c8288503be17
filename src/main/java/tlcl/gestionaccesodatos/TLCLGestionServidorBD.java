/*
 * Sends each database operation to a server object chosen by the application environment and the
 * batch flag; the constructor turns the environment into a numeric mode. In web mode each call
 * builds a fresh TLCLServidorBD. Otherwise, when running batch, calls go to one ServidorBDWeb
 * shared by every instance. If neither applies, the caller gets an empty Vector.
 */
package tlcl.gestionaccesodatos;

import com.grupobbva.ii.sf.base.BbvaARQException;

import java.io.Serializable;
import java.rmi.Remote;
import java.util.Vector;

import tlcl.configuracion.TLCLGnAplicacion;

//--------------------------------------------------------------------
//
// GESTIONBBDD
//
// Clase que contiene utilidades de conexion e interaccion con la Base de Datos.
//--------------------------------------------------------------------
public class TLCLGestionServidorBD implements Remote, Serializable {

	private String entorno;
	/**
	 * Stays -1 for LOCAL, becomes 0 for WEB and 1 for any other value; operacion only tests for 0.
	 */
	private int ENTORNO=-1;
	private static String sEsquema="";
	/**
	 * Static, so it is built on the first batch call and then reused by all instances.
	 */
	private static ServidorBDWeb sBDWeb = null;

	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	//----Atributos propios de la clase-----------------------------------------
	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	private transient TLCLControlServicio controlConexion;

	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	//--Constructor de la clase-GestionBBDD------------------------------------
	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------

	public TLCLGestionServidorBD() {

		entorno = TLCLGnAplicacion.ENTORNO;

		// Case is ignored, so "web" or "Local" also match; a null ENTORNO would throw
		// NullPointerException here.
		if(entorno.equalsIgnoreCase("WEB"))
			ENTORNO=0;
		else if (!entorno.equalsIgnoreCase("LOCAL"))
			ENTORNO=1;
	}

	//--------------------------------------------------------------------------
	//--MEtodo getcontrolConexion----------------------------------------------
	//--------------------------------------------------------------------------


	public TLCLControlServicio getControlConexion() {
		return controlConexion;
	}



	public Vector operacion(TLCLControlServicio controlServicio, // Parametros de entrada
			int iTipoOperacion,
			String sNombreTabla,
			TLCLSvColumnas cColumnas,
			String sFiltro,
			String sOrden,
			String sConsultaEspecial,
			String sBaseDatosWEB,
			int iError) throws BbvaARQException {

		Vector vResultado = new Vector();

		// This is checked before the batch flag, so a WEB environment uses TLCLServidorBD even
		// when BATCH is set.
		if (ENTORNO==0)//Entorno WEB
		{
			TLCLServidorBD SBD= new TLCLServidorBD(0);
			vResultado = SBD.operacion(controlServicio,iTipoOperacion,sNombreTabla,cColumnas,sFiltro,sOrden,sConsultaEspecial,sBaseDatosWEB, iError);
		}
		else if (TLCLGnAplicacion.BATCH)    //Ejecucion batch
		{
			if (sBDWeb==null)
				sBDWeb= new ServidorBDWeb();
			vResultado = sBDWeb.operacion(controlServicio,iTipoOperacion,sNombreTabla,cColumnas,sFiltro,sOrden,sConsultaEspecial,sBaseDatosWEB, iError);

		}

		// Empty rather than null when neither branch ran.
		return vResultado;
	}



        public void setControlConexion(TLCLControlServicio newControlConexion) {
		controlConexion = newControlConexion;
	}


}
