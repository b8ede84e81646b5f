package de.telnetec.algorithms;

import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import unnamed.Construction;
import unnamed.ConstructionReset;
import unnamed.ElementPair;

/**
 * The arc from a start point to an end point through a third point: part of the circle through
 * all three. Its centre is the meet of the perpendicular bisectors of start-through and
 * through-end.
 */
public class Arc extends Construction implements Definable {
	public PGPoint startPoint, endPoint, throughPoint;
	public PGArc arc;

	private ConstructionReset a = new ConstructionReset(), b = new ConstructionReset(),
			c = new ConstructionReset(), firstBisector = new ConstructionReset(),
			secondBisector = new ConstructionReset(), center = new ConstructionReset();

	public void update() {
		a.set(startPoint.coordinates).standardize();
		b.set(throughPoint.coordinates).standardize();
		c.set(endPoint.coordinates).standardize();
		bisector(a, b, firstBisector);
		bisector(b, c, secondBisector);
		center.cross(firstBisector, secondBisector);
		// Three points on one line give a centre at infinity; the arc is then not drawn.
		arc.valid = Math.abs(center.zRe) + Math.abs(center.zIm) > 1e-12;
		if (arc.valid) {
			center.standardize();
			CircleByFixedRadius.setCircle(center, a.squareDistance(center), arc.matrix);
		}
		arc.start.set(a);
		arc.through.set(b);
		arc.end.set(c);
	}

	/**
	 * out := the perpendicular bisector of p and q (both at z = 1): the line with normal q-p
	 * through the midpoint, e.g. (0,0) and (2,0) give x-1=0.
	 */
	private static void bisector(ConstructionReset p, ConstructionReset q, ConstructionReset out) {
		Complex dx = new Complex(q.xRe - p.xRe, q.xIm - p.xIm);
		Complex dy = new Complex(q.yRe - p.yRe, q.yIm - p.yIm);
		Complex mx = new Complex((q.xRe + p.xRe) / 2, (q.xIm + p.xIm) / 2);
		Complex my = new Complex((q.yRe + p.yRe) / 2, (q.yIm + p.yIm) / 2);
		Complex constant = new Complex().set(dx).multiply(mx).add(new Complex().set(dy).multiply(my));
		out.set(dx.re, dx.im, dy.re, dy.im, -constant.re, -constant.im);
	}

	/**
	 * Inputs: start, end, through.
	 */
	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		startPoint = (PGPoint) inputs[0];
		endPoint = (PGPoint) inputs[1];
		throughPoint = (PGPoint) inputs[2];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = arc = new PGArc();
		arc.circle = true;
		arc.algorithm = this;
		return outputs;
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.pointCount == 3;
	}

	public void initFromSelection(ElementPair selection) {
		setElements(new PGElement[] { selection.getPoint(0), selection.getPoint(1),
				selection.getPoint(2) });
	}

	/**
	 * 0, 1, 2 before the start, the end and the through point.
	 */
	public int getNextIndex(ElementPair selection) {
		return selection.pointCount < 3 ? selection.pointCount : 0;
	}
}
