package unnamed;

import static org.junit.Assert.*;

import de.telnetec.algorithms.IFS;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.TextPort;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** IFS fractals (tool, file, spherical view) and plug-in algorithms. */
public class IfsJobsTest {

	/** Triangle A(0,0) B(4,0) C(0,4) with the midpoints D, E, F and the maps halving it toward A, B, C. */
	static final String[] MAPS = { "Geometry:=Euclidean;", "{\"A\",[0,0,1]}:=FreePoint();",
			"{\"B\",[4,0,1]}:=FreePoint();", "{\"C\",[0,4,1]}:=FreePoint();", "{\"D\",[2,0,1]}:=FreePoint();",
			"{\"E\",[0,2,1]}:=FreePoint();", "{\"F\",[2,2,1]}:=FreePoint();",
			"(\"t1\"):=TrProjection(\"A\",\"A\",\"B\",\"D\",\"C\",\"E\");",
			"(\"t2\"):=TrProjection(\"A\",\"D\",\"B\",\"B\",\"C\",\"F\");",
			"(\"t3\"):=TrProjection(\"A\",\"E\",\"B\",\"F\",\"C\",\"C\");" };

	@After
	public void close() {
		// the chaos game of an IFS runs until the IFS leaves its construction
		AppletHost.getInstance().construction.reset();
		Hosts.close();
	}

	static PGElement get(AppletHost host, String label) {
		return (PGElement) host.construction.copyOfLabels().get(label);
	}

	/** Chooses the tool of this name in the Tools menu. */
	static void choose(AppletHost host, String name) {
		Menu tools = ((Frame) host.getParent()).getMenuBar().getMenu(1);
		for (int i = 0; i < tools.getItemCount(); i++)
			if (tools.getItem(i).getLabel().equals(name))
				tools.getItem(i).dispatchEvent(new ActionEvent(tools.getItem(i), ActionEvent.ACTION_PERFORMED, name));
	}

	/** Moves the window of the port off the view and lets the view repaint what it covered. */
	static PortSettings away(PortSettings port, int x, int y) throws Exception {
		port.getParent().setLocation(x, y);
		Thread.sleep(700);
		return port;
	}

	/** Window > element list, placed beside the view. */
	static TextPort list(AppletHost host) throws Exception {
		return (TextPort) away(TextPort.open(host), 700, 0);
	}

