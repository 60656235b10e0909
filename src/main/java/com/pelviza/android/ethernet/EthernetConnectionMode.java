package com.pelviza.android.ethernet;

import android.net.ethernet.EthernetConnectionModeImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Modes of operation of an Android Ethernet connection.
 */
public enum EthernetConnectionMode {
	/**
	 * Specifies that the Android Ethernet interface will negotiate its parameters with a DHCP server.
	 */
	DHCP(EthernetConnectionModeImpl.DHCP.getId(), EthernetConnectionModeImpl.DHCP.getDescription()),
	
	/**
	 * Specifies that the Android Ethernet interface will use static parameters, which are statically defined
	 * by the user.
	 */
	STATIC(EthernetConnectionModeImpl.STATIC.getId(), EthernetConnectionModeImpl.STATIC.getDescription()),
	
	/**
	 * Specifies that the Android Ethernet interface parameters are not known.
	 */
	UNKNOWN(EthernetConnectionModeImpl.UNKNOWN.getId(), EthernetConnectionModeImpl.UNKNOWN.getDescription());
	
	/**
	 * Maps each ID to its mode for getById. It is filled once, when the class loads, from the IDs
	 * of the implementation library.
	 */
	private static Map<Integer, EthernetConnectionMode> ITEM_MAP = new HashMap<Integer, EthernetConnectionMode>();
	
	static {
		for(EthernetConnectionMode type : EthernetConnectionMode.values()) {
			// If two modes shared an ID, the later constant would replace the earlier one in the
			// map.
			ITEM_MAP.put(type.getId(), type);
		}
	}
	
	private int id;
	private String description;
	
	/**
	 * Enumerator constructor.
	 * 
	 * @param id The ID of the mode.
	 * @param description The description of the mode.
	 */
	EthernetConnectionMode(int id, String description) {
		this.id = id;
		this.description = description;
	}
	
	/**
	 * Retrieves the Ethernet connection mode associated with the given ID.
	 * <p>
	 * The IDs of the modes match the IDs defined in the implementation library.
	 *
	 * @param id The ID of the Ethernet connection mode to retrieve.
	 * @return The Ethernet connection mode associated with the given ID.
	 */
	public static EthernetConnectionMode getById(int id) {
		// An ID that matches no mode returns null, not UNKNOWN.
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
	 * Returns the mode ID.
	 *
	 * @return The mode ID.
	 */
	public int getId() {
		return id;
	}
}
