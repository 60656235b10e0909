/*
 * Stand-in for the board framework's android.gpio.GPIOExceptionImpl (the host device is not
 * rebuilt here): the exception that the GPIO service throws.
 */
package android.gpio;

public class GPIOExceptionImpl extends Exception {

	private static final long serialVersionUID = 1L;

	private final int gpioNumber;

	private final int type;

	public GPIOExceptionImpl(int gpioNumber, int type, String message, Throwable cause) {
		super(message, cause);
		this.gpioNumber = gpioNumber;
		this.type = type;
	}

	public int getGPIONumber() {
		return gpioNumber;
	}

	public int getType() {
		return type;
	}
}
