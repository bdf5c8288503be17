package tlcl.co.multicanal.crd.cargacertificado;

import com.ibm.dse.base.DSEInvalidArgumentException;
import com.ibm.dse.base.DSEObjectNotFoundException;
import com.ibm.dse.base.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import tlcl.base.operacion.TLCLOperacionMulticanal;
import tlcl.utilidades.TLCLGnEncriptacionCV;
import tlcl.utilidades.TLCLTrace;

/**
 * Operation that hands an uploaded certificate file from the mailbox directory to the Crypto-Vault
 * service, trying a replace first and falling back to a first load.
 */
public class TLCLOmCargaCertDigital extends TLCLOperacionMulticanal
{

    public void execute()
    {
       
        try 
        {            
                String nombreArchivo = (String)this.getValueAt("entrada.ficheroOrigen");
                String referencia = (String)this.getValueAt("entrada.logon");
                String extOriginal = (String)this.getValueAt("entrada.extOriginal");
                String Res = "";

                // The mailbox path is built from the configured base plus slices of s_cod_buzon,
                // so the code must be at least 16 characters or substring throws
                // StringIndexOutOfBoundsException, which none of the catch blocks below handle.
                String sRutaBaseFisico = Settings.getSettings().getElementAt("pathFicheros").getValue().toString();
                String sCodBuzon = (String)getValueAt("s_cod_buzon");

                // Layout is base/first 4 chars/char 13/chars 14-15/full code/, always ending in a
                // separator so the file name can be appended directly.
                StringBuffer rutaArchivoACargarSb = new StringBuffer(sRutaBaseFisico)
                .append(File.separator)					
                .append(sCodBuzon.substring(0,4))
                .append(File.separator)
                .append(sCodBuzon.substring(13,14))
                .append(File.separator)
                .append(sCodBuzon.substring(14,16))
                .append(File.separator)
                .append(sCodBuzon)
                .append(File.separator);

                String rutaArchivoACargar = rutaArchivoACargarSb.toString();
                
                TLCLTrace.trace(32,"TLCLOmCargaCertDigital","execute",new StringBuffer("---")                                   
                .append(rutaArchivoACargar)
                .append("---Existe ruta").toString(),null);
                
                /**
                 * Copia el archivo en el directorio del buzon con la extension original del archivo, para Crypto-Vault.
                */
                String archivoOrigen = rutaArchivoACargar;
                archivoOrigen = archivoOrigen.concat(nombreArchivo);
                // Both the bare name and the name plus extension are checked, because the copy
                // made by agregarExtension writes to the second path and a name with ".." could
                // otherwise escape the mailbox directory.
                if (!estaDentroDeRuta(rutaArchivoACargar, archivoOrigen)
                    || (extOriginal != null && !estaDentroDeRuta(rutaArchivoACargar, archivoOrigen.concat(extOriginal))))
                {
                    // Thrown as IOException so it falls into the catch below; in that case no
                    // salida field is set.
                    throw new IOException("Ruta de archivo fuera del directorio del buzon: " + nombreArchivo);
                }
                // Returns the copy's path only when the original existed and the copy was created;
                // otherwise the service receives the path without the extension.
                archivoOrigen = agregarExtension(archivoOrigen, extOriginal);

                // Invoca servicio Crypto-Vault para reemplazar el certificado digital
                Res = TLCLGnEncriptacionCV.reemplazarCertificado(referencia, archivoOrigen);

                // The reply is read as a leading character, a three-digit code in positions 1 to
                // 3, then the message; a reply shorter than 4 characters, such as the empty one of
                // a tool that cannot be run, gives "No" with an empty code.
                String codRes = Res.length() < 4 ? "" : Res.substring(1,4);
                String mensaje = Res.substring(Math.min(4, Res.length()));
                
                //Si no existe el certificado digital se agrega por primera vez
                if(codRes.equals("481"))
                {
                    // Code 481 from the replace call triggers a load instead, and the load's code
                    // and message fully replace the earlier ones.
                    Res = TLCLGnEncriptacionCV.cargarCertificado(referencia, archivoOrigen);
                    codRes = Res.length() < 4 ? "" : Res.substring(1,4);
                    mensaje = Res.substring(Math.min(4, Res.length()));
                }
                
                // Only "200" counts as success; any other code, including a 481 returned by the
                // load, gives "No".
                if(codRes.equals("200"))
                {   //Si no hay error se implementa la cadena "Si"
                    this.setValueAt("salida.respuesta", "Si");
                }
                else
                {   //Si hay error se implementá la cadena "No" y se envia el mensaje del error
                    this.setValueAt("salida.respuesta", "No");
                    
                    //Sólo se conserva hasta el primer salto de línea                    
                    int indexSaltoDeLinea = mensaje.indexOf("\n");
                    if(indexSaltoDeLinea!=-1)
                        mensaje = mensaje.substring( 0,indexSaltoDeLinea); 
                    
                    this.setValueAt("salida.mensaje", mensaje);  
                    this.setValueAt("salida.codMensaje", codRes);  
                }
                TLCLTrace.trace(32, this.getClass().getName(), 
                                "execute", 
                                new StringBuffer("Respuesta Crypto-Vault:  ")
                .append((String)this.getValueAt("salida.respuesta"))
                .append(" ").append(codRes)
                .append(" ").append(mensaje).toString(), null);
        }
        catch (DSEObjectNotFoundException ex) 
        {
                // Errors are only traced, so the caller sees no salida.respuesta and no exception.
                TLCLTrace.trace(8, this.getClass().getName(), "execute",ex.getMessage(), ex);
        }
        catch (DSEInvalidArgumentException ex) 
        {
                TLCLTrace.trace(8, this.getClass().getName(), "execute",ex.getMessage(), ex);
        }
        catch (IOException ex) 
        {
                TLCLTrace.trace(8, this.getClass().getName(), "execute",ex.getMessage(), ex);
        }
    }
    
