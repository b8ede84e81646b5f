package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.math.Complex;

import java.util.Vector;

import unnamed.Construction;
import unnamed.ConstructionReset;
import unnamed.ElementPair;
import unnamed.Solver;

/**
 * The locus of a point while a mover runs along its road. Inputs: the mover (a point on a line
 * or on a circle), then the traced point. The mover is set to each sample place in turn, the
 * algorithms it drives are computed, and the traced place is recorded; afterwards the mover goes
 * back where it was.
 */
public class Locus extends Construction implements Definable {
	/** Number of sample places along the road. */
	public static final int SAMPLES = 200;

	public PGFlat mover, traced;
	public PGLocus locus;

	private ConstructionReset place = new ConstructionReset(), normal = new ConstructionReset(),
			foot = new ConstructionReset(), center = new ConstructionReset();
	private Complex radiusSquare = new Complex();

	public void update() {
		Vector samples = new Vector();
		Solver solver = (Solver) mover.algorithm;
		ConstructionReset home = new ConstructionReset().set(mover.coordinates);
		PGElement road = mover.algorithm.getInput()[0];
		for (int k = 0; k <= SAMPLES; k++) {
			if (!roadPlace(road, k, place))
				break;
			moveTo(solver, place);
			if (traced.valid)
				samples.addElement(new ConstructionReset().set(traced.coordinates));
		}
		moveTo(solver, home);
		locus.points = new ConstructionReset[samples.size()];
		samples.copyInto(locus.points);
		locus.pointCount = samples.size();
	}

	/**
	 * Puts the mover at p and computes everything its solver drives, except loci.
	 */
	private void moveTo(Solver solver, ConstructionReset p) {
		solver.setPosition(mover, p);
		solver.refresh();
		solver.recompute();
		Vector driven = construction == null ? null : (Vector) construction.dependencies.get(solver);
		if (driven == null) {
			((Algorithm) solver).compute();
			return;
		}
		for (int i = 0; i < driven.size(); i++) {
			Algorithm a = (Algorithm) driven.elementAt(i);
			if (!(a instanceof Locus))
				a.compute();
		}
	}

	/**
	 * The k-th sample place on a line or circle. On a line (a,b,c) the places are F + s*tan(t)*d
	 * for t inside (-pi/2, pi/2), with F the foot from the origin and d the unit direction; on a
	 * circle they run once around, from angle 0 to 2pi.
	 */
	private boolean roadPlace(PGElement road, int k, ConstructionReset out) {
		double t = (double) k / SAMPLES;
		if (road instanceof PGLine) {
			ConstructionReset l = ((PGLine) road).coordinates;
			double length = Math.sqrt(l.xRe * l.xRe + l.yRe * l.yRe);
			if (length == 0.0)
				return false;
			normal.set(l.xRe, l.yRe, 0.0);
			foot.cross(new ConstructionReset(0.0, 0.0, 1.0), normal);
			foot.cross(l, foot).standardize();
			double s = 10.0 * (1.0 + Math.abs(foot.xRe) + Math.abs(foot.yRe))
					* Math.tan(Math.PI * ((k + 0.5) / (SAMPLES + 1) - 0.5));
			out.set(foot.xRe + s * l.yRe / length, foot.yRe - s * l.xRe / length, 1.0);
			return true;
		}
		if (road instanceof PGConic) {
			Center.conicCenter(((PGConic) road).matrix, center).standardize();
			Center.radiusSquare(((PGConic) road).matrix, center, radiusSquare);
			double r = Math.sqrt(Math.max(radiusSquare.re, 0.0));
			out.set(center.xRe + r * Math.cos(2 * Math.PI * t),
					center.yRe + r * Math.sin(2 * Math.PI * t), 1.0);
			return true;
		}
		return false;
	}

	/**
	 * Inputs: the mover, then the traced point.
	 */
	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		mover = (PGFlat) inputs[0];
		traced = (PGFlat) inputs[1];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = locus = new PGLocus();
		locus.algorithm = this;
		return outputs;
	}

	/**
	 * Two points, one of them on a line or a circle.
	 */
	public boolean isValidSelection(ElementPair selection) {
		return selection.pointCount == 2
				&& (isMover(selection.getPoint(0)) || isMover(selection.getPoint(1)));
	}

	private static boolean isMover(PGElement e) {
		return e.algorithm instanceof PointOnLine || e.algorithm instanceof PointOnCircle;
	}

	/**
	 * The first point on a line or circle is the mover, the other one is traced.
	 */
	public void initFromSelection(ElementPair selection) {
		if (isMover(selection.getPoint(0)))
			setElements(new PGElement[] { selection.getPoint(0), selection.getPoint(1) });
		else
			setElements(new PGElement[] { selection.getPoint(1), selection.getPoint(0) });
	}

	/**
	 * 0 before the first point, 1 before the second.
	 */
	public int getNextIndex(ElementPair selection) {
		return selection.pointCount < 2 ? selection.pointCount : 0;
	}
}
