package com.pelviza.android.gpio;

/**
 * Exception related with GPIOs.
 * 
 * @see GPIO
 */
public class GPIOException extends Exception {

	/**
	 * Unspecified exception.
	 */
	public static final int UNSPECIFIED_EXCEPTION = 0;
	
	/**
	 * GPIO doesn't exist.
	 */
	public static final int INVALID_GPIO = 1;
	
	/**
	 * GPIO in use.
	 */
	public static final int GPIO_IN_USE = 2;
	
	/**
	 * Reading error.
	 */
	public static final int READING_ERROR = 3;
	
	/**
	 * Writing error.
	 */
	public static final int WRITING_ERROR = 4;
	
	/**
	 * Interrupt timeout.
	 */
	public static final int INTERRUPT_TIMEOUT = 5;
	
	
	/**
	 * The type codes above run from 0 to 5. The constructors accept any int as the type without
	 * checking it.
	 */
	public static final long serialVersionUID = -1;
	
	// Variables.
	private int exceptionType;
	
	private int gpioNumber;
	
	/**
	 * Constructor.
	 *
	 * @param gpioNumber The kernel number of the GPIO (a GPIO in a
	 *                   specific port and pin).
	 */
	public GPIOException(int gpioNumber) {
		// Uses UNSPECIFIED_EXCEPTION as the type, with no message and no cause.
		this(gpioNumber, UNSPECIFIED_EXCEPTION);
	}

	/**
	 * Constructor.
	 *
	 * @param gpioNumber The kernel number of the GPIO (a GPIO in a 
	 *                   specific port and pin).
	 * @param exceptionType The exception type.
	 */
	public GPIOException(int gpioNumber, int exceptionType) {
		// Message and cause are both null, so getMessage and getCause return null.
		this(gpioNumber, exceptionType, null, null);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param gpioNumber The kernel number of the GPIO (a GPIO in a 
	 *              specific port and pin).
	 *
	 * @param exceptionType The exception type.
	 * @param message message related to the exception ({@code null}
	 *       if no message desired).
	 */
	public GPIOException(int gpioNumber, int exceptionType, String message) {
		this(gpioNumber, exceptionType, message, null);
	}

	/**
	 * Constructor.
	 *
	 * @param gpioNumber The kernel number of the GPIO (a GPIO in a
	 *                   specific port and pin).
	 * @param exceptionType The exception type.
	 * @param message message related to the exception ({@code null}
	 *                if no message desired).
	 * @param cause The root throwable resulting in this exception.
	 */
	public GPIOException(int gpioNumber, int exceptionType, String message, Throwable cause) {
		// Every constructor ends here, so the GPIO number and type are always set.
		super(message, cause);
		this.gpioNumber = gpioNumber;
		this.exceptionType = exceptionType;
	}

	/**
	 * Constructor.
	 *
	 * @param gpioNumber The kernel number of the GPIO (a GPIO in a
	 *                   specific port and pin).
	 * @param exceptionType The exception type.
	 * @param cause The root throwable resulting in this exception.
	 */
	public GPIOException(int gpioNumber, int exceptionType, Throwable cause) {
		// Unlike Exception(Throwable), the message is not taken from the cause and stays null.
		this(gpioNumber, exceptionType, null, cause);
	}
	
	/**
	 * Returns the kernel number of the GPIO (a GPIO in a 
	 * specific port and pin).
	 * 
	 * @return The kernel number of the GPIO (a GPIO in a 
	 *         specific port and pin).
	 */
	public int getGPIONumber() {
		return gpioNumber;
	}

	/**
	 * Returns the type of this exception. 
	 * 
	 * @return The type of this exception.
	 */
	public int getType() {
		return exceptionType;
	}
}
