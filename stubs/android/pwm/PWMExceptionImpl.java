/*
 * Stand-in for the board framework's android.pwm.PWMExceptionImpl (the host device is not
 * rebuilt here): the exception that the PWM service throws.
 */
package android.pwm;

public class PWMExceptionImpl extends Exception {

	private static final long serialVersionUID = 1L;

	private final int channel;

	private final int type;

	public PWMExceptionImpl(int channel, int type, String message, Throwable cause) {
		super(message, cause);
		this.channel = channel;
		this.type = type;
	}

	public int getPWMChannelIndex() {
		return channel;
	}

	public int getType() {
		return type;
	}
}
