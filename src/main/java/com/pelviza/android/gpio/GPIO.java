package com.pelviza.android.gpio;

import android.gpio.GPIOExceptionImpl;
import android.gpio.GPIOHandler;
import android.util.Log;

import java.util.ArrayList;

/**
 * Representation of an Android GPIO.
 * <p>
 * GPIOs are an important part of embedded systems, where sensors can be 
 * attached to input GPIOs that detect things like motion or button pushes and 
 * output GPIOs can be used to drive relays or LEDs.
 * </p>
 * This class provides methods to set the mode of the GPIO (output low, output high, 
 * input, and input with interrupt). Besides, it allows getting and setting
 * the GPIO values depending on their mode.
 * </p>
 * A GPIO is identified by its kernel number, from which its port and pin
 * indexes are calculated.
 * </p>
 * Hardware documentation is the definitive source for how GPIOs are configured 
 * out of the platform.
 * </p>
 * Depending on the specific hardware platform used, the GPIO pin/port mapping 
 * may differ.
 * 
 * @see GPIOValue
 * @see GPIOMode
 */
public class GPIO {
	
	// Constants.
	private final static String DIRECTION_INPUT = "in";
	
	private final static String DIRECTION_OUTPUT_HIGH = "high";
	
	private final static String DIRECTION_OUTPUT_LOW = "low";
	
	private final static String EDGE_BOTH = "both";
	
	private final static String EDGE_FALLING = "falling";
	
	private final static String EDGE_NONE = "none";
	
	private final static String EDGE_RISING = "rising";
	
	private final static String ERROR_HANDLER_NULL = "GPIO Handler cannot be null";
	
	private final static String ERROR_KERNEL_NUMBER = "GPIO kernel number must be greater than -1";

	private final static String ERROR_LISTENER_NULL = "GPIO listener cannot be null";
	
	private final static String ERROR_MODE_NULL = "GPIO mode cannot be null";
	
	private final static String ERROR_NEGATIVE_POLLING_RATE = "Polling rate must be greater than 0";
	
	private final static String ERROR_VALUE_NULL = "GPIO value cannot be null";
	
	private final static int GPIO_PINS = 32;
	
	private final static String TAG = "GPIO";
	
	/**
	 * Time in milliseconds that the read thread waits between samples, unless setPollingRate
	 * changes it.
	 */
	public final static int DEFAULT_POLLING_RATE = 100;
	
	
	// Variables.
	private int kernelNumber = -1;
	
	/**
	 * Stays -1 until the constructor derives it from the kernel number.
	 */
	private int portIndex = -1;
	
	private int pinIndex = -1;
	
	private int pollingRate = DEFAULT_POLLING_RATE;
	
	private GPIOMode mode;
	
	private GPIOHandler handler;
	
	private ArrayList<IGPIOListener> listeners = new ArrayList<IGPIOListener>();
	
	private volatile ReadThread readThread;
	
	/**
	 * registerListener sets this to true when it starts the read thread, and the current read
	 * thread clears it on exit. Clearing it elsewhere asks the thread to stop.
	 */
	private volatile boolean threadRunning = false;
	
	/*
	 * Prevents the usage of the default empty constructor.
	 */
	@SuppressWarnings("unused")
	private GPIO() {}
	
	/**
	 * Constructor. Internal use only.
	 * 
	 * @param port The GPIO port number.
	 * @param pin The GPIO pin number.
	 * @param mode The initial GPIO mode. Cannot be {@code null}.
	 * @param handler The GPIO handler to perform the GPIO related actions.
	 * 
	 * @throws IllegalArgumentException if the resulting kernel number is negative.
	 * @throws NullPointerException if {@code mode == null}.
	 *                              if {@code handler == null}.
	 * @throws GPIOException if there is any error initializing the GPIO.
	 * 
	 * @see GPIOHandler
	 */
	GPIO(int port, int pin, GPIOMode mode, GPIOHandler handler) throws GPIOException {
		// The handler turns port and pin into a kernel number. The other constructor rejects a
		// negative result.
		this(GPIOHandler.calculateKernelNumber(port, pin), mode, handler);
	}
	
