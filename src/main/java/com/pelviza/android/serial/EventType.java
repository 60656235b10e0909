package com.pelviza.android.serial;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for the defined serial port event types.
 */
public enum EventType {
	
	/**
	 * Indicates if data is available on the serial port.
	 */
	DATA_AVAILABLE(1),

	/**
	 * Indicates if the output buffer of the serial port is empty.
	 */
	OUTPUT_BUFFER_EMPTY(2),

	/**
	 * Indicates the {@code CTS} line pin state of the serial port.
	 */
	CTS(3),

	/**
	 * Indicates the {@code DSR} line pin state of the serial port.
	 */
	DSR(4),

	/**
	 * Indicates the {@code RI} line pin state of the serial port.
	 */
	RI(5),

	/**
	 * Indicates the {@code CD} line pin state of the serial port.
	 */
	CD(6),

	/**
	 * Indicates if overrun errors occurred.
	 */
	OE(7),

	/**
	 * Indicates if parity error occurred.
	 */
	PE(8),

	/**
	 * Indicates if framing error occurred.
	 */
	FE(9),

	/**
	 * Indicates if a serial incoming break signal was received.
	 */
	BI(10);
	
	/**
	 * The map is filled in the static block after all constants exist. The ids are unique, so no
	 * entry is overwritten.
	 */
	private static Map<Integer, EventType> ITEM_MAP = new HashMap<Integer, EventType>();
    static {
      for (EventType enumeration : values()) {
    	  ITEM_MAP.put(enumeration.getId(), enumeration);
      }
    }

    public static EventType getById(int id) {
      // Returns null for an id with no constant, such as 0 or 11.
      return ITEM_MAP.get(id);
    }

	private int id;

	/**
	 * Class constructor. Instantiates a {@code EventType} with the given id.
	 * 
	 * @param id The ID of the event type.
	 */
	EventType(int id) {
		this.id = id;
	}
	
	/**
	 * Returns this event type ID.
	 * 
	 * @return This event ID.
	 */
	public int getId() {
		return id;
	}
}
