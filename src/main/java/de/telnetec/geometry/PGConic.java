package de.telnetec.geometry;

import de.telnetec.math.Complex;

import unnamed.ColorScheme;
import unnamed.ConstructionReset;

/**
 * A conic, given by its symmetric 3x3 matrix: a point p lies on it when p^T M p = 0.
 */
public class PGConic extends PGElement {
    public ColorScheme matrix = new ColorScheme();
    /** The conic is a circle. */
    public boolean circle;

    /**
     * Probe vectors e1, e2, e3, e1+e2, e1+e3, e2+e3: the quadratic form on them determines the
     * symmetric matrix.
     */
    private static final ConstructionReset[] PROBES = {
            new ConstructionReset(1.0, 0.0, 0.0), new ConstructionReset(0.0, 1.0, 0.0),
            new ConstructionReset(0.0, 0.0, 1.0), new ConstructionReset(1.0, 1.0, 0.0),
            new ConstructionReset(1.0, 0.0, 1.0), new ConstructionReset(0.0, 1.0, 1.0) };

    private double[] lastForm = new double[12];

    public String getLabelPrefix() {
        return "C";
    }

    public void refresh() {
        super.refresh();
        double[] f = form();
        if (!java.util.Arrays.equals(f, lastForm))
            changed = true;
        lastForm = f;
    }

    /** Through a point. */
    public boolean isIncidentWith(PGElement e) {
        return e instanceof PGPoint && e.isIncidentWith(this);
    }

    /** Another conic of the same kind with a proportional matrix. */
    public boolean coincidesWith(PGElement e) {
        if (e == this || !valid || !e.valid || e.getClass() != getClass())
            return false;
        double[] u = form();
        double[] v = ((PGConic) e).form();
        // |<u, v>| = |u| |v| exactly when u and v are proportional
        double re = 0, im = 0, nu = 0, nv = 0;
        for (int k = 0; k < 12; k += 2) {
            re += u[k] * v[k] + u[k + 1] * v[k + 1];
            im += u[k + 1] * v[k] - u[k] * v[k + 1];
            nu += u[k] * u[k] + u[k + 1] * u[k + 1];
            nv += v[k] * v[k] + v[k + 1] * v[k + 1];
        }
        double n = Math.sqrt(nu * nv);
        return n > 0 && (n - Math.sqrt(re * re + im * im)) / n < EPSILON;
    }

    /**
     * True when p lies on the conic: |p^T M p| at the unit vector along p is small against the
     * size of the form on the probe vectors.
     */
    public boolean contains(ConstructionReset p) {
        double n = PGFlat.norm(p);
        if (n == 0)
            return false;
        double[] f = form();
        double scale = 0;
        for (int k = 0; k < 12; k += 2)
            scale = Math.max(scale, Math.sqrt(f[k] * f[k] + f[k + 1] * f[k + 1]));
        ConstructionReset u = new ConstructionReset();
        u.set(p).scale(1.0 / n);
        Complex q = new Complex();
        q.quadraticForm(matrix, u);
        return Math.sqrt(q.re * q.re + q.im * q.im) <= EPSILON * Math.max(scale, 1.0);
    }

    /**
     * Centre and radius of a circle, else the equation a x^2 + b xy + c y^2 + d x + e y + f = 0,
     * from the real parts of the matrix.
     */
    public String getCoordinateText() {
        double[] f = form();
        double a11 = f[0], a22 = f[2], a33 = f[4];
        double a12 = (f[6] - a11 - a22) / 2, a13 = (f[8] - a11 - a33) / 2,
                a23 = (f[10] - a22 - a33) / 2;
        if (circle && a11 != 0) {
            double x = -a13 / a11, y = -a23 / a11;
            double r = Math.sqrt(Math.max(0, x * x + y * y - a33 / a11));
            return "(" + PGFlat.round(x) + ", " + PGFlat.round(y) + "), r = " + PGFlat.round(r);
        }
        return PGFlat.round(a11) + "x\u00b2 + " + PGFlat.round(2 * a12) + "xy + " + PGFlat.round(a22)
                + "y\u00b2 + " + PGFlat.round(2 * a13) + "x + " + PGFlat.round(2 * a23) + "y + "
                + PGFlat.round(a33) + " = 0";
    }

    /** p^T M p on the probe vectors, real and imaginary parts in turn. */
    private double[] form() {
        double[] f = new double[12];
        Complex q = new Complex();
        for (int k = 0; k < PROBES.length; k++) {
            q.quadraticForm(matrix, PROBES[k]);
            f[2 * k] = q.re;
            f[2 * k + 1] = q.im;
        }
        return f;
    }
}
