/*
 * Stand-in for the board's serial library, android.gnu.io.CommPortIdentifier (the host device is
 * not rebuilt here): finds a port by its device path and opens it, one owner at a time.
 */
package android.gnu.io;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class CommPortIdentifier {

	private static final Set<String> OPEN_PORTS = new HashSet<String>();

	private final String name;

	private final String path;

	private CommPortIdentifier(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
		File device = new File(name);
		if (!device.exists())
			throw new NoSuchPortException("Port " + name + " does not exist");
		try {
			return new CommPortIdentifier(name, device.getCanonicalPath());
		} catch (IOException e) {
			throw new NoSuchPortException("Port " + name + ": " + e.getMessage());
		}
	}

	/**
	 * Opens the port; its receive timeout starts at {@code timeout} milliseconds.
	 */
	public SerialPort open(String owner, int timeout) throws PortInUseException {
		synchronized (OPEN_PORTS) {
			if (!OPEN_PORTS.add(path))
				throw new PortInUseException("Port " + name + " is already open");
		}
		com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(path);
		if (!port.openPort()) {
			released(path);
			throw new PortInUseException("Port " + name + " cannot be opened, error " + port.getLastErrorCode());
		}
		SerialPort serialPort = new SerialPort(name, path, port);
		serialPort.setReceiveTimeout(true, timeout);
		return serialPort;
	}

	static void released(String path) {
		synchronized (OPEN_PORTS) {
			OPEN_PORTS.remove(path);
		}
	}
}
