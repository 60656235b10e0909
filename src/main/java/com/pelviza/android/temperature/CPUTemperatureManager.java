package com.pelviza.android.temperature;

import android.content.Context;
import android.system.cpu.CPUHandler;
import android.system.cpu.CPUTemperatureListenerImpl;
import android.util.Log;

import com.pelviza.android.system.cpu.ICPUTemperatureListener;

import java.io.IOException;
import java.util.HashMap;

/**
 * The {@code CPUTemperatureManager} allows to control the CPU temperature and
 * related events:
 * <ul>
 * 	<li>Get the hot and critical temperatures.</li> 
 * 	<li>Set the hot and critical temperatures.</li>
 *  <li>Get the current CPU temperature.</li> 
 *  <li>Get notifications when the CPU temperature changes.</li>
 * </ul>
 *  
 * <p>To get an instance of this manager, you can use:</p>
 *   
 * <pre>
 * {@code
 * CPUTemperatureManager tm = new CPUTemperatureManager(context);
 * }
 * </pre>
 * 
 *  <p>To maximize the battery life, minimize the number of listeners, use 
 *  longer listening intervals or remove the listeners when it is safe to do 
 *  so.</p>
 *  
 *  @see ICPUTemperatureListener
 *  
 *  @deprecated
 */
@Deprecated
public class CPUTemperatureManager {
	
	/**
	 * Minimum allowed CPU temperature listening interval (ms).
	 */
	@Deprecated
	public static final int MINIMUM_INTERVAL = 1000;
	
	
	/* Messages constants. */
	private static final String 
			ERROR_CONTEXT_NULL			= "Context cannot be null",
			ERROR_LISTENER_NULL			= "Listener cannot be null",
			ERROR_INVALID_INTERVAL		= "Invalid interval value, cannot be less than " + MINIMUM_INTERVAL + " milliseconds";
	
	/* Constants. */
	private static final String TAG = "CPUTemperatureManager";

	
	/* Variables. */
	private CPUHandler handler = null;
	/**
	 * Maps each caller listener to the wrapper given to the handler. Unregistering has to pass
	 * that same wrapper object, so the map is the only way to find it.
	 */
	private HashMap<ICPUTemperatureListener, CPUTemperatureListenerImpl> 
			listeners = new HashMap<ICPUTemperatureListener, CPUTemperatureListenerImpl>();
	
	
	/**
	 * Class constructor. Instantiates a new {@code CPUTemperatureManager} 
	 * object for the given {@code context}.
	 * 
	 * @param context The context to use. Cannot be {@code null}.
	 * 
	 * @throws NullPointerException if {@code context == null}.
	 */
	@Deprecated
	public CPUTemperatureManager(Context context) {
		// Check the given context.
		if (context == null) {
			// The error is logged before throwing so it also shows up in the log.
			Log.e(TAG, ERROR_CONTEXT_NULL);
			throw new NullPointerException(ERROR_CONTEXT_NULL);
		}
		// Retrieve the handler.
		handler = (CPUHandler)context.getSystemService("cpu");
	}

	/**
	 * Checks that the given interval value is valid. The value must be equal
	 * or greater than {@code MINIMUM_INTERVAL}. 
	 * 
	 * @param interval The interval to check.
	 * 
	 * @throws IllegalArgumentException if {@code interval < MINIMUM_INTERVAL}.
	 */
	private void checkInterval(long interval) {
		// The lower bound is inclusive, so 1000 ms is accepted and 999 ms is rejected.
		if (interval < MINIMUM_INTERVAL) {
			Log.e(TAG, ERROR_INVALID_INTERVAL);
			throw new IllegalArgumentException(ERROR_INVALID_INTERVAL);
		}
	}

	/**
	 * Checks that the given CPU temperature listener is valid.
	 * 
	 * @param listener The listener to check.
	 * 
	 * @throws NullPointerException if {@code listener == null}.
	 */
	private void checkListener(ICPUTemperatureListener listener) {
		// Check the given listener.
		if (listener == null) {
			Log.e(TAG, ERROR_LISTENER_NULL);
			throw new NullPointerException(ERROR_LISTENER_NULL);
		}
	}

