/*
 * Stand-in for the board framework's android.system.cpu.CPUHandler, the "cpu" system service (the
 * host device is not rebuilt here). Its files are the board's paths under a root folder: cpufreq
 * and cores under sys/devices/system/cpu, the usage in proc/stat, and the thermal zones under
 * sys/class/thermal/thermal_zone<N> (temp, trip_point_0_temp hot, trip_point_1_temp critical, in
 * milli-degrees Celsius).
 */
package android.system.cpu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CPUHandler {

	private static final String TEMP = "temp";
	private static final String HOT = "trip_point_0_temp";
	private static final String CRITICAL = "trip_point_1_temp";

	private final File root;

	private final Map<CPUTemperatureListenerImpl, ScheduledExecutorService> listeners =
			new HashMap<CPUTemperatureListenerImpl, ScheduledExecutorService>();

	public CPUHandler(File root) {
		this.root = root;
	}

	public String readFile(String path) throws IOException {
		File file = existing(path);
		String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return content.endsWith("\n") ? content.substring(0, content.length() - 1) : content;
	}

	public void writeFile(String path, String content) throws IOException {
		// sysfs makes no files: only an existing one takes a value.
		Files.write(existing(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	public int getNumberOfCores() {
		String[] names = new File(root, "sys/devices/system/cpu").list();
		int cores = 0;
		for (String name : names == null ? new String[0] : names) {
			if (name.matches("cpu\\d+"))
				cores++;
		}
		return cores;
	}

	public float getCurrentTemperature(boolean milli) throws IOException {
		return highest(TEMP, milli);
	}

	public float getHotTemperature(boolean milli) throws IOException {
		return highest(HOT, milli);
	}

	public float getCriticalTemperature(boolean milli) throws IOException {
		return highest(CRITICAL, milli);
	}

	public float setHotTemperature(float value, boolean milli) throws IOException {
		return setAll(HOT, value, milli);
	}

	public float setCriticalTemperature(float value, boolean milli) throws IOException {
		return setAll(CRITICAL, value, milli);
	}

	public void registerListener(final CPUTemperatureListenerImpl listener, long interval, final boolean milli) {
		ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(runnable -> {
			Thread t = new Thread(runnable, "CPUTemperatureListener");
			t.setDaemon(true);
			return t;
		});
		synchronized (listeners) {
			listeners.put(listener, thread);
		}
		thread.scheduleAtFixedRate(() -> {
			try {
				listener.onTemperatureUpdate(getCurrentTemperature(milli));
			} catch (IOException e) {
				// No reading this time; the next interval tries again.
			}
		}, 0, interval, TimeUnit.MILLISECONDS);
	}

	public void unregisterListener(CPUTemperatureListenerImpl listener, boolean milli) {
		ScheduledExecutorService thread;
		synchronized (listeners) {
			thread = listeners.remove(listener);
		}
		if (thread != null)
			thread.shutdownNow();
	}

	private File existing(String path) throws FileNotFoundException {
		File file = new File(root, path);
		if (!file.isFile())
			throw new FileNotFoundException(path);
		return file;
	}

	private List<File> zoneFiles(String name) throws FileNotFoundException {
		List<File> files = new ArrayList<File>();
		File[] zones = new File(root, "sys/class/thermal").listFiles();
		for (File zone : zones == null ? new File[0] : zones) {
			if (!zone.getName().startsWith("thermal_zone"))
				continue;
			File file = new File(zone, name);
			if (!file.isFile())
				throw new FileNotFoundException(file.getPath());
			files.add(file);
		}
		if (files.isEmpty())
			throw new FileNotFoundException("No thermal zone has " + name);
		return files;
	}

	private float highest(String name, boolean milli) throws IOException {
		long highest = Long.MIN_VALUE;
		for (File file : zoneFiles(name)) {
			String value = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim();
			try {
				highest = Math.max(highest, Long.parseLong(value));
			} catch (NumberFormatException e) {
				throw new IOException("Not a temperature in " + file, e);
			}
		}
		return milli ? highest : highest / 1000f;
	}

	private float setAll(String name, float value, boolean milli) throws IOException {
		long milliDegrees = Math.round(milli ? value : value * 1000);
		for (File file : zoneFiles(name)) {
			Files.write(file.toPath(), (milliDegrees + "\n").getBytes(StandardCharsets.US_ASCII));
		}
		return milli ? milliDegrees : milliDegrees / 1000f;
	}
}
