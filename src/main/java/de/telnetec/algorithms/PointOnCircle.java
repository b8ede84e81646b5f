package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;

import unnamed.ConstructionReset;
import unnamed.ElementPair;

/**
 * A point bound to a circle. It sits where the ray from the centre through position meets the
 * circle, and position is then set to that point, so it follows the circle when the circle moves.
 */
public class PointOnCircle extends FreePoint implements Definable {
	public PGConic circle;

	private ConstructionReset center = new ConstructionReset(), ray = new ConstructionReset(),
			near = new ConstructionReset(), far = new ConstructionReset();

	/** The wanted place starts at (1,0,1). */
	public PointOnCircle() {
		position.set(1.0, 0.0, 1.0);
		target.set(position);
	}

	public void update() {
		Center.conicCenter(circle.matrix, center);
		ray.cross(center, position);
		// Position on the centre gives no ray; the horizontal line through the centre is used.
		if (Math.abs(ray.xRe) + Math.abs(ray.xIm) + Math.abs(ray.yRe) + Math.abs(ray.yIm) < 1e-12)
			ray.cross(center, new ConstructionReset(1.0, 0.0, 0.0));
		circle.matrix.intersect(ray, near, far);
		near.normalize();
		far.normalize();
		// Of the two meets the one nearer to position is on the ray, e.g. centre (0,0), radius 1
		// and position (3,0) give (1,0).
		if (position.distance(far) < position.distance(near))
			near.set(far);
		point.coordinates.set(near);
		keepPlace(near);
	}

	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		circle = (PGConic) inputs[0];
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.circleCount == 1;
	}

	/**
	 * The point starts where the circle was picked.
	 */
	public void initFromSelection(ElementPair selection) {
		setElements(new PGElement[] { selection.getConic(0) });
		startAtPick();
	}

	/**
	 * Another point on the same circle is the same kind of point.
	 */
	public boolean isEquivalent(Algorithm algorithm) {
		return algorithm instanceof PointOnCircle && algorithm.getInput()[0] == inputs[0];
	}

	/** It moves only along the circle. */
	public int getFreedom() {
		return 1;
	}
}