	/**
	 * Retrieves the CPU critical temperature in milli-celsius degrees (°C/1000).
	 * 
	 * <p>When the critical temperature is reached, the device goes into a 
	 * reduced performance state to allow the CPU to safely cool down.</p>
	 * 
	 * <p><b>NOTE:</b><br>A system may include several temperature sensors in 
	 * different areas of the board. The value returned is the maximum value of 
	 * all the temperature sensors.</p>
	 * 
	 * @return The maximum critical temperature in milli-celsius degrees.
	 * 
	 * @throws IOException If any problems arise when reading the temperature.
	 * 
	 * @see #getHotTemperature()
	 * @see #setCriticalTemperature(float)
	 */
	@Deprecated
	public float getCriticalTemperature() throws IOException {
		// Values are in milli-degrees Celsius, so 85000 means 85 °C.
		return handler.getCriticalTemperature(true);
	}

	/**
	 * Retrieves the CPU current temperature in milli-celsius degrees (°C/1000).
	 * 
	 * <p><b>NOTE:</b><br>A system may include several temperature sensors in 
	 * different areas of the board. The value returned is the maximum value of 
	 * all the temperature sensors.</p>
	 * 
	 * @return The maximum current temperature in milli-celsius degrees.
	 * 
	 * @throws IOException If any problems arise when reading the temperature.
	 */
	@Deprecated
	public float getCurrentTemperature() throws IOException {
		return handler.getCurrentTemperature(true);
	}

	/**
	 * Retrieves the CPU hot temperature in milli-celsius degrees (°C/1000).
	 * 
	 * <p>When the hot temperature is reached, the next execution of the 
	 * cooling thread will decrement the performance state of the CPU.</p>
	 * 
	 * <p><b>NOTE:</b><br>A system may include several temperature sensors in 
	 * different areas of the board. The value returned is the maximum value of 
	 * all the temperature sensors.</p>
	 * 
	 * @return The maximum hot temperature in milli-celsius degrees.
	 * 
	 * @throws IOException If any problems arise when reading the temperature.
	 * 
	 * @see #getCriticalTemperature()
	 * @see #setHotTemperature(float)
	 */
	@Deprecated
	public float getHotTemperature() throws IOException {
		return handler.getHotTemperature(true);
	}

	/**
	 * Registers a listener to the CPU temperature sensor. This listener will be
	 * notified by the CPU temperature manager every <i>interval</i> milliseconds.
	 * 
	 * @param listener Listener to register in the system's CPU temperature 
	 * 	sensor. Cannot be {@code null}.
	 * @param interval The interval to check the CPU temperature sensor. Must be
	 * 	a value greater or equal than {@code MINIMUM_INTERVAL}.
	 * 
	 * @throws IllegalArgumentException if {@code interval < MINIMUM_INTERVAL}.
	 * @throws NullPointerException if {@code listener == null}.
	 * 
	 * @see ICPUTemperatureListener#onTemperatureUpdate(float)
	 */
	@Deprecated
	public void registerListener(final ICPUTemperatureListener listener, 
			long interval) {
		// Check the arguments.
		checkListener(listener);
		checkInterval(interval);
		// Create the new CPU temperature listener implementation object.
		CPUTemperatureListenerImpl tempListener = new CPUTemperatureListenerImpl() {
			@Override
			public void onTemperatureUpdate(float temp) {
				listener.onTemperatureUpdate(temp);
			}
		};
		// Register the listener.
		synchronized (listeners) {
			// Registering the same listener again is ignored, and the new interval is discarded as
			// well. To change the interval, unregister first. The check, the map and the handler
			// registration share the lock that unregisterListener takes: a concurrent call can
			// neither add a second wrapper nor remove this one before the handler has it.
			if (listeners.keySet().contains(listener)) {
				return;
			}
			listeners.put(listener, tempListener);
			handler.registerListener(tempListener, interval, true);
		}
	}

