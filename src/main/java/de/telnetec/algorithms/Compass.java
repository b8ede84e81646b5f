package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import unnamed.Construction;
import unnamed.ConstructionReset;
import unnamed.ElementPair;

/**
 * The compass: the distance of the first two points is the radius of a circle about the third.
 */
public class Compass extends Construction implements Definable {
	public PGPoint first, second, center;
	public PGConic circle;

	private ConstructionReset a = new ConstructionReset(), b = new ConstructionReset();

	/**
	 * r^2 = (x1-x2)^2 + (y1-y2)^2 after dividing by z, e.g. (0,0) and (3,4) give 25.
	 */
	public void update() {
		a.set(first.coordinates).standardize();
		b.set(second.coordinates).standardize();
		CircleByFixedRadius.setCircle(center.coordinates, a.squareDistance(b), circle.matrix);
	}

	/**
	 * Inputs: the two radius points, then the centre.
	 */
	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		first = (PGPoint) inputs[0];
		second = (PGPoint) inputs[1];
		center = (PGPoint) inputs[2];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = circle = new PGConic();
		circle.circle = true;
		circle.algorithm = this;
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
	 * 0, 1, 2 before the first radius point, the second radius point and the centre.
	 */
	public int getNextIndex(ElementPair selection) {
		return selection.pointCount < 3 ? selection.pointCount : 0;
	}
}
