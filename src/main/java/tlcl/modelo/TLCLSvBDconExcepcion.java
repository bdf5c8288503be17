package tlcl.modelo;

import com.grupobbva.ii.sf.base.BbvaARQException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.Vector;

import tlcl.configuracion.TLCLGnAplicacion;
import tlcl.gestionaccesodatos.TLCLSvErrorBD;
import tlcl.gestionaccesodatos.TLCLSvMetaClase;
import tlcl.utilidades.TLCLGnCadenas;
import tlcl.utilidades.TLCLGnFecha;
import tlcl.utilidades.TLCLGnFicherosLOAD;
import tlcl.utilidades.TLCLGnHora;
import tlcl.utilidades.TLCLRetardoParaLoadReplace;
import tlcl.utilidades.TLCLTrace;

/**
 * Clase abstracta que engloba todas las implementaciones de todos los
 * servicios de baja disponibilidad así como la manejar los ficheros de
 * carga masiva de datos.
 */
public abstract class TLCLSvBDconExcepcion extends TLCLSvBaseDatos {

    /**
     * Fichero de carga masiva.
     */
    File fFichero;

    /**
     * Flujo de escritura sobre el fichero de carga masiva.
     */
    protected FileOutputStream fFicheroOUT;

    TLCLRetardoParaLoadReplace hebra;

    //////////////////////////////////////////////////////
    /**
     * Constructor de la clase
     * @param fFich Fichero de carga masiva.
     * @param sUser Usuario.
     */
    public TLCLSvBDconExcepcion(File fFich,String sUser) {
        super(sUser);
        fFichero=fFich;
        fFicheroOUT=null;
    }


    //////////////////////////////////////////////////////
    /**
     * Constructor de la clase
     *
     * @param sUser Usuario.
     */
    public TLCLSvBDconExcepcion(String sUser) {
        super(sUser);
    }
    //////////////////////////////////////////////////////

    public TLCLSvBDconExcepcion(String sUser, boolean bRecogerClave) {
        super(sUser,bRecogerClave);
    }

    //////////////////////////////////////////////////////