    /**
    * Comprueba que una ruta queda dentro de un directorio base
    * @param rutaBase   directorio base
    * @param ruta       ruta a comprobar
    * @return           true si la ruta esta dentro del directorio base
    * @exception        IOException  
    */
    private static boolean estaDentroDeRuta(String rutaBase, String ruta) throws IOException
    {
        // Canonical paths resolve ".." and symbolic links before comparing, so the prefix test
        // works on the real location.
        String base = new File(rutaBase).getCanonicalPath();
        // Adding the trailing separator stops a sibling such as "/base2" from matching the base
        // "/base".
        if (!base.endsWith(File.separator))
            base = base.concat(File.separator);
        String destino = new File(ruta).getCanonicalPath();
        // A path equal to the base itself does not match, since it lacks the trailing separator.
        return destino.startsWith(base);
    }

    /**
    * Método para copiar un archivo a otro con diferente extension 
    * @param archivoOrigen  ruta del archivo a copiar
    * @param extOriginal    extension que se agrega a la copia
    * @return           ruta de la copia si se ha creado, si no la ruta original
    * @exception        IOException  
    */
    private String agregarExtension(String archivoOrigen, String extOriginal) throws IOException 
    {
        //Copia el archivo a otro con diferente extension 
        FileChannel in = null, out = null;

        File original = new File(archivoOrigen);

        // If the original is missing, or there is no extension to add (the copy would be the
        // original itself), nothing is copied and the original path is returned unchanged.
        if(original.exists() && extOriginal != null && extOriginal.length() > 0)
        {
                TLCLTrace.trace(32,"TLCLOpEnvEnviarFichero","pruebas de rutas",new StringBuffer("---")
                                                                                    .append(original.getPath())
                                                                                    .append("---Existe el original").toString(),null);
                String archivoEnv = archivoOrigen.concat(extOriginal);

                File copia = new File(archivoEnv);

                try
                {
                    in = new FileInputStream(original).getChannel();
                    out = new FileOutputStream(copia).getChannel();

                    // A single transferTo may move fewer bytes than requested, and the count it
                    // returns is not checked.
                    in.transferTo(0, original.length(), out);
                }
                finally
                {
                    if(out != null)
                        out.close();
                    if(in != null)
                        in.close();
                }

                if(copia.exists())
                {
                    TLCLTrace.trace(32,"TLCLOpEnvEnviarFichero","pruebas de rutas",new StringBuffer("---")
                    .append(copia.getPath())
                    .append("---Existe la copia: ")
                    .append(archivoEnv).toString() ,null);   
                    return archivoEnv;
                }
        }

        return archivoOrigen;
  }    
}
