/*
 * Exercises five library parts against a small construction loaded from the FILE script: a
 * reflective property binding, a palette of device widgets, group syncing, a flat segment and a
 * buffered polygon. Most tests start a host from the script and look elements up by label with
 * get; the palette test starts an empty host. After each test the host is closed, so every test
 * begins from a fresh start.
 */
package unnamed;

import static org.junit.Assert.*;

import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;

import java.awt.Canvas;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** The library parts PropertyBinding, Palette, GroupSyncElement, FlatSegmentElement, BufferedPolygonElement. */
public class LibraryJobsTest {

	/**
	 * Construction script: A at (0,0), B at (4,0), line a through both, E at x = -3 and F at x = 2
	 * on a, circle k about A with radius 2 and colour 3, and text T holding "hi"; the tests below
	 * assert against these coordinates.
	 */
	static final String[] FILE = { "Geometry:=Euclidean;", "{\"A\",[0,0,1]}:=FreePoint();",
			"{\"B\",[4,0,1]}:=FreePoint();", "(\"a\"):=Join(\"A\",\"B\");",
			"{\"E\",[-3,0,1]}:=PointOnLine(\"a\");", "{\"F\",[2,0,1]}:=PointOnLine(\"a\");",
			"(\"k\"):=CircleByFixedRadius(\"A\",2);", "\"k\".setColor(3);", "(\"T\"):=Text();",
			"\"T\".setText(\"hi\");" };

	/**
	 * Counts listener calls; JUnit builds a new instance for each test, so it starts at 0 every
	 * time.
	 */
	int told;

	@After
	public void close() {
		Hosts.close();
	}

	/**
	 * Reads from a copy of the label map, so the lookup cannot alter the construction.
	 */
	static PGElement get(AppletHost host, String label) {
		return (PGElement) host.construction.copyOfLabels().get(label);
	}

