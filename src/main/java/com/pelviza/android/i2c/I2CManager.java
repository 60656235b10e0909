package com.pelviza.android.i2c;

import android.content.Context;
import android.i2c.I2CHandler;
import android.util.Log;

/**
 * Entry point for I2C: it takes the "i2c" system service from a Context and hands out I2C
 * communication interfaces.
 */
public class I2CManager {

	private final static String TAG = "I2CManager";
	private static final String ERROR_CONTEXT_NULL = "Context cannot be null";
	
	private final I2CHandler handler;
	
	/**
	 * Class constructor. Instantiates a new {@code I2CManager} for the given context.
	 * 
	 * @throws NullPointerException if {@code context == null}.
	 */
	public I2CManager(Context context) {
		super();
		if (context == null) {
			Log.e(TAG, ERROR_CONTEXT_NULL);
			throw new NullPointerException(ERROR_CONTEXT_NULL);
		}
		
		// A single handler is shared by every I2C this manager creates.
		this.handler = (I2CHandler)context.getSystemService("i2c");
	}
	
	/**
	 * Creates the I2C communication interface with the given number. Call {@link I2C#open()}
	 * before any I/O on it.
	 * 
	 * @param interfaceNumber The I2C communication interface number.
	 * 
	 * @return An {@code I2C} object to manage the given interface.
	 * 
	 * @throws IllegalArgumentException if {@code interfaceNumber < 0}.
	 */
	public I2C createI2C(int interfaceNumber) {
		return new I2C(interfaceNumber, handler);
	}
}
