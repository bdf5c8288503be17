package tlcl.modelo;

import java.rmi.Remote;
import java.util.Vector;

import tlcl.gestionaccesodatos.TLCLControlServicio;
import tlcl.gestionaccesodatos.TLCLGestionServidorBD;
import tlcl.gestionaccesodatos.TLCLSvColumnas;
import tlcl.gestionaccesodatos.TLCLSvErrorBD;
import tlcl.utilidades.TLCLTrace;

/**
 * Esta clase es la interfaz para acceder a datos. Cada clase BD de un dialogo extrendra esta clase.
 */
public abstract class TLCLSvBaseDatos implements Remote{

    /* IDENTIFICADORES DE LAS OPERACIONES */
    /** valor de la opcion de seleccionar */
    public static final int SELECT = 1;
    /** valor de la opcion de insertar */
    public static final int INSERT = 2;
    /** valor de la opcion de actualizar el elemento actual */	
    public static final int UPDATECURRENT = 3;
    /** valor de la opcion de actualizar donde */	
    public static final int UPDATEWHERE = 4;
    /** valor de la opcion de borrar el registro actual */	
    public static final int DELETECURRENT = 5;
    /** valor de la opcion de borrar donde */	
    public static final int DELETEWHERE = 6;
    /** valor de la opcion de cntar */	
    public static final int COUNT = 7;
    /** valor de la opcion de insertar por bloque */	
    public static final int INSERTBLOQUE = 8;
    /** valor de la opcion de actualizar por bloque */	
    public static final int UPDATEBLOQUE = 9;
    /** valor de la opcion de pedir una operacion SQL */	
    public static final int SQL = 10;
    /** valor de la opcion de cargar en modo DAT -> Carga los datos de un fichero de datos en las columnas de la tabla de columnas */	
    public static final int LOAD = 11;
    /** valor de la opcion de realizar más operaciones SQL. */	
    public static final int SQLCONSULTA = 12;
    /** valor de la operacion MAX */	
	public static final int MAX = 13;
	/** Identificador de operación correcta */
	public static final int BD_OK = 0;
	/** Identificador de operación con error */
	public static final int BD_KO = -1;
	/** Identificador de operación con error de tipo no definido*/
	public static final int BD_ND = 2;
   

    /**
     * This table is replaced by the server's copy after most operations, so references to it kept
     * by callers may become stale.
     */
    public TLCLSvColumnas tablaColumnas;
    /** Filtro de la consulta */    
    public String sFiltro =new String();
    /** rden de la consulta */        
    public String sOrden =new String();
	/** Filtro especial de la consulta (solo se aplica para sql en modo select *)*/        
    public String sConsultaEspecial = new String("");
    /** Objeto de control del servicio */ 
    private TLCLControlServicio controlServicio = null;
	/**
	 * This holds the result of the last operation. Its state decides whether updateCurrent runs at
	 * all.
	 */
	protected TLCLSvErrorBD objError;  
	/** Usuario que realiza la consulta */ 
	protected String sUsuario;

 
    /**
     * Crea la tabla interna de los datos de acceso a datos y el objeto de control de errores.
     *
     * @param sUser usuario que realiza las operaciones
     */
    public TLCLSvBaseDatos(String sUser) {
		// Without the flag the column table is created with false, the same as passing
		// bRecogerClave = false in the other constructor.
		tablaColumnas = new TLCLSvColumnas(false);
	    objError = new TLCLSvErrorBD();
		// Each instance starts with its own service control object. setControlServicio replaces
		// it, and every operation reads it at the moment of the call.
		controlServicio = new TLCLControlServicio();
		sUsuario = sUser;
    }
    /**
     * Crea la tabla interna de los datos de acceso a datos y el objeto de control de errores.
     *
     * @param sUser usuario que realiza las operaciones
     * @param bRecogerClave indica si se recogen (true) o no (false) las claves para una operación de inserción ó 
     *						actualización. (En algún caso la operación de inserción o de actualización no hace falta
     *	  					recoger las claves)
     */
    public TLCLSvBaseDatos(String sUser, boolean bRecogerClave) {
		// bRecogerClave is fixed here for the lifetime of this column table. It is lost if an
		// operation replaces tablaColumnas with the server's copy and that copy was built
		// differently.
		tablaColumnas = new TLCLSvColumnas(bRecogerClave);
	    objError = new TLCLSvErrorBD();
		controlServicio = new TLCLControlServicio();
		sUsuario = sUser;
    }

    
    /**
     * Lee una nueva columna de tipo booleano
     *
     * @param sNombreColumna El identificador de la columna a leer.
     * @param bClave Si es clave o no.
     * @return nada
     */
    public void Boolean(String sNombreColumna, boolean bClave) {
    	// Each column method passes its own type code to cargarColumna: 1 Texto, 2 Entero, 3
    	// Largo, 4 Boolean, 5 Doble, 6 Float, 7 Byte, 8 Fecha, 9 DecimalGrande, 10 Short, 11
    	// DecimalGrandeExt, 12 time. The codes must stay distinct and match those cargarColumna
    	// expects.
    	tablaColumnas.cargarColumna(4, sNombreColumna, bClave);
    }


