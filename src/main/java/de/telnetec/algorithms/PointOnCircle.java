package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.awt.Point;
import java.util.Vector;

import unnamed.Construction;
import unnamed.ConstructionReset;
import unnamed.Dependent;
import unnamed.ElementPair;
import unnamed.ElementPicker;

/**
 * A point bound to a circle. It sits where the ray from the centre through position meets the
 * circle, and position is then set to that point, so it follows the circle when the circle moves.
 */
public class PointOnCircle extends Construction implements Definable, Dependent {
	public PGConic circle;
	public PGPoint point;

	/** Wanted place; update moves it onto the circle. */
	public ConstructionReset position = new ConstructionReset(1.0, 0.0, 1.0);

	private ConstructionReset start = new ConstructionReset(), end = new ConstructionReset(),
			target = new ConstructionReset(1.0, 0.0, 1.0);
	private ConstructionReset center = new ConstructionReset(), ray = new ConstructionReset(),
			near = new ConstructionReset(), far = new ConstructionReset();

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
		position.set(near);
	}

	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		circle = (PGConic) inputs[0];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = point = new PGPoint();
		point.algorithm = this;
		return outputs;
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.circleCount == 1 && selection.size() == 1;
	}

	/**
	 * The point starts where the circle was picked.
	 */
	public void initFromSelection(ElementPair selection) {
		setElements(new PGElement[] { selection.getConic(0) });
		if (construction != null && construction.applet != null
				&& construction.applet.picker.port != null) {
			ElementPicker picker = construction.applet.picker;
			picker.port.forwardPress(new Point(picker.x, picker.y), position);
			target.set(position);
		}
	}

	public int getNextIndex(ElementPair selection) {
		return 0;
	}

	public void setPosition(PGElement element, ConstructionReset pos) {
		target.set(pos);
	}

	public void refresh() {
		start.set(position);
		end.set(target);
	}

	public void recompute() {
		position.set(end);
	}

	public void updateFromComplex(Complex z) {
		position.interpolate(start, end, z);
	}

	/**
	 * Another point on the same circle is the same kind of point.
	 */
	public boolean isEquivalent(Algorithm algorithm) {
		return algorithm instanceof PointOnCircle && algorithm.getInput()[0] == inputs[0];
	}

	/**
	 * A place given as argument, e.g. ("P"):=PointOnCircle("a",[2,3,1]);, is taken as the saved state.
	 */
	public boolean setArguments(Vector args) {
		if (!super.setArguments(args))
			return false;
		if (parameters.size() > 0 && parameters.elementAt(0) instanceof ConstructionReset) {
			loadState(parameters);
			// written back as the saved state, not as an argument
			parameters = new Vector();
		}
		return true;
	}

	/**
	 * The saved state is the place of the point, written as the trailing triple of its
	 * definition.
	 */
	public void saveState(Vector v) {
		v.addElement(position);
	}

	public void loadState(Vector v) {
		position.set((ConstructionReset) v.elementAt(0));
		target.set(position);
	}
}
