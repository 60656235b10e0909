package com.pelviza.android.serial;

/**
 * Listener of the events of a {@link SerialPort}.
 * 
 * @see SerialPort#registerEventListener(ISerialPortEventListener)
 */
public interface ISerialPortEventListener {

    /**
     * Called when an event that the port was told to notify on occurs.
     * 
     * @param event The serial port event.
     */
    void serialEvent(SerialPortEvent event);
}
