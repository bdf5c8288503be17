/*
 * Builds a DSE context for one operation named on the command line, runs it and prints its output,
 * in place of the host. The OPERACIONES table gives each operation's class and a space-separated
 * output spec. definicion finds the entry for a name. preparar uses the spec to create empty
 * output fields and lists, and puts the given input and session values into the context. main then
 * reads the same spec back to print what execute left there. The operation gets its context
 * through setContext before execute is called.
 */
package tlcl.base.operacion;

import com.ibm.dse.base.Context;
import com.ibm.dse.base.DataElement;
import com.ibm.dse.base.IndexedCollection;
import com.ibm.dse.base.KeyedCollection;

import java.util.Arrays;

/**
 * TLCLSvEjecutorOperacion. Ejemplo de la parte del host DSE: para la operacion nombrada crea su
 * contexto (los valores de entrada y de sesion dados, los campos y listas de salida), la ejecuta
 * e imprime la salida.
 * Uso: TLCLSvEjecutorOperacion &lt;operacion&gt; [entrada.campo=valor | campoSesion=valor]...
 */
public class TLCLSvEjecutorOperacion {

	/** Clase de cada operacion y su salida: campos, y listas como lista=campo,campo... */
	private static final String[][] OPERACIONES = {
		{"tlcl.co.multicanal.crd.cargacertificado.TLCLOmCargaCertDigital", "respuesta mensaje codMensaje"},
		{"tlcl.multipais.multicanal.comun.TLCLOmGenEncriptacionCV", "respuesta mensaje codMensaje"},
		{"tlcl.multipais.multicanal.comun.TLCLOmComVerificacionEncriptacion", "respuesta tipoCifrado"},
		{"tlcl.multipais.multicanal.comdfo.TLCLOmComCuentasOrdenante", "listadoCuentas=codigoCliente,tipoOrden,"
			+ "codigoOrigen,descCuenta,codigoBancoInt,codigoBanco,codigoBancoCSB,codigoSwift,codigoBanAba,"
			+ "codigoDivisa,fmtoAsuntoEntrada,claseAsunto,aliasCuenta"},
		{"tlcl.multipais.multicanal.comdfo.TLCLOmComOrdenantes", "listadoOrdenantes=codigoCliente,claseOrden,"
			+ "codigoPresentador,sufijoPresentador,codigoOrigen,tipoDocIdentificacion,numeroDocIdentificacion,"
			+ "personaContacto,telefonoContacto,codigoProvincia,descripcionOrigen,domiOrigen1,domiOrigen2,"
			+ "domiOrigen3,localidad,sufijoPostal,numeroReferencia,tipoReferencia,referenciaAutorMt101,"
			+ "tipoConcepto,alfaNumero,codigoReferenciaMt101,codigoSwift,codigoBanco,paisOrdenante,tipoEmisor,"
			+ "desONombre,desODirecc,codOCp2,codSociedad"},
	};

	public static void main(String[] args) throws Exception {
		// args[0] is the operation name, and every later argument is a key=value pair handed to
		// preparar.
		TLCLOperacionMulticanal operacion = preparar(args[0], Arrays.copyOfRange(args, 1, args.length));
		operacion.execute();
		// The spec is split on spaces, so a list entry such as
		// listadoCuentas=codigoCliente,tipoOrden must hold no spaces. An entry without '=' yields
		// a one-element array and is printed as a plain field.
		for (String campo : definicion(args[0])[1].split(" ")) {
			String[] lista = campo.split("=");
			if (lista.length == 1) {
				System.out.println("salida." + campo + "=" + operacion.getValueAt("salida." + campo));
				continue;
			}
			// A list entry prints its row count, then each row's columns in spec order, e.g. "
			// codigoCliente=... tipoOrden=...". The buffer starts with a space and each column
			// adds another.
			IndexedCollection filas = (IndexedCollection) operacion.getElementAt("salida." + lista[0]);
			System.out.println("salida." + lista[0] + ": " + filas.size() + " filas");
			for (int i = 0; i < filas.size(); i++) {
				KeyedCollection fila = (KeyedCollection) filas.getElementAt(i);
				StringBuffer linea = new StringBuffer(" ");
				for (String c : lista[1].split(",")) {
					linea.append(' ').append(c).append('=').append(fila.getValueAt(c));
				}
				System.out.println(linea);
			}
		}
	}

	/** La operacion nombrada (nombre de su clase) con su contexto creado a partir de los valores dados. */
	public static TLCLOperacionMulticanal preparar(String nombre, String... valores) throws Exception {
		KeyedCollection datos = new KeyedCollection();
		KeyedCollection entrada = new KeyedCollection();
		KeyedCollection salida = new KeyedCollection();
		datos.addElement("entrada", entrada);
		datos.addElement("salida", salida);
		for (String valor : valores) {
			// The key ends at the first '=', so "entrada.ficheroOrigen=a=b" stores "a=b". An
			// argument without '=' makes indexOf return -1, and substring then throws.
			String clave = valor.substring(0, valor.indexOf('='));
			DataElement campo = new DataElement(valor.substring(clave.length() + 1));
			// Keys under "entrada." go into the input collection without the prefix. Any other
			// key, such as s_cod_usuario, is placed at the root, where getUsuario and
			// getRefExterna read it.
			if (clave.startsWith("entrada.")) {
				entrada.addElement(clave.substring("entrada.".length()), campo);
			} else {
				datos.addElement(clave, campo);
			}
		}
		for (String campo : definicion(nombre)[1].split(" ")) {
			String[] lista = campo.split("=");
			if (lista.length == 1) {
				salida.addElement(campo, new DataElement());
			} else {
				// Each list gets a KeyedCollection with one empty field per column, used as the
				// row template of its IndexedCollection.
				KeyedCollection fila = new KeyedCollection();
				for (String c : lista[1].split(",")) {
					fila.addElement(c, new DataElement());
				}
				salida.addElement(lista[0], new IndexedCollection(fila));
			}
		}
		// The class needs a public no-argument constructor, and the context is attached only after
		// the object is created.
		TLCLOperacionMulticanal operacion = (TLCLOperacionMulticanal)
			Class.forName(definicion(nombre)[0]).getDeclaredConstructor().newInstance();
		operacion.setContext(new Context(datos));
		return operacion;
	}

	/** La clase y la salida de la operacion nombrada. */
	private static String[] definicion(String nombre) {
		for (String[] operacion : OPERACIONES) {
			// Matching on "." plus the name lets the short class name pick an entry, e.g.
			// TLCLOmComOrdenantes. The first match wins, and an unknown name throws
			// IllegalArgumentException.
			if (operacion[0].endsWith("." + nombre)) {
				return operacion;
			}
		}
		throw new IllegalArgumentException("Operacion desconocida: " + nombre);
	}
}
