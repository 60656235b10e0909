/*
 * Tests CPUManager against sysfs and procfs files that StandInBoard lays out under a temporary
 * folder. Each check either writes through the manager and reads the file back with board.read, or
 * writes a file with board.write and then builds a new CPUManager to read that state. The areas
 * covered are governor detection and switching, each governor's tunables and bounds, scaling
 * frequencies, core on/off, and usage. The usage test replaces the application's "cpu" system
 * service with a CPUHandler subclass so that /proc/stat alternates between two snapshots.
 */
package com.pelviza.android.system.cpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.system.cpu.CPUHandler;

import com.pelviza.android.StandInBoard;
import com.pelviza.android.system.cpu.exception.NoSuchCoreException;
import com.pelviza.android.system.cpu.exception.UnsupportedCommandException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CPUManagerTest {

	/**
	 * cpu0's cpufreq directory, relative to the board root.
	 */
	private static final String CPUFREQ = "sys/devices/system/cpu/cpu0/cpufreq/";
	/**
	 * The shared cpufreq directory, with a subdirectory for each governor's tunables.
	 */
	private static final String GOVERNORS = "sys/devices/system/cpu/cpufreq/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StandInBoard board;
	private CPUManager manager;

	@Before
	public void setUp() throws Exception {
		board = new StandInBoard(folder.getRoot());
		manager = new CPUManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void governorReadFromTheDeviceAndChangedToAnAvailableOneOnly() throws Exception {
		// Each entry pairs a governor name written to the device with the class expected for it.
		// schedutil is not among the recognised names, so it must give GovernorUnknown.
		Object[][] classes = {{"performance", GovernorPerformance.class}, {"powersave", GovernorPowerSave.class},
				{"userspace", GovernorUserSpace.class}, {"ondemand", GovernorOnDemand.class},
				{"conservative", GovernorConservative.class}, {"interactive", GovernorInteractive.class},
				{"schedutil", GovernorUnknown.class}};
		for (Object[] type : classes) {
			board.write(CPUFREQ + "scaling_governor", (String) type[0]);
			// A fresh manager is built after each write so that it reads the governor just
			// written.
			assertSame(type[1], new CPUManager(RuntimeEnvironment.getApplication()).getGovernor().getClass());
		}

		// setGovernorType returns the new governor object and writes its name to scaling_governor.
		assertTrue(manager.setGovernorType(GovernorType.CONSERVATIVE) instanceof GovernorConservative);
		assertEquals("conservative", board.read(CPUFREQ + "scaling_governor"));
		assertSame(GovernorType.CONSERVATIVE, manager.getGovernorType());

		// After the available list is narrowed to ondemand and performance, a manager built
		// afterwards must refuse INTERACTIVE, which is not listed, and UNKNOWN.
		board.write(CPUFREQ + "scaling_available_governors", "ondemand performance");
		CPUManager other = new CPUManager(RuntimeEnvironment.getApplication());
		assertThrows(IllegalArgumentException.class, () -> other.setGovernorType(GovernorType.INTERACTIVE));
		assertThrows(IllegalArgumentException.class, () -> other.setGovernorType(GovernorType.UNKNOWN));
		// The refused calls must leave the earlier "conservative" in place, so validation happens
		// before any write.
		assertEquals("conservative", board.read(CPUFREQ + "scaling_governor"));
	}

	@Test
	public void conservativeGovernorSettings() throws Exception {
		GovernorConservative governor = (GovernorConservative) manager.setGovernorType(GovernorType.CONSERVATIVE);
		// Up and down threshold against each other (down 20, up 80 on the device).
		assertThrows(IllegalArgumentException.class, () -> governor.setUpThreshold(20));
		assertThrows(IllegalArgumentException.class, () -> governor.setUpThreshold(101));
		// With down at 20, 21 is the lowest up threshold accepted.
		governor.setUpThreshold(21);
		// Down is now bounded by the new up of 21, so 21 is refused. 10 is refused too, which puts
		// down's lower bound above 10.
		assertThrows(IllegalArgumentException.class, () -> governor.setDownThreshold(21));
		assertThrows(IllegalArgumentException.class, () -> governor.setDownThreshold(10));
		governor.setDownThreshold(11);
		assertEquals(21, governor.getUpThreshold());
		assertEquals(11, governor.getDownThreshold());

		// The frequency step goes up to 100 and no further.
		assertThrows(IllegalArgumentException.class, () -> governor.setFreqStep(101));
		governor.setFreqStep(100);
		assertEquals(100, governor.getFreqStep());

		// sampling_rate_min is 10000.
		assertThrows(IllegalArgumentException.class, () -> governor.setSamplingRate(9999));
		// A sampling rate equal to the minimum is accepted.
		governor.setSamplingRate(10000);
		assertEquals(10000, governor.getSamplingRate());

		// The conservative governor accepts sampling down factors from 1 to 10, whereas the
		// ondemand test below accepts 100000.
		assertThrows(IllegalArgumentException.class, () -> governor.setSamplingDownFactor(0));
		assertThrows(IllegalArgumentException.class, () -> governor.setSamplingDownFactor(11));
		governor.setSamplingDownFactor(10);
		assertEquals(10, governor.getSamplingDownFactor());

		governor.enableIgnoreNiceLoad();
		assertTrue(governor.getIgnoreNiceLoad());
		governor.disableIgnoreNiceLoad();
		assertFalse(governor.getIgnoreNiceLoad());
	}

	@Test
	public void onDemandGovernorSettings() throws Exception {
		// The cast holds only because the board starts on the ondemand governor.
		GovernorOnDemand governor = (GovernorOnDemand) manager.getGovernor();
		// The accepted value lands in ondemand/up_threshold under the shared governors directory.
		assertThrows(IllegalArgumentException.class, () -> governor.setUpThreshold(10));
		governor.setUpThreshold(11);
		assertEquals("11", board.read(GOVERNORS + "ondemand/up_threshold"));
		assertThrows(IllegalArgumentException.class, () -> governor.setSamplingDownFactor(100001));
		governor.setSamplingDownFactor(100000);
		assertEquals(100000, governor.getSamplingDownFactor());
	}

	@Test
	public void interactiveGovernorSettingsAndBoostPulse() throws Exception {
		// boostPulse needs the interactive governor. Under it, the pulse writes "1" to
		// interactive/boostpulse.
		assertThrows(UnsupportedCommandException.class, () -> manager.boostPulse());
		GovernorInteractive governor = (GovernorInteractive) manager.setGovernorType(GovernorType.INTERACTIVE);
		manager.boostPulse();
		assertEquals("1", board.read(GOVERNORS + "interactive/boostpulse"));

		assertThrows(IllegalArgumentException.class, () -> governor.setGoHiSpeedLoad(101));
		governor.setGoHiSpeedLoad(90);
		assertEquals(90, governor.getGoHiSpeedLoad());
		// -1 is accepted and -2 is refused, so -1 is the lowest timer slack.
		assertThrows(IllegalArgumentException.class, () -> governor.setTimerSlack(-2));
		governor.setTimerSlack(-1);
		assertEquals(-1, governor.getTimerSlack());
		assertThrows(IllegalArgumentException.class,
				() -> governor.setAboveHiSpeedDelay(GovernorInteractive.MAX_ABOVE_HIGH_SPEED_DELAY + 1));
		governor.enableBoost();
		assertTrue(governor.getBoost());
	}

	@Test
	public void frequencies() throws Exception {
		// These are the board's available list, current value, hardware minimum and maximum, and
		// transition latency.
		assertEquals(Arrays.asList(396000, 792000, 996000, 1200000), manager.getAvailableFrequencies());
		assertEquals(792000, manager.getFrequency());
		assertEquals(396000, manager.getMinFrequency());
		assertEquals(1200000, manager.getMaxFrequency());
		assertEquals(50000, manager.getTransitionLatency());

		// The bounds interlock. With max at 996000, min 1200000 is refused for lying above it, and
		// 792000 is accepted. Max 396000 is then refused for lying below the new min of 792000,
		// and 1000000 is refused for not being in the available list.
		manager.setMaxScalingFrequency(996000);
		assertEquals(996000, manager.getMaxScalingFrequency());
		assertThrows(IllegalArgumentException.class, () -> manager.setMinScalingFrequency(1200000));
		manager.setMinScalingFrequency(792000);
		assertEquals(792000, manager.getMinScalingFrequency());
		assertThrows(IllegalArgumentException.class, () -> manager.setMaxScalingFrequency(396000));
		assertThrows(IllegalArgumentException.class, () -> manager.setMaxScalingFrequency(1000000));

		// Setting a frequency is refused until the governor is userspace. Under userspace, only
		// listed values are accepted, and they are written to scaling_setspeed.
		assertThrows(UnsupportedCommandException.class, () -> manager.setFrequency(996000));
		manager.setGovernorType(GovernorType.USERSPACE);
		assertThrows(IllegalArgumentException.class, () -> manager.setFrequency(1000000));
		manager.setFrequency(996000);
		assertEquals("996000", board.read(CPUFREQ + "scaling_setspeed"));
	}

	@Test
	public void cores() throws Exception {
		// Disabling core 2 writes "0" to its online file. Core 0 may not be disabled, and indexes
		// outside 0 to 3 give NoSuchCoreException.
		assertEquals(4, manager.getNumberOfCores());
		manager.disableCore(2);
		assertFalse(manager.isCoreEnabled(2));
		assertEquals("0", board.read("sys/devices/system/cpu/cpu2/online"));
		manager.enableCore(2);
		assertTrue(manager.isCoreEnabled(2));
		assertTrue(manager.isCoreEnabled(0));
		assertThrows(IllegalArgumentException.class, () -> manager.disableCore(0));
		assertThrows(NoSuchCoreException.class, () -> manager.enableCore(4));
		assertThrows(NoSuchCoreException.class, () -> manager.isCoreEnabled(-1));
	}

	@Test
	public void usageFromTwoSnapshots() throws Exception {
		// The rows are the whole CPU, then cpu0, cpu1 and cpu3; neither snapshot has a cpu2 row.
		final String first = "cpu  100 0 100 800 0 0 0 0 0 0\ncpu0 40 0 40 320 0 0 0 0 0 0\n"
				+ "cpu1 30 0 30 240 0 0 0 0 0 0\ncpu3 30 0 30 240 0 0 0 0 0 0\nintr 1\n";
		final String second = "cpu  250 0 250 1000 0 0 0 0 0 0\ncpu0 90 10 80 420 0 0 0 0 0 0\n"
				+ "cpu1 60 0 60 280 0 0 0 0 0 0\ncpu3 40 0 40 320 0 0 0 0 0 0\nintr 1\n";
		final File stat = new File(board.root, "proc/stat");
		Files.delete(stat.toPath());
		Files.write(stat.toPath(), first.getBytes());
		// Each usage reads /proc/stat twice; between the reads, the other snapshot takes its place.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setSystemService("cpu", new CPUHandler(board.root) {
			@Override
			public String readFile(String path) throws IOException {
				// Each read of /proc/stat replaces the file with the other snapshot, chosen by
				// whether the content just read starts like the first one.
				String content = super.readFile(path);
				if (path.equals("/proc/stat"))
					Files.write(stat.toPath(), (content.startsWith("cpu  100") ? second : first).getBytes());
				return content;
			}
		});
		// This local manager is built after the service is replaced, unlike the field built in
		// setUp.
		CPUManager manager = new CPUManager(RuntimeEnvironment.getApplication());

		// The expected values match non-idle growth over total growth, with idle as the fourth
		// field. For the whole-CPU row, totals go from 1000 to 1500 and idle from 800 to 1000, so
		// 300 of 500 gives 60. cpu3 gives 100 of total growth with 80 idle, so 20. Core 2 gives 0.
		// The order is the whole CPU, then cores 0 to 3.
		float[] usages = {60, 50, 60, 0, 20};
		List<Float> usage = manager.getUsage(1);
		assertEquals(usages.length, usage.size());
		for (int i = 0; i < usages.length; i++)
			assertEquals(usages[i], usage.get(i), 0.001);
		// Each call reads twice, so the file is back on the first snapshot after every call and
		// each call sees the same pair.
		assertEquals(60f, manager.getCPUUsage(1), 0.001);
		assertEquals(20f, manager.getCoreUsage(3, 1), 0.001);
		assertEquals(0f, manager.getCoreUsage(2, 1), 0.001);
		// Core 4 is beyond the four cores and must throw rather than give 0 as core 2 does.
		assertThrows(NoSuchCoreException.class, () -> manager.getCoreUsage(4, 1));
	}
}
