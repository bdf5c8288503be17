package tlcl.incorporacion.lectorescfg.daocfg;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import tlcl.dao.TLCLOnDAOException;
import tlcl.dao.TLCLSvRdbDaoGeneral;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnContador;
import tlcl.incorporacion.cfg.lectura.TLCLOnDatoOperacion;
import tlcl.incorporacion.cfg.lectura.TLCLOnOperacion;
import tlcl.logs.TLCLSvLog;

// Acceso a informacion de configuracion guardada en una BBDD DB2
public class TLCLSvRdbDb2IncorpCfg extends TLCLSvRdbDaoGeneral implements TLCLSvIncorpCfg
{
  // Constructor
  // @param plog  Especifica la salida componente log del servicio
  public TLCLSvRdbDb2IncorpCfg(TLCLSvLog plog, int refBancaria)
  {
    super(plog, refBancaria);
    HashMap sentenciasSQL = getSentenciasSQL();
    sentenciasSQL.put(KEY_GETSECUENCIASBANCOORDEN,"select * from TLNE.TTLCLSEC where COD_BANCOGBL=? and COD_CLASEORD=?");
    // Only fields with COD_IDCAMPO below 39 are loaded. Ordering by sequence and then field fixes
    // the order in which top-level fields and subfields are appended to their vectors.
    sentenciasSQL.put(KEY_GETCAMPOSBANCOORDEN,"select * from TLNE.TTLCLDCS where COD_BANCOGBL=? and COD_CLASEORD=? and COD_IDCAMPO < 39 order by COD_IDSECUEN, COD_IDCAMPO");  	
    sentenciasSQL.put(KEY_GETPARAMETROSCAMPOBANCOORDEN,"select * from TLNE.TTLCLPAC where COD_BANCOGBL=? and COD_CLASEORD=?");
    // The counter rows are joined with TLNE.TTLCLCOP only to carry DES_VALIDCON. A counter with
    // no row in TTLCLCOP produces no rows.
    sentenciasSQL.put(KEY_GETCONTADORESBANCOORDEN,"select TLNE.TTLCLCOP.DES_VALIDCON,TLNE.TTLCLSCT.* from TLNE.TTLCLCOP,TLNE.TTLCLSCT where TLNE.TTLCLCOP.COD_CLASEORD = TLNE.TTLCLSCT.COD_CLASEORD and TLNE.TTLCLCOP.COD_BANCOGBL=TLNE.TTLCLSCT.COD_BANCOGBL and TLNE.TTLCLCOP.COD_NOMCONDR = TLNE.TTLCLSCT.COD_NOMCONDR and TLNE.TTLCLSCT.COD_BANCOGBL= ? and TLNE.TTLCLSCT.COD_CLASEORD = ?");
    sentenciasSQL.put(KEY_GETOPERACIONESCAMPOBANCOORDEN,"select TLNE.TTLCLOOP.DES_VALIDCON,TLNE.TTLCLOOP.XTI_TIPOOPMT,TLNE.TTLCLDOD.* from TLNE.TTLCLOOP,TLNE.TTLCLDOD where TLNE.TTLCLOOP.COD_CLASEORD = TLNE.TTLCLDOD.COD_CLASEORD and TLNE.TTLCLOOP.COD_BANCOGBL=TLNE.TTLCLDOD.COD_BANCOGBL and TLNE.TTLCLOOP.COD_NOMOPRMT = TLNE.TTLCLDOD.COD_NOMOPRMT and TLNE.TTLCLDOD.COD_BANCOGBL= ? and TLNE.TTLCLDOD.COD_CLASEORD = ? ");
 } // Constructor
  
