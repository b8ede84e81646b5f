package de.telnetec.geometry;

/**
 * Elliptic geometry: the absolute is the imaginary conic x^2 + y^2 + z^2 = 0, so the pole of a
 * line has the line's coordinates.
 */
public class Elliptic extends Geometry {
	public Elliptic() {
		conic = diagonal(1.0, 1.0, 1.0);
		dual = diagonal(1.0, 1.0, 1.0);
	}
}
