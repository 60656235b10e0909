package com.pelviza.android.system.cpu;

import android.system.cpu.CPUHandler;

/**
 * This class represents the 'userspace' governor type. It has no settings of its
 * own; see {@link GovernorType#USERSPACE} and {@link CPUManager}.
 * 
 * @see CPUManager#getGovernor()
 */
public class GovernorUserSpace extends Governor {

	private static final String TAG = "GovernorUserSpace";

	/**
	 * This constructor is called from the {@code CPUManager} class.
	 * 
	 * @param handler The {@code CPUHandler} object to which this governor
	 *                belongs.
	 */
	GovernorUserSpace(CPUHandler handler) {
		super(GovernorType.USERSPACE, handler);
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
