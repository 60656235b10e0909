package com.pelviza.android.serial;

/**
 * Thrown when the specified serial port does not exist.
 */
public class NoSuchPortException extends Exception {

    public static final long serialVersionUID = -1L;

    /**
     * Constructor.
     * 
     * @param message Message related to the exception.
     * @param cause The root throwable resulting in this exception.
     */
    public NoSuchPortException(String message, Throwable cause) {
        super(message, cause);
    }
}