    /**
     * Lee una nueva columna de tipo Byte
     *
     * @param sNombreColumna El identificador de la columna a leer.
     * @param bClave Si es clave o no.
     * @return nada
     */
    public void Byte(String sNombreColumna, boolean bClave) {
    	tablaColumnas.cargarColumna(7, sNombreColumna, bClave);
    }
    

    /**
     * Lee los campos comunes de modificación en la tabla.
     *
     *  	AUD_FMODIFIC
     *  	AUD_USUARIO
     *  	
     * @return nada
     */
    public void cargarCamposModificacion() {
    	// Neither audit column is marked as a key, so they take no part in the key comparison made
    	// by updateCurrent(Object, Object).
    	Fecha("AUD_FMODIFIC", false);
    	Texto("AUD_USUARIO", false);
	}

    
    /**
     * Carga el cursor de la tabla con el objeto pasado por parámetro.
     *
     * @param objeto Objeto con el que se carga el cursor actual de la tabla.
     * @return nada
     */
    public void cargarObjetoClase(Object objeto) {
    	
    	// This only loads the cursor locally. Nothing is sent to the server until an operation is
    	// called.
    	tablaColumnas.cargarObjetoClase(objeto);     
    }

    
	/**
	 * Realiza la llamada al servidor para realizar la operacion de contar
	 *
	 * @return BD_OK si fue correcta la ejecuci&oacute;n o
	 *        BD_KO si hubo alg&uacute;n error
	 * @see TLCLSvBaseDatos
	 */
    public int count() 
    {
		int iMsgError = 0;

		try
		{
		   	TLCLGestionServidorBD GSBD = new TLCLGestionServidorBD();

   			TLCLTrace.trace(32,"TLCLSvBaseDatos","count()","Entro en el COUNT",null);    	   	
    		// The result vector always holds the error object at index 0 and the column table at
    		// index 1; every operation in this class reads them in that order. iMsgError is a Java
    		// int passed by value, so the server call cannot change the local copy and it stays 0.
    		Vector vResultado = GSBD.operacion(this.getControlServicio(),COUNT, nombreTabla(), tablaColumnas, sFiltro, sOrden, "", nombreBaseDatos(), iMsgError);    
  			objError = (TLCLSvErrorBD) vResultado.elementAt(0); 
  			tablaColumnas = (TLCLSvColumnas) vResultado.elementAt(1);
  			// On success this method returns the number of rows, not BD_OK. Only on failure does
  			// it fall through and return the error code. A count of 0 therefore yields the same
  			// value as BD_OK.
  			if(objError.iError == BD_OK)
		  		return tablaColumnas.getNumFilas();
		  	else
	   			TLCLTrace.trace(32,"TLCLSvBaseDatos","count()","Error en el COUNT",null);    	   	
		}
		catch (Exception e)
		{
		   	TLCLTrace.trace(8,"TLCLSvBaseDatos","count()",e.getMessage(),e);    	   	
			// If the exception comes before the result is read, objError is the object from the
			// previous operation. Its fields are overwritten here, and tablaColumnas keeps its
			// previous contents.
			objError.iError = BD_KO;
			objError.sErrorSQL = "Error al crear la conexion en COUNT.";		   					
		}
		return objError.iError;
    }
    

    /**
     * Lee una nueva columna de tipo DecimalGrande.
     *
     * @param sNombreColumna El identificador de la columna a leer.
     * @param bClave Si es clave o no.
     * @return nada
     */
    public void DecimalGrande(String sNombreColumna, boolean bClave) {
      	tablaColumnas.cargarColumna(9, sNombreColumna, bClave);
    }


