package de.telnetec.geometry;

import unnamed.ConstructionReset;

/**
 * A segment: the line through its two end points, drawn from start to end.
 */
public class PGSegment extends PGLine {
    public ConstructionReset start = new ConstructionReset();
    public ConstructionReset end = new ConstructionReset();

    public String getLabelPrefix() {
        return "s";
    }
}
