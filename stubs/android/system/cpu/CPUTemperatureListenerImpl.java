/*
 * Stand-in for the board framework's android.system.cpu.CPUTemperatureListenerImpl (the host
 * device is not rebuilt here): what the "cpu" service calls with each temperature reading.
 */
package android.system.cpu;

public abstract class CPUTemperatureListenerImpl {

	public abstract void onTemperatureUpdate(float temperature);
}
