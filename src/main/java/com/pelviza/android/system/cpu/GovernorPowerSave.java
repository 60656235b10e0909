package com.pelviza.android.system.cpu;

import android.system.cpu.CPUHandler;

/**
 * This class represents the 'powersave' governor type. It has no settings of its
 * own; see {@link GovernorType#POWERSAVE} and {@link CPUManager}.
 * 
 * @see CPUManager#getGovernor()
 */
public class GovernorPowerSave extends Governor {

	private static final String TAG = "GovernorPowerSave";

	/**
	 * This constructor is called from the {@code CPUManager} class.
	 * 
	 * @param handler The {@code CPUHandler} object to which this governor
	 *                belongs.
	 */
	GovernorPowerSave(CPUHandler handler) {
		super(GovernorType.POWERSAVE, handler);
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
