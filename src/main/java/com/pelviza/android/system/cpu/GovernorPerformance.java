package com.pelviza.android.system.cpu;

import android.system.cpu.CPUHandler;

/**
 * This class represents the 'performance' governor type. It has no settings of its
 * own; see {@link GovernorType#PERFORMANCE} and {@link CPUManager}.
 * 
 * @see CPUManager#getGovernor()
 */
public class GovernorPerformance extends Governor {

	private static final String TAG = "GovernorPerformance";

	/**
	 * This constructor is called from the {@code CPUManager} class.
	 * 
	 * @param handler The {@code CPUHandler} object to which this governor
	 *                belongs.
	 */
	GovernorPerformance(CPUHandler handler) {
		super(GovernorType.PERFORMANCE, handler);
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelviza.android.system.cpu.Governor#getTag()
	 */
	@Override
	protected String getTag() {
		return TAG;
	}
}
