/*
 * Stand-in for the board's serial library, android.gnu.io.SerialPort (the host device is not
 * rebuilt here). The work goes to jSerialComm: line settings, streams, modem lines, break, the
 * receive timeout and the events. What jSerialComm has no call for (baud base, divisor,
 * end-of-input and parity-error characters, buffer sizes, the receive threshold) is kept here and
 * read back.
 */
package android.gnu.io;

import com.fazecast.jSerialComm.SerialPortDataListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

public class SerialPort {

	/** Flow-control flags of com.pelviza.android.serial.SerialPort and jSerialComm's, pair by pair. */
	private static final int[] FLOW_CONTROL = {1, 2, 4, 8};
	private static final int[] JSC_FLOW_CONTROL = {
			com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_RTS_ENABLED,
			com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_CTS_ENABLED,
			com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED,
			com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED};

	/** jSerialComm's events for the event types 1 to 10, in that order. */
	private static final int[] JSC_EVENTS = {
			com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE,
			com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_WRITTEN,
			com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_CTS,
			com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DSR,
			com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_RING_INDICATOR,
			com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_CARRIER_DETECT,
			com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_FIRMWARE_OVERRUN_ERROR
					| com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_SOFTWARE_OVERRUN_ERROR,
			com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_PARITY_ERROR,
			com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_FRAMING_ERROR,
			com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_BREAK_INTERRUPT};

	private static final int CTS = 3, DSR = 4, RI = 5, CD = 6;

	private final String name;
	private final String path;
	private final com.fazecast.jSerialComm.SerialPort port;

	private boolean receiveTimeoutEnabled;
	private int receiveTimeout;
	private boolean receiveThresholdEnabled;
	private int receiveThreshold;
	private int baudBase = 115200;
	private int divisor;
	private byte endOfInputChar;
	private byte parityErrorChar;
	private int inputBufferSize;
	private int outputBufferSize;

	/** Bit N set: event type N is notified. */
	private int notifyOn;
	private SerialPortEventListener listener;

	SerialPort(String name, String path, com.fazecast.jSerialComm.SerialPort port) {
		this.name = name;
		this.path = path;
		this.port = port;
		this.inputBufferSize = port.getDeviceReadBufferSize();
		this.outputBufferSize = port.getDeviceWriteBufferSize();
	}

