package de.telnetec.geometry;

import unnamed.ConstructionReset;

/**
 * An arc: the part of a circle from start over through to end.
 */
public class PGArc extends PGConic {
    public ConstructionReset start = new ConstructionReset();
    public ConstructionReset through = new ConstructionReset();
    public ConstructionReset end = new ConstructionReset();

    public String getLabelPrefix() {
        return "Arc";
    }
}
