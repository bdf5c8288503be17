/*
 * Issues identifiers from counter rows of table TTLCLGID. A format identifier comes from a numeric
 * counter keyed by identifier and control code. An order identifier comes from a five-character
 * base-32 counter keyed by two-digit year and a one-character month code. execute routes each
 * request vector by its third element to one of the two paths, and each path replaces the held
 * control service with a fresh one, opens its own connection, runs its statements and commits,
 * while the finally block closes the result set and drops the connection on every exit. Errors
 * roll back, are traced and rethrown, and three static conversion tables filled on first
 * construction are shared by all instances.
 */
package tlcl.servicios;

import com.grupobbva.ii.sf.base.BbvaARQException;
import com.grupobbva.ii.sf.base.BbvaNGException;
import com.ibm.dse.base.Context;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import tlcl.configuracion.TLCLGnAplicacion;
import tlcl.gestionaccesodatos.TLCLControlServicio;
import tlcl.gestionaccesodatos.TLCLControlServicioBatch;
import tlcl.utilidades.TLCLGnCadenas;
import tlcl.utilidades.TLCLGnFecha;
import tlcl.utilidades.TLCLTrace;

/****************************************************************************/
/* NOMBRE        : TLCLSvGestionContadores                                  */
/* DESCRIPCION   : Gestiona el incremento y lectura de los valores de los */
/*               : identificadores de un Formato y de una Orden           */
/* TABLAS        : TTLCLGID (LECTURA - INSERCION - ACTUALIZACION)			*/
/****************************************************************************/

public class TLCLSvGestionContadores extends TLCLSvServicioGenerico {

	/**
	 * Static tables shared by every instance, filled by the no-argument constructor, which the
	 * constructor with a control runs first.
	 */
	static Hashtable hMeses = new Hashtable();
	/**
	 * Decodes a base-32 digit ('0' to '9', then 'A' to 'V') to its value 0 to 31; executeOrden and
	 * ejecutarUpdate use it to turn the stored five-character consecutive back into five integers.
	 */
	static Hashtable hANumerico = new Hashtable();
	/**
	 * Inverse of hANumerico, keyed by Integer 0 to 31; the incremented digits are encoded back
	 * into characters through it.
	 */
	static Hashtable hAConsecutivo = new Hashtable();