	/**
	 * Sets the CPU critical temperature in milli-celsius degrees (°C/1000).
	 * 
	 * <p>When the critical temperature is reached, the device goes into a 
	 * reduced performance state to allow the CPU to safely cool down.</p>
	 * 
	 * <p><b>NOTE:</b><br>A system may include several temperature sensors in 
	 * different areas of the board. This method will set the maximum critical 
	 * temperature to all the CPU temperature sensors.</p>
	 * 
	 * @param temperature The critical temperature to be set in milli-celsius degrees. 
	 * Must be a value greater than the hot temperature value.
	 * 
	 * @throws IOException If any problem arise setting the critical 
	 * 	temperature.
	 * 
	 * @see #setHotTemperature(float)
	 * @see #getCriticalTemperature()
	 */
	@Deprecated
	public void setCriticalTemperature(float temperature) throws IOException {
		// The check reads the current hot value first, so a failed read throws IOException before
		// anything is written. Equality is rejected: with hot at 80000, the critical value must be
		// at least a little above 80000.
		if (temperature <= getHotTemperature()) {
			Log.e(TAG, "Invalid critical temperature value, cannot be equal or less than the hot temperature");
			throw new IllegalArgumentException("Invalid critical temperature value, cannot be equal or less than the hot temperature");
		}
		// Only the critical value is checked against hot. A later change to hot is checked again
		// in setHotTemperature().
		handler.setCriticalTemperature(temperature, true);
	}

	/**
	 * Sets the CPU hot temperature in milli-celsius degrees (°C/1000).
	 * 
	 * <p>When the hot temperature is reached, the next execution of the 
	 * cooling thread will decrement the performance state of the CPU.</p>
	 * 
	 * <p><b>NOTE:</b><br>A system may include several temperature sensors in 
	 * different areas of the board. This method will set the hot temperature to
	 * all the available CPU temperature sensors.</p>
	 * 
	 * @param temperature The hot temperature to be set in milli-celsius degrees. 
	 * Must be a value less than the critical temperature value.
	 * 
	 * @throws IOException If any problem arise setting the hot temperature.
	 * 
	 * @see #setCriticalTemperature(float)
	 * @see #getHotTemperature()
	 */
	@Deprecated
	public void setHotTemperature(float temperature) throws IOException {
		// The check reads the current critical value first, so a failed read throws IOException
		// before anything is written. With critical at 90000, any value of 90000 or more is
		// rejected.
		if (temperature >= getCriticalTemperature()) {
			Log.e(TAG, "Invalid hot temperature value, cannot be equal or greater than the critical temperature");
			throw new IllegalArgumentException("Invalid hot temperature value, cannot be equal or greater than the critical temperature");
		}
		handler.setHotTemperature(temperature, true);
	}
	
	/**
	 * Unregisters a previously registered CPU temperature listener.
	 * 
	 * @param listener The listener to unregister. Previously unregistered 
	 * 	listeners do not produce any effect. The listener cannot be {@code null}.
	 * 
	 * @throws NullPointerException if {@code listener == null}.
	 * 
	 * @see #registerListener(ICPUTemperatureListener, long)
	 */
	@Deprecated
	public void unregisterListener(ICPUTemperatureListener listener) {
		// Check the given listener.
		checkListener(listener);
		// Unregister the listener if previously registered.
		synchronized (listeners) {
			// A listener that is not in the map is ignored, so repeated calls do nothing.
			if (listeners.keySet().contains(listener)) {
				// The stored wrapper is passed because it, and not the caller's listener, is what
				// the handler registered.
				handler.unregisterListener(listeners.get(listener), true);
				// The entry is removed only after the handler call. If that call throws, the
				// mapping stays.
				listeners.remove(listener);
			}
		}
	}
}