    public TLCLSvBDconExcepcion(Vector vFicheros,String sUser) {
          super(sUser);
          if(vFicheros!=null && (!vFicheros.isEmpty())){
              //El orden es [fFich,fFichOUT]
              fFichero=(File)vFicheros.elementAt(0);
              // The Vector must hold [File, FileOutputStream] in that order. A Vector with a
              // single element throws ArrayIndexOutOfBoundsException, and a null or empty Vector
              // leaves both fields null.
              fFicheroOUT=(FileOutputStream)vFicheros.elementAt(1);

          }
    }
    //////////////////////////////////////////////////////
        /**
     * Operación que se ofrece al exterior  para realizar
     * altas a través de un servicio de baja disponibilidad.
     * @throws BbvaARQException
     * @return Vector de objetos.
     * @param objInf Objeto de dominio del que se rellenarán los datos
     * en la BD.<br>
     */
    public Vector alta(Object objInf) throws BbvaARQException{
            Vector vRespuesta=null;
            String codError="";
            try {
                // The audit fields are filled in before the strings are processed, so that both
                // values go into the insert.
                objInf=rellenarFechaUsuario(objInf);
                objInf=TLCLGnCadenas.tratarCadenasObjeto(objInf);

               //Llamada al método genérico para SQL de insert
               if(this.insert(objInf)!=-1) {
                 vRespuesta =new Vector();
                 vRespuesta.addElement("OK");
               } else {
                 codError=objError.devolverCodigo();
               }

              // codError stays empty on success. It is only set from objError when insert returns
              // -1, which makes this the single failure path.
              if(!codError.trim().equalsIgnoreCase("")){
                  throw BbvaARQException.tipificarExcepcion(null,objError.getExceptionSQL());
              }

             return vRespuesta;
            } catch(BbvaARQException bbvaEx){			//Para que propague la excepción...
                throw bbvaEx;
            } catch (Exception ex) {
                TLCLTrace.trace(8,"TLCLSvBDconExcepcion","alta()",ex.getMessage(),ex);
                throw BbvaARQException.tipificarExcepcion(null,ex);
            }
    }
    /**
     * Operación que se ofrece al exterior  para realizar las
     * altas tipo carga masiva a través de un servicio de baja
     * disponibilidad. Pueden darse dos casos.
     * Tipo físico: La información se escribe en el fichero de carga
     * masiva para posteriormente ser cargada a la BBDD.
     * Tipo lógico: La información se escribe directamente en la BBDD.
     * @throws BbvaARQException
     * @return Vector de objetos.
     * @param objInf Objeto de dominio que se escribirá en el fichero.
     * @see  tlcl.utilidades.TLCLGnFicherosLOAD
     */
    public Vector altaLoad(Object objInf) throws BbvaARQException{
            Vector vRespuesta=null;
            String codError="";
            try {

                // alta fills in the date and user again, so on the WEB path they are set twice.
                objInf=rellenarFechaUsuario(objInf);

                // In the WEB environment the row is inserted directly through alta; otherwise it
                // is appended as a line to fFicheroOUT, which must already be open and is closed
                // later by load or loadReplace.
                if(TLCLGnAplicacion.ENTORNO.equals("WEB")) {
                    //Lógica
                    vRespuesta=alta(objInf);
                }
                else {
                    //Físico
                    new TLCLGnFicherosLOAD();
                    // objInf must be a TLCLClaseInformacion, or a ClassCastException is wrapped
                    // and rethrown.
                    TLCLGnFicherosLOAD.escribirFichero(fFicheroOUT, ((TLCLClaseInformacion)objInf).lineaFichero());

                    vRespuesta=new Vector();
                    vRespuesta.addElement("OK");
                }

             return vRespuesta;

            } catch(BbvaARQException bbvaEx){			//Para que propague la excepción...
                throw bbvaEx;
            } catch (Exception ex) {
                TLCLTrace.trace(8,"TLCLSvBDconExcepcion","altaLoad()",ex.getMessage(),ex);
                throw BbvaARQException.tipificarExcepcion(null,ex);
            }
    }


    /**
     * Operación que se ofrece al exterior  para	realizar
     * bajas a través de un servicio de baja disponibilidad
     * Dependiendo del filtro pueden eliminarse  uno, varios o todos los
     * registros de la BBDD.
     * @throws BbvaARQException
     * @return Vector de objetos.
     */
    public Vector baja() throws BbvaARQException{
            Vector vRespuesta=null;
            String codError="";
            try {
               //Llamada al método genérico para SQL de delete
               if(deleteWhere(sFiltro)!=-1) {
                 vRespuesta =new Vector();
                 vRespuesta.addElement("OK");
               } else {
                 codError=objError.devolverCodigo();
               }

              if(!codError.trim().equalsIgnoreCase("")){
                  throw BbvaARQException.tipificarExcepcion(null,objError.getExceptionSQL());
              }

             return vRespuesta;
            } catch(BbvaARQException bbvaEx){			//Para que propague la excepción...
                throw bbvaEx;
            } catch (Exception ex) {
                TLCLTrace.trace(8,"TLCLSvBDconExcepcion","baja()",ex.getMessage(),ex);
                throw BbvaARQException.tipificarExcepcion(null,ex);
            }
    }
        /**
     * Método abstracto que establecerá el formato de la tabla para una
     * carga masiva o un loadreplace porque las carga se realizarán mediante
     * ficheros de texto.
     */

    public abstract void formatoTabla();
    /**
     * Operación que se ofrece al exterior  para	realizar
     * cargas masivas de información en la BBDD desde un fichero.
     * @throws BbvaARQException
     * @return Vector de objetos.
     */

