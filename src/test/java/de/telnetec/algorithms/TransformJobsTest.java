package de.telnetec.algorithms;

import static org.junit.Assert.*;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.ports.TextPort;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

import unnamed.AppletHost;
import unnamed.ColorScheme;
import unnamed.ConicProjectionElement;
import unnamed.ConstructionReset;
import unnamed.Hosts;
import unnamed.LabelBase;
import unnamed.TransformElement;

/** The transformation tools Translation, Rotation, Reflection, Projective transformation, Composition. */
public class TransformJobsTest {

	@After
	public void close() {
		Hosts.close();
	}

	/** Starts on the file (null: the running host) and chooses the item of this name in menu m. */
	static AppletHost start(String[] file, int m, String name) throws Exception {
		AppletHost host = file == null ? AppletHost.getInstance() : Hosts.start(Hosts.file(".geo", file));
		Menu menu = ((Frame) host.getParent()).getMenuBar().getMenu(m);
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i).getLabel().equals(name))
				menu.getItem(i).dispatchEvent(new ActionEvent(menu.getItem(i), ActionEvent.ACTION_PERFORMED, name));
		return host;
	}

	/** Clicks the view at the world point (x, y). */
	static void click(AppletHost host, double x, double y) {
		Point p = new Point();
		host.view.hitTestPoint(new ConstructionReset().set(x, y, 1), p);
		Hosts.mouse(host, MouseEvent.MOUSE_MOVED, p.x, p.y, 0);
		Hosts.click(host, p.x, p.y, false);
	}

	static PGElement last(AppletHost host) {
		return (PGElement) host.construction.elements.lastElement();
	}

	static TransformElement get(AppletHost host, String label) {
		return (TransformElement) host.construction.copyOfLabels().get(label);
	}

	/** Asserts that the matrix maps (x, y) to (u, v). */
	static void maps(ColorScheme m, double x, double y, double u, double v) {
		ConstructionReset p = new ConstructionReset(x, y, 1).transform(m).normalize();
		assertEquals(u, p.xRe, 1e-9);
		assertEquals(v, p.yRe, 1e-9);
	}

	/** Asserts that the map keeps the absolute conic A: M^T A M is a multiple of A. */
	static void keeps(ColorScheme a, ColorScheme m) {
		ColorScheme k = new ColorScheme().set(m).multiply(a).multiply(new ColorScheme().set(m).transpose());
		k.normalize();
		for (int i = 0; i < 9; i++)
			assertEquals(a.entries[i].re / a.entries[8].re, k.entries[i].re, 1e-9);
	}

	/** Asserts that the element's row in Window > Element list paints the algorithm's icon in its icon column. */
	static void drawsIcon(AppletHost host, PGElement e) throws Exception {
		if (host.inspector == null)
			start(null, 2, "Element list");
		LabelBase row = (LabelBase) host.inspector.rowFor(e);
		int width = host.inspector.nameX, n = 0;
		BufferedImage img = new BufferedImage(width, TextPort.rowHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		g.translate(0, TextPort.rowHeight - TextPort.descent - 1 - row.textY); // the row's own band
		row.draw(g);
		for (int x = 0; x < width * TextPort.rowHeight; x++)
			n += img.getRGB(x % width, x / width) != 0 ? 1 : 0;
		assertTrue(e.label, n > 50);
	}

	/** Shift-clicks the element's row in the element list. */
	static void pickRow(AppletHost host, PGElement e) {
		for (int i = 0; i < host.inspector.elements.size(); i++) {
			LabelBase row = (LabelBase) host.inspector.elements.elementAt(i);
			if (row.element == e)
				host.inspector.dispatchEvent(new MouseEvent(host.inspector, MouseEvent.MOUSE_PRESSED, 0,
						InputEvent.SHIFT_DOWN_MASK, 50, row.textY, 1, false, MouseEvent.BUTTON1));
		}
	}

	/** Points A, B, C, Q = (3, 4), D = (1, 1), lines a (x axis), b (y axis), the right angle w at A marked by m, circle k. */
	static final String[] EUCLID = { "Geometry:=Euclidean;", "{\"A\",[0,0,1]}:=FreePoint();",
			"{\"B\",[4,0,1]}:=FreePoint();", "{\"C\",[0,4,1]}:=FreePoint();", "{\"Q\",[3,4,1]}:=FreePoint();",
			"{\"D\",[1,1,1]}:=FreePoint();", "(\"a\"):=Join(\"A\",\"B\");", "(\"b\"):=Join(\"A\",\"C\");",
			"(\"w\"):=Angle(\"a\",\"b\",\"A\");", "(\"m\"):=AngleMark(\"A\",\"B\",\"C\",\"w\");",
			"(\"k\"):=CircleByFixedRadius(\"D\",2);" };

	@Test
	public void transformationToolsMakeTheirMaps() throws Exception {
		AppletHost host = start(EUCLID, 1, "Translation");
		click(host, 0, 0);
		click(host, 3, 4);
		TransformElement t = (TransformElement) last(host);
		// the worked example of TrTranslationPP: P=(0,0,1), Q=(3,4,1)
		assertEquals("[[1,0,3],[0,1,4],[0,0,1]]", t.matrix.toString());
		assertEquals("[[1,0,0],[0,1,0],[-3,-4,1]]", t.adjoint.toString());
		assertTrue(Hosts.saved(host).contains("(\"T0\"):=TrTranslationPP(\"A\",\"Q\");"));
		drawsIcon(host, t);

		start(null, 1, "Rotation");
		click(host, 1, 1);
		host.view.paint(new BufferedImage(630, 350, BufferedImage.TYPE_INT_RGB).getGraphics());
		click(host, 0.55, -0.55); // on the ring of the mark m
		TransformElement r = (TransformElement) last(host);
		assertEquals("TrRotationPNumb", r.algorithm.getName());
		maps(r.matrix, 1, 1, 1, 1);
		maps(r.matrix, 2, 1, 1, 2); // a quarter turn about D
		drawsIcon(host, r);

		start(null, 1, "Reflection");
		click(host, 1, 1);
		maps(((TransformElement) last(host)).matrix, 0, 0, 2, 2);
		click(host, 2, 0);
		TransformElement s = (TransformElement) last(host);
		maps(s.matrix, 2, 3, 2, -3);
		drawsIcon(host, s);

		start(null, 1, "Projective transformation");
		click(host, 0, 0);
		click(host, 1, 1); // one pair in the Euclidean plane: the translation by D - A
		TransformElement p = (TransformElement) last(host);
		assertTrue(p.projective);
		maps(p.matrix, 4, 0, 5, 1);
		drawsIcon(host, p);

		start(null, 1, "Composition of transformations");
		pickRow(host, t);
		assertEquals("Select the second transformation", host.statusLine.getText());
		pickRow(host, s);
		TransformElement c = (TransformElement) last(host);
		assertEquals("TrCompose", c.algorithm.getName());
		maps(c.matrix, 0, 0, 3, -4); // first t, then s
		drawsIcon(host, c);
	}

	/** 2, 3 and 4 point pairs in a file: a similarity, an affine and a projective map. */
	@Test
	public void projectionsFromPointPairs() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", "Geometry:=Euclidean;",
				"{\"A\",[0,0,1]}:=FreePoint();", "{\"B\",[1,0,1]}:=FreePoint();", "{\"C\",[0,1,1]}:=FreePoint();",
				"{\"D\",[1,1,1]}:=FreePoint();", "{\"E\",[2,1,1]}:=FreePoint();", "{\"F\",[3,3,1]}:=FreePoint();",
				"{\"G\",[1,4,1]}:=FreePoint();", "{\"H\",[0,2,1]}:=FreePoint();",
				"(\"S\"):=TrProjection(\"A\",\"E\",\"B\",\"F\");",
				"(\"T\"):=TrProjection(\"A\",\"E\",\"B\",\"F\",\"C\",\"G\");",
				"(\"U\"):=TrProjection(\"A\",\"E\",\"B\",\"F\",\"C\",\"G\",\"D\",\"H\");"));
		assertTrue(get(host, "S").projective);
		maps(get(host, "S").matrix, 0, 1, 0, 2); // z -> (1+2i) z + (2+i)
		maps(get(host, "T").matrix, 1, 1, 2, 6); // affine
		maps(get(host, "U").matrix, 1, 1, 0, 2);
		for (int i = 0; i < 3; i++) {
			TransformElement t = get(host, "STU".substring(i, i + 1));
			maps(t.matrix, 0, 0, 2, 1);
			maps(t.matrix, 1, 0, 3, 3);
			drawsIcon(host, t);
		}
		maps(get(host, "U").matrix, 0, 1, 1, 4);
	}

	/** Motions of the hyperbolic and the elliptic plane keep their absolute conic. */
	@Test
	public void hyperbolicAndEllipticMotions() throws Exception {
		String[] geometries = { "Hyperbolic", "Elliptic" };
		for (int g = 0; g < 2; g++) {
			AppletHost host = start(new String[] { "Geometry:=" + geometries[g] + ";",
					"{\"A\",[0,0,1]}:=FreePoint();", "{\"B\",[0.5,0,1]}:=FreePoint();",
					"{\"C\",[0,0.6,1]}:=FreePoint();", "{\"D\",[-0.3,0.2,1]}:=FreePoint();",
					"(\"R\"):=TrReflection(\"D\");" }, 1, "Projective transformation");
			ColorScheme absolute = host.getGeometry().getConic();
			// one pair and an auxiliary point: two clicks are not yet a definition
			int n = host.construction.elements.size();
			click(host, 0, 0);
			click(host, 0.5, 0);
			assertEquals(n, host.construction.elements.size());
			click(host, 0, 0.6);
			TransformElement t = (TransformElement) last(host);
			assertEquals(g == 0, t.hyperbolic);
			assertEquals(g == 1, t.elliptic);
			maps(t.matrix, 0, 0, 0.5, 0);
			keeps(absolute, t.matrix);
			drawsIcon(host, t);
			// the reflection in D fixes D
			maps(get(host, "R").matrix, -0.3, 0.2, -0.3, 0.2);
			keeps(absolute, get(host, "R").matrix);
			Hosts.close();
		}
	}

	/** The reflection in a circle is the inversion: w = conj((a z + b) / (c z + d)). */
	@Test
	public void reflectionInACircleIsTheInversion() throws Exception {
		AppletHost host = start(EUCLID, 1, "Reflection");
		click(host, 1, -1); // on k, centre D = (1, 1), radius 2
		ConicProjectionElement e = (ConicProjectionElement) last(host);
		assertEquals(-1, e.index);
		Complex[] c = new Complex[5];
		for (int k = 0; k < 5; k++)
			c[k] = new Complex(e.primary.entries[k].re, e.secondary.entries[k].re);
		double[][] z = { { 2, 1, 5, 1 }, { 3, 1, 3, 1 }, { 1, 2, 1, 5 }, { 2, 2, 3, 3 } };
		for (int n = 0; n < z.length; n++) {
			Complex w = new Complex(z[n][0], z[n][1]).multiply(c[0]).add(c[1])
					.divide(new Complex(z[n][0], z[n][1]).multiply(c[3]).add(c[4]));
			assertEquals(z[n][2], w.re, 1e-9);
			assertEquals(z[n][3], -w.im, 1e-9);
		}
		drawsIcon(host, e);
	}

	/** A reflection first given the circle k and then the line a leaves k as it was. */
	@Test
	public void reflectionGivenACircleThenALineLeavesTheCircle() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", EUCLID));
		PGConic k = (PGConic) host.construction.findElement("k");
		String circle = k.matrix.toString();
		TrReflection r = new TrReflection();
		r.setGeometry(host.getGeometry());
		r.setElements(new PGElement[] { k });
		r.setElements(new PGElement[] { host.construction.findElement("a") });
		r.createElements();
		r.update();
		assertEquals(circle, k.matrix.toString());
		maps(r.lineMirrorA, 2, 3, 2, -3);
	}
}
