package com.pelviza.android.system.cpu.exception;

/**
 * Thrown when the current CPU governor does not support the requested command.
 * 
 * @see com.pelviza.android.system.cpu.CPUManager#getGovernor()
 */
public class UnsupportedCommandException extends Exception {

	public static final long serialVersionUID = -1L;
	
	private static final String ERROR_MESSAGE = "The current governor does not support this command.";
	
	/**
	 * Constructor.
	 */
	public UnsupportedCommandException() {
		super(ERROR_MESSAGE);
	}
}
