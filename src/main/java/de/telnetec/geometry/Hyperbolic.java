package de.telnetec.geometry;

/**
 * Hyperbolic geometry in the Klein model: the absolute is the unit circle x^2 + y^2 - z^2 = 0.
 */
public class Hyperbolic extends Geometry {
	public Hyperbolic() {
		conic = diagonal(1.0, 1.0, -1.0);
		dual = diagonal(1.0, 1.0, -1.0);
	}
}
