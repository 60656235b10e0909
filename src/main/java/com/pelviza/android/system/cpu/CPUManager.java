package com.pelviza.android.system.cpu;

import android.content.Context;
import android.system.cpu.CPUHandler;
import android.system.cpu.CPUTemperatureListenerImpl;
import android.util.Log;

import com.pelviza.android.system.cpu.exception.CPUException;
import com.pelviza.android.system.cpu.exception.CPUTemperatureException;
import com.pelviza.android.system.cpu.exception.NoSuchCoreException;
import com.pelviza.android.system.cpu.exception.UnsupportedCommandException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * Class that represent the CPU manager. It provides methods to perform global
 * operations with the CPU that will affect the system.
 * </p>
 * 
 * <p>
 * <b>Important:</b> This manager only is supported on CPUs that are part of the
 * <b>cpufreq sub-system</b>.
 * </p>
 * 
 * @see Governor
 * @see ICPUTemperatureListener
 * @see CPUException
 */
public class CPUManager {

	// Constants.
	private static final String ERROR_CONTEXT_NULL = "Context cannot be null";
	private static final String ERROR_LISTENER_NULL = "Listener cannot be null";
	/**
	 * Referring to the constant by its qualified name lets this reach a constant declared further
	 * down. It is a compile-time constant, so the message already reads "...less than 1000
	 * milliseconds".
	 */
	private static final String ERROR_INVALID_TEMP_INTERVAL = "Invalid interval value, cannot be less than "
			+ CPUManager.MINIMUM_TEMP_INTERVAL
			+ " milliseconds";
	private static final String ERROR_ENABLE_CORE_ZERO = "You cannot enable/disable core 0.";
	private static final String ERROR_UNSUPPORTED_GOVERNOR = "Unsupported governor type '%s'. See #getAvailableGovernorTypes().";
	private static final String ERROR_UNSUPPORTED_FREQUENCY = "Unsupported frequency '%s'KHz. See #getAvailableFrequencies(), #getMinFrequency() and #getMaxFrequency.";
	private static final String ERROR_MAX_SCALING_SMALLER_THAN_MIN =
			"Maximum scaling frequency cannot be smaller than the minimum scaling frequency.";
	private static final String ERROR_MIN_SCALING_GREATER_THAN_MAX =
			"Minimum scaling frequency cannot be greater than the maximum scaling frequency.";
	
	private static final String TAG = "CPUManager";
	
	// Variables.
	private CPUHandler handler;

	/**
	 * A value of -1 means the core count is not yet known. Any value that is not positive falls
	 * through to asking the handler.
	 */
	private int numberOfCores = -1;
	
	/**
	 * The return values of getAvailableFrequencies() and getAvailableGovernorTypes() are taken
	 * from these lists only while they are non-empty.
	 */
	private ArrayList<Integer> availableFrequencies = new ArrayList<Integer>();
	private ArrayList<GovernorType> availableGovernorTypes = new ArrayList<GovernorType>();
	
	private Governor governor = null;
	
	/**
	 * Maps each caller's listener to the wrapper that was registered with the handler.
	 * Unregistering must pass that same wrapper instance back to the handler. All access goes
	 * through a lock on this map.
	 */
	private HashMap<ICPUTemperatureListener, CPUTemperatureListenerImpl> listeners = new HashMap<ICPUTemperatureListener, CPUTemperatureListenerImpl>();
	
	// Constants.
	/**
	 * Default usage elapse value. It represents the default time waiting
	 * between two CPU usage reads when performing a calculation. Value is
	 * 300 milliseconds.
	 */
	public static final int DEFAULT_USAGE_ELAPSE = 300;
	
	/**
	 * The minimum interval to introduce when registering a listener to check
	 * changes in temperature.
	 * 
	 * @see #registerListener(ICPUTemperatureListener, long)
	 */
	public static final int MINIMUM_TEMP_INTERVAL = 1000;
	
	private static final String SETTING_VALUE_ENABLED              = "1";
	private static final String SETTING_VALUE_DISABLED             = "0";
	
	private static final String PATTERN_END_LINE                   = "\\n";
	
	/**
	 * Core-specific paths are filled in by getSettingPath(). For example, SETTING_CPU_ONLINE for
	 * core 2 becomes "/sys/devices/system/cpu/cpu2/online". The CPU-wide settings below are always
	 * read and written through core 0.
	 */
	private static final String PATH_CORE                          = "/sys/devices/system/cpu/cpu%s/";
	private static final String PATH_CORE_SETTINGS                 = PATH_CORE + "cpufreq/";
	private static final String SETTING_CPU_ONLINE                 = PATH_CORE + "online";
	private static final String SETTING_AVAILABLE_FREQUENCIES      = PATH_CORE_SETTINGS + "scaling_available_frequencies";
	private static final String SETTING_AVAILABLE_GOVERNORS        = PATH_CORE_SETTINGS + "scaling_available_governors";
	private static final String SETTING_TRANSITION_LATENCY         = PATH_CORE_SETTINGS + "cpuinfo_transition_latency";
	private static final String SETTING_SET_FREQUENCY              = PATH_CORE_SETTINGS + "scaling_setspeed";
	private static final String SETTING_GOVERNOR                   = PATH_CORE_SETTINGS + "scaling_governor";
	private static final String SETTING_MAX_FREQUENCY              = PATH_CORE_SETTINGS + "cpuinfo_max_freq";
	private static final String SETTING_MIN_FREQUENCY              = PATH_CORE_SETTINGS + "cpuinfo_min_freq";
	private static final String SETTING_CURRENT_FREQUENCY          = PATH_CORE_SETTINGS + "cpuinfo_cur_freq";
	private static final String SETTING_MAX_SCALING_FREQUENCY      = PATH_CORE_SETTINGS + "scaling_max_freq";
	private static final String SETTING_MIN_SCALING_FREQUENCY      = PATH_CORE_SETTINGS + "scaling_min_freq";
	/**
	 * This path has no placeholder and is used as is. It is the same directory that
	 * Governor.getSettingPath() builds for the interactive governor.
	 */
	private static final String SETTING_BOOST_PULSE                = "/sys/devices/system/cpu/cpufreq/interactive/boostpulse";
	
