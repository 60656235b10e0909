/*
 * Stand-in for the board framework's android.pwm.PWMHandler, the "pwm" system service (the host
 * device is not rebuilt here). It drives the kernel's sysfs PWM interface found under a root
 * folder: channel N is sys/class/pwm/pwmchip0/pwm<N>/ with period and duty_cycle in nanoseconds.
 */
package android.pwm;

import com.pelviza.android.pwm.PWMException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PWMHandler {

	private final File chip;

	public PWMHandler(File root) {
		this.chip = new File(root, "sys/class/pwm/pwmchip0");
	}

	public int[] listChannels() {
		List<Integer> channels = new ArrayList<Integer>();
		String[] names = chip.list();
		if (names != null) {
			for (String name : names) {
				if (name.matches("pwm\\d+"))
					channels.add(Integer.parseInt(name.substring(3)));
			}
		}
		Collections.sort(channels);
		int[] result = new int[channels.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = channels.get(i);
		return result;
	}

	public boolean isValidChannel(int channel) {
		return new File(chip, "pwm" + channel).isDirectory();
	}

	public double getDutyCycle(int channel) throws PWMExceptionImpl {
		return read(channel, "duty_cycle") * 100.0 / read(channel, "period");
	}

	public void setDutyCycle(int channel, double percent) throws PWMExceptionImpl {
		long dutyCycle = Math.round(read(channel, "period") * percent / 100.0);
		File file = attribute(channel, "duty_cycle");
		try {
			Files.write(file.toPath(), (dutyCycle + "\n").getBytes(StandardCharsets.US_ASCII));
		} catch (IOException e) {
			throw new PWMExceptionImpl(channel, PWMException.WRITING_ERROR, "Cannot write " + file, e);
		}
	}

	private File attribute(int channel, String name) throws PWMExceptionImpl {
		if (!isValidChannel(channel))
			throw new PWMExceptionImpl(channel, PWMException.INVALID_CHANNEL, "PWM channel " + channel + " does not exist", null);
		return new File(chip, "pwm" + channel + "/" + name);
	}

	private long read(int channel, String name) throws PWMExceptionImpl {
		File file = attribute(channel, name);
		try {
			return Long.parseLong(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim());
		} catch (IOException | NumberFormatException e) {
			throw new PWMExceptionImpl(channel, PWMException.READING_ERROR, "Cannot read " + file, e);
		}
	}
}