	/**
	 * Constructor. Internal use only.
	 * 
	 * @param kernelNumber The GPIO kernel number. 
	 * @param mode The initial GPIO mode. Cannot be {@code null}.
	 * @param handler The GPIO handler to perform the GPIO related actions.
	 * 
	 * @throws IllegalArgumentException if {@code kernelNumber < 0}.
	 * @throws NullPointerException if {@code mode == null}.
	 *                              if {@code handler == null}.
	 * @throws GPIOException if there is any error initializing the GPIO.
	 * 
	 * @see GPIOHandler
	 */
	GPIO(int kernelNumber, GPIOMode mode, GPIOHandler handler) throws GPIOException {
		// Each failed check is logged before throwing, and nothing is stored until all checks
		// pass.
		if (kernelNumber < 0) {
			Log.e(TAG, ERROR_KERNEL_NUMBER);
			throw new IllegalArgumentException(ERROR_KERNEL_NUMBER);
		}
		if (mode == null) {
			Log.e(TAG, ERROR_MODE_NULL);
			throw new NullPointerException(ERROR_MODE_NULL);
		}
		if (handler == null) {
			Log.e(TAG, ERROR_HANDLER_NULL);
			throw new NullPointerException(ERROR_HANDLER_NULL);
		}
		
		this.kernelNumber = kernelNumber;
		// The handler derives both indexes from the kernel number, so they always agree with it.
		this.portIndex = GPIOHandler.calculatePortIndex(kernelNumber);
		this.pinIndex = GPIOHandler.calculatePinIndex(kernelNumber);
		this.mode = mode;
		this.handler = handler;

		// Sends the initial mode to the hardware. A GPIOException here aborts construction.
		setMode(mode);
	}
	
