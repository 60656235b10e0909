package com.pelviza.android.i2c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pelviza.android.StandInBoard;
import com.pelviza.android.util.NoSuchInterfaceException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class I2CTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private I2CManager manager;

	@Before
	public void setUp() throws Exception {
		// Only the registered services are needed, so the board object is not kept.
		new StandInBoard(folder.getRoot());
		manager = new I2CManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void openAndClose() throws Exception {
		I2C i2c = manager.createI2C(0);
		// Before open, any I/O throws IOException, and after close it does again.
		assertThrows(IOException.class, () -> i2c.write(0x20, (byte) 1));
		i2c.open();
		assertTrue(i2c.isInterfaceOpen());
		i2c.close();
		assertFalse(i2c.isInterfaceOpen());
		assertThrows(IOException.class, () -> i2c.read(0x20, 1));
		// Creating interface 7 succeeds, and only open finds that the device has no such
		// interface.
		assertThrows(NoSuchInterfaceException.class, () -> manager.createI2C(7).open());
	}

	@Test
	public void bytesWrittenToASlaveReadBackFromItAlone() throws Exception {
		I2C i2c = manager.createI2C(0);
		i2c.open();
		i2c.write(0x20, new byte[] {1, 2, 3});
		i2c.write(0x21, (byte) 9);
		assertArrayEquals(new byte[] {1, 2, 3}, i2c.read(0x20, 3));
		assertEquals(9, i2c.readByte(0x21));
		// Slave 0x22 was never written, so reading it gives zeros.
		assertArrayEquals(new byte[] {0, 0}, i2c.read(0x22, 2));
		i2c.close();
	}

	@Test
	public void transferWritesThenReadsTheRequestedBytes() throws Exception {
		I2C i2c = manager.createI2C(1);
		i2c.open();
		// transfer returns the written bytes followed by zeros up to the requested length: the
		// single byte 5 with length 4 gives 5, 0, 0, 0.
		assertArrayEquals(new byte[] {5, 0, 0, 0}, i2c.transfer(0x30, (byte) 5, 4));
		assertArrayEquals(new byte[] {7, 8, 0}, i2c.transfer(0x31, new byte[] {7, 8}, 3));
		i2c.close();
	}

	@Test
	public void argumentChecks() throws Exception {
		I2C i2c = manager.createI2C(0);
		i2c.open();
		assertThrows(IllegalArgumentException.class, () -> manager.createI2C(-1));
		assertThrows(IllegalArgumentException.class, () -> i2c.readByte(-1));
		// A length of zero is refused, like a negative address.
		assertThrows(IllegalArgumentException.class, () -> i2c.read(0x20, 0));
		assertThrows(IllegalArgumentException.class, () -> i2c.transfer(0x20, (byte) 1, 0));
		assertThrows(NullPointerException.class, () -> i2c.write(0x20, (byte[]) null));
		// With both a negative address and a null array, the null check wins:
		// NullPointerException, not IllegalArgumentException.
		assertThrows(NullPointerException.class, () -> i2c.transfer(-1, null, 1));
		i2c.close();
	}
}
