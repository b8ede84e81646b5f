package de.telnetec.animations;

import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

/**
 * A spring between two points (its segment from start to end). Hooke's law: the force is strength
 * times the stretch beyond the rest length; a spring linked to the motor swings its rest length.
 */
public class Spring {

    /** Strength. */
    public double strength;
    /** Factor of the rest length (1: as read). */
    public double lengthFactor;
    /** Rest length in file units (scaled by the environment's scale). */
    public double length;
    /** Phase of the motor drive, in radians. */
    public double phase;
    public Environment environment;
    /** The motor, or null for a spring that does not swing. */
    public Motor motor;
    public PGSegment segment;
    public PGPoint start, end;
    /** Number of ends pulled: 2 both, 1 only the end. */
    public int pulledEnds;

    public double restLength() {
        double rest = lengthFactor * length * environment.scale;
        if (motor != null)
            rest *= motor.factor(phase);
        return rest;
    }

    /** Adds the spring force to the masses at its ends. */
    public void pull() {
        double[] p = Mass.position(start);
        double[] q = Mass.position(end);
        double dx = q[0] - p[0];
        double dy = q[1] - p[1];
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len == 0)
            return;
        double force = strength * (len - restLength()) / len;
        if (pulledEnds > 1 && start.body instanceof Mass)
            ((Mass) start.body).push(force * dx, force * dy);
        if (end.body instanceof Mass)
            ((Mass) end.body).push(-force * dx, -force * dy);
    }
}
