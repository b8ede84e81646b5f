package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

import unnamed.Construction;
import unnamed.ConstructionReset;
import unnamed.ElementPair;

/**
 * The bisector of two lines through their meet. With both lines scaled to unit normals, the two
 * bisectors are l1 + l2 and l1 - l2; side, the turn from the first chosen ray to the second,
 * picks the one that halves the chosen sector.
 */
public class AngularBisector extends Construction implements Definable {
	public PGLine first, second;
	public PGPoint vertex;

	/**
	 * 1 when the turn from the chosen ray on the first line to the chosen ray on the second is
	 * positive (cross product of the ray directions > 0), -1 otherwise.
	 */
	public int side = 1;

	public PGLine bisector;

	private ConstructionReset a = new ConstructionReset(), b = new ConstructionReset();

	/**
	 * Opposite sectors turn the same way and share a bisector, so the bisector follows from side
	 * and the sign s of a1*b2 - a2*b1: l1 + l2 when side equals s, l1 - l2 otherwise. Lines y=0
	 * and x=0 (s = -1) with side 1 give x-y=0.
	 */
	public void update() {
		ConstructionReset l1 = first.coordinates, l2 = second.coordinates;
		int s = l1.xRe * l2.yRe - l2.xRe * l1.yRe > 0 ? 1 : -1;
		unitNormal(l1, a);
		unitNormal(l2, b);
		if (side == s)
			a.add(b);
		else
			a.subtract(b);
		bisector.coordinates.set(a).normalize();
	}

	/**
	 * out := l / sqrt(a^2 + b^2) for l = (a,b,c).
	 */
	private static void unitNormal(ConstructionReset l, ConstructionReset out) {
		Complex x = new Complex(l.xRe, l.xIm), y = new Complex(l.yRe, l.yIm);
		Complex norm = new Complex().set(x).multiply(x).add(new Complex().set(y).multiply(y)).sqrt();
		Complex inverse = new Complex(1.0, 0.0).divide(norm);
		out.set(l).scale(inverse.re, inverse.im);
	}

	/**
	 * Inputs: the two lines, then their meet.
	 */
	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		first = (PGLine) inputs[0];
		second = (PGLine) inputs[1];
		vertex = (PGPoint) inputs[2];
	}

	/**
	 * The side is written after the inputs, e.g. ("c"):=AngularBisector("a","b","E",-1);
	 */
	public String getArguments() {
		return super.getArguments() + "," + side;
	}

	public boolean setArguments(Vector args) {
		if (!super.setArguments(args))
			return false;
		if (parameters.size() == 1 && parameters.elementAt(0) instanceof Complex)
			side = (int) ((Complex) parameters.remove(0)).re;
		return parameters.size() == 0;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = bisector = new PGLine();
		bisector.algorithm = this;
		return outputs;
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.lineCount == 2;
	}

	public void initFromSelection(ElementPair selection) {
		setElements(new PGElement[] { selection.getLine(0), selection.getLine(1),
				selection.getPoint(0) });
	}

	/**
	 * 0 before the first line, 1 before the second.
	 */
	public int getNextIndex(ElementPair selection) {
		return selection.lineCount < 2 ? selection.lineCount : 0;
	}

	public boolean allowsFreeCreation() {
		return false;
	}
}
