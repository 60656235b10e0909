package com.pelviza.android.serial;

import android.content.Context;
import android.util.Log;

/**
 * Entry point for serial ports: it opens {@link SerialPort}s by their port name.
 */
public class SerialPortManager {

    private final static String TAG = "SerialPortManager";
    private static final String ERROR_CONTEXT_NULL = "Context cannot be null";

    /**
     * Class constructor. Instantiates a new {@code SerialPortManager} for the given context.
     * 
     * @throws NullPointerException if {@code context == null}.
     */
    public SerialPortManager(Context context) {
        super();
        if (context == null) {
            Log.e(TAG, ERROR_CONTEXT_NULL);
            throw new NullPointerException(ERROR_CONTEXT_NULL);
        }
    }

    /**
     * Opens the given serial port with the default parameters, see {@link SerialPort}.
     * 
     * @param portName Port name.
     * 
     * @return The open serial port.
     * 
     * @throws NoSuchPortException if the specified port does not exist.
     * @throws PortInUseException if the specified port is in use.
     * @throws UnsupportedCommOperationException if unsupported serial port parameters.
     */
    public SerialPort openSerialPort(String portName) throws NoSuchPortException,
            PortInUseException, UnsupportedCommOperationException {
        return new SerialPort(portName);
    }

    /**
     * Opens the given serial port with the given parameters.
     * 
     * @param portName Port name.
     * @param baudrate Baudrate.
     * @param dataBits Data bits.
     * @param stopBits Stop bits.
     * @param parity Parity.
     * @param flowControl Flow control.
     * @param readTimeout Timeout (in ms) to read from port.
     * 
     * @return The open serial port.
     * 
     * @throws NoSuchPortException if the specified port does not exist.
     * @throws PortInUseException if the specified port is in use.
     * @throws UnsupportedCommOperationException if unsupported serial port parameters.
     */
    public SerialPort openSerialPort(String portName, int baudrate, int dataBits, int stopBits,
            int parity, int flowControl, int readTimeout) throws NoSuchPortException,
            PortInUseException, UnsupportedCommOperationException {
        return new SerialPort(portName, baudrate, dataBits, stopBits, parity, flowControl,
                readTimeout);
    }

    /**
     * Opens the given serial port with the given parameters.
     * 
     * @param portName Port name.
     * @param parameters The serial port parameters.
     * 
     * @return The open serial port.
     * 
     * @throws NoSuchPortException if the specified port does not exist.
     * @throws PortInUseException if the specified port is in use.
     * @throws UnsupportedCommOperationException if unsupported serial port parameters.
     * 
     * @see SerialPortParameters
     */
    public SerialPort openSerialPort(String portName, SerialPortParameters parameters)
            throws NoSuchPortException, PortInUseException, UnsupportedCommOperationException {
        return new SerialPort(portName, parameters);
    }
}
