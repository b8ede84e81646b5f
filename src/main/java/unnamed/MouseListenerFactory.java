package unnamed;

/**
 * Creates the mouse listener a port installs for its host.
 */
public class MouseListenerFactory {
	public static PortMouseListener create(AppletHost host) {
		return new PortMouseListener(host);
	}
}
