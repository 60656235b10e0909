package com.pelviza.android.system.cpu;

import android.system.cpu.CPUHandler;
import android.util.Log;

import com.pelviza.android.system.cpu.exception.CPUException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <p>Class that wraps a CPU Governor.</p>
 * 
 * <p>This class can be used for getting information on the CPU governor and
 * modifying its settings. The governor modifies the CPU frequency depending on
 * the current CPU load and on the governor type used.</p>
 * 
 * <p>A <b>Governor</b> is a definition of policies to be used by the kernel when
 * deciding to adjust the frequency. Each policy is invoked by the kernel when
 * it calls the CPU speed governor.</p>
 * 
 * <p>Basically the CPU governor looks at the current system state and then
 * decides to switch the frequency according to the policy defined in the
 * chosen governor.</p>
 * 
 * @see CPUManager
 * 
 * @see GovernorConservative
 * @see GovernorInteractive
 * @see GovernorOnDemand
 * @see GovernorPerformance
 * @see GovernorPowerSave
 * @see GovernorUnknown
 * @see GovernorUserSpace
 * 
 * @see GovernorType
 */
public abstract class Governor {
	
	/**
	 * This is filled in with the governor ID. For the interactive type it gives
	 * "/sys/devices/system/cpu/cpufreq/interactive/".
	 */
	protected static final String PATH_GOVERNOR_SETTINGS	= "/sys/devices/system/cpu/cpufreq/%s/";
	
	protected GovernorType governorType;
	
	protected CPUHandler handler;
	
	/**
	 * This constructor is package-private, so only classes in this package can create governors.
	 * CPUManager passes its own handler.
	 */
	Governor(GovernorType governorType, CPUHandler handler) {
		this.governorType = governorType;
		this.handler = handler;
	}
	
	/**
	 * Returns the current CPU's governor type.
	 *
	 * @return The current CPU governor type.
	 */
	public GovernorType getGovernorType() {
		return governorType;
	}
	
	/**
	 * Returns the setting path corresponding to the setting given.
	 *
	 * @param setting The setting to get.
	 * @return The string representing the path of the requested setting.
	 */
	protected String getSettingPath(String setting) {
		// This uses this governor's own type, not whatever the kernel currently runs.
		return String.format(setting, governorType.getID());
	}
	
	/**
	 * Subclasses supply the log tag used by readFile() and writeFile() below.
	 */
	protected abstract String getTag();
	
	/**
	 * This method reads the content of a file from its given path.
	 * 
	 * @param path
	 *            String containing the path to the file to read.
	 * @return String containing the file content.
	 * @throws CPUException
	 *            if the file does not exist or cannot be read.
	 */
	protected String readFile(String path) throws CPUException {
		try {
			return handler.readFile(path);
		} catch (FileNotFoundException e) {
			Log.e(getTag(), e.getMessage());
			throw new CPUException(CPUException.SETTING_FILE_NOT_FOUND);
		} catch (IOException e) {
			Log.e(getTag(), e.getMessage());
			throw new CPUException(CPUException.WRITING_ERROR);
		}
	}
	
	/**
	 * This method writes the given content to the file whose path is specified.
	 * 
	 * @param path
	 *            The path of the file to write.
	 * @param content
	 *            String to write.
	 * @throws CPUException
	 *            if the file does not exist or cannot be written.
	 */
	protected void writeFile(String path, String content) throws CPUException {
		try {
			handler.writeFile(path, content);
		} catch (FileNotFoundException e) {
			Log.e(getTag(), e.getMessage());
			throw new CPUException(CPUException.SETTING_FILE_NOT_FOUND);
		} catch (IOException e) {
			Log.e(getTag(), e.getMessage());
			throw new CPUException(CPUException.WRITING_ERROR);
		}
	}
}
