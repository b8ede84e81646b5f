package de.telnetec.animations;

import java.util.Vector;

import de.telnetec.geometry.PGLine;
import unnamed.ConstructionReset;

/**
 * The floor line: masses of the world that pass to its other side are put back on it and lose
 * the speed that carried them into it.
 */
public class Floor {

    public PGLine line;
    /** The masses the floor holds up (the scene's world). */
    public Vector masses;

    public void push() {
        ConstructionReset l = line.coordinates;
        double n = Math.sqrt(l.xRe * l.xRe + l.yRe * l.yRe);
        // the normal pointing to the side of increasing y, where the masses are
        double sign = l.yRe < 0 ? -1.0 : 1.0;
        double nx = sign * l.xRe / n, ny = sign * l.yRe / n, off = sign * l.zRe / n;
        for (int i = 0; i < masses.size(); i++) {
            Mass m = (Mass) masses.elementAt(i);
            double d = nx * m.x + ny * m.y + off;
            if (d < 0) {
                m.x -= d * nx;
                m.y -= d * ny;
                double v = m.vx * nx + m.vy * ny;
                if (v < 0) {
                    m.vx -= v * nx;
                    m.vy -= v * ny;
                }
            }
        }
    }
}
