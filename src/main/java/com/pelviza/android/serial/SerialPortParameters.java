package com.pelviza.android.serial;

/**
 * Immutable collection of serial port parameters.
 */
public final class SerialPortParameters {

    /**
     * Port baud rate.
     */
    public final int baudRate;

    /**
     * Port data bits.
     */
    public final int dataBits;

    /**
     * Port stop bits.
     */
    public final int stopBits;

    /**
     * Port parity.
     */
    public final int parity;

    /**
     * Port flow control.
     */
    public final int flowControl;

    /**
     * Port read timeout.
     */
    public final int readTimeout;

    /**
     * Creates a new immutable {@code SerialPortParameters} with the given
     * port parameters.
     * 
     * <p>All parameters must be {@code int} >= 0. Use the public constants from 
     * {@link SerialPort} to specify a valid value for every parameter.</p>
     * 
     * @param baudrate Baudrate.
     * @param databits Data bits.
     * @param stopbits Stop bits.
     * @param parity Parity.
     * @param flowControl Flow control.
     * @param readTimeout Read timeout in milliseconds.
     */
    public SerialPortParameters(int baudrate, int databits, int stopbits, int parity, int flowControl,
            int readTimeout) {
        // Only negative values are rejected, and zero is allowed for every field. Values are not
        // matched against the SerialPort constants, so a dataBits of 9 passes here.
        if (baudrate < 0) {
            throw new IllegalArgumentException("Baud rate cannot be less than 0");
        }
        if (databits < 0) {
            throw new IllegalArgumentException("Data bits cannot be less than 0");
        }
        if (stopbits < 0) {
            throw new IllegalArgumentException("Stop bits cannot be less than 0");
        }
        if (parity < 0) {
            throw new IllegalArgumentException("Parity cannot be less than 0");
        }
        if (flowControl < 0) {
            throw new IllegalArgumentException("Flow control cannot be less than 0");
        }
        if (readTimeout < 0) {
            throw new IllegalArgumentException("Read timeout cannot be less than 0");
        }

        // All fields are final and set once, so an instance cannot change after construction.
        this.baudRate = baudrate;
        this.dataBits = databits;
        this.stopBits = stopbits;
        this.parity = parity;
        this.flowControl = flowControl;
        this.readTimeout = readTimeout;
    }

    /**
     * Indicates whether some other object is equal to {@code this} one.
     * <p>The result is {@code true} if and only if the argument is not 
     * {@code null} and is an {@code SerialPortParameters} object that 
     * contains the same values as this object.</p>
     * 
     * @param obj The object to compare this {@code SerialPortParameters} against.
     * 
     * @return {@code true} if the given object represents a {@code SerialPortParameters} 
     *         equivalent to this {@code SerialPortParameters}, {@code false} otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false. All six fields must match;
        // for example, objects differing only in readTimeout are not equal.
        if (obj instanceof SerialPortParameters) {
            if ((((SerialPortParameters) obj).baudRate != this.baudRate)
                    || (((SerialPortParameters) obj).dataBits != this.dataBits)
                    || (((SerialPortParameters) obj).stopBits != this.stopBits)
                    || (((SerialPortParameters) obj).parity != this.parity)
                    || (((SerialPortParameters) obj).flowControl != this.flowControl)
                    || (((SerialPortParameters) obj).readTimeout != this.readTimeout))
                return false;
            else
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the six fields that equals compares, so equal objects hash alike.
        return java.util.Arrays.hashCode(new int[] { baudRate, dataBits, stopBits, parity,
                flowControl, readTimeout });
    }

    /**
     * Returns a string representation of this {@code SerialPortParameters}.
     * 
     * @return The string representation of this {@code SerialPortParameters}.
     */
    @Override
    public String toString() {
        // For the SerialPort defaults this gives "Baud Rate: 9600, Data Bits: 8, Stop Bits: 1,
        // Parity: 0, Flow Control: 0, Read Timeout: 3000".
        return "Baud Rate: " + baudRate + ", " + "Data Bits: " + dataBits + ", " + "Stop Bits: "
                + stopBits + ", " + "Parity: " + parity + ", " + "Flow Control: " + flowControl
                + ", " + "Read Timeout: " + readTimeout;
    }
}
