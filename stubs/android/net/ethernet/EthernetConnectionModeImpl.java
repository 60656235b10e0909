/*
 * Stand-in for the board framework's android.net.ethernet.EthernetConnectionModeImpl (the host
 * device is not rebuilt here): the Ethernet connection modes with their IDs and descriptions.
 */
package android.net.ethernet;

public enum EthernetConnectionModeImpl {
	DHCP(0, "DHCP"),
	STATIC(1, "Static"),
	UNKNOWN(2, "Unknown");

	private final int id;

	private final String description;

	EthernetConnectionModeImpl(int id, String description) {
		this.id = id;
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}
}
