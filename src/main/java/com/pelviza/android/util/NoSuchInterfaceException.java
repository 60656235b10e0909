package com.pelviza.android.util;

/**
 * Thrown when the requested communication interface does not exist.
 */
public class NoSuchInterfaceException extends Exception {

	public static final long serialVersionUID = -1L;
	
	/**
	 * Constructor.
	 * 
	 * @param message Message related to the exception.
	 */
	public NoSuchInterfaceException(String message) {
		super(message);
	}
}
