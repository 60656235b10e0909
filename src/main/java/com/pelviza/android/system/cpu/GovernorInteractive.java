package com.pelviza.android.system.cpu;

import android.system.cpu.CPUHandler;
import android.util.Log;

import com.pelviza.android.system.cpu.exception.CPUException;

/**
 * This class represents the 'interactive' governor type.
 * <p>
 * The 'interactive' governor sets the CPU speed depending on usage, similar to 
 * {@link GovernorOnDemand}, but is more aggressive when scaling the CPU speed 
 * up in response to CPU-intensive activity. It was optimized for latency, 
 * often making it the recommended choice for interactive workloads.
 * <p>
 * It is only available for some specific CPU types.
 * <p>
 * Governors can be loaded or unloaded dynamically on a running kernel. For more
 * information on CPUFreq governors see
 * <a href="http://lxr.linux.no/#linux+v2.6.35/Documentation/cpu-freq/governors.txt">
 * http://lxr.linux.no/#linux+v2.6.35/Documentation/cpu-freq/governors.txt</a>.
 * <p>
 * You can obtain a {@code GovernorInteractive} object by calling 
 * {@link CPUManager#getGovernor()}.
 * 
 * @see CPUManager
 */
public class GovernorInteractive extends Governor {

	/**
	 * Returned by getTag and used as the log tag for every validation error in this class.
	 */
	private static final String TAG = "GovernorInteractive";

	/**
	 * All settings here are shared by the interactive governor only. This class extends Governor
	 * directly, so none of the GovernorCommonBase options apply.
	 */
	private static final String SETTING_ABOVE_HI_SPEED_DELAY = 
			"/sys/devices/system/cpu/cpufreq/%s/above_hispeed_delay";
	
	private static final String SETTING_BOOST = 
			"/sys/devices/system/cpu/cpufreq/%s/boost";
	private static final String SETTING_BOOST_PULSE_DURATION = 
			"/sys/devices/system/cpu/cpufreq/%s/boostpulse_duration";
	
	private static final String SETTING_GO_HI_SPEED_LOAD = 
			"/sys/devices/system/cpu/cpufreq/%s/go_hispeed_load";
	
	private static final String SETTING_HI_SPEED_FREQ = 
			"/sys/devices/system/cpu/cpufreq/%s/hispeed_freq";
	
	private static final String SETTING_MIN_SAMPLE_TIME = 
			"/sys/devices/system/cpu/cpufreq/%s/min_sample_time";
	
	private static final String SETTING_TIMER_RATE = 
			"/sys/devices/system/cpu/cpufreq/%s/timer_rate";
	
	private static final String SETTING_TIMER_SLACK = 
			"/sys/devices/system/cpu/cpufreq/%s/timer_slack";

	private static final String ERROR_ABOVE_HI_SPEED_DELAY =
			"'Above high speed delay' value must be between 0 and "
			+ GovernorInteractive.MAX_ABOVE_HIGH_SPEED_DELAY + ".";
	private static final String ERROR_BOOST_PULSE_DURATION =
			"'Boost pulse duration' value must be between 0 and "
			+ GovernorInteractive.MAX_BOOSTPULSE_DURATION + ".";
	private static final String ERROR_GO_HI_SPEED_LOAD = 
			"'High speed load' value must be between 0 and 100.";
	private static final String ERROR_HI_SPEED_FREQ = 
			"'High speed frequency' value must be greater than -1.";
	private static final String ERROR_MIN_SAMPLE_TIME =
			"'Minimum sample time' value must be between 0 and "
			+ GovernorInteractive.MAX_MIN_SAMPLE_TIME + ".";
	private static final String ERROR_TIMER_RATE = 
			"'Timer rate' value must be between 0 and "
			+ GovernorInteractive.MAX_TIMER_RATE + ".";
	/**
	 * The timer slack range starts at -1, unlike the other options, which start at 0.
	 */
	private static final String ERROR_TIMER_SLACK = 
			"'Timer slack' value must be between -1 and "
			+ GovernorInteractive.MAX_TIMER_SLACK + ".";

