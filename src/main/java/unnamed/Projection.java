package unnamed;

import de.telnetec.geometry.Geometry;
import de.telnetec.math.Complex;

/**
 * A geometry whose absolute degenerates to two points on a line, the axis (in Euclidean geometry
 * the circular points on the line at infinity). Lines through either point are the isotropic
 * lines; the maps that fix both points are the similarities.
 */
public abstract class Projection extends Geometry {
	public ConstructionReset firstPoint, secondPoint, axis;

	protected Projection(ConstructionReset first, ConstructionReset second) {
		firstPoint = first;
		secondPoint = second;
		axis = new ConstructionReset().cross(first, second).normalize();
		// the point conic is the axis counted twice; a line's pole is the harmonic conjugate of its
		// meet with the axis with respect to the two points: dual = f s^T + s f^T
		Complex[] f = first.toArray(), s = second.toArray(), a = axis.toArray();
		conic = new ColorScheme();
		dual = new ColorScheme();
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++) {
				conic.entries[3 * r + c].set(a[r]).multiply(a[c]);
				dual.entries[3 * r + c].set(f[r]).multiply(s[c]).add(new Complex().set(s[r]).multiply(f[c]));
			}
	}

	public ConstructionReset getFirstPoint() {
		return firstPoint;
	}

	public ConstructionReset getSecondPoint() {
		return secondPoint;
	}

	public ConstructionReset getAxis() {
		return axis;
	}

	/** The two absolute points are distinct. */
	public boolean isRegular() {
		ConstructionReset c = new ConstructionReset().cross(firstPoint, secondPoint);
		return length(c) > 1e-12 * length(firstPoint) * length(secondPoint);
	}

	/**
	 * out := the circle with the given center through the point: the conic through both absolute
	 * points whose tangents there meet in the center, t1 = center x first, t2 = center x second:
	 * out = (axis.p)^2 sym(t1 t2^T) - (t1.p)(t2.p) axis axis^T.
	 */
	public void circle(ConstructionReset center, ConstructionReset through, ColorScheme out) {
		ConstructionReset t1 = new ConstructionReset().cross(center, firstPoint);
		ConstructionReset t2 = new ConstructionReset().cross(center, secondPoint);
		Complex[] u = t1.toArray(), v = t2.toArray(), a = axis.toArray();
		Complex ap = dot(axis, through);
		ap.multiply(new Complex().set(ap));
		Complex tp = dot(t1, through).multiply(dot(t2, through));
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++) {
				Complex sym = new Complex().set(u[r]).multiply(v[c]).add(new Complex().set(v[r]).multiply(u[c])).scale(0.5);
				out.entries[3 * r + c].set(sym.multiply(ap)).subtract(new Complex().set(a[r]).multiply(a[c]).multiply(tp));
			}
	}
}
