package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import unnamed.Construction;
import unnamed.ConstructionReset;
import unnamed.ElementPair;

/**
 * The two intersection points of a conic and a line. When the line misses the conic the points
 * are complex, e.g. the unit circle and y=2 give (+-i*sqrt(3), 2, 1), and they are not valid.
 */
public class IntersectionConicLine extends Construction implements Definable {
	public PGConic conic;
	public PGLine line;
	public PGPoint first, second;

	private ConstructionReset p = new ConstructionReset(), q = new ConstructionReset();
	private boolean computed;

	/**
	 * The two meets keep their names while the inputs move: of the two ways to assign them, the
	 * one nearer to the previous places is taken.
	 */
	public void update() {
		conic.matrix.intersect(line.coordinates, p, q);
		p.normalize();
		q.normalize();
		if (computed && gap(p, second.coordinates) + gap(q, first.coordinates)
				< gap(p, first.coordinates) + gap(q, second.coordinates)) {
			first.coordinates.set(q);
			second.coordinates.set(p);
		} else {
			first.coordinates.set(p);
			second.coordinates.set(q);
		}
		computed = true;
		first.valid = isReal(first.coordinates);
		second.valid = isReal(second.coordinates);
	}

	/**
	 * Distance of two normalized homogeneous vectors, component by component.
	 */
	private static double gap(ConstructionReset a, ConstructionReset b) {
		return Math.hypot(a.xRe - b.xRe, a.xIm - b.xIm) + Math.hypot(a.yRe - b.yRe, a.yIm - b.yIm)
				+ Math.hypot(a.zRe - b.zRe, a.zIm - b.zIm);
	}

	/**
	 * True when the imaginary parts vanish against the real ones.
	 */
	private static boolean isReal(ConstructionReset p) {
		double re = Math.abs(p.xRe) + Math.abs(p.yRe) + Math.abs(p.zRe);
		double im = Math.abs(p.xIm) + Math.abs(p.yIm) + Math.abs(p.zIm);
		return im <= 1e-9 * re;
	}

	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		conic = (PGConic) inputs[0];
		line = (PGLine) inputs[1];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[2];
		outputs[0] = first = new PGPoint();
		outputs[1] = second = new PGPoint();
		first.algorithm = this;
		second.algorithm = this;
		return outputs;
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.conicCount == 1 && selection.lineCount == 1;
	}

	public void initFromSelection(ElementPair selection) {
		setElements(new PGElement[] { selection.getConic(0), selection.getLine(0) });
	}

	/**
	 * 0 before the first input, 1 before the second.
	 */
	public int getNextIndex(ElementPair selection) {
		return selection.conicCount + selection.lineCount < 2 ? selection.conicCount + selection.lineCount : 0;
	}

	public boolean allowsFreeCreation() {
		return false;
	}
}