  // Implementacion de TLCLSvIncorpCfg
  public TLCLOnInfCfgIncorp getCfgMaestraFichIncorp(int idBanco, String idOrden) throws TLCLOnDAOException
  {
    super.log.info("Leyendo la informaci\u00f3n de configuracion de una orden");
    TLCLOnInfCfgIncorp resultado = new TLCLOnInfCfgIncorp();

    setSecuencias(resultado,idBanco, idOrden);
    setCampos(resultado,idBanco,idOrden);
    // The order matters. Parameters are attached to fields by their "sequence#field" key, so
    // setCampos must have filled the field map first. A failure in any step propagates as
    // TLCLOnDAOException and nothing is returned.
    setParametrosCampos(resultado.getCampos(),idBanco,idOrden);
    
    super.log.info("Informacion le\u00edda");
    return resultado;
   } // getCfgMaestraFichIncorp 

  /**
   * Obtiene todos las secuencias definidas para un producto. Si no hay ninguna 
   * secuencias definida lanza una Excepcion.
   * @param resultado Contenedor de resultados. Se almacena la informacion
   * en las HashMap: secuencias y subSecuencias
   * @param idBanco  Identificador de banco
   * @param idOrden  Identificador de la orden a localizar
   * @throws TLCLOnDAOException Se produce algun error en  la localización de las 
   * secuencias definidas para un producto 
   */
  private void setSecuencias(TLCLOnInfCfgIncorp resultado, int idBanco, String idOrden) throws TLCLOnDAOException
  {
    PreparedStatement prepStmt = null;
    try
    {
    	String sql = (String)getSentenciasSQL().get(KEY_GETSECUENCIASBANCOORDEN);
      checkConexion();
      if (super.log.isDebugEnabled())
        super.log.debug(new StringBuffer("Efectuando la consulta SQL: ").append(sql).toString());
      /**
       * Obtenemos las secuencias
       */
      prepStmt = getConexionRdb().prepareStatement(sql);
      prepStmt.setShort(1,(short)idBanco);
      prepStmt.setString(2,idOrden);
      ResultSet consulta = prepStmt.executeQuery();

      HashMap secuencias    = new HashMap();
      HashMap subsecuencias = new HashMap();
      // The maps are attached before being filled, so if reading fails partway, the result may
      // already hold a partial configuration.
      resultado.setSecuencias(secuencias);
      resultado.setSubSecuencias(subsecuencias);

      TLCLOnCfgSecuenciaLectura secuencia = null;
      Vector listaSubSecuencias           = null;
      while (consulta.next())
      {
      	String clave  = consulta.getString("COD_IDSECUEN"); // COD_IDSECUEN > Identificador de secuencia 
        secuencia     = new TLCLOnCfgSecuenciaLectura();
        secuencia.setMaximo(consulta.getInt("QNU_CARDMAX")); // QNU_CARDMAX  > Cardinalidad Maxima
        secuencia.setMinimo(consulta.getInt("QNU_CARDIMIN"));// QNU_CARDIMIN > Cardinalidad minima
        secuencia.setId(clave);
        String claveref   = consulta.getString("COD_IDSECREF");// COD_IDSECREF  > Identificador de secuencia padre 
      	
      	// A row with a parent sequence is a subsequence. If an id repeats, the first row read
      	// wins. A top-level sequence with a repeated id is replaced by the last row.
      	if(claveref != null)
      	{
      	  // A non-numeric parent id throws NumberFormatException, which the catch turns into a
      	  // TLCLOnDAOException.
      	  secuencia.setIdRef(Integer.parseInt(claveref));
          TLCLOnCfgSecuenciaLectura temporal = (TLCLOnCfgSecuenciaLectura)subsecuencias.get(clave);
          if(temporal == null)
            subsecuencias.put(clave,secuencia);
      	}
      	else
          secuencias.put(clave.toString(), secuencia);
      } // while
      // If the only rows found are subsequences, this also counts as having no sequences defined.
      if(secuencias.size() == 0)
      {
      	StringBuffer msg = new StringBuffer("No hay secuencias definidas para la configuracion ");
      	msg.append("Banco: ");
      	msg.append(idBanco);
      	msg.append("idOrden: ");
      	msg.append(idOrden);
      	throw new Exception(msg.toString());
      } // if
    }
	catch (Exception e)
    {
	  super.log.error(e.getMessage());
	  throw new TLCLOnDAOException(e.getMessage());
    }
	finally
	{
      closeStm(prepStmt);
    }
  } // setSecuencias 

