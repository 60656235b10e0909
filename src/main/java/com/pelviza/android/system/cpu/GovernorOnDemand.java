package com.pelviza.android.system.cpu;

import android.system.cpu.CPUHandler;

/**
 * This class represents the 'ondemand' governor type.
 * <p>
 * The 'ondemand' governor sets the CPU depending on the current usage: it
 * jumps to the highest frequency when the load goes beyond the up threshold.
 * <p>
 * Governors can be loaded or unloaded dynamically on a running kernel. For more
 * information on CPUFreq governors see
 * <a href="http://lxr.linux.no/#linux+v2.6.35/Documentation/cpu-freq/governors.txt">
 * http://lxr.linux.no/#linux+v2.6.35/Documentation/cpu-freq/governors.txt</a>.
 * 
 * @see CPUManager#getGovernor()
 */
public class GovernorOnDemand extends GovernorCommonBase {

	private static final String TAG = "GovernorOnDemand";

	/**
	 * Constant for the maximum value of the 'sampling down factor'.
	 * 
	 * @see #setSamplingDownFactor(int)
	 */
	public static final int MAX_SAMPLING_DOWN_FACTOR = 100000;

	/**
	 * The kernel takes up thresholds from 11 to 100. setUpThreshold refuses its minimum value
	 * itself, so the minimum given to it is one less.
	 */
	private static final int UP_THRESHOLD_MIN_VALUE = 10;

	/**
	 * This constructor is called from the {@code CPUManager} class.
	 * 
	 * @param handler The {@code CPUHandler} object to which this governor
	 *                belongs.
	 */
	GovernorOnDemand(CPUHandler handler) {
		super(GovernorType.ONDEMAND, handler);
	}

	@Override
	protected int getSamplingDownFactorMaxValue() {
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
	protected int getUpThresholdMinValue() {
		return UP_THRESHOLD_MIN_VALUE;
	}
}
