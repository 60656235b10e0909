package com.pelviza.android.i2c;

import android.i2c.I2CHandler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.NoSuchInterfaceExceptionImpl;

import com.pelviza.android.util.NoSuchInterfaceException;

import java.io.IOException;

/**
 * Class to manage I2C communication interfaces.
 * 
 * <p>Provides support for master-transmitter and master-receiver data transfer
 * communication.</p>
 *
 */
public class I2C {
	
    static {
        // The native methods below live in this library, so it must be loaded before any native_
        // call; the static block runs once per class load.
        System.loadLibrary("digiapi_jni");
    }
	
    private final static String TAG = "I2C";

	/**
	 * Internal constants
	 */
	private static final String ERROR_SLAVE_ADDR = "Slave device address must be greater than -1";
	private static final String ERROR_I2C_INTERFACE_NUMBER = "I2C interface must be greater than -1";
	private static final String ERROR_NUMBER_READ_BYTES = "Number of bytes to read must be greater than 0";
	private static final String ERROR_TX_DATA_NULL = "Data to write cannot be null";
	private static final String ERROR_HANDLER_NULL = "I2C Handler cannot be null";
	private static final String ERROR_INTERFACE_CLOSED = "I2C interface is not open. Please open the interface before permorfing any IO action.";

	/**
	 * I2C communication interface number represented by <b>this</b> {@code I2C} object.
	 */
	private int interfaceNumber = -1;

	/**
	 * File descriptor assigned to <b>this</b> {@code I2C} communication interface.
	 */
	private ParcelFileDescriptor fileDescriptor;

	/**
	 * Internal I2C handler.
	 */
	private I2CHandler handler;

	/**
	 * Unused private constructor; every I2C is built through the package-private constructor, so
	 * an instance always has a handler and an interface number of 0 or more.
	 */
	private I2C() {
	}

	/**
	 * Creates a new {@code I2C} communication interface for the given parameters.
	 * 
	 * @param interfaceNumber The I2C communication interface number represented by <b>this</b> 
	 *                        {@code I2C} object.
	 * @param handler The internal I2C handler.
	 * 
	 * @throws IllegalArgumentException if {@code interfaceNumber < 0}.
	 * @throws NullPointerException if {@code handler == null}.
	 */
	I2C(int interfaceNumber, I2CHandler handler) {
		super();
		// The handler is checked before the interface number, so a null handler with a negative
		// number raises NullPointerException.
		if (handler == null) {
			Log.e(TAG, ERROR_HANDLER_NULL);
			throw new NullPointerException(ERROR_HANDLER_NULL);
		}
		if (interfaceNumber < 0) {
			Log.e(TAG, ERROR_I2C_INTERFACE_NUMBER);
			throw new IllegalArgumentException(ERROR_I2C_INTERFACE_NUMBER);
		}
		this.interfaceNumber = interfaceNumber;
		this.handler = handler;
	}

	/**
	 * Checks if the I2C interface is open.
	 * 
	 * @throws IOException if the I2C interface is not open.
	 */
	private void checkInterfaceOpen() throws IOException {
		// The interface counts as open only while fileDescriptor is non-null; every I/O method
		// relies on this before touching the descriptor.
		if (!isInterfaceOpen()) {
			throw new IOException(ERROR_INTERFACE_CLOSED);
		}
	}
	
	/**
	 * I2C private method to set address for slave.
	 */
	private native void native_setAddress(int fd, int addr) throws IOException;

	/**
	 * I2C native private method to write data.
	 */
	private native void native_writeData(int fd, byte[] buffer, int len) throws IOException;

	/**
	 * I2C native private method to read data.
	 */
	private native int native_readData(int fd, byte[] buffer, int len) throws IOException;

	/**
	 * Sets the slave device address of <b>this</b> I2C communication interface.
	 * 
	 * @param slaveAddress The 7-bit slave device address.
	 * 
	 * @throws IOException if the I2C interface is not open.
	 */
	private void setSlaveAddress(int slaveAddress) throws IOException {
		checkInterfaceOpen();

		// Every public read, write and transfer calls this before its I/O, so each call addresses
		// its own slave and no address carries over from an earlier call.
		native_setAddress(fileDescriptor.getFd(), slaveAddress);
		Log.v(TAG, "I2C interface " + interfaceNumber + " changed to slave address 0x" + Integer.toHexString(slaveAddress));
	}
	
	/**
	 * Transfer data internal implementation.
	 * 
	 * @throws IOException if an error occurs during the communication with the slave device.
	 */
	private byte[] transfer(byte[] data, int dataLength) throws IOException {
		
		// The whole data array is written and dataLength applies only to the read; for example, 2
		// bytes out with dataLength 4 writes 2 bytes and then reads 4.
		native_writeData(fileDescriptor.getFd(), data, data.length);
		
		try {
			// There is a fixed 10 ms pause between the write and the read. An interrupt only
			// shortens the pause, and the read still happens.
			Thread.sleep(10);
		} catch (InterruptedException e) {}
		
		// The returned array always has dataLength entries; the count returned by native_readData
		// is not used.
		byte[] buffer = new byte[dataLength];
		native_readData(fileDescriptor.getFd(), buffer, dataLength);
		return buffer;
	}
	
