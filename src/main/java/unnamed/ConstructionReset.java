package unnamed;

import de.telnetec.math.Complex;

/**
 * A homogeneous 3-vector (x, y, z) with complex components, held as six doubles. It stands for a
 * point (x/z, y/z) as well as for a line x*X + y*Y + z*Z = 0. The methods that change this vector
 * return it, so calls can be chained. Every method may be given this vector as an argument.
 */
public class ConstructionReset {
	/** the zero vector */
	public static final ConstructionReset ZERO = new ConstructionReset(0.0, 0.0, 0.0);
	/** the unit vector of the x axis, (1, 0, 0) */
	public static final ConstructionReset POINT_I = new ConstructionReset(1.0, 0.0, 0.0);
	/** the unit vector of the y axis, (0, 1, 0) */
	public static final ConstructionReset POINT_J = new ConstructionReset(0.0, 1.0, 0.0);
	/**
	 * (0, 0, 1): as a point the origin, as a line the line at infinity, so line x REFERENCE is the
	 * direction (point at infinity) of the line.
	 */
	public static final ConstructionReset REFERENCE = new ConstructionReset(0.0, 0.0, 1.0);

	private static final double EPSILON = 1e-12;

	public double xRe, xIm, yRe, yIm, zRe, zIm;

	/** A tag the algorithms pass on with the coordinates (see setStatus). */
	public int status;

	public ConstructionReset() {
	}

	public ConstructionReset(double x, double y, double z) {
		set(x, y, z);
	}

	public ConstructionReset(Complex x, Complex y, Complex z) {
		set(x.re, x.im, y.re, y.im, z.re, z.im);
	}

	public ConstructionReset set(double x, double y, double z) {
		return set(x, 0.0, y, 0.0, z, 0.0);
	}

	public ConstructionReset set(double xr, double xi, double yr, double yi, double zr, double zi) {
		xRe = xr;
		xIm = xi;
		yRe = yr;
		yIm = yi;
		zRe = zr;
		zIm = zi;
		return this;
	}

	/** Copies v (coordinates and status). */
	public ConstructionReset set(ConstructionReset v) {
		status = v.status;
		return set(v.xRe, v.xIm, v.yRe, v.yIm, v.zRe, v.zIm);
	}

	public ConstructionReset setStatus(int s) {
		status = s;
		return this;
	}

	/** The components as new Complex values {x, y, z}. */
	public Complex[] toArray() {
		return new Complex[] { new Complex(xRe, xIm), new Complex(yRe, yIm), new Complex(zRe, zIm) };
	}

	private ConstructionReset set(Complex[] v) {
		return set(v[0].re, v[0].im, v[1].re, v[1].im, v[2].re, v[2].im);
	}

	/**
	 * Scales to a standard representative: divides by z, so a finite point becomes (x/z, y/z, 1);
	 * when z vanishes (a point at infinity, a line through the origin) divides by the component of
	 * largest modulus instead.
	 */
	public ConstructionReset normalize() {
		Complex[] v = toArray();
		double ax = v[0].abs(), ay = v[1].abs(), az = v[2].abs();
		double max = Math.max(ax, Math.max(ay, az));
		if (max == 0.0)
			return this;
		Complex d = (az > EPSILON * max) ? v[2] : (ax >= ay ? v[0] : v[1]);
		d = new Complex().set(d);
		for (int k = 0; k < 3; k++)
			v[k].divide(d);
		return set(v);
	}

	/** Divides by z: the point (x/z, y/z, 1). */
	public ConstructionReset standardize() {
		Complex[] v = toArray();
		v[0].divide(v[2]);
		v[1].divide(v[2]);
		return set(v[0].re, v[0].im, v[1].re, v[1].im, 1.0, 0.0);
	}

	public ConstructionReset scale(double f) {
		return set(xRe * f, xIm * f, yRe * f, yIm * f, zRe * f, zIm * f);
	}

	/** Multiplies by the complex number re + i*im. */
	public ConstructionReset scale(double re, double im) {
		return set(xRe * re - xIm * im, xRe * im + xIm * re,
				yRe * re - yIm * im, yRe * im + yIm * re,
				zRe * re - zIm * im, zRe * im + zIm * re);
	}

	public ConstructionReset add(ConstructionReset v) {
		return set(xRe + v.xRe, xIm + v.xIm, yRe + v.yRe, yIm + v.yIm, zRe + v.zRe, zIm + v.zIm);
	}

