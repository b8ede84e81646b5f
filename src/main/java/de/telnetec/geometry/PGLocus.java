package de.telnetec.geometry;

import unnamed.ConstructionReset;

/**
 * The locus traced by an element while its mover runs along its road. The locus algorithm fills
 * points[0 .. pointCount-1].
 */
public class PGLocus extends PGElement {
    public ConstructionReset[] points = new ConstructionReset[0];
    public int pointCount;

    public String getLabelPrefix() {
        return "Loc";
    }

    /**
     * Traces the curve again; the updater calls this once per update batch.
     */
    public void recompute() {
        if (algorithm != null)
            algorithm.compute();
    }
}
