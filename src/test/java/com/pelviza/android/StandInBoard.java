package com.pelviza.android;

import android.gpio.GPIOHandler;
import android.i2c.I2CHandler;
import android.pwm.PWMHandler;
import android.system.cpu.CPUHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The host's part: the stand-in device (a copy of stubs/device) behind the board's services,
 * registered in the application context under the names the managers ask for.
 */
public final class StandInBoard {

	public final File root;

	/**
	 * Copies stubs/device into {@code root} (links stay links, so proc/stat stays the machine's
	 * own) and registers the "gpio", "i2c", "pwm" and "cpu" services on it.
	 */
	public StandInBoard(File root) throws IOException {
		this.root = root;
		Path source = Paths.get("stubs/device");
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path path : (Iterable<Path>) paths::iterator)
				Files.copy(path, root.toPath().resolve(source.relativize(path).toString()),
						LinkOption.NOFOLLOW_LINKS, StandardCopyOption.REPLACE_EXISTING);
		}
		ShadowApplication application = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		application.setSystemService("gpio", new GPIOHandler(root));
		application.setSystemService("i2c", new I2CHandler(root));
		application.setSystemService("pwm", new PWMHandler(root));
		application.setSystemService("cpu", new CPUHandler(root));
	}

	/** The content of a device file, without its line break. */
	public String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8).trim();
	}

	/** Writes a device file, as the kernel or the hardware would. */
	public void write(String path, String content) throws IOException {
		Files.write(new File(root, path).toPath(), (content + "\n").getBytes(StandardCharsets.UTF_8));
	}
}