  /**
   * Obtiene todos los campos definidos para una secuencia
   * @param resultado Contenedor de resultados. Se almacena la informacion
   * en las HashMap: Campos y subcampos
   * @param idBanco  Identificador de banco
   * @param idOrden  Identificador de la orden a localizar
   * @throws TLCLOnDAOException Se produce algun error en  la localización de los 
   * secuencias definidas para un producto  
   */
  private void setCampos(TLCLOnInfCfgIncorp resultado, int idBanco, String idOrden) throws TLCLOnDAOException
  {
	PreparedStatement prepStmt = null;
    try
    {
      String sql = (String)getSentenciasSQL().get(KEY_GETCAMPOSBANCOORDEN);
      checkConexion();
      if (super.log.isDebugEnabled())
        super.log.debug(new StringBuffer("Efectuando la consulta SQL: ").append(sql).toString());

      /**
       * Obtenemos los tipo de campos para una secuencia
       */
      prepStmt = getConexionRdb().prepareStatement(sql);
      prepStmt.setShort(1,(short)idBanco);
      prepStmt.setString(2,idOrden);
      ResultSet consulta = prepStmt.executeQuery();

      HashMap campos                     = new HashMap();
      HashMap subcampos                  = new HashMap();
      HashMap camposPorSecuencia         = new HashMap();
      resultado.setCampos(campos); 
      resultado.setSubCampos(subcampos);
      resultado.setCamposPorSecuencia(camposPorSecuencia);
      while (consulta.next())
      {
//    	leemos los datos de campos
      	StringBuffer clave = new StringBuffer();
      	// Fields are keyed as "sequence#field". For example, sequence 3 and field 12 give "3#12".
      	// setParametrosCampos and getOperaciones build the same key.
      	String idSecuencia = consulta.getString("COD_IDSECUEN"); // COD_IDSECUEN > Identificador de secuencia 
      	clave.append(idSecuencia);
        clave.append("#");
        clave.append(consulta.getString("COD_IDCAMPO"));         // COD_IDCAMPO  > Identificador de campo

        TLCLOnCfgItemsLectura campo = new TLCLOnCfgItemsLectura();
        // equals is called on the column value, so a NULL in XSN_CHKEXPRE, XSN_CHKOPERM,
        // XSN_OBLIGATO or XSN_CACHE throws NullPointerException. The catch then reports it with a
        // null message.
        campo.setCheckexpresiones(consulta.getString("XSN_CHKEXPRE").equals("S"));
   	 	campo.setCheckopermat(consulta.getString("XSN_CHKOPERM").equals("S"));
   	 	campo.setObligatorio(consulta.getString("XSN_OBLIGATO").equals("S"));
   	 	campo.setIdCampo(consulta.getString("DES_IDCAMPO"));// DES_IDCAMPO > Descripcion del Identificador de campo que es el nombre 
   	 	log.warn(campo.getIdCampo());
   	 	campo.setTipo(consulta.getShort("COD_TIPOCA"));     // COD_TIPOCA  > Identificador de tipo de campo
   	 	campo.setTipodato(consulta.getShort("COD_TIPODTO"));// COD_TIPODTO > Identificador de tipo de dato
   	 	campo.setSeparadorSubcampos(consulta.getString("DES_SEPARAD"));// DES_SEPARAD > Descripcion de separador
   	 	String claveref	  = consulta.getString("COD_ICCAMREF");// COD_ICCAMREF > Identificador de identificador de campo padre
   	 	campo.setCache(consulta.getString("XSN_CACHE").equals("S"));
   	 	campo.setValorCampoFijo(consulta.getString("DES_VALOFIJO"));
   	 	// A NULL fixed value is stored as an empty string, so later code never sees null here.
   	 	if(campo.getValorCampoFijo() == null)
   	 	  campo.setValorCampoFijo("");
    	// Se marca siempre como campo fijo
   	 	campo.setCampoFijo(true);

   	 	// Every field, including subfields, goes into campos. A key that repeats replaces the
   	 	// earlier field.
   	 	campos.put(clave.toString(), campo);
     		
   	 	// si tiene campo padre es un subcampo, sino es un campo principal
   	 	if(claveref != null)
   	 	{
   	 		StringBuffer idcampopadre = new StringBuffer();
   	 		// The parent key is built from COD_IDSECREF plus the parent field id, so it matches
   	 		// the "sequence#field" key of the parent field.
   	 		idcampopadre.append(consulta.getString("COD_IDSECREF"));
   	 		idcampopadre.append("#");
   	 		idcampopadre.append(claveref);
   	 		Vector listaSubcampos = (Vector)subcampos.get(idcampopadre.toString());
     			
   	 		if(listaSubcampos == null)
   	 		{
   	 			listaSubcampos = new Vector();
   	 			subcampos.put(idcampopadre.toString(), listaSubcampos);
   	 		}
   	 		listaSubcampos.add(campo);
   	 	}
   	 	else
   	 	{
   	 		// es un campo del nivel 0 lo agregamos al vector de los campos para cada grupo
     			Vector listacamposSecuencia = (Vector)camposPorSecuencia.get(idSecuencia);
     			if(listacamposSecuencia == null)
     			{
     				listacamposSecuencia = new Vector();
     				camposPorSecuencia.put(idSecuencia, listacamposSecuencia);
     			}
     			listacamposSecuencia.add(campo);
   	 	}
      } // while
    }
    catch (Exception e)
    {
      super.log.error(e.getMessage());
      throw new TLCLOnDAOException(e.getMessage());
    }
	finally
	{
      closeStm(prepStmt);
    }
  } // setCampos 

