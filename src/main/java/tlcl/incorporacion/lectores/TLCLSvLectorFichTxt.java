package tlcl.incorporacion.lectores;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Hashtable;

import tlcl.incorporacion.comun.TLCLSvLectorFicheros;
import tlcl.incorporacion.comun.TLCLSvListenerLectura;
import tlcl.incorporacion.excepciones.TLCLOnParserException;
import tlcl.incorporacion.excepciones.TLCLOnProcesoException;
import tlcl.logs.TLCLSvLog;

/**
 *
 *Lectura de un fichero de texto línea a línea, notificando cada línea leída
 *a los listeners configurados.
 *
 */
 
 
public final class TLCLSvLectorFichTxt implements TLCLSvLectorFicheros {


    /**
    * Lee el fichero indicado y devuelve los datos obtenidos por los listeners.
    */
    public Hashtable procesarFichero(String nomFichero) throws TLCLOnParserException, TLCLOnProcesoException {
        // The log field is set on every call because no constructor sets it, and every
        // method after this line uses it.
        log = TLCLSvLog.getLog(TLCLSvLectorFichTxt.class);
        BufferedReader bufferLectura = null;
        try {
            log.debug("entrando en procesarFichero()");
            File fichOrigen = new File(nomFichero);
            // A missing path or a directory fails early with code 00018, before any listener is
            // told the read has started.
            if ((!fichOrigen.exists()) || (fichOrigen.isDirectory())) {
                TLCLOnProcesoException newExcep = new TLCLOnProcesoException(1,
                        "00018", "fichero: " + nomFichero);
                log.error(newExcep.toString());
                throw newExcep;
            }
            // Enriquecemos el Buffer para leer el fichero
            bufferLectura =  new BufferedReader(new FileReader(fichOrigen));
            String linea = null;
            // Line numbers are 1-based, so the first line read is reported to listeners as line 1.
            long numLinea = 1;
            // Inicializamos los posblesListener
            log.debug("Invocando método inicialización de los listeners");
            // setListeners must have been called before this point, because every loop here walks
            // the listeners array directly.
            for (int cont=0; cont<listeners.length; cont++) {
                TLCLSvListenerLectura listener = listeners[cont];
                listener.onInitReadFich();
            }
            // Bucle de lectura del fichero
            log.info("Iniciando la lectura del fichero");
            // readLine drops the line terminator, so listeners get each line without its
            // end-of-line characters. An empty file reaches onFinishReadFich with no onNewData
            // calls.
            while ((linea = bufferLectura.readLine()) != null) {
                // Se invocan los listeners aviamos de alguna linea leida
                for (int cont=0; cont<listeners.length; cont++) {
                    TLCLSvListenerLectura listener = listeners[cont];
                    listener.onNewData(linea, numLinea);
                }
                // Se incrementa el número de línea leida
                numLinea++;
            }
            log.info("La lectura del fichero ha finalizado");
            // Invocamos el método de cierre de los listeners y obtenemos los datos
            // que se añaden al Hashtable objeto de salida de la función
            for (int cont=0; cont<listeners.length; cont++) {
                TLCLSvListenerLectura listener = listeners[cont];
                listener.onFinishReadFich();
                // resultado is an instance field that is never cleared, so entries from earlier
                // calls stay in it. When two listeners return the same key, the later listener in
                // the array wins.
                resultado.putAll(listener.getResult());
            }
            log.debug("Saliendo de procesarFichero()");
            // Salimos devolviendo el resultado
            return resultado;
        } catch (TLCLOnParserException e) {
            // Se propaga la excepción a las capas superiores
            throw e;
        } catch (TLCLOnProcesoException e) {
            // Se propaga la excepción a las capas superiores
            throw e;
        } catch (Exception e) {
            // Si se produce algún error finalizamos el proceso por error
            TLCLOnProcesoException newExcep = new TLCLOnProcesoException(1,
                    "00016", e.toString());
            // Se invoca a la notificación de posibles listeners
            for (int cont=0; cont<listeners.length; cont++) {
                TLCLSvListenerLectura listener = listeners[cont];
                listener.onError(newExcep);
            }
            log.error(newExcep.toString());
            throw newExcep;
        } finally {
            // Se liberan recursos
            try {
                // The reader is null when the file check fails, so the check prevents a
                // NullPointerException in this block.
                if (bufferLectura != null)
                    bufferLectura.close();
            } catch (Exception e) {
                log.error("Error al cerrar el fichero de lectura");
            }
        }
    }
    
    
    public Hashtable procesarFicheroprc(String nomFichero) throws TLCLOnParserException, TLCLOnProcesoException {
        log = TLCLSvLog.getLog(TLCLSvLectorFichTxt.class);
        BufferedReader bufferLectura = null;
        BufferedWriter Fescribe = null;
        try {
            log.debug("entrando en procesarFichero()");
            File fichOrigen = new File(nomFichero);
            if ((!fichOrigen.exists()) || (fichOrigen.isDirectory())) {
                TLCLOnProcesoException newExcep = new TLCLOnProcesoException(1,
                        "00018", "fichero: " + nomFichero);
                log.error(newExcep.toString());
                throw newExcep;
            }
            // Enriquecemos el Buffer para leer el fichero
            bufferLectura =  new BufferedReader(new FileReader(fichOrigen));
            String linea = null;
            long numLinea = 1;
            // Inicializamos los posblesListener
            log.debug("Invocando método inicialización de los listeners");
            for (int cont=0; cont<listeners.length; cont++) {
                TLCLSvListenerLectura listener = listeners[cont];
                listener.onInitReadFich();
            }
            // 93 is the target length for padded "110" lines.
            int valorprc =93;
            // The substring from 1 to 4 takes the three characters after the first one as the
            // record type. A line shorter than 4 characters throws and ends the read with code
            // 00016.
            int beginindexprc =1;
            int endindexpr =4;
            int resprc =0;
            
            // El fichero de salida toma el nombre del original con el sufijo "_RCO"
            String nombrefichroprctmp = fichOrigen.getName();
            int puntoprc = nombrefichroprctmp.lastIndexOf('.');
            if (puntoprc < 0)
                puntoprc = nombrefichroprctmp.length();
            String nombrefichroprc = new File(fichOrigen.getParentFile(), nombrefichroprctmp.substring(0, puntoprc) + "_RCO" + nombrefichroprctmp.substring(puntoprc)).getPath();

              
            File ficheroprc = new File(nombrefichroprc);
            if (!ficheroprc.exists()){
                ficheroprc.createNewFile();
            }
            // The output is opened in append mode, so running this again on the same input adds to
            // an existing _RCO file instead of replacing it.
            Fescribe = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(ficheroprc,true), "utf-8"));


