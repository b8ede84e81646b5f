package de.telnetec.modes;

import static org.junit.Assert.*;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;
import de.telnetec.ports.TextPort;

import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import unnamed.AngleElement;
import unnamed.AngleMarkPainter;
import unnamed.AppletHost;
import unnamed.ArcPainter;
import unnamed.ArcShape;
import unnamed.BaseElement;
import unnamed.CompositeElement;
import unnamed.CompositePainter;
import unnamed.ConstructionReset;
import unnamed.ConstructionUtil;
import unnamed.ElementBucket;
import unnamed.Hosts;
import unnamed.PolygonLabel;

/** The tools Angle, Angle mark, Angular bisector, Arc, Area, Compass and Blocker. */
public class ToolJobsTest {

	/** Lines a = AB (the x axis) and b = CD meeting at (1.2, 0); y grows downward on screen. */
	static final String[] LINES = { "Geometry:=Euclidean;", "{\"A\",[0,0,1]}:=FreePoint();",
			"{\"B\",[4,0,1]}:=FreePoint();", "{\"C\",[0,-2,1]}:=FreePoint();",
			"{\"D\",[3,3,1]}:=FreePoint();", "(\"a\"):=Join(\"A\",\"B\");", "(\"b\"):=Join(\"C\",\"D\");" };

	/** Points A, B, C, E, a segment s = AE of length 5 and a circle k about C of radius 2. */
	static final String[] SHAPES = { "Geometry:=Euclidean;", "{\"A\",[0,0,1]}:=FreePoint();",
			"{\"B\",[4,0,1]}:=FreePoint();", "{\"C\",[0,-4,1]}:=FreePoint();",
			"{\"E\",[3,4,1]}:=FreePoint();", "(\"s\"):=Segment(\"A\",\"E\");",
			"(\"k\"):=CircleByFixedRadius(\"C\",2);" };

	@After
	public void close() {
		Hosts.close();
	}

