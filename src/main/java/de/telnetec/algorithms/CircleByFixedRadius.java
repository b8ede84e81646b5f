/*
 * Builds a circle conic about one centre point with a fixed radius. update squares the radius and
 * hands it to the static setCircle, which Arc and Compass also call with their own squared radius.
 * The radius is a parameter, not an input element: getArguments writes it after the centre label
 * and setArguments reads it back.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

import unnamed.ColorScheme;
import unnamed.Construction;
import unnamed.ConstructionReset;
import unnamed.ElementPair;

/**
 * The circle about a centre point with a given radius.
 */
public class CircleByFixedRadius extends Construction implements Definable {
	public PGPoint center;
	public PGConic circle;

	/**
	 * Defaults to 1 until setRadius or setArguments changes it; both use set, so this object is
	 * kept.
	 */
	public Complex radius = new Complex(1.0, 0.0);

	public void update() {
		// Squares into a new Complex so radius itself stays unchanged, e.g. radius 2 gives r2 = 4.
		setCircle(center.coordinates, new Complex().set(radius).multiply(radius), circle.matrix);
	}

	public void setRadius(Complex r) {
		radius.set(r);
	}

	/**
	 * m := the circle about center with squared radius r2: [[1,0,-x],[0,1,-y],[-x,-y,x^2+y^2-r2]]
	 * for the centre (x,y,1). Centre (2,3) and r2 = 1 give [[1,0,-2],[0,1,-3],[-2,-3,12]].
	 */
	public static ColorScheme setCircle(ConstructionReset center, Complex r2, ColorScheme m) {
		// The matrix entries need the centre at z = 1, hence the standardize before x and y are
		// read.
		ConstructionReset c = new ConstructionReset().set(center).standardize();
		Complex x = new Complex(c.xRe, c.xIm), y = new Complex(c.yRe, c.yIm);
		Complex constant = new Complex().set(x).multiply(x)
				.add(new Complex().set(y).multiply(y)).subtract(r2);
		Complex minusX = new Complex(-c.xRe, -c.xIm), minusY = new Complex(-c.yRe, -c.yIm);
		return m.set(Complex.ONE, Complex.ZERO, minusX,
				Complex.ZERO, Complex.ONE, minusY,
				minusX, minusY, constant);
	}

	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		center = (PGPoint) inputs[0];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = circle = new PGConic();
		circle.circle = true;
		circle.algorithm = this;
		return outputs;
	}

	/**
	 * The radius is written after the centre, e.g. ("c"):=CircleByFixedRadius("A",2.0);
	 */
	public String getArguments() {
		StringBuffer sb = new StringBuffer();
		appendValue(sb, center.label);
		sb.append(",");
		appendValue(sb, radius);
		return sb.toString();
	}

	public boolean setArguments(Vector args) {
		// super.setArguments runs first because it fills parameters; then exactly one Complex must
		// follow the centre, so a missing radius or a text is rejected.
		if (!super.setArguments(args) || parameters.size() != 1
				|| !(parameters.elementAt(0) instanceof Complex))
			return false;
		radius.set((Complex) parameters.elementAt(0));
		return true;
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.pointCount == 1;
	}

	public void initFromSelection(ElementPair selection) {
		setElements(new PGElement[] { selection.getPoint(0) });
	}

	public int getNextIndex(ElementPair selection) {
		return 0;
	}
}