	/**
	 * Constant for the maximum value of the 'above high speed delay' option in
	 * microseconds.
	 * <p>
	 * 4294967295 microseconds are equivalent to 4294967 milliseconds, 4294 
	 * seconds and 71 minutes.
	 */
	public static final long MAX_ABOVE_HIGH_SPEED_DELAY = 0xFFFFFFFFL;
	
	/**
	 * Constant for the maximum value of the 'boost pulse duration' option in
	 * microseconds.
	 * <p>
	 * 2147483647 microseconds are equivalent to 2147483 milliseconds, 2147 
	 * seconds and 35 minutes.
	 */
	public static final long MAX_BOOSTPULSE_DURATION = 0x7FFFFFFFL;
	
	/**
	 * Constant for the maximum value of the 'minimum sample time' option in
	 * microseconds.
	 */
	public static final long MAX_MIN_SAMPLE_TIME = 0xFFFFFFFFL;
	
	/**
	 * Constant for the maximum value of the 'timer rate' option in
	 * microseconds.
	 */
	public static final long MAX_TIMER_RATE = 0xFFFFFFFFL;
	
	/**
	 * Constant for the maximum value of the 'timer slack' option in
	 * microseconds.
	 */
	public static final long MAX_TIMER_SLACK = 0x7FFFFFFFL;
	
	/**
	 * This constructor is called from the {@code CPUManager} class.
	 * 
	 * @param handler The {@code CPUHandler} object to which this governor
	 *                belongs.
	 * 
	 * @throws NullPointerException If {@code handler == null}.
	 */
	GovernorInteractive(CPUHandler handler) {
		// Always registers as INTERACTIVE, whatever handler is given.
		super(GovernorType.INTERACTIVE, handler);
	}

	/**
	 * Disables the boost option.
	 * <p>
	 * Enabling this option will make this governor jump to the high speed frequency
	 * in response to CPU-intensive activity.
	 * 
	 * @throws FileNotFoundException If the boost setting does not exists.
	 * @throws IOException           If there is an error writing the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 */
	public void disableBoost() throws CPUException {
		// Writes the decimal text "0". Nothing is read back to confirm the change.
		writeFile(getSettingPath(SETTING_BOOST), "0");
	}

	/**
	 * Enables the boost option.
	 * <p>
	 * Enabling this option will make this governor jump to the high speed frequency
	 * in response to CPU-intensive activity.
	 * 
	 * @throws FileNotFoundException If the boost setting does not exists.
	 * @throws IOException           If there is an error writing the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 */
	public void enableBoost() throws CPUException {
		// Writes the decimal text "1". getBoost reports true only for this exact text.
		writeFile(getSettingPath(SETTING_BOOST), "1");
	}

	/**
	 * Returns the current value of the above high speed delay option.
	 * <p>
	 * This option defines how long to wait to jump to a higher frequency after
	 * the high speed frequency has been reached.
	 * 
	 * @return The above high speed delay value, in microseconds, or -1 to 
	 *         retrieve an undetermined value.
	 * 
	 * @throws FileNotFoundException If the above high speed delay setting does 
	 *                               not exists.
	 * @throws IOException           If there is an error reading the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 *                               
	 * @see #setAboveHiSpeedDelay(long)
	 * @see #MAX_ABOVE_HIGH_SPEED_DELAY
	 */
	public long getAboveHiSpeedDelay() throws CPUException {
		String value = readFile(
				getSettingPath(SETTING_ABOVE_HI_SPEED_DELAY));
		try {
			// Long is needed because the delay may be as large as 4294967295, which overflows int.
			return Long.parseLong(value);
		} catch(NumberFormatException nfe) {
			return -1;
		}
	}
	
