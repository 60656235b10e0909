/*
 * Stand-in for the board's serial library, android.gnu.io.NoSuchPortException (the host device is not
 * rebuilt here): thrown when no port has the given name.
 */
package android.gnu.io;

public class NoSuchPortException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchPortException(String message) {
		super(message);
	}
}
