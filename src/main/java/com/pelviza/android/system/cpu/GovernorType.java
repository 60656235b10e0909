package com.pelviza.android.system.cpu;

import java.util.HashMap;
import java.util.Map;

/**
 * This class enumerates the available CPUFreq governor types.
 * <p>
 * Governors can be loaded or unloaded dynamically on a running kernel. For more
 * information on CPUFreq governors see
 * <a href="http://lxr.linux.no/#linux+v2.6.35/Documentation/cpu-freq/governors.txt">
 * http://lxr.linux.no/#linux+v2.6.35/Documentation/cpu-freq/governors.txt</a>.
 * 
 * @see CPUManager
 */
public enum GovernorType {

	/**
	 * Sets CPU to the highest frequency within the borders of max scaling and 
	 * min scaling frequencies.
	 */ 
	PERFORMANCE("performance", "Sets CPU to the highest frequency within the" + 
			" borders of max scaling and min scaling frequencies."),
			
	/**
	 * Sets CPU to the lowest frequency within the borders of max scaling and 
	 * min scaling frequencies.
	 */
	POWERSAVE("powersave", "Sets CPU to the lowest frequency within the" +
			" borders of max scaling and min scaling frequencies."),
			
	/**
	 * Allows the user to set the CPU to a specific frequency.
	 */
	USERSPACE("userspace", "Allows the user to set the CPU to a specific" + 
			" frequency."),
			
	/**
	 * Sets the CPU depending on the current usage.
	 */
	ONDEMAND("ondemand", "Sets the CPU depending on the current usage."),
	
	/**
	 * Sets the CPU depending on the current usage. It gracefully increases and 
	 * decreases the CPU speed rather than jumping to max speed.
	 */
	CONSERVATIVE("conservative", "Sets the CPU depending on the current usage." +
			" It gracefully increases and decreases the CPU speed rather than" +
			" jumping to max speed."),
	
	/**
	 * Sets the CPU speed depending on usage, but is more aggressive when scaling 
	 * the CPU speed up in response to CPU-intensive activity.
	 */
	INTERACTIVE("interactive", "Sets the CPU speed depending on usage, but is" +
			" more aggressive when scaling the CPU speed up in response to CPU-" +
			"intensive activity."),
			
	/**
	 * The governor type is unknown.
	 */
	UNKNOWN("unknown", "The governor type is unknown.");
	
	/**
	 * Set once in the constructor and never changed afterwards.
	 */
	private String governorID;
	private String description;

	/**
	 * Maps each id to its constant. Every id is distinct, so no entry overwrites another.
	 */
	private static Map<String, GovernorType> ITEM_MAP = 
			new HashMap<String, GovernorType>();
	
	static {
		// Enum constants are created before this static block runs, so values() already holds all
		// seven.
		for (GovernorType type : GovernorType.values())
			ITEM_MAP.put(type.getID(), type);
	}

	private GovernorType(String id, String description) {
		this.governorID = id;
		this.description = description;
	}
	
	/**
	 * Returns the governor type with the given string identifier.
	 * 
	 * @param id String identifier of the governor type.
	 * 
	 * @return The governor type with the given identifier, or {@link #UNKNOWN}
	 *         if there is none.
	 */
	public static GovernorType getByID(String id) {
		// Matching is exact and case-sensitive. "Ondemand", text with a trailing newline, or null
		// all yield UNKNOWN. "unknown" also maps to UNKNOWN through the table itself.
		return ITEM_MAP.containsKey(id) ? ITEM_MAP.get(id) : UNKNOWN;
	}
	
	/**
	 * Returns the description of the governor type.
	 * 
	 * @return The description of the governor type.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Returns the string identifier of the governor type.
	 * 
	 * @return The string identifier of the governor type.
	 */
	public String getID() {
		return governorID;
	}
}
