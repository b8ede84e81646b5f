package unnamed;

import java.util.Hashtable;

/**
 * A named logger. Debug and info lines are printed to System.err only when debugging is enabled
 * (system property "geometry.debug"); warnings and errors are always printed.
 */
public class Log {
	private static Hashtable loggers = new Hashtable();

	private static boolean debugging = Boolean.getBoolean("geometry.debug");

	public String name;

	private Log(String name) {
		this.name = name;
	}

	/**
	 * Returns the logger of the given category, one per name.
	 */
	public static synchronized Log getLogger(String name) {
		Log log = (Log) loggers.get(name);
		if (log == null) {
			log = new Log(name);
			loggers.put(name, log);
		}
		return log;
	}

	public boolean isEnabled() {
		return debugging;
	}

	public void debug(Object message) {
		if (debugging)
			print("DEBUG", String.valueOf(message));
	}

	public void info(Object message) {
		if (debugging)
			print("INFO", String.valueOf(message));
	}

	public void warn(String message) {
		print("WARN", message);
	}

	public void error(String message) {
		print("ERROR", message);
	}

	public void error(String message, Throwable t) {
		print("ERROR", message + " " + t);
		t.printStackTrace();
	}

	private void print(String level, String message) {
		System.err.println(level + " [" + name + "] " + message);
	}
}
