/*
 * Each test builds a StandInBoard in its temporary folder, then a CPUManager or
 * CPUTemperatureManager from the Robolectric application. The tests check the values read, the
 * bounds on the hot and critical settings, the trip-point files written, and a periodic listener
 * that delivers once registered and stops after unregistering.
 */
package com.pelviza.android.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.pelviza.android.StandInBoard;
import com.pelviza.android.system.cpu.CPUManager;
import com.pelviza.android.system.cpu.ICPUTemperatureListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The temperatures through CPUManager (degrees Celsius) and the deprecated CPUTemperatureManager
 * (milli-degrees). The device's zones read 45 and 52 degrees, hot 85 and 80, critical 95 and 90.
 */
@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class TemperatureTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StandInBoard board;

	@Before
	public void setUp() throws Exception {
		board = new StandInBoard(folder.getRoot());
	}

	@Test
	public void cpuManagerReadsAndSetsDegrees() throws Exception {
		CPUManager manager = new CPUManager(RuntimeEnvironment.getApplication());
		assertEquals(52f, manager.getCurrentTemperature(), 0);
		assertEquals(85f, manager.getHotTemperature(), 0);
		assertEquals(95f, manager.getCriticalTemperature(), 0);

		// Hot must stay below critical. 95, equal to critical, is refused; 70 is accepted and
		// stored as 70000 milli-degrees.
		assertThrows(IllegalArgumentException.class, () -> manager.setHotTemperature(95));
		assertEquals(70f, manager.setHotTemperature(70), 0);
		assertEquals("70000", board.read("sys/class/thermal/thermal_zone1/trip_point_0_temp"));
		// Critical must stay above the new hot of 70, so 70 is refused and 100 is accepted.
		assertThrows(IllegalArgumentException.class, () -> manager.setCriticalTemperature(70));
		assertEquals(100f, manager.setCriticalTemperature(100), 0);
		assertEquals(100f, manager.getCriticalTemperature(), 0);
	}

	@Test
	public void cpuManagerListener() throws Exception {
		CPUManager manager = new CPUManager(RuntimeEnvironment.getApplication());
		LinkedBlockingQueue<Float> updates = new LinkedBlockingQueue<Float>();
		ICPUTemperatureListener listener = updates::add;
		// An interval of 999 is refused and MINIMUM_TEMP_INTERVAL is accepted. The first update,
		// 52, must arrive within 2 seconds.
		assertThrows(IllegalArgumentException.class, () -> manager.registerListener(listener, 999));
		manager.registerListener(listener, CPUManager.MINIMUM_TEMP_INTERVAL);
		assertEquals(52f, updates.poll(2, TimeUnit.SECONDS), 0);
		manager.unregisterListener(listener);
		updates.clear();
		// After unregistering, no update may arrive within 1.5 seconds.
		assertNull(updates.poll(1500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void cpuTemperatureManagerReadsAndSetsMilliDegrees() throws Exception {
		CPUTemperatureManager manager = new CPUTemperatureManager(RuntimeEnvironment.getApplication());
		assertEquals(52000f, manager.getCurrentTemperature(), 0);
		assertEquals(85000f, manager.getHotTemperature(), 0);
		// Milli-degrees throughout: 95000 equals critical and is refused, and 60000 is written to
		// zone 0's trip point.
		assertThrows(IllegalArgumentException.class, () -> manager.setHotTemperature(95000));
		manager.setHotTemperature(60000);
		assertEquals("60000", board.read("sys/class/thermal/thermal_zone0/trip_point_0_temp"));
		// Critical must stay above the hot value of 60000 just set, so 60000 is refused and 99000
		// is accepted.
		assertThrows(IllegalArgumentException.class, () -> manager.setCriticalTemperature(60000));
		manager.setCriticalTemperature(99000);
		assertEquals(99000f, manager.getCriticalTemperature(), 0);
	}

	@Test
	public void cpuTemperatureManagerListener() throws Exception {
		CPUTemperatureManager manager = new CPUTemperatureManager(RuntimeEnvironment.getApplication());
		LinkedBlockingQueue<Float> updates = new LinkedBlockingQueue<Float>();
		ICPUTemperatureListener listener = updates::add;
		assertThrows(IllegalArgumentException.class, () -> manager.registerListener(listener, 999));
		manager.registerListener(listener, CPUTemperatureManager.MINIMUM_INTERVAL);
		assertEquals(52000f, updates.poll(2, TimeUnit.SECONDS), 0);
		manager.unregisterListener(listener);
		updates.clear();
		assertNull(updates.poll(1500, TimeUnit.MILLISECONDS));
	}
}
