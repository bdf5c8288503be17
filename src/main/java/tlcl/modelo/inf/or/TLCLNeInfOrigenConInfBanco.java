package tlcl.modelo.inf.or;

/**
 * TLCLNeInfOrigenConInfBanco. Un origen (ordenante) del cliente con los datos de su banco: fila
 * de TTLCLORI.
 */
public class TLCLNeInfOrigenConInfBanco {
	/**
	 * This class does not extend TLCLClaseInformacion, so it has no bulk-load line.
	 * TLCLSvListaOrigenes fills it directly from a row.
	 */
	public String codigoCliente;           // COD_CLIECASH
	public String claseOrden;              // COD_CLASEORD
	public String codigoPresentador;       // COD_PRESENTA
	public String sufijoPresentador;       // COD_SUFPRESE
	public String codigoOrigen;            // COD_ORIGEN
	public String tipoDocIdentificacion;   // XTI_DOCIDENT
	public String numeroDocIdentificacion; // COD_DOCIDENT
	public String personaContacto;         // DES_CONTACTO
	public String telefonoContacto;        // COD_TELEFONO
	/**
	 * The int fields are read with ResultSet.getInt, so an SQL NULL arrives as 0 and cannot be
	 * told apart from a stored 0.
	 */
	public int codigoProvincia;            // COD_PROVINCI
	public String nombreOrigen;            // DES_NOMORIGE
	public String descripcionOrigen;       // DES_ORIGEN
	public String domiOrigen1;             // DES_DOMORIG1
	public String domiOrigen2;             // DES_DOMORIG2
	public String domiOrigen3;             // DES_DOMORIG3
	public String localidad;               // DES_LOCALIDA
	public int sufijoPostal;               // COD_SUFPOSTA
	public int numeroReferencia;           // QNU_REFERENC
	public String tipoReferencia;          // XTI_REFERENC
	public String referenciaAutorMt101;    // COD_REFAUTMT
	public String tipoConcepto;            // XTI_CONCEPTO
	public String alfaNumero;              // COD_ALFANUM
	public String codigoReferenciaMt101;   // COD_REFMT101
	public String codigoSwift;             // COD_SWIFT
	/**
	 * The list query filters COD_BANCSB with the bank code bound as a string, and it returns the
	 * column as an int here.
	 */
	public int codigoBancoCSB;             // COD_BANCSB
	public String tipoEmisor;              // XTI_EMISOR
	public String direccionOrigen;         // DES_DIRORIGE
	public int codigoPostal;               // COD_POSTAL
	public int codSociedad;                // COD_SOCIEDAD
}