	/*
	 * Returns the GPIO value reading from the handler.
	 * 
	 * @throws GPIOException if there is any error getting the GPIO value.
	 */
	private GPIOValue getValueInternal() throws GPIOException {
		try {
			// A raw value other than 0 or 1 maps to null rather than failing.
			return GPIOValue.getById(handler.getValue(kernelNumber));
		} catch (GPIOExceptionImpl e) {
			// Rethrows as the public exception type, keeping the GPIO number, type, message and
			// cause.
			throw new GPIOException(e.getGPIONumber(), e.getType(), e.getMessage(), e.getCause());
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			super.finalize();
			// Clearing the flag lets a still-running read thread leave its loop at the next check.
			this.threadRunning = false;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the kernel number of the GPIO.
	 *
	 * @return The kernel number of the GPIO.
	 */
	public int getKernelNumber() {
		return kernelNumber;
	}

	/**
	 * Returns the current mode of the GPIO.
	 * 
	 * @return The current mode of the GPIO. 
	 */
	public GPIOMode getMode() {
		return mode;
	}
	
	/**
	 * Returns the pin index of the GPIO.
	 * 
	 * @return The pin index of the GPIO.
	 */
	public int getPinIndex() {
		return pinIndex;
	}
	
	/**
	 * Returns the polling rate of the GPIO: the time (in milliseconds)
	 * that the GPIO application polls for GPIO samples.
	 * <p>By default the polling rate is set to 100 ms.</p>
	 * 
	 * @return The GPIO polling rate.
	 * 
	 * @see #setPollingRate(int)
	 */
	public int getPollingRate() {
		return pollingRate;
	}
	
	/**
	 * Returns the port index of the GPIO.
	 * 
	 * @return The port index of the GPIO.
	 */
	public int getPortIndex() {
		return portIndex;
	}
	
	/**
	 * Gets the current value of the GPIO.
	 * <p>This method gets the current value of the input GPIO.</p>
	 * <p>The value is also returned for an output GPIO. It might look at first
	 * sight that this value is the one set while calling
	 * {@link #setValue(GPIOValue) setValue(GPIOValue)}, but let's show an example to
	 * demonstrate what it might happen: imagine you set the GPIO mode as 
	 * <i>OUTPUT_LOW</i> and you set it to <i>HIGH</i>
	 * (setValue(GPIOValue.HIGH)). If you call getValue() you may see that the
	 * returned value is actually <i>LOW</i>. This may or may not be a bug and
	 * it depends on the GPIO being used (some GPIOs can be set and get. Other 
	 * GPIOs can be only set or get).</p>
	 * 
	 * @return The current value of the GPIO, {@code null} if the read value
	 *         is not a known GPIO value.
	 *         
	 * @throws GPIOException if there is any error getting the GPIO value.
	 * 
	 * @see GPIOValue
	 * @see #setMode(GPIOMode)
	 * @see #setValue(GPIOValue)
	 */
	public GPIOValue getValue() throws GPIOException {
		return getValueInternal();
	}
	
	/**
	 * Registers the provided listener to be notified when an input pin 
	 * has a sample.
	 * <p>The listener will be notified always with the same sequence. That is,
	 * call the notification and after it is dispatched, then it will be called
	 * again: the sequence does not change.</p>
	 * 
	 * @param listener The listener to be registered. Cannot be {@code null}.
	 * 
	 * @see GPIOMode
	 * @see IGPIOListener
	 */
	public void registerListener(IGPIOListener listener) {
		if (listener == null) {
			Log.e(TAG, ERROR_LISTENER_NULL);
			throw new NullPointerException(ERROR_LISTENER_NULL);
		}
		
		synchronized (listeners) {
			// A listener that is already registered is not added again, so it is notified once per
			// change.
			if (!listeners.contains(listener))
				listeners.add(listener);
			
			// Start the read thread.
			if (!threadRunning) {
				// Starts a thread only when none is running, and sets the flag under the lock so
				// that a second call starts no other thread. A stopped thread that is still alive
				// leaves its loop, as it is no longer readThread.
				threadRunning = true;
				readThread = new ReadThread(this);
				readThread.start();
			}
		}
	}
	
	/**
	 * Sets the mode of the GPIO.
	 * <p>Possible GPIO modes are:</p>
	 * <ul><li><i>GPIOMode.INPUT</i>: the GPIO is set as input.</li>
	 * <li><i>GPIOMode.INTERRUPT_EDGE_BOTH</i>: the GPIO is set as input and
	 * the interrupt is set when rising or falling edge.</li>
	 * <li><i>GPIOMode.INTERRUPT_EDGE_FALLING</i>: the GPIO is set as input and
	 * the interrupt is set when falling edge.</li>
	 * <li><i>GPIOMode.INTERRUPT_EDGE_RISING</i>: the GPIO is set as input and
	 * the interrupt is set when rising edge.</li>
	 * <li><i>GPIOMode.OUTPUT_HIGH</i>: the GPIO is set as output and its 
	 * default value is <i>HIGH</i>.</li>
	 * <li><i>GPIOMode.OUTPUT_LOW</i>: the GPIO is set as output and its default 
	 * value is <i>LOW</i>.</li></ul>
	 * 
	 * @param mode The GPIO mode. Cannot be {@code null}.
	 * 
	 * @throws NullPointerException if {@code mode == null}.
	 * @throws GPIOException if there is any error setting the GPIO 
	 *                       mode.
	 * 
	 * @see GPIOMode
	 */
	public void setMode(GPIOMode mode) throws GPIOException {
		if (mode == null) {
			Log.e(TAG, ERROR_MODE_NULL);
			throw new NullPointerException(ERROR_MODE_NULL);
		}
		
		String direction = null;
		String edge = null;
		// Each mode becomes a direction string and an edge string for the handler. The output
		// modes choose their initial level through the direction and use no edge.
		switch (mode) {
		case INPUT:
			direction = DIRECTION_INPUT;
			edge = EDGE_NONE;
			break;
		case INTERRUPT_EDGE_BOTH:
			direction = DIRECTION_INPUT;
			edge = EDGE_BOTH;
			break;
		case INTERRUPT_EDGE_FALLING:
			direction = DIRECTION_INPUT;
			edge = EDGE_FALLING;
			break;
		case INTERRUPT_EDGE_RISING:
			direction = DIRECTION_INPUT;
			edge = EDGE_RISING;
			break;
		case OUTPUT_HIGH:
			direction = DIRECTION_OUTPUT_HIGH;
			edge = EDGE_NONE;
			break;
		case OUTPUT_LOW:
			direction = DIRECTION_OUTPUT_LOW;
			edge = EDGE_NONE;
			break;
		}
		
		// Every case above sets both strings. A mode without a case would skip the handler but
		// still be saved below.
		if (direction != null && edge != null) {
			try {
				// Direction is set before edge. If either call fails, the exception is thrown
				// before the mode is saved, so getMode keeps the old value.
				handler.setDirection(kernelNumber, direction);
				handler.setEdge(kernelNumber, edge);
			} catch (GPIOExceptionImpl e) {
				throw new GPIOException(e.getGPIONumber(), e.getType(), e.getMessage(), e.getCause());
			}
		}
		
		// Save the new mode.
		this.mode = mode;
	}
	
	/**
	 * Sets the polling rate of the GPIO: the time (in milliseconds)
	 * that the GPIO application polls for GPIO samples.
	 * <p>By default the polling rate is set to 100 ms.</p>
	 * 
	 * @param pollingRate The GPIO polling rate.
	 * 
	 * @throws IllegalArgumentException if {@code pollingRate <= 0}.
	 * 
	 * @see #getPollingRate()
	 */
	public void setPollingRate(int pollingRate) {
		// Zero is rejected as well, because wait(0) would block until notified instead of polling.
		if (pollingRate <= 0) {
			Log.e(TAG, ERROR_NEGATIVE_POLLING_RATE);
			throw new IllegalArgumentException(ERROR_NEGATIVE_POLLING_RATE);
		}
		this.pollingRate = pollingRate;
	}
	
	/**
	 * Sets the value of the GPIO (only if the mode of the GPIO is one of
	 * the <i>OUTPUT</i> modes).
	 * 
	 * @param value The GPIO value.
	 * 
	 * @throws NullPointerException if {@code value == null}.
	 * @throws GPIOException If there is any error setting the GPIO value.
	 * 
	 * @see GPIOValue
	 * @see #getValue()
	 * @see #setMode(GPIOMode)
	 */
	public void setValue(GPIOValue value) throws GPIOException {
		if (value == null) {
			Log.e(TAG, ERROR_VALUE_NULL);
			throw new NullPointerException(ERROR_VALUE_NULL);
		}
		
		// In input and interrupt modes this call does nothing and reports no error.
		if (mode == GPIOMode.OUTPUT_HIGH || mode == GPIOMode.OUTPUT_LOW) {
			try {
				handler.setValue(kernelNumber, value.getValue());
			} catch (GPIOExceptionImpl e) {
				throw new GPIOException(e.getGPIONumber(), e.getType(), e.getMessage(), e.getCause());
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return String.format("GPIO %d (portIndex: %d, pinIndex: %d) configured as %s.", kernelNumber, portIndex, pinIndex, mode.getDescription());
	}
	
	/**
	 * Unregisters the provided listener from being notified when the input pin
	 * has a sample.
	 * 
	 * @param listener The listener to be unregistered. Cannot be {@code null}.
	 * 
	 * @see GPIOMode
	 * @see IGPIOListener
	 */
	public void unregisterListener(IGPIOListener listener) {
		if (listener == null) {
			Log.e(TAG, ERROR_LISTENER_NULL);
			throw new NullPointerException(ERROR_LISTENER_NULL);
		}
				
		synchronized (listeners) {
			if (listeners.contains(listener))
				listeners.remove(listener);
			
			// Once the last listener is gone, the cleared flag ends the loop. notify wakes the
			// thread from its polling wait so it does not sleep out the full rate.
			if (listeners.size() == 0) {
				threadRunning = false;
				// The read thread only exists once a listener has been registered.
				if (readThread != null) {
					// notify needs the thread object's monitor, which is the same monitor run
					// waits on.
					synchronized (readThread) {
						readThread.notify();
					}
				}
			}
		}
	}

	/*
	 * Thread class to control the GPIO readings.
	 */
	private class ReadThread extends Thread {
		/**
		 * Polls the GPIO value and notifies listeners of changes that match the current mode's
		 * edge.
		 */
		private GPIO gpio;
		
		/*
		 * Constructor.
		 * 
		 * @param gpio The GPIO to read samples from.
		 */
		public ReadThread(GPIO gpio) {
			this.gpio = gpio;
		}
		
		/*
		 * (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		public void run() {
			GPIOValue lastValue = null;
			try {
				// The first read only sets the baseline. A failure here ends the thread, while
				// read failures inside the loop are logged and the loop goes on.
				lastValue = getValueInternal();
				while (threadRunning && readThread == this) {
					try {
						GPIOValue newValue = getValueInternal();
						long timeStamp = System.currentTimeMillis();
						// Enum constants compare by identity. A null read, meaning an unknown raw
						// value, also counts as a change.
						if (newValue != lastValue) {
							// Rising fires only on a change away from LOW, and falling only on a
							// change away from HIGH. INPUT and the output modes never notify. The
							// mode is read on every pass, so setMode changes the filtering right
							// away.
							if (mode == GPIOMode.INTERRUPT_EDGE_BOTH || 
									((lastValue == GPIOValue.LOW) && (mode == GPIOMode.INTERRUPT_EDGE_RISING)) ||
									((lastValue == GPIOValue.HIGH) && (mode == GPIOMode.INTERRUPT_EDGE_FALLING))) {
								// Re-checked so that nothing is sent after the last listener has
								// been removed.
								if (threadRunning && readThread == this) {
									synchronized (listeners) {
										for (IGPIOListener listener : listeners) {
											// Each listener gets its own sample with the same
											// value and timestamp. The list stays locked while
											// listeners run, so register and unregister block
											// until they finish.
											listener.valueChanged(new GPIOSample(gpio, newValue, timeStamp));
										}
									}
								}
								// After notifying, read again without waiting.
								lastValue = newValue;
								continue;
							}
							lastValue = newValue;
						}
						
					} catch (GPIOException e) {
						// The error is logged and the loop keeps running, after the same wait as
						// a good read. The thread is not stopped.
						Log.e(TAG, String.format("Error reading from GPIO %d (portIndex: %d, pinIndex: %d): %s%n", gpio.getKernelNumber(), gpio.getPortIndex(), gpio.getPinIndex(), e.getMessage()));
					}
					
					synchronized (this) {
						// pollingRate is read on every pass, so a new rate applies to the next
						// wait. unregisterListener's notify ends the wait early.
						wait(pollingRate);
					}
				}
				
			} catch (GPIOException e) {
				Log.e(TAG, String.format("Error reading from GPIO %d (portIndex: %d, pinIndex: %d): %s%nStopping read thread%n", gpio.getKernelNumber(), gpio.getPortIndex(), gpio.getPinIndex(), e.getMessage()));
				
			} catch (InterruptedException e) {
			}
			
			// Cleared on every exit path of the current thread, so a later registerListener starts
			// a new thread. A thread that registerListener has replaced leaves the flag to the new
			// one.
			synchronized (listeners) {
				if (readThread == this)
					threadRunning = false;
			}
		}
	}
}
