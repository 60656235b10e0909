/*
 * Stand-in for the board framework's android.gpio.GPIOHandler, the "gpio" system service (the
 * host device is not rebuilt here). It drives the kernel's sysfs GPIO interface found under a
 * root folder: sys/class/gpio/gpio<N>/{direction,edge,value}.
 */
package android.gpio;

import com.pelviza.android.gpio.GPIOException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class GPIOHandler {

	private static final int GPIO_PINS = 32;

	private final File root;

	public GPIOHandler(File root) {
		this.root = root;
	}

	public static int calculateKernelNumber(int port, int pin) {
		return port * GPIO_PINS + pin;
	}

	public static int calculatePortIndex(int kernelNumber) {
		return kernelNumber / GPIO_PINS;
	}

	public static int calculatePinIndex(int kernelNumber) {
		return kernelNumber % GPIO_PINS;
	}

	public void setDirection(int kernelNumber, String direction) throws GPIOExceptionImpl {
		write(kernelNumber, "direction", direction);
		// As the kernel does, "high" and "low" make an output and set its level.
		if (direction.equals("high"))
			write(kernelNumber, "value", "1");
		else if (direction.equals("low"))
			write(kernelNumber, "value", "0");
	}

	public void setEdge(int kernelNumber, String edge) throws GPIOExceptionImpl {
		write(kernelNumber, "edge", edge);
	}

	public void setValue(int kernelNumber, int value) throws GPIOExceptionImpl {
		write(kernelNumber, "value", Integer.toString(value));
	}

	public int getValue(int kernelNumber) throws GPIOExceptionImpl {
		File file = attribute(kernelNumber, "value");
		try {
			return Integer.parseInt(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim());
		} catch (IOException | NumberFormatException e) {
			throw new GPIOExceptionImpl(kernelNumber, GPIOException.READING_ERROR, "Cannot read " + file, e);
		}
	}

	private File attribute(int kernelNumber, String name) throws GPIOExceptionImpl {
		File folder = new File(root, "sys/class/gpio/gpio" + kernelNumber);
		if (!folder.isDirectory())
			throw new GPIOExceptionImpl(kernelNumber, GPIOException.INVALID_GPIO, "GPIO " + kernelNumber + " does not exist", null);
		return new File(folder, name);
	}

	private void write(int kernelNumber, String name, String content) throws GPIOExceptionImpl {
		File file = attribute(kernelNumber, name);
		try {
			Files.write(file.toPath(), (content + "\n").getBytes(StandardCharsets.US_ASCII));
		} catch (IOException e) {
			throw new GPIOExceptionImpl(kernelNumber, GPIOException.WRITING_ERROR, "Cannot write " + file, e);
		}
	}
}