	/** Starts on the file and chooses the tool of this name in the Tools menu. */
	static AppletHost start(String[] file, String name) throws Exception {
		AppletHost host = file == null ? AppletHost.getInstance() : Hosts.start(Hosts.file(".geo", file));
		Menu tools = ((Frame) host.getParent()).getMenuBar().getMenu(1);
		for (int i = 0; i < tools.getItemCount(); i++) {
			MenuItem item = tools.getItem(i);
			if (item.getLabel().equals(name))
				item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, name));
		}
		return host;
	}

	static Point screen(AppletHost host, double x, double y) {
		Point p = new Point();
		host.view.hitTestPoint(new ConstructionReset().set(x, y, 1), p);
		return p;
	}

	/** Moves the pointer to the world point (x, y). */
	static void move(AppletHost host, double x, double y) {
		Point p = screen(host, x, y);
		Hosts.mouse(host, MouseEvent.MOUSE_MOVED, p.x, p.y, 0);
	}

	/** Moves to the world point (x, y) and clicks there. */
	static void click(AppletHost host, double x, double y) {
		move(host, x, y);
		Point p = screen(host, x, y);
		Hosts.click(host, p.x, p.y, false);
	}

	static PGElement get(AppletHost host, String label) {
		return (PGElement) host.construction.copyOfLabels().get(label);
	}

	/** The elements added after the first n, in order. */
	static Vector added(AppletHost host, int n) {
		Vector v = new Vector(host.construction.elements);
		return new Vector(v.subList(n, v.size()));
	}

	/** The painter of the element in the view. */
	static BaseElement painter(AppletHost host, PGElement e) {
		ElementBucket[] buckets = host.view.elementStore.buckets;
		for (int i = 0; i < buckets.length; i++)
			for (int j = 0; buckets[i] != null && j < buckets[i].size(); j++)
				if (buckets[i].get(j).element == e)
					return buckets[i].get(j);
		return null;
	}

	static String circle(AppletHost host, int index) {
		return ((PGElement) host.construction.elements.elementAt(index)).getCoordinateText();
	}

	@Test
	public void angleToolMakesHiddenVertexValueAndLabel() throws Exception {
		AppletHost host = start(LINES, "Angle");
		click(host, 10, 0);
		// the pointer on b above a chooses the angle from a's right ray to b's upper ray
		click(host, -2, -16 / 3.0);
		Vector made = added(host, 6);
		assertEquals(3, made.size());
		PGPoint vertex = (PGPoint) made.elementAt(0);
		assertEquals("(1.2, 0.0)", vertex.getCoordinateText());
		assertFalse(vertex.appearance.visible);
		assertEquals(120.96, Math.toDegrees(((AngleElement) made.elementAt(1)).value.re), 0.01);
		PGText text = (PGText) made.elementAt(2);
		assertEquals("<)ab= 120.96\u00b0", text.text);
		assertTrue(painter(host, text).isVisible());
	}

	@Test
	public void angleMarkFromThreePointsThenFromTwoLines() throws Exception {
		// the rays of the marks from two lines went wrong in some starts only, so start several times
		for (int run = 0; run < 8; run++) {
			AppletHost host = start(LINES, "Angle mark");
			// B, A, C: the second is the vertex; C also lies on b, which must not start a line pick
			click(host, 4, 0);
			click(host, 0, 0);
			click(host, 0, -2);
			click(host, 10, 0);
			click(host, -2, -16 / 3.0);
			click(host, 10, 0);
			click(host, 3.6, 4); // a second mark at the same vertex, on the other side of a
			Vector marks = new Vector();
			for (int i = 0; i < host.construction.elements.size(); i++)
				if (host.construction.elements.elementAt(i) instanceof PGAngleMark)
					marks.add(host.construction.elements.elementAt(i));
			assertEquals(3, marks.size());
			// vertex x, then the directions in degrees from the vertex to start and to end
			double[][] expected = { { 0, 0, -90 }, { 1.2, 0, -120.96 }, { 1.2, 59.04, 0 } };
			for (int i = 0; i < 3; i++) {
				PGAngleMark m = (PGAngleMark) marks.elementAt(i);
				double vx = m.vertex.xRe / m.vertex.zRe, vy = m.vertex.yRe / m.vertex.zRe;
				assertEquals(expected[i][0], vx, 1e-9);
				ConstructionReset[] rays = { m.start, m.end };
				for (int j = 0; j < 2; j++)
					assertEquals(expected[i][j + 1], Math.toDegrees(Math.atan2(rays[j].yRe / rays[j].zRe - vy,
							rays[j].xRe / rays[j].zRe - vx)), 0.01);
			}
			// the marks stay drawn once the selection is gone (Move, click on empty space)
			start(null, "Move");
			Point p = screen(host, 8, -6);
			Hosts.click(host, p.x, p.y, false);
			for (int i = 0; i < 2; i++) {
				PGElement mark = (PGElement) marks.elementAt(i);
				assertFalse(mark.isSelected());
				assertTrue(painter(host, mark) instanceof AngleMarkPainter);
				BufferedImage img = new BufferedImage(630, 400, BufferedImage.TYPE_INT_ARGB);
				painter(host, mark).draw(img.getGraphics());
				Point v = screen(host, i * 1.2, 0);
				assertNotEquals(0, img.getRGB(v.x + 8, v.y - 8) >>> 24);
			}
			Hosts.close();
		}
	}

	@Test
	public void bisectorSideFollowsThePointer() throws Exception {
		AppletHost host = start(LINES, "Angular bisector");
		click(host, 10, 0);
		click(host, -2, -16 / 3.0); // b above a: the angle of 120.96 degrees
		click(host, 10, 0);
		click(host, 3.6, 4); // b below a: the angle of 59.04 degrees
		Vector made = added(host, 6);
		assertEquals(3, made.size()); // the vertex is shared
		double[][] directions = { { 1 - 3 / Math.sqrt(34), -5 / Math.sqrt(34) },
				{ 1 + 3 / Math.sqrt(34), 5 / Math.sqrt(34) } };
		for (int open = 0; open < 2; open++) {
			for (int i = 0; i < 2; i++) {
				ConstructionReset l = ((PGLine) made.elementAt(i + 1)).coordinates;
				double n = Math.hypot(l.xRe, l.yRe), d = Math.hypot(directions[i][0], directions[i][1]);
				assertEquals(0, (l.xRe * directions[i][0] + l.yRe * directions[i][1]) / n / d, 1e-9);
				assertEquals(0, (1.2 * l.xRe + l.zRe) / n, 1e-9);
			}
			// saved and opened again, each bisector keeps its side
			ConstructionUtil.open(host, Hosts.file(".geo", Hosts.saved(host)));
			made = added(host, 6);
		}
	}

	@Test
	public void arcThroughThreePointsWithPreview() throws Exception {
		AppletHost host = start(LINES, "Arc");
		click(host, 4, 0);
		click(host, 0, -2);
		move(host, 2, 3);
		assertTrue(host.view.hints.elementAt(0) instanceof ArcShape);
		click(host, 3, 3);
		PGArc arc = (PGArc) host.construction.elements.lastElement();
		assertTrue(painter(host, arc) instanceof ArcPainter);
		// the circle through B, C and D
		assertEquals("(1.143, 0.714), r = 2.945", arc.getCoordinateText());
		assertEquals(4.0, arc.start.xRe / arc.start.zRe, 1e-9);
		assertEquals(3.0, arc.through.yRe / arc.through.zRe, 1e-9);
		assertEquals(-2.0, arc.end.yRe / arc.end.zRe, 1e-9);
		assertTrue(host.view.hints.isEmpty());
	}

	@Test
	public void areaOfACircleWithItsTextAtTheCentre() throws Exception {
		AppletHost host = start(SHAPES, "Area");
		click(host, 1.5, 2); // the segment s: a wrong pick, left out
		click(host, 2, -4);
		Vector made = added(host, 6);
		assertEquals(3, made.size());
		PGPoint centre = (PGPoint) made.elementAt(0);
		assertEquals("(0.0, -4.0)", centre.getCoordinateText());
		assertFalse(centre.appearance.visible);
		assertEquals(4 * Math.PI, ((AngleElement) made.elementAt(1)).value.re, 1e-9);
		PGText text = (PGText) made.elementAt(2);
		assertEquals("|k|= 12.57", text.text);
		assertSame(centre, text.target);
	}

	/** Points A, B, C, D selected with a line among them, then Polygon; Area and its centre. */
	@Test
	public void polygonOfSelectedPointsFollowsAVertexAndIsSaved() throws Exception {
		AppletHost host = start(new String[] { "Geometry:=Euclidean;", "{\"A\",[0,0,1]}:=FreePoint();",
				"{\"B\",[4,0,1]}:=FreePoint();", "{\"C\",[4,2,1]}:=FreePoint();", "{\"D\",[0,2,1]}:=FreePoint();",
				"(\"a\"):=Join(\"A\",\"C\");" }, "Move");
		double[][] picks = { { 0, 0 }, { 1, 0.5 }, { 4, 0 }, { 4, 2 }, { 0, 2 } };
		for (int i = 0; i < picks.length; i++) {
			Point p = screen(host, picks[i][0], picks[i][1]);
			Hosts.click(host, p.x, p.y, i > 0);
		}
		start(null, "Polygon");
		CompositeElement poly = (CompositeElement) get(host, "poly0");
		assertEquals(4, poly.vertices.size());
		assertSame(get(host, "C"), poly.vertices.elementAt(2));
		assertTrue(painter(host, poly) instanceof CompositePainter && painter(host, poly).isVisible());
		start(null, "Centre of a polygon");
		click(host, 3, 0.5);
		assertEquals("(2.0, 1.0)", ((PGElement) host.construction.elements.lastElement()).getCoordinateText());
		start(null, "Area");
		click(host, 3, 0.5);
		assertEquals("|poly0|= 8.00", ((PGText) host.construction.elements.lastElement()).text);
		start(null, "Move");
		Point c = screen(host, 4, 2), to = screen(host, 6, 2);
		Hosts.drag(host, c.x, c.y, to.x, to.y);
		assertEquals("|poly0|= 10.00", ((PGText) host.construction.elements.lastElement()).text);
		assertTrue(TextPort.open(host).rowFor(poly) instanceof PolygonLabel);
		String saved = Hosts.saved(host);
		assertTrue(saved.contains("(\"poly0\"):=Polygon(\"A\",\"B\",\"C\",\"D\");"));
		ConstructionUtil.open(host, Hosts.file(".geo", saved));
		assertEquals(saved.replaceAll("Text\\d", "T"), Hosts.saved(host).replaceAll("Text\\d", "T"));
	}

	@Test
	public void compassByTwoPointsOrBySegmentHint() throws Exception {
		AppletHost host = start(SHAPES, "Compass");
		click(host, 0, 0);
		click(host, 4, 0);
		move(host, 5, -5);
		assertSame(host.state.primaryHandler, host.view.hints.elementAt(0));
		click(host, 0, -4);
		assertEquals("(0.0, -4.0), r = 4.0", circle(host, 6));
		click(host, 1.5, 2); // the segment s of length 5
		click(host, 4, 0);
		assertEquals("(4.0, 0.0), r = 5.0", circle(host, 7));
		assertEquals(8, host.construction.elements.size());
	}

	@Test
	public void blockerBlocksThenReleases() throws Exception {
		AppletHost host = start(SHAPES, "Blocker");
		PGElement a = get(host, "A"), b = get(host, "B");
		click(host, 0, 0);
		click(host, 4, 0);
		assertSame(a, b.blocker);
		assertTrue(a.blockedElements.contains(b));
		assertEquals("[A]", ((PGText) b.marker).text);
		assertTrue(painter(host, b.marker).isVisible());
		click(host, 0, 0);
		click(host, 4, 0);
		assertNull(b.blocker);
		assertTrue(a.blockedElements.isEmpty());
		assertFalse(b.marker.appearance.visible);
	}

	/** Picking the first input again cancels the pick; the tool then starts over cleanly. */
	@Test
	public void pickingTheFirstInputAgainCancels() throws Exception {
		String[] tools = { "Angle", "Angle mark", "Arc", "Compass" };
		double[][][] clicks = { { { 10, 0 }, { 10, 0 }, { 10, 0 }, { -2, -16 / 3.0 } },
				{ { 4, 0 }, { 4, 0 }, { 4, 0 }, { 0, 0 }, { 0, -2 } },
				{ { 4, 0 }, { 4, 0 }, { 4, 0 }, { 0, -2 }, { 3, 3 } },
				{ { 4, 0 }, { 4, 0 }, { 4, 0 }, { 0, 0 }, { 0, -2 } } };
		int[] sizes = { 9, 7, 7, 7 };
		Class[] made = { PGText.class, PGAngleMark.class, PGArc.class, PGConic.class };
		for (int t = 0; t < tools.length; t++) {
			AppletHost host = start(LINES, tools[t]);
			for (int i = 0; i < clicks[t].length; i++)
				click(host, clicks[t][i][0], clicks[t][i][1]);
			assertEquals(tools[t], made[t], host.construction.elements.lastElement().getClass());
			assertEquals(tools[t], sizes[t], host.construction.elements.size());
			Hosts.close();
		}
	}

	/** A tool left with partial picks, a point or a segment hint, starts over when chosen again. */
	@Test
	public void toolChosenAgainForgetsItsPartialPicks() throws Exception {
		AppletHost host = start(LINES, "Angle mark");
		click(host, 4, 0);
		start(null, "Move");
		start(null, "Angle mark");
		click(host, 10, 0);
		click(host, -2, -16 / 3.0);
		assertTrue(host.construction.elements.lastElement() instanceof PGAngleMark);
		Hosts.close();
		host = start(SHAPES, "Compass");
		click(host, 1.5, 2);
		start(null, "Move");
		start(null, "Compass");
		click(host, 0, 0);
		click(host, 4, 0);
		click(host, 0, -4);
		assertEquals("(0.0, -4.0), r = 4.0", circle(host, 6));
	}
}
