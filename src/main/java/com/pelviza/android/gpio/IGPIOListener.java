package com.pelviza.android.gpio;

/**
 * Listener notified by a {@link GPIO} of the samples that match its interrupt mode.
 * 
 * @see GPIO#registerListener(IGPIOListener)
 * @see GPIOSample
 */
public interface IGPIOListener {
	
	/**
	 * Called from the GPIO read thread when the GPIO value changes on an edge of its mode.
	 * 
	 * @param sample The new GPIO sample.
	 */
	void valueChanged(GPIOSample sample);
}
