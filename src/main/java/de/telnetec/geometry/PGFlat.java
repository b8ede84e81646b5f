package de.telnetec.geometry;

import unnamed.ConstructionReset;

/**
 * An element given by one homogeneous complex 3-vector: a point or a line.
 */
public class PGFlat extends PGElement {
    public ConstructionReset coordinates = new ConstructionReset();

    private ConstructionReset lastCoordinates = new ConstructionReset();

    public void refresh() {
        super.refresh();
        if (!sameVector(coordinates, lastCoordinates))
            changed = true;
        lastCoordinates.set(coordinates);
    }

    public boolean coincidesWith(PGElement e) {
        return e != this && valid && e.valid && e.getClass() == getClass()
                && proportional(coordinates, ((PGFlat) e).coordinates);
    }

    /** The real affine position x/z, y/z as text, or the triple for a far point or a line. */
    public String getCoordinateText() {
        ConstructionReset c = coordinates;
        return "[" + round(c.xRe) + "," + round(c.yRe) + "," + round(c.zRe) + "]";
    }

    static String round(double d) {
        return String.valueOf(Math.round(d * 1000.0) / 1000.0);
    }

    /** Euclidean length of a complex 3-vector. */
    static double norm(ConstructionReset p) {
        return Math.sqrt(p.xRe * p.xRe + p.xIm * p.xIm + p.yRe * p.yRe + p.yIm * p.yIm
                + p.zRe * p.zRe + p.zIm * p.zIm);
    }

    /** |p . q| / (|p| |q|): zero when the point p lies on the line q. */
    static double incidence(ConstructionReset p, ConstructionReset q) {
        double re = p.xRe * q.xRe - p.xIm * q.xIm + p.yRe * q.yRe - p.yIm * q.yIm
                + p.zRe * q.zRe - p.zIm * q.zIm;
        double im = p.xRe * q.xIm + p.xIm * q.xRe + p.yRe * q.yIm + p.yIm * q.yRe
                + p.zRe * q.zIm + p.zIm * q.zRe;
        double n = norm(p) * norm(q);
        return n == 0 ? 0 : Math.sqrt(re * re + im * im) / n;
    }

    /** True when p and q are multiples of each other: their cross product vanishes. */
    static boolean proportional(ConstructionReset p, ConstructionReset q) {
        double n = norm(p) * norm(q);
        if (n == 0)
            return false;
        double s = crossPart(p.yRe, p.yIm, p.zRe, p.zIm, q.yRe, q.yIm, q.zRe, q.zIm)
                + crossPart(p.zRe, p.zIm, p.xRe, p.xIm, q.zRe, q.zIm, q.xRe, q.xIm)
                + crossPart(p.xRe, p.xIm, p.yRe, p.yIm, q.xRe, q.xIm, q.yRe, q.yIm);
        return Math.sqrt(s) / n < EPSILON;
    }

    /** |a*d - b*c|^2 for complex a, b (of p) and c, d (of q). */
    private static double crossPart(double aRe, double aIm, double bRe, double bIm,
            double cRe, double cIm, double dRe, double dIm) {
        double re = (aRe * dRe - aIm * dIm) - (bRe * cRe - bIm * cIm);
        double im = (aRe * dIm + aIm * dRe) - (bRe * cIm + bIm * cRe);
        return re * re + im * im;
    }

    static boolean sameVector(ConstructionReset p, ConstructionReset q) {
        return p.xRe == q.xRe && p.xIm == q.xIm && p.yRe == q.yRe && p.yIm == q.yIm
                && p.zRe == q.zRe && p.zIm == q.zIm;
    }
}
