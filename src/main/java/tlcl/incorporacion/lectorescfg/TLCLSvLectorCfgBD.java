package tlcl.incorporacion.lectorescfg;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgFichIncorp;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnContador;
import tlcl.incorporacion.cfg.lectura.TLCLOnOperacion;
import tlcl.incorporacion.excepciones.TLCLOnProcesoException;
import tlcl.incorporacion.lectorescfg.daocfg.TLCLOnInfCfgIncorp;
import tlcl.incorporacion.lectorescfg.daocfg.TLCLSvDaoIncorpCfgFactory;
import tlcl.incorporacion.lectorescfg.daocfg.TLCLSvIncorpCfg;
import tlcl.incorporacion.lectorescfg.daocfg.TLCLSvIncorpCfgCliente;

/**
 *
 * <p>Title: TLCLSvLectorCfgBD.java</p>
 * <p>Description: Permite recuperar la configuración de un fichero de la base de datos</p>
 *
 */
public class TLCLSvLectorCfgBD extends TLCLSvLectoresCfg {

    /**
     *
     *  <p>Permite obtener la configuración del fichero de la base de datos</p>
     *
     *  @param initParams parámetros del proceso
     *  @return Configuración del fichero
     *  @throws TLCLOnProcesoException Se se ha producido cualquier tipo de error
     */
    public TLCLOnCfgFichIncorp getCfg(Hashtable initParams) throws TLCLOnProcesoException {
        
        TLCLSvIncorpCfg daoincorpCfg       = null;
        TLCLSvIncorpCfgCliente daoincorpCfgCliente = null;
        
        //--------------------------------
        //Compprobar que exista el identificador de la funcionalidad
        String idFuncionalidad = (String)initParams.get("ID_FUNCIONALIDAD");
        // Mandatory parameters are checked in order, so only the first missing one is reported,
        // each with its own code.
        if (idFuncionalidad == null )
            throw new TLCLOnProcesoException(2, "00005", "");
        
        //--------------------------------
        //Compprobar que exista el id del cliente
        String idCliente= (String)initParams.get("idCliente");
        if (idCliente == null )
            throw new TLCLOnProcesoException(2, "00026", "");
        
        //--------------------------------
        //Compprobar que exista el tipo de adaptación
        Integer modoLectura = (Integer) initParams.get("MODOLECTURA");
        if (modoLectura == null)
            throw new TLCLOnProcesoException(2, "00027", "");
        
        //--------------------------------
        //La configuración debe estar en el fichero de propiedades
        String fichcfg = (String)initParams.get("fichcfgbd");//Fichero con datos de conexión
        if (fichcfg == null )
            throw new TLCLOnProcesoException(2, "00030", "");

        //--------------------------------
        //Modo de ejecución del proceso. Por defecto, 1
        Integer tipoEjecucion= (Integer)initParams.get("tipoejecucion");
        // When tipoejecucion is absent, mode 1 is passed to both DAOs.
        if (tipoEjecucion == null ) 
            tipoEjecucion=new Integer(1);  
    
        try {
            
            //Obtener la referencia bancaria y la orden
            //La funcionalidad se identifica con 3 dígitos más la referencia bancaria del cliente
            String idOrden = idFuncionalidad.substring(0, 3);

            // idFuncionalidad must have at least 3 characters and be numeric from the fourth on.
            // For "12300045", idOrden is "123" and refBancaria is 45, so leading zeros are lost.
            // Shorter or non-numeric values throw and end as error 00017.
            int refBancaria = Integer.parseInt(idFuncionalidad.substring(3));             
            if (log.isDebugEnabled() )
                log.debug("Referencia bancaria a utilizar: "+Integer.toString(refBancaria)) ;

            //Obtener el dao de la config de la incorporación
            TLCLSvDaoIncorpCfgFactory factory = TLCLSvDaoIncorpCfgFactory.getDAOFactory(TLCLSvDaoIncorpCfgFactory.DB2);
            // The DB2 DAO is opened on the connection file and execution mode before
            // any query; the finally block closes it whether the build succeeds or fails.
            daoincorpCfg=factory.getDaoCfgIncorp(
                1000,log);   
            //Nos conectamos a la base de datos 
            daoincorpCfg.setInfCfg(fichcfg);
            daoincorpCfg.setTipoEjecucion(tipoEjecucion);            

            // Every later step reads from this master configuration, so a null result is turned
            // into an exception and reported as error 00017.
            TLCLOnInfCfgIncorp cfgMaestra = daoincorpCfg.getCfgMaestraFichIncorp(refBancaria, idOrden);

            if(cfgMaestra == null)
                throw new Exception("cfgMaestra = null");

            //Establecer ya el modo de adaptación
            cfgMaestra.setTipoAdaptacion(modoLectura);

            //Extraer los datos propios del cliente de la configuración maestra
            try{
                //intentar crear el dao con la referencia bancaria del cliente
                daoincorpCfgCliente = factory.getDaoCfgIncorpClienteCash(refBancaria,log);
                
                daoincorpCfgCliente.setInfCfg(fichcfg);
                daoincorpCfgCliente.setTipoEjecucion(tipoEjecucion);            
                // Loads the client-specific data into cfgMaestra in place. Any failure here,
                // including creating the DAO, falls through to the retry with reference 2082,
                // which still passes the client's own refBancaria and idOrden to the query.
                daoincorpCfgCliente.setCfgClienteFichIncorp(refBancaria,idOrden,idCliente,cfgMaestra);
            
            }catch(Exception e){
                
                //Crear el dao con la referencia bancaria del cliente general (2082)
                // The DAO of the first attempt is closed before it is replaced.
                if (daoincorpCfgCliente != null)
                    daoincorpCfgCliente.close();
                daoincorpCfgCliente = factory.getDaoCfgIncorpClienteCash(2082,log);
                
                 // A failure in this retry is not caught locally; it reaches the outer handler and
                 // becomes error 00017.
                 daoincorpCfgCliente.setInfCfg(fichcfg);
                daoincorpCfgCliente.setTipoEjecucion(tipoEjecucion);            
                daoincorpCfgCliente.setCfgClienteFichIncorp(refBancaria,idOrden,idCliente,cfgMaestra);
 
            }                                 
            
            HashMap secuencias      = cfgMaestra.getSecuencias();
            HashMap subsecuencias   = cfgMaestra.getSubSecuencias();
            
            HashMap campos          = cfgMaestra.getCampos();
            HashMap subCampos        = cfgMaestra.getSubCampos();
            HashMap camposPorSecuencia = cfgMaestra.getCamposPorSecuencia();
            
            String claveCampo = null;
            TLCLOnCfgItemsLectura itemLectura = null;
            Vector vsubcampos=null;    
            // Every key of subCampos must also be a key of campos. The subfield array replaces
            // whatever subfields the field already had.
            Set subcamposToDefine= subCampos.keySet();
            
            Iterator itcampos=subcamposToDefine.iterator();
            while(itcampos.hasNext() ){
                
                claveCampo =(String)itcampos.next();
                
                //La clave es el identificador del campo que tiene un subcampo
                itemLectura = (TLCLOnCfgItemsLectura)campos.get(claveCampo);
                if (itemLectura == null) 
                    throw new Exception("Se ha definido un subcampo que no existe para el campo "+claveCampo);
                
                //Asignar los subcampos existentes
                vsubcampos = (Vector)subCampos.get(claveCampo); 
                itemLectura.setSubcampos((TLCLOnCfgItemsLectura[])vsubcampos.toArray(new TLCLOnCfgItemsLectura[vsubcampos.size()]));    
            }   
               
                    
            //Establecer los datos de cada una de las posiciones de lectura
            // Para cada una de las posiciones agregar la secuencia

            
            Set clavecamposPorSecuencia= camposPorSecuencia.keySet();
            
            Vector listaSecuencias=new Vector();//Contendrá las secuencias creadas
            TLCLOnCfgSecuenciaLectura[] vsubsecuencias=null;
                        
            Vector vcampos=null;//Contendrá la lista de campos
            TLCLOnCfgItemsLectura[] arCfgItemsLectura=null;
            
            TLCLOnCfgSecuenciaLectura secuencia=null;       
            TLCLOnCfgSecuenciaLectura secuenciaPadre=null;       
        
            //Para cada uno de los campos obtener la secuencia a que pertenece
            String claveSecuencia=null;
            
            Iterator itClavesSecuenciasCampo=clavecamposPorSecuencia.iterator();
        
            // Each key in camposPorSecuencia is either a top-level sequence, looked up in
            // secuencias, or a subsequence, looked up in subsecuencias. Both kinds must have at
            // least one field, or the whole build fails.
            while( itClavesSecuenciasCampo.hasNext() ){
            
                //Obtener la clave de la secuencia
                claveSecuencia=(String)itClavesSecuenciasCampo.next();
   
                //Obtener el vector de CfgItems asociados con ella
                vcampos=null;
                                
                //Obtener la configuración de la secuencia padre. Si tiene padre no existirá en la lista de secuencias
                secuencia = (TLCLOnCfgSecuenciaLectura)secuencias.get(claveSecuencia);
                
                // Only top-level sequences go into listaSecuencias. Subsequences are reached only
                // through their parent, and their order follows the HashMap key order, not any
                // configured order.
                if(secuencia != null) {
                
                    //Es una secuencia padre
                    
                    //Agregar la secuencia a la lista
                    listaSecuencias.add(secuencia);
                
                    vcampos=(Vector)camposPorSecuencia.get(claveSecuencia);                    
                    
                    // Asignar los CfgItems a la secuencia
                    if ((vcampos != null) && (vcampos.size() != 0)) {                    
                    
                        arCfgItemsLectura= (TLCLOnCfgItemsLectura[])vcampos.toArray(new TLCLOnCfgItemsLectura[vcampos.size()]);                    
                        secuencia.setListaCfgItemsLectura(arCfgItemsLectura);
                    }                                             
                    else{
                        
                        //No se ha definido ningún campo para la secuencia
                        throw new Exception("No se ha configurado campos para la secuencia "+secuencia.getId());
                    }                                          
                    
                    continue;
                }                
                
                //-----------------------------------------                
                //es una subsecuencia. Obtener su configuración
                if( subsecuencias.isEmpty() ) {
                    
                    //No puede haber campos para una subsecuencia que no exista
                    throw new Exception("Existen campos para una subsecuencia no definida "+claveSecuencia);
                }     
                
                // A key found in neither map returns null here, so
                // secuencia.setListaCfgItemsLectura throws a NullPointerException, which also ends
                // as error 00017.
                secuencia = (TLCLOnCfgSecuenciaLectura)subsecuencias.get(claveSecuencia);             
                vcampos=(Vector)camposPorSecuencia.get(claveSecuencia);                    
                    
                if ((vcampos != null) && (vcampos.size() != 0)) {
                    
                    arCfgItemsLectura= (TLCLOnCfgItemsLectura[])vcampos.toArray(new TLCLOnCfgItemsLectura[vcampos.size()]);                    
                    secuencia.setListaCfgItemsLectura(arCfgItemsLectura);
                }                                             
                else                    
                    //No se ha definido ningún campo para la secuencia
                    throw new Exception("No se ha configurado campos para la secuencia "+secuencia.getId());

                //-----------------------------------------                
                //Obtener la secuencia padre y agregarle la sub
                secuenciaPadre = (TLCLOnCfgSecuenciaLectura)secuencias.get(new Integer(secuencia.getIdRef()).toString());

                // The parent is found by the string form of getIdRef in secuencias. If there is no
                // such parent, the subsequence is silently dropped from the result.
                if(secuenciaPadre != null ){
                    
                    vsubsecuencias=secuenciaPadre.getListaCfgSecuenciasLectura();
                    
                    // The array grows by one on each add, so a parent with n subsequences is
                    // copied n-1 times. Each subsequence keeps the order in which its key came out
                    // of the iterator.
                    if(vsubsecuencias !=  null ) {
                        //Ampliar el array en una posición para agregar la subsecuencia
                        TLCLOnCfgSecuenciaLectura[] ampliadas = new TLCLOnCfgSecuenciaLectura[vsubsecuencias.length + 1];
                        System.arraycopy(vsubsecuencias, 0, ampliadas, 0, vsubsecuencias.length);
                        ampliadas[vsubsecuencias.length]=secuencia;
                        vsubsecuencias=ampliadas;
                    }
                    else{
                        vsubsecuencias=new TLCLOnCfgSecuenciaLectura[1];
                        vsubsecuencias[0]=secuencia;
                    }               
                    secuenciaPadre.setListaCfgSecuenciasLectura(vsubsecuencias);                         
                }
            }     
                 
            //Agregar las posiciones y operaciones
            
            //-------------------------------------------------------------------
            TLCLOnContador[] contadores=daoincorpCfg.getContadores(refBancaria,idOrden,cfgMaestra.getSecuencias());   
            // Missing counters or operations only produce a warning. The result then holds null or
            // empty arrays, and callers must accept that.
            if ((contadores == null) || (contadores.length == 0)) {
                log.warn("No se ha definido ningún contador");
            }
            //-------------------------------------------------------------------
            TLCLOnOperacion[] operaciones=daoincorpCfg.getOperaciones(refBancaria,idOrden,cfgMaestra.getCampos(),cfgMaestra.getSecuencias());            
            if ((operaciones == null) || (operaciones.length == 0)) {
                log.warn("No se ha definido ninguna operación");
            }
            //-------------------------------------------------------------------
            
            //Generar la configuración del fichero
            TLCLOnCfgFichIncorp cfgFichero=new TLCLOnCfgFichIncorp();
            // cfgFichero carries only counters, operations and the top-level sequences. Fields and
            // subsequences are reachable only through those sequences.
            cfgFichero.setContadores(contadores);
            cfgFichero.setOperaciones(operaciones);                       
            cfgFichero.setListaSecuencias((TLCLOnCfgSecuenciaLectura[])listaSecuencias.toArray(new TLCLOnCfgSecuenciaLectura[listaSecuencias.size()]));
                                                
            return cfgFichero;

        } 
        catch(Exception e) {
            
            // Every failure inside the try block, whether from validation, a DAO or a cast, is
            // reported as code 00017 with the original exception text. Missing parameters are
            // rejected earlier with their own codes.
            TLCLOnProcesoException newExcep = new TLCLOnProcesoException(2, "00017",e.toString());
            log.error(newExcep.toString());
            throw newExcep;
        }
        finally {
            
            // Both DAOs are closed here on every path. A DAO that failed during creation stays
            // null and is skipped.
            if (daoincorpCfg != null) {
                daoincorpCfg.close();
            }
            if (daoincorpCfgCliente != null) {
                daoincorpCfgCliente.close();
            }
        }
    }
}