	/**
	 * Closes <b>this</b> I2C communication interface.
	 * 
	 * @throws IOException if an error occurs during the closing of the I2C interface.
	 */
	public void close() throws IOException {		
		// close does not check whether the interface is open. The descriptor is cleared only after
		// closeI2C returns, so if closeI2C throws, the interface still reports open.
		handler.closeI2C(interfaceNumber);
		fileDescriptor = null;

		Log.v(TAG, "I2C interface " + interfaceNumber + " closed");
	}

	/**
	 * Callback for when the garbage collector destroys this {@code I2C} object.
	 * 
	 * @see #close()
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Closing only when still open keeps a finalize after an explicit close from calling
		// closeI2C a second time.
		if (isInterfaceOpen())
			close();
	}

	/**
	 * Returns this I2C communication interface number.
	 * 
	 * @return This I2C communication interface number.
	 * 
	 * @see #open()
	 */
	public int getInterfaceNumber() {
		return interfaceNumber;
	}

	/**
	 * Returns whether <b>this</b> I2C communication interface is open.
	 * 
	 * @return {@code true} if this I2C communication interface is open, 
	 *         {@code false} otherwise.
	 */
	public boolean isInterfaceOpen() {
		return fileDescriptor != null;
	}

	/**
	 * Creates the I2C communication interface connection.
	 * 
	 * If <b>this</b> I2C is already open, this method does nothing.
	 * 
	 * @throws NoSuchInterfaceException if {@code interfaceNumber} doesn't match any existing I2C communication interface.
	 * @throws IOException if an error occurs while trying to open the I2C interface.
	 */
	public void open() throws NoSuchInterfaceException, IOException {
		// open is idempotent: a second call keeps the existing descriptor and does not ask the
		// handler again.
		if (isInterfaceOpen()) {
			return;
		}
		
		try {
			// The handler's implementation exception is rethrown as the public
			// NoSuchInterfaceException, and only its message is kept.
			fileDescriptor = handler.openI2C(interfaceNumber);
		} catch (NoSuchInterfaceExceptionImpl e) {
			throw new NoSuchInterfaceException(e.getMessage());
		}
		
		// If openI2C returns null instead of throwing, this raises IOException and the interface
		// stays closed.
		checkInterfaceOpen();
		Log.v(TAG, "I2C interface " + interfaceNumber + " open");
	}
	
	/**
	 * Reads {@code dataLength} bytes from the slave device with the given address.
	 * 
	 * @param slaveAddress The 7-bit slave device address.
	 * @param dataLength Number of bytes to read from the slave device.
	 * 
	 * @return Byte array with the data received.
	 * 
	 * @throws IllegalArgumentException if {@code slaveAddress < 0} or {@code dataLength < 1}.
	 * @throws IOException if the I2C interface is not open.
	 * @throws IOException if an error occurs during the read operation.
	 */
	public byte[] read(int slaveAddress, int dataLength) throws IOException {
		// Only negative addresses are rejected here; larger values go to native_setAddress
		// unchanged. All argument checks run before the open check, so bad arguments give
		// IllegalArgumentException even on a closed interface.
		if (slaveAddress < 0) {
			Log.e(TAG, ERROR_SLAVE_ADDR);
			throw new IllegalArgumentException(ERROR_SLAVE_ADDR);
		}

		if (dataLength < 1) {
			Log.e(TAG, ERROR_NUMBER_READ_BYTES);
			throw new IllegalArgumentException(ERROR_NUMBER_READ_BYTES);
		}

		checkInterfaceOpen();
		
		setSlaveAddress(slaveAddress);
		byte[] buffer = new byte[dataLength];
		// Read-only path: no write and no 10 ms pause, unlike transfer.
		native_readData(fileDescriptor.getFd(), buffer, dataLength);
		
		return buffer;
	}

	/**
	 * Reads a byte from the slave device with the given address.
	 * 
	 * @param slaveAddress The 7-bit slave device address.
	 * 
	 * @return Byte received from the device.
	 * 
	 * @throws IllegalArgumentException if {@code slaveAddress < 0}.
	 * @throws IOException if the I2C interface is not open.
	 * @throws IOException if an error occurs during the read operation.
	 */
	public byte readByte(int slaveAddress) throws IOException {
		if (slaveAddress < 0) {
			Log.e(TAG, ERROR_SLAVE_ADDR);
			throw new IllegalArgumentException(ERROR_SLAVE_ADDR);
		}

		checkInterfaceOpen();
		setSlaveAddress(slaveAddress);
		
		byte buffer[] = new byte[1];
		native_readData(fileDescriptor.getFd(), buffer, 1);
		
		// Java bytes are signed, so a received 0xFF comes back as -1; callers wanting 0 to 255
		// must mask with 0xFF.
		return buffer[0];
	}

