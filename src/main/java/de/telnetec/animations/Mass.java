package de.telnetec.animations;

import de.telnetec.geometry.PGPoint;

import unnamed.AppletHost;
import unnamed.ConstructionReset;
import unnamed.Solver;

/**
 * A unit mass carried by a free point. Springs add forces to it; each step it falls by the
 * environment's gravity (toward decreasing y), loses speed by its damping, and moves its point.
 */
public class Mass {

    /** The point that carries the mass. */
    public PGPoint point;
    public Environment environment;
    /** True if the mass moves. */
    public boolean moving;
    public double x, y, vx, vy, fx, fy;

    /** Current world position of a point. */
    public static double[] position(PGPoint p) {
        ConstructionReset q = p.coordinates;
        return new double[] {q.xRe / q.zRe, q.yRe / q.zRe};
    }

    public void push(double dx, double dy) {
        fx += dx;
        fy += dy;
    }

    /** Applies the forces, gravity and damping and moves the position (not yet the point). */
    public void move() {
        double[] p = position(point);
        x = p[0];
        y = p[1];
        if (moving) {
            double keep = 1.0 - environment.damping;
            vx = (vx + fx) * keep;
            vy = (vy + fy - environment.gravity) * keep;
            x += vx;
            y += vy;
        }
        fx = 0;
        fy = 0;
    }

    /** Moves the point to the position through its solver, so that its springs follow. */
    public void place(AppletHost host) {
        if (!moving)
            return;
        Solver solver = (Solver) point.algorithm;
        solver.setPosition(point, new ConstructionReset(x, y, 1.0));
        solver.refresh();
        solver.recompute();
        host.update(solver);
    }
}
