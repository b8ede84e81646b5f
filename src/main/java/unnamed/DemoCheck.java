package unnamed;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The licence check and the message lookup. There is no licence: the program always runs as the
 * demo, and nothing turns that off.
 */
public class DemoCheck {
	private static ResourceBundle messages = ResourceBundle.getBundle("unnamed.messages");

	/**
	 * Always true: the program runs in demo mode.
	 */
	public static boolean isDemo() {
		return true;
	}

	/**
	 * Returns the display text of a message key; an unknown key is returned as it is.
	 */
	public static String translate(String key) {
		try {
			return messages.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