	/**
	 * This method first sends {@code value} to the slave device, and then 
	 * reads {@code dataLength} bytes from it.
	 * 
	 * @param slaveAddress The 7-bit slave device address.
	 * @param value Byte to write to slave device, it is send as [value].
	 * @param dataLength Number of bytes to read from the slave device.
	 * 
	 * @return The {@code dataLength} bytes read from slave device.
	 * 
	 * @throws IllegalArgumentException if {@code slaveAddress < 0} or {@code dataLength < 1}.
	 * @throws IOException if the I2C interface is not open.
	 * @throws IOException if an error occurs during the communication with the slave device.
	 */
	public byte[] transfer(int slaveAddress, byte value, int dataLength) throws IOException {
		if (slaveAddress < 0) {
			Log.e(TAG, ERROR_SLAVE_ADDR);
			throw new IllegalArgumentException(ERROR_SLAVE_ADDR);
		}

		if (dataLength < 1) {
			Log.e(TAG, ERROR_NUMBER_READ_BYTES);
			throw new IllegalArgumentException(ERROR_NUMBER_READ_BYTES);
		}

		checkInterfaceOpen();
		setSlaveAddress(slaveAddress);
		// The single byte becomes a one-element array; for example, value 0x10 writes [0x10] and
		// then reads dataLength bytes.
		return transfer(new byte[]{value}, dataLength);
	}

	/**
	 * This method first sends a {@code data} buffer to the slave device, and then 
	 * reads {@code dataLength} bytes from it.
	 * 
	 * @param slaveAddress The 7-bit slave device address.
	 * @param data The byte array to write to the slave device.
	 * @param dataLength Number of bytes to read from the slave device.
	 * 
	 * @return The {@code dataLength} bytes read from slave device.
	 * 
	 * @throws IllegalArgumentException if {@code slaveAddress < 0} or {@code dataLength < 1}.
	 * @throws NullPointerException if {@code data == null}.
	 * @throws IOException if the I2C interface is not open.
	 * @throws IOException if an error occurs during the communication with the slave device.
	 */
	public byte[] transfer(int slaveAddress, byte[] data, int dataLength) throws IOException {
		// data is checked before the address, so null data with a negative address raises
		// NullPointerException.
		if (data == null) {
			Log.e(TAG, ERROR_TX_DATA_NULL);
			throw new NullPointerException(ERROR_TX_DATA_NULL);
		}

		if (slaveAddress < 0) {
			Log.e(TAG, ERROR_SLAVE_ADDR);
			throw new IllegalArgumentException(ERROR_SLAVE_ADDR);
		}

		if (dataLength < 1) {
			Log.e(TAG, ERROR_NUMBER_READ_BYTES);
			throw new IllegalArgumentException(ERROR_NUMBER_READ_BYTES);
		}

		checkInterfaceOpen();
		setSlaveAddress(slaveAddress);
		// An empty data array passes the checks, so native_writeData is called with length 0
		// before the read.
		return transfer(data, dataLength);
	}
	
	
	/**
	 * Sends {@code value} to the slave device with the given {@code slaveAddress}.
	 * 
	 * @param slaveAddress The 7-bit slave device address.
	 * @param value Byte to write to slave device, it is send as [value].
	 * 
	 * @throws IllegalArgumentException if {@code slaveAddress < 0}.
	 * @throws IOException if the I2C interface is not open.
	 * @throws IOException if an error occurs during the communication with the slave device.
	 */
	public void write(int slaveAddress, byte value) throws IOException {
		if (slaveAddress < 0) {
			Log.e(TAG, ERROR_SLAVE_ADDR);
			throw new IllegalArgumentException(ERROR_SLAVE_ADDR);
		}

		checkInterfaceOpen();
		setSlaveAddress(slaveAddress);
		native_writeData(fileDescriptor.getFd(), new byte[]{value}, 1);
	}

	/**
	 * Sends the {@code data} buffer to the slave device with the given {@code slaveAddress}.
	 * 
	 * @param slaveAddress The 7-bit slave device address.
	 * @param data The byte array to write to the slave device.
	 * 
	 * @throws IllegalArgumentException if {@code slaveAddress < 0}.
	 * @throws NullPointerException if {@code data == null}.
	 * @throws IOException if the I2C interface is not open.
	 * @throws IOException if an error occurs during the communication with the slave device.
	 */
	public void write(int slaveAddress, byte[] data) throws IOException {
		if (data == null) {
			Log.e(TAG, ERROR_TX_DATA_NULL);
			throw new NullPointerException(ERROR_TX_DATA_NULL);
		}

		if (slaveAddress < 0) {
			Log.e(TAG, ERROR_SLAVE_ADDR);
			throw new IllegalArgumentException(ERROR_SLAVE_ADDR);
		}

		checkInterfaceOpen();
		setSlaveAddress(slaveAddress);
		// As in transfer, an empty array is not rejected and is written with length 0.
		native_writeData(fileDescriptor.getFd(), data, data.length);
	}
}
