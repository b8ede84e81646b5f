package unnamed;

import de.telnetec.math.Complex;

/**
 * A complex 3x3 matrix, stored row-major: a projective transformation (acting on column vectors,
 * see ConstructionReset.transform) or the symmetric matrix of a conic. The methods that change
 * this matrix return it, so calls can be chained. Every method may be given this matrix as an
 * argument.
 */
public class ColorScheme {
	public static final ColorScheme IDENTITY = new ColorScheme(Complex.ONE, Complex.ZERO, Complex.ZERO,
			Complex.ZERO, Complex.ONE, Complex.ZERO, Complex.ZERO, Complex.ZERO, Complex.ONE);

	private static final double EPSILON = 1e-12;

	/** the entries, row-major */
	public Complex[] entries = new Complex[9];

	/** For a conic: which point ConstructionReset.setFromMatrix takes next (0, 1, 2). */
	public int pointIndex;

	public ColorScheme() {
		for (int k = 0; k < 9; k++)
			entries[k] = new Complex();
	}

	/** The entries row by row. */
	public ColorScheme(Complex a, Complex b, Complex c, Complex d, Complex e, Complex f, Complex g, Complex h,
			Complex i) {
		this();
		set(a, b, c, d, e, f, g, h, i);
	}

	public Complex get(int row, int col) {
		return entries[3 * row + col];
	}

	/** The entries row by row. */
	public ColorScheme set(Complex a, Complex b, Complex c, Complex d, Complex e, Complex f, Complex g, Complex h,
			Complex i) {
		Complex[] v = { a, b, c, d, e, f, g, h, i };
		for (int k = 0; k < 9; k++)
			entries[k].set(v[k]);
		return this;
	}

	public ColorScheme set(ColorScheme m) {
		for (int k = 0; k < 9; k++)
			entries[k].set(m.entries[k]);
		return this;
	}

	private ColorScheme set(Complex[] v) {
		for (int k = 0; k < 9; k++)
			entries[k].set(v[k]);
		return this;
	}