	/**
	 * Returns whether the boost option is enabled.
	 * 
	 * @return {@code true} if the boost option enabled, {@code false} otherwise.
	 * 
	 * @throws FileNotFoundException If the boost setting does not exists.
	 * @throws IOException           If there is an error reading the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 */
	public boolean getBoost() throws CPUException {
		// Only content exactly equal to "1" counts as enabled. Any other text reads as false.
		return readFile(getSettingPath(SETTING_BOOST)).equals("1");
	}
	
	/**
	 * Returns the current value of the boost pulse duration option.
	 * <p>
	 * This option defines how long the 'boost pulse' lasts.
	 * 
	 * @return The boost pulse duration value, in microseconds, or -1 to 
	 *         retrieve an undetermined value.
	 * 
	 * @throws FileNotFoundException If the boost pulse duration setting does 
	 *                               not exists.
	 * @throws IOException           If there is an error reading the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 *                               
	 * @see #setBoostPulseDuration(long)
	 * @see #MAX_BOOSTPULSE_DURATION
	 */
	public long getBoostPulseDuration() throws CPUException {
		String value = readFile(getSettingPath(SETTING_BOOST_PULSE_DURATION));
		try {
			// The upper bound fits in an int, but a long keeps the type consistent with the setter
			// and MAX_BOOSTPULSE_DURATION.
			return Long.parseLong(value);
		} catch(NumberFormatException nfe) {
			return -1;
		}
	}
	
	/**
	 * Returns the current value of the go high speed load option.
	 * <p>
	 * This option defines the load percentage at which this governor jumps to
	 * the high speed frequency.
	 * 
	 * @return The go high speed load value, in percentage, or -1 to retrieve an
	 *         undetermined value.
	 * 
	 * @throws FileNotFoundException If the go high speed load setting does not 
	 *                               exists.
	 * @throws IOException           If there is an error reading the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 *                               
	 * @see #setGoHiSpeedLoad(int)
	 */
	public int getGoHiSpeedLoad() throws CPUException {
		String value = readFile(getSettingPath(SETTING_GO_HI_SPEED_LOAD));
		try {
			// Content outside 0..100 is returned as read. Only unparsable text becomes -1.
			return Integer.parseInt(value);
		} catch(NumberFormatException nfe) {
			return -1;
		}
	}

	/**
	 * Returns the current value of the high speed frequency option.
	 * <p>
	 * This option defines the frequency to which the CPU jumps when it exceeds
	 * the value configured for the go high speed load option.
	 * <p>
	 * It is recommended to configure a frequency other than the minimum one.
	 * 
	 * @return The high speed frequency value, or -1 to retrieve an
	 *         undetermined value.
	 * 
	 * @throws FileNotFoundException If the high speed frequency setting does not 
	 *                               exists.
	 * @throws IOException           If there is an error reading the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 *                               
	 * @see #setHiSpeedFreq(int)
	 */
	public int getHiSpeedFreq() throws CPUException {
		String value = readFile(getSettingPath(SETTING_HI_SPEED_FREQ));
		try {
			// Parsed as int, so a stored frequency above 2147483647 fails to parse and returns -1,
			// just like non-numeric text.
			return Integer.parseInt(value);
		} catch(NumberFormatException nfe) {
			return -1;
		}
	}