	@Test
	public void propertyBindingGetsAndSetsByReflectionAndTellsTheListener() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", FILE));
		Text text = (Text) get(host, "T").algorithm;
		Listener l = new Listener() {
			public void changed() {
				told++;
			}
		};
		PropertyBinding b = new PropertyBinding(text, l, "Text");
		assertEquals("hi", b.getValue());
		b.setValue("ho");
		assertEquals("ho", text.getText());
		// Exactly one notification follows the one successful set.
		assertEquals(1, told);
		// a getter without a setter: the set fails quietly and the listener is not told
		b = new PropertyBinding(text, l, "Name");
		assertNull(b.setter);
		b.setValue("x");
		assertEquals(1, told);
		assertEquals(text.getName(), b.getValue());
		// no getter: the failed get is logged and gives null
		assertNull(new PropertyBinding(text, l, "NoSuchProperty").getValue());
	}

	@Test
	public void paletteLaysOutItsHardwareWidgetsAndSlidesThemInAndOut() throws Exception {
		AppletHost host = Hosts.start();
		Canvas canvas = new Canvas();
		canvas.setSize(400, 120);
		Palette p = new Palette();
		// a device this machine lacks is skipped
		Vector w = p.setup(canvas, host, new String[] { "Dial", "NoSuchDevice", "Dial" }, "Sensors", 2);
		assertEquals(2, w.size());
		Widget d = (Widget) w.elementAt(1);
		// The second widget's x is 15 + 40 + 15 = 70.
		assertEquals(15 + 40 + 15, d.getX());
		// While collapsed, the widgets sit above the canvas, out of view.
		assertTrue(d.getY() < -20);
		p.toggle();
		// Once expanded, the second widget moves to (70, 30).
		assertEquals(new Point(70, 30), d.getLocation());
		p.toggle();
		assertFalse(p.expanded);
		assertTrue(d.getY() < -20);
		// the tab at pos 2 starts at x = 152
		assertSame(p, p.hitTest(160, 10));
		// At y = 25 the probe is below the tab, and at x = 140 it is left of its start at 152.
		assertNull(p.hitTest(160, 25));
		assertNull(p.hitTest(140, 10));
		BufferedImage img = new BufferedImage(400, 120, BufferedImage.TYPE_INT_RGB);
		p.paint(img.getGraphics());
		assertEquals(host.style.getBackground().getRGB(), img.getRGB(215, 5));
		// A TYPE_INT_RGB image starts black, so (100, 5) was left unpainted while (215, 5) took
		// the background colour.
		assertEquals(0xff000000, img.getRGB(100, 5));
	}

	@Test
	public void groupSyncAddsOneChildPerModelEntryAndNeverRemoves() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", FILE));
		GroupSyncElement group = new GroupSyncElement();
		group.element = get(host, "a");
		group.origin.set(3, 4);
		group.sourceModel = new ElementModel();
		GroupSyncElement inner = new GroupSyncElement();
		inner.sourceModel = new ElementModel();
		// The inner group's model has one entry, so syncing it should give inner exactly one
		// child.
		inner.sourceModel.items.addElement(new Vector());
		Vector first = new Vector();
		first.addElement(inner);
		group.sourceModel.items.addElement(first);
		group.syncChildren();
		// Each child takes its model entry as items and copies the parent's element and origin.
		ChildNode c = (ChildNode) group.items.elementAt(0);
		assertSame(first, c.items);
		assertSame(group.element, c.element);
		assertEquals(3.0, c.origin.getX(), 0);
		assertEquals(4.0, c.origin.getY(), 0);
		// the children's items are synced too
		assertEquals(1, inner.items.size());

		group.sourceModel.items.addElement(new Vector());
		group.syncChildren();
		assertEquals(2, group.items.size());
		group.sourceModel.items.removeAllElements();
		group.syncChildren();
		// Emptying the model leaves both children in place.
		assertEquals(2, group.items.size());
	}

	@Test
	public void flatSegmentConnectsTheOuterPointsOnItsLine() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", FILE));
		PGElement a = get(host, "a");
		// update and draw are stubbed out, so only the endpoint logic runs.
		FlatSegmentElement s = new FlatSegmentElement(a, host.view) {
			public void update() {
			}

			public void draw(java.awt.Graphics g) {
			}
		};
		s.updateEndpoints();
		// E (-3, 0) and B (4, 0) are the outer points; start and end keep the same order on screen
		Point e = new Point(), b = new Point();
		// Maps the homogeneous construction point (-3, 0, 1) to its screen position in e.
		host.view.hitTestPoint(new ConstructionReset().set(-3, 0, 1), e);
		host.view.hitTestPoint(new ConstructionReset().set(4, 0, 1), b);
		Point start = new Point((int) s.startHandle.getX(), (int) s.startHandle.getY());
		Point end = new Point((int) s.endHandle.getX(), (int) s.endHandle.getY());
		Point ps = new Point(), pe = new Point();
		host.view.hitTestPoint(s.startPoint, ps);
		host.view.hitTestPoint(s.endPoint, pe);
		assertEquals(start, ps);
		assertEquals(end, pe);
		assertTrue(start.equals(e) && end.equals(b) || start.equals(b) && end.equals(e));
		assertTrue(s.flipped);
	}

	@Test
	public void bufferedPolygonIsHitWhereItsCurvePassesBetweenTheProbes() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", FILE));
		PGConic k = (PGConic) get(host, "k");
		BufferedPolygonElement p = new BufferedPolygonElement(k, host.view) {
			public void update() {
			}

			public void draw(java.awt.Graphics g) {
			}
		};
		p.transform = k.matrix;
		Point rim = new Point(), centre = new Point();
		host.view.hitTestPoint(new ConstructionReset().set(2, 0, 1), rim);
		host.view.hitTestPoint(new ConstructionReset().set(0, 0, 1), centre);
		// Two pixels right of the rim at (2, 0) counts as a hit, while the centre does not.
		assertTrue(p.containsPoint(rim.x + 2, rim.y));
		assertFalse(p.containsPoint(centre.x, centre.y));
		// colour indices up to the port's direction are not hittable
		k.appearance.colorIndex = 1;
		assertFalse(p.containsPoint(rim.x, rim.y));

		p.resizeBuffers();
		int[] xs = p.xCoords;
		// The buffers get the view height plus 15 entries.
		assertEquals(host.view.getHeight() + 15, xs.length);
		p.resizeBuffers();
		// A second call with an unchanged size keeps the same array.
		assertSame(xs, p.xCoords);
	}
}