	/** this := b * this (left multiplication: first this, then b). */
	public ColorScheme multiply(ColorScheme b) {
		Complex[] r = new Complex[9];
		Complex t = new Complex();
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++) {
				r[3 * row + col] = new Complex();
				for (int k = 0; k < 3; k++)
					r[3 * row + col].add(t.set(b.get(row, k)).multiply(get(k, col)));
			}
		return set(r);
	}

	/**
	 * Scales to a standard representative: divides by the lower right entry, so an affine map
	 * gets a 1 there; when that entry vanishes, divides by the entry of largest modulus.
	 */
	public ColorScheme normalize() {
		double max = 0.0;
		Complex d = null;
		for (int k = 0; k < 9; k++)
			if (entries[k].abs() > max) {
				max = entries[k].abs();
				d = entries[k];
			}
		if (max == 0.0)
			return this;
		if (entries[8].abs() > EPSILON * max)
			d = entries[8];
		d = new Complex().set(d);
		for (int k = 0; k < 9; k++)
			entries[k].divide(d);
		return this;
	}

	public ColorScheme transpose() {
		Complex[] r = new Complex[9];
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++)
				r[3 * row + col] = new Complex().set(get(col, row));
		return set(r);
	}

	/**
	 * this := the adjoint of m, its matrix of cofactors: entry (r, c) is the cofactor of m's entry
	 * (r, c). It equals det(m) (m^-1)^T, so when m maps points it maps lines, and adjoint(m)^T is
	 * the adjugate, det(m) m^-1.
	 */
	public ColorScheme adjoint(ColorScheme m) {
		Complex[] r = new Complex[9];
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++) {
				int r1 = (row + 1) % 3, r2 = (row + 2) % 3, c1 = (col + 1) % 3, c2 = (col + 2) % 3;
				// cyclic index order gives the sign of the cofactor
				r[3 * row + col] = new Complex().set(m.get(r1, c1)).multiply(m.get(r2, c2))
						.subtract(new Complex().set(m.get(r1, c2)).multiply(m.get(r2, c1)));
			}
		return set(r);
	}

	/** Multiplies every entry by the complex number re + i*im. */
	public ColorScheme scale(double re, double im) {
		Complex f = new Complex(re, im);
		for (int k = 0; k < 9; k++)
			entries[k].multiply(f);
		return this;
	}

	public ColorScheme add(ColorScheme m) {
		for (int k = 0; k < 9; k++)
			entries[k].add(m.entries[k]);
		return this;
	}

	/** The rows become a, b, c. */
	public ColorScheme setRows(ConstructionReset a, ConstructionReset b, ConstructionReset c) {
		Complex[] u = a.toArray(), v = b.toArray(), w = c.toArray();
		return set(u[0], u[1], u[2], v[0], v[1], v[2], w[0], w[1], w[2]);
	}

	/**
	 * Fills the matrix [a b c]^T, whose rows are a, b, c: its adjoint is the adjugate of the column
	 * matrix [a b c], which maps a, b, c to multiples of the unit vectors (TrProjection relies on
	 * this).
	 */
	public ColorScheme setColumns(ConstructionReset a, ConstructionReset b, ConstructionReset c) {
		return setRows(a, b, c);
	}

	/** The diagonal matrix with the components of v. */
	public ColorScheme setDiagonal(ConstructionReset v) {
		Complex[] u = v.toArray();
		return set(u[0], Complex.ZERO, Complex.ZERO, Complex.ZERO, u[1], Complex.ZERO, Complex.ZERO, Complex.ZERO, u[2]);
	}

	/**
	 * Meets this conic with a line: out1 and out2 become the two (possibly complex or equal)
	 * common points. The conic is restricted to the line through the cross product matrix of the
	 * line, and the rank-one part of that restriction gives both points.
	 */
	public void intersect(ConstructionReset line, ConstructionReset out1, ConstructionReset out2) {
		Complex[] l = line.toArray();
		// cross product matrix: L x = line x x
		ColorScheme cross = new ColorScheme(Complex.ZERO, new Complex().set(l[2]).scale(-1.0), l[1],
				l[2], Complex.ZERO, new Complex().set(l[0]).scale(-1.0),
				new Complex().set(l[1]).scale(-1.0), l[0], Complex.ZERO);
		// B = L^T A L
		ColorScheme b = new ColorScheme().set(cross).multiply(this).multiply(new ColorScheme().set(cross).transpose());
		// the line component of largest modulus
		int k = 0;
		for (int n = 1; n < 3; n++)
			if (l[n].abs() > l[k].abs())
				k = n;
		int j1 = (k + 1) % 3, j2 = (k + 2) % 3;
		// alpha = sqrt(-det of the minor (j1, j2)) / l_k
		Complex alpha = new Complex().set(b.get(j1, j1)).multiply(b.get(j2, j2))
				.subtract(new Complex().set(b.get(j1, j2)).multiply(b.get(j2, j1))).scale(-1.0).sqrt().divide(l[k]);
		// C = B + alpha L has rank one: a row and a column of it are the two points
		ColorScheme c = new ColorScheme().set(cross).scale(alpha.re, alpha.im).add(b);
		int best = 0;
		for (int n = 1; n < 9; n++)
			if (c.entries[n].abs() > c.entries[best].abs())
				best = n;
		int row = best / 3, col = best % 3;
		out1.set(c.get(row, 0).re, c.get(row, 0).im, c.get(row, 1).re, c.get(row, 1).im, c.get(row, 2).re, c.get(row, 2).im);
		out2.set(c.get(0, col).re, c.get(0, col).im, c.get(1, col).re, c.get(1, col).im, c.get(2, col).re, c.get(2, col).im);
	}

	/**
	 * A point pair of this map: point := a point of the line in (its meet with a random line),
	 * image := this map applied to it.
	 */
	public void transform(ConstructionReset in, ConstructionReset point, ConstructionReset image) {
		point.cross(in, new ConstructionReset().randomize());
		image.set(point).transform(this);
	}

	/** As construction files write it: [[a,b,c],[d,e,f],[g,h,i]]. */
	public String toString() {
		return "[[" + entries[0] + "," + entries[1] + "," + entries[2] + "],[" + entries[3] + "," + entries[4] + ","
				+ entries[5] + "],[" + entries[6] + "," + entries[7] + "," + entries[8] + "]]";
	}
}
