package com.pelviza.android.serial;

import java.util.EventObject;

/**
 * An event of a serial port: its type and the old and new state of the line it reports on.
 * 
 * @see EventType
 * @see ISerialPortEventListener
 */
public class SerialPortEvent extends EventObject {

    public static final long serialVersionUID = -1L;

    private final int eventType;

    private final boolean oldValue;

    private final boolean newValue;

    /**
     * Constructor.
     * 
     * @param source The serial port that raised the event.
     * @param eventType The event type ID, see {@link EventType}.
     * @param oldValue The old state.
     * @param newValue The new state.
     */
    public SerialPortEvent(android.gnu.io.SerialPort source, int eventType, boolean oldValue,
            boolean newValue) {
        super(source);
        this.eventType = eventType;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * Returns the type of this event.
     * 
     * @return The event type, {@code null} if its ID is not a known one.
     */
    public EventType getEventType() {
        return EventType.getById(eventType);
    }

    /**
     * Returns the new state of the line.
     * 
     * @return The new state.
     */
    public boolean getNewValue() {
        return newValue;
    }

    /**
     * Returns the old state of the line.
     * 
     * @return The old state.
     */
    public boolean getOldValue() {
        return oldValue;
    }
}
