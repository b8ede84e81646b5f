package de.telnetec.algorithms;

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
 * A point without inputs. Its place is kept in position; dragging moves it through the Solver
 * calls: setPosition names the target, refresh takes the current place as start, recompute jumps
 * to the target. PointOnLine and PointOnCircle are free points bound to one input: they keep this
 * protocol and the saved state, and move position onto their input in update.
 */
public class FreePoint extends Construction implements Dependent {
	public PGPoint point;

	/** Current place of the point, e.g. (2,3,1). */
	public ConstructionReset position = new ConstructionReset(0.0, 0.0, 1.0);

	/** Where the next recompute takes the point. */
	protected ConstructionReset target = new ConstructionReset(0.0, 0.0, 1.0);

	private ConstructionReset start = new ConstructionReset(), end = new ConstructionReset();

	public void update() {
		point.coordinates.set(position);
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = point = new PGPoint();
		point.algorithm = this;
		return outputs;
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

	/**
	 * Blends start and end by z, so z = 0 gives start and z = 1 the target.
	 */
	public void updateFromComplex(Complex z) {
		position.interpolate(start, end, z);
	}

	/**
	 * Another free point at the same place is the same point (a point bound to a line or circle
	 * is not a free point).
	 */
	public boolean isEquivalent(Algorithm algorithm) {
		return algorithm.getClass() == FreePoint.class
				&& ((FreePoint) algorithm).position.distance(position) < 1e-9;
	}

	/**
	 * A free point has no inputs, so only the empty selection (a file line like
	 * {"A",[2,3,1]}:=FreePoint()) defines it.
	 */
	public boolean isValidSelection(ElementPair selection) {
		return selection.size() == 0;
	}

	public void initFromSelection(ElementPair selection) {
		setElements(new PGElement[0]);
	}

	public int getNextIndex(ElementPair selection) {
		return 0;
	}

	/**
	 * Puts the point where the user picked, when there is a view to pick in.
	 */
	protected void startAtPick() {
		if (construction != null && construction.applet != null
				&& construction.applet.picker.port != null) {
			ElementPicker picker = construction.applet.picker;
			picker.port.forwardPress(new Point(picker.x, picker.y), position);
			target.set(position);
		}
	}

	/**
	 * A bound point keeps the real part of its place p on its input as position, so it is real
	 * again once the move's complex path ends.
	 */
	protected void keepPlace(ConstructionReset p) {
		position.set(p.xRe, 0.0, p.yRe, 0.0, p.zRe, 0.0);
	}

	public int getFreedom() {
		return 2;
	}

	/**
	 * A place given as argument, e.g. ("A"):=FreePoint([2,3,1]); or
	 * ("P"):=PointOnLine("a",[2,3,1]);, is taken as the saved state.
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
