package com.pelviza.android.system.cpu;

import android.system.cpu.CPUHandler;
import android.util.Log;

import com.pelviza.android.system.cpu.exception.CPUException;

/**
 * This class represents the base class for common behavior of 'ondemand' and
 * 'conservative' governors type.
 * <p>
 * You can obtain a {@code GovernorCommonBase} object by calling
 * {@link CPUManager#getGovernor()}.
 * <p>
 * Governors can be loaded or unloaded dynamically on a running kernel. For more
 * information on CPUFreq governors see
 * <a href="http://lxr.linux.no/#linux+v2.6.35/Documentation/cpu-freq/governors.txt">
 * http://lxr.linux.no/#linux+v2.6.35/Documentation/cpu-freq/governors.txt</a>.
 * 
 * @see CPUManager
 */
public abstract class GovernorCommonBase extends Governor {

	/**
	 * Each setting path is a format template with a single %s slot, and getSettingPath receives
	 * the template. The file's text is the option's value.
	 */
	private static final String SETTING_IGNORE_NICE_LOAD = 
			"/sys/devices/system/cpu/cpufreq/%s/ignore_nice_load";
	
	private static final String SETTING_SAMPLING_RATE = 
			"/sys/devices/system/cpu/cpufreq/%s/sampling_rate";
	private static final String SETTING_SAMPLING_RATE_MIN = 
			"/sys/devices/system/cpu/cpufreq/%s/sampling_rate_min";
	
	private static final String SETTING_SAMPLING_DOWN_FACTOR = 
			"/sys/devices/system/cpu/cpufreq/%s/sampling_down_factor";
	
	private static final String SETTING_UP_THRESHOLD = 
			"/sys/devices/system/cpu/cpufreq/%s/up_threshold";
	
	/**
	 * The lower bound is formatted in at call time because it comes from the subclass or the
	 * kernel. Only the fixed bound is written literally.
	 */
	private static final String ERROR_UP_THRESHOLD =
			"'Up threshold' value must be between %d and 100.";
	private static final String ERROR_SAMPLING_DOWN_FACTOR =
			"'Sampling down factor' value must be between 1 and %d.";
	private static final String ERROR_SAMPLING_RATE =
			"'Sampling rate' value must be between %d and " + GovernorCommonBase.MAX_SAMPLING_RATE + ".";
	
	/**
	 * Constant for the maximum value of this option, in microseconds.
	 */
	public static final long MAX_SAMPLING_RATE = 0xFFFFFFFFL;
	
	/**
	 * This constructor is called from the {@code CPUManager} class.
	 * 
	 * @param handler The {@code CPUHandler} object to which this governor
	 *                belongs.
	 * 
	 * @throws NullPointerException If {@code handler == null}.
	 */
	GovernorCommonBase(GovernorType type, CPUHandler handler) {
		// The governor type is fixed per subclass and passed up unchanged.
		super(type, handler);
	}
	
	/**
	 * Disables the ignore nice load option.
	 * 
	 * <p> This option makes the governor not take the nice time into account 
	 * when calculating the CPU usage.</p>
	 * 
	 * @throws FileNotFoundException If the ignore nice load setting does not 
	 *                               exists.
	 * @throws IOException           If there is an error writing the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 */
	public void disableIgnoreNiceLoad() throws CPUException {
		// Writes the decimal text "0". Nothing is read back to confirm the kernel accepted it.
		writeFile(getSettingPath(SETTING_IGNORE_NICE_LOAD), "0");
	}

	/**
	 * Enables the ignore nice load option.
	 * 
	 * <p>This option makes the governor take the nice time into account when 
	 * calculating the CPU usage.</p>
	 * 
	 * @throws FileNotFoundException If the ignore nice load setting does not 
	 *                               exists.
	 * @throws IOException           If there is an error writing the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 */
	public void enableIgnoreNiceLoad() throws CPUException {
		writeFile(getSettingPath(SETTING_IGNORE_NICE_LOAD), "1");
	}

	/**
	 * Returns whether the ignore nice load option is enabled.
	 * 
	 * @return {@code true} if ignore nice load option is enabled, {@code false} 
	 *         otherwise.
	 * 
	 * @throws FileNotFoundException If the ignore nice load setting does not 
	 *                               exists.
	 * @throws IOException           If there is an error reading the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 */
	public boolean getIgnoreNiceLoad() throws CPUException {
		// Only content exactly equal to "1" counts as enabled. Any other text, including "0",
		// reads as false.
		return readFile(getSettingPath(SETTING_IGNORE_NICE_LOAD)).equals("1");
	}

