package com.pelviza.android.pwm;

import android.pwm.PWMExceptionImpl;
import android.pwm.PWMHandler;
import android.util.Log;

/**
 * Class that represents a Pulse-Width Modulation (PWM) communication 
 * interface to communicate with PWM devices.
 * 
 * <p>Pulse-width modulation is a modulation technique that generates variable 
 * width pulses to represent the amplitude of an analog input signal.</p>
 * 
 * <p>Use {@link PWMManager#listChannels()} to get a 
 * list of available PMW devices. A {@code PWMException} is thrown 
 * if a PWM device for a specific channel does not exist.</p>
 */
public class PWM {

	private final static String TAG = "PWM";

	/**
	 * Internal constants
	 */
	private static final String ERROR_HANDLER_NULL = "PWM Handler cannot be null";
	/**
	 * The duty cycle bounds are inclusive. PERIOD below is computed in long arithmetic as
	 * 1000000000 / FREQUENCY, which truncates 47619.047 to 47619 ns.
	 */
	private static final String ERROR_INVALID_DUTY_CYCLE = "Duty cycle value must be between 0 and 100 (%)";
	
	/**
	 * Period, in nanoseconds, of <b>this</b> PWM device.
	 */
	public static final long PERIOD = 1000000000L / PWM.FREQUENCY;
	
	/**
	 * Frequency, in Hertz, of <b>this</b> PWM device.
	 */
	public static final int FREQUENCY = 21000;
	
	/**
	 * PWM index of <b>this</b> PWM device.
	 */
	private int channel;
	
	/**
	 * PWM handler.
	 */
	private PWMHandler handler;
	
	/**
	 * Unused private constructor; a PWM is created only through PWMManager.createPWM with a
	 * validated channel and handler.
	 */
	private PWM() {
	}
	
	/**
	 * Class constructor. Instantiates a new {@code PWM} object with the given 
	 * PWM channel.
	 * 
	 * @param channel The channel assigned to <b>this</b> PWM.
	 * @param handler Handler to manage <b>this</b> PWM device.
	 * 
	 * @throws IllegalArgumentException if {@code channel < 0} or {@code handler == null}.
	 */
	PWM(int channel, PWMHandler handler) {
		super(); 
		// The channel is checked before the handler. A null handler raises
		// IllegalArgumentException here, not NullPointerException.
		if (channel < 0) {
			Log.e(TAG, PWMManager.ERROR_CHANNEL_NUMBER);
			throw new IllegalArgumentException(PWMManager.ERROR_CHANNEL_NUMBER);
		}
		if (handler == null) {
			Log.e(TAG, ERROR_HANDLER_NULL);
			throw new IllegalArgumentException(ERROR_HANDLER_NULL);
		}
		this.channel = channel;
		this.handler = handler;
	}
	
	/**
	 * Returns PWM channel index of <b>this</b> PWM device.
	 * 
	 * @return A value greater or equal to {@code 0} with the PWM channel index of <b>this</b> PWM.
	 */
	public int getChannelIndex() {
		return this.channel;
	}
	
	/**
	 * Returns the duty cycle percentage of Pulse-Width Modulation.
	 * 
	 * @return The duty cycle percentage of this PWM device.
	 * 
	 * @throws PWMException if {@code channel} does not match an existing PWM index.
	 * @throws PWMException if an error occurs while trying to get the duty cycle from the PWM.
	 */
	public double getDutyCycle() throws PWMException {
		try {
			// The channel is not revalidated here; the handler decides whether it exists.
			return this.handler.getDutyCycle(channel);
		} catch (PWMExceptionImpl e) {
			// The public exception is rebuilt from the implementation exception, keeping its
			// channel index, type, message and cause.
			throw new PWMException(e.getPWMChannelIndex(), e.getType(), e.getMessage(), e.getCause());
		}
	}
	
	/**
	 * Sets the Pulse-Width Modulation duty cycle percentage.
	 * 
	 * @param dutyCycle The new duty cycle of the PWM.
	 * 
	 * @throws IllegalArgumentException if {@code dutyCycle < 0 || dutyCycle > 100}.
	 * @throws PWMException if {@code channel} does not match an existing PWM index.
	 * @throws PWMException if an error occurs while trying to set the duty cycle of the PWM.
	 */
	public void setDutyCycle(double dutyCycle) throws IllegalArgumentException, PWMException {
		// 0 and 100 are accepted and 100.5 is rejected. Out-of-range values fail before the
		// handler is called, and nothing is logged.
		if (dutyCycle < 0 || dutyCycle > 100) {
			throw new IllegalArgumentException(ERROR_INVALID_DUTY_CYCLE);
		}
		
		try {
			this.handler.setDutyCycle(channel, dutyCycle);
		} catch (PWMExceptionImpl e) {
			throw new PWMException(e.getPWMChannelIndex(), e.getType(), e.getMessage(), e.getCause());
		}
	}

}
