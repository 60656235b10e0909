package com.pelviza.android.gpio;

/**
 * Representation of an Android GPIO sample.
 * <p>A GPIO sample has the following fields:</p>
 * <ul><li><b>GPIO</b>: The <i>GPIO</i> that generated the sample.</li>
 * <li><b>Timestamp</b>: The <i>timestamp</i> of the moment when the
 * sample was generated. Measured in milliseconds since January 1, 1970.</li>
 * <li><b>Value</b>: The <i>value</i> of the <i>GPIO</i> that generated the 
 * sample.</li></ul>
 * 
 * @see GPIO
 * @see GPIOValue
 */
public class GPIOSample {
	
	// Variables.
	private GPIO gpio;
	
	/**
	 * Milliseconds since January 1, 1970. It is never negative, because the constructor rejects
	 * negative values.
	 */
	private long timestamp; 
	
	private GPIOValue value;
	
	/*
	 * Constructor. Internal use only.
	 * 
	 * @param gpio The GPIO that generated the sample. Cannot be {@code null}.
	 * @param value The GPIO value. Cannot be {@code null}.
	 * @param timestamp The timestamp of the moment when the GPIO sample was
	 *                  generated. Measured in milliseconds since January 1, 
	 *                  1970.
	 * 
	 * @throws IllegalArgumentException if {@code timestamp < 0}.
	 * @throws NullPointerException if {@code gpio == null}.
	 *                              if {@code value == null}.
	 *                              
	 * @see GPIO
	 * @see GPIOValue
	 */
	protected GPIOSample(GPIO gpio, GPIOValue value, long timestamp) {
		// The checks run before any field is set, so a sample never holds a null GPIO or a null
		// value.
		if (gpio == null)
			throw new NullPointerException("GPIO cannot be null");
		if (value == null)
			throw new NullPointerException("Value cannot be null");
		// Zero is accepted. Only negative timestamps fail.
		if (timestamp < 0)
			throw new IllegalArgumentException("Timestamp must be greater than -1");
		
		// The sample keeps a reference to the GPIO itself, so getGPIO reports that GPIO's current
		// mode, not the mode at sampling time.
		this.gpio = gpio;
		this.value = value;
		this.timestamp = timestamp;
	}
	
	/**
	 * Returns the GPIO of the sample.
	 * Returned value cannot be {@code null}.
	 * 
	 * @return The GPIO of the sample.
	 * 
	 * @see GPIO
	 */
	public GPIO getGPIO() {
		return gpio;
	}
	
	/**
	 * Returns the timestamp of the sample.
	 * <p>Returned value is measured in milliseconds since January 1, 1970.</p>
	 *
	 * @return The timestamp of the sample.
	 */
	public long getTimestamp() {
		return timestamp;
	}
	/**
	 * Returns the value of the sample: the value of the GPIO when the sample
	 * was generated.
	 *
	 * @return The value of the GPIO sample.
	 * 
	 * @see GPIOValue
	 */
	public GPIOValue getValue() {
		return value;
	}
}
