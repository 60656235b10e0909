package com.pelviza.android.pwm;

import android.content.Context;
import android.pwm.PWMHandler;
import android.util.Log;

/**
 * Entry point for PWM: it takes the "pwm" system service from a Context and hands out PWM objects
 * only for channels that service reports as valid.
 */
public class PWMManager {

	private final static String TAG = "PWMHandler";
	public static final String ERROR_CHANNEL_NUMBER = "PWM channel number must be greater than -1";
	private static final String ERROR_CONTEXT_NULL = "Context cannot be null";
	
	private final PWMHandler handler;
	
	/**
	 * Class constructor. Instantiates a new {@code PWMManager} for the given context.
	 * 
	 * @throws NullPointerException if {@code context == null}.
	 */
	public PWMManager(Context context) {
		super();
		if (context == null) {
			Log.e(TAG, ERROR_CONTEXT_NULL);
			throw new NullPointerException(ERROR_CONTEXT_NULL);
		}
		
		// A single handler is shared by every PWM this manager creates.
		this.handler = (PWMHandler)context.getSystemService("pwm");
	}
	
	/**
	 * Initializes and creates the PWM with the given channel index. 
	 * 
	 * @param channel The index of the PWM to create. Available indexes
	 *                can be obtained by calling {@link #listChannels()}.
	 * 
	 * @return A {@code PWM} object to manage the given PWM.
	 * 
	 * @throws IllegalArgumentException if {@code channel < 0}.
	 * @throws PWMException if {@code channel} does not match an existing PWM.
	 */
	public PWM createPWM(int channel) throws PWMException {
		if (channel < 0) {
			Log.e(TAG, ERROR_CHANNEL_NUMBER);
			throw new IllegalArgumentException(ERROR_CHANNEL_NUMBER);
		}
		// Negative channels were already rejected above. A channel the handler does not know
		// produces a PWMException carrying the channel and type INVALID_CHANNEL.
		if (handler.isValidChannel(channel))
			return new PWM(channel, handler);
		throw new PWMException(channel, PWMException.INVALID_CHANNEL);
	}

	/**
	 * Returns a list of the available PWM channel indexes. 
	 * 
	 * @return A {@code int []} with available PWM indexes.
	 */
	public int[] listChannels() {
		return handler.listChannels();
	}
}
