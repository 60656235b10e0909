package com.pelviza.android.cloudconnector;

/**
 * Holds a data stream's name, units and forwarding targets. Null inputs become an empty string or
 * an empty array, so the getters never return null.
 */
public class DataStream {

	/**
	 * Name of the data stream. For example, /Test/1.
	 */
	private String name;
	
	
	/**
	 * Units for the data stream.
	 */
	private String units;
	
	/**
	 * Targets that receive the data sent in this stream.
	 */
	private String[] forwardTo;

	/**
	 * Constructor.
	 * 
	 * @param name Data stream name, {@code null} is stored as an empty string.
	 * @param units Data stream units, {@code null} is stored as an empty string.
	 * @param forwardTo Forwarding targets, {@code null} is stored as an empty array.
	 */
	public DataStream(String name, String units, String[] forwardTo) {
		if (name == null)
			this.name = "";
		else
			this.name = name;
		if (units == null)
			this.units = "";
		else
			this.units = units;
		if (forwardTo == null)
			this.forwardTo = new String[0];
		else
			this.forwardTo = forwardTo;
	}
	
	/**
	 * Creates a stream with empty units and no forwarding targets. A null name is stored as an
	 * empty string.
	 */
	public DataStream(String name) {
		this(name, null, null);
	}
	
	/**
	 * Returns the data stream current forward values.
	 * 
	 * @return Current forwarding.
	 */
	public String[] getForwardTo() {
		return forwardTo;
	}
	
	/**
	 * Returns the data stream name.
	 * 
	 * @return Data stream name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the data stream units.
	 * 
	 * @return Data stream units.
	 */
	public String getUnits() {
		return units;
	}
	
	/**
	 * Sets the data stream forward values.
	 * 
	 * @param forwardTo Forwarding targets, {@code null} is stored as an empty array.
	 */
	public void setForwardTo(String[] forwardTo) {
		if (forwardTo == null)
			this.forwardTo = new String[0];
		else
			this.forwardTo = forwardTo;
	}

	/**
	 * Set the data stream units.
	 * 
	 * @param units Data stream units.
	 */
	public void setUnits(String units) {
		if (units == null)
			this.units = "";
		else
			this.units = units;
	}
}
