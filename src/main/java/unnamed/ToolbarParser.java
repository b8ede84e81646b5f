package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads a toolbar setting into its tools. The setting lists the tools separated by blanks or
 * commas: "Move" is the default state (moving elements), "Define(Name)" is the mode Define with
 * a new de.telnetec.algorithms.Name as its Definable, any other name is a mode class of
 * de.telnetec.modes. Each tool is bound to the host.
 */
public class ToolbarParser {
	public static Log log = Log.getLogger("geometry.toolbar");

	public static Tool[] parse(String setting, AppletHost host) {
		Vector tools = new Vector();
		if (setting != null) {
			StringTokenizer st = new StringTokenizer(setting, " \t,");
			while (st.hasMoreTokens()) {
				String item = st.nextToken();
				try {
					UserMode mode;
					if (item.equals("Move")) {
						mode = new DefaultState(host);
					} else {
						int open = item.indexOf('(');
						String modeName = open < 0 ? item : item.substring(0, open);
						mode = (UserMode) Class.forName("de.telnetec.modes." + modeName).newInstance();
						if (open >= 0)
							mode.setArgument(Class.forName("de.telnetec.algorithms."
									+ item.substring(open + 1, item.indexOf(')'))).newInstance());
						mode.setHost(host);
					}
					tools.addElement(mode);
				} catch (Exception e) {
					log.error("unknown tool " + item, e);
				}
			}
		}
		Tool[] result = new Tool[tools.size()];
		tools.copyInto(result);
		return result;
	}
}
