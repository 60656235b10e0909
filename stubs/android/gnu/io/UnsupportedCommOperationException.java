/*
 * Stand-in for the board's serial library, android.gnu.io.UnsupportedCommOperationException (the host device is not
 * rebuilt here): thrown when the port refuses a setting or has no such operation.
 */
package android.gnu.io;

public class UnsupportedCommOperationException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnsupportedCommOperationException(String message) {
		super(message);
	}
}