	/**
	 * Constructor of the class.
	 * 
	 * @param context
	 *            Context where the manager is created.
	 * @throws NullPointerException
	 *             If {@code context == null}.
	 */
	public CPUManager(Context context) {
		if (context == null) {
			Log.e(TAG, ERROR_CONTEXT_NULL);
			throw new NullPointerException(ERROR_CONTEXT_NULL);
		}
		// The handler is looked up once here. Every sysfs read and write, every temperature call
		// and every listener registration goes through it.
		handler = (CPUHandler)context.getSystemService("cpu");		
	}
	
	
	/**
	 * Intervals shorter than MINIMUM_TEMP_INTERVAL (1000 ms) are rejected before anything is
	 * registered.
	 */
	private void checkInterval(long interval) {
		if (interval < MINIMUM_TEMP_INTERVAL) {
			Log.e(TAG, ERROR_INVALID_TEMP_INTERVAL);
			throw new IllegalArgumentException(ERROR_INVALID_TEMP_INTERVAL);
		}
	}
	
	private void checkListener(ICPUTemperatureListener listener) {
		if (listener == null) {
			Log.e(TAG, ERROR_LISTENER_NULL);
			throw new NullPointerException(ERROR_LISTENER_NULL);
		}
	}
	
	/**
	 * Given a governor type, creates an instance of the corresponding instance of
	 * Governor that represent that type.
	 * 
	 * @param type The governor type.
	 * @return The corresponding implementation of Governor.
	 * @see Governor
	 * @see GovernorType
	 */
	private Governor createGovernor(GovernorType type) {
		// Every type maps to a wrapper that shares this manager's handler. Adding a GovernorType
		// without a case here silently yields GovernorUnknown.
		switch (type) {
		case PERFORMANCE:
			return new GovernorPerformance(handler);
		case POWERSAVE:
			return new GovernorPowerSave(handler);
		case USERSPACE:
			return new GovernorUserSpace(handler);
		case ONDEMAND:
			return new GovernorOnDemand(handler);
		case CONSERVATIVE:
			return new GovernorConservative(handler);
		case INTERACTIVE:
			return new GovernorInteractive(handler);
		// UNKNOWN falls through to default, so any unmatched type also yields GovernorUnknown.
		case UNKNOWN: // passing through
		default: 
			return new GovernorUnknown(handler);
		}
	}

	/**
	 * Returns the setting path corresponding to the setting given with the
	 * core.
	 *
	 * @param setting The setting to get.
	 * @param core The core of the setting.
	 * @return The string representing the path of the requested setting.
	 */
	private String getSettingPath(String setting, int core) {
		// The int core replaces the "%s" placeholder. A setting without a placeholder would be
		// returned unchanged.
		return String.format(setting, core);
	}
	
	/**
	 * This method reads the content of a file from its given path.
	 * 
	 * @param path
	 *            String containing the path to the file to read.
	 * @return String containing the file content.
	 * @throws CPUException
	 *             If the specified file cannot be found or reached when the
	 *             method tries to read it.
	 */
	private String readFile(String path) throws CPUException {
		// A missing file maps to SETTING_FILE_NOT_FOUND and any other read failure to
		// READING_ERROR, so callers see only CPUException.
		try {
			return handler.readFile(path);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUException(CPUException.SETTING_FILE_NOT_FOUND);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUException(CPUException.READING_ERROR);
		}
	}

	/**
	 * This method writes the given content to the specified file.
	 * 
	 * @param path
	 *            String containing the path to the file to write.
	 * @param content
	 *            String containing the content to write in the file.
	 * @throws CPUException
	 *             If the specified file cannot be found or reached when the
	 *             method tries to write it.
	 */
	private void writeFile(String path, String content) throws CPUException {
		// A missing file maps to SETTING_FILE_NOT_FOUND and any other write failure to
		// WRITING_ERROR.
		try {
			handler.writeFile(path, content);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUException(CPUException.SETTING_FILE_NOT_FOUND);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUException(CPUException.WRITING_ERROR);
		}
	}
	
	
	/**
	 * Sends a boost pulse command. A boost pulse means to do rapid off/on cycling, at
	 * the desired current frequency, for the amount of time given by the
	 * "boostpulse_duration" property. If turbo mode is currently in effect, then the
	 * duration of the boost pulse will be doubled.
	 * <p>
	 * The purpose is to guarantee, for a period of time, the availability of the full
	 * performance power of the processor.
	 * </p>
	 *
	 * @throws UnsupportedCommandException If a boost pulse command is not
	 * supported by the current CPU governor running, see
	 * {@link CPUManager#getGovernor()}. It can only be used if the governor of 
	 * the CPU is {@link GovernorType#INTERACTIVE}.
	 * @throws CPUException if there is any error with the hardware while trying
	 * to send the boost pulse command.
	 * 
	 * @see UnsupportedCommandException
	 * 
	 * @see GovernorInteractive
	 */
	public void boostPulse() throws UnsupportedCommandException, CPUException {
		
		// The type is taken from the cached governor. That is read from sysfs only on first use
		// and afterwards replaced only by setGovernorType().
		if (getGovernor().getGovernorType() != GovernorType.INTERACTIVE) {
			UnsupportedCommandException e = new UnsupportedCommandException();
			Log.e(TAG, e.getMessage());
			throw e;
		}

		// Writing "1" to boostpulse triggers the pulse. Nothing is read back.
		writeFile(SETTING_BOOST_PULSE, SETTING_VALUE_ENABLED);
	}
	
