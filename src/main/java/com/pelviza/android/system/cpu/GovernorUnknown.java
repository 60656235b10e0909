package com.pelviza.android.system.cpu;

import android.system.cpu.CPUHandler;

/**
 * This class represents an unknown governor type. It has no settings of its
 * own; see {@link GovernorType#UNKNOWN} and {@link CPUManager}.
 * 
 * @see CPUManager#getGovernor()
 */
public class GovernorUnknown extends Governor {

	private static final String TAG = "GovernorUnknown";

	/**
	 * This constructor is called from the {@code CPUManager} class.
	 * 
	 * @param handler The {@code CPUHandler} object to which this governor
	 *                belongs.
	 */
	GovernorUnknown(CPUHandler handler) {
		super(GovernorType.UNKNOWN, handler);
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
