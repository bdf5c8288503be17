package tlcl.gestionaccesodatos;

import com.grupobbva.ii.sf.base.BbvaARQException;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Control de servicio de la ejecucion batch: abre su propia conexion JDBC con el driver, la URL,
 * el usuario, la password y el schema dados, y la deja en el ControlServicio, de modo que el
 * commit, el rollback y el cierre heredados actuan sobre ella.
 */
public class TLCLControlServicioBatch extends TLCLControlServicio
{
  private String driver;
  private String URL;
  private String usuario;
  private String password;
  private String schema;

  /**
   * Crea la conexion a base de datos.
   *
   * @throws BbvaARQException Si no se puede conectar con la base de datos.
   */
  public void crearConexionBD(boolean autoCommit) throws BbvaARQException
  {
    try
    {
      // An empty driver name counts as not given.
      if (driver != null && !driver.equals(""))
      {
        Class.forName(driver);
      }
      Connection conexion = DriverManager.getConnection(URL, usuario, password);
      // The connection is handed over before the schema is set, so if setSchema fails the
      // inherited close can still release it.
      getControlServicio().setConexionBD(conexion);
      getControlServicio().setAutoCommit(autoCommit);
      if (schema != null && !schema.equals(""))
      {
        conexion.setSchema(schema);
      }
    }
    catch (Exception e)
    {
      // Any failure, including an unknown driver class, leaves here as a BbvaARQException.
      throw BbvaARQException.tipificarExcepcion(null, e);
    }
  }

  public String getDriver() { return driver; }

  public void setDriver(String driver) { this.driver = driver; }

  public String getURL() { return URL; }

  public void setURL(String URL) { this.URL = URL; }

  public String getUsuario() { return usuario; }

  public void setUsuario(String usuario) { this.usuario = usuario; }

  public String getPassword() { return password; }

  public void setPassword(String password) { this.password = password; }

  public String getSchema() { return schema; }

  public void setSchema(String schema) { this.schema = schema; }
}