	/****************************************************************************/
	/* TLCLSvGestionContadores: Constructor de la clase                        */
	/****************************************************************************/
	public TLCLSvGestionContadores()
	{
		// Se inicializan las tablas de conversion para el calculo del id de orden
		if (hMeses.size() > 0) {
			// A non-empty table means an earlier construction already filled it; the getter
			// returns the same static object, so this assignment leaves the contents as they are.
			hMeses = getHMeses();
		} else {
			// Mes (dos digitos) a un caracter
			hMeses.put( new String("01"), new String("1"));
			hMeses.put( new String("02"), new String("2"));
			hMeses.put( new String("03"), new String("3"));
			hMeses.put( new String("04"), new String("4"));
			hMeses.put( new String("05"), new String("5"));
			hMeses.put( new String("06"), new String("6"));
			hMeses.put( new String("07"), new String("7"));
			hMeses.put( new String("08"), new String("8"));
			hMeses.put( new String("09"), new String("9"));
			hMeses.put( new String("10"), new String("A"));
			hMeses.put( new String("11"), new String("B"));
			hMeses.put( new String("12"), new String("C"));
		}
		
		// Same fill-once check as for hMeses: entries are added only while the table is still
		// empty.
		if (hANumerico.size() > 0){
			hANumerico = getHANumerico();
		}
		else {
			// Caracter en base 32 a su valor numerico
			hANumerico.put( new String("0"), new Integer(0));
			hANumerico.put( new String("1"), new Integer(1));
			hANumerico.put( new String("2"), new Integer(2));
			hANumerico.put( new String("3"), new Integer(3));
			hANumerico.put( new String("4"), new Integer(4));
			hANumerico.put( new String("5"), new Integer(5));
			hANumerico.put( new String("6"), new Integer(6));
			hANumerico.put( new String("7"), new Integer(7));
			hANumerico.put( new String("8"), new Integer(8));
			hANumerico.put( new String("9"), new Integer(9));
			hANumerico.put( new String("A"), new Integer(10));
			hANumerico.put( new String("B"), new Integer(11));
			hANumerico.put( new String("C"), new Integer(12));
			hANumerico.put( new String("D"), new Integer(13));
			hANumerico.put( new String("E"), new Integer(14));
			hANumerico.put( new String("F"), new Integer(15));
			hANumerico.put( new String("G"), new Integer(16));
			hANumerico.put( new String("H"), new Integer(17));
			hANumerico.put( new String("I"), new Integer(18));
			hANumerico.put( new String("J"), new Integer(19));
			hANumerico.put( new String("K"), new Integer(20));
			hANumerico.put( new String("L"), new Integer(21));
			hANumerico.put( new String("M"), new Integer(22));
			hANumerico.put( new String("N"), new Integer(23));
			hANumerico.put( new String("O"), new Integer(24));
			hANumerico.put( new String("P"), new Integer(25));
			hANumerico.put( new String("Q"), new Integer(26));
			hANumerico.put( new String("R"), new Integer(27));
			hANumerico.put( new String("S"), new Integer(28));
			hANumerico.put( new String("T"), new Integer(29));
			hANumerico.put( new String("U"), new Integer(30));
			hANumerico.put( new String("V"), new Integer(31));
		}
		
		// Same fill-once check for the encoding table.
		if (hAConsecutivo.size() > 0){
			hAConsecutivo = getHAConsecutivo();
			}
		else {
			// Valor numerico a su caracter en base 32
			hAConsecutivo.put(new Integer(0), new String("0"));
			hAConsecutivo.put(new Integer(1), new String("1"));
			hAConsecutivo.put(new Integer(2), new String("2"));
			hAConsecutivo.put(new Integer(3), new String("3"));
			hAConsecutivo.put(new Integer(4), new String("4"));
			hAConsecutivo.put(new Integer(5), new String("5"));
			hAConsecutivo.put(new Integer(6), new String("6"));
			hAConsecutivo.put(new Integer(7), new String("7"));
			hAConsecutivo.put(new Integer(8), new String("8"));
			hAConsecutivo.put(new Integer(9), new String("9"));
			hAConsecutivo.put(new Integer(10), new String("A"));
			hAConsecutivo.put(new Integer(11), new String("B"));
			hAConsecutivo.put(new Integer(12), new String("C"));
			hAConsecutivo.put(new Integer(13), new String("D"));
			hAConsecutivo.put(new Integer(14), new String("E"));
			hAConsecutivo.put(new Integer(15), new String("F"));
			hAConsecutivo.put(new Integer(16), new String("G"));
			hAConsecutivo.put(new Integer(17), new String("H"));
			hAConsecutivo.put(new Integer(18), new String("I"));
			hAConsecutivo.put(new Integer(19), new String("J"));
			hAConsecutivo.put(new Integer(20), new String("K"));
			hAConsecutivo.put(new Integer(21), new String("L"));
			hAConsecutivo.put(new Integer(22), new String("M"));
			hAConsecutivo.put(new Integer(23), new String("N"));
			hAConsecutivo.put(new Integer(24), new String("O"));
			hAConsecutivo.put(new Integer(25), new String("P"));
			hAConsecutivo.put(new Integer(26), new String("Q"));
			hAConsecutivo.put(new Integer(27), new String("R"));
			hAConsecutivo.put(new Integer(28), new String("S"));
			hAConsecutivo.put(new Integer(29), new String("T"));
			hAConsecutivo.put(new Integer(30), new String("U"));
			hAConsecutivo.put(new Integer(31), new String("V"));
		}
	}

	/****************************************************************************/
	/* TLCLSvGestionContadores: Constructor con el control de servicio dado     */
	/****************************************************************************/	
	public TLCLSvGestionContadores(TLCLControlServicio controlBD)
	{
		// Runs the no-argument constructor first, so the static tables are filled before the
		// control is stored.
		this();
		// The control stored here is replaced inside executeFormato and executeOrden; in batch
		// mode its driver, password, schema, URL and user are copied into the new control, so it
		// must then be a TLCLControlServicioBatch.
		setControlServicio(controlBD);
	}



	/****************************************************************************/
	/* execute: Servicio despachador de acuerdo al tipo de contador             */
	/****************************************************************************/
	public Vector execute(Vector vDatos) throws BbvaNGException {
		// The third element selects the path: exactly "idFormato" goes to executeFormato and any
		// other value to executeOrden, so it must be a non-null String.
		if (((String) vDatos.get(2)).equals("idFormato"))
		{
			return executeFormato(vDatos);
		}
		else
		{
			return executeOrden(vDatos);
		}
	}