	/**
	 * <p>
	 * Disables the specified core of the CPU. If there is only one core or the
	 * specified core number is smaller than 1, it will throw an exception.
	 * </p>
	 * 
	 * <p>
	 * <b>Note</b>: The core number 0 cannot be disabled.
	 * </p>
	 * 
	 * @throws CPUException
	 *             if the core cannot be disabled.
	 * @throws NoSuchCoreException
	 *             if the CPU doesn't contain more than one core or
	 *             {@code coreNumber} >= number of cores.
	 * @throws IllegalArgumentException if {@code coreNumber < 1}.
	 *             
	 * @see NoSuchCoreException
	 * @see #enableCore(int)
	 * @see #isCoreEnabled(int)
	 */
	public void disableCore(int coreNumber) throws NoSuchCoreException, CPUException {
		
		// Check core number.
		if (coreNumber < 1) {
			// Negative numbers also end up here and get the core-0 message. Core 0 itself can
			// never be taken offline through this method.
			Log.e(TAG, ERROR_ENABLE_CORE_ZERO);
			throw new IllegalArgumentException(ERROR_ENABLE_CORE_ZERO);
		}
		// Valid cores are 1 to number of cores - 1. On a single-core CPU every request therefore
		// fails here.
		if (coreNumber >= getNumberOfCores()) {
			NoSuchCoreException e = new NoSuchCoreException(coreNumber);
			Log.e(TAG, e.getMessage());
			throw e;
		}
		
		// Disable core.
		writeFile(getSettingPath(SETTING_CPU_ONLINE, coreNumber), SETTING_VALUE_DISABLED);
	}
	
	/**
	 * <p>
	 * Enables the specified core of the CPU. If there is only one core or the
	 * specified core number is smaller than 1, it will throw an exception.
	 * </p>
	 * 
	 * @throws CPUException
	 *             if the core cannot be enabled.
	 * @throws NoSuchCoreException
	 *             if the CPU doesn't contain more than one core or
	 *             {@code coreNumber} >= number of cores.
	 * @throws IllegalArgumentException if {@code coreNumber < 1}.
	 *             
	 * @see NoSuchCoreException
	 * @see #disableCore(int)
	 * @see #isCoreEnabled(int)
	 */
	public void enableCore(int coreNumber) throws NoSuchCoreException, CPUException {
		
		// Check core number.
		if (coreNumber < 1) {
			Log.e(TAG, ERROR_ENABLE_CORE_ZERO);
			throw new IllegalArgumentException(ERROR_ENABLE_CORE_ZERO);
		}
		// The same range applies as for disableCore(): 1 to number of cores - 1.
		if (coreNumber >= getNumberOfCores()) {
			NoSuchCoreException e = new NoSuchCoreException(coreNumber);
			Log.e(TAG, e.getMessage());
			throw e;
		}
		
		// Enable core.
		writeFile(getSettingPath(SETTING_CPU_ONLINE, coreNumber), SETTING_VALUE_ENABLED);
	}
	
	/**
	 * Returns an ArrayList of Integers containing the available frequencies in
	 * KHz supported by the CPU in which it is working.
	 * 
	 * @return The available frequencies supported by the CPU.
	 * 
	 * @throws CPUException if this file cannot be read.
	 */
	public ArrayList<Integer> getAvailableFrequencies() throws CPUException {
		if (!availableFrequencies.isEmpty()) {
			return availableFrequencies;
		}
		
		ArrayList<Integer> frequencies = new ArrayList<Integer>();
		
		// The list is read from cpu0 only and is assumed to hold for all cores.
		String data = readFile(getSettingPath(SETTING_AVAILABLE_FREQUENCIES, 0));
		
		// Values are separated by single spaces. Tokens that Integer.parseInt rejects, such as
		// empty ones, are dropped instead of failing the whole read.
		for (String freqStr : data.split(" ")) {
			try {
				frequencies.add(Integer.parseInt(freqStr));
			} catch (NumberFormatException e) {
				// Skip values that are not numbers.
			}
		}
		
		availableFrequencies = frequencies;
		return frequencies;
	}
	
	/**
	 * Returns an ArrayList of GovernorTypes containing the available CPU
	 * Governor types supported by the CPU in which it is working.
	 * 
	 * @return The available CPU Governor types supported by the CPU.
	 * 
	 * @throws CPUException if its corresponding system file cannot be read.
	 * 
	 * @see GovernorType
	 */
	public ArrayList<GovernorType> getAvailableGovernorTypes() throws CPUException {
		if (!availableGovernorTypes.isEmpty()) {
			return availableGovernorTypes;
		}
		
		ArrayList<GovernorType> governorTypes = new ArrayList<GovernorType>();
		
		String data = readFile(getSettingPath(SETTING_AVAILABLE_GOVERNORS, 0));
		
		// Governor names are separated by single spaces, as in the frequency list.
		for (String gov : data.split(" ")) {
			// Names without a matching GovernorType are dropped. UNKNOWN therefore never appears
			// in the result, and setGovernorType(UNKNOWN) is always rejected.
			if (GovernorType.getByID(gov) != GovernorType.UNKNOWN) {
				governorTypes.add(GovernorType.getByID(gov));
			}
		}
		
		availableGovernorTypes = governorTypes;
		return governorTypes;
	}
	
