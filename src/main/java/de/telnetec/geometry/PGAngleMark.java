package de.telnetec.geometry;

import de.telnetec.ports.Appearance;

import unnamed.AngleElement;
import unnamed.ConstructionReset;

/**
 * The arc marking an angle at vertex, swept from the ray to start to the ray to end. When angle
 * is set, its value (in radians) gives the sweep instead.
 */
public class PGAngleMark extends PGElement {
    public ConstructionReset vertex = new ConstructionReset();
    public ConstructionReset start = new ConstructionReset();
    public ConstructionReset end = new ConstructionReset();
    public AngleElement angle;

    public String getLabelPrefix() {
        return "Mark";
    }

    /** Marks are drawn as a ring three pixels wide. */
    public Appearance createAppearance() {
        Appearance a = super.createAppearance();
        a.lineWidth = 3;
        return a;
    }
}
