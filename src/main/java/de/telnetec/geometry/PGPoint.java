package de.telnetec.geometry;

import unnamed.ConstructionReset;

/**
 * A point, given by its homogeneous coordinates.
 */
public class PGPoint extends PGFlat {

    public String getLabelPrefix() {
        return "P";
    }

    /** On a line or a conic. */
    public boolean isIncidentWith(PGElement e) {
        if (!valid || !e.valid)
            return false;
        if (e instanceof PGLine)
            return incidence(coordinates, ((PGLine) e).coordinates) < EPSILON;
        if (e instanceof PGConic)
            return ((PGConic) e).contains(coordinates);
        return false;
    }

    public ConstructionReset getAnchor(AbstractDockablePG label) {
        return coordinates;
    }

    /** The affine position (x, y), or the triple of a point at infinity. */
    public String getCoordinateText() {
        ConstructionReset c = coordinates;
        double z = c.zRe * c.zRe + c.zIm * c.zIm;
        if (z < EPSILON * EPSILON * (c.xRe * c.xRe + c.xIm * c.xIm + c.yRe * c.yRe + c.yIm * c.yIm))
            return super.getCoordinateText();
        // real parts of x/z and y/z
        double x = (c.xRe * c.zRe + c.xIm * c.zIm) / z;
        double y = (c.yRe * c.zRe + c.yIm * c.zIm) / z;
        return "(" + round(x) + ", " + round(y) + ")";
    }
}
