package com.pelviza.android.serial;

import android.gnu.io.CommPortIdentifier;
import android.gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

/**
 * A SerialPort represents a serial port device on the operating system.
 * This class is able to work with the standard RS-232 serial ports (physical or virtual). <br>
 * This class cannot be instantiated directly, it must be done through {@link com.pelviza.android.serial.SerialPortManager}.
 * 
 * @see com.pelviza.android.serial.SerialPortManager
 * 
 */
public class SerialPort {

    /**
     * Default read timeout in milliseconds.
     */
    public static final int DEFAULT_READ_TIMEOUT = 3000;

    /**
     * Parameter that represents five data bits.
     */
    public static final int DATABITS_5 = 5;
    /**
     * Parameter that represents six data bits.
     */
    public static final int DATABITS_6 = 6;
    /**
     * Parameter that represents seven data bits.
     */
    public static final int DATABITS_7 = 7;
    /**
     * Parameter that represents eight data bits.
     */
    public static final int DATABITS_8 = 8;

    /**
     * Parameter that represents one stop bit.
     */
    public static final int STOPBITS_1 = 1;
    /**
     * Parameter that represents two stop bits.
     */
    public static final int STOPBITS_2 = 2;
    /**
     * Parameter that represents 1.5 stop bits.
     */
    public static final int STOPBITS_1_5 = 3;

    /**
     * Parameter that indicates none flow control.
     */
    public static final int FLOWCONTROL_NONE = 0;
    /**
     * Parameter that indicates RTS-CTS flow control on reception.
     */
    public static final int FLOWCONTROL_RTSCTS_IN = 1;
    /**
     * Parameter that indicates RTS-CTS flow control on transmission.
     */
    public static final int FLOWCONTROL_RTSCTS_OUT = 2;
    /**
     * Parameter that indicates XON-XOFF flow control on reception.
     */
    public static final int FLOWCONTROL_XONXOFF_IN = 4;
    /**
     * Parameter that indicates XON-XOFF flow control on transmission.
     */
    public static final int FLOWCONTROL_XONXOFF_OUT = 8;

    /**
     * Parameter that represents no parity bit.
     */
    public static final int PARITY_NONE = 0;
    /**
     * Parameter that represents odd parity.
     */
    public static final int PARITY_ODD = 1;
    /**
     * Parameter that represents even parity.
     */
    public static final int PARITY_EVEN = 2;
    /**
     * Parameter that represents mark parity.
     */
    public static final int PARITY_MARK = 3;
    /**
     * Parameter that represents space parity.
     */
    public static final int PARITY_SPACE = 4;

    /**
     * Serial port owner.
     */
    private static final String OWNER = "SerialConsolePort";

    /**
     * Serial port listener.
     */
    private ISerialPortEventListener listener;

    /**
     * Internal listener to be registered to the serial port object.
     */
    private SerialPortEventListener internalListener = new SerialPortEventListener() {

        // This is the only listener ever added to the underlying port; it converts each event to
        // the com.pelviza SerialPortEvent before passing it on.
        public void serialEvent(android.gnu.io.SerialPortEvent event) {
            // With no user listener registered, events reaching here are dropped.
            if (listener != null) {
                // The event source is cast to android.gnu.io.SerialPort. The raw event type code
                // and the old and new values are passed through as they are.
                listener.serialEvent(new com.pelviza.android.serial.SerialPortEvent((android.gnu.io.SerialPort) event
                        .getSource(), event.getEventType(), event.getOldValue(), event.getNewValue()));
            }
        }
    };

    /**
     * External SerialPort object instance holder.
     */
    private android.gnu.io.SerialPort serialPort;

    /**
     * Class constructor. Instantiates a new {@code SerialPort} object for the
     * given port name with the default port parameters {@code (9600, 8, 1, 0, 
     * FLOWCONTROL_NONE, DEFAULT_READ_TIMEOUT)} and default read timeout.
     * 
     * @param portName Port name.
     * 
     * @throws NoSuchPortException
     *             if the specified port does not exist.
     * @throws PortInUseException
     *             if the specified port is in use.
     * @throws UnsupportedCommOperationException
     *             if unsupported serial port parameters.
     */
    SerialPort(String portName) throws NoSuchPortException, PortInUseException,
            com.pelviza.android.serial.UnsupportedCommOperationException {
        // Defaults are 9600 baud, 8 data bits, 1 stop bit, no parity, no flow control and a 3000
        // ms timeout.
        this(portName, 9600, DATABITS_8, STOPBITS_1, PARITY_NONE, FLOWCONTROL_NONE,
                DEFAULT_READ_TIMEOUT);
    }

