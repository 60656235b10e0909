/*
 * Stand-in for the board framework's android.i2c.I2CHandler, the "i2c" system service (the host
 * device is not rebuilt here). It opens the bus device dev/i2c-<N> under a root folder; the
 * native stand-in of digiapi_jni then reads and writes that file.
 */
package android.i2c;

import android.os.ParcelFileDescriptor;
import android.util.NoSuchInterfaceExceptionImpl;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class I2CHandler {

	private final File root;

	private final Map<Integer, ParcelFileDescriptor> open = new HashMap<Integer, ParcelFileDescriptor>();

	public I2CHandler(File root) {
		this.root = root;
	}

	public synchronized ParcelFileDescriptor openI2C(int interfaceNumber) throws NoSuchInterfaceExceptionImpl, IOException {
		File device = new File(root, "dev/i2c-" + interfaceNumber);
		if (!device.isFile())
			throw new NoSuchInterfaceExceptionImpl("I2C interface " + interfaceNumber + " does not exist");
		ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(device, ParcelFileDescriptor.MODE_READ_WRITE);
		open.put(interfaceNumber, descriptor);
		return descriptor;
	}

	public synchronized void closeI2C(int interfaceNumber) throws IOException {
		ParcelFileDescriptor descriptor = open.remove(interfaceNumber);
		if (descriptor != null)
			descriptor.close();
	}
}
