package com.pelviza.android.system.cpu;

import android.system.cpu.CPUHandler;
import android.util.Log;

import com.pelviza.android.system.cpu.exception.CPUException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Class that provides useful methods for the {@link CPUManager}.
 */
public class CPUUtils {

	private final static String TAG = "CPUUtils";

	private static final String FILE_SYSTEM_STAT = "/proc/stat";

	/**
	 * The /proc/stat columns 1 to 3 are user, nice and system time. These count as work, while
	 * idle and the later columns count only toward the total.
	 */
	private static final int LAST_WORK_TIME_COLUMN_INDEX = 3;

	/**
	 * Given two measures of system CPU data, this method will calculate its current
	 * system usage percent.
	 * 
	 * @param statsBefore The start measure of the system CPU usage.
	 * @param statsAfter The after measure of the system CPU usage.
	 * 
	 * @return The system CPU usage percent since the time passed between the
	 * first measure and the last one.
	 */
	public static float getSystemCpuUsage (String statsBefore, String statsAfter) {
		// Format before statistics.
		statsBefore = statsBefore.replace("  ", " ");

		// The total "cpu" line has two spaces after its label. Collapsing them keeps the numbers
		// at token index 1 onward.
		String[] toks = statsBefore.split(" ");
		long workBefore  = getSystemWorkTime(toks);
		long totalBefore = getSystemTotalTime(toks);

		// Format after statistics.
		statsAfter = statsAfter.replace("  ", " ");

		toks = statsAfter.split(" ");
		long workAfter  = getSystemWorkTime(toks);
		long totalAfter = getSystemTotalTime(toks);    

		// A negative value means a column did not parse, and the whole measurement reports -1. So
		// does a total that has not advanced, which leaves no time to measure over.
		if ((workBefore < 0) || (totalBefore < 0) ||
				(workAfter < 0) || (totalAfter < 0) || (totalAfter == totalBefore))
			return -1;      

		// Example: work 100 → 160 and total 400 → 520 give 100 * 60 / 120 = 50%.
		return 100F * ((float)(workAfter - workBefore) / (totalAfter - totalBefore));
	}

	/**
	 * Will calculate the total system time.
	 * 
	 * @param time The system time represented as string data.
	 * @return The total system time.
	 */
	private static long getSystemTotalTime(String[] time) {
		long totalTime = 0;
		// Index 0 is the "cpu"/"cpuN" label, so summing starts at 1. A token that does not parse
		// makes the sum -1.
		for (int i = 1; i < time.length; i++) {
			try {
				totalTime += Long.parseLong(time[i]);
			}
			catch (NumberFormatException e) {
				return -1;
			}
		}
		return totalTime;
	}

	/**
	 * Will extract the total of used system time.
	 * 
	 * @param workTime The system time represented as string data.
	 * @return The total used system time.
	 */
	private static long getSystemWorkTime(String[] workTime) {
		long actualUsedTime = 0;
		// Columns 1 through LAST_WORK_TIME_COLUMN_INDEX are summed, which are user + nice +
		// system.
		for (int i = 1; i <= LAST_WORK_TIME_COLUMN_INDEX; i++) {
			try {
				actualUsedTime += Long.parseLong(workTime[i]);
			}
			catch (NumberFormatException e) {
				return -1;
			}
		}
		return actualUsedTime;
	}

	/**
	 * This method reads the /proc/stat.
	 * 
	 * @return String containing the content of the CPU usage file.
	 * 
	 * @throws CPUException if its corresponding system file cannot be read.
	 */
	public static String readSystemStats(CPUHandler handler) throws CPUException {

		try {
			return handler.readFile(FILE_SYSTEM_STAT);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUException(CPUException.SETTING_FILE_NOT_FOUND);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUException(CPUException.WRITING_ERROR);
		}
	}
}