	/**
	 * Returns the current CPU usage percent.
	 * 
	 * 
	 * <p>
	 * For calculating the CPU usage it uses the
	 * {@link #DEFAULT_USAGE_ELAPSE default usage elapse}
	 * value.
	 * </p>
	 * 
	 * @return The current CPU usage percent. If the CPU usage could not be
	 *         read, it returns -1.
	 *         
	 * @throws CPUException if there is any error while trying to read the
	 * CPU usage file.
	 */
	public float getCPUUsage() throws CPUException {
		return getCPUUsage(DEFAULT_USAGE_ELAPSE);
	}
	
	/**
	 * Returns the current CPU usage percent. The usage is calculated from
	 * two reads of the CPU statistics separated by the given elapsed time.
	 * 
	 * @param usageElapse The time to wait between two CPU usage reads when
	 *                    performing the usage calculation.
	 *                    
	 * @return The current CPU usage percent. If the CPU usage could not be
	 *         read, it returns -1.
	 *         
	 * @throws CPUException if there is any error while trying to read the
	 * CPU usage file.
	 */
	public float getCPUUsage(long usageElapse) throws CPUException {
		
		ArrayList<Float> usages = getUsage(usageElapse);
		// -1 signals that no statistics came back. Index 0 of the list is always the total over
		// all cores.
		if (usages == null || usages.size() == 0) {
			return -1;
		}
		return usages.get(0);
	}
	
	/**
	 * Returns the current usage percent of the CPU given by the core number.
	 * 
	 * @param coreNumber The core to calculate its current usage percent. Its 
	 *                   range of value is [0, {@link #getNumberOfCores() number_of_cores - 1}].
	 * @return The current CPU usage percent of the selected core. If the usage
	 *         percent could not be read, it returns -1.
	 *         
	 * @throws CPUException if there is any error trying to read the CPU file.
	 * @throws NoSuchCoreException if there is no such a core.
	 * 
	 * @see NoSuchCoreException
	 */
	public float getCoreUsage(int coreNumber) throws NoSuchCoreException, CPUException {
		return getCoreUsage(coreNumber, DEFAULT_USAGE_ELAPSE);
	}
	
	/**
	 * Returns the current usage percent of the CPU given by the core number.
	 * The usage is calculated from two reads of the CPU statistics separated
	 * by the given elapsed time.
	 * 
	 * @param coreNumber The core to calculate its current usage percent. Its 
	 *                   range of value is [0, {@link #getNumberOfCores() number_of_cores - 1}].
	 * @param usageElapse The time wait between two reads of the CPU file for
	 *                    getting the usages percent of the CPU.
	 * @return The current CPU usage percent of the selected core. If the usage
	 *         percent could not be read, it returns -1.
	 *         
	 * @throws CPUException if there is any error trying to read the CPU file.
	 * @throws NoSuchCoreException if there is no such a core.
	 * 
	 * @see NoSuchCoreException
	 */
	public float getCoreUsage(int coreNumber, long usageElapse) throws NoSuchCoreException, CPUException {

		// Unlike enableCore() and disableCore(), core 0 is accepted here.
		if (coreNumber >= getNumberOfCores() || coreNumber < 0) {
			NoSuchCoreException e = new NoSuchCoreException(coreNumber);
			Log.e(TAG, e.getMessage());
			throw e;
		}
		
		ArrayList<Float> usages = getUsage(usageElapse);
		// The per-core entries start at index 1. For example, core 1 is at index 2, so the list
		// needs at least 3 entries.
		if (usages == null || usages.size() < (coreNumber + 2)) {
			return -1;
		}
		return usages.get(coreNumber + 1);
	}
	
	/**
	 * Returns the critical temperature of the CPU and issues a throttling of
	 * the system to protect itself when the temperature goes out of the
	 * specified margin.
	 * 
	 * @return The temperature in Celsius degrees.
	 * @throws CPUTemperatureException
	 *             If the CPU does not have any sensor to read the
	 *             temperature or it cannot be read.
	 */
	public float getCriticalTemperature() throws CPUTemperatureException {
		try {
			return handler.getCriticalTemperature(false);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUTemperatureException(CPUTemperatureException.TEMPERATURE_FILE_NOT_FOUND);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUTemperatureException(CPUTemperatureException.READING_TEMP_FILE_ERROR);
		}
	}

	/**
	 * Returns the current temperature of the CPU.
	 * 
	 * @return The temperature in Celsius degrees.
	 * @throws CPUTemperatureException
	 *             If the CPU does not have any sensor to read the
	 *             temperature or it cannot be read.
	 */
	public float getCurrentTemperature() throws CPUTemperatureException {
		try {
			return handler.getCurrentTemperature(false);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUTemperatureException(CPUTemperatureException.TEMPERATURE_FILE_NOT_FOUND);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUTemperatureException(CPUTemperatureException.READING_TEMP_FILE_ERROR);
		}
	}