  /**
   * Obtiene los parametros definidos para los campos de una orden
   * @param campos   Campos ya leidos, indexados por secuencia#campo
   * @param idBanco  Identificador de banco
   * @param idOrden  Identificador de la orden a localizar
   * @throws TLCLOnDAOException Se produce algun error en  la localización de los 
   * parametros definidos para un producto 
   */
  private void setParametrosCampos(HashMap campos, int idBanco, String idOrden) throws TLCLOnDAOException
  {
	PreparedStatement prepStmt = null;
    try
    {
      String sql = (String)getSentenciasSQL().get(KEY_GETPARAMETROSCAMPOBANCOORDEN);
      checkConexion();
      if (super.log.isDebugEnabled())
        super.log.debug(new StringBuffer("Efectuando la consulta SQL: ").append(sql).toString());
      /**
       * Obtenemos los parametros de los campos
       */
      prepStmt = getConexionRdb().prepareStatement(sql);
      prepStmt.setShort(1,(short)idBanco);
      prepStmt.setString(2,idOrden);
      ResultSet consulta = prepStmt.executeQuery();

      Properties parametros = null;
      while (consulta.next())
      {
        StringBuffer clave = new StringBuffer();
        clave.append(consulta.getString("COD_IDSECUEN"));// Identificador de secuencia 
        clave.append("#");
        clave.append(consulta.getString("COD_IDCAMPO"));// Identificador de campo

        TLCLOnCfgItemsLectura campo = (TLCLOnCfgItemsLectura)campos.get(clave.toString()); 
        // trim throws NullPointerException on a NULL parameter name, which ends up as a
        // TLCLOnDAOException.
        String nomparametro  = consulta.getString("COD_IDPARAME").trim();// Nombre del parametro
        String valorparametro= consulta.getString("DES_PARAMER");        // Valor del parametro

        // One parameter whose field was not loaded fails the whole read. That includes fields
        // filtered out by COD_IDCAMPO < 39.
        if(campo == null)
        {
          throw new Exception("Se ha definido un parametro para un campo que no existe");
        } // if
        // A parameter name that repeats for the same field keeps the last value read. setProperty
        // throws NullPointerException if the value is NULL.
        campo.getParametros().setProperty(nomparametro,valorparametro);
      } // while
    }
    catch (Exception e)
    {
      super.log.error(e.getMessage());
      throw new TLCLOnDAOException(e.getMessage());
    }
	finally
	{
      closeStm(prepStmt);
    }
  } // setParametrosCampos 