	public ConstructionReset subtract(ConstructionReset v) {
		return set(xRe - v.xRe, xIm - v.xIm, yRe - v.yRe, yIm - v.yIm, zRe - v.zRe, zIm - v.zIm);
	}

	/** this := a x b: the line through two points, or the meet of two lines. */
	public ConstructionReset cross(ConstructionReset a, ConstructionReset b) {
		Complex[] u = a.toArray(), v = b.toArray();
		Complex x = new Complex().set(u[1]).multiply(v[2]).subtract(new Complex().set(u[2]).multiply(v[1]));
		Complex y = new Complex().set(u[2]).multiply(v[0]).subtract(new Complex().set(u[0]).multiply(v[2]));
		Complex z = new Complex().set(u[0]).multiply(v[1]).subtract(new Complex().set(u[1]).multiply(v[0]));
		return set(x.re, x.im, y.re, y.im, z.re, z.im);
	}

	/** this := this x b */
	public ConstructionReset crossWith(ConstructionReset b) {
		return cross(this, b);
	}

	/** this := (1 - t) a + t b */
	public ConstructionReset interpolate(ConstructionReset a, ConstructionReset b, Complex t) {
		Complex s = new Complex(1.0 - t.re, -t.im);
		Complex[] u = a.toArray(), v = b.toArray();
		for (int k = 0; k < 3; k++)
			u[k].multiply(s).add(v[k].multiply(t));
		return set(u);
	}

	/** The Euclidean distance between the points this and p (moduli of the complex differences). */
	public double distance(ConstructionReset p) {
		Complex[] u = toArray(), v = p.toArray();
		Complex dx = u[0].divide(u[2]).subtract(v[0].divide(v[2]));
		Complex dy = u[1].divide(u[2]).subtract(v[1].divide(v[2]));
		return Math.sqrt(dx.re * dx.re + dx.im * dx.im + dy.re * dy.re + dy.im * dy.im);
	}

	/**
	 * The complex square of the distance between the points this and p, both at z = 1:
	 * (x - px)^2 + (y - py)^2, e.g. (0,0) and (3,4) give 25.
	 */
	public Complex squareDistance(ConstructionReset p) {
		Complex dx = new Complex(xRe - p.xRe, xIm - p.xIm);
		Complex dy = new Complex(yRe - p.yRe, yIm - p.yIm);
		return new Complex().set(dx).multiply(dx).add(new Complex().set(dy).multiply(dy));
	}

	/** this := M this (the point mapped by the matrix M). */
	public ConstructionReset transform(ColorScheme m) {
		Complex[] v = toArray();
		Complex[] r = new Complex[3];
		Complex t = new Complex();
		for (int row = 0; row < 3; row++) {
			r[row] = new Complex();
			for (int k = 0; k < 3; k++)
				r[row].add(t.set(m.get(row, k)).multiply(v[k]));
		}
		return set(r);
	}

	/**
	 * this := the next point of the conic M. The conic keeps a counter: the k-th call takes a meet
	 * of the conic with the line through its centre in direction k*60 degrees, so three
	 * consecutive calls give three different points.
	 */
	public ConstructionReset setFromMatrix(ColorScheme m) {
		double angle = Math.PI * (m.pointIndex % 3) / 3.0;
		m.pointIndex = (m.pointIndex + 1) % 3;
		ConstructionReset center = new ConstructionReset().set(REFERENCE).transform(new ColorScheme().adjoint(m));
		ConstructionReset line = new ConstructionReset().cross(center,
				new ConstructionReset(Math.cos(angle), Math.sin(angle), 0.0));
		m.intersect(line, this, new ConstructionReset());
		return this;
	}

	/** Random real coordinates in [-1, 1). */
	public ConstructionReset randomize() {
		return set(2.0 * Math.random() - 1.0, 2.0 * Math.random() - 1.0, 2.0 * Math.random() - 1.0);
	}

	/** z vanishes compared with x and y. */
	public boolean isAtInfinity() {
		double az = Math.hypot(zRe, zIm);
		return az <= EPSILON * (Math.hypot(xRe, xIm) + Math.hypot(yRe, yIm));
	}

	/** As construction files write it: [x,y,z]. */
	public String toString() {
		return "[" + new Complex(xRe, xIm) + "," + new Complex(yRe, yIm) + "," + new Complex(zRe, zIm) + "]";
	}
}
