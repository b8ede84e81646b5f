package de.telnetec.animations;

import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

/**
 * A spring between two points (its segment b from e to f). Hooke's law: the force is strength
 * times the stretch beyond the rest length; a spring linked to the motor swings its rest length.
 */
public class Spring {

    /** Strength. */
    public double o;
    /** Factor of the rest length (1: as read). */
    public double k;
    /** Rest length in file units (scaled by the environment's c). */
    public double m;
    /** Phase of the motor drive, in radians. */
    public double n;
    public Environment s;
    /** The motor, or null for a spring that does not swing. */
    public Motor r;
    public PGSegment b;
    public PGPoint e, f;
    /** Number of ends pulled: 2 both, 1 only the end f. */
    public int t;

    public double restLength() {
        double rest = k * m * s.c;
        if (r != null)
            rest *= r.factor(n);
        return rest;
    }

    /** Adds the spring force to the masses at its ends. */
    public void pull() {
        double[] p = Mass.position(e);
        double[] q = Mass.position(f);
        double dx = q[0] - p[0];
        double dy = q[1] - p[1];
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len == 0)
            return;
        double force = o * (len - restLength()) / len;
        if (t > 1 && e.body instanceof Mass)
            ((Mass) e.body).push(force * dx, force * dy);
        if (f.body instanceof Mass)
            ((Mass) f.body).push(-force * dx, -force * dy);
    }
}