  /**
   * Obtiene los operaciones definidos para un producto
   * @param idBanco     Identificador de banco
   * @param idOrden     Identificador de la orden a localizar
   * @param campos      Lista de campos asociados a los productos
   * @param secuencias  Lista de secuencias asociadas a los productos
   * @return Devuelve un  array  tipo TLCLOnOperacion 
   * @throws TLCLOnDAOException Se produce algun error en  la localización los 
   * operaciones definidas para un producto
   */
  public TLCLOnOperacion[] getOperaciones(int idBanco, String idOrden, HashMap campos, HashMap secuencias) throws TLCLOnDAOException
  {
    PreparedStatement prepStmt = null;
    try
    {
      super.log.info("Leyendo operaciones definidas");
      String sql = (String)getSentenciasSQL().get(KEY_GETOPERACIONESCAMPOBANCOORDEN);
      checkConexion();
      if (super.log.isDebugEnabled())
        super.log.debug(new StringBuffer("Efectuando la consulta SQL: ").append(sql).toString());

      /**
       * Obtenemos las operaciones para un producto
       */
      prepStmt = getConexionRdb().prepareStatement(sql);
      prepStmt.setShort(1,(short)idBanco);
      prepStmt.setString(2,idOrden);
      ResultSet consulta = prepStmt.executeQuery();

      HashMap listaOperaciones = new HashMap();
      while (consulta.next()) 
      {
        String nomOperacionLeido = consulta.getString("COD_NOMOPRMT").trim();// Nombre de operacion a nivel de mantenimiento
        // Rows are grouped by trimmed operation name. Each operation collects one source entry per
        // row.
        TLCLOnOperacion operacion = (TLCLOnOperacion)listaOperaciones.get(nomOperacionLeido);
        
        if(operacion == null)
        {
          operacion = new TLCLOnOperacion();
          operacion.setNombre(nomOperacionLeido);
          listaOperaciones.put(nomOperacionLeido,operacion);
        }

        TLCLOnDatoOperacion datosOperacion= new TLCLOnDatoOperacion(); // Campo origen implicado en la operacion
        String idSecuencia = consulta.getString("COD_IDSECUEN");       // Identificador de secuencia 
        StringBuffer clave = new StringBuffer();
        clave.append(idSecuencia);
        clave.append("#");
        clave.append(consulta.getString("COD_IDCAMPO"));               // Identificador de campo
        
        TLCLOnCfgItemsLectura campoOrigen   = (TLCLOnCfgItemsLectura)campos.get(clave.toString());      
        // The sequence is only looked up in the map passed in. A sequence id found only among the
        // subsequences is reported as nonexistent.
        TLCLOnCfgSecuenciaLectura secuenciaOrigen = (TLCLOnCfgSecuenciaLectura)secuencias.get(idSecuencia);

        if(campoOrigen == null)
        {
          throw new Exception("Se ha definido un campo origen que no existe");
        } // if
        if(secuenciaOrigen == null)
        {
          throw new Exception("Se ha definido una secuencia origen que no existe");
        } // if

        datosOperacion.setNombre(campoOrigen.getIdCampo());
        datosOperacion.setIdSecuencia(secuenciaOrigen.getId());
        // Source data is keyed by field name only. Two rows with the same DES_IDCAMPO in different
        // sequences overwrite each other within one operation.
        operacion.getDatosOperaciones().put(campoOrigen.getIdCampo(),datosOperacion);

        String validarContra = consulta.getString("DES_VALIDCON");    // Nombre del campo sobre el cual se valida la operacion
        // Only the first non-null DES_VALIDCON per operation is kept, but XTI_TIPOOPMT is
        // overwritten on every row, so the type comes from the last row read for that operation.
        if(operacion.getValidarcon() == null && validarContra != null)
          operacion.setValidarcon(validarContra);
        operacion.setTipo(consulta.getShort("XTI_TIPOOPMT"));         // Tipo de operacion
      } // while

      Set clavesOperaciones = listaOperaciones.keySet();
      Iterator iterador     = clavesOperaciones.iterator();
      Vector operaciones = new Vector();
      // The operations come out in HashMap key order, not in query order.
      while(iterador.hasNext())
      {
        String clave = (String)iterador.next();
        TLCLOnOperacion operacion = (TLCLOnOperacion)listaOperaciones.get(clave);
        operaciones.add(operacion);
      } // while
      int numOperaciones     = operaciones.size();
      TLCLOnOperacion[] arrayOperaciones = (TLCLOnOperacion[])null; 
      if(numOperaciones > 0)
        arrayOperaciones = (TLCLOnOperacion[])operaciones.toArray(new TLCLOnOperacion[numOperaciones]); 
      super.log.info("informacion obtenida");
      return arrayOperaciones;
    }
    catch (Exception e)
    {
      super.log.error(e.getMessage());
      throw new TLCLOnDAOException(e.getMessage());
    }
	finally
	{
      closeStm(prepStmt);
    }
  } // getOperaciones 