	/**
	 * Returns the current value of the minimum sample time option.
	 * <p>
	 * This option defines the minimum sample time at the current frequency 
	 * before jumping down if necessary.
	 * 
	 * @return The minimum sample time, in microseconds, or -1 to retrieve an 
	 *         undetermined value.
	 * 
	 * @throws FileNotFoundException If the minimum sample time setting does 
	 *                               not exists.
	 * @throws IOException           If there is an error reading the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 *   
	 * @see #setMinSampleTime(long)
	 * @see #MAX_MIN_SAMPLE_TIME
	 */
	public long getMinSampleTime() throws CPUException {
		String value = readFile(getSettingPath(SETTING_MIN_SAMPLE_TIME));
		try {
			return Long.parseLong(value);
		} catch(NumberFormatException nfe) {
			return -1;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.pelviza.android.system.cpu.Governor#getTag()
	 */
	@Override
	protected String getTag() {
		// Tag consumed by the logging in the setters below.
		return TAG;
	}

	/**
	 * Returns the current value of the timer rate option.
	 * <p>
	 * This option defines the rate at which the governor evaluates the load of 
	 * the CPU.
	 * 
	 * @return The timer rate value, in microseconds, or -1 to retrieve an 
	 *         undetermined value.
	 * 
	 * @throws FileNotFoundException If the timer rate setting does not exists.
	 * @throws IOException           If there is an error reading the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 * 
	 * @see #setTimerRate(long)
	 * @see #MAX_TIMER_RATE
	 */
	public long getTimerRate() throws CPUException {
		String value = readFile(getSettingPath(SETTING_TIMER_RATE));
		try {
			// The setter never writes a negative rate, so -1 here only means the text did not
			// parse.
			return Long.parseLong(value);
		} catch(NumberFormatException nfe) {
			return -1;
		}
	}

	/**
	 * Returns the current value of the timer slack option.
	 * 
	 * @return The timer slack value, in microseconds, or -1 to retrieve an 
	 *         undetermined value.
	 * 
	 * @throws FileNotFoundException If the timer slack setting does not exists.
	 * @throws IOException           If there is an error reading the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 * 
	 * @see #setTimerSlack(long)
	 * @see #MAX_TIMER_SLACK
	 */
	public long getTimerSlack() throws CPUException {
		String value = readFile(getSettingPath(SETTING_TIMER_SLACK));
		try {
			// -1 is both a value setTimerSlack accepts and the parse-failure result. A return of
			// -1 therefore does not tell the two apart.
			return Long.parseLong(value);
		} catch(NumberFormatException nfe) {
			return -1;
		}
	}

	/**
	 * Sets the above high speed delay option.
	 * <p>
	 * This option defines how long to wait to jump to a higher frequency after
	 * the high speed frequency has been reached.
	 * 
	 * @param delay The above high speed delay value, in microseconds.
	 * 
	 * @throws FileNotFoundException    If the above high speed delay setting does 
	 *                                  not exists.
	 * @throws IOException              If there is an error writing the setting.
	 * @throws IllegalArgumentException If the given delay is out of range.
	 * @throws CPUException             If the current user does not have root 
	 *                                  privileges or owner access to the setting.
	 * 
	 * @see #getAboveHiSpeedDelay()
	 * @see #MAX_ABOVE_HIGH_SPEED_DELAY
	 */
	public void setAboveHiSpeedDelay(long delay) throws CPUException {
		// Both ends are inclusive, so 0 and 4294967295 are accepted and 4294967296 is rejected.
		if (delay < 0 || delay > MAX_ABOVE_HIGH_SPEED_DELAY) {
			Log.e(getTag(), ERROR_ABOVE_HI_SPEED_DELAY);
			throw new IllegalArgumentException(ERROR_ABOVE_HI_SPEED_DELAY);
		}
		// The long is written as decimal text, for example 4294967295 becomes "4294967295".
		writeFile(getSettingPath(SETTING_ABOVE_HI_SPEED_DELAY), delay + "");
	}

	/**
	 * Sets the boost pulse duration option.
	 * <p>
	 * This option defines how long the 'boost pulse' lasts.
	 * <p>
	 * Writing to the 'boostpulse' file will cause this governor to jump to the high 
	 * speed frequency for the period of time specified in the 
	 * 'boostpulse_duration' file.
	 * 
	 * @param duration The boost pulse duration value, in microseconds.
	 * 
	 * @throws FileNotFoundException    If the boost pulse duration setting does 
	 *                                  not exists.
	 * @throws IOException              If there is an error writing the setting.
	 * @throws IllegalArgumentException If the given duration is out of range.
	 * @throws CPUException             If the current user does not have root 
	 *                                  privileges or owner access to the 
	 *                                  setting.
	 *                                  
	 * @see #getBoostPulseDuration()
	 * @see #MAX_BOOSTPULSE_DURATION
	 */
	public void setBoostPulseDuration(long duration) throws CPUException {
		// The upper bound is 2147483647, the signed 32-bit maximum, which is lower than the
		// 4294967295 used by the other time options.
		if (duration < 0 || duration > MAX_BOOSTPULSE_DURATION) {
			Log.e(getTag(), ERROR_BOOST_PULSE_DURATION);
			throw new IllegalArgumentException(ERROR_BOOST_PULSE_DURATION);
		}
		writeFile(getSettingPath(SETTING_BOOST_PULSE_DURATION), duration + "");
	}

	/**
	 * Sets the go high speed load option.
	 * <p>
	 * This option defines the load percentage at which this governor jumps to
	 * the high speed frequency.
	 * 
	 * @param goHiSpeedLoad The go high speed load value, in percentage.
	 * 
	 * @throws FileNotFoundException    If the go high speed load setting does not 
	 *                                  exists.
	 * @throws IOException              If there is an error writing the setting.
	 * @throws IllegalArgumentException If the go high speed load value is lower 
	 *                                  than 0 or higher than 100.
	 * @throws CPUException             If the current user does not have root 
	 *                                  privileges or owner access to the setting.
	 *                                  
	 * @see #getGoHiSpeedLoad()
	 */
	public void setGoHiSpeedLoad(int goHiSpeedLoad) throws CPUException {
		// Both ends are inclusive, so 0 and 100 are accepted.
		if (goHiSpeedLoad < 0 || goHiSpeedLoad > 100) {
			Log.e(getTag(), ERROR_GO_HI_SPEED_LOAD);
			throw new IllegalArgumentException(ERROR_GO_HI_SPEED_LOAD);
		}
		writeFile(getSettingPath(SETTING_GO_HI_SPEED_LOAD), goHiSpeedLoad + "");
	}
	
	/**
	 * Sets the high speed frequency option.
	 * <p>
	 * This option defines the frequency to which the CPU jumps when it exceeds
	 * the value configured for the go high speed load option.
	 * <p>
	 * It is recommended to configure a frequency other than the minimum one.
	 * 
	 * @param hiSpeedFreq The high speed frequency value.
	 * 
	 * @throws FileNotFoundException    If the high speed frequency setting does 
	 *                                  not exists.
	 * @throws IOException              If there is an error writing the setting.
	 * @throws IllegalArgumentException If the high speed frequency value is lower
	 *                                  than 0.
	 * @throws CPUException             If the current user does not have root 
	 *                                  privileges or owner access to the setting.
	 *                                  
	 * @see #getHiSpeedFreq()
	 */
	public void setHiSpeedFreq(int hiSpeedFreq) throws CPUException {
		// Only the lower bound is checked, and 0 is accepted. The upper bound is whatever an int
		// can hold, so the kernel decides whether the frequency exists.
		if (hiSpeedFreq < 0) {
			Log.e(getTag(), ERROR_HI_SPEED_FREQ);
			throw new IllegalArgumentException(ERROR_HI_SPEED_FREQ);
		}
		// The value is written without checking it against the CPU's available frequencies.
		writeFile(getSettingPath(SETTING_HI_SPEED_FREQ), hiSpeedFreq + "");
	}

	/**
	 * Sets the minimum sample time option.
	 * <p>
	 * This option defines the minimum sample time at the current frequency 
	 * before jumping down if necessary.
	 * 
	 * @param minSampleTime The minimum sample time, in microseconds.
	 * 
	 * @throws FileNotFoundException    If the minimum sample time setting does 
	 *                                  not exists.
	 * @throws IOException              If there is an error writing the setting.
	 * @throws IllegalArgumentException If the given sample time is out of range.
	 * @throws CPUException             If the current user does not have root 
	 *                                  privileges or owner access to the setting.
	 * 
	 * @see #getMinSampleTime()
	 * @see #MAX_MIN_SAMPLE_TIME
	 */
	public void setMinSampleTime(long minSampleTime) throws CPUException {
		// Both ends are inclusive, ranging from 0 to 4294967295.
		if (minSampleTime < 0 || minSampleTime > MAX_MIN_SAMPLE_TIME) {
			Log.e(getTag(), ERROR_MIN_SAMPLE_TIME);
			throw new IllegalArgumentException(ERROR_MIN_SAMPLE_TIME);
		}
		writeFile(getSettingPath(SETTING_MIN_SAMPLE_TIME), minSampleTime + "");
	}

	/**
	 * Sets the timer rate option.
	 * <p>
	 * This option defines how often the CPU load is checked in order to change 
	 * the frequency.
	 * 
	 * @param timerRate The timer rate value to set, in microseconds.
	 * 
	 * @throws FileNotFoundException    If the timer rate setting does not exists.
	 * @throws IOException              If there is an error writing the setting.
	 * @throws IllegalArgumentException If the given timer rate is out of range.
	 * @throws CPUException             If the current user does not have root 
	 *                                  privileges or owner access to the setting.
	 * 
	 * @see #getTimerRate()
	 * @see #MAX_TIMER_RATE
	 */
	public void setTimerRate(long timerRate) throws CPUException {
		// Both ends are inclusive, ranging from 0 to 4294967295.
		if (timerRate < 0 || timerRate > MAX_TIMER_RATE) {
			Log.e(getTag(), ERROR_TIMER_RATE);
			throw new IllegalArgumentException(ERROR_TIMER_RATE);
		}
		writeFile(getSettingPath(SETTING_TIMER_RATE), timerRate + "");
	}

	/**
	 * Sets the timer slack option.
	 * <p>
	 * Timer slack is used by the governor to help avoid processing timer interrupts 
	 * at exact intervals of its timer, thereby increasing efficiency by allowing 
	 * the system to sleep.
	 * <p>
	 * It uses the desired fraction of the sampling interval to batch up the timer 
	 * interrupts by setting their target time back to the left of its scheduled 
	 * time, effectively placing it in a batch/queue with other timers that 
	 * are due to expire within that system release. This is similar to how 
	 * deferrable timers work to minimize scheduler-ticks, which cannot be 
	 * used by systems with tickless idle.
	 * <p>
	 * A halving of the sampling rate should provide an increase in time spent
	 * sleeping from the reduced wake-ups.
	 * <p>
	 * This value defines the percentage of the sample rate the timer can be diverted 
	 * off from its scheduled time, in order to join other deferred timers/interrupts.
	 * <p>
	 * A value of 0 will disable this option, a value of 20 would allow up to a 20% 
	 * break in the interval between samples.
	 * 
	 * @param timerSlack The timer slack value to set, in microseconds.
	 * 
	 * @throws FileNotFoundException    If the timer slack setting does not exists.
	 * @throws IOException              If there is an error writing the setting.
	 * @throws IllegalArgumentException If the given timer slack is out of range.
	 * @throws CPUException             If the current user does not have root 
	 *                                  privileges or owner access to the setting.
	 *                                  
	 * @see #getTimerSlack()
	 * @see #MAX_TIMER_SLACK
	 */
	public void setTimerSlack(long timerSlack) throws CPUException {
		// -1 is the only negative value accepted, so -2 fails and -1 passes. The upper bound
		// 2147483647 is inclusive.
		if (timerSlack < -1 || timerSlack > MAX_TIMER_SLACK) {
			Log.e(getTag(), ERROR_TIMER_SLACK);
			throw new IllegalArgumentException(ERROR_TIMER_SLACK);
		}
		// Written as decimal text, so -1 becomes "-1".
		writeFile(getSettingPath(SETTING_TIMER_SLACK), timerSlack + "");
	}
}