	public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
		// stop bits 1, 2, 3 are one, two, one and a half; jSerialComm numbers them 1, 3, 2.
		if (baudRate <= 0 || dataBits < 5 || dataBits > 8 || stopBits < 1 || stopBits > 3 || parity < 0 || parity > 4
				|| !port.setComPortParameters(baudRate, dataBits, stopBits == 1 ? 1 : 5 - stopBits, parity))
			throw new UnsupportedCommOperationException(String.format("Unsupported parameters %d %d %d %d", baudRate, dataBits, stopBits, parity));
	}

	public void setFlowControlMode(int flowControl) throws UnsupportedCommOperationException {
		int settings = 0;
		for (int i = 0; i < FLOW_CONTROL.length; i++) {
			if ((flowControl & FLOW_CONTROL[i]) != 0)
				settings |= JSC_FLOW_CONTROL[i];
		}
		// Only a change is asked of the line: on a pseudo-terminal, asking again for the same flow
		// control after new line parameters fails although nothing changes.
		if (flowControl < 0 || flowControl > 15
				|| settings != port.getFlowControlSettings() && !port.setFlowControl(settings))
			throw new UnsupportedCommOperationException("Unsupported flow control " + flowControl);
	}

	public int getFlowControlMode() {
		int settings = port.getFlowControlSettings();
		int flowControl = 0;
		for (int i = 0; i < FLOW_CONTROL.length; i++) {
			if ((settings & JSC_FLOW_CONTROL[i]) != 0)
				flowControl |= FLOW_CONTROL[i];
		}
		return flowControl;
	}

	public int getBaudRate() {
		return port.getBaudRate();
	}

	public int getDataBits() {
		return port.getNumDataBits();
	}

	public int getStopBits() {
		int stopBits = port.getNumStopBits();
		return stopBits == 1 ? 1 : 5 - stopBits;
	}

	public int getParity() {
		return port.getParity();
	}

	public InputStream getInputStream() {
		return port.getInputStream();
	}

	public OutputStream getOutputStream() {
		return port.getOutputStream();
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	public void close() {
		port.closePort();
		CommPortIdentifier.released(path);
	}

	public void enableReceiveTimeout(int time) throws UnsupportedCommOperationException {
		if (time < 0 || !setReceiveTimeout(true, time))
			throw new UnsupportedCommOperationException("Unsupported receive timeout " + time);
	}

	public void disableReceiveTimeout() {
		setReceiveTimeout(false, receiveTimeout);
	}

	boolean setReceiveTimeout(boolean enabled, int time) {
		receiveTimeoutEnabled = enabled;
		receiveTimeout = time;
		// Semi-blocking: a read returns what has come; without a timeout it waits for a byte.
		return port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING
				| com.fazecast.jSerialComm.SerialPort.TIMEOUT_WRITE_BLOCKING, enabled ? time : 0, 0);
	}

	public boolean isReceiveTimeoutEnabled() {
		return receiveTimeoutEnabled;
	}

	public int getReceiveTimeout() {
		return receiveTimeout;
	}

	public void enableReceiveThreshold(int thresh) throws UnsupportedCommOperationException {
		if (thresh < 0)
			throw new UnsupportedCommOperationException("Unsupported receive threshold " + thresh);
		receiveThresholdEnabled = true;
		receiveThreshold = thresh;
	}

	public void disableReceiveThreshold() {
		receiveThresholdEnabled = false;
	}

	public boolean isReceiveThresholdEnabled() {
		return receiveThresholdEnabled;
	}

	public int getReceiveThreshold() {
		return receiveThreshold;
	}

	public int getBaudBase() throws UnsupportedCommOperationException {
		return baudBase;
	}

	public boolean setBaudBase(int base) throws UnsupportedCommOperationException {
		baudBase = base;
		return true;
	}

	public int getDivisor() throws UnsupportedCommOperationException {
		return divisor;
	}

	public boolean setDivisor(int div) throws UnsupportedCommOperationException {
		divisor = div;
		return true;
	}

	public byte getEndOfInputChar() throws UnsupportedCommOperationException {
		return endOfInputChar;
	}

	public boolean setEndOfInputChar(byte eofChar) throws UnsupportedCommOperationException {
		endOfInputChar = eofChar;
		return true;
	}

	public byte getParityErrorChar() throws UnsupportedCommOperationException {
		return parityErrorChar;
	}

	public boolean setParityErrorChar(byte parityErrorChar) throws UnsupportedCommOperationException {
		this.parityErrorChar = parityErrorChar;
		return true;
	}

	public int getInputBufferSize() {
		return inputBufferSize;
	}

	public void setInputBufferSize(int size) {
		inputBufferSize = size;
	}

	public int getOutputBufferSize() {
		return outputBufferSize;
	}

	public void setOutputBufferSize(int size) {
		outputBufferSize = size;
	}

	public boolean isCD() {
		return port.getDCD();
	}

	public boolean isCTS() {
		return port.getCTS();
	}

	public boolean isDSR() {
		return port.getDSR();
	}

	public boolean isRI() {
		return port.getRI();
	}

	public boolean isDTR() {
		return port.getDTR();
	}

	public boolean isRTS() {
		return port.getRTS();
	}

	public void setDTR(boolean state) {
		if (state)
			port.setDTR();
		else
			port.clearDTR();
	}

	public void setRTS(boolean state) {
		if (state)
			port.setRTS();
		else
			port.clearRTS();
	}

	public void sendBreak(int duration) {
		port.setBreak();
		try {
			Thread.sleep(duration);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		port.clearBreak();
	}

	public void notifyOnDataAvailable(boolean enable) {
		notifyOn(1, enable);
	}

	public void notifyOnOutputEmpty(boolean enable) {
		notifyOn(2, enable);
	}

	public void notifyOnCTS(boolean enable) {
		notifyOn(CTS, enable);
	}

	public void notifyOnDSR(boolean enable) {
		notifyOn(DSR, enable);
	}

	public void notifyOnRingIndicator(boolean enable) {
		notifyOn(RI, enable);
	}

	public void notifyOnCarrierDetect(boolean enable) {
		notifyOn(CD, enable);
	}

	public void notifyOnOverrunError(boolean enable) {
		notifyOn(7, enable);
	}

	public void notifyOnParityError(boolean enable) {
		notifyOn(8, enable);
	}

	public void notifyOnFramingError(boolean enable) {
		notifyOn(9, enable);
	}

	public void notifyOnBreakInterrupt(boolean enable) {
		notifyOn(10, enable);
	}

	public synchronized void addEventListener(SerialPortEventListener listener) throws TooManyListenersException {
		if (this.listener != null)
			throw new TooManyListenersException("Port " + name + " has an event listener already");
		this.listener = listener;
		listen();
	}

	public synchronized void removeEventListener() {
		listener = null;
		listen();
	}

	private synchronized void notifyOn(int eventType, boolean enable) {
		notifyOn = enable ? notifyOn | (1 << eventType) : notifyOn & ~(1 << eventType);
		listen();
	}

	/** Asks jSerialComm for the events switched on, while there is a listener. */
	private void listen() {
		port.removeDataListener();
		int events = 0;
		for (int type = 1; type <= JSC_EVENTS.length; type++) {
			if ((notifyOn & (1 << type)) != 0)
				events |= JSC_EVENTS[type - 1];
		}
		if (listener == null || events == 0)
			return;
		final int listeningEvents = events;
		port.addDataListener(new SerialPortDataListener() {
			@Override
			public int getListeningEvents() {
				return listeningEvents;
			}

			@Override
			public void serialEvent(com.fazecast.jSerialComm.SerialPortEvent event) {
				for (int type = 1; type <= JSC_EVENTS.length; type++) {
					if ((event.getEventType() & listeningEvents & JSC_EVENTS[type - 1]) != 0)
						dispatch(type);
				}
			}
		});
	}

	private void dispatch(int eventType) {
		boolean state = eventType == CTS ? port.getCTS() : eventType == DSR ? port.getDSR()
				: eventType == RI ? port.getRI() : eventType == CD ? port.getDCD() : true;
		SerialPortEventListener current = listener;
		if (current != null)
			current.serialEvent(new SerialPortEvent(this, eventType, !state, state));
	}
}