  /**
   * Obtiene los contadores definidos para un producto
   * @param idBanco  Identificador de banco
   * @param idOrden  Identificador de la orden a localizar
   * @param secuencias  Lista de secuencias asociadas a los productos
   * @return Devuelve un  array  tipo TLCLOnContador 
   * @throws TLCLOnDAOException Se produce algun error en  la localización de los 
   * contadores definidos para un producto
   */
  public TLCLOnContador[] getContadores(int idBanco, String idOrden, HashMap secuencias) throws TLCLOnDAOException
  {
    PreparedStatement prepStmt = null;
    try
    {
      super.log.info("Leyendo contadores definidos");
      String sql = (String)getSentenciasSQL().get(KEY_GETCONTADORESBANCOORDEN);
      checkConexion();
      if (super.log.isDebugEnabled())
        super.log.debug(new StringBuffer("Efectuando la consulta SQL: ").append(sql).toString());

      /**
       * Obtenemos los contadores para un producto
       */
      prepStmt = getConexionRdb().prepareStatement(sql);
      prepStmt.setShort(1,(short)idBanco);
      prepStmt.setString(2,idOrden);
      ResultSet consulta   = prepStmt.executeQuery();

      Vector listaContadores            = new Vector();
      HashMap listaIdSecuencias         = new HashMap();
      TLCLOnCfgSecuenciaLectura subsecuencias[] = (TLCLOnCfgSecuenciaLectura[])null;

      while (consulta.next())
      {
        String nomContadorLeido = consulta.getString("COD_NOMCONDR").trim();// Nombre de contador a nivel de mantenimiento
        // A repeated name reuses the counter already created for it.
        int posicion = -1;
        for(int i = 0; i < listaContadores.size(); i++)
          if(((TLCLOnContador)listaContadores.get(i)).getNombre().equals(nomContadorLeido))
            posicion = i;
        TLCLOnContador contador = null;

        if(posicion != -1)
          contador = (TLCLOnContador)listaContadores.get(posicion);
        else
        {
          contador = new TLCLOnContador();
          contador.setNombre(nomContadorLeido);
          listaContadores.add(contador);
        } // else

        String idSecuencia           = consulta.getString("COD_IDSECUEN"); // Identificador de secuencia 
        TLCLOnCfgSecuenciaLectura secuenciaOrigen = (TLCLOnCfgSecuenciaLectura)secuencias.get(idSecuencia);

        // A sequence missing from the top-level map is only accepted if it is among the
        // subsequences of the last top-level sequence read in an earlier row. Row order therefore
        // matters: a subsequence row that comes before any top-level row is rejected.
        if(secuenciaOrigen == null)
        { // Busco en las subsecuencias
          boolean encontrado = false;
          if(subsecuencias != null)
          {
            // The loop stops on a match, so secuenciaOrigen is the matching subsequence, whose id
            // is added to the counter's sequence list.
            for(int i = 0; i < subsecuencias.length; i++)
            {
              secuenciaOrigen = subsecuencias[i];
              String idsecuencia = secuenciaOrigen.getId();
              if(idsecuencia.equals(idSecuencia))
              {
                contador.setParcial("true");
                // Integer.parseInt throws NumberFormatException on a non-numeric id, and the catch
                // below turns it into a TLCLOnDAOException.
                contador.setIdSecuenciavalidar(Integer.parseInt(idSecuencia));
                encontrado = true;
                break;
              } // if
            } // for
            if(!encontrado)
              throw new Exception("Se ha definido una secuencia origen que no existe");
          }
          else
            throw new Exception("Se ha definido una secuencia origen que no existe");
        } // if
        else
          subsecuencias = secuenciaOrigen.getListaCfgSecuenciasLectura();

        String validarContra = consulta.getString("DES_VALIDCON"); // Nombre del campo sobre el cual se valida el contador
        // Only the first non-null DES_VALIDCON of a counter is kept; later rows cannot override
        // it.
        if(contador.getValidarcon() == null && validarContra != null)
          contador.setValidarcon(validarContra); // Se valida solamente por el primer campo
        Vector idSecuencias = (Vector)listaIdSecuencias.get(nomContadorLeido);
        if(idSecuencias == null)
        {
          idSecuencias = new Vector();
          listaIdSecuencias.put(nomContadorLeido, idSecuencias);
        } // if
        idSecuencias.add(secuenciaOrigen.getId());
      } //while

      // The collected sequence ids are attached in a second pass, once every row has been read,
      // keyed by counter name.
      for(int cont = 0; cont < listaContadores.size(); cont++)
      {
        TLCLOnContador contadorAux = (TLCLOnContador)listaContadores.get(cont);
        Vector idSecuencias = (Vector)listaIdSecuencias.get(contadorAux.getNombre());
        if(idSecuencias != null)
        {
          String[] arrayidSecuencias = (String[])idSecuencias.toArray(new String[idSecuencias.size()]);
          contadorAux.setListasecuencias(arrayidSecuencias);
        } // if
      } // for
      int numContadores = listaContadores.size();
      TLCLOnContador[] arrayContadores = (TLCLOnContador[])null;
      // When there are no counters the method returns null, not an empty array, so callers must
      // check for null.
      if(numContadores > 0)
        arrayContadores = (TLCLOnContador[])listaContadores.toArray(new TLCLOnContador[numContadores]);
      super.log.info("informacion obtenida");
      return arrayContadores;
    }
    catch (Exception e)
    {
      super.log.error(e.getMessage());
      throw new TLCLOnDAOException(e.getMessage());
    }
	finally
	{
      closeStm(prepStmt);
    }
  } // getContadores
  
  private static final Integer KEY_GETSECUENCIASBANCOORDEN          = new Integer(0);
  private static final Integer KEY_GETCAMPOSBANCOORDEN              = new Integer(1);
  private static final Integer KEY_GETPARAMETROSCAMPOBANCOORDEN     = new Integer(2);
  private static final Integer KEY_GETCONTADORESBANCOORDEN          = new Integer(3);
  private static final Integer KEY_GETOPERACIONESCAMPOBANCOORDEN    = new Integer(4);

} // class