    /**
     * Lee una nueva columna de tipo DecimalGrandeExt.
     *
     * @param sNombreColumna El identificador de la columna a leer.
     * @param bClave Si es clave o no.
     * @return nada
     */
    public void DecimalGrandeExt(String sNombreColumna, boolean bClave) {
      	tablaColumnas.cargarColumna(11, sNombreColumna, bClave);
    }

	
	/**
	 * Realiza la llamada al servidor para realizar la operacion de borar el elemento actual.
	 *
	 * @return BD_OK si fue correcta la ejecuci&oacute;n o
	 *        BD_KO si hubo alg&uacute;n error
	 * @see TLCLSvBaseDatos
	 */
    public int deleteCurrent() 
    {
		int iMsgError = 0;

		try
		{
	    	TLCLGestionServidorBD GSBD = new TLCLGestionServidorBD();

      TLCLTrace.trace(32,"TLCLSvBaseDatos","deleteCurrent()","Entro en el DELETECURRENT",null);    	    	
    		// The current row is taken from the cursor in tablaColumnas, so the cursor must be
    		// positioned before calling.
    		Vector vResultado = GSBD.operacion(this.getControlServicio(),DELETECURRENT, nombreTabla(), tablaColumnas, sFiltro, sOrden, "", nombreBaseDatos(), iMsgError);    
  			objError = (TLCLSvErrorBD) vResultado.elementAt(0); 
  			tablaColumnas = (TLCLSvColumnas) vResultado.elementAt(1);
		}
		catch (Exception e)
		{
      TLCLTrace.trace(8,"TLCLSvBaseDatos","deleteCurrent()",e.getMessage(),e);    	    	
			objError.iError = BD_KO;
			objError.sErrorSQL = "Error al crear la conexion en DELETECURRENT.";		   					
		}

		return objError.iError;    
	}


	/**
	 * Realiza la llamada al servidor para realizar la operacion de eliminar.
	 *
	 * @return BD_OK si fue correcta la ejecuci&oacute;n o
	 *        BD_KO si hubo alg&uacute;n error
	 * @see TLCLSvBaseDatos
	 */
    public int deleteWhere(String sFiltroWhere) 
    {
		int iMsgError = 0;

		try
		{
	    	TLCLGestionServidorBD GSBD = new TLCLGestionServidorBD();

      TLCLTrace.trace(32,"TLCLSvBaseDatos","deleteWhere()","Entro en el DELETEWHERE",null);    	      
    		// The filter comes from the parameter rather than sFiltro, so sFiltro is neither used
    		// nor modified by this call.
    		Vector vResultado = GSBD.operacion(this.getControlServicio(),DELETEWHERE, nombreTabla(), tablaColumnas, sFiltroWhere, sOrden, "", nombreBaseDatos(), iMsgError);    
  			objError = (TLCLSvErrorBD) vResultado.elementAt(0); 
  			tablaColumnas = (TLCLSvColumnas) vResultado.elementAt(1);
		}
		catch (Exception e)
		{
      TLCLTrace.trace(8,"TLCLSvBaseDatos","deleteWhere()",e.getMessage(),e);    	      
			objError.iError = BD_KO;
			objError.sErrorSQL = "Error al crear la conexion en DELETEWHERE.";		   					
		}

		return objError.iError;    
	}
    

    /**
     * Lee una nueva columna de tipo Doble.
     *
     * @param sNombreColumna El identificador de la columna a leer.
     * @param bClave Si es clave o no.
     * @return nada
     */
    public void Doble(String sNombreColumna, boolean bClave) {
     	tablaColumnas.cargarColumna(5, sNombreColumna, bClave);
    }
    

    /**
     * Lee una nueva columna de tipo Entero.
     *
     * @param sNombreColumna El identificador de la columna a leer.
     * @param bClave Si es clave o no.
     * @return nada
     */
    public void Entero(String sNombreColumna, boolean bClave)
    {
      tablaColumnas.cargarColumna(2, sNombreColumna, bClave);
	}


    /**
     * Lee una nueva columna de tipo Fecha.
     *
     * @param sNombreColumna El identificador de la columna a leer.
     * @param bClave Si es clave o no.
     * @return nada
     */
    public void Fecha(String sNombreColumna, boolean bClave) {
      tablaColumnas.cargarColumna(8, sNombreColumna, bClave);
    }
    

   	/**
   	 * Se mueve (Cursor) al principio de la lista de elementos.
   	 *
   	 * @return el primero objeto de la tabla y null si no hay ninguno.
   	 * @see TLCLSvBaseDatos
   	 */
    public Object first() 
    {
	    return tablaColumnas.first();
    }


    /**
     * Lee una nueva columna de tipo Float.
     *
     * @param sNombreColumna El identificador de la columna a leer.
     * @param bClave Si es clave o no.
     * @return nada
     */
    public void Float(String sNombreColumna, boolean bClave) {
    	tablaColumnas.cargarColumna(6, sNombreColumna, bClave);
    }

	
	/**
	 * Formato de las columnas.
	 *
	 * @return nada
	 *
	 */				
	public abstract void formatoTabla();


