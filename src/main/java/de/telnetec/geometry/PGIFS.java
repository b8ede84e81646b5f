package de.telnetec.geometry;

import java.awt.Color;
import java.util.Vector;

import unnamed.ConstructionReset;

/**
 * The attractor of an iterated function system. mappings holds one IfsMapping per map; points
 * holds pointCount points used to show the system (one per map).
 */
public class PGIFS extends PGElement {
    public Vector mappings = new Vector();
    public ConstructionReset[] points = new ConstructionReset[0];
    public int pointCount;
    /**
     * 100 colours from the orientation-reversing maps (index 0) to the orientation-preserving
     * ones (index 99).
     */
    public Color[] palette = new Color[100];

    public String getLabelPrefix() {
        return "IFS";
    }

    /**
     * Builds the palette around the base colour: blue towards index 0, red towards index 99, the
     * base colour itself in the middle.
     */
    public void setBaseColor(Color base) {
        for (int i = 0; i < palette.length; i++) {
            double t = (i - 49.5) / 49.5;
            Color towards = t < 0 ? Color.blue : Color.red;
            double w = 0.3 + 0.7 * Math.abs(t);
            palette[i] = new Color(
                    (int) (base.getRed() * (1 - w) + towards.getRed() * w),
                    (int) (base.getGreen() * (1 - w) + towards.getGreen() * w),
                    (int) (base.getBlue() * (1 - w) + towards.getBlue() * w));
        }
    }
}
