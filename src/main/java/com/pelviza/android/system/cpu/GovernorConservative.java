package com.pelviza.android.system.cpu;

import android.system.cpu.CPUHandler;
import android.util.Log;

import com.pelviza.android.system.cpu.exception.CPUException;

/**
 * This class represents the 'conservative' governor type.
 * <p>
 * The 'conservative' governor is a variation on the 'ondemand' governor that 
 * sets the CPU depending on the current usage. It gracefully increases and 
 * decreases the CPU speed rather than jumping to max speed the moment there is 
 * any load on the CPU.
 * <p>
 * Governors can be loaded or unloaded dynamically on a running kernel. For more
 * information on CPUFreq governors see
 * <a href="http://lxr.linux.no/#linux+v2.6.35/Documentation/cpu-freq/governors.txt">
 * http://lxr.linux.no/#linux+v2.6.35/Documentation/cpu-freq/governors.txt</a>.
 * <p>
 * You can obtain a {@code GovernorConservative} object by calling
 * {@link CPUManager#getGovernor()}.
 * 
 * @see CPUManager
 */
public class GovernorConservative extends GovernorCommonBase {

	/**
	 * Returned by getTag and used as the log tag for validation errors raised in this class and in
	 * the base class.
	 */
	private static final String TAG = "GovernorConservative";

	/**
	 * These two settings exist only for this governor. The shared ones live in GovernorCommonBase.
	 */
	private static final String SETTING_DOWN_THRESHOLD = 
			"/sys/devices/system/cpu/cpufreq/%s/down_threshold";
	
	private static final String SETTING_FREQ_STEP = 
			"/sys/devices/system/cpu/cpufreq/%s/freq_step";

	/**
	 * The upper bound in the message is the current up threshold, which the value must stay below.
	 */
	private static final String ERROR_DOWN_THRESHOLD =
			"'Down threshold' value must be between %d and %d.";
	private static final String ERROR_FREQ_STEP =
			"'Frequency step' value must be between 0 and 100.";
	
	/**
	 * Constant for the minimum value of the 'down threshold' option, in 
	 * percentage.
	 */
	public static final int MIN_DOWN_THRESHOLD = 11;
	
	/**
	 * Constant for the maximum value of the 'sampling down factor'.
	 * 
	 * @see #setSamplingDownFactor(int)
	 * @see #getSamplingDownFactor()
	 */
	public static final int MAX_SAMPLING_DOWN_FACTOR = 10;
	
	/**
	 * This constructor is called from the {@code CPUManager} class.
	 * 
	 * @param handler The {@code CPUHandler} object to which this governor
	 *                belongs.
	 * 
	 * @throws NullPointerException If {@code handler == null}.
	 */
	GovernorConservative(CPUHandler handler) {
		// Always registers as CONSERVATIVE, whatever handler is given.
		super(GovernorType.CONSERVATIVE, handler);
	}

	/**
	 * Returns the value of the down threshold option.
	 * 
	 * @return The down threshold value, or -1 to retrieve an undetermined 
	 *         value.
	 * 
	 * @throws FileNotFoundException If the down threshold setting does not 
	 *                               exists.
	 * @throws IOException           If there is an error reading the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 *                               
	 * @see #setDownThreshold(int)
	 */
	public int getDownThreshold() throws CPUException {
		String value = readFile(getSettingPath(SETTING_DOWN_THRESHOLD));
		try {
			// Returns -1 when the content does not parse. setDownThreshold never writes a value
			// below 11, so -1 is only a sentinel.
			return Integer.parseInt(value);
		} catch(NumberFormatException nfe) {
			return -1;
		}
	}

	/**
	 * Returns the value of the frequency step option.
	 * 
	 * @return The frequency step value, in percentage of the maximum CPU speed, 
	 *         or -1 to retrieve an undetermined value.
	 * 
	 * @throws FileNotFoundException If the frequency step setting does not 
	 *                               exists.
	 * @throws IOException           If there is an error reading the setting.
	 * @throws CPUException          If the current user does not have root 
	 *                               privileges or owner access to the setting.
	 */
	public int getFreqStep() throws CPUException {
		String freqStep = readFile(getSettingPath(SETTING_FREQ_STEP));
		try {
			// The value is a percentage, but no range is checked when reading. Whatever the file
			// holds is returned.
			return Integer.parseInt(freqStep);
		} catch(NumberFormatException nfe) {
			return -1;
		}
	}