	/**
     * Devuelve el objeto de control del servicio.
     *
     * @return TLCLControlServicio
     */
	public TLCLControlServicio getControlServicio()
	{
    	return controlServicio;
    }
    
        
	/**
	 * Realiza la llamada al servidor para realizar la operacion de Insertar.
	 *
	 * @return BD_OK si fue correcta la ejecuci&oacute;n o
	 *        BD_KO si hubo alg&uacute;n error
	 * @see TLCLSvBaseDatos
	 */
  public int insert(Object objeto) 
  {
		int iMsgError = 0;

		// The object must become the current cursor before the call, because the server receives
		// the row to insert through tablaColumnas.
		tablaColumnas.setCursorActual(objeto);

		try
		{
	    	TLCLGestionServidorBD GSBD = new TLCLGestionServidorBD();

      	  	TLCLTrace.trace(32,"TLCLSvBaseDatos","insert()","Entro en el INSERT",null);    	      	      	  	
      	
    		// INSERT always passes an empty special query, so sConsultaEspecial has no effect on
    		// insertion.
    		Vector vResultado = GSBD.operacion(this.getControlServicio(),INSERT, nombreTabla(), tablaColumnas, sFiltro, sOrden, "", nombreBaseDatos(), iMsgError);    
  			objError = (TLCLSvErrorBD) vResultado.elementAt(0); 
  			tablaColumnas = (TLCLSvColumnas) vResultado.elementAt(1);
		}
		catch (Exception e)
		{
			TLCLTrace.trace(8,"TLCLSvBaseDatos","insert()",e.getMessage(),e);    	      
			objError.iError = BD_KO;
			objError.sErrorSQL = "Error al crear la conexion en INSERT.";		   					
		}

		return objError.iError;    
	}


   	/**
  	 * Realiza la llamada al servidor para realizar la operacion de Insertar por bloque.
   	 *
   	 * @return BD_OK si fue correcta la ejecuci&oacute;n o
   	 *        BD_KO si hubo alg&uacute;n error
   	 * @see TLCLSvBaseDatos
   	 */
    public int insertarPorBloque() 
    {
  		int iMsgError = 0;

  		try
  		{
  	    	TLCLGestionServidorBD GSBD = new TLCLGestionServidorBD();

        TLCLTrace.trace(32,"TLCLSvBaseDatos","insertarPorBloque()","Entro en el INSERTBLOQUE",null);    	        	      
  	    	
     		// The block of rows is taken from tablaColumnas as it stands. No object is loaded into
     		// the cursor first, unlike insert.
     		Vector vResultado = GSBD.operacion(this.getControlServicio(),INSERTBLOQUE, nombreTabla(), tablaColumnas, sFiltro, sOrden, "", nombreBaseDatos(), iMsgError);    
   			objError = (TLCLSvErrorBD) vResultado.elementAt(0); 
   			tablaColumnas = (TLCLSvColumnas) vResultado.elementAt(1);
  		}
  		catch (Exception e)
  		{
        TLCLTrace.trace(8,"TLCLSvBaseDatos","insertarPorBloque()",e.getMessage(),e);    	        	      
  			objError.iError = BD_KO;
  			objError.sErrorSQL = "Error al crear la conexion en INSERTBLOQUE.";		   					
  		}

  		return objError.iError;    
  	}


   	/**
   	 * Indica si se está al principio de la tabla.
   	 *
   	 * @return true si se está al principio de la tabla o false en caso contrario
   	 * @see TLCLSvBaseDatos
   	 */
    public boolean isBOF() 
    {
	    return tablaColumnas.isBOF();
    }


    /**
     * Chequea si está al final de la lista de obtetos
     *
     * @return boolean indica si se está al final de la lista
     */
    public boolean isEOF() 
    {
	    return tablaColumnas.isEOF();
  	}        
  
  
    /**
     * Lee una nueva columna de tipo Largo.
     *
     * @param sNombreColumna El identificador de la columna a leer.
     * @param bClave Si es clave o no.
     * @return nada
     */
    public void Largo(String sNombreColumna, boolean bClave) {
    	tablaColumnas.cargarColumna(3, sNombreColumna, bClave);
    }


  	/**
   	 * Devuelve el objeto correspondiente al último registro.
   	 *
   	 * @return Último objeto de la tabla y null si no hay ninguno.
   	 * @see TLCLSvBaseDatos
   	 */
    public Object last() 
    {
	    return tablaColumnas.last();
    }