    /**
     * Class constructor. Instantiates a new {@code SerialPort} object for the
     * given port name, baudrate, data bits, stop bits, parity, flow control
     * and read timeout.
     * 
     * @param portName Port name.
     * @param baudrate Baudrate.
     * @param dataBits Data bits.
     * @param stopBits Stop bits.
     * @param parity Parity.
     * @param flowControl Flow control.
     * @param readTimeout Timeout (in ms) to read from port.
     * 
     * @throws NoSuchPortException
     *             if the specified port does not exist.
     * @throws PortInUseException
     *             if the specified port is in use.
     * @throws UnsupportedCommOperationException
     *             if unsupported serial port parameters.
     */
    SerialPort(String portName, int baudrate, int dataBits, int stopBits, int parity,
            int flowControl, int readTimeout) throws NoSuchPortException, PortInUseException,
            com.pelviza.android.serial.UnsupportedCommOperationException {
        try {
            // OWNER is the owner name given to open(). The readTimeout value is passed as the
            // timeout argument of open().
            serialPort = (android.gnu.io.SerialPort) CommPortIdentifier.getPortIdentifier(portName)
                    .open(OWNER, readTimeout);
            // Line parameters are applied after the port is opened, and flow control after them;
            // if setSerialPortParams throws, setFlowControlMode is not reached.
            serialPort.setSerialPortParams(baudrate, dataBits, stopBits, parity);
            serialPort.setFlowControlMode(flowControl);
        } catch (android.gnu.io.NoSuchPortException e) {
            throw new NoSuchPortException(e.getMessage(), e.getCause());
        } catch (android.gnu.io.PortInUseException e) {
            throw new PortInUseException(e.getMessage(), e.getCause());
        } catch (android.gnu.io.UnsupportedCommOperationException e) {
            // Only the settings throw this, after the port is open: close it so that it is not
            // left in use.
            serialPort.close();
            throw new com.pelviza.android.serial.UnsupportedCommOperationException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Class constructor. Instantiates a new {@code SerialPort} object for the
     * given port name and configuration parameters.
     * 
     * @param portName Port name.
     * @param parameters {@code SerialPortParameters} with all possible
     *            parameters for serial port (baudrate, data bits, stop bits,
     *            parity, flow control and read timeout).
     * 
     * @throws NoSuchPortException
     *             if the specified port does not exist.
     * @throws PortInUseException
     *             if the specified port is in use.
     * @throws UnsupportedCommOperationException
     *             if unsupported serial port parameters.
     * 
     * @see SerialPortParameters
     */
    SerialPort(String portName, SerialPortParameters parameters) throws NoSuchPortException,
            PortInUseException, com.pelviza.android.serial.UnsupportedCommOperationException {
        // A null parameters argument raises NullPointerException here. The values were already
        // checked to be 0 or more by SerialPortParameters.
        try {
            serialPort = (android.gnu.io.SerialPort) CommPortIdentifier.getPortIdentifier(portName)
                    .open(OWNER, parameters.readTimeout);
            serialPort.setSerialPortParams(parameters.baudRate, parameters.dataBits,
                    parameters.stopBits, parameters.parity);
            serialPort.setFlowControlMode(parameters.flowControl);
        } catch (android.gnu.io.NoSuchPortException e) {
            throw new NoSuchPortException(e.getMessage(), e.getCause());
        } catch (android.gnu.io.PortInUseException e) {
            throw new PortInUseException(e.getMessage(), e.getCause());
        } catch (android.gnu.io.UnsupportedCommOperationException e) {
            // Only the settings throw this, after the port is open: close it so that it is not
            // left in use.
            serialPort.close();
            throw new com.pelviza.android.serial.UnsupportedCommOperationException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Uninitializes the serial port.
     */
    public void close() {
        // The listener field is left as it is; call unregisterEventListener to clear it.
        serialPort.close();
    }

    /**
     * Disables the receive threshold.
     */
    public void disableReceiveThreshold() {
        serialPort.disableReceiveThreshold();
    }

    /**
     * Disables the receive timeout.
     */
    public void disableReceiveTimeout() {
        serialPort.disableReceiveTimeout();
    }

    /**
     * Enables the receive threshold.
     * 
     * @param thresh Set threshold to {@code thresh} bytes.
     * 
     * @throws UnsupportedCommOperationException
     *             if threshold is not supported.
     */
    public void enableReceiveThreshold(int thresh) throws com.pelviza.android.serial.UnsupportedCommOperationException {
        try {
            // thresh is a byte count; unsupported thresholds surface as the com.pelviza exception.
            serialPort.enableReceiveThreshold(thresh);
        } catch (android.gnu.io.UnsupportedCommOperationException e) {
            throw new com.pelviza.android.serial.UnsupportedCommOperationException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Enables receive timeout.
     * 
     * @param time Set timeout to {@code time} milliseconds.
     * 
     * @throws UnsupportedCommOperationException
     *             if timeout is not supported.
     */
    public void enableReceiveTimeout(int time) throws com.pelviza.android.serial.UnsupportedCommOperationException {
        try {
            serialPort.enableReceiveTimeout(time);
        } catch (android.gnu.io.UnsupportedCommOperationException e) {
            throw new com.pelviza.android.serial.UnsupportedCommOperationException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Returns the baud base used by UART.
     * 
     * @return The baud base of the serial port.
     * 
     * @throws UnsupportedCommOperationException
     *             if the operation is not supported.
     * @throws IOException
     *             if the baud base cannot be obtained.
     */
    public int getBaudBase() throws com.pelviza.android.serial.UnsupportedCommOperationException,
            IOException {
        try {
            return serialPort.getBaudBase();
        } catch (android.gnu.io.UnsupportedCommOperationException e) {
            throw new com.pelviza.android.serial.UnsupportedCommOperationException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Returns the current setting for {@code baudRate}.
     * 
     * @return Current setting of baud rate.
     */
    public int getBaudRate() {
        return serialPort.getBaudRate();
    }

    /**
     * Returns the current setting for {@code dataBits}.
     * 
     * @return Current setting of data bits.
     */
    public int getDataBits() {
        return serialPort.getDataBits();
    }

    /**
     * Returns the current setting for the baud divisor used by UART.
     * 
     * @return Current setting of the baud divisor
     * 
     * @throws UnsupportedCommOperationException
     *             if the operation is not supported.
     * @throws IOException
     *             if the divisor cannot be obtained.
     */
    public int getDivisor() throws com.pelviza.android.serial.UnsupportedCommOperationException,
            IOException {
        try {
            return serialPort.getDivisor();
        } catch (android.gnu.io.UnsupportedCommOperationException e) {
            throw new com.pelviza.android.serial.UnsupportedCommOperationException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Gets the character marks the end of the input from a serial device.
     * 
     * @return The end-of-input sentinel character.
     * 
     * @throws UnsupportedCommOperationException
     *             if the driver doesn't support it.
     */
    public byte getEndOfInputChar() throws com.pelviza.android.serial.UnsupportedCommOperationException {
        try {
            return serialPort.getEndOfInputChar();
        } catch (android.gnu.io.UnsupportedCommOperationException e) {
            throw new com.pelviza.android.serial.UnsupportedCommOperationException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Returns the current setting for {@code flowControlMode}.
     * 
     * @return Current setting of the flow control mode.
     */
    public int getFlowControl() {
        return serialPort.getFlowControlMode();
    }

    /**
     * Returns the size of the input buffer used by the driver.
     * 
     * @return Input buffer size.
     */
    public int getInputBufferSize() {
        return serialPort.getInputBufferSize();
    }

    /**
     * Returns the InputStream to be able to read from the serial port.
     * 
     * @return The input stream to read from the serial port.
     * 
     * @throws IOException
     *             if unable to create the input stream.
     */
    public InputStream getInputStream() throws IOException {
        // The underlying port's stream is returned directly, with no wrapping.
        return serialPort.getInputStream();
    }

    /**
     * Returns the port name.
     * 
     * @return Port name.
     */
    public String getName() {
        return serialPort.getName();
    }

    /**
     * Returns the size of the output buffer used by the driver.
     * 
     * @return Output buffer size.
     */
    public int getOutputBufferSize() {
        return serialPort.getOutputBufferSize();
    }

    /**
     * Returns the OutputStream to be able to write in the serial port.
     * 
     * @return The output stream to write on the serial port.
     * 
     * @throws IOException
     *             if unable to create the output stream.
     */
    public OutputStream getOutputStream() throws IOException {
        return serialPort.getOutputStream();
    }

    /**
     * Returns the current setting for {@code parity}.
     * 
     * @return Current setting of parity.
     */
    public int getParity() {
        return serialPort.getParity();
    }

    /**
     * Gets the character received from a serial port on which a parity error
     * occurred.
     * 
     * @return Character received on port on which a parity error occurred.
     * 
     * @throws UnsupportedCommOperationException
     *             if the driver doesn't support it.
     */
    public byte getParityErrorChar() throws com.pelviza.android.serial.UnsupportedCommOperationException {
        try {
            return serialPort.getParityErrorChar();
        } catch (android.gnu.io.UnsupportedCommOperationException e) {
            throw new com.pelviza.android.serial.UnsupportedCommOperationException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Gets the threshold value (in bytes).
     * 
     * @return The receive threshold value in bytes.
     */
    public int getReceiveThreshold() {
        return serialPort.getReceiveThreshold();
    }

    /**
     * Gets the timeout value (in milliseconds).
     * 
     * @return The receive timeout value in ms.
     */
    public int getReceiveTimeout() {
        return serialPort.getReceiveTimeout();
    }

    /**
     * Returns the current setting for {@code stopBits}.
     * 
     * @return Current setting of stop bits.
     */
    public int getStopBits() {
        return serialPort.getStopBits();
    }

    /**
     * Returns the current state of CD line.
     * 
     * @return Current state of the CD line.
     */
    public boolean isCD() {
        return serialPort.isCD();
    }

    /**
     * Returns the current state of the CTS line.
     * 
     * @return Current state of the CTS line.
     */
    public boolean isCTS() {
        return serialPort.isCTS();
    }

    /**
     * Returns the current state of the DSR line.
     * 
     * @return Current state of the DSR line.
     */
    public boolean isDSR() {
        return serialPort.isDSR();
    }

    /**
     * Returns the current state of DTR line of side local to this device.
     * 
     * @return Current state of DTR line.
     */
    public boolean isDTR() {
        return serialPort.isDTR();
    }

    /**
     * Returns the current state of the RI line.
     * 
     * @return Current state of the RI line.
     */
    public boolean isRI() {
        return serialPort.isRI();
    }

    /**
     * Returns the current state of the RTS line.
     * 
     * @return Current state of the RTS line.
     */
    public boolean isRTS() {
        return serialPort.isRTS();
    }

    /**
     * Returns whether receive threshold is enabled.
     * 
     * @return {@code true} if receive threshold is enabled, {@code false} otherwise.
     */
    public boolean isReceiveThresholdEnabled() {
        return serialPort.isReceiveThresholdEnabled();
    }

    /**
     * Returns whether receive timeout is enabled.
     * 
     * @return {@code true} if receive timeout is enabled, {@code false} otherwise.
     */
    public boolean isReceiveTimeoutEnabled() {
        return serialPort.isReceiveTimeoutEnabled();
    }

    /**
     * Sets the notifyOnBreakInterrupt flag.
     * 
     * <p>When set to true a serial port event {@code EventType.BI} will be
     * raised by the listener. Equivalent to serial break signal reception.</p>
     * 
     * @param enable Set to {@code true} to receive serial port event and disable to
     *            not receive.
     */
    public void notifyOnBreakInterrupt(boolean enable) {
        // The notifyOn* flags only lead to listener calls after registerEventListener, because
        // internalListener is added to the port there.
        serialPort.notifyOnBreakInterrupt(enable);
    }

    /**
     * Sets the notifyOnCTS flag.
     * 
     * <p>When set to true a serial port event {@code EventType.CTS} will be
     * raised by the listener.</p>
     * 
     * @param enable Set to {@code true} to receive serial port event and disable to
     *            not receive.
     */
    public void notifyOnCTS(boolean enable) {
        serialPort.notifyOnCTS(enable);
    }

    /**
     * Sets the notifyOnCarrierDetect flag.
     * 
     * <p>When set to true a serial port event {@code EventType.CD} will be
     * raised by the listener.</p>
     * 
     * @param enable Set to {@code true} to receive serial port event and disable to
     *            not receive.
     */
    public void notifyOnCarrierDetect(boolean enable) {
        serialPort.notifyOnCarrierDetect(enable);
    }

    /**
     * Sets the notifyOnDSR flag.
     * 
     * <p>When set to true a serial port event {@code EventType.DSR} will be
     * raised by the listener.</p>
     * 
     * @param enable Set to {@code true} to receive serial port event and disable to
     *            not receive.
     */
    public void notifyOnDSR(boolean enable) {
        serialPort.notifyOnDSR(enable);
    }

    /**
     * Sets the notifyOnDataAvailable flag.
     * 
     * <p>When set to true a serial port event {@code EventType.DATA_AVAILABLE} will
     * be raised by the listener.</p>
     * 
     * @param enable Set to {@code true} to receive serial port event and disable to
     *            not receive.
     */
    public void notifyOnDataAvailable(boolean enable) {
        // As with the other notify flags, DATA_AVAILABLE events reach a listener only once one is
        // registered.
        serialPort.notifyOnDataAvailable(enable);
    }

    /**
     * Sets the notifyOnFramingError flag.
     * 
     * <p>When set to true a serial port event {@code EventType.FE} will be
     * raised by the listener.</p>
     * 
     * @param enable Set to {@code true} to receive serial port event and disable to
     *            not receive.
     */
    public void notifyOnFramingError(boolean enable) {
        serialPort.notifyOnFramingError(enable);
    }

    /**
     * Sets the notifyOnOutputEmpty flag.
     * 
     * <p>When set to true a serial port event {@code EventType.OUTPUT_BUFFER_EMPTY}
     * will be raised by the listener.</p>
     * 
     * @param enable Set to {@code true} to receive serial port event and disable to
     *            not receive.
     */
    public void notifyOnOutputEmpty(boolean enable) {
        serialPort.notifyOnOutputEmpty(enable);
    }

    /**
     * Sets the notifyOnOverrunError flag.
     * 
     * <p>When set to true a serial port event {@code EventType.OE} will be
     * raised by the listener.</p>
     * 
     * @param enable Set to {@code true} to receive serial port event and disable to
     *            not receive.
     */
    public void notifyOnOverrunError(boolean enable) {
        serialPort.notifyOnOverrunError(enable);
    }

    /**
     * Sets the notifyOnParityError flag.
     * 
     * <p>When set to true a serial port event {@code EventType.PE} will be
     * raised by the listener.</p>
     * 
     * @param enable Set to {@code true} to receive serial port event and disable to
     *            not receive.
     */
    public void notifyOnParityError(boolean enable) {
        serialPort.notifyOnParityError(enable);
    }

    /**
     * Sets the notifyOnRingIndicator flag.
     * 
     * <p>When set to true a serial port event {@code EventType.RI} will be
     * raised by the listener.</p>
     * 
     * @param enable Set to {@code true} to receive serial port event and disable to
     *            not receive.
     */
    public void notifyOnRingIndicator(boolean enable) {
        serialPort.notifyOnRingIndicator(enable);
    }

    /**
     * Registers a serial port listener to receive {@code SerialPortEvent}s.
     * <p>Be aware you can only set an event listener at a time.</p>
     * 
     * @param listener The {@code SerialPortEvent} listener.
     * 
     * @throws TooManyListenersException if there is already an event listener 
     *                                   registered for this object.
     */
    public void registerEventListener(ISerialPortEventListener listener) throws TooManyListenersException {
        // The internal listener is added before the field is set, so if addEventListener throws
        // TooManyListenersException, the current listener is kept.
        serialPort.addEventListener(this.internalListener);
        // A null listener is accepted; events are then dropped in internalListener.
        this.listener = listener;
    }

    /**
     * Send a break condition of the given duration on this port.
     * 
     * @param dur Break duration in milliseconds.
     */
    public void sendBreak(int dur) {
        serialPort.sendBreak(dur);
    }

    /**
     * Sets the baud base used by UART.
     * 
     * @param base The base to set.
     * @return 
     *          {@code true} if this baud base was adopted, {@code false} if nearest
     *          was used instead.
     * 
     * @throws UnsupportedCommOperationException
     *             if the operation is not supported.
     * @throws IOException
     *             if the baud base cannot be set.
     */
    public boolean setBaudBase(int base) throws com.pelviza.android.serial.UnsupportedCommOperationException,
            IOException {
        try {
            // false means the driver used the nearest supported base instead of the one requested.
            return serialPort.setBaudBase(base);
        } catch (android.gnu.io.UnsupportedCommOperationException e) {
            throw new com.pelviza.android.serial.UnsupportedCommOperationException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Sets the DTR line of the serial port local side.
     * 
     * @param s {@code true} to set DTR line, {@code false} to clear it.
     */
    public void setDTR(boolean s) {
        serialPort.setDTR(s);
    }

    /**
     * Sets the baud divisor used by UART to {@code div}.
     * 
     * @param div The divisor to set.
     * 
     * @return 
     *          {@code true} if this divisor was adopted, {@code false} if 
     *          nearest was used instead.
     * 
     * @throws UnsupportedCommOperationException
     *             if the operation is not supported.
     * @throws IOException
     *             if the divisor cannot be set.
     */
    public boolean setDivisor(int div) throws com.pelviza.android.serial.UnsupportedCommOperationException,
            IOException {
        try {
            // false means the nearest supported divisor was used instead of div.
            return serialPort.setDivisor(div);
        } catch (android.gnu.io.UnsupportedCommOperationException e) {
            throw new com.pelviza.android.serial.UnsupportedCommOperationException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Set the character which marks the end of the input from a serial device.
     * 
     * @param eofChar The end-of-input character.
     * 
     * @return {@code true} if new end-of-input character was set.
     * 
     * @throws UnsupportedCommOperationException
     *             if the driver doesn't support it.
     */
    public boolean setEndOfInputChar(byte eofChar) throws com.pelviza.android.serial.UnsupportedCommOperationException {
        try {
            return serialPort.setEndOfInputChar(eofChar);
        } catch (android.gnu.io.UnsupportedCommOperationException e) {
            throw new com.pelviza.android.serial.UnsupportedCommOperationException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Suggests to the driver the size of its input buffer.
     * 
     * @param size Size of the receive buffer.
     */
    public void setInputBufferSize(int size) {
        serialPort.setInputBufferSize(size);
    }

    /**
     * Suggests to the driver the size of its output buffer.
     * 
     * @param size Size of the transmit buffer.
     */
    public void setOutputBufferSize(int size) {
        serialPort.setOutputBufferSize(size);
    }

    /**
     * Sets the character received from a serial port on which a parity error
     * occurred.
     * 
     * @param parityErrorChar Character received on port on which a parity
     *            error occurred.
     * 
     * @return {@code true} on success.
     * 
     * @throws UnsupportedCommOperationException
     *             if the driver doesn't support it.
     */
    public boolean setParityErrorChar(byte parityErrorChar)
            throws com.pelviza.android.serial.UnsupportedCommOperationException {
        try {
            return serialPort.setParityErrorChar(parityErrorChar);
        } catch (android.gnu.io.UnsupportedCommOperationException e) {
            throw new com.pelviza.android.serial.UnsupportedCommOperationException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Sets baudrate, data bits, stop bits, parity and flow control attributes.
     * 
     * @param baudrate Baudrate.
     * @param databits Data bits.
     * @param stopbits Stop bits.
     * @param parity Parity.
     * @param flowControl Desired flow control.
     * 
     * @throws UnsupportedCommOperationException
     *             if unsupported serial port parameters.
     */
    public void setPortParameters(int baudrate, int databits, int stopbits, int parity,
            int flowControl) throws com.pelviza.android.serial.UnsupportedCommOperationException {
        try {
            // The order matches the constructors; if the line parameters are refused, the flow
            // control mode stays unchanged.
            serialPort.setSerialPortParams(baudrate, databits, stopbits, parity);
            serialPort.setFlowControlMode(flowControl);
        } catch (android.gnu.io.UnsupportedCommOperationException e) {
            throw new com.pelviza.android.serial.UnsupportedCommOperationException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Sets the RTS line of the serial port local side.
     * 
     * @param r {@code true} to set RTS line, {@code false} to clear it.
     */
    public void setRTS(boolean r) {
        serialPort.setRTS(r);
    }

    /**
     * Returns a string representing this serial port.
     * 
     * @return String representing this serial port.
     */
    @Override
    public String toString() {
        return serialPort.toString();
    }

    /**
     * Removes the registered {@code ISerialPortEventListener}.
     */
    public void unregisterEventListener() {
        // The internal listener is removed from the port first, then the user listener is cleared;
        // registerEventListener can then be called again.
        serialPort.removeEventListener();
        listener = null;
    }
}
