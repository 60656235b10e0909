package com.pelviza.android.system.cpu.exception;

import java.util.HashMap;

/**
 * This exception is launched when something is going wrong with the CPU
 * management mechanics.
 **/
public class CPUException extends Exception {

	/** Constants. */
	public static final long serialVersionUID = -1L;

	/**
	 * These texts are the default detail messages, looked up by type code through messagesTable.
	 */
	private static final String UNSPECIFIED_EXCEPTION_MESSAGE = "Not specific error cause.";
	private static final String SETTING_FILE_NOT_FOUND_MESSAGE = "Setting file could not be found.";
	private static final String READING_ERROR_MESSAGE = "Error reading from CPU files.";
	private static final String WRITING_ERROR_MESSAGE = "Error writing to CPU files.";

	/** Reason cause constants. */
	public static final int UNSPECIFIED_EXCEPTION = 0;
	/**
	 * The type codes are both the keys of messagesTable and the values returned by getType().
	 */
	public static final int SETTING_FILE_NOT_FOUND = 1;
	public static final int READING_ERROR = 2;
	public static final int WRITING_ERROR = 3;

	/** Auxiliary map with exception types and their associated messages. */
	private static HashMap<Integer, String> messagesTable = new HashMap<Integer, String>();

	/** Exception attributes. */
	protected int exceptionType = UNSPECIFIED_EXCEPTION;
	protected int channelIndex;

	/**
	 * Constructor.
	 */
	public CPUException() {
		this(UNSPECIFIED_EXCEPTION);
	}

	/**
	 * Constructs an instance of this exception with the given exception type.
	 * 
	 * @param exceptionType
	 *            The type of this exception.
	 */
	public CPUException(int exceptionType) {
		// A code with no table entry gives a null detail message.
		this(exceptionType, messagesTable.get(exceptionType),
				null);
	}

	/**
	 * Constructs an instance of this exception with the given error message.
	 * 
	 * @param extendedMessage
	 *            The string message of this exception.
	 */
	public CPUException(int exceptionType, String extendedMessage) {
		this(exceptionType, extendedMessage, null);
	}

	/**
	 * Constructs an instance of this exception with the given error message and
	 * cause. Note that the detail message associated with <code>cause</code> is
	 * not automatically incorporated into this exception's detail message.
	 * 
	 * @param message
	 *            The string message of this exception.
	 * @param cause
	 *            The throwable that causes this exception.
	 */
	public CPUException(int exceptionType, String message, Throwable cause) {
		// The message is passed through unchanged, so the cause's own message does not appear in
		// getMessage().
		super(message, cause);
		this.exceptionType = exceptionType;
	}

	/**
	 * Constructs an instance of this exception with the given cause.
	 * 
	 * @param cause
	 *            The throwable that causes this exception.
	 */
	public CPUException(int exceptionType, Throwable cause) {
		// The detail message comes from the type table and not from the cause, so the cause's text
		// shows only through getCause().
		this(exceptionType, messagesTable.get(exceptionType), cause);
	}
	
	/* Fill table with exception types and their corresponding messages. */
	static {
		// The static block fills the table when the class is initialized, so every constructor
		// finds it filled.
		messagesTable.put(UNSPECIFIED_EXCEPTION, 
				UNSPECIFIED_EXCEPTION_MESSAGE);
		messagesTable.put(SETTING_FILE_NOT_FOUND,
				SETTING_FILE_NOT_FOUND_MESSAGE);
		messagesTable.put(READING_ERROR,
				READING_ERROR_MESSAGE);
		messagesTable.put(WRITING_ERROR,
				WRITING_ERROR_MESSAGE);
	}
	
	/**
	 * Retrieves the type of this exception.
	 * 
	 * @return The type of this exception.
	 */
	public int getType() {
		return exceptionType;
	}
}