	/**
	 * Realiza la llamada al servidor para realizar la operacion de Carga.
	 *
	 * @return BD_OK si fue correcta la ejecuci&oacute;n o
	 *        BD_KO si hubo alg&uacute;n error
	 * @see TLCLSvBaseDatos
	 */
    public int loadFDat() 
    {
		int iMsgError = 0;
		Vector vResultado = new Vector();

		try
		{
	    	TLCLGestionServidorBD GSBD = new TLCLGestionServidorBD();

      TLCLTrace.trace(32,"TLCLSvBaseDatos","loadFDat()","Entro en el LOAD",null);    	      	      	
      	
    		vResultado = GSBD.operacion(this.getControlServicio(),LOAD, nombreTabla(), tablaColumnas, sFiltro, sOrden, sConsultaEspecial, nombreBaseDatos(), iMsgError);    
  			// Only the error object is taken from the result. tablaColumnas is not replaced by
  			// LOAD, unlike in select.
  			objError = (TLCLSvErrorBD) vResultado.elementAt(0); 
		}
		catch (Exception e)
		{
      		TLCLTrace.trace(8,"TLCLSvBaseDatos","loadFDat()",e.getMessage(),e);    	      	      	
			objError.iError = BD_KO;
			objError.sErrorSQL = "Error al crear la conexion en LOAD.";		   					
		}

		return objError.iError;    
	}
	
	
	/**
	 * Realiza la llamada al servidor para realizar la operacion de MAX
	 *
	 * @return el valor
	 * @see TLCLSvBaseDatos
	 */
  public Integer max(String fieldName)
  {
      int iMsgError = 0;
      
      try 
      {       
          TLCLGestionServidorBD GSBD = new TLCLGestionServidorBD();         
              
          TLCLTrace.trace(32,"TLCLSvBaseDatos","max()","Inicia el MAX",null);          
          // fieldName travels in the same argument position that select, sql and loadFDat use for
          // sConsultaEspecial.
          Vector vResultado = GSBD.operacion(this.getControlServicio(),MAX, nombreTabla(), tablaColumnas, sFiltro, sOrden, fieldName, nombreBaseDatos(), iMsgError);
          // Null is returned only when the error state is OK and the result vector is empty. In
          // every other case, including after an exception, the value comes from getMaxValue on
          // the current column table.
          if ((objError.iError == BD_OK) && (vResultado.size() == 0)) 
          {
              return null;
          }
          objError = (TLCLSvErrorBD) vResultado.elementAt(0);
          tablaColumnas = (TLCLSvColumnas) vResultado.elementAt(1);         
      } catch (Exception e) 
      {
      	TLCLTrace.trace(8, getClass().getName(), "max()", e.getMessage(), e);
        objError.iError = BD_KO;
        objError.sErrorSQL = "Error al crear la conexion en MAX.";
      }
      
      // After an exception this still builds an Integer from the column table kept from before the
      // call. The error is only visible through objError.
      return new Integer(tablaColumnas.getMaxValue());
  } 
    
    
    /**
     * Se mueve (Cursor) a la posici&oacute;n indicada como par&aacute;metro.
     *
     * @param iPosFila Posici&oacute;n a la que mover el cursot de la tabla.
     * @return Objeto al que mueve el cursor y null en caso de que no exista.
     * @see TLCLSvBaseDatos
     */
    public Object moveTo(int iPosFila) 
    {
	    return tablaColumnas.moveTo(iPosFila);
    } 


	/**
   	 * Se mueve (Cursor) al siguiente elemento de la tabla.
   	 *
   	 * @return el siguiente objeto de la tabla y null si no hay ninguno.
   	 * @see TLCLSvBaseDatos
   	 */
    public Object next() 
    {
	    return tablaColumnas.next();
    }
    

    /** 
     * Devuelve el nombre de la base de datos.
     *
     * @return nombre de la base de datos
     */
    public String nombreBaseDatos() 
    {
    	// This is the database name sent with every operation unless a subclass overrides it.
    	return "TLBH";
    }


    /** 
     * Devuelve el nombre de la tabla.
     *
     * @return nombre de la tabla
     */
    public abstract String nombreTabla();
    
   

    /**
     * Lee el número de filas de la tabla de acceso a datos.
     *
     * @return el número de filas de la tabla.
     */
    public int numeroFilas() {

        // This reflects the table from the last operation that replaced tablaColumnas. The sql and
        // loadFDat operations do not change it.
        return tablaColumnas.getNumFilas();
    }


