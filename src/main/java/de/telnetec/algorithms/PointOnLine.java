package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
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
 * A point bound to a line. It sits at the foot of the perpendicular from position to the line,
 * and position is then set to that foot, so the point follows the line when the line moves.
 */
public class PointOnLine extends Construction implements Definable, Dependent {
	public PGLine line;
	public PGPoint point;

	/** Wanted place; update moves it onto the line. */
	public ConstructionReset position = new ConstructionReset(0.0, 0.0, 1.0);

	private ConstructionReset start = new ConstructionReset(), end = new ConstructionReset(),
			target = new ConstructionReset(0.0, 0.0, 1.0);
	private ConstructionReset normal = new ConstructionReset(),
			perpendicular = new ConstructionReset();

	public void update() {
		ConstructionReset l = line.coordinates;
		// The normal direction of l=(a,b,c) is the point at infinity (a,b,0). The perpendicular
		// through position meets l at the foot, e.g. l = y=0 and position (2,3,1) give (2,0,1).
		normal.set(l.xRe, l.xIm, l.yRe, l.yIm, 0.0, 0.0);
		perpendicular.cross(position, normal);
		point.coordinates.cross(l, perpendicular).normalize();
		position.set(point.coordinates);
	}

	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		line = (PGLine) inputs[0];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = point = new PGPoint();
		point.algorithm = this;
		return outputs;
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.lineCount == 1 && selection.size() == 1;
	}

	/**
	 * The point starts where the line was picked.
	 */
	public void initFromSelection(ElementPair selection) {
		setElements(new PGElement[] { selection.getLine(0) });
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
	 * Another point on the same line is the same kind of point.
	 */
	public boolean isEquivalent(Algorithm algorithm) {
		return algorithm instanceof PointOnLine && algorithm.getInput()[0] == inputs[0];
	}

	/**
	 * A place given as argument, e.g. ("P"):=PointOnLine("a",[2,3,1]);, is taken as the saved state.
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
