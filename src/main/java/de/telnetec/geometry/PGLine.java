package de.telnetec.geometry;

/**
 * A line, given by its homogeneous coordinates.
 */
public class PGLine extends PGFlat {

    public String getLabelPrefix() {
        return "l";
    }

    /** Through a point. */
    public boolean isIncidentWith(PGElement e) {
        return e instanceof PGPoint && e.isIncidentWith(this);
    }
}
