/*
 * Stand-in for the board's serial library, android.gnu.io.SerialPortEvent (the host device is not
 * rebuilt here): an event of a serial port, its type (1 to 10) and the line's old and new state.
 */
package android.gnu.io;

import java.util.EventObject;

public class SerialPortEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int eventType;

	private final boolean oldValue;

	private final boolean newValue;

	public SerialPortEvent(SerialPort source, int eventType, boolean oldValue, boolean newValue) {
		super(source);
		this.eventType = eventType;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public int getEventType() {
		return eventType;
	}

	public boolean getOldValue() {
		return oldValue;
	}

	public boolean getNewValue() {
		return newValue;
	}
}
