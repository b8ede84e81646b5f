package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** The start opens the window with the view, the menu bar and the status line. */
public class StartTest {

	@After
	public void close() {
		Hosts.close();
	}

	@Test
	public void startOpensWindowWithViewMenusAndStatus() throws Exception {
		AppletHost host = Hosts.start();
		java.awt.Frame frame = (java.awt.Frame) host.getParent();
		assertTrue(frame.isVisible());
		assertNotNull(frame.getMenuBar());
		assertTrue(frame.getMenuBar().getMenuCount() >= 2);
		assertTrue(host.view.getWidth() > 0);
		assertEquals(0, host.construction.elements.size());
		assertFalse(host.statusLine.getText().length() == 0);
	}
}
