package com.pelviza.android.gpio;

import java.util.HashMap;
import java.util.Map;

/**
 * Representation of the GPIO different modes.
 * <p>Possible GPIO modes are:</p>
 * <ul><li><i>GPIOMode.INPUT</i>: the GPIO is set as input.</li>
 * <li><i>GPIOMode.INTERRUPT_EDGE_BOTH</i>: the GPIO is set as input and
 * the interrupt is set when rising or falling edge.</li>
 * <li><i>GPIOMode.INTERRUPT_EDGE_FALLING</i>: the GPIO is set as input and
 * the interrupt is set when falling edge.</li>
 * <li><i>GPIOMode.INTERRUPT_EDGE_RISING</i>: the GPIO is set as input and
 * the interrupt is set when rising edge.</li>
 * <li><i>GPIOMode.OUTPUT_HIGH</i>: the GPIO is set as output and its 
 * default value is <i>HIGH</i>.</li>
 * <li><i>GPIOMode.OUTPUT_LOW</i>: the GPIO is set as output and its default 
 * value is <i>LOW</i>.</li></ul>
 */
public enum GPIOMode {

	/**
	 * GPIO is an input.
	 */
	INPUT(0, "input"),
	
	/**
	 * GPIO is output high.
	 */
	OUTPUT_HIGH(1, "output high"),
	
	/**
	 * GPIO is output low.
	 */
	OUTPUT_LOW(2, "output low"),
	
	/**
	 * GPIO is an interrupt on rising edge.
	 */
	INTERRUPT_EDGE_RISING(3, "interrupt on rising edge"),
	
	/**
	 * GPIO is an interrupt on falling edge.
	 */
	INTERRUPT_EDGE_FALLING(4, "interrupt on falling edge"),
	
	/**
	 * GPIO is an interrupt on both rising and falling edges.
	 */
	INTERRUPT_EDGE_BOTH(5, "interrupt on both rising and falling edges");
	
	/**
	 * Maps IDs to modes for getById and is built once when the class loads. The IDs 0 to 5 are
	 * unique, so no entry replaces another.
	 */
	private static Map<Integer, GPIOMode> ITEM_MAP = new HashMap<Integer, GPIOMode>();

    static {
        for (GPIOMode mode: GPIOMode.values()) {
        	ITEM_MAP.put(mode.getId(), mode);
        }
    }
    
	private int id;
	private String description;
	
	/**
	 * getId and getById expose these IDs. Renumbering a constant changes which mode an existing ID
	 * resolves to.
	 */
	private GPIOMode(int id, String description) {
		this.id = id;
		this.description = description;
	}
	
	/**
	 * Returns the GPIO mode by ID.
	 * 
	 * @param id The ID of the GPIO mode.
	 * 
	 * @return The GPIO mode linked to the given ID.
	 * 
	 * @see #getId()
	 */
	public static GPIOMode getById(int id) {
		// Any ID outside 0 to 5 returns null, not an exception.
		return ITEM_MAP.get(id);
	}
	
	/**
	 * Returns the mode description.
	 * 
	 * @return The mode description.
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Returns the GPIO mode ID.
	 * 
	 * @return The GPIO mode ID.
	 * 
	 * @see #getById(int)
	 */
	public int getId() {
		return id;
	}
}
