/*
 * Stand-in for the board's serial library, android.gnu.io.SerialPortEventListener (the host
 * device is not rebuilt here): the one listener of a serial port's events.
 */
package android.gnu.io;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {

	void serialEvent(SerialPortEvent event);
}
