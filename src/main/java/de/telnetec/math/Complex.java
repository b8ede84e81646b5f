package de.telnetec.math;

import unnamed.ColorScheme;
import unnamed.ConstructionReset;

/**
 * Mutable complex number. re is the real part and im the imaginary part. The methods that change
 * this instance return it, so calls can be chained.
 */
public class Complex {
	public static final Complex ZERO = new Complex(0.0, 0.0);
	public static final Complex ONE = new Complex(1.0, 0.0);

	/** real part */
	public double re;
	/** imaginary part */
	public double im;

	public Complex() {
	}

	public Complex(double re) {
		this.re = re;
	}

	public Complex(double re, double im) {
		this.re = re;
		this.im = im;
	}

	public Complex set(double re, double im) {
		this.re = re;
		this.im = im;
		return this;
	}

	public Complex set(Complex c) {
		re = c.re;
		im = c.im;
		return this;
	}

	public Complex scale(double f) {
		re *= f;
		im *= f;
		return this;
	}

	public Complex add(Complex c) {
		re += c.re;
		im += c.im;
		return this;
	}

	public Complex subtract(Complex c) {
		re -= c.re;
		im -= c.im;
		return this;
	}

	/** this := this * c */
	public Complex multiply(Complex c) {
		double real = re * c.re - im * c.im;
		im = re * c.im + im * c.re;
		re = real;
		return this;
	}

	/** this := this / c */
	public Complex divide(Complex c) {
		double d = c.re * c.re + c.im * c.im;
		double real = (re * c.re + im * c.im) / d;
		im = (im * c.re - re * c.im) / d;
		re = real;
		return this;
	}

	/** this := the principal square root of this */
	public Complex sqrt() {
		double r = Math.sqrt(re * re + im * im);
		double real = Math.sqrt((r + re) / 2.0);
		double imaginary = Math.sqrt((r - re) / 2.0);
		re = real;
		im = (im < 0.0) ? -imaginary : imaginary;
		return this;
	}

	/** |this| */
	public double abs() {
		return Math.hypot(re, im);
	}

	/** this := sin(z) = sin(x) cosh(y) + i cos(x) sinh(y) */
	public Complex setSin(Complex z) {
		double x = z.re, y = z.im;
		re = Math.sin(x) * Math.cosh(y);
		im = Math.cos(x) * Math.sinh(y);
		return this;
	}

	/** this := cos(z) = cos(x) cosh(y) - i sin(x) sinh(y) */
	public Complex setCos(Complex z) {
		double x = z.re, y = z.im;
		re = Math.cos(x) * Math.cosh(y);
		im = -Math.sin(x) * Math.sinh(y);
		return this;
	}

	/** this := det[a b c] = a . (b x c), the determinant of the three vectors. */
	public Complex determinant(ConstructionReset a, ConstructionReset b, ConstructionReset c) {
		Complex[] u = a.toArray(), v = b.toArray(), w = c.toArray();
		Complex t = new Complex();
		set(0.0, 0.0);
		// a0 (b1 c2 - b2 c1) + a1 (b2 c0 - b0 c2) + a2 (b0 c1 - b1 c0)
		add(t.set(v[1]).multiply(w[2]).subtract(new Complex().set(v[2]).multiply(w[1])).multiply(u[0]));
		add(t.set(v[2]).multiply(w[0]).subtract(new Complex().set(v[0]).multiply(w[2])).multiply(u[1]));
		add(t.set(v[0]).multiply(w[1]).subtract(new Complex().set(v[1]).multiply(w[0])).multiply(u[2]));
		return this;
	}

	/** The real part is positive. */
	public boolean isPositive() {
		return re > 0.0;
	}

	/** this := p^T M p, the conic M evaluated at the point p. */
	public Complex quadraticForm(ColorScheme m, ConstructionReset p) {
		Complex[] v = p.toArray();
		Complex t = new Complex();
		set(0.0, 0.0);
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++)
				add(t.set(v[r]).multiply(m.get(r, c)).multiply(v[c]));
		return this;
	}

	/** (out1, out2) := (a1 - b1, a2 - b2) */
	public static void subtractPairs(Complex a1, Complex a2, Complex b1, Complex b2, Complex out1, Complex out2) {
		out1.set(a1.re - b1.re, a1.im - b1.im);
		out2.set(a2.re - b2.re, a2.im - b2.im);
	}

	/**
	 * (out1, out2) := (a1 + a2 e)(b1 + b2 e) with e^2 = -1, i.e. (a1 b1 - a2 b2, a1 b2 + a2 b1): the
	 * pairs multiply like x + iy for the points (x, y), with complex components.
	 */
	public static void multiplyPairs(Complex a1, Complex a2, Complex b1, Complex b2, Complex out1, Complex out2) {
		Complex first = new Complex().set(a1).multiply(b1).subtract(new Complex().set(a2).multiply(b2));
		Complex second = new Complex().set(a1).multiply(b2).add(new Complex().set(a2).multiply(b1));
		out1.set(first);
		out2.set(second);
	}

	/**
	 * As construction files write it: "1.5", "-2", "1.5+2*i", "1.5-2*i" (plain decimals, no
	 * exponent).
	 */
	public String toString() {
		if (im == 0.0)
			return plain(re);
		return plain(re) + (im < 0.0 ? "-" : "+") + plain(Math.abs(im)) + "*i";
	}

	private static String plain(double d) {
		if (d == Math.rint(d) && Math.abs(d) < 1e15)
			return Long.toString((long) d);
		return java.math.BigDecimal.valueOf(d).toPlainString();
	}
}
