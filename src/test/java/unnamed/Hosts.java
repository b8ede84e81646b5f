package unnamed;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Test fixture: starts the program the way a user does and hands the tests its host, files and
 * mouse.
 */
public class Hosts {

	/** Runs the program's start with these arguments and returns the host it created. */
	public static AppletHost start(String... args) throws Exception {
		AppletHost.main(args);
		return AppletHost.getInstance();
	}

	/** Closes every window the program opened. */
	public static void close() {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
	}

	/** Writes the lines into a temporary file with this suffix and returns its path. */
	public static String file(String suffix, String... lines) throws Exception {
		File f = File.createTempFile("geometry", suffix);
		f.deleteOnExit();
		PrintWriter w = new PrintWriter(f, "UTF-8");
		for (int i = 0; i < lines.length; i++)
			w.println(lines[i]);
		w.close();
		return f.getPath();
	}

	/** What File > Save writes for the host's construction. */
	public static String saved(AppletHost host) {
		StringWriter out = new StringWriter();
		host.construction.writeConstruction(new PrintWriter(out));
		return out.toString();
	}

	/** Lets the view finish painting, so its painters are where the user sees them. */
	public static void idle() {
		try {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sends a mouse event of this id to the view at screen point (x, y) on the event thread, as a
	 * user's mouse does, once the view has painted.
	 */
	public static void mouse(AppletHost host, int id, int x, int y, int modifiers) {
		final MouseEvent e = new MouseEvent(host.view, id, System.currentTimeMillis(), modifiers, x, y, 1, false,
				MouseEvent.BUTTON1);
		try {
			EventQueue.invokeAndWait(() -> host.view.dispatchEvent(e));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/** A press, a release and a click at (x, y), as a user's click; shift adds the shift key. */
	public static void click(AppletHost host, int x, int y, boolean shift) {
		int mods = InputEvent.BUTTON1_DOWN_MASK | (shift ? InputEvent.SHIFT_DOWN_MASK : 0);
		mouse(host, MouseEvent.MOUSE_PRESSED, x, y, mods);
		mouse(host, MouseEvent.MOUSE_RELEASED, x, y, shift ? InputEvent.SHIFT_DOWN_MASK : 0);
		mouse(host, MouseEvent.MOUSE_CLICKED, x, y, shift ? InputEvent.SHIFT_DOWN_MASK : 0);
	}

	/** Presses at (x1, y1), drags to (x2, y2) and releases there. */
	public static void drag(AppletHost host, int x1, int y1, int x2, int y2) {
		mouse(host, MouseEvent.MOUSE_PRESSED, x1, y1, InputEvent.BUTTON1_DOWN_MASK);
		mouse(host, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, InputEvent.BUTTON1_DOWN_MASK);
		mouse(host, MouseEvent.MOUSE_DRAGGED, x2, y2, InputEvent.BUTTON1_DOWN_MASK);
		mouse(host, MouseEvent.MOUSE_RELEASED, x2, y2, 0);
	}
}
