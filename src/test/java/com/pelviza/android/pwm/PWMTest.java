/*
 * Tests PWMManager and PWM against sysfs files that StandInBoard lays out under a fresh temporary
 * folder for each test. The manager comes from the Robolectric application, and the tests check
 * what it writes by reading files back through the board.
 */
package com.pelviza.android.pwm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pelviza.android.StandInBoard;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PWMTest {

	/**
	 * This is the path, relative to the board root, of the file holding channel 1's duty cycle as
	 * text.
	 */
	private static final String DUTY_CYCLE = "sys/class/pwm/pwmchip0/pwm1/duty_cycle";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StandInBoard board;
	private PWMManager manager;

	@Before
	public void setUp() throws Exception {
		board = new StandInBoard(folder.getRoot());
		manager = new PWMManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void listChannels() {
		assertArrayEquals(new int[] {0, 1}, manager.listChannels());
	}

	@Test
	public void createPWMForAChannelThatExistsOnly() throws Exception {
		assertEquals(1, manager.createPWM(1).getChannelIndex());
		PWMException e = assertThrows(PWMException.class, () -> manager.createPWM(5));
		assertEquals(5, e.getChannelIndex());
		// A channel absent from listChannels, here 5, must fail with type 1, and the exception
		// must carry the channel it was asked for.
		assertEquals(1, e.getType());
	}

	@Test
	public void dutyCycleSetAndReadBack() throws Exception {
		PWM pwm = manager.createPWM(1);
		pwm.setDutyCycle(25);
		// 25 percent must be stored as PERIOD times 0.25, rounded, and read back as 25 within
		// 0.01.
		assertEquals(Math.round(PWM.PERIOD * 0.25), Long.parseLong(board.read(DUTY_CYCLE)));
		assertEquals(25, pwm.getDutyCycle(), 0.01);
	}

	@Test
	public void outOfRangeDutyCycleIsRefused() throws Exception {
		PWM pwm = manager.createPWM(1);
		assertThrows(IllegalArgumentException.class, () -> pwm.setDutyCycle(100.5));
		assertThrows(IllegalArgumentException.class, () -> pwm.setDutyCycle(-1));
		// Both refused values leave the file at "0", so the range check must run before anything
		// is written.
		assertEquals("0", board.read(DUTY_CYCLE));
	}
}