	@Override
	protected int getSamplingDownFactorMaxValue() {
		// Caps the base-class sampling down factor check at 10, so 1..10 is accepted.
		return MAX_SAMPLING_DOWN_FACTOR;
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelviza.android.system.cpu.Governor#getTag()
	 */
	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected int getUpThresholdMinValue() throws CPUException {
		// Reads the live down threshold, so a new up threshold must exceed the value currently in
		// the kernel, not a pending one.
		return getDownThreshold();
	}

	/**
	 * Sets the value of the down threshold option.
	 * <p>
	 * This option is the same as the up threshold option, but for reducing the
	 * frequency when the system is released to idle.
	 * 
	 * @param downThreshold The down threshold value to set.
	 * 
	 * @throws FileNotFoundException    If the down threshold setting does not 
	 *                                  exists.
	 * @throws IOException              If there is an error writing the setting.
	 * @throws IllegalArgumentException If {@code downThreshold < MIN_DOWN_THRESHOLD
	 *                                  || downThreshold >= upThreshold}.
	 * @throws CPUException             If the current user does not have root 
	 *                                  privileges or owner access to the setting.
	 * 
	 * @see #getDownThreshold()
	 * @see #MIN_DOWN_THRESHOLD
	 */
	public void setDownThreshold(int downThreshold) throws CPUException {
		// The up and down thresholds are checked against each other's live values, so order
		// matters when moving both. With down 20 and up 80, to reach down 85 and up 95, set up to
		// 95 first and then down to 85. Setting down first fails because 85 >= 80.
		int upThreshold = getUpThreshold();
		// The minimum 11 is inclusive and the up threshold is exclusive. If the up threshold does
		// not parse it reads as -1, and every value is then rejected.
		if (downThreshold < MIN_DOWN_THRESHOLD || downThreshold >= upThreshold) {
			String errmsg = String.format(ERROR_DOWN_THRESHOLD, 
					MIN_DOWN_THRESHOLD, upThreshold);
			Log.e(getTag(), errmsg);
			throw new IllegalArgumentException(errmsg);
		}
		writeFile(getSettingPath(SETTING_DOWN_THRESHOLD), downThreshold + "");
	}
	
	/**
	 * Sets the value of the frequency step option.
	 * <p>
	 * This option defines how the governor should increase/decrease the CPU 
	 * speed when its usage increases/decreases.
	 * 
	 * @param freqStep The frequency step value to set.
	 * 
	 * @throws FileNotFoundException    If the frequency step setting does not 
	 *                                  exists.
	 * @throws IOException              If there is an error writing the setting.
	 * @throws IllegalArgumentException If the frequency step value is lower than
	 *                                  0 or higher than 100.
	 * @throws CPUException             If the current user does not have root 
	 *                                  privileges or owner access to the setting.
	 *                                  
	 * @see #getFreqStep()
	 */
	public void setFreqStep(int freqStep) throws CPUException {
		// Both ends are inclusive, so 0 and 100 are accepted.
		if (freqStep < 0 || freqStep > 100) {
			Log.e(getTag(), ERROR_FREQ_STEP);
			throw new IllegalArgumentException(ERROR_FREQ_STEP);
		}
		writeFile(getSettingPath(SETTING_FREQ_STEP), freqStep + "");
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelviza.android.system.cpu.GovernorCommonBase#setSamplingDownFactor(int)
	 */
	@Override
	public void setSamplingDownFactor(int samplingDownFactor) 
			throws CPUException {
		// Delegates unchanged, and the range comes from getSamplingDownFactorMaxValue.
		super.setSamplingDownFactor(samplingDownFactor);
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelviza.android.system.cpu.GovernorCommonBase#setUpThreshold(int)
	 */
	@Override
	public void setUpThreshold(int upThreshold) throws CPUException {
		// Delegates unchanged, and the lower bound comes from getUpThresholdMinValue, meaning the
		// live down threshold.
		super.setUpThreshold(upThreshold);
	}
}
