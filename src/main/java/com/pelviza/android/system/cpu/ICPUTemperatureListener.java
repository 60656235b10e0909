package com.pelviza.android.system.cpu;

/**
 * Listener of the CPU temperature.
 * 
 * @see CPUManager#registerListener(ICPUTemperatureListener, long)
 */
public interface ICPUTemperatureListener {

	/**
	 * Called every interval of the registration with the current CPU temperature.
	 * 
	 * @param temperature The current temperature, in Celsius degrees through
	 *                    {@code CPUManager} and in milli-degrees through the
	 *                    deprecated {@code CPUTemperatureManager}.
	 */
	void onTemperatureUpdate(float temperature);
}
