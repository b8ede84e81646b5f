package de.telnetec.geometry;

import java.io.PrintWriter;

import de.telnetec.math.Complex;

import unnamed.ColorScheme;
import unnamed.ConstructionReset;

/**
 * A plane geometry in the projective model: measurement is given by an absolute conic. getConic()
 * is the absolute as a point conic (the points p with p^T A p = 0), dual the matrix that maps a
 * line to its pole. The constructions below work in every geometry from these two matrices; the
 * subclasses set them (Projection, whose point conic is degenerate, also builds its own circles).
 */
public abstract class Geometry {
	/** The Euclidean geometry, used where a construction needs plain Euclidean circles. */
	public static final Geometry DEFAULT = new Euclidean();
	/** The hyperbolic geometry in the circle model: the view draws its unit circle. */
	public static final Geometry circleModel = new Hyperbolic();

	/** The absolute as a point conic. */
	public ColorScheme conic;
	/** Maps a line to its pole (the dual absolute). */
	public ColorScheme dual;

	/** The name used in construction files, "Geometry:=name;" (the class name). */
	public String getName() {
		return getClass().getSimpleName();
	}

	/**
	 * The geometry for a name written by write(PrintWriter): DEFAULT for "Euclidean", circleModel
	 * for "Hyperbolic", a new Elliptic for "Elliptic"; null for an unknown name.
	 */
	public static Geometry forName(String name) {
		if (DEFAULT.getName().equals(name))
			return DEFAULT;
		if (circleModel.getName().equals(name))
			return circleModel;
		if ("Elliptic".equals(name))
			return new Elliptic();
		return null;
	}

	/** Writes the geometry statement of a construction file. */
	public void write(PrintWriter pw) {
		pw.println("Geometry:=" + getName() + ";");
	}

	public ColorScheme getConic() {
		return conic;
	}

	/** out := the pole of the line. */
	protected ConstructionReset pole(ConstructionReset line, ConstructionReset out) {
		return out.set(line).transform(dual);
	}

	/**
	 * out := the circle with the given center through the point: (x^T A c)^2 / (x^T A x) is
	 * constant on it, so out = (p^T A p) (A c)(A c)^T - (p^T A c)^2 A.
	 */
	public void circle(ConstructionReset center, ConstructionReset through, ColorScheme out) {
		ConstructionReset ac = new ConstructionReset().set(center).transform(conic);
		Complex[] v = ac.toArray(), p = through.toArray();
		Complex pap = new Complex().quadraticForm(conic, through);
		Complex pac = new Complex();
		for (int k = 0; k < 3; k++)
			pac.add(new Complex().set(p[k]).multiply(v[k]));
		pac.multiply(new Complex().set(pac));
		ColorScheme m = new ColorScheme();
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++)
				m.entries[3 * r + c].set(v[r]).multiply(v[c]).multiply(pap)
						.subtract(new Complex().set(conic.get(r, c)).multiply(pac));
		out.set(m);
	}

	/**
	 * out := the reflection in the mirror. The mirror is a line when point lies on it, otherwise
	 * it is a point (the involution in that point). The reflection is the harmonic homology with
	 * center c and axis a (for a line mirror: a = mirror, c = its pole; for a point mirror: c =
	 * mirror, a = its polar): M = (a.c) I - 2 c a^T.
	 */
	public void reflection(ConstructionReset mirror, ConstructionReset point, ColorScheme out) {
		Complex incidence = dot(mirror, point);
		boolean isLine = incidence.abs() <= 1e-9 * length(mirror) * length(point);
		ConstructionReset axis, center;
		if (isLine) {
			axis = mirror;
			center = pole(mirror, new ConstructionReset());
		} else {
			center = mirror;
			axis = new ConstructionReset().set(mirror).transform(conic);
		}
		Complex ac = dot(axis, center);
		Complex[] a = axis.toArray(), c = center.toArray();
		ColorScheme m = new ColorScheme();
		for (int r = 0; r < 3; r++)
			for (int k = 0; k < 3; k++) {
				m.entries[3 * r + k].set(c[r]).multiply(a[k]).scale(-2.0);
				if (r == k)
					m.entries[3 * r + k].add(ac);
			}
		out.set(m);
	}

	/**
	 * out := the line orthogonal to the line to, through the point of the line through that is
	 * nearest to the center (0,0,1) of the model.
	 */
	public void orthogonal(ConstructionReset through, ConstructionReset to, ConstructionReset out) {
		ConstructionReset foot = new ConstructionReset().cross(ConstructionReset.REFERENCE,
				pole(through, new ConstructionReset())).crossWith(through);
		out.cross(foot, pole(to, new ConstructionReset()));
	}

	/**
	 * out := the line through the point orthogonal to the line (the line along which the point
	 * projects onto the line): the join of the point with the pole of the line.
	 */
	public void project(ConstructionReset line, ConstructionReset point, ConstructionReset out) {
		out.cross(point, pole(line, new ConstructionReset()));
	}

	/** a . b, the bilinear product of two vectors (no conjugation). */
	protected static Complex dot(ConstructionReset a, ConstructionReset b) {
		Complex[] u = a.toArray(), v = b.toArray();
		Complex s = new Complex();
		for (int k = 0; k < 3; k++)
			s.add(u[k].multiply(v[k]));
		return s;
	}

	protected static double length(ConstructionReset a) {
		Complex[] u = a.toArray();
		return Math.sqrt(u[0].abs() * u[0].abs() + u[1].abs() * u[1].abs() + u[2].abs() * u[2].abs());
	}

	/** The diagonal matrix diag(a, b, c). */
	protected static ColorScheme diagonal(double a, double b, double c) {
		return new ColorScheme().setDiagonal(new ConstructionReset(a, b, c));
	}
}
