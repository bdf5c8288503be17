package tlcl.modelo.inf.or;

/**
 * TLCLNeInfCuentaOrigen. Una cuenta de un origen (ordenante) del cliente: fila de TTLCLCTO.
 */
public class TLCLNeInfCuentaOrigen {
	public String codCliente;         // COD_CLIECASH
	public String claseOrden;         // COD_CLASEORD
	public String codOrigen;          // COD_ORIGEN
	public String codigoCuentaOrigen; // COD_CUENTA
	public String codBancoInt;        // COD_BANCINT
	public String codBanco;           // COD_BANCO
	/**
	 * bancSB and fmtAsuntoEntrada are read with ResultSet.getInt, so an SQL NULL arrives as 0, the
	 * same as a stored 0.
	 */
	public int bancSB;                // COD_BANCSB
	public String codSwift;           // COD_SWIFT
	public String codBanAba;          // COD_BANABA
	public String codigoDivisa;       // COD_DIVISA
	public int fmtAsuntoEntrada;      // XTI_FMTASUN
	public String claseAsunto;        // XTI_CLASASUN
}
