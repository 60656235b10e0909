package com.pelviza.android.system.cpu.exception;

import java.util.HashMap;

/**
 * This exception is launched when something is going wrong with the CPU
 * temperature management mechanics.
 **/
public class CPUTemperatureException extends Exception {

	/** Constants. */
	public static final long serialVersionUID = -1L;

	private static final String UNSPECIFIED_EXCEPTION_MESSAGE = "Not specific error cause.";
	private static final String TEMPERATURE_FILE_NOT_FOUND_MESSAGE = "Temperature file could not be found.";
	private static final String READING_TEMP_FILE_ERROR_MESSAGE = "Error reading temperature.";
	/**
	 * In getMessage() these texts always come first, before the extended message.
	 */
	private static final String WRITING_TEMP_FILE_ERROR_MESSAGE = "Error writing temperature.";
	
	/** Reason cause constants. */
	public static final int UNSPECIFIED_EXCEPTION = 0;
	/**
	 * The type codes are the keys of messagesTable, and getMessage() uses them to choose its
	 * prefix.
	 */
	public static final int TEMPERATURE_FILE_NOT_FOUND = 1;
	public static final int READING_TEMP_FILE_ERROR = 2;
	public static final int WRITING_TEMP_FILE_ERROR = 3;
	
	/** Auxiliary map with exception types and their associated messages. */
	private static HashMap<Integer, String> messagesTable = 
			new HashMap<Integer, String>();

	/** Additional message given for the exception. */
	private String extendedMessage = "";

	/** Exception attributes. */
	protected int exceptionType = UNSPECIFIED_EXCEPTION;
	protected int channelIndex;

	/**
	 * Constructor.
	 */
	public CPUTemperatureException() {
		this(UNSPECIFIED_EXCEPTION);
	}

	/**
	 * Constructs an instance of this exception with the given exception type.
	 * 
	 * @param exceptionType
	 *            The type of this exception.
	 */
	public CPUTemperatureException(int exceptionType) {
		// The table text also becomes the extended message, and a code with no table entry gives
		// null.
		this(exceptionType, messagesTable.get(exceptionType),
				null);
	}

	/**
	 * Constructs an instance of this exception with the given error message.
	 * 
	 * @param extendedMessage
	 *            The string message of this exception.
	 */
	public CPUTemperatureException(int exceptionType, String extendedMessage) {
		this(exceptionType, extendedMessage, null);
	}

	/**
	 * Constructs an instance of this exception with the given error message and
	 * cause. Note that the detail message associated with <code>cause</code> is
	 * not automatically incorporated into this exception's detail message.
	 * 
	 * @param extendedMessage
	 *            The string message of this exception.
	 * @param cause
	 *            The throwable that causes this exception.
	 */
	public CPUTemperatureException(int exceptionType, String extendedMessage, Throwable cause) {
		super(extendedMessage, cause);
		this.exceptionType = exceptionType;
		// This is kept apart from the super message because getMessage() is overridden and builds
		// its text from the type and this field.
		this.extendedMessage = extendedMessage;
	}

	/**
	 * Constructs an instance of this exception with the given cause.
	 * 
	 * @param cause
	 *            The throwable that causes this exception.
	 */
	public CPUTemperatureException(int exceptionType, Throwable cause) {
		// The cause's message is not used; the table text becomes the extended message.
		this(exceptionType, messagesTable.get(exceptionType), cause);
	}
	
	/* Fill table with exception types and their corresponding messages. */
	static {
		messagesTable.put(UNSPECIFIED_EXCEPTION, 
				UNSPECIFIED_EXCEPTION_MESSAGE);
		messagesTable.put(TEMPERATURE_FILE_NOT_FOUND,
				TEMPERATURE_FILE_NOT_FOUND_MESSAGE);
		messagesTable.put(READING_TEMP_FILE_ERROR,
				READING_TEMP_FILE_ERROR_MESSAGE);
		messagesTable.put(WRITING_TEMP_FILE_ERROR,
				WRITING_TEMP_FILE_ERROR_MESSAGE);
	}
	
	/**
	 * Throwable.toString() and getLocalizedMessage() go through this override, so they show the
	 * combined text as well.
	 */
	@Override
	public String getMessage() {
		// Both parts go through %s, so a null table entry or a null extended message prints as
		// "null". For example, READING_TEMP_FILE_ERROR with "sensor 0" gives "Error reading
		// temperature. sensor 0".
		return String.format("%s %s", messagesTable.get(exceptionType),
				extendedMessage);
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