	/** Clicks the element's row in the element list, with shift to add it to the selection. */
	static void click(TextPort list, String label, boolean shift) {
		BaseElement row = list.rowFor(get(list.host, label));
		int y = 0;
		while (list.rowAt(40, y) != row)
			y++;
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				shift ? InputEvent.SHIFT_DOWN_MASK : 0, 40, y, 1, false));
	}

	/** What the screen shows of the component. */
	static BufferedImage shot(Component c) throws Exception {
		Toolkit.getDefaultToolkit().sync();
		Thread.sleep(300);
		return new Robot().createScreenCapture(new Rectangle(c.getLocationOnScreen(), c.getSize()));
	}

	/** The pixels the chaos game plotted on the port, as {x, y, rgb}: the port's own paint lacks them. */
	static Vector plotted(PortSettings port) throws Exception {
		Thread.sleep(1500);
		BufferedImage after = shot(port);
		BufferedImage before = (BufferedImage) port.createSnapshot();
		Vector v = new Vector();
		for (int x = 0; x < after.getWidth(); x++)
			for (int y = 0; y < after.getHeight(); y++)
				if (after.getRGB(x, y) != before.getRGB(x, y))
					v.addElement(new int[] { x, y, after.getRGB(x, y) });
		return v;
	}

	/** The world point shown at the pixel. */
	static double[] world(PortSettings port, int[] pixel) {
		ConstructionReset p = new ConstructionReset();
		port.dragTo(pixel[0], pixel[1], p);
		return new double[] { p.xRe / p.zRe, p.yRe / p.zRe };
	}

	/** Each plotted pixel lies on the triangle ABC (within t) and none inside its middle hole DEF. */
	static void assertSierpinski(PortSettings port, Vector plotted, double t) {
		assertTrue(plotted.size() > 300);
		for (int i = 0; i < plotted.size(); i++) {
			double[] w = world(port, (int[]) plotted.elementAt(i));
			assertTrue(Arrays.toString(w), w[0] > -t && w[1] > -t && w[0] + w[1] < 4 + t);
			assertFalse(Arrays.toString(w), w[0] < 2 - t && w[1] < 2 - t && w[0] + w[1] > 2 + t);
		}
	}

	@Test
	public void ifsToolPlotsTheAttractorInTheViewAndInTheSphericalView() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", MAPS));
		TextPort list = list(host);
		SphericalPort sphere = (SphericalPort) away(SphericalPort.open(host), 0, 450);
		click(list, "t1", false);
		click(list, "t2", true);
		click(list, "t3", true);
		choose(host, "IFS fractal");

		PGIFS ifs = (PGIFS) host.construction.elements.lastElement();
		assertEquals(Arrays.asList(get(host, "t1"), get(host, "t2"), get(host, "t3")),
				Arrays.asList(ifs.algorithm.getInput()));
		Vector v = plotted(host.view);
		assertSierpinski(host.view, v, 0.15);
		// the maps keep the orientation: red
		int rgb = ((int[]) v.lastElement())[2];
		assertTrue((rgb >> 16 & 0xff) > (rgb & 0xff));
		assertSierpinski(sphere, plotted(sphere), 0.3);
	}

	@Test
	public void mapsWeighByAreaAndReversingMapsPlotInBlue() throws Exception {
		// q shrinks to a quarter toward A (det 1/16); r1, r2, r3 halve toward A, B, C as t1, t2, t3
		// do, each reflected (det -1/4): r3 takes A, B, C to E, C, F, so its fixed point is
		// (4/3, 8/3). A single map or a point among the maps makes no IFS.
		String[] lines = Arrays.copyOf(MAPS, 15);
		lines[7] = "{\"G\",[1,0,1]}:=FreePoint(); {\"H\",[0,1,1]}:=FreePoint();";
		lines[8] = "(\"q\"):=TrProjection(\"A\",\"A\",\"B\",\"G\",\"C\",\"H\");";
		lines[9] = "(\"r1\"):=TrProjection(\"A\",\"A\",\"B\",\"E\",\"C\",\"D\");";
		lines[10] = "(\"r2\"):=TrProjection(\"A\",\"D\",\"B\",\"F\",\"C\",\"B\");";
		lines[11] = "(\"r3\"):=TrProjection(\"A\",\"E\",\"B\",\"C\",\"C\",\"F\");";
		lines[12] = "(\"I\"):=IFS(\"q\",\"r3\"); \"I\".setVisible(false); (\"J\"):=IFS(\"q\");";
		lines[13] = "(\"K\"):=IFS(\"q\",\"A\",\"r3\");";
		lines[14] = "(\"R\"):=IFS(\"r1\",\"r2\",\"r3\");";
		AppletHost host = Hosts.start(Hosts.file(".geo", lines));
		assertNull(get(host, "J"));
		assertNull(get(host, "K"));
		PGIFS ifs = (PGIFS) get(host, "I");
		double[] p = ((IFS) ifs.algorithm).probabilities;
		assertEquals(0.2, p[0], 1e-9);
		assertEquals(0.8, p[1], 1e-9);
		assertEquals(0.0, ifs.points[0].xRe / ifs.points[0].zRe, 1e-9);
		assertEquals(4 / 3.0, ifs.points[1].xRe / ifs.points[1].zRe, 1e-9);
		assertEquals(8 / 3.0, ifs.points[1].yRe / ifs.points[1].zRe, 1e-9);

		// the same triangle as t1, t2, t3 give, plotted in blue; the hidden I plots nothing
		Vector v = plotted(host.view);
		assertSierpinski(host.view, v, 0.15);
		for (int i = 0; i < v.size(); i++) {
			int rgb = ((int[]) v.elementAt(i))[2];
			assertTrue((rgb & 0xff) > (rgb >> 16 & 0xff));
		}
	}

	@Test
	public void toolTakesOnlyTransformationsAndTheListAddsWithShift() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", MAPS));
		TextPort list = list(host);
		choose(host, "IFS fractal");
		click(list, "t1", false);
		assertEquals("Select another transformation", host.statusLine.getText());
		click(list, "A", true);
		click(list, "t2", true);
		int n = host.construction.elements.size();
		click(list, "t2", false);
		assertEquals(n, host.construction.elements.size());
		click(list, "t3", true);
		PGIFS ifs = (PGIFS) host.construction.elements.lastElement();
		assertEquals(Arrays.asList(get(host, "t2"), get(host, "t3")), Arrays.asList(ifs.algorithm.getInput()));
		assertEquals("Select two or more transformations", host.statusLine.getText());
	}

	static int chaosThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement e : t.getStackTrace())
				if (e.getClassName().equals(IfsChaosRenderer.class.getName()) && e.getMethodName().equals("run"))
					n++;
		return n;
	}

	@Test
	public void chaosGameRunsWhileTheIfsIsShownInItsConstruction() throws Exception {
		String[] lines = Arrays.copyOf(MAPS, 11);
		lines[10] = "(\"I\"):=IFS(\"t1\",\"t2\",\"t3\");";
		AppletHost host = Hosts.start(Hosts.file(".geo", lines));
		shot(host.view);
		assertEquals(1, chaosThreads());
		// the next file replaces the construction: the old game ends, a hidden IFS starts none
		lines[10] += " \"I\".setVisible(false);";
		ConstructionUtil.open(host, Hosts.file(".geo", lines));
		shot(host.view);
		assertEquals(0, chaosThreads());
	}

	@Test
	public void pluginNamedInAFileDrawsThroughTheEuclideanPortRenderer() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", "(\"E\"):=StampPlugin();"));
		assertTrue(get(host, "E") instanceof ExternalAlgorithmElement);
		ExternalAlgorithmPainter painter = (ExternalAlgorithmPainter) FileJobsTest.painters(host).get(get(host, "E"));
		assertTrue(painter.renderer instanceof EuclideanPortRenderer);
		// it draws on whatever the view paints on: the snapshot image and the screen
		BufferedImage image = (BufferedImage) host.view.createSnapshot();
		assertEquals(0xff00ff00, image.getRGB(25, 25));
		assertEquals(0xff00ff00, shot(host.view).getRGB(25, 25));
	}
}
