/*
 * Tests SerialPortManager and SerialPort over two socat pseudo-terminal ends linked into the
 * test's temporary folder. setUp starts socat, waits for both links and then builds the manager. A
 * test opens ports by these paths and passes each through opened, so tearDown closes them before
 * socat is stopped. The tests cover defaults and explicit parameters, missing and busy ports,
 * refused parameters, data in both directions, settings read back, and event listeners.
 */
package com.pelviza.android.serial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Each test runs on a pseudo-terminal pair that socat makes: bytes written on one end come out of
 * the other.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialPortTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * This is the socat process. It is created per test and destroyed in tearDown.
	 */
	private Process socat;
	private String endA;
	private String endB;
	private SerialPortManager manager;
	/**
	 * Every port put here is closed in tearDown. A port closed inside a test should not be added.
	 */
	private final List<SerialPort> open = new ArrayList<SerialPort>();

	@Before
	public void setUp() throws Exception {
		endA = new File(folder.getRoot(), "ttyA").getPath();
		endB = new File(folder.getRoot(), "ttyB").getPath();
		// With raw and echo=0, bytes pass through unchanged and are not echoed to the writer. The
		// link option gives each end the fixed path held in endA or endB.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + endA, "pty,raw,echo=0,link=" + endB)
				.redirectErrorStream(true).start();
		// This polls up to 100 times at 50 ms, about 5 seconds. If the links never appear, the
		// loop simply ends and the opens in the test fail.
		for (int i = 0; i < 100 && !(new File(endA).exists() && new File(endB).exists()); i++)
			Thread.sleep(50);
		manager = new SerialPortManager(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() throws Exception {
		// Ports are closed while socat and both ends still exist.
		for (SerialPort port : open)
			port.close();
		socat.destroy();
		// This waits at most 5 seconds for socat to exit, and the result is not checked.
		socat.waitFor(5, TimeUnit.SECONDS);
	}

	/**
	 * Records the port for tearDown and returns it, so that an open can be wrapped inline.
	 */
	private SerialPort opened(SerialPort port) {
		open.add(port);
		return port;
	}

	/**
	 * Loops until length bytes have arrived, since a single read may return fewer than it was
	 * asked for.
	 */
	private static byte[] readFully(SerialPort port, int length) throws Exception {
		byte[] data = new byte[length];
		InputStream in = port.getInputStream();
		for (int read = 0; read < length; )
			read += in.read(data, read, length - read);
		return data;
	}

	@Test
	public void openWithDefaultsAndWithParameters() throws Exception {
		SerialPort port = manager.openSerialPort(endA);
		assertEquals(endA, port.getName());
		assertEquals(9600, port.getBaudRate());
		assertEquals(SerialPort.DATABITS_8, port.getDataBits());
		assertEquals(SerialPort.STOPBITS_1, port.getStopBits());
		assertEquals(SerialPort.PARITY_NONE, port.getParity());
		assertEquals(SerialPort.FLOWCONTROL_NONE, port.getFlowControl());
		assertEquals(SerialPort.DEFAULT_READ_TIMEOUT, port.getReceiveTimeout());
		// This port is closed by hand rather than through opened, so the same end can be opened
		// again just below with explicit parameters.
		port.close();

		// Flow control is a bit mask, and XON/XOFF in and out are combined into one value.
		int flowControl = SerialPort.FLOWCONTROL_XONXOFF_IN | SerialPort.FLOWCONTROL_XONXOFF_OUT;
		// A pseudo-terminal keeps 8 data bits and no parity whatever it is asked.
		port = opened(manager.openSerialPort(endA, new SerialPortParameters(115200, SerialPort.DATABITS_8,
				SerialPort.STOPBITS_2, SerialPort.PARITY_NONE, flowControl, 500)));
		assertEquals(115200, port.getBaudRate());
		assertEquals(SerialPort.STOPBITS_2, port.getStopBits());
		assertEquals(flowControl, port.getFlowControl());
		assertEquals(500, port.getReceiveTimeout());
	}

	@Test
	public void missingPortAndPortInUse() throws Exception {
		// A path with no file behind it gives NoSuchPortException. A second open of an end that is
		// already open gives PortInUseException.
		assertThrows(NoSuchPortException.class, () -> manager.openSerialPort(endA + "-missing"));
		opened(manager.openSerialPort(endA));
		assertThrows(PortInUseException.class, () -> manager.openSerialPort(endA));
	}

	@Test
	public void rejectedParametersLeaveThePortFree() throws Exception {
		// 9 data bits must be refused both through the separate-argument overload and through
		// SerialPortParameters. The open at the end succeeds only if neither refused open left
		// endA marked as in use.
		assertThrows(UnsupportedCommOperationException.class, () -> manager.openSerialPort(endA, 9600, 9,
				SerialPort.STOPBITS_1, SerialPort.PARITY_NONE, SerialPort.FLOWCONTROL_NONE, 100));
		assertThrows(UnsupportedCommOperationException.class, () -> manager.openSerialPort(endA,
				new SerialPortParameters(9600, 9, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE, 0, 100)));
		opened(manager.openSerialPort(endA));
	}

	@Test
	public void equalParametersAreOneKey() {
		// Two separately built parameter objects with equal fields must have equal hashes and be
		// equal, or contains would fail.
		HashSet<SerialPortParameters> set = new HashSet<SerialPortParameters>();
		set.add(new SerialPortParameters(9600, 8, 1, 0, 0, 100));
		assertTrue(set.contains(new SerialPortParameters(9600, 8, 1, 0, 0, 100)));
	}

	@Test
	public void bytesGoBothWays() throws Exception {
		SerialPort a = opened(manager.openSerialPort(endA));
		SerialPort b = opened(manager.openSerialPort(endB));
		// Different lengths in each direction (4 and 5 bytes) check that each side gets exactly
		// what the other sent.
		a.getOutputStream().write("ping".getBytes());
		assertArrayEquals("ping".getBytes(), readFully(b, 4));
		b.getOutputStream().write("pong!".getBytes());
		assertArrayEquals("pong!".getBytes(), readFully(a, 5));
	}

	@Test
	public void settingsTimeoutsAndThresholdsReadBack() throws Exception {
		SerialPort port = opened(manager.openSerialPort(endA));
		// Changing settings on a port that is already open must read back. After that, 9 data bits
		// must still be refused on that open port.
		port.setPortParameters(19200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1_5, SerialPort.PARITY_NONE,
				SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT);
		assertEquals(19200, port.getBaudRate());
		assertEquals(SerialPort.STOPBITS_1_5, port.getStopBits());
		assertEquals(SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT, port.getFlowControl());
		assertThrows(UnsupportedCommOperationException.class,
				() -> port.setPortParameters(9600, 9, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE, 0));

		// Enabling stores the value and sets the flag; disabling only clears the flag.
		port.enableReceiveTimeout(250);
		assertTrue(port.isReceiveTimeoutEnabled());
		assertEquals(250, port.getReceiveTimeout());
		port.disableReceiveTimeout();
		assertFalse(port.isReceiveTimeoutEnabled());

		port.enableReceiveThreshold(4);
		assertTrue(port.isReceiveThresholdEnabled());
		assertEquals(4, port.getReceiveThreshold());
		port.disableReceiveThreshold();
		assertFalse(port.isReceiveThresholdEnabled());
	}

	@Test
	public void listenerGetsDataAvailableUntilUnregistered() throws Exception {
		SerialPort a = opened(manager.openSerialPort(endA));
		SerialPort b = opened(manager.openSerialPort(endB));
		LinkedBlockingQueue<SerialPortEvent> events = new LinkedBlockingQueue<SerialPortEvent>();
		// The queue's add method serves as the listener. A second registration must throw, so a
		// port holds at most one listener.
		a.registerEventListener(events::add);
		assertThrows(TooManyListenersException.class, () -> a.registerEventListener(events::add));
		// Registering a listener is not enough; data-available notification has to be switched on
		// as well.
		a.notifyOnDataAvailable(true);

		b.getOutputStream().write(1);
		// This waits up to 3 seconds. A data-available event must report true as its new value.
		SerialPortEvent event = events.poll(3, TimeUnit.SECONDS);
		assertSame(EventType.DATA_AVAILABLE, event.getEventType());
		assertTrue(event.getNewValue());
		// The pending byte is consumed before the listener is removed.
		readFully(a, 1);

		a.unregisterEventListener();
		events.clear();
		b.getOutputStream().write(2);
		// Once the listener is unregistered, a new byte must give no event within 500 ms.
		assertNull(events.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void closedPortOpensAgain() throws Exception {
		// Closing must free the path so the same end can be opened again.
		manager.openSerialPort(endA).close();
		opened(manager.openSerialPort(endA));
	}
}
