package com.pelviza.android;

import android.content.Context;

import com.pelviza.android.gpio.GPIO;
import com.pelviza.android.gpio.GPIOManager;
import com.pelviza.android.gpio.GPIOMode;
import com.pelviza.android.gpio.GPIOValue;
import com.pelviza.android.i2c.I2C;
import com.pelviza.android.i2c.I2CManager;
import com.pelviza.android.pwm.PWM;
import com.pelviza.android.pwm.PWMManager;
import com.pelviza.android.system.cpu.CPUManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The README's example: an app using the SDK on the stand-in board. The plain test run leaves it
 * out; run it with {@code mvn test -Dtest=ExampleApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void run() throws Exception {
		// The host's part: the board's services, on a copy of the stand-in device.
		new StandInBoard(folder.getRoot());
		Context context = RuntimeEnvironment.getApplication();

		GPIO led = new GPIOManager(context).createGPIO(1, 2, GPIOMode.OUTPUT_LOW);
		led.setValue(GPIOValue.HIGH);
		System.out.println(led + " Value: " + led.getValue());

		I2C i2c = new I2CManager(context).createI2C(0);
		i2c.open();
		i2c.write(0x50, new byte[] {0x12, 0x34});
		System.out.println("I2C slave 0x50 holds " + Arrays.toString(i2c.read(0x50, 2)));
		i2c.close();

		PWM pwm = new PWMManager(context).createPWM(0);
		pwm.setDutyCycle(40);
		System.out.println("PWM " + pwm.getChannelIndex() + " duty cycle: " + pwm.getDutyCycle() + " %");

		CPUManager cpu = new CPUManager(context);
		System.out.println("CPU governor: " + cpu.getGovernorType().getID());
		System.out.println("CPU frequency: " + cpu.getFrequency() + " KHz of " + cpu.getAvailableFrequencies());
		System.out.println("CPU usage: " + cpu.getCPUUsage() + " %; total and per core: " + cpu.getUsage());
		System.out.println("CPU temperature: " + cpu.getCurrentTemperature() + " C");
	}
}
