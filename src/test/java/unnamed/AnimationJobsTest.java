/*
 * Tests the Animation tool and mass-spring files by starting the program through Hosts on a
 * temporary file, driving it with menu actions and simulated clicks, and then reading element
 * coordinates after real-time sleeps. el finds elements by label, animate picks the tool and
 * clicks world points converted to view pixels, xy turns homogeneous coordinates into affine ones,
 * and animationWindow reports whether an animation frame is showing. The soda helper writes binary
 * scene files in a fixed field order.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;

import de.telnetec.animations.Floor;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGSegment;

/** The Animation tool and mass-spring files. */
public class AnimationJobsTest {

	@After
	public void close() {
		// Disposing every frame keeps a visible AnimationFrame from one test from satisfying
		// animationWindow in the next.
		Hosts.close();
	}

	static PGElement el(AppletHost host, String label) {
		// Scans in construction order and returns the first label match; null for an unknown label
		// surfaces later as a NullPointerException in callers such as xy.
		for (int i = 0; i < host.construction.elements.size(); i++) {
			PGElement e = (PGElement) host.construction.elements.elementAt(i);
			if (label.equals(e.label))
				return e;
		}
		return null;
	}

	/** Chooses the tool from the Tools menu, then clicks each world point in the view. */
	static void animate(final AppletHost host, double[]... points) throws Exception {
		// Every menu is searched and every item labelled "Animation" is fired through its first
		// listener, inside invokeAndWait so the tool is active before any click below.
		MenuBar bar = ((Frame) host.getParent()).getMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			Menu m = bar.getMenu(i);
			for (int j = 0; j < m.getItemCount(); j++) {
				final MenuItem it = m.getItem(j);
				if (it.getLabel().equals("Animation"))
					EventQueue.invokeAndWait(() -> it.getActionListeners()[0]
							.actionPerformed(new ActionEvent(it, ActionEvent.ACTION_PERFORMED, "")));
			}
		}
		for (final double[] p : points) {
			final Vector2D v = new Vector2D();
			// hitTest fills v with the view position of the world point (p[0], p[1], 1); rounding
			// gives the integer mouse position.
			host.view.hitTest(new ConstructionReset(p[0], p[1], 1.0), v);
			Hosts.click(host, (int) Math.round(v.x), (int) Math.round(v.y), false);
		}
	}

	static double[] xy(PGElement e) {
		ConstructionReset c = ((PGFlat) e).coordinates;
		// Divides by zRe, so [12,-4,1] gives (12, -4); the third entry is the raw xRe, used only
		// to notice that an element changed, and is 0 where zRe is 0.
		return new double[] {c.xRe / c.zRe, c.yRe / c.zRe, c.zRe == 0 ? 0 : c.xRe};
	}

	static boolean animationWindow() {
		for (Frame f : Frame.getFrames())
			if (f instanceof AnimationFrame && f.isVisible())
				return true;
		return false;
	}

	@Test
	public void animationToolRunsThePointRoundItsCircleAndDependentsFollow() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", "Geometry:=Euclidean;",
				"{\"M\",[10,-4,1]}:=FreePoint();", "(\"c\"):=CircleByFixedRadius(\"M\",2);",
				"{\"Q\",[12,-4,1]}:=PointOnCircle(\"c\");", "{\"C\",[2,-3,1]}:=FreePoint();",
				"(\"t\"):=Segment(\"Q\",\"C\");"));
		// Q starts at (12,-4) on circle c, which has radius 2 about M(10,-4).
		animate(host, new double[] {12, -4});
		assertTrue(animationWindow());
		double[] t0 = xy(el(host, "t"));
		// Gives the animation thread time to move Q away from its start.
		Thread.sleep(600);
		double[] q = xy(el(host, "Q"));
		assertNotEquals(12.0, q[0], 1e-3);
		// Q must stay on c: its distance from M is still the radius 2.
		assertEquals(2.0, Math.hypot(q[0] - 10, q[1] + 4), 1e-6);
		ConstructionReset t = ((PGFlat) el(host, "t")).coordinates;
		// Reads t as line coordinates, so Q satisfies x*xRe + y*yRe + zRe = 0 and the segment
		// followed Q.
		assertEquals(0.0, t.xRe * q[0] + t.yRe * q[1] + t.zRe, 1e-6);
		assertNotEquals(t0[2], xy(el(host, "t"))[2], 1e-9);
		// Stop and Start clicked quickly: the first thread ends, one thread runs
		for (Frame f : Frame.getFrames())
			if (f instanceof AnimationFrame && f.isVisible()) {
				Button b = ((AnimationFrame) f).button;
				// The old thread is captured before the button events so the join checks that it
				// ended.
				Thread first = ((AnimationFrame) f).animation.thread;
				// Both events run in one event-thread task, so nothing runs between Stop and
				// Start.
				EventQueue.invokeAndWait(() -> {
					b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "Stop"));
					b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "Start"));
				});
				first.join(1000);
				assertFalse(first.isAlive());
			}
	}

	@Test
	public void freePointNeedsAnIncidentRoadAndASoleThroughLineTurnsRoundItsPoint() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", "Geometry:=Euclidean;",
				"{\"Z\",[-4,-4,1]}:=FreePoint();", "{\"A\",[0,0,1]}:=FreePoint();",
				"{\"B\",[4,0,1]}:=FreePoint();", "(\"a\"):=Join(\"A\",\"B\");",
				"{\"C\",[2,-3,1]}:=FreePoint();", "{\"l\",[1,1,0]}:=Through(\"C\");"));
		// a free point on nothing: no mover, no window
		animate(host, new double[] {-4, -4});
		assertFalse(animationWindow());
		assertEquals(DemoCheck.translate("define.de.telnetec.modes.AnimationMode_PointHasNoRoad"),
				host.statusLine.getText());
		Hosts.close();
		host = Hosts.start(Hosts.file(".geo", "Geometry:=Euclidean;", "{\"C\",[2,-3,1]}:=FreePoint();",
				"{\"l\",[1,1,0]}:=Through(\"C\");"));
		ConstructionReset l = ((PGLine) el(host, "l")).coordinates;
		double d0 = l.yRe / l.xRe;
		animate(host, new double[] {5, 0});
		assertTrue(animationWindow());
		Thread.sleep(500);
		l = ((PGLine) el(host, "l")).coordinates;
		assertNotEquals(d0, l.yRe / l.xRe, 1e-3);
		// C(2,-3) gives 2*xRe - 3*yRe + zRe = 0, so l still passes through C while its direction
		// ratio yRe/xRe has changed.
		assertEquals(0.0, l.xRe * 2 - l.yRe * 3 + l.zRe, 1e-6);
	}

	/** A mass-spring file: fixed (0,5), moving (0,3) and (1,3), springs 0-1, 1-2 and 0-2 (2 bad). */
	static String soda(int badEnd) throws Exception {
		File f = File.createTempFile("geometry", ".soda");
		f.deleteOnExit();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
		out.writeInt(0x50da111f);
		out.writeFloat(1f); out.writeFloat(0.02f); out.writeFloat(0.002f); out.writeInt(0);
		out.writeInt(0); out.writeBoolean(false); out.writeFloat(0.2f); out.writeFloat(0.1f); out.writeFloat(0f);
		out.writeInt(3);
		// File positions are world coordinates times 100, matching the scale 0.01 checked below:
		// (0,500) becomes (0,5).
		float[][] m = {{0, 500}, {0, 300}, {100, 300}};
		for (int i = 0; i < 3; i++) {
			// The first mass is written with false and the others with true; only the first, A,
			// ends with no body.
			out.writeBoolean(i > 0); out.writeFloat(m[i][0]); out.writeFloat(m[i][1]);
			out.writeFloat(5); out.writeFloat(100);
		}
		// badEnd replaces the end of the third spring: 2 is a valid mass index, 7 lies past the
		// three masses.
		int[][] s = {{0, 1}, {1, 2}, {0, badEnd}};
		out.writeInt(3);
		for (int i = 0; i < 3; i++) {
			out.writeInt(s[i][0]); out.writeInt(s[i][1]); out.writeFloat(10f);
			out.writeFloat(i == 1 ? 0.25f : 0f); out.writeFloat(150f);
		}
		out.close();
		return f.getPath();
	}

	@Test
	public void massSpringFileCreatesPointsSpringsFloorAndTheSceneMovesThem() throws Exception {
		AppletHost host = Hosts.start(soda(2));
		assertNotNull(host.scene);
		assertTrue(host.scene.running);
		assertEquals(0.01, host.scene.environment.scale, 1e-9);
		int masses = 0, springs = 0, floors = 0, driven = 0;
		for (int i = 0; i < host.construction.elements.size(); i++) {
			PGElement e = (PGElement) host.construction.elements.elementAt(i);
			masses += e.body instanceof Mass ? 1 : 0;
			floors += e.body instanceof Floor && e instanceof PGLine ? 1 : 0;
			if (e.body instanceof Spring && e instanceof PGSegment) {
				springs++;
				driven += ((Spring) e.body).motor == host.scene.motor ? 1 : 0;
			}
		}
		assertEquals(2, masses);
		assertEquals(3, springs);
		assertEquals(1, floors);
		assertEquals(1, driven);
		PGElement fixed = el(host, "A"), moving = el(host, "B");
		assertNull(fixed.body);
		double[] b0 = xy(moving);
		Thread.sleep(500);
		assertEquals(5.0, xy(fixed)[1], 1e-9);
		double[] b1 = xy(moving);
		// Comparing x+y detects motion in either coordinate.
		assertNotEquals(b0[0] + b0[1], b1[0] + b1[1], 1e-6);
		// a frame of the scene does not clear the host grey first: what lies under it stays
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(host.getWidth(), host.getHeight(), 1);
		// Type 1 is TYPE_INT_RGB, so the pixel reads back with an opaque alpha byte as 0xff123456
		// if update leaves it untouched.
		img.setRGB(1, host.statusLine.getY() + 1, 0x123456);
		EventQueue.invokeAndWait(() -> host.update(img.getGraphics()));
		assertEquals(0xff123456, img.getRGB(1, host.statusLine.getY() + 1));
	}

	@Test
	public void badSpringIndexKeepsWhatWasLoadedAndAnotherOpenStopsTheScene() throws Exception {
		AppletHost host = Hosts.start(soda(7));
		// masses and the first two springs are there; the bad one ends the load (no floor)
		assertEquals(5, host.construction.elements.size());
		de.telnetec.animations.Scene first = host.scene;
		ConstructionUtil.open(host, soda(2));
		assertFalse(first.running);
		assertNotSame(first, host.scene);
		assertEquals(9, host.construction.elements.size());
	}
}
