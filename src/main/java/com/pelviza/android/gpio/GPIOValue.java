package com.pelviza.android.gpio;

import java.util.HashMap;
import java.util.Map;

/**
 * Representation of a GPIO value.
 * <p>There are two possible values for a GPIO:</p>
 * <ul><li><i>HIGH</i>, if the signal voltage level is high.
 * </li>
 * <li><i>LOW</i>, if the signal voltage level is low.</li></ul>
 */
public enum GPIOValue {

	/**
	 * Low GPIO value.
	 */
	LOW(0, "Low"),
	
	/**
	 * High GPIO value.
	 */
	HIGH(1, "High");
	
	/**
	 * Keyed by the numeric level: 0 for LOW and 1 for HIGH.
	 */
	private static Map<Integer, GPIOValue> ITEM_MAP = new HashMap<Integer, GPIOValue>();

    static {
        for (GPIOValue entry: GPIOValue.values()) {
        	ITEM_MAP.put(entry.getValue(), entry);
        }
    }
    
	private int value;
	private String description;
	
	/**
	 * GPIO.setValue passes this number to the handler, and handler reads are matched against it.
	 */
	private GPIOValue(int value, String description) {
		this.value = value;
		this.description = description;
	}
	
	/**
	 * Returns the GPIO value by value.
	 * 
	 * @param value The value of the GPIO.
	 * @return The GPIO value linked to the given value.
	 */
	public static GPIOValue getById(int value) {
		// Any number other than 0 or 1 yields null, and GPIO.getValue hands that null on to its
		// caller.
		return ITEM_MAP.get(value);
	}
	
	/**
	 * Returns the value description.
	 * <p>Possible values are:</p>
	 * <ul><li><i>GPIOValue.HIGH</i>, if the GPIO is high.</li>
	 * <li><i>GPIOValue.LOW</i>, if the GPIO is low.</li></ul>
	 * 
	 * @return The value description.
	 * 
	 * @see #getValue()
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Returns the GPIO value.
	 * <p>Possible values are:</p>
	 * <ul><li><i>GPIOValue.HIGH</i>, if the GPIO is high.</li>
	 * <li><i>GPIOValue.LOW</i>, if the GPIO is low.</li></ul>
	 * @return The value of the Android GPIO.
	 * 
	 * @see #getDescription()
	 */
	public int getValue() {
		return value;
	}
}
