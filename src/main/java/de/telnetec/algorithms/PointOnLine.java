package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;

import unnamed.ConstructionReset;
import unnamed.ElementPair;

/**
 * A point bound to a line. It sits at the foot of the perpendicular from position to the line,
 * and position is then set to that foot, so the point follows the line when the line moves.
 */
public class PointOnLine extends FreePoint implements Definable {
	public PGLine line;

	private ConstructionReset normal = new ConstructionReset(),
			perpendicular = new ConstructionReset();

	public void update() {
		ConstructionReset l = line.coordinates;
		// The normal direction of l=(a,b,c) is the point at infinity (a,b,0). The perpendicular
		// through position meets l at the foot, e.g. l = y=0 and position (2,3,1) give (2,0,1).
		normal.set(l.xRe, l.xIm, l.yRe, l.yIm, 0.0, 0.0);
		perpendicular.cross(position, normal);
		point.coordinates.cross(l, perpendicular).normalize();
		keepPlace(point.coordinates);
	}

	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		line = (PGLine) inputs[0];
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.lineCount == 1;
	}

	/**
	 * The point starts where the line was picked.
	 */
	public void initFromSelection(ElementPair selection) {
		setElements(new PGElement[] { selection.getLine(0) });
		startAtPick();
	}

	/**
	 * Another point on the same line is the same kind of point.
	 */
	public boolean isEquivalent(Algorithm algorithm) {
		return algorithm instanceof PointOnLine && algorithm.getInput()[0] == inputs[0];
	}

	/** It moves only along the line. */
	public int getFreedom() {
		return 1;
	}
}
