package com.pelviza.android.gpio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelviza.android.StandInBoard;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GPIOTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Kept to read and write device files directly, standing in for the kernel.
	 */
	private StandInBoard board;
	private GPIOManager manager;

	@Before
	public void setUp() throws Exception {
		board = new StandInBoard(folder.getRoot());
		manager = new GPIOManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void createWritesTheModeByKernelNumberAndByPortAndPin() throws Exception {
		// The expected indexes fit kernel number = port × 32 + pin: 34 = 1 × 32 + 2, and port 1
		// pin 3 gives 35 below.
		GPIO output = manager.createGPIO(34, GPIOMode.OUTPUT_HIGH);
		assertEquals("high", board.read("sys/class/gpio/gpio34/direction"));
		assertEquals("1", board.read("sys/class/gpio/gpio34/value"));
		assertEquals(1, output.getPortIndex());
		assertEquals(2, output.getPinIndex());

		GPIO input = manager.createGPIO(1, 3, GPIOMode.INTERRUPT_EDGE_BOTH);
		assertEquals(35, input.getKernelNumber());
		assertEquals("in", board.read("sys/class/gpio/gpio35/direction"));
		assertEquals("both", board.read("sys/class/gpio/gpio35/edge"));
	}

	@Test
	public void setModeChangesDirectionAndEdge() throws Exception {
		GPIO gpio = manager.createGPIO(0, GPIOMode.INTERRUPT_EDGE_RISING);
		// Switching from an interrupt mode to an output rewrites direction, clears edge to none
		// and drives the value low.
		gpio.setMode(GPIOMode.OUTPUT_LOW);
		assertEquals("low", board.read("sys/class/gpio/gpio0/direction"));
		assertEquals("none", board.read("sys/class/gpio/gpio0/edge"));
		assertEquals("0", board.read("sys/class/gpio/gpio0/value"));
		assertSame(GPIOMode.OUTPUT_LOW, gpio.getMode());
	}

	@Test
	public void getValueReadsBothLevels() throws Exception {
		GPIO gpio = manager.createGPIO(0, GPIOMode.INPUT);
		// Each getValue reads the file anew, so both levels written from outside are seen.
		board.write("sys/class/gpio/gpio0/value", "1");
		assertSame(GPIOValue.HIGH, gpio.getValue());
		board.write("sys/class/gpio/gpio0/value", "0");
		assertSame(GPIOValue.LOW, gpio.getValue());
	}

	@Test
	public void setValueDrivesAnOutputAndLeavesAnInputAlone() throws Exception {
		GPIO output = manager.createGPIO(34, GPIOMode.OUTPUT_LOW);
		output.setValue(GPIOValue.HIGH);
		assertEquals("1", board.read("sys/class/gpio/gpio34/value"));

		GPIO input = manager.createGPIO(35, GPIOMode.INPUT);
		input.setValue(GPIOValue.HIGH);
		assertEquals("0", board.read("sys/class/gpio/gpio35/value"));
	}

	@Test
	public void listenerGetsRisingEdgesOnlyUntilUnregistered() throws Exception {
		GPIO gpio = manager.createGPIO(0, GPIOMode.INTERRUPT_EDGE_RISING);
		// A 10 ms polling rate makes the 200 ms and 500 ms waits below span many polls.
		gpio.setPollingRate(10);
		LinkedBlockingQueue<GPIOSample> samples = new LinkedBlockingQueue<GPIOSample>();
		IGPIOListener listener = samples::add;
		gpio.registerListener(listener);
		// Time for the read thread to take the first value as its baseline.
		assertNull(samples.poll(500, TimeUnit.MILLISECONDS));

		// A 0 to 1 change is a rising edge, so one HIGH sample arrives, naming this GPIO as its
		// source.
		board.write("sys/class/gpio/gpio0/value", "1");
		GPIOSample sample = samples.poll(2, TimeUnit.SECONDS);
		assertSame(GPIOValue.HIGH, sample.getValue());
		assertSame(gpio, sample.getGPIO());

		// INTERRUPT_EDGE_RISING filters out this falling edge.
		board.write("sys/class/gpio/gpio0/value", "0");
		assertNull(samples.poll(200, TimeUnit.MILLISECONDS));

		// Once the last listener is gone, no further change is reported.
		gpio.unregisterListener(listener);
		board.write("sys/class/gpio/gpio0/value", "1");
		assertNull(samples.poll(200, TimeUnit.MILLISECONDS));
	}

	@Test
	public void registeringAgainStartsNoSecondReadThread() throws Exception {
		GPIO gpio = manager.createGPIO(0, GPIOMode.INTERRUPT_EDGE_BOTH);
		gpio.setPollingRate(10);
		LinkedBlockingQueue<GPIOSample> samples = new LinkedBlockingQueue<GPIOSample>();
		IGPIOListener listener = samples::add;
		// Twice before the read thread runs, then again while the stopped thread is still alive:
		// each time one thread notifies once per change.
		gpio.registerListener(listener);
		gpio.registerListener(listener);
		assertOneSampleWhenGPIO0Becomes("1", samples);

		gpio.unregisterListener(listener);
		gpio.registerListener(listener);
		assertOneSampleWhenGPIO0Becomes("0", samples);
		gpio.unregisterListener(listener);
	}

	/** Waits out the read thread's baseline, changes GPIO 0 and expects exactly one sample. */
	private void assertOneSampleWhenGPIO0Becomes(String value, LinkedBlockingQueue<GPIOSample> samples) throws Exception {
		// Half a second of silence lets the read thread take its baseline without reporting it.
		assertNull(samples.poll(500, TimeUnit.MILLISECONDS));
		board.write("sys/class/gpio/gpio0/value", value);
		assertNotNull(samples.poll(2, TimeUnit.SECONDS));
		// A further 300 ms of silence shows that no second thread reported the same change.
		assertNull(samples.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void failingReadsWaitThePollingRate() throws Exception {
		GPIO gpio = manager.createGPIO(0, GPIOMode.INTERRUPT_EDGE_BOTH);
		gpio.setPollingRate(50);
		IGPIOListener listener = sample -> { };
		gpio.registerListener(listener);
		Thread.sleep(300);
		// A value that is neither 0 nor 1 makes each read fail.
		board.write("sys/class/gpio/gpio0/value", "x");
		Thread.sleep(500);
		gpio.unregisterListener(listener);
		// About ten failed reads in half a second, each logged once.
		assertTrue(ShadowLog.getLogsForTag("GPIO").size() < 50);
	}

	@Test
	public void aGPIOTheDeviceLacksIsInvalid() throws Exception {
		try {
			manager.createGPIO(99, GPIOMode.INPUT);
			fail();
		} catch (GPIOException e) {
			assertEquals(GPIOException.INVALID_GPIO, e.getType());
			assertEquals(99, e.getGPIONumber());
		}
	}
}