            // Bucle de lectura del fichero
            log.info("Iniciando la lectura del fichero");
            while ((linea = bufferLectura.readLine()) != null) {
                
                     // Las líneas de tipo "110" se rellenan con espacios y terminan en "1"
                     if(linea.substring(beginindexprc,endindexpr).equals("110")){
                        // A line is padded to exactly 93 characters, with "1" in the last
                        // position. For example, an 80-character line gives resprc = 13, which
                        // adds 12 spaces and then "1". A line already 93 characters or longer gets
                        // no spaces, only the "1".
                        resprc = valorprc-linea.length();
                        for (int x=1; x<=resprc-1; x++){
                        linea = linea + " ";
                        }
                        linea = linea + "1";
                    }
                        // Lines are written once, with CRLF whatever the line endings of the input
                        // file were.
                        Fescribe.write(linea + "\r\n");   
                    
                // Se invocan los listeners aviamos de alguna linea leida
                for (int cont=0; cont<listeners.length; cont++) {
                    TLCLSvListenerLectura listener = listeners[cont];
                    // Listeners receive the line after padding, not the original text.
                    listener.onNewData(linea, numLinea);
                    
    
                }
                // Se incrementa el número de línea leida
                numLinea++;
   
            }
            Fescribe.close();
            log.info("La lectura del fichero ha finalizado");
            // Invocamos el método de cierre de los listeners y obtenemos los datos
            // que se añaden al Hashtable objeto de salida de la función
            for (int cont=0; cont<listeners.length; cont++) {
                TLCLSvListenerLectura listener = listeners[cont];
                listener.onFinishReadFich();
                resultado.putAll(listener.getResult());
            }
            // Salimos devolviendo el resultado
            
            
            return resultado;
        } catch (TLCLOnParserException e) {
            // Se propaga la excepción a las capas superiores
            throw e;
        } catch (TLCLOnProcesoException e) {
            // Se propaga la excepción a las capas superiores
            throw e;
        } catch (Exception e) {
            // Si se produce algún error finalizamos el proceso por error
            TLCLOnProcesoException newExcep = new TLCLOnProcesoException(1,
                    "00016", e.toString());
            // Se invoca a la notificación de posibles listeners
            for (int cont=0; cont<listeners.length; cont++) {
                TLCLSvListenerLectura listener = listeners[cont];
                listener.onError(newExcep);
            }
            log.error(newExcep.toString());
            throw newExcep;
        } finally {
            // Se liberan recursos
            try {
                if (bufferLectura != null)
                    bufferLectura.close();
            } catch (Exception e) {
                log.error("Error al cerrar el fichero de lectura");
            }
            try {
                if (Fescribe != null)
                    Fescribe.close();
            } catch (Exception e) {
                log.error("Error al cerrar el fichero de salida");
            }
        }
    }


    public Hashtable cambioFecha(String nomFichero) throws TLCLOnParserException, TLCLOnProcesoException {    
        log = TLCLSvLog.getLog(TLCLSvLectorFichTxt.class);
        BufferedReader bufferLectura = null;
        BufferedWriter Fescribe = null;
        try {
            System.out.print("**********ENTRA A CAMBIO FECHA***********");
            log.debug("entrando en procesarFichero()");
            File fichOrigen = new File(nomFichero);
            if ((!fichOrigen.exists()) || (fichOrigen.isDirectory())) {
                TLCLOnProcesoException newExcep = new TLCLOnProcesoException(1,
                        "00018", "fichero: " + nomFichero);
                log.error(newExcep.toString());
                throw newExcep;
            }
            // Enriquecemos el Buffer para leer el fichero
            bufferLectura =  new BufferedReader(new FileReader(fichOrigen));
            String linea = null;
            long numLinea = 1;
            
            // Inicializamos los posblesListener
            log.debug("Invocando método inicialización de los listeners");
            for (int cont=0; cont<listeners.length; cont++) {
                TLCLSvListenerLectura listener = listeners[cont];
                listener.onInitReadFich();
            }
            int valorprc =93;
            int beginindexprc =1;
            // Characters 43 to 46 hold the code compared with "0013".
            int beginexp =43;
            int endindexpr =4;
            int endexp =47;
            int resprc =0;
           
            // El fichero de salida toma el nombre del original con el sufijo "_RCO"
            String nombrefichroprctmp = fichOrigen.getName();
            int puntoprc = nombrefichroprctmp.lastIndexOf('.');
            if (puntoprc < 0)
                puntoprc = nombrefichroprctmp.length();
            String nombrefichroprc = new File(fichOrigen.getParentFile(), nombrefichroprctmp.substring(0, puntoprc) + "_RCO" + nombrefichroprctmp.substring(puntoprc)).getPath();
            
            File ficheroprc = new File(nombrefichroprc);
            if (!ficheroprc.exists()){
                ficheroprc.createNewFile();
            }
            Fescribe = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(ficheroprc,true), "utf-8"));

            // Bucle de lectura del fichero
            log.info("Iniciando la lectura del fichero");
            while ((linea = bufferLectura.readLine()) != null) {
                
                    // En las líneas "210" que no son "0013" se sustituyen las dos fechas por 20501230
                    if(linea.substring(beginindexprc,endindexpr).equals("210")
                    && !linea.substring(beginexp,endexp).equals("0013")){

                        // This rebuild assumes a line of at least 127 characters. It keeps 0 to
                        // 96, writes 20501230 over 97 to 104, keeps 105 to 118, writes 20501230
                        // over 119 to 126, and keeps the rest. Each date field is 8 characters, so
                        // the line length does not change. A shorter line throws and ends the read
                        // with code 00016.
                        String exp = linea.substring(0,97);
                        exp = exp + "20501230";
                        exp = exp + linea.substring(105,119);
                        exp = exp + "20501230";
                        exp = exp + linea.substring(127);
                        linea = exp;
                    }

                    // Lines that are not rewritten are still copied to the _RCO file unchanged.
                    Fescribe.write(linea + "\r\n"); 
                // Se invocan los listeners aviamos de alguna linea leida
                for (int cont=0; cont<listeners.length; cont++) {
                    TLCLSvListenerLectura listener = listeners[cont];
                    listener.onNewData(linea, numLinea);
                }
                // Se incrementa el número de línea leida
                numLinea++;
            }
            Fescribe.close();
            log.info("La lectura del fichero ha finalizado");
            // Invocamos el método de cierre de los listeners y obtenemos los datos
            // que se añaden al Hashtable objeto de salida de la función
            for (int cont=0; cont<listeners.length; cont++) {
                TLCLSvListenerLectura listener = listeners[cont];
                listener.onFinishReadFich();
                resultado.putAll(listener.getResult());
            }
            
                            // The "prc" key is added after the listener results, so it overwrites
                            // any listener entry with the same key. It also stays in resultado for
                            // later calls.
                            resultado.put("prc", "PRC");
                            log.debug("Saliendo de cambioFecha()");
                         
            // Salimos devolviendo el resultado    
            System.out.print("**********FIN CAMBIO FECHA***********");
            return resultado;

        } catch (TLCLOnParserException e) {
            // Se propaga la excepción a las capas superiores
            throw e;
        } catch (TLCLOnProcesoException e) {
            // Se propaga la excepción a las capas superiores
            throw e;
        } catch (Exception e) {
            // Si se produce algún error finalizamos el proceso por error
            TLCLOnProcesoException newExcep = new TLCLOnProcesoException(1,
                    "00016", e.toString());
            // Se invoca a la notificación de posibles listeners
            for (int cont=0; cont<listeners.length; cont++) {
                TLCLSvListenerLectura listener = listeners[cont];
                listener.onError(newExcep);
            }
            log.error(newExcep.toString());
            throw newExcep;
        } finally {
            // Se liberan recursos
            try {
                if (bufferLectura != null)
                    bufferLectura.close();
            } catch (Exception e) {
                log.error("Error al cerrar el fichero de lectura");
            }
            try {
                if (Fescribe != null)
                    Fescribe.close();
            } catch (Exception e) {
                log.error("Error al cerrar el fichero de salida");
            }
        }
    }

 
    public Hashtable procesarFicheroAbonoEfectivo(String nomFichero) throws TLCLOnParserException, TLCLOnProcesoException {
        BufferedReader bufferLectura = null;
        BufferedWriter bufferEscritura = null;
        try {
            File fichOrigen = new File(nomFichero);
            // This method does not check that the file exists. A missing file surfaces as an
            // IOException and is reported as code 00016.
            bufferLectura =  new BufferedReader(new FileReader(fichOrigen));
            String linea = null;

            StringBuffer buffer_contenido_con_marca = new StringBuffer();
            while ((linea = bufferLectura.readLine()) != null) {
                buffer_contenido_con_marca.append(linea);
                // Lines are joined with '\n', so the file written back has LF endings whatever
                // endings it had before.
                buffer_contenido_con_marca.append( '\n' );
            }
            bufferLectura.close();
                        
            //Inserta la marca en el buffer
            buffer_contenido_con_marca.insert(93,"1");

            //Vuelca el buffer al fichero con la marca
            bufferEscritura = new BufferedWriter(new FileWriter(fichOrigen));
            bufferEscritura.write(buffer_contenido_con_marca.toString());
            bufferEscritura.close();
            System.out.print("**********procesarFicheroAbonoEfectivo***********");
            //Para el cambio de fecha
            cambioFecha(nomFichero);
            System.out.print("**********SALEFprocesarFicheroAbonoEfectivo***********");
        } catch (IOException | IndexOutOfBoundsException e) {
            // Si se produce algún error finalizamos el proceso por error
            TLCLOnProcesoException newExcep = new TLCLOnProcesoException(1,
                    "00016", e.toString());
            throw newExcep;
        } finally {
            // Se liberan recursos; un error al cerrar tras otro error no se notifica
            try {
                if (bufferLectura != null)
                    bufferLectura.close();
                if (bufferEscritura != null)
                    bufferEscritura.close();
            } catch (IOException e) {
            }
        }

        // This second pass runs the listeners again on the marked file. The returned table also
        // holds the entries and the "prc" key left by cambioFecha.
        return this.procesarFichero(nomFichero);        

    }
    

    /**
    *  setListeners
    */
    public void setListeners(TLCLSvListenerLectura[] listeners) {
        // The array is kept as given. Its order decides the order of listener callbacks and which
        // listener wins when result keys collide.
        this.listeners = listeners;
    }

    /** Array con los listeners */
    private TLCLSvListenerLectura[] listeners;
    /** Hashtable con los datos a devolver  */
    private Hashtable resultado = new Hashtable();
    private TLCLSvLog log = null;
}
