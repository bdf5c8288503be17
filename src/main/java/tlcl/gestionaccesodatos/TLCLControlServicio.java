package tlcl.gestionaccesodatos;

import com.grupobbva.ii.sf.base.BbvaARQException;
import com.grupobbva.ii.sf.modelo.ConsultaBD;
import com.grupobbva.tl.ne.modelo.general.control.ControlServicio;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Wraps a ControlServicio and sets the schema of its connection according to the data resource
 * used.
 */
public class TLCLControlServicio
{

  /**
   * One ControlServicio per instance, created eagerly, so getControlServicio never returns null
   * here.
   */
  private ControlServicio controlServicio = new ControlServicio(true);

  public static final String RECURSO_CASH = "CashLatam";
  
  public static final String RECURSO_GLOBAL = "GlobalComun";
  
  public static final String RECURSO_CASH_CONTINGENCIA = "CashLatamContingencia";

  protected static  final String SCHEMA_CASH="TLCL"; 
  
  protected static  final String SCHEMA_GLOBAL="TLNE";

  /**
   * Realiza un commit a nivel de base de datos si la conexión no esta en modo
   * auto-commit
   *
   * @throws BbvaARQException Si se produce un error al realizar el commit.
   */
  public void commitBD() throws BbvaARQException
  {
    try
    {
      getControlServicio().commit();
    }
    catch (SQLException e)
    {
      // SQL errors are turned into BbvaARQException so callers handle a single exception type.
      throw BbvaARQException.tipificarExcepcion(null, e);
    }
  }

  /**
   * Crea una conexion a base de datos.
   *
   * @throws BbvaARQException Si existe algún problema al conectarse con la
   * base de datos se retorna una excepcion.
   */
  public void crearConexionBD(String recurso,
          boolean autoCommit)
          throws BbvaARQException
  {
    try
    {
      // A null or empty resource uses the controller's default connection; any other value looks
      // up a connection by that resource name.
      if ((recurso == null) || (recurso.equals("")))
      {
        getControlServicio().crearConexionBD();
      }
      else
      {
        getControlServicio().setConexionBD(
                ConsultaBD.getConexion(recurso));
      }
      // Auto-commit is set before any statement runs, so the set schema below is also subject to
      // it.
      getControlServicio().setAutoCommit(autoCommit);

      //Dependiendo del recurso,el schema varia.
      try (Statement st=getConexionBD().createStatement())
      {
        // Both Cash resources use schema TLCL; every other resource, including the default
        // connection, uses TLNE.
        if (recurso != null && (recurso.equals(RECURSO_CASH)||recurso.equals(RECURSO_CASH_CONTINGENCIA)))
        {
         System.out.println("Intento de conexion con el recurso: " + recurso);
         st.execute(" set schema TLCL");
        }
        else
        {
         st.execute(" set schema TLNE");
        }
      }

    }
    catch (Exception e)
    {
      // Any failure, including from set schema, is rethrown as BbvaARQException; the Statement is
      // closed in either case.
      throw BbvaARQException.tipificarExcepcion(null, e);
    }
  }

  /**
   * Destruye la conexion a la base de datos.
   *
   * @throws BbvaARQException Se genera una excepcion si se produce un error
   * al destruir la conexion.
   */
  public void eliminarConexionBD() throws BbvaARQException
  {
    try
    {
      if (getControlServicio() != null)
      {
        getControlServicio().destruirConexionBD();

      }
    }
    catch (SQLException ex)
    {
      throw BbvaARQException.tipificarExcepcion(null, ex);
    }
  }

  /**
   * Devuelve la conexion a la base de datos asociada al controlador de
   * servicio ControlServicio.
   *
   * @return java.sql.Connection conexion a Base de datos
   */
  public Connection getConexionBD()
  {
    return getControlServicio().getConexionBD();
  }

  /**
   * Returns the controlServicio.
   *
   * @return controlServicio the controlServicio
   */
  public ControlServicio getControlServicio()
  {
    return controlServicio;
  }

  /**
   * Realiza un rollback a nivel de base de datos si la conexión no esta en modo
   * auto-commit.
   *
   * @throws BbvaARQException Se genera una excepción si se produce
   * cualquier error al ejecutar el rollback.
   */
  public void rollbackBD() throws BbvaARQException
  {
    try
    {
      if (getControlServicio() != null)
        getControlServicio().rollback();
    }
    catch (SQLException e)
    {
      throw BbvaARQException.tipificarExcepcion(null, e);
    }
  }

  }
