package tlcl.utilidades;

/**
 * TLCLRetardoParaLoadReplace. Hebra que marca los pasos de la espera de un loadReplace: en
 * cada paso, de los segundos dados, suma uno al contador y libera la parada, hasta que se le
 * indica el fin.
 */
public class TLCLRetardoParaLoadReplace extends Thread {

	public volatile boolean activarparada;

	public volatile int contador;

	public volatile boolean fin;

	private final int segundos;

	public TLCLRetardoParaLoadReplace(int segundos) {
		this.segundos = segundos;
		// Daemon, so a step still running never keeps the JVM alive.
		setDaemon(true);
	}

	/** Tras el fin se da un paso mas, que libera la ultima espera de quien lo indico. */
	public void run() {
		boolean ultimo = false;
		while (!ultimo) {
			// fin is read before sleeping. Once it is set, one more step still adds to contador
			// and releases the stop.
			ultimo = fin;
			try {
				Thread.sleep(segundos * 1000L);
			} catch (InterruptedException e) {
				// An interrupt ends the thread without that last step.
				return;
			}
			contador++;
			activarparada = false;
		}
	}
}