	/**
	 * Returns the current frequency value of the CPU in KHz.
	 * 
	 * @return Current frequency in KHz. If the frequency could not be read, it
	 *         returns -1 as value.
	 *         
	 * @throws CPUException if its corresponding system file cannot be read.
	 */
	public int getFrequency() throws CPUException {
		// Integer.parseInt does not trim, so any text it rejects returns -1 instead of throwing.
		// The same holds for the other single-value getters below.
		String data = readFile(getSettingPath(SETTING_CURRENT_FREQUENCY, 0));
		try {
			return Integer.parseInt(data);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * Returns a {@link Governor} instance containing the CPU's governor
	 * of the CPU in which the manager is running.
	 * 
	 * @return The CPU's governor.
	 * 
	 * @throws CPUException if its corresponding system file cannot be read.
	 * 
	 * @see Governor
	 */
	public Governor getGovernor() throws CPUException {
		// Once created, the governor is reused. Only setGovernorType() replaces it.
		if (governor != null) {
			return governor;
		}
		
		String data = readFile(getSettingPath(SETTING_GOVERNOR, 0));
		// A name GovernorType does not recognise still produces a governor, of type UNKNOWN,
		// rather than an exception.
		governor = createGovernor(GovernorType.getByID(data));
		return governor;
	}
	
	/**
	 * Returns the current CPU's governor type.
	 *
	 * @return The current CPU governor type.
	 * @throws CPUException if its corresponding system file cannot be read.
	 * @see GovernorType
	 */
	public GovernorType getGovernorType() throws CPUException {
		return getGovernor().getGovernorType();
	}
	
	/**
	 * Returns the hot temperature of the CPU and issues a throttling of the
	 * system to protect itself when the temperature goes out of the specified
	 * margin.
	 * 
	 * @return The temperature in Celsius degrees.
	 * @throws CPUTemperatureException
	 *             If the CPU does not have any sensor to read the
	 *             temperature or it cannot be read.
	 */
	public float getHotTemperature() throws CPUTemperatureException {
		try {
			return handler.getHotTemperature(false);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUTemperatureException(CPUTemperatureException.TEMPERATURE_FILE_NOT_FOUND);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUTemperatureException(CPUTemperatureException.READING_TEMP_FILE_ERROR);
		}
	}
	
	/**
	 * Returns the maximum frequency allowed to set to the CPU in KHz.
	 * 
	 * @return Maximum frequency in KHz.
	 * 
	 * @throws CPUException if its corresponding system file cannot be read.
	 */
	public int getMaxFrequency() throws CPUException {
		
		String data = readFile(getSettingPath(SETTING_MAX_FREQUENCY, 0));
		try {
			return Integer.parseInt(data);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * Maximum scaling frequency to set the CPU.
	 * 
	 * <p>This frequency is the maximum frequency allowed for the CPU. This value can be
	 * changed to set a new frequency for the CPU but it be cannot set to a
	 * frequency higher than {@link #getMaxFrequency()} or lower than
	 * {@link #getMinFrequency()}.</p>
	 * 
	 * @return The maximum scaling frequency in KHz. 
	 * 
	 * @throws CPUException if its corresponding system file cannot be read.
	 * 
	 * @see #setMaxScalingFrequency(int)
	 * @see #getMaxFrequency()
	 * @see #getMinFrequency()
	 */
	public int getMaxScalingFrequency() throws CPUException {
		String data = readFile(getSettingPath(SETTING_MAX_SCALING_FREQUENCY, 0));
		try {
			return Integer.parseInt(data);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * Returns the minimum frequency allowed to set to the CPU in KHz.
	 * 
	 * @return Minimum frequency in KHz.
	 * 
	 * @throws CPUException if its corresponding system file cannot be read.
	 */
	public int getMinFrequency()  throws CPUException {
		
		String data = readFile(getSettingPath(SETTING_MIN_FREQUENCY, 0));
		try {
			return Integer.parseInt(data);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * Minimum scaling frequency to set the CPU.
	 * 
	 * <p>This frequency is the minimum frequency allowed for the CPU. This value can be
	 * changed to set a new frequency for the CPU but it cannot be set to a
	 * frequency higher than {@link #getMaxFrequency()} or lower than
	 * {@link #getMinFrequency()}.</p>
	 * 
	 * @return The minimum scaling frequency in KHz. 
	 * 
	 * @throws CPUException if its corresponding system file cannot be read.
	 * 
	 * @see #setMinScalingFrequency(int)
	 * @see #getMaxFrequency()
	 * @see #getMinFrequency()
	 */
	public int getMinScalingFrequency() throws CPUException {
		String data = readFile(getSettingPath(SETTING_MIN_SCALING_FREQUENCY, 0));
		try {
			return Integer.parseInt(data);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * Returns the number of cores of this CPU.
	 * 
	 * @return The number of CPU cores.
	 */
	public int getNumberOfCores() {
		// Any value that is not positive means the count is asked from the handler on every call.
		if (numberOfCores > 0) {
			return numberOfCores;
		}
		numberOfCores = handler.getNumberOfCores();
		return numberOfCores;
	}
	
	/**
	 * Returns the transition latency of the CPU.
	 * 
	 * @return The transition latency. If there was not possible to get
	 *         the value, this method will return -1.
	 *         
	 * @throws CPUException if its corresponding system file cannot be read.
	 */
	public int getTransitionLatency() throws CPUException {
		
		String data = readFile(getSettingPath(SETTING_TRANSITION_LATENCY, 0));
		try {
			return Integer.parseInt(data);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * Returns an ArrayList of Float containing the usages value of each CPU
	 * core from a read of the CPU usage file. The first value will be the
	 * total CPU usage percent, the remaining values are the usage percent of
	 * each CPU core.
	 * 
	 * <p>
	 * The {@link #DEFAULT_USAGE_ELAPSE default usage elapse}
	 * value will be used as time between the two reads of the CPU
	 * statistics when performing the usage calculation.
	 * </p>
	 * 
	 * @return The list of current usages percent values for the total CPU
	 *         usage and each CPU core.
	 * @throws CPUException
	 *             If the method was not possible to retrieve the total and
	 *             core's time in the first read action or the read file is not
	 *             valid.
	 * @see #DEFAULT_USAGE_ELAPSE
	 */
	public ArrayList<Float> getUsage() throws CPUException {
		return getUsage(DEFAULT_USAGE_ELAPSE);
	}

	/**
	 * Returns an ArrayList of Float containing the usages value of each CPU
	 * core from a read of the CPU usage file. The first value will be the
	 * total CPU usage percent, the remaining values are the usage percent of
	 * each CPU core.
	 * 
	 * <p>
	 * The usage is calculated from two reads of the CPU statistics
	 * separated by the given elapsed time.
	 * </p>
	 * 
	 * @param usageElapse The time to wait between two CPU file reads when
	 *                    performing the usage calculation.
	 * @return The list of current usages percent values for the total CPU
	 *         usage and each CPU core.
	 * @throws CPUException
	 *             If the method was not possible to retrieve the total and
	 *             core's time in the first read action or the read file is not
	 *             valid.
	 */
	public ArrayList<Float> getUsage(long usageElapse) throws CPUException {
		ArrayList<Float> listUsages = new ArrayList<Float>();
		
		// readSystemStats() throws on I/O errors. null is returned only when the handler hands
		// back null content.
		String data1 = CPUUtils.readSystemStats(handler);
		if (data1 == null) {
			return null;
		}
		
		// An interrupted sleep takes the second sample early, so the sampling window shrinks; the
		// interrupt status is set again so that the caller sees it. A negative value makes
		// Thread.sleep throw, which is swallowed, so no wait happens at all.
		try {
			Thread.sleep(usageElapse);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {}
		
		// Usage is the change between the two snapshots, not an average since boot.
		String data2 = CPUUtils.readSystemStats(handler);
		if (data2 == null) {
			return null;
		}
		// Each line of the snapshots is one "cpu" row. The second snapshot is indexed at the same
		// positions as the first, so both are assumed to list the same rows in the same order.
		String[] dataParts1 = data1.split(PATTERN_END_LINE);
		String[] dataParts2 = data2.split(PATTERN_END_LINE);

		// indicator tracks the next unconsumed line in the snapshots. It advances only when a line
		// is used.
		int indicator = 0;
		// The result has one total entry plus one entry per core. With 4 cores that gives 5
		// entries.
		for (int i = 0; i < (1 + getNumberOfCores()); i++) {
			
			// Read statistics from the 'total' and 'cpu0' lines (first two lines).
			if (i < 2) {
				// The first two lines are taken by position. The snapshots must hold at least two
				// lines.
				listUsages.add(CPUUtils.getSystemCpuUsage(dataParts1[i].trim(), dataParts2[i].trim()));
				indicator++;
				
			// The rest of cores cannot be assured that they will be in order. For this reason, it is necessary 
			// to check every line before getting the statistics.	
			} else if (indicator < dataParts1.length && dataParts1[indicator].startsWith("cpu" + (i - 1))) {
				// Example with 4 cores where cpu2 is absent: i=3 looks for "cpu2" but finds
				// "cpu3", so core 2 gets 0 and indicator stays put. At i=4 "cpu3" then matches at
				// that same position.
				listUsages.add(CPUUtils.getSystemCpuUsage(dataParts1[indicator].trim(), dataParts2[indicator].trim()));
				indicator++;
			} else {
				// A core with no matching line reports 0, not -1, so an absent core looks idle.
				listUsages.add(0f);
			}
		}
		
		return listUsages;
	}

	/**
	 * Return if the core specified is enabled or not.
	 * 
	 * @param coreNumber
	 *            the number of the core to check if it is enabled.
	 * @return true if the core is enabled, false otherwise.
	 * @throws NoSuchCoreException
	 *             if {@code coreNumber >= number of cores}.
	 * @throws CPUException
	 *             if the system file cannot be read.
	 *             
	 * @see #enableCore(int)
	 * @see #disableCore(int)
	 * 
	 * @see NoSuchCoreException
	 */
	public boolean isCoreEnabled(int coreNumber) throws NoSuchCoreException, CPUException {

		// Check if the core exists.
		if (coreNumber >= getNumberOfCores() || coreNumber < 0) {
			NoSuchCoreException e = new NoSuchCoreException(coreNumber);
			Log.e(TAG, e.getMessage());
			throw e;
		}

		// Retrieve the status of the core.
		String coreStatus = readFile(getSettingPath(SETTING_CPU_ONLINE, coreNumber));

		// Only exact content "1" counts as enabled.
		return coreStatus.equals(SETTING_VALUE_ENABLED);
	}

	/**
	 * <p>
	 * Adds the given listener to the list of listeners that wait for CPU
	 * temperature changes.
	 * </p>
	 * 
	 * @param listener
	 *            the temperature listener.
	 * @param interval
	 *            the interval between temperature checks, in milliseconds.
	 * 
	 * @throws NullPointerException
	 *             if {@code listener == null}.
	 * @throws IllegalArgumentException
	 *             if {@code interval < }{@link #MINIMUM_TEMP_INTERVAL}.
	 * 
	 * @see ICPUTemperatureListener#onTemperatureUpdate(float)
	 * @see #unregisterListener(ICPUTemperatureListener)
	 */
	public void registerListener(final ICPUTemperatureListener listener, long interval) {
		checkListener(listener);
		checkInterval(interval);
		
		// This wrapper forwards every handler callback to the caller's listener unchanged.
		CPUTemperatureListenerImpl listenerImpl = new CPUTemperatureListenerImpl() {
			
			@Override
			public void onTemperatureUpdate(float temperature) {
				listener.onTemperatureUpdate(temperature);
			}
		};
		
		synchronized(listeners) {
			// Registering the same listener again is silently ignored and keeps the first
			// interval. The check, the map and the handler registration share the lock that
			// unregisterListener() takes: a concurrent call can neither add a second wrapper nor
			// remove this one before the handler has it.
			if (listeners.keySet().contains(listener)) {
				// The given listener already exists.
				return;
			}
			listeners.put(listener, listenerImpl);
			handler.registerListener(listenerImpl, interval, false);
		}
	}
	
	/**
	 * Sets the critical temperature specified by {@code temperature}. It
	 * returns the critical temperature of the CPU and issues a throttling of
	 * the system to protect itself when the temperature goes out of the
	 * specified margin.
	 * 
	 * @param temperature
	 *            Critical temperature in Celsius degrees.
	 * @return The critical temperature.
	 * @throws IllegalArgumentException
	 *             If {@code temperature} <= hot temperature.
	 * @throws CPUTemperatureException
	 *             If the CPU does not have any sensor to read/set the
	 *             temperature or it cannot be accessed.
	 *             
	 * @see #getCriticalTemperature()
	 */
	public float setCriticalTemperature(float temperature) throws CPUTemperatureException {
		// The new critical value must stay above the current hot value. To raise both limits from
		// hot 80 / critical 90 to 95 / 100, set critical to 100 first and then hot to 95.
		if (temperature <= getHotTemperature()) {
			String error = "Invalid critical temperature value, cannot be equal or less than the hot temperature";
			Log.e(TAG, error);
			throw new IllegalArgumentException(error);
		}
		
		try {
			return handler.setCriticalTemperature(temperature, false);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUTemperatureException(CPUTemperatureException.TEMPERATURE_FILE_NOT_FOUND);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUTemperatureException(CPUTemperatureException.READING_TEMP_FILE_ERROR);
		}
	}

	/**
	 * Manually set the CPU frequency. <b>Important:</b> Please consider that
	 * this method will throw an {@link UnsupportedCommandException} if the
	 * governor which is being used isn't the 'UserSpace' governor.
	 * 
	 * <p>
	 * The CPU frequency cannot be set to a lower value than the one returned by
	 * {@link #getMinFrequency()} and cannot exceed the value returned by
	 * {@link #getMaxFrequency()}.
	 * 
	 * @param cpu_freq
	 *            the new frequency to set in KHz.
	 *            
	 * @throws UnsupportedCommandException
	 *             if the current governor of the CPU is not 'UserSpace', the
	 *             only governor which allows to manually change the frequency.
	 * @throws IllegalArgumentException
	 *             If the new frequency to set is not valid because it is
	 *             smaller than {@link #getMinFrequency()} or greater than
	 *             {@link #getMaxFrequency()} or it is not contained in the list
	 *             returned by {@link #getAvailableFrequencies()}.
	 * 
	 * @throws CPUException if its corresponding system files cannot be read
	 *             or written.
	 *
	 * @see GovernorUserSpace
	 * 
	 * @see #getGovernor()
	 * @see #getGovernorType()
	 * @see #getAvailableFrequencies()
	 * @see #getFrequency()
	 * @see #getMaxFrequency()
	 * @see #getMinFrequency()
	 * @see #setMaxScalingFrequency(int) 
	 * @see #setMinScalingFrequency(int)
	 * 
	 * @see GovernorType
	 * 
	 * @see UnsupportedCommandException
	 */
	public void setFrequency(int cpu_freq) throws UnsupportedCommandException, CPUException {

		// Only the userspace governor accepts a manual frequency. The frequency must also lie
		// within [getMinFrequency(), getMaxFrequency()] and appear in getAvailableFrequencies().
		// Each check reads sysfs again.
		if (getGovernor().getGovernorType() != GovernorType.USERSPACE) {
			UnsupportedCommandException e = new UnsupportedCommandException();
			Log.e(TAG, e.getMessage());
			throw e;
		}
		
		// Check frequency in KHz.
		if (cpu_freq < getMinFrequency()
				|| cpu_freq > getMaxFrequency()
				|| !getAvailableFrequencies().contains(cpu_freq)) {
			String error = String.format(ERROR_UNSUPPORTED_FREQUENCY, cpu_freq);
			Log.e(TAG, error);
			throw new IllegalArgumentException(error);
		}
		
		writeFile(getSettingPath(SETTING_SET_FREQUENCY, 0), "" + cpu_freq);
	}
	
	/**
	 * Allows the user to change the CPU's governor type.
	 * 
	 * @param governorType The type of the new governor.
	 * @return Returns the new governor of the CPU.
	 * @throws IllegalArgumentException if {@code governorType} is not in the
	 *                                  list of available governors.
	 * 
	 * @throws CPUException if its corresponding system files cannot be read
	 *                      or written.
	 * 
	 * @see GovernorType
	 * 
	 * @see #getAvailableGovernorTypes()
	 */
	public Governor setGovernorType(GovernorType governorType) throws CPUException {
		// Only types listed by the kernel are accepted, which excludes UNKNOWN.
		if (!getAvailableGovernorTypes().contains(governorType)) {
			String error = String.format(ERROR_UNSUPPORTED_GOVERNOR, governorType.getID());
			Log.e(TAG, error);
			throw new IllegalArgumentException(error);
		}
		
		Governor gov = createGovernor(governorType);
		
		String data = gov.getGovernorType().getID();
		// The sysfs write happens before the cache is updated. A failed write therefore leaves the
		// cached governor unchanged.
		writeFile(getSettingPath(SETTING_GOVERNOR, 0), data);
		
		governor = gov;
		return governor;
	}
	
	/**
	 * Sets the hot temperature specified by {@code temperature}. It returns the 
	 * hot temperature of the CPU and issues a throttling of the system to protect 
	 * itself when the temperature goes out of the specified margin.
	 * 
	 * @param temperature
	 *            Hot temperature in Celsius degrees.
	 * @return The hot temperature.
	 * @throws IllegalArgumentException
	 *             If {@code temperature} >= critical temperature.
	 * @throws CPUTemperatureException
	 *             If the CPU does not have any sensor to read/set the
	 *             temperature or it cannot be accessed.
	 * 
	 * @see #getHotTemperature()
	 */
	public float setHotTemperature(float temperature) throws CPUTemperatureException {
		// The new hot value must stay below the current critical value. To lower both limits, set
		// hot first and then critical.
		if (temperature >= getCriticalTemperature()) {
			String error = "Invalid hot temperature value, cannot be equal or greater than the critical temperature";
			Log.e(TAG, error);
			throw new IllegalArgumentException(error);
		}
		
		try {
			return handler.setHotTemperature(temperature, false);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUTemperatureException(CPUTemperatureException.TEMPERATURE_FILE_NOT_FOUND);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw new CPUTemperatureException(CPUTemperatureException.READING_TEMP_FILE_ERROR);
		}
	}

	/**
	 * Sets the maximum scaling frequency to the CPU.
	 * 
	 * <p>This frequency is the maximum frequency allowed for the CPU. This value can be
	 * changed to set a new frequency for the CPU but it cannot be set to a
	 * lower frequency than the one returned by {@link #getMinFrequency()} and cannot
	 * exceed the value returned by {@link #getMaxFrequency()}.
	 * </p>
	 * 
	 * <p>
	 * <b>Note</b>: The frequency specified must be in the list returned by {@link #getAvailableFrequencies()}.
	 * </p>
	 * 
	 * @param cpu_freq The new maximum scaling frequency for the CPU in KHz.
	 * 
	 * @throws IllegalArgumentException
	 *             If the specified frequency is not valid because it is smaller than
	 *             {@link #getMinFrequency()} or greater than
	 *             {@link #getMaxFrequency()} or it is not contained in the list
	 *             returned by {@link #getAvailableFrequencies()}, or if it is
	 *             smaller than {@link #getMinScalingFrequency()}.
	 *             
	 * @throws CPUException if its corresponding system files cannot be read
	 *                      or written.
	 * 
	 * @see #getMaxScalingFrequency()
	 * @see #getMaxFrequency()
	 * @see #getMinFrequency()
	 */
	public void setMaxScalingFrequency(int cpu_freq) throws CPUException {
		
		// Check frequency in KHz.
		if (cpu_freq < getMinFrequency()
				|| cpu_freq > getMaxFrequency()
				|| !getAvailableFrequencies().contains(cpu_freq)) {
			String error = String.format(ERROR_UNSUPPORTED_FREQUENCY, cpu_freq);
			Log.e(TAG, error);
			throw new IllegalArgumentException(error);
		}
		
		// Check new value is not smaller than the minimum scaling frequency.
		if (cpu_freq < getMinScalingFrequency()) {
			// The maximum may not drop below the current minimum. To move the window from
			// 400000–800000 up to 1000000–1200000, set the maximum to 1200000 first. Setting the
			// minimum to 1000000 first would be rejected because it exceeds 800000.
			String error = String.format(ERROR_MAX_SCALING_SMALLER_THAN_MIN, cpu_freq);
			Log.e(TAG, error);
			throw new IllegalArgumentException(error);
		}
		
		writeFile(getSettingPath(SETTING_MAX_SCALING_FREQUENCY, 0), "" + cpu_freq);
	}
	
	/**
	 * Sets the minimum scaling frequency to the CPU.
	 * 
	 * <p>This frequency is the minimum frequency allowed for the CPU. This value can be
	 * changed to set a new frequency for the CPU but it cannot be set to a
	 * lower frequency than the one returned by {@link #getMinFrequency()} and cannot
	 * exceed the value returned by {@link #getMaxFrequency()}.
	 * </p>
	 * 
	 * <p>
	 * <b>Note</b>: The frequency specified must be in the list returned by {@link #getAvailableFrequencies()}.
	 * </p>
	 * 
	 * @param cpu_freq The new minimum scaling frequency for the CPU in KHz.
	 * 
	 * @throws IllegalArgumentException
	 *             If the specified frequency is not valid because it is smaller than
	 *             {@link #getMinFrequency()} or greater than
	 *             {@link #getMaxFrequency()} or it is not contained in the list
	 *             returned by {@link #getAvailableFrequencies()}, or if it is
	 *             greater than {@link #getMaxScalingFrequency()}.
	 *             
	 * @throws CPUException if its corresponding system files cannot be read
	 *                      or written.
	 * 
	 * @see #getMinScalingFrequency()
	 * @see #getMinFrequency()
	 * @see #getMaxFrequency()
	 */
	public void setMinScalingFrequency(int cpu_freq) throws CPUException {
		
		// Check frequency in KHz.
		if (cpu_freq < getMinFrequency()
				|| cpu_freq > getMaxFrequency()
				|| !getAvailableFrequencies().contains(cpu_freq)) {
			String error = String.format(ERROR_UNSUPPORTED_FREQUENCY, cpu_freq);
			Log.e(TAG, error);
			throw new IllegalArgumentException(error);
		}
		
		// Check new value is not greater than the maximum scaling frequency.
		if (cpu_freq > getMaxScalingFrequency()) {
			// The minimum may not rise above the current maximum. To move the window upward, raise
			// the maximum first. To move it downward, lower the minimum first.
			String error = String.format(ERROR_MIN_SCALING_GREATER_THAN_MAX, cpu_freq);
			Log.e(TAG, error);
			throw new IllegalArgumentException(error);
		}
		
		writeFile(getSettingPath(SETTING_MIN_SCALING_FREQUENCY, 0), "" + cpu_freq);
	}
	
	/**
	 * <p>
	 * Removes the given ICPUTemperatureListener from the listener's list for
	 * the temperature sensor.
	 * </p>
	 * 
	 * @param listener the temperature listener.
	 * 
	 * @throws NullPointerException if {@code listener == null}.
	 * 
	 * @see ICPUTemperatureListener#onTemperatureUpdate(float)
	 * @see #registerListener(ICPUTemperatureListener, long)
	 */
	public void unregisterListener(ICPUTemperatureListener listener) {
		checkListener(listener);
		
		synchronized(listeners) {
			if (listeners.keySet().contains(listener)) {
				handler.unregisterListener(listeners.get(listener), false);
				listeners.remove(listener);
			}
		}
	}
	
}