    public Vector load() throws BbvaARQException{
            Vector vRespuesta=null;
            String codError="";
            try {
              //LLamada al método de carga masiva.
              //Cambiamos los atributos de SQL,acción y fichero para cargar.
              sConsultaEspecial=fFichero.getPath();
              if(fFicheroOUT!=null){
                  new TLCLGnFicherosLOAD();
                  TLCLGnFicherosLOAD.cerrarFichero(fFicheroOUT);
              }

               int iResul=loadFDat();

               // A result of 0 means loaded, 2 means no data (ND); any other value is turned into
               // the SQL exception held in objError.
               if(iResul==0) {
                 vRespuesta =new Vector();
                 vRespuesta.addElement("OK");
               } else if(iResul==2){
                   //No hay datos
                 vRespuesta =new Vector();
                 vRespuesta.addElement("ND");

               } else {
                 // BD-000 only marks the failure so the check below throws; the exception thrown
                 // comes from objError, not from this code.
                 codError="BD-000";
               }

              if(!codError.trim().equalsIgnoreCase("")){
                  throw BbvaARQException.tipificarExcepcion(null,objError.getExceptionSQL());
              }

             return vRespuesta;
            } catch(BbvaARQException bbvaEx){			//Para que propague la excepción...
                throw bbvaEx;
            } catch (Exception ex) {
                TLCLTrace.trace(8,"TLCLSvBDconExcepcion","load()",ex.getMessage(),ex);
                throw BbvaARQException.tipificarExcepcion(null,ex);
            }
    }
    /**
     * Operación que se ofrece al exterior  para	realizar
     * cargas masivas de información en la BBDD desde un fichero
     * insertando los datos y borrando los anteriores.
     * @throws BbvaARQException
     * @return Vector de objetos.
     */

