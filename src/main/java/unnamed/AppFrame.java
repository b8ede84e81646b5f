package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The window of a standalone run: it holds the host (view and status line) and the menu bar the
 * view installs. Closing it ends the program.
 */
public class AppFrame extends Frame {
	public AppFrame(AppletHost host) {
		super(host.view.buildTitle(null));
		setLayout(new BorderLayout());
		add(host, BorderLayout.CENTER);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
				System.exit(0);
			}
		});
	}
}