	/**
	 * Se mueve (cursor) al elemento anterior de la tabla de datos.
	 *
	 * @return el anterior objeto de la tabla y null si no hay ninguno
	 * @see TLCLSvBaseDatos
	 */
    public Object previous() 
    {
	    return tablaColumnas.previous();
    }        
    
    
 	/**
	 * Realiza la llamada al servidor para realizar la operacion de seleccionar
	 * los datos de una tabla particular.
	 *
	 * @return BD_OK si fue correcta la ejecuci&oacute;n o
	 *        BD_KO si hubo alg&uacute;n error
	 */
    public int select() 
    {
		int iMsgError = 0;
		Vector vResultado = new Vector();

		try
		{
	    	TLCLGestionServidorBD GSBD = new TLCLGestionServidorBD();

      		TLCLTrace.trace(32,"TLCLSvBaseDatos","select()","Entro en el SELECT",null);    	      	      	
      	
    		// sConsultaEspecial is passed only by SELECT, SQL, SQLCONSULTA and LOAD.
    		vResultado = GSBD.operacion(this.getControlServicio(),SELECT, nombreTabla(), tablaColumnas, sFiltro, sOrden, sConsultaEspecial, nombreBaseDatos(), iMsgError);    
  			objError = (TLCLSvErrorBD) vResultado.elementAt(0); 
  			// The column table returned by the server replaces the local one. Any cursor position
  			// held before the call refers to the old table.
  			tablaColumnas = (TLCLSvColumnas) vResultado.elementAt(1);
  			// The row count is logged from the table that came back, so after this call it
  			// reflects the new result set.
  			TLCLTrace.trace(32,"TLCLSvBaseDatos","select()","NumFilas del Select: "+tablaColumnas.getNumFilas(),null);    	      	      			
		}
		catch (Exception e)
		{
      		TLCLTrace.trace(8,"TLCLSvBaseDatos","select()",e.getMessage(),e);    	      	      	
			objError.iError = BD_KO;
			objError.sErrorSQL = "Error al crear la conexion en SELECT.";		   						
		}

		return objError.iError;    
	}

    /**
     * Asigna el objeto de control del servicio.
     *
     * @param newControlServicio objeto de control del servicio
     */
    public void setControlServicio(TLCLControlServicio newControlServicio)
    {
    	controlServicio = newControlServicio;
    }


    /**
     * Lee una nueva columna de tipo Short.
     *
     * @param sNombreColumna El identificador de la columna a leer.
     * @param bClave Si es clave o no.
     * @return nada
     */
    public void Short(String sNombreColumna, boolean bClave) {
    	tablaColumnas.cargarColumna(10, sNombreColumna, bClave);
    }


    /**
	 * Realiza la llamada al servidor para realizar la operacion de SQL
	 *
	 * @return BD_OK si fue correcta la ejecuci&oacute;n o
	 *        BD_KO si hubo alg&uacute;n error
	 * @see TLCLSvBaseDatos
	 */
    public int sql() 
    {
		int iMsgError = 0;
		Vector vResultado = new Vector();

		try
		{
	    	TLCLGestionServidorBD GSBD = new TLCLGestionServidorBD();

      		TLCLTrace.trace(32,"TLCLSvBaseDatos","sql()","Entro en el SQL",null);    	      	      	
      	
    		vResultado = GSBD.operacion(this.getControlServicio(),SQL, nombreTabla(), tablaColumnas, sFiltro, sOrden, sConsultaEspecial, nombreBaseDatos(), iMsgError);    
  			// As in loadFDat, only the error object is read back. The column table sent to the
  			// server stays the one held here.
  			objError = (TLCLSvErrorBD) vResultado.elementAt(0); 
		}
		catch (Exception e)
		{
      		TLCLTrace.trace(8,"TLCLSvBaseDatos","sql()",e.getMessage(),e);    	      	      	
			objError.iError = BD_KO;
			objError.sErrorSQL = "Error al crear la conexion en SQL.";		   					
		}

		return objError.iError;    
	}

	
	/**
	 * Realiza la llamada al servidor para realizar la operacion de SQL.
	 *
	 * @return BD_OK si fue correcta la ejecuci&oacute;n o
	 *        BD_KO si hubo alg&uacute;n error
	 * @see TLCLSvBaseDatos
	 */
    public int sqlConsulta() 
    {
		int iMsgError = 0;
		Vector vResultado = new Vector();

		try
		{
	    	TLCLGestionServidorBD GSBD = new TLCLGestionServidorBD();

      		TLCLTrace.trace(32,"TLCLSvBaseDatos","sqlConsulta()","Entro en el SQLConsulta",null);    	      	      	      	
      	
    		vResultado = GSBD.operacion(this.getControlServicio(),SQLCONSULTA, nombreTabla(), tablaColumnas, sFiltro, sOrden, sConsultaEspecial, nombreBaseDatos(), iMsgError);    
  			objError = (TLCLSvErrorBD) vResultado.elementAt(0); 
  			// Unlike sql(), this operation replaces tablaColumnas with the table returned by the
  			// server.
  			tablaColumnas = (TLCLSvColumnas) vResultado.elementAt(1);
		}
		catch (Exception e)
		{
      		TLCLTrace.trace(8,"TLCLSvBaseDatos","sqlConsulta()",e.getMessage(),e);    	      	      	
			objError.iError = BD_KO;
			objError.sErrorSQL = "Error al crear la conexion en SQL.";		   						
		}

		return objError.iError;    
	}
	

