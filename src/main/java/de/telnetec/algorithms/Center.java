package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import unnamed.ColorScheme;
import unnamed.Construction;
import unnamed.ConstructionReset;
import unnamed.ElementPair;

/**
 * The centre of a circle (or of any central conic): the pole of the line at infinity.
 */
public class Center extends Construction implements Definable {
	public PGConic conic;
	public PGPoint point;

	private static final ConstructionReset INFINITY = new ConstructionReset(0.0, 0.0, 1.0);
	private static final ConstructionReset X_DIRECTION = new ConstructionReset(1.0, 0.0, 0.0);

	public void update() {
		conicCenter(conic.matrix, point.coordinates);
	}

	/**
	 * out := adj(m) * (0,0,1), normalized. For m = [[1,0,-2],[0,1,-3],[-2,-3,c]] this is (2,3,1).
	 */
	public static ConstructionReset conicCenter(ColorScheme m, ConstructionReset out) {
		ColorScheme adjoint = new ColorScheme().adjoint(m);
		return out.set(INFINITY).transform(adjoint).normalize();
	}

	/**
	 * The squared radius of the circle m: with the centre c at z = 1, m(c,c) = -k r^2 and
	 * m((1,0,0),(1,0,0)) = k.
	 */
	public static Complex radiusSquare(ColorScheme m, ConstructionReset center, Complex out) {
		ConstructionReset c = new ConstructionReset().set(center).standardize();
		Complex k = new Complex().quadraticForm(m, X_DIRECTION);
		return out.quadraticForm(m, c).divide(k).multiply(new Complex(-1.0, 0.0));
	}

	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		conic = (PGConic) inputs[0];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = point = new PGPoint();
		point.algorithm = this;
		return outputs;
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.conicCount == 1;
	}

	public void initFromSelection(ElementPair selection) {
		setElements(new PGElement[] { selection.getConic(0) });
	}

	public int getNextIndex(ElementPair selection) {
		return 0;
	}

	public boolean allowsFreeCreation() {
		return false;
	}
}
