package com.pelviza.android.serial;

/**
 * Thrown when the serial port does not support the requested operation or parameters.
 */
public class UnsupportedCommOperationException extends Exception {

    public static final long serialVersionUID = -1L;

    /**
     * Constructor.
     * 
     * @param message Message related to the exception.
     * @param cause The root throwable resulting in this exception.
     */
    public UnsupportedCommOperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