    /**
     * Lee una nueva columna de tipo Texto.
     *
     * @param sNombreColumna El identificador de la columna a leer.
     * @param bClave Si es clave o no.
     * @return nada     
     */
    public void Texto(String sNombreColumna, boolean bClave)
    {
      tablaColumnas.cargarColumna(1, sNombreColumna, bClave);
    }
    
    /**
     * Lee una nueva columna de tipo Time.
     *
     * @param sNombreColumna El identificador de la columna a leer.
     * @param bClave Si es clave o no.
     * @return nada
     */
    public void time(String sNombreColumna, boolean bClave) {
     	tablaColumnas.cargarColumna(12, sNombreColumna, bClave);
    }


	protected void traza(int iDonde, String sCadena)
	{
    		    	
		TLCLTrace.trace(32,"TLCLSvBaseDatos","traza()",sCadena,null);    	      			
	}


	/**
	 * Realiza la llamada al servidor para realizar la operacion de Actualizar elemento actual.
	 *
	 * @param objeto Objeto con los nuevos valores del elemento actual.
	 * @return BD_OK si fue correcta la ejecuci&oacute;n o
	 *        BD_KO si hubo alg&uacute;n error
	 * @see TLCLSvBaseDatos
	 */
    public int updateCurrent(Object objeto) 
    {
		// A failure left in objError by any earlier operation blocks this update. The server call
		// is only made once objError has been replaced by a later operation that did not end in
		// BD_KO.
		if(objError.iError != BD_KO)
		{
			tablaColumnas.setCursorActual(objeto);
			int iMsgError = 0;
			try
			{
    	    	TLCLGestionServidorBD GSBD = new TLCLGestionServidorBD();

            	TLCLTrace.trace(32,"TLCLSvBaseDatos","updateCurrent()","Entro en el UPDATECURRENT",null);    	      	      	
        
    			Vector vResultado = GSBD.operacion(this.getControlServicio(),UPDATECURRENT, nombreTabla(), tablaColumnas, sFiltro, sOrden, "", nombreBaseDatos(), iMsgError);    
  				objError = (TLCLSvErrorBD) vResultado.elementAt(0); 
  				tablaColumnas = (TLCLSvColumnas) vResultado.elementAt(1);
			}
			catch (Exception e)
			{
        		TLCLTrace.trace(8,"TLCLSvBaseDatos","updateCurrent()",e.getMessage(),e);    	      	      	
				objError.iError = BD_KO;
				objError.sErrorSQL = "Error al crear la conexion en UPDATECURRENT.";		   					
			}
		}

		return objError.iError;    
	}
    


	/**
	 * Realiza la llamada al servidor para realizar la operacion de Actualizar elemento actual.
	 *
	 * @param objetoViejo Copia de todos los valores del objeto antes de realizar el cambio,
	 *        (incluyendo claves).
	 * @param objeto .
	 * @return iError BD_OK si fue correcta la ejecuci&oacute;n o BD_KO si hubo alg&uacute;n error
	 */
    public int updateCurrent(Object objeto, Object objetoViejo) 
    {
		// The key check runs before any server call. If the keys of the new object differ from
		// those of the old copy, the error is recorded and the update is skipped.
		if(tablaColumnas.comprobarClaves(objeto, objetoViejo) == false)
		{
			TLCLTrace.trace(32,"TLCLSvBaseDatos","updateCurrent(Object,Object)","Las claves se han modificado en el  UPDATECURRENT",null);    	      				
			objError.iError = BD_KO;
			objError.sErrorSQL = "Las claves se han modificado en el UPDATECURRENT";
		}

    // This is reached with BD_KO either from the key check above or from an earlier operation that
    // left objError failed. In both cases the method returns BD_KO without calling the server.
    if(objError.iError != BD_KO)
		{
			// The cursor must be loaded with the new values before the call, because the server
			// receives the column table as the row to update.
			tablaColumnas.setCursorActual(objeto);
			int iMsgError = 0;
			try
			{
    	    	TLCLGestionServidorBD GSBD = new TLCLGestionServidorBD();

            	TLCLTrace.trace(32,"TLCLSvBaseDatos","updateCurrent(Object,Object)","Entro en el UPDATECURRENT",null);    	      				
    			Vector vResultado = GSBD.operacion(this.getControlServicio(),UPDATECURRENT, nombreTabla(), tablaColumnas, sFiltro, sOrden, "", nombreBaseDatos(), iMsgError);    
  				objError = (TLCLSvErrorBD) vResultado.elementAt(0); 
  				tablaColumnas = (TLCLSvColumnas) vResultado.elementAt(1);
			}
			catch (Exception e)
			{
      	TLCLTrace.trace(8,"TLCLSvBaseDatos","updateCurrent(Object,Object)",e.getMessage(),e);    	      				
				objError.iError = BD_KO;
				objError.sErrorSQL = "Error al crear la conexion en UPDATECURRENT.";		   					
			}
		}

		return objError.iError;    
	}


