/*
 * Stand-in for the board framework's android.util.NoSuchInterfaceExceptionImpl (the host device
 * is not rebuilt here): thrown by a service asked for an interface that the board lacks.
 */
package android.util;

public class NoSuchInterfaceExceptionImpl extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchInterfaceExceptionImpl(String message) {
		super(message);
	}
}
