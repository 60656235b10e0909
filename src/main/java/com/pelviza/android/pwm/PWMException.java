package com.pelviza.android.pwm;

/**
 * Exception related with PWMs.
 * 
 * @see PWM
 * @see PWMManager
 */
public class PWMException extends Exception {

	/**
	 * Unspecified exception.
	 */
	public static final int UNSPECIFIED_EXCEPTION = 0;
	
	/**
	 * PWM channel doesn't exist.
	 */
	public static final int INVALID_CHANNEL = 1;
	
	/**
	 * Reading error.
	 */
	public static final int READING_ERROR = 2;
	
	/**
	 * Writing error.
	 */
	public static final int WRITING_ERROR = 3;
	
	public static final long serialVersionUID = -1;
	
	// Variables.
	private int exceptionType;
	
	private int channelIndex;
	
	/**
	 * Constructor.
	 *
	 * @param channelIndex The PWM channel index.
	 * @param exceptionType The exception type.
	 */
	public PWMException(int channelIndex, int exceptionType) {
		this(channelIndex, exceptionType, null, null);
	}
	
	/**
	 * Constructor.
	 *
	 * @param channelIndex The PWM channel index.
	 * @param exceptionType The exception type.
	 * @param message message related to the exception ({@code null}
	 *                if no message desired).
	 * @param cause The root throwable resulting in this exception.
	 */
	public PWMException(int channelIndex, int exceptionType, String message, Throwable cause) {
		super(message, cause);
		this.channelIndex = channelIndex;
		this.exceptionType = exceptionType;
	}
	
	/**
	 * Returns the PWM channel index.
	 * 
	 * @return The PWM channel index.
	 */
	public int getChannelIndex() {
		return channelIndex;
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
