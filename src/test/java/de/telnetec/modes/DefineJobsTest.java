package de.telnetec.modes;

import static org.junit.Assert.*;
import static unnamed.Hosts.click;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGText;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Test;

import unnamed.AppletHost;
import unnamed.BaseElement;
import unnamed.ConstructionReset;
import unnamed.DemoCheck;
import unnamed.ElementBucket;
import unnamed.Hosts;
import unnamed.PortButton;
import unnamed.TextPainter;

/**
 * Moving, defining elements with a tool, loci and buttons. The view starts with its origin
 * at (210, 233) and 25 pixels per unit, so the world point (x, y) is at (210 + 25x, 233 + 25y).
 */
public class DefineJobsTest {

	@After
	public void close() {
		Hosts.close();
	}

	/** Chooses the tool with this text from the Tools menu, as a user does. */
	static void tool(AppletHost host, String text) {
		Menu tools = ((java.awt.Frame) host.getParent()).getMenuBar().getMenu(1);
		for (int i = 0; i < tools.getItemCount(); i++) {
			MenuItem item = tools.getItem(i);
			if (item.getLabel().equals(text)) {
				item.getActionListeners()[0].actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, text));
				return;
			}
		}
		fail("no tool " + text);
	}

	static PGElement el(AppletHost host, String label) {
		return (PGElement) host.construction.copyOfLabels().get(label);
	}

	static ConstructionReset at(AppletHost host, String label) {
		return new ConstructionReset().set(((PGFlat) el(host, label)).coordinates).standardize();
	}

	/** The value of the line's equation at the point (0 when the point lies on the line). */
	static double on(AppletHost host, String line, ConstructionReset p) {
		ConstructionReset l = ((PGFlat) el(host, line)).coordinates;
		return (l.xRe * p.xRe + l.yRe * p.yRe + l.zRe * p.zRe) / Math.hypot(l.xRe, l.yRe) / p.zRe;
	}

	static double dist(ConstructionReset p, double x, double y) {
		return Math.hypot(p.xRe / p.zRe - x, p.yRe / p.zRe - y);
	}

	/** The painter that draws the element in the view, after a redraw. */
	static BaseElement painter(AppletHost host, PGElement e) throws Exception {
		// on the event thread, where the view paints, so the two never trace one painter at once
		java.awt.EventQueue.invokeAndWait(() -> host.view.redraw());
		ElementBucket[] buckets = host.view.elementStore.buckets;
		for (int i = 0; i < buckets.length; i++)
			for (int j = 0; buckets[i] != null && j < buckets[i].size(); j++)
				if (buckets[i].get(j).element == e && !(buckets[i].get(j) instanceof PortButton))
					return buckets[i].get(j);
		return null;
	}

	static void drag(AppletHost host, int x1, int y1, int x2, int y2) throws Exception {
		Hosts.drag(host, x1, y1, x2, y2);
	}

	/** Drags the point with this label to the screen point (x, y). */
	static void drag(AppletHost host, String label, int x, int y) throws Exception {
		ConstructionReset p = at(host, label);
		drag(host, (int) Math.round(210 + 25 * p.xRe), (int) Math.round(233 + 25 * p.yRe), x, y);
	}

	static String status(String key) {
		return DemoCheck.translate("define.de.telnetec.algorithms." + key);
	}

	static final String[] FILE = { "{\"A\",[0,0,1]}:=FreePoint();", "{\"B\",[4,0,1]}:=FreePoint();",
			"(\"a\"):=Join(\"A\",\"B\");", "{\"Q\",[2,0,1]}:=PointOnLine(\"a\");",
			"(\"c\"):=CircleByFixedRadius(\"B\",2);", "{\"P\",[4,2,1]}:=PointOnCircle(\"c\");",
			"{\"C\",[0,-4,1]}:=FreePoint();" };

	@Test
	public void toolsMakeLabelledDrawnElementsWithStatusTextsFromTheMessages() throws Exception {
		AppletHost host = Hosts.start();
		tool(host, "Line through two points");
		assertEquals(status("Join0"), host.statusLine.getText());
		click(host, 110, 133, true);
		assertEquals(status("Join1"), host.statusLine.getText());
		click(host, 410, 233, true);
		assertEquals(status("Join0"), host.statusLine.getText());
		tool(host, "Line through two points");
		click(host, 110, 283, true);
		click(host, 410, 133, true);
		// a new definition takes the highlight from the elements made before
		assertTrue(el(host, "b").isSelected() && !el(host, "a").isSelected());
		tool(host, "Intersection of two lines");
		click(host, 260, 183, false);
		assertEquals(status("Meet1"), host.statusLine.getText());
		click(host, 310, 183, false);
		assertEquals("A B a C D b E", labels(host));
		assertTrue(el(host, "E").algorithm instanceof Meet);
		assertEquals(0, dist(at(host, "E"), 3.2, -1.6), 1e-9);
		for (int i = 0; i < host.construction.elements.size(); i++) {
			PGElement e = (PGElement) host.construction.elements.elementAt(i);
			assertTrue(e.label, painter(host, e).isVisible());
			assertEquals(e.label, e.label.equals("E"), e.isSelected());
		}
	}

	@Test
	public void eachToolTakesItsInputsAndShiftClickMakesPointsOnlyWhereAllowed() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", FILE));
		int n = host.construction.elements.size();
		tool(host, "Segment");
		click(host, 210, 133, false); // C
		click(host, 160, 158, true); // shift on empty space: a free point at (-2, -3)
		PGElement s = (PGElement) host.construction.elements.lastElement();
		assertTrue(s instanceof de.telnetec.geometry.PGSegment);
		assertEquals(0, dist(at(host, "D"), -2, -3), 1e-9);
		tool(host, "Line through two points");
		click(host, 385, 233, true); // shift on the line a: a point on it
		assertEquals("PointOnLine", el(host, "E").algorithm.getName());
		assertEquals(0, dist(at(host, "E"), 7, 0), 1e-9);
		tool(host, "Point on a circle");
		click(host, 160, 233, false); // a line by mistake, then the circle
		click(host, 310, 183, false);
		assertEquals(0, dist(at(host, "F"), 4, -2), 1e-9);
		tool(host, "Line through a point");
		click(host, 210, 133, false);
		assertEquals(0, on(host, "d", at(host, "C")), 1e-9);
		tool(host, "Intersection of a conic and a line");
		click(host, 260, 183, false); // nothing there: the status stays at the first step
		assertEquals(status("IntersectionConicLine0"), host.statusLine.getText());
		click(host, 345, 268, false); // c and a meet at (2, 0) and (6, 0)
		click(host, 160, 233, false);
		assertEquals(0, dist(at(host, "G"), 2, 0) * dist(at(host, "G"), 6, 0), 1e-9);
		assertEquals(0, dist(at(host, "H"), 2, 0) * dist(at(host, "H"), 6, 0), 1e-9);
		tool(host, "Centre of a circle");
		click(host, 345, 268, false);
		assertEquals(0, dist(at(host, "K"), 4, 0), 1e-9);
		tool(host, "Intersection of two lines");
		click(host, 110, 133, true); // Meet makes no free point: shift only selects
		tool(host, "Text");
		click(host, 345, 268, false);
		assertEquals("c = (4.0, 0.0), r = 2.0", ((PGText) host.construction.elements.lastElement()).text);
		tool(host, "Line through two points");
		click(host, 160, 233, false); // a line by mistake, then two points
		click(host, 210, 133, false);
		assertEquals(status("Join1"), host.statusLine.getText());
		click(host, 310, 283, false);
		assertEquals(status("Join0"), host.statusLine.getText());
		assertEquals(n + 10, host.construction.elements.size());
	}

	@Test
	public void draggingMovesTheSolverAndItsDependentsFollow() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", FILE));
		drag(host, 210, 233, 210, 283); // A to (0, 2)
		assertEquals(0, dist(at(host, "A"), 0, 2), 1e-9);
		assertEquals(0, on(host, "a", at(host, "A")), 1e-9);
		assertEquals(0, on(host, "a", at(host, "Q")), 1e-9);
		drag(host, "Q", 235, 183); // Q stays on a, at the foot of the pointer
		assertEquals(0, on(host, "a", at(host, "Q")), 1e-9);
		assertEquals(0, dist(at(host, "Q"), 2.4, 0.8), 1e-9);
		drag(host, 310, 283, 360, 233); // P on c towards (6, 0)
		assertEquals(0, dist(at(host, "P"), 6, 0), 1e-9);
		drag(host, 310, 233, 310, 183); // B to (4, -2): a, Q, c and P follow
		assertEquals(0, on(host, "a", at(host, "Q")), 1e-9);
		assertEquals("(4.0, -2.0), r = 2.0", el(host, "c").getCoordinateText());
		assertEquals(2, dist(at(host, "P"), 4, -2), 1e-6);
		tool(host, "Line through a point");
		click(host, 210, 133, false);
		tool(host, "Move");
		drag(host, 310, 133, 310, 183); // the line through C turns towards (4, -2)
		assertEquals(0, on(host, "b", at(host, "C")), 1e-9);
		assertEquals(0, on(host, "b", new ConstructionReset(4, -2, 1)), 1e-9);
		assertEquals(0, dist(at(host, "C"), 0, -4), 1e-9);
	}

	@Test
	public void pointsOnALineOrCircleAreRealAfterAMove() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", "{\"A\",[0,2,1]}:=FreePoint();",
				"{\"B\",[6,-2,1]}:=FreePoint();", "(\"a\"):=Join(\"A\",\"B\");",
				"{\"Q\",[3,0,1]}:=PointOnLine(\"a\");", "(\"c\"):=CircleByFixedRadius(\"B\",2);",
				"{\"P\",[8,-2,1]}:=PointOnCircle(\"c\");", "(\"k\"):=CircleByFixedRadius(\"Q\",1);",
				"{\"G\",\"H\"}:=IntersectionConicLine(\"k\",\"a\");"));
		drag(host, 210, 283, 235, 258);
		drag(host, 360, 183, 385, 208); // A and B by (1, 1): Q and P follow, k still has its centre on a
		assertFalse(Hosts.saved(host), Hosts.saved(host).contains("*i"));
		assertTrue(painter(host, el(host, "G")).isVisible() && painter(host, el(host, "H")).isVisible());
	}

	@Test
	public void labelsAreDraggedThenDockedToAnEdgeOrAttachedToAnElement() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", FILE));
		tool(host, "Text");
		click(host, 210, 133, false);
		PGText t = (PGText) host.construction.elements.lastElement();
		assertSame(el(host, "C"), t.target);
		tool(host, "Move");
		TextPainter p = (TextPainter) painter(host, t);
		drag(host, p.origin.x + 2, p.origin.y - 2, 15, 100); // near the left edge
		assertEquals(AbstractDockablePG.TOP_LEFT, t.dockMode);
		assertEquals(new java.awt.Point(10, 120), t.offset);
		painter(host, t);
		// onto Q; the view paints the label under the pointer before the release
		Hosts.idle();
		Hosts.mouse(host, MouseEvent.MOUSE_PRESSED, p.origin.x + 2, p.origin.y - 2, InputEvent.BUTTON1_DOWN_MASK);
		Hosts.mouse(host, MouseEvent.MOUSE_DRAGGED, 262, 235, InputEvent.BUTTON1_DOWN_MASK);
		painter(host, t);
		Hosts.idle();
		Hosts.mouse(host, MouseEvent.MOUSE_RELEASED, 262, 235, 0);
		assertEquals(AbstractDockablePG.ATTACHED, t.dockMode);
		assertSame(el(host, "Q"), t.target);
		drag(host, 210, 233, 210, 283); // A moves, Q follows, and so does the label
		painter(host, t);
		java.awt.Point q = new java.awt.Point();
		host.view.hitTestPoint(at(host, "Q"), q);
		assertTrue(q.x != 260 && q.y != 233);
		q.translate(2, 2);
		assertEquals(q, p.origin);
		drag(host, p.origin.x + 2, p.origin.y - 2, 400, 100); // on empty space: free there
		assertEquals(AbstractDockablePG.FREE, t.dockMode);
		assertNull(t.target);
		assertEquals(0, dist(t.position, 7.6, -5.32), 1e-9);
	}

	@Test
	public void locusIsTracedAndRefreshedWhenItsConstructionChanges() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", "{\"M\",[0,0,1]}:=FreePoint();",
				"(\"c\"):=CircleByFixedRadius(\"M\",2);", "{\"D\",[2,0,1]}:=PointOnCircle(\"c\");",
				"{\"B\",[4,-4,1]}:=FreePoint();", "(\"b\"):=Join(\"D\",\"B\");",
				"{\"F\",[-4,4,1]}:=FreePoint();", "{\"G\",[4,4,1]}:=FreePoint();",
				"(\"l\"):=Join(\"F\",\"G\");", "(\"E\"):=Meet(\"b\",\"l\");"));
		tool(host, "Locus");
		click(host, 260, 233, false); // the mover D
		assertEquals(status("Locus1"), host.statusLine.getText());
		click(host, 210, 333, false); // the traced point E at (0, 4)
		PGLocus locus = (PGLocus) host.construction.elements.lastElement();
		assertTrue(locus.pointCount > 100);
		assertTrue(painter(host, locus).isVisible());
		// E runs along l while D goes round c; D is back where it was
		for (int i = 0; i < locus.pointCount; i++)
			assertEquals(0, on(host, "l", locus.points[i]), 1e-9);
		assertEquals(0, dist(at(host, "D"), 2, 0), 1e-9);
		tool(host, "Move");
		drag(host, 310, 333, 310, 308); // G to (4, 3): the locus follows the new l
		assertEquals(0, on(host, "l", at(host, "G")), 1e-9);
		for (int i = 0; i < locus.pointCount; i++)
			assertEquals(0, on(host, "l", locus.points[i]), 1e-9);
	}

	@Test
	public void buttonIsDrawnAndAClickInsideItsBoxSwitchesItsElements() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", FILE));
		tool(host, "Button");
		click(host, 210, 133, false);
		PGElement button = host.construction.elements.lastElement() instanceof PGElement
				? (PGElement) host.construction.elements.lastElement() : null;
		LogicButton b = (LogicButton) button.algorithm;
		assertEquals("[C]", b.label.text);
		assertTrue(b.state.pressed);
		assertTrue(painter(host, button) instanceof unnamed.ButtonPainter);
		tool(host, "Move");
		painter(host, button);
		click(host, 300, 60, false); // outside the box: nothing changes
		assertTrue(b.state.pressed && el(host, "C").visible);
		click(host, 215, 128, false);
		assertFalse(b.state.pressed);
		assertFalse(el(host, "C").visible);
		click(host, 215, 128, false);
		assertTrue(b.state.pressed && el(host, "C").visible);
	}

	static String labels(AppletHost host) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < host.construction.elements.size(); i++)
			sb.append(i > 0 ? " " : "").append(((PGElement) host.construction.elements.elementAt(i)).label);
		return sb.toString();
	}
}