    public Vector loadReplace() throws BbvaARQException{

            Vector vRespuesta=null;
            String codError="";
            try {
              //LLamada al método de carga masiva.
              //Cambiamos los atributos de SQL,acción y fichero para cargar.


              long iNumRegCargados=0, cargadosTemporal;
                          // The file path is passed to the load through sConsultaEspecial, and
                          // fFichero must not be null here.
                          sConsultaEspecial=fFichero.getPath();
              // The write stream is closed before loading so that all written lines are on disk;
              // if the Vector or String constructor was used, fFicheroOUT can be null.
              if(fFicheroOUT!=null){
                  new TLCLGnFicherosLOAD();
                  TLCLGnFicherosLOAD.cerrarFichero(fFicheroOUT);
              }

              //Llamada al método genérico para SQL de delete
              baja();

              // The load runs synchronously before the polling starts. The polling only confirms
              // that the row count has settled and checks it against the estimated line count.
              int iResul=loadFDat();

              //Control de tiempo

              TLCLGnHora hora=new TLCLGnHora();
              String sHoraInicio=hora.cadenaHoraHHMMSS();

              TLCLTrace.trace(32,"TLCLSvBDconExcepcion","loadReplace()","Comienzo Proceso: "+hora.presentacionHoras(sHoraInicio,"hh:mm:ss"),null);

            RandomAccessFile fichero;
            fichero = new RandomAccessFile(sConsultaEspecial,"rw");
            String sPrimeraLinea=fichero.readLine();
            fichero.close();
            //Número de líneas estimado a partir de la longitud de la primera línea más el fin de línea (0 si está vacío)
            long iNumLineas=(sPrimeraLinea==null) ? 0 : new File(sConsultaEspecial).length()/(sPrimeraLinea.length()+2);

              //Control de tiempo
              int horaInicioi=new Integer(sHoraInicio).intValue();
              int horaActual=0;

              // Sin datos (loadFDat da 2) no hay carga que esperar
              boolean fin=(iResul==2);

              boolean bTerminar=false;

              int contador=0;

              hebra = new TLCLRetardoParaLoadReplace(1);
              hebra.fin=fin;

              hebra.start();
              // The flag is set after start(), so the first wait below depends on the thread
              // clearing it on its first step.
              hebra.activarparada=true;

              //Se consulta el número de registros cargados en cada paso de la hebra
              //hasta que deja de variar o se alcanza el tiempo máximo
              while((!bTerminar) && (!fin)){

                if(contador!=hebra.contador){
                  cargadosTemporal=count();
                  TLCLTrace.trace(32,"TLCLSvBDconExcepcion","loadReplace()","Registros leídos: "+cargadosTemporal,null);
                  // The load counts as finished when two successive counts match and are non-zero;
                  // while the table is still empty, polling continues until the timeout.
                  if (cargadosTemporal!=0 && iNumRegCargados==cargadosTemporal){
                    hebra.fin=true;
                    fin=true;
                    TLCLTrace.trace(32,"TLCLSvBDconExcepcion","loadReplace()","Número de registros: "+iNumRegCargados,null);
                  }
                  else
                    iNumRegCargados=cargadosTemporal;
                }

                // The exact-equality check against TIMEOUT relies on the thread's counter stepping
                // by one; a counter that skipped the value would never end the loop through this
                // branch.
                if(hebra.contador==TLCLGnAplicacion.TIMEOUT){
                  bTerminar=true;
                  hebra.fin=true;
                }
                else {
                  contador=hebra.contador;
                  while(hebra.activarparada);
                  hebra.activarparada=true;
                }

              }

              // A timeout takes priority over the load result, so KO is returned even if loadFDat
              // succeeded.
              if(bTerminar) {
                vRespuesta =new Vector();
                vRespuesta.addElement("KO");
              } else if(iResul==0 ) {
                // OK is returned only when the count read from the table equals the estimated line
                // count; any difference, including one caused by the estimate itself, gives KO
                // even though loadFDat returned 0.
                if(iNumRegCargados==iNumLineas){
                    vRespuesta =new Vector();
                    vRespuesta.addElement("OK");
                }
                else{
                    vRespuesta =new Vector();
                    vRespuesta.addElement("KO");
                }
              } else if(iResul==2){
                   //No hay datos
                 vRespuesta =new Vector();
                 vRespuesta.addElement("ND");
              } else {
                 codError="BD-000";
              }

              if(!codError.trim().equalsIgnoreCase("")){
                  throw BbvaARQException.tipificarExcepcion(null,objError.getExceptionSQL());
              }

             return vRespuesta;
            } catch(BbvaARQException bbvaEx){			//Para que propague la excepción...
                throw bbvaEx;
            } catch (Exception ex) {
                TLCLTrace.trace(8,"TLCLSvBDconExcepcion","loadReplace()",ex.getMessage(),ex);
                throw BbvaARQException.tipificarExcepcion(null,ex);
            }
    }