	/****************************************************************************/
	/* executeFormato                                                           */
	/* Función principal que realiza las llamadas a las funciones de acceso a BD*/
	/****************************************************************************/

	public Vector executeFormato(Vector vDatos) throws BbvaNGException
	{
		// Variables propias
		Date dFechaModificacion = null; // Fecha de modificación del identificador
		// Holds the counter read back from the row; a missing row throws before the -1 could be
		// used.
		long idOrden = -1; // Valor del identificador
		ResultSet rs = null; // Variable para obtener el resultado de las operaciones SQL
		String sIdentificador = "";   // Identificador a leer
		String sCodigoControl = "";
		String sCodLocaliza = "";
		Vector vRespuesta = new Vector(); // Vector de valores devueltos por el servicio
		
		// Se crea un control de servicio propio en cada llamada
		TLCLControlServicioBatch csAuxiliar = null;
		
		try
		{
			// A non-null root context selects the online branch with a datasource connection; a
			// null one is treated as batch, where the current control must be a
			// TLCLControlServicioBatch holding the connection settings.
			if (Context.getRoot()!=null)
			{
				setControlServicio(new TLCLControlServicio());
				// The transaction is ended explicitly below with commitBD on success or rollbackBD
				// in the handlers.
				getControlServicio().crearConexionBD("CashLatam", false)	;
			} 
			else 
			{
				// Ejecucion batch: se copia la configuracion del control de servicio actual
				csAuxiliar = (TLCLControlServicioBatch)getControlServicio();
				// A new batch control is built so that the copied settings open a connection
				// private to this call.
				setControlServicio(new TLCLControlServicioBatch());
				((TLCLControlServicioBatch)getControlServicio()).setDriver(csAuxiliar.getDriver());
				((TLCLControlServicioBatch)getControlServicio()).setPassword(csAuxiliar.getPassword());
				((TLCLControlServicioBatch)getControlServicio()).setSchema(csAuxiliar.getSchema());
				((TLCLControlServicioBatch)getControlServicio()).setURL(csAuxiliar.getURL());
				((TLCLControlServicioBatch)getControlServicio()).setUsuario(csAuxiliar.getUsuario());
				((TLCLControlServicioBatch)getControlServicio()).crearConexionBD ( false );
				// Drops the local reference to the previous control; from here on the object holds
				// only the new one.
				csAuxiliar = null;
			}
			// Sets sUsuario from the last vector element when the vector has more than one
			// element; it is written to AUD_USUARIO below.
			cargarDatosFijos(vDatos); // Carga datos fijos
			// Variables recibidas por el servicio
			sIdentificador = (String) vDatos.elementAt(2);
			sCodigoControl = (String) vDatos.elementAt(3);

			Date dFecha = TLCLGnFecha.fechaActual();
						
			// A null or empty identifier is rejected before any SQL runs.
			if ((sIdentificador == null) || (sIdentificador.equals(""))) 
			{
				throw new BbvaNGException("GAR9900001", "99", null,null);
			}
			
			// Si no se pasa el codigo de control por parametro lo asigno por defecto: A
			if ((sCodigoControl.equals(""))) {
				sCodigoControl = "A";
			}

			// Actualizamos el valor en la base de datos
			Connection conexion = getControlServicio().getConexionBD();
			// The increment is done by the database first, so the SELECT below reads the already
			// incremented value within the same transaction.
			String sentenciaSQL ="UPDATE TTLCLGID SET QNU_IDORDEN = QNU_IDORDEN + 1, " + "AUD_FMODIFIC = ? , AUD_USUARIO = ? WHERE COD_IDENTIFI = ? AND COD_CCONTROL = ?";
				
			PreparedStatement ps = conexion.prepareStatement(sentenciaSQL);
			ps.setDate(1,dFecha);
			ps.setString(2,sUsuario);
			ps.setString(3,sIdentificador);
			ps.setString(4,sCodigoControl);
			int iSalidaSentencia = ps.executeUpdate();
			// Zero updated rows means no counter row exists for this identifier and control code,
			// so no value is handed out.
			if (iSalidaSentencia == 0) // No se ha actualizado ningún registro 
			{
					throw new BbvaNGException("GAR9900002", "99", null,null);
			}

			// Obtenemos el valor en la base de datos
			sentenciaSQL = "SELECT COD_IDENTIFI, COD_LOCALIZA, COD_CCONTROL, QNU_IDORDEN, " + "AUD_FMODIFIC, AUD_USUARIO FROM TTLCLGID WHERE COD_IDENTIFI = ? AND COD_CCONTROL = ?";
				
			// The statement variable is reused, so the UPDATE statement is closed before the
			// SELECT is prepared.
			ps.close();
			ps = conexion.prepareStatement(sentenciaSQL);
			ps.setString(1, sIdentificador);
			ps.setString(2, sCodigoControl);
			rs = ps.executeQuery();

			// Reads back the new counter together with the row's location code and stored control
			// code, which form the prefix of the answer.
			if (rs.next())
			{
				sCodLocaliza = rs.getString("COD_LOCALIZA");
				sCodigoControl = rs.getString("COD_CCONTROL");
				idOrden = rs.getLong("QNU_IDORDEN");
			
			} 
			else // Si no encuentra el identificador se lanza error
			{
				throw new BbvaNGException("GAR9900002", "99", null,null);
			}			

			// Se confirma la transaccion
			getControlServicio().commitBD();

			// Example: a counter of 42 becomes "42", is padded to "00042", and the answer is
			// COD_LOCALIZA followed by COD_CCONTROL and "00042".
			String sAux = String.valueOf(idOrden); // Resultado a relleno izquierda con ceros
			sAux = TLCLGnCadenas.rellenarIzq(5, sAux, '0');
			// Respuesta: localizacion + codigo de control + identificador
			sAux = sCodLocaliza + sCodigoControl + sAux;
			
			// The answer vector holds this single string; on any error the method throws instead
			// of returning.
			vRespuesta.addElement(sAux);
		}
		// **********************************************************************************
		// CONTROL DE EXCEPCIONES
		// **********************************************************************************
		catch (BbvaNGException ex) 
		{
			// Rolls back the increment so that a failed call consumes no counter value; a failing
			// rollback is only traced, so the original exception is still rethrown.
			try 
			{
				getControlServicio().rollbackBD();	
			} catch (BbvaARQException arqEx) 
			{
				TLCLTrace.trace(8,
						"TLCLSvGestionContadores", "execute()", arqEx.toString(), arqEx);
			}
			TLCLTrace.trace(8
					, "TLCLSvGestionContadores", "execute()", ex.toString(),ex);
			throw ex;
		} 
		catch (Exception e) 
		{
			// Any other failure, SQLException included, is rolled back the same way and converted
			// by tipificarExcepcion before being rethrown.
			try 
			{
				getControlServicio().rollbackBD();	
			} catch (BbvaARQException arqEx) 
			{
				TLCLTrace.trace(8,
						"TLCLSvGestionContadores", "execute()", arqEx.toString(), arqEx);
			}
			TLCLTrace.trace(8, "TLCLSvGestionContadores", "execute()", e
					.toString(), e);
			throw BbvaARQException.tipificarExcepcion(null, e);
		}
		// **********************************************************************************
		// FIN CONTROL DE EXCEPCIONES
		// **********************************************************************************
		finally 
		{
			// Runs on success and on failure; errors while closing are only traced, so they cannot
			// replace the result or the exception already in flight.
			try {
				if (rs != null) {
					rs.close();
				}
				getControlServicio().eliminarConexionBD();

			} catch (Exception ex) {
				TLCLTrace.trace(8,
						"TLCLSvGestionContadores", "execute()", ex.toString(), ex);
			}
		}
		return vRespuesta;
	}// executeFormato

