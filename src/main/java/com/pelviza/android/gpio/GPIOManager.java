package com.pelviza.android.gpio;

import android.content.Context;
import android.gpio.GPIOHandler;
import android.util.Log;

/**
 * Entry point for GPIOs: it takes the "gpio" system service from a Context and hands out GPIO
 * objects configured with the given mode.
 */
public class GPIOManager {

	private final static String TAG = "GPIOManager";
	private static final String ERROR_CONTEXT_NULL = "Context cannot be null";
	
	private final GPIOHandler handler;
	
	/**
	 * Class constructor. Instantiates a new {@code GPIOManager} for the given context.
	 * 
	 * @throws NullPointerException if {@code context == null}.
	 */
	public GPIOManager(Context context) {
		super();
		if (context == null) {
			Log.e(TAG, ERROR_CONTEXT_NULL);
			throw new NullPointerException(ERROR_CONTEXT_NULL);
		}
		
		// A single handler is shared by every GPIO this manager creates.
		this.handler = (GPIOHandler)context.getSystemService("gpio");
	}
	
	/**
	 * Creates the GPIO with the given kernel number and sets its initial mode.
	 * 
	 * @param kernelNumber The GPIO kernel number.
	 * @param mode The initial GPIO mode. Cannot be {@code null}.
	 * 
	 * @return A {@code GPIO} object to manage the given GPIO.
	 * 
	 * @throws IllegalArgumentException if {@code kernelNumber < 0}.
	 * @throws NullPointerException if {@code mode == null}.
	 * @throws GPIOException if there is any error initializing the GPIO.
	 */
	public GPIO createGPIO(int kernelNumber, GPIOMode mode) throws GPIOException {
		return new GPIO(kernelNumber, mode, handler);
	}
	
	/**
	 * Creates the GPIO with the given port and pin and sets its initial mode.
	 * 
	 * @param port The GPIO port number.
	 * @param pin The GPIO pin number.
	 * @param mode The initial GPIO mode. Cannot be {@code null}.
	 * 
	 * @return A {@code GPIO} object to manage the given GPIO.
	 * 
	 * @throws IllegalArgumentException if the resulting kernel number is negative.
	 * @throws NullPointerException if {@code mode == null}.
	 * @throws GPIOException if there is any error initializing the GPIO.
	 */
	public GPIO createGPIO(int port, int pin, GPIOMode mode) throws GPIOException {
		return new GPIO(port, pin, mode, handler);
	}
}