	/**
	 * Returns the minimum sampling rate supported.
	 * 
	 * @return The minimum sampling rate supported, in microseconds, or -1 to
	 *         retrieve an undetermined value.
	 * 
	 * @throws FileNotFoundException If the minimum sampling rate setting does 
	 *                               not exists.
	 * @throws IOException           If there is an error reading the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 */
	public long getMinSamplingRate() throws CPUException {
		// The read can throw CPUException before any parsing happens.
		String minSampling = readFile(
				getSettingPath(SETTING_SAMPLING_RATE_MIN));
		try {
			// Long is used because the range reaches 4294967295, which is beyond int. Text that
			// does not parse becomes -1 instead of an exception.
			return Long.parseLong(minSampling);
		} catch(NumberFormatException nfe) {
			return -1;
		}
	}
	
	/**
	 * Returns the value of the sampling down factor option.
	 * 
	 * <p>This option will increase the sampling rate for one step in order to 
	 * re-evaluate the CPU frequency and then return back to the previous 
	 * sampling rate, if the CPU frequency continues to be on the maximum value. 
	 * If the CPU load is still high after a higher load check, it will jump the 
	 * frequency to the maximum speed. This will improve the power saving 
	 * behavior of this governor.</p>
	 * 
	 * @return The sampling down factor value, or -1 to retrieve an undetermined 
	 *         value.
	 * 
	 * @throws FileNotFoundException If the sampling down factor setting does 
	 *                               not exists.
	 * @throws IOException           If there is an error reading the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 *                               
	 * @see #setSamplingDownFactor(int)
	 */
	public int getSamplingDownFactor() throws CPUException {
		// Parsed as int because the largest accepted factor comes from
		// getSamplingDownFactorMaxValue, which returns an int.
		String downFactor = readFile(
				getSettingPath(SETTING_SAMPLING_DOWN_FACTOR));
		try {
			return Integer.parseInt(downFactor);
		} catch(NumberFormatException nfe) {
			// A stored factor is never below 1 when written through this class, so -1 can only
			// mean the text did not parse.
			return -1;
		}
	}

	/**
	 * Returns the current maximum value according to the range of the 
	 * sampling down factor option.
	 * 
	 * @return The maximum value according to the range of the sampling down 
	 *         factor option.
	 */
	protected abstract int getSamplingDownFactorMaxValue();

	/**
	 * Returns the value of the sampling rate option.
	 * 
	 * @return The sampling rate value, in microseconds, or -1 to retrieve an 
	 *         undetermined value.
	 * 
	 * @throws FileNotFoundException If the sampling rate setting does not 
	 *                               exists.
	 * @throws IOException           If there is an error reading the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 *                               
	 * @see #setSamplingRate(long)
	 */
	public long getSamplingRate() throws CPUException {
		String sampling = readFile(getSettingPath(SETTING_SAMPLING_RATE));
		try {
			// Unparsable content yields -1. Valid rates written here are never negative, so -1
			// cannot be mistaken for a stored value.
			return Long.parseLong(sampling);
		} catch(NumberFormatException nfe) {
			return -1;
		}
	}

	/**
	 * Returns the current value of the up threshold option.
	 * 
	 * @return The up threshold value, or -1 to retrieve an undetermined value.
	 * 
	 * @throws FileNotFoundException If the up threshold setting does not 
	 *                               exists.
	 * @throws IOException           If there is an error reading the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 * 
	 * @see #setUpThreshold(int)
	 */
	public int getUpThreshold() throws CPUException {
		String value = readFile(getSettingPath(SETTING_UP_THRESHOLD));
		try {
			// Integer.parseInt rejects surrounding spaces or a trailing newline, so such content
			// also gives -1.
			return Integer.parseInt(value);
		} catch(NumberFormatException nfe) {
			return -1;
		}
	}

	/**
	 * Returns the current minimum value according to the range for the up 
	 * threshold option.
	 * 
	 * @return The minimum value according to the range for the up threshold 
	 *         option.
	 */
	protected abstract int getUpThresholdMinValue() throws CPUException;

