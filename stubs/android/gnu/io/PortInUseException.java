/*
 * Stand-in for the board's serial library, android.gnu.io.PortInUseException (the host device is not
 * rebuilt here): thrown when the port is already open.
 */
package android.gnu.io;

public class PortInUseException extends Exception {

	private static final long serialVersionUID = 1L;

	public PortInUseException(String message) {
		super(message);
	}
}
