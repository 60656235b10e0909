package com.pelviza.android.system.cpu.exception;

/**
 * This exception is launched when a requested CPU core can not be found.
 **/
public class NoSuchCoreException extends Exception {

	/** Constants. */
	public static final long serialVersionUID = -1;

	private static final String ERROR_MESSAGE = "Core %s does not exist.";

	/** Core index. */
	protected int coreIndex;


	/**
	 * Constructs an instance of this exception with the given core index.
	 */
	public NoSuchCoreException(int coreIndex) {
		// The index is formatted with %s, so index 4 gives "Core 4 does not exist."
		this(coreIndex, String.format(ERROR_MESSAGE, coreIndex));
	}

	/**
	 * Constructs an instance of this exception with the given error message.
	 * 
	 * @param message The detailed error message.
	 */
	public NoSuchCoreException(int coreIndex, String message) {
		this(coreIndex, message, null);
	}

	/**
	 * Constructs an instance of this exception with the given error message and
	 * the cause of this exception.
	 * 
	 * @param message The detailed error message.
	 * @param cause The throwable that causes this exception to occur.
	 */
	public NoSuchCoreException(int coreIndex, String message, Throwable cause) {
		super(message, cause);
		this.coreIndex = coreIndex;
	}

	/**
	 * Constructs an instance of this exception with the given cause.
	 * 
	 * @param cause The throwable that causes this exception to occur.
	 */
	public NoSuchCoreException(int coreIndex, Throwable cause) {
		// The message is built from the index alone, and the cause's message is not included.
		this(coreIndex, String.format(ERROR_MESSAGE, coreIndex), cause);
	}

	/**
	 * Retrieves the core index value.
	 * 
	 * @return The core index value.
	 */
	public int getCoreIndex() {
		return coreIndex;
	}
}