   	/**
  	 * Realiza la llamada al servidor para realizar la operacion de Actualizar por bloque.
   	 *
  	 * @return BD_OK si fue correcta la ejecuci&oacute;n o
   	 *        BD_KO si hubo alg&uacute;n error
   	 * @see TLCLSvBaseDatos
   	 */
    public int updatePorBloque() 
    {
  		int iMsgError = 0;

  		try
  		{
  	    	TLCLGestionServidorBD GSBD = new TLCLGestionServidorBD();

      		TLCLTrace.trace(32,"TLCLSvBaseDatos","updatePorBloque()","Entro en el  UPDATEBLOQUE",null);    	      	      	      	
      	
    		// The rows to update are those already held in tablaColumnas. sFiltro and sOrden are
    		// sent unchanged.
    		Vector vResultado = GSBD.operacion(this.getControlServicio(),UPDATEBLOQUE, nombreTabla(), tablaColumnas, sFiltro, sOrden, "", nombreBaseDatos(), iMsgError);    
  			objError = (TLCLSvErrorBD) vResultado.elementAt(0); 
  			tablaColumnas = (TLCLSvColumnas) vResultado.elementAt(1);
  		}
  		catch (Exception e)
  		{
      		TLCLTrace.trace(8,"TLCLSvBaseDatos","updatePorBloque()",e.getMessage(),e);    	      	      	
  			objError.iError = BD_KO;
  			objError.sErrorSQL = "Error al crear la conexion en UPDATEBLOQUE.";		   					
  		}

  		return objError.iError;    
  	}


	/**
	 * Realiza la llamada al servidor para realizar la operacion de Actualizar Where.
	 *
	 * @return BD_OK si fue correcta la ejecuci&oacute;n o
	 *        BD_KO si hubo alg&uacute;n error
	 * @see TLCLSvBaseDatos
	 */
    public int updateWhere(String sFiltroWhere, String sCadena) 
    {
		// This returns only the code. updateWhereConInfo gives access to the whole error object,
		// including sErrorSQL.
		return updateWhereConInfo(sFiltroWhere, sCadena).iError;
	}

	public TLCLSvErrorBD updateWhereConInfo(String sFiltroWhere, String sCadena) 
    {
		int iMsgError = 0;

		try
		{
	    	TLCLGestionServidorBD GSBD = new TLCLGestionServidorBD();

      		TLCLTrace.trace(32,"TLCLSvBaseDatos","updateWhereConInfo()","Entro en el  UPDATEWHERE",null);    	      	      	            
    		// sFiltroWhere replaces sFiltro for this call only. sCadena takes the argument
    		// position that other operations use for sConsultaEspecial or the MAX field name.
    		Vector vResultado = GSBD.operacion(this.getControlServicio(),UPDATEWHERE, nombreTabla(), tablaColumnas, sFiltroWhere, sOrden, sCadena, nombreBaseDatos(), iMsgError);    
  			objError = (TLCLSvErrorBD) vResultado.elementAt(0); 
  			tablaColumnas = (TLCLSvColumnas) vResultado.elementAt(1);
		}
		catch (Exception e)
		{
      		TLCLTrace.trace(8,"TLCLSvBaseDatos","updateWhereConInfo()",e.getMessage(),e);    	      	            
			objError.iError = BD_KO;
			objError.sErrorSQL = "Error al crear la conexion en UPDATEWHERE.";		   					
		}

		// The returned object is the same one held in objError, so a later operation may overwrite
		// its fields.
		return objError;    
	}
    
}