	/**
	 * Sets the value of the sampling down factor option.
	 * 
	 * <p>If this factor is greater than 1, this governor will increase the 
	 * sampling rate for one step in order to re-evaluate the CPU frequency and 
	 * then return back to the previous sampling rate, if the CPU frequency 
	 * continues to be on the maximum value. If the CPU load is still high after 
	 * a higher load check, it will jump the frequency to the maximum speed. 
	 * This will improve the power saving behavior of this governor.</p>
	 * 
	 * @param samplingDownFactor The new sampling down factor value.
	 * 
	 * @throws CPUException If the current user does not have root privileges or 
	 *                      owner access to the setting.
	 * 
	 * @see #getSamplingDownFactor()
	 * @see #getSamplingDownFactorMaxValue()
	 */
	public void setSamplingDownFactor(int samplingDownFactor) 
			throws CPUException {
		// The upper bound depends on the subclass. For the conservative governor it is 10, so
		// 1..10 is accepted and 0 or 11 is rejected.
		int maxValue = getSamplingDownFactorMaxValue();
		if (samplingDownFactor < 1 || samplingDownFactor > maxValue) {
			// The message is built once so the log line and the exception carry the same text.
			String errmsg = String.format(ERROR_SAMPLING_DOWN_FACTOR, maxValue);
			Log.e(getTag(), errmsg);
			// Thrown before writeFile, so an out-of-range value leaves the setting untouched. It
			// is unchecked and is not declared.
			throw new IllegalArgumentException(errmsg);
		}
		// Written as plain decimal text, for example 4 becomes "4".
		writeFile(getSettingPath(SETTING_SAMPLING_DOWN_FACTOR), 
				samplingDownFactor + "");
	}

	/**
	 * Sets the value of the sampling rate option.
	 * 
	 * <p>This value defines how often the CPU load is checked in order to 
	 * change the frequency.</p>
	 * 
	 * @param samplingRate The new sampling rate value, in microseconds.
	 * 
	 * @throws CPUException If the current user does not have root privileges or 
	 *                      owner access to the setting, or if the minimum 
	 *                      sampling rate cannot be read.
	 *                      
	 * @see #getSamplingRate()
	 */
	public void setSamplingRate(long samplingRate) throws CPUException {
		// The minimum is read from the kernel on every call, so the check follows whatever the
		// running governor reports.
		long minRate = getMinSamplingRate();
		// An unreadable minimum (-1) leaves no lower bound to check, so nothing is written.
		if (minRate < 0) {
			CPUException e = new CPUException(CPUException.READING_ERROR);
			Log.e(getTag(), e.getMessage());
			throw e;
		}
		// Both bounds are inclusive. MAX_SAMPLING_RATE is a long, so the comparison cannot
		// overflow.
		if (samplingRate < minRate || samplingRate > MAX_SAMPLING_RATE) {
			String errmsg = String.format(ERROR_SAMPLING_RATE, minRate);
			Log.e(getTag(), errmsg);
			throw new IllegalArgumentException(errmsg);
		}
		writeFile(getSettingPath(SETTING_SAMPLING_RATE), samplingRate + "");
	}

	/**
	 * Sets the up threshold option.
	 * 
	 * <p>This option defines what the current CPU usage must be to trigger the
	 * increase of the CPU frequency. The frequency will be increased by one 
	 * step every time the CPU load is beyond this value.</p>
	 * 
	 * @param upThreshold The up threshold value.
	 * 
	 * @throws FileNotFoundException If the up threshold setting does not exists.
	 * @throws IOException           If there is an error writing the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 *                               
	 * @see #getUpThreshold()
	 * @see #getUpThresholdMinValue()
	 */
	public void setUpThreshold(int upThreshold) throws CPUException {
		// The minimum is exclusive while 100 is inclusive. For the conservative governor the
		// minimum is the current down threshold. With it at 20, the values 21..100 pass and 20
		// fails.
		int minValue = getUpThresholdMinValue();
		if (upThreshold <= minValue || upThreshold > 100) {
			String errmsg = String.format(ERROR_UP_THRESHOLD, minValue);
			Log.e(getTag(), errmsg);
			throw new IllegalArgumentException(errmsg);
		}
		
		// The value is only written after the range check passes.
		writeFile(getSettingPath(SETTING_UP_THRESHOLD), upThreshold + "");
	}
}