        /**
     * Operación que se ofrece al exterior  para	realizar
     * modificaciones de la información de la BBDD.
     * @throws BbvaARQException
     * @return Vector de objetos.
     * @param objInf Objeto de dominio con los datos por	los	que se
     * sustituirán los datos aactuales de la BBDD.
     */
    public Vector modificar(Object objInf) throws BbvaARQException{
            Vector vRespuesta=null;
            String codError="";
            try {

                objInf=rellenarFechaUsuario(objInf);
                objInf=TLCLGnCadenas.tratarCadenasObjeto(objInf);
               //Llamada al método genérico para SQL de modificación
               if(updateCurrent(objInf)!=-1) {
                 vRespuesta =new Vector();
                 vRespuesta.addElement("OK");
               } else {
                 codError=objError.devolverCodigo();
               }

              if(!codError.trim().equalsIgnoreCase("")){
                  throw BbvaARQException.tipificarExcepcion(null,objError.getExceptionSQL());
              }

             return vRespuesta;
            } catch(BbvaARQException ex){			//Para que propague la excepción...
                throw ex;
            } catch (Exception ex) {
                TLCLTrace.trace(8,"TLCLSvBDconExcepcion","modificar(Object)",ex.getMessage(),ex);
                throw BbvaARQException.tipificarExcepcion(null,ex);
            }
    }
    /**
     * Operación que se ofrece al exterior  para	realizar
     * modificaciones de la información de la BBDD.
     * @throws BbvaARQException
     * @return Vector de objetos.
     * @param objModificado Objeto con los datos por	los	que se
     * sustituirán los datos aactuales de la BBDD.
     * @param objViejo Objeto con los datos actuales
     */
    public Vector modificar(Object objModificado,Object objViejo) throws BbvaARQException{
            Vector vRespuesta=null;
            String codError="";
            try {
                objModificado=rellenarFechaUsuario(objModificado);
                objModificado=TLCLGnCadenas.tratarCadenasObjeto(objModificado);
               //Llamada al método genérico para SQL de modificación
               if(updateCurrent(objModificado,objViejo)!=-1) {
                 vRespuesta =new Vector();
                 vRespuesta.addElement("OK");
               } else {
                 codError=objError.devolverCodigo();
               }

              if(!codError.trim().equalsIgnoreCase("")){
                  throw BbvaARQException.tipificarExcepcion(null,objError.getExceptionSQL());
              }

             return vRespuesta;
            } catch(BbvaARQException bbvaEx){			//Para que propague la excepción...
                throw bbvaEx;
            } catch (Exception ex) {
                TLCLTrace.trace(8,"TLCLSvBDconExcepcion","modificar(Object,Object)",ex.getMessage(),ex);
                throw BbvaARQException.tipificarExcepcion(null,ex);

            }
    }

   /**
    * Operación que se ofrece al exterior  para	realizar
    * modificaciones con condición de la información de la BBDD.
    * @throws BbvaARQException
    * @return Vector de objetos.
    * @param sFiltro Condición de la modificación.
    * @param sSet Datos por los que se sustituirán los datos actuales de la BBDD.
    */
    public Vector modificarConCondicion(String sFiltro,String sSet) throws BbvaARQException{
            Vector vRespuesta=null;
            String codError="";

            try {
                // The cursor is set to its own current value before the update.
                tablaColumnas.setCursorActual(tablaColumnas.getCursorActual());

               //Llamada al método genérico para SQL de modificación
               if(updateWhere(sFiltro,sSet)!=-1) {
                 vRespuesta =new Vector();
                 vRespuesta.addElement("OK");
               } else {
                 codError=objError.devolverCodigo();
               }

              if(!codError.trim().equalsIgnoreCase("")){
                  throw BbvaARQException.tipificarExcepcion(null,objError.getExceptionSQL());
              }

             return vRespuesta;
            } catch(BbvaARQException bbvaEx){			//Para que propague la excepción...
                throw bbvaEx;
            } catch (Exception ex) {
                TLCLTrace.trace(8,"TLCLSvBDconExcepcion","modificarConCondicion()",ex.getMessage(),ex);
                throw BbvaARQException.tipificarExcepcion(null,ex);
            }
    }