	/****************************************************************************/
	/* executeOrden                                                             */
	/* Función principal que realiza las llamadas a las funciones de acceso a BD*/
	/****************************************************************************/

	public Vector executeOrden(Vector vDatos) throws BbvaNGException
	{
		// Variables propias
		Date dFechaModificacion = null; // Fecha de modificación del identificador
		long idOrden = -1; // Valor del identificador
		ResultSet rs = null; // Variable para obtener el resultado de las operaciones SQL
		String sConsecutivo = "";
		String sAnio = "";
		String sMes = "";
		int iConsec1 = 0;
		int iConsec2 = 0;
		int iConsec3 = 0;
		int iConsec4 = 0;
		int iConsec5 = 0;
		String sIdentificador = "";   // Identificador a leer
		String sCodigoControl = "";
		String sCodLocaliza = "";
		Vector vRespuesta = new Vector(); // Vector de valores devueltos por el servicio
		
		// Se crea un control de servicio propio en cada llamada
		TLCLControlServicioBatch csAuxiliar = null;
		// Set to INSERT when no row exists yet for the current year and month; decides which write
		// statement is prepared below.
		String accion = "UPDATE";
		
		try
		{
			// Unlike executeFormato, the mode here comes from the TLCLGnAplicacion.BATCH flag, and
			// the online branch connects to a different named datasource.
			if (!TLCLGnAplicacion.BATCH)
			{
				// Conexion al datasource de contingencia
				setControlServicio(new TLCLControlServicio());
				getControlServicio().crearConexionBD("CashLatamContingencia", false);
			} else
			// Ejecucion batch: se copia la configuracion del control de servicio actual
			{
				// Same copying of connection settings as in executeFormato; the cast requires the
				// held control to be a TLCLControlServicioBatch.
				csAuxiliar = (TLCLControlServicioBatch)getControlServicio();
			
				setControlServicio(new TLCLControlServicioBatch());
				((TLCLControlServicioBatch)getControlServicio()).setDriver(csAuxiliar.getDriver());
				((TLCLControlServicioBatch)getControlServicio()).setPassword(csAuxiliar.getPassword());
				((TLCLControlServicioBatch)getControlServicio()).setSchema(csAuxiliar.getSchema());
				((TLCLControlServicioBatch)getControlServicio()).setURL(csAuxiliar.getURL());
				((TLCLControlServicioBatch)getControlServicio()).setUsuario(csAuxiliar.getUsuario());
				((TLCLControlServicioBatch)getControlServicio()).crearConexionBD( false );
				csAuxiliar = null;
			}
			// Must run before any statement, because sUsuario for the audit column is set here and
			// is also read by ejecutarUpdate.
			cargarDatosFijos(vDatos); // Carga datos fijos

			Date dFecha = TLCLGnFecha.fechaActual();
			
			// Fecha en formato AAAA-MM-DD: se toman el año (2 digitos) y el mes codificado
	    	String fechaActual = dFecha.toString();
	    	// java.sql.Date.toString gives yyyy-mm-dd, so characters 2 and 3 are the last two year
	    	// digits and characters 5 and 6 the month, which hMeses turns into one character;
	    	// month 11, for example, becomes "B".
	    	sAnio = fechaActual.substring(2,4);
	    	sMes =  (String) hMeses.get(fechaActual.substring(5,7));
			
	    	// Obtiene la conexion desde el controlServicio
	    	Connection conexion = getControlServicio().getConexionBD();
			
			// One counter row exists per year and month: COD_LOCALIZA holds the two-digit year and
			// COD_CCONTROL the month code, unlike the format path, where these columns hold
			// location and control code.
			String sentenciaSQL = "SELECT QNU_IDORDEN2 FROM TTLCLGID WHERE COD_LOCALIZA = ? AND COD_CCONTROL = ?";
			PreparedStatement ps = conexion.prepareStatement(sentenciaSQL,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			ps.setString(1, sAnio);
			ps.setString(2, sMes);
			rs = ps.executeQuery();
	        // Each of the five characters is decoded separately; iConsec1 is the most significant
	        // digit and iConsec5 the least.
	        if (rs.next())
	        {   
	        	sConsecutivo = rs.getString("QNU_IDORDEN2");
				iConsec1 = ((Integer)hANumerico.get(sConsecutivo.substring(0,1))).intValue();
				iConsec2 = ((Integer)hANumerico.get(sConsecutivo.substring(1,2))).intValue();
				iConsec3 = ((Integer)hANumerico.get(sConsecutivo.substring(2,3))).intValue();
				iConsec4 = ((Integer)hANumerico.get(sConsecutivo.substring(3,4))).intValue();
				iConsec5 = ((Integer)hANumerico.get(sConsecutivo.substring(4))).intValue();
	        } else {
	        	// With no row, all digits stay at zero, so the first identifier of a month is
	        	// "00001".
	        	accion = "INSERT";
	            	
	        }
	        	// Incremento del consecutivo en base 32 con acarreo
	        	iConsec5 = iConsec5+1;
	            // Adds one with carry across five base-32 digits. Example: "0000V" gives iConsec5
	            // = 32, which wraps to 0 and carries into iConsec4, producing "00010". Only after
	            // "VVVVV" does the top digit pass 31 and the call fail, so a month holds at most
	            // 33,554,431 identifiers.
	            if (iConsec5 > 31) 
	            {  
	                iConsec5=0;
	                iConsec4 = iConsec4+1;
	                if (iConsec4 > 31) 
	                {  
	                    iConsec4 = 0;
	                    iConsec3 = iConsec3+1;
	                    if (iConsec3 > 31) 
	                    {  
	                        iConsec3 = 0;
	                        iConsec2 = iConsec2+1;
	                        if (iConsec2 > 31) 
	                        {  
	                            iConsec2 = 0;
	                            iConsec1 = iConsec1+1;
	                            if (iConsec1 > 31) 
	                            {  
	                                throw new BbvaNGException("GAR9900001", "99", null,null);
	                            }
	                        }
	                    }
	                }
	            }    
	        // Encodes the digits back into five characters; the first lookup is cast to String so
	        // that the + operators concatenate strings.
	        sConsecutivo = (String) hAConsecutivo.get(iConsec1) + hAConsecutivo.get(iConsec2)
	                + hAConsecutivo.get(iConsec3) + hAConsecutivo.get(iConsec4) + hAConsecutivo.get(iConsec5);
			// Closes the SELECT statement before ps is reused for the write.
			ps.close();
			// Both branches bind the same five values in the same order; the INSERT also sets
			// COD_IDENTIFI to 'idorden'.
			if (accion.equalsIgnoreCase("UPDATE"))
			{
				sentenciaSQL ="UPDATE TTLCLGID SET QNU_IDORDEN2 = ?, " + "AUD_FMODIFIC = ? , AUD_USUARIO = ? WHERE COD_LOCALIZA = ? AND COD_CCONTROL = ?";	
				ps = conexion.prepareStatement(sentenciaSQL);
				ps.setString(1,sConsecutivo);
				ps.setDate(2,dFecha);
				ps.setString(3,sUsuario);
				ps.setString(4, sAnio);
				ps.setString(5, sMes);
			}
			else
			{
					sentenciaSQL = "INSERT INTO TTLCLGID (QNU_IDORDEN2, AUD_FMODIFIC, AUD_USUARIO, COD_LOCALIZA, COD_CCONTROL, COD_IDENTIFI) VALUES (?, ?, ?, ?, ?, 'idorden')";
					ps = conexion.prepareStatement(sentenciaSQL);
					ps.setString(1,sConsecutivo);
					ps.setDate(2,dFecha);
					ps.setString(3,sUsuario);
					ps.setString(4, sAnio);
					ps.setString(5, sMes);
			}
			
			boolean bSalidaSentencia = false;
			
			// Si el insert falla por clave duplicada (-803) se pasa a ejecutarUpdate
			if (accion.equalsIgnoreCase("UPDATE"))
			{
				// Zero rows means the row read above is no longer there, so the call fails instead
				// of handing out a value that was not saved.
				int iSalidaSentencia = ps.executeUpdate();
				if (iSalidaSentencia == 0)
				// Se comprueba que se ha actualizado un registro - si no es así - ERROR
				{
					throw new BbvaNGException("GAR9900002", "99", null,null);
				}
			}
			else
			{	
				try
				{
					// The INSERT runs inside its own try block so that a failure can be inspected
					// by its SQL error code.
					bSalidaSentencia = ps.execute();
				}catch (SQLException exc)
				{
					// With error code -803, the key now exists even though the SELECT found no
					// row; ejecutarUpdate re-reads that row, increments and stores it on the same
					// connection, and its value replaces sConsecutivo. Any other SQL error
					// propagates to the handlers below.
					if (exc.getErrorCode() == -803)
					{	
						sConsecutivo = ejecutarUpdate(conexion, sAnio, sMes);
					}
					else
					{
						throw exc;
					}
				}	
				if (bSalidaSentencia==true)
				// execute() devuelve true solo si el resultado es un ResultSet: se trata como error
				{
					throw new BbvaNGException("GAR9900002", "99", null,null);
				}
			}		
			// Se confirma la transaccion
			getControlServicio().commitBD();
			// La respuesta es AÑO + MES + consecutivo
			String sAux = sAnio + sMes + sConsecutivo;
			
			// Example: the two year digits, then month code "B", then consecutive "00010". The
			// answer always has eight characters: two for the year, one for the month and five for
			// the consecutive.
			vRespuesta.addElement(sAux);
			
			// **********************************************************************************
			// CONTROL DE EXCEPCIONES
			// **********************************************************************************
		}
		catch (BbvaNGException ex) 
		{
			// Same handling as in executeFormato: roll back, trace and rethrow; when the error
			// came from ejecutarUpdate, rollbackBD is called again here.
			try 
			{
				getControlServicio().rollbackBD();	
			} catch (BbvaARQException arqEx) 
			{
				TLCLTrace.trace(8,
						"TLCLSvGestionContadores", "execute()", arqEx.toString(), arqEx);
			}
			TLCLTrace.trace(8
					, "TLCLSvGestionContadores", "execute()", ex.toString(),ex);
			throw ex;
		} 
		catch (Exception e)
		{
			try 
			{
				getControlServicio().rollbackBD();	
			} catch (BbvaARQException arqEx) 
			{
				TLCLTrace.trace(8,
						"TLCLSvGestionContadores", "execute()", arqEx.toString(), arqEx);
			}
			TLCLTrace.trace(8, "TLCLSvGestionContadores", "execute()", e
					.toString(), e);
			throw BbvaARQException.tipificarExcepcion(null, e);
		}
		// **********************************************************************************
		// FIN CONTROL DE EXCEPCIONES
		// **********************************************************************************
		finally 
		{
			// Releases the result set and the connection on every exit; errors here are only
			// traced.
			try 
			{
				if (rs != null) 
				{
					rs.close();
				}
				getControlServicio().eliminarConexionBD();
			} 
			catch (Exception ex) 
			{
				TLCLTrace.trace(8,
						"TLCLSvGestionContadores", "execute()", ex.toString(), ex);
			}
		}
		return vRespuesta;
	}// executeOrden

	/**
	 * These getters return the shared static tables themselves, so changes made through them
	 * affect every instance.
	 */
	public static java.util.Hashtable getHAConsecutivo() {
		return hAConsecutivo;
	}

	public static java.util.Hashtable getHANumerico() {
		return hANumerico;
	}

	public static java.util.Hashtable getHMeses() {
		return hMeses;
	}
	
	/****************************************************************************/
	/* ejecutarUpdate: lee el consecutivo del mes, lo incrementa y lo guarda;   */
	/* devuelve el consecutivo guardado                                         */
	/****************************************************************************/
	private String ejecutarUpdate(Connection conexion, String sAnio, String sMes) throws BbvaNGException {

		try
		{
			// Runs inside the caller's transaction on the caller's connection and commits nothing;
			// executeOrden commits after it returns. sUsuario must already be set by
			// cargarDatosFijos.
			ResultSet rs = null; // Variable para obtener el resultado de las operaciones SQL
			String sConsecutivo = "";
			int iConsec1 = 0;
			int iConsec2 = 0;
			int iConsec3 = 0;
			int iConsec4 = 0;
			int iConsec5 = 0;
			
			String accion = "UPDATE";

			Date dFecha = TLCLGnFecha.fechaActual();
			
			String sentenciaSQL = "SELECT QNU_IDORDEN2 FROM TTLCLGID WHERE COD_LOCALIZA = ? AND COD_CCONTROL = ?";
			PreparedStatement ps = conexion.prepareStatement(sentenciaSQL,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			ps.setString(1, sAnio);
			ps.setString(2, sMes);
			rs = ps.executeQuery();
	        // Same read, carry and encode steps as executeOrden, with the same upper limit of
	        // "VVVVV".
	        if (rs.next())
	        {   
	        	sConsecutivo = rs.getString("QNU_IDORDEN2");
				iConsec1 = ((Integer)hANumerico.get(sConsecutivo.substring(0,1))).intValue();
				iConsec2 = ((Integer)hANumerico.get(sConsecutivo.substring(1,2))).intValue();
				iConsec3 = ((Integer)hANumerico.get(sConsecutivo.substring(2,3))).intValue();
				iConsec4 = ((Integer)hANumerico.get(sConsecutivo.substring(3,4))).intValue();
				iConsec5 = ((Integer)hANumerico.get(sConsecutivo.substring(4))).intValue();
	        } else {
	        	accion = "INSERT";
	            	
	        }
	        	// Incremento del consecutivo en base 32 con acarreo
	        	iConsec5 = iConsec5+1;
	            if (iConsec5 > 31) 
	            {  
	                iConsec5=0;
	                iConsec4 = iConsec4+1;
	                if (iConsec4 > 31) 
	                {  
	                    iConsec4 = 0;
	                    iConsec3 = iConsec3+1;
	                    if (iConsec3 > 31) 
	                    {  
	                        iConsec3 = 0;
	                        iConsec2 = iConsec2+1;
	                        if (iConsec2 > 31) 
	                        {  
	                            iConsec2 = 0;
	                            iConsec1 = iConsec1+1;
	                            if (iConsec1 > 31) 
	                            {  
	                                throw new BbvaNGException("GAR9900001", "99", null,null);
	                            }
	                        }
	                    }
	                }
	            }    
	        sConsecutivo = (String) hAConsecutivo.get(iConsec1) + hAConsecutivo.get(iConsec2)
	                + hAConsecutivo.get(iConsec3) + hAConsecutivo.get(iConsec4) + hAConsecutivo.get(iConsec5);
			ps.close();
			// If the row is still missing, the helper tries the INSERT itself, without the
			// duplicate-key retry that executeOrden has.
			if (accion.equalsIgnoreCase("UPDATE"))
			{
				sentenciaSQL ="UPDATE TTLCLGID SET QNU_IDORDEN2 = ?, " + "AUD_FMODIFIC = ? , AUD_USUARIO = ? WHERE COD_LOCALIZA = ? AND COD_CCONTROL = ?";	
				ps = conexion.prepareStatement(sentenciaSQL);
				ps.setString(1,sConsecutivo);
				ps.setDate(2,dFecha);
				ps.setString(3,sUsuario);
				ps.setString(4, sAnio);
				ps.setString(5, sMes);
			}
			else
			{
					sentenciaSQL = "INSERT INTO TTLCLGID (QNU_IDORDEN2, AUD_FMODIFIC, AUD_USUARIO, COD_LOCALIZA, COD_CCONTROL, COD_IDENTIFI) VALUES (?, ?, ?, ?, ?, 'idorden')";
					ps = conexion.prepareStatement(sentenciaSQL);
					ps.setString(1,sConsecutivo);
					ps.setDate(2,dFecha);
					ps.setString(3,sUsuario);
					ps.setString(4, sAnio);
					ps.setString(5, sMes);
			}
			// Como en executeOrden, la fila debe quedar escrita
			if (ps.executeUpdate() == 0)
			{
				throw new BbvaNGException("GAR9900002", "99", null,null);
			}
			// Only the write statement is closed here; the returned string is what executeOrden
			// places after the year and month code.
			ps.close();
			return sConsecutivo;
		}
		// **********************************************************************************
		// CONTROL DE EXCEPCIONES
		// **********************************************************************************
		catch (BbvaNGException ex) 
		{
			// Rolls back the whole transaction on the shared connection before rethrowing to
			// executeOrden, whose own handlers roll back and trace again.
			try 
			{
				getControlServicio().rollbackBD();	
			} catch (BbvaARQException arqEx) 
			{
				TLCLTrace.trace(8,
						"TLCLSvGestionContadores", "ejecutarUpdate()", arqEx.toString(), arqEx);
			}
			TLCLTrace.trace(8
					, "TLCLSvGestionContadores", "ejecutarUpdate()", ex.toString(),ex);
			throw ex;
		} 
		catch (Exception e)
		{
			try 
			{
				getControlServicio().rollbackBD();	
			} catch (BbvaARQException arqEx) 
			{
				TLCLTrace.trace(8,
						"TLCLSvGestionContadores", "ejecutarUpdate()", arqEx.toString(), arqEx);
			}
			TLCLTrace.trace(8, "TLCLSvGestionContadores", "ejecutarUpdate()", e
					.toString(), e);
			throw BbvaARQException.tipificarExcepcion(null, e);
		}
		// **********************************************************************************
		// FIN CONTROL DE EXCEPCIONES
		// **********************************************************************************
	}

}// Fin clase