   /**
    * Operación que se ofrece al exterior  para	realizar
    * modificaciones con condición y obtener información de la BBDD
    * mediante un objeto TLCLSvErrorBD.
    * @throws BbvaARQException
    * @return Vector de información.
    * @param sFiltro Condición de la modificación.
    * @param sSet Datos por los que se sustituirán los datos actuales de la BBDD.
    * @see  tlcl.gestionaccesodatos.TLCLSvErrorBD
    */
    public Vector modificarConCondicionConInfo(String sFiltro,String sSet) throws BbvaARQException{
            Vector vRespuesta=null;
            String codError="";

            try {

                tablaColumnas.setCursorActual(tablaColumnas.getCursorActual());


               // This local objError hides the inherited field, so the error code and the SQL
               // exception come from this update's result. A null result causes a
               // NullPointerException, which is wrapped by the generic catch.
               TLCLSvErrorBD objError=updateWhereConInfo(sFiltro,sSet);

               if(objError.iError!=-1) {
                 vRespuesta =new Vector();
                 vRespuesta.addElement("OK");
                 // On success, the second element carries the TLCLSvErrorBD with the update
                 // information.
                 vRespuesta.addElement(objError);
               } else {
                 codError=objError.devolverCodigo();
               }

              if(!codError.trim().equalsIgnoreCase("")){
                  throw BbvaARQException.tipificarExcepcion(null,objError.getExceptionSQL());
              }

             return vRespuesta;
            } catch(BbvaARQException bbvaEx){			//Para que propague la excepción...
                throw bbvaEx;
            } catch (Exception ex) {
                TLCLTrace.trace(8,"TLCLSvBDconExcepcion","modificarConCondicionConInfo()",ex.getMessage(),ex);
                throw BbvaARQException.tipificarExcepcion(null,ex);
            }

    }

   /**
    * Operación abstracta que debe ser implementada para que las
    * clases hijas puedan obtener el nombre de una tabla.
    * @return Nombre de la tabla sobre para implementada la clase.
    */

    public abstract String nombreTabla();
     /**
    * Operación que se ofrece al exterior  para	obtener
    * datos de la información de la BBDD.
    * @throws BbvaARQException
    * @return Vector de información.
    */

    public Vector obtenerDatos() throws BbvaARQException{
            Vector vRespuesta=null;
            String codError="";
            try {
             //Llamada al método genérico para ejecución de SQL
             if(select()!=-1) {
                 // null is returned both when there are no rows and on an unexpected path. Callers
                 // must handle null as well as a Vector.
                 if(this.numeroFilas()!=0){
                   vRespuesta=new Vector();
                   // The returned Vector is the table's own vContenidos, not a copy; the new
                   // Vector created just above is discarded.
                   vRespuesta=tablaColumnas.vContenidos;
                 }
             } else {
               codError=objError.devolverCodigo();
             }

              if(!codError.trim().equalsIgnoreCase("")){
                  throw BbvaARQException.tipificarExcepcion(null,objError.getExceptionSQL());
              }

             return vRespuesta;
            } catch(BbvaARQException ex){			//Para que propague la excepción...
                throw ex;
            } catch (Exception ex) {
                TLCLTrace.trace(8,"TLCLSvBDconExcepcion","obtenerDatos()",ex.getMessage(),ex);
                throw BbvaARQException.tipificarExcepcion(null,ex);
            }
    }

    /**
    * Operación que se ofrece al exterior  para	rellenar
    * un objeto de dominio con el nombre de usuario y la
    * fecha actuales.
    * @throws BbvaARQException
    * @return Objeto de dominio relleno.
    * @see  tlcl.modelo.TLCLClaseInformacion
    */

    public Object rellenarFechaUsuario(Object objInf) throws BbvaARQException{
            try {
                TLCLSvMetaClase mClaseAux=tablaColumnas.getMetaClase();
                // Field.set fails with IllegalAccessException on fields that are not accessible,
                // and objInf must be an instance of the class that declares these fields.
                Field arrCampos[]=mClaseAux.recogerCampos();
                //Los dos últimos campos son la fecha y el usuario
                int longitudArray=arrCampos.length;

                // This relies on the metaclass listing the date and then the user as the last two
                // fields. With fewer than two fields the index goes out of range, which is wrapped
                // as BbvaARQException.
                arrCampos[longitudArray-2].set(objInf, TLCLGnFecha.fechaActual());
                arrCampos[longitudArray-1].set(objInf, sUsuario);
              return objInf;
            } catch (Exception ex) {

                TLCLTrace.trace(8,"TLCLSvBDconExcepcion","rellenarFechaUsuario()",ex.getMessage(),ex);
                throw BbvaARQException.tipificarExcepcion(null,ex);
            }
    }

}
