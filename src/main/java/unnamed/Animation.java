package unnamed;

import java.awt.EventQueue;

import de.telnetec.algorithms.Through;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

/**
 * Moves an element on a timer. The mover travels its road (back and forth along a line, round a
 * circle), or a line through a point turns round that point; a sole element circles round its
 * start. The mover is moved through its Solver, so every dependent element follows.
 * Subclasses (de.telnetec.animations, loaded by a "behavior" block) override step().
 */
public class Animation implements Runnable {

    public AppletHost host;
    public PGElement mover;
    public PGElement road;
    /** Milliseconds between two steps. */
    public int delay = 50;
    public PortSettings port;
    /** The parameter of the motion, advanced by speed each step. */
    public double angle;
    public double speed = 0.05;
    public Thread thread;
    public boolean running;
    /** Start position of the mover (world coordinates). */
    public double startX, startY;
    /** The motion: centre and radius of a circle, or point and direction of a line. */
    public double centerX, centerY, radius, dirX, dirY;
    public boolean linear;

    public void setPath(PGElement mover, PGElement road) {
        this.mover = mover;
        this.road = road;
    }

    public void setElement(PGElement element) {
        mover = element;
        road = null;
        if (element.algorithm instanceof Through)
            road = ((Through) element.algorithm).point;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setPort(PortSettings port) {
        this.port = port;
    }

    /** Binds the animation to the host and starts it. */
    public void attach(AppletHost host) {
        this.host = host;
        if (port == null)
            port = host.view;
        start();
    }

    public synchronized void start() {
        if (running)
            return;
        prepare();
        running = true;
        thread = new Thread(this, "Animation");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        thread = null;
    }

    public void run() {
        Runnable stepper = new Runnable() {
            public void run() {
                step();
            }
        };
        while (running && thread == Thread.currentThread()) {
            try {
                EventQueue.invokeAndWait(stepper);
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            } catch (java.lang.reflect.InvocationTargetException e) {
                Log.getLogger("geometry.animation").error("animation stopped", e.getTargetException());
                running = false;
            }
        }
    }

    /** World width of the view, used as the scale of the motion. */
    public double viewWidth() {
        if (port == null || port.getWidth() == 0)
            return 10.0;
        ConstructionReset a = new ConstructionReset(), b = new ConstructionReset();
        port.dragTo(0, 0, a);
        port.dragTo(port.getWidth(), 0, b);
        return Math.abs(b.xRe / b.zRe - a.xRe / a.zRe);
    }

    /** Sets up the motion from the current positions of mover and road. */
    public void prepare() {
        if (mover instanceof PGFlat && !(mover instanceof PGLine)) {
            ConstructionReset c = ((PGFlat) mover).coordinates;
            startX = c.xRe / c.zRe;
            startY = c.yRe / c.zRe;
        }
        linear = false;
        if (road instanceof PGLine) {
            // back and forth along the line, centred at the foot of the perpendicular from the start
            ConstructionReset l = ((PGLine) road).coordinates;
            double n = Math.sqrt(l.xRe * l.xRe + l.yRe * l.yRe);
            dirX = -l.yRe / n;
            dirY = l.xRe / n;
            double d = (l.xRe * startX + l.yRe * startY + l.zRe) / n;
            centerX = startX - d * l.xRe / n;
            centerY = startY - d * l.yRe / n;
            radius = 0.4 * viewWidth();
            linear = true;
            angle = 0;
        } else if (road instanceof PGConic) {
            double[] circle = circle((PGConic) road);
            centerX = circle[0];
            centerY = circle[1];
            radius = circle[2];
            angle = Math.atan2(startY - centerY, startX - centerX);
        } else if (road instanceof PGPoint) {
            // a line turning round its point
            ConstructionReset p = ((PGPoint) road).coordinates;
            centerX = p.xRe / p.zRe;
            centerY = p.yRe / p.zRe;
            radius = 1.0;
            ConstructionReset l = ((PGFlat) mover).coordinates;
            angle = Math.atan2(l.xRe, -l.yRe);
        } else {
            // no road: circle round the start
            radius = 0.1 * viewWidth();
            centerX = startX - radius;
            centerY = startY;
            angle = 0;
        }
    }

    /**
     * Centre and radius of a circle from its real conic matrix (x, y, 1) M (x, y, 1)^T = 0,
     * M = [[a, 0, d], [0, a, e], [d, e, f]]: centre (-d/a, -e/a), radius^2 = |centre|^2 - f/a.
     */
    public static double[] circle(PGConic conic) {
        ColorScheme m = conic.matrix;
        double a = m.get(0, 0).re;
        double cx = -m.get(0, 2).re / a;
        double cy = -m.get(1, 2).re / a;
        return new double[] {cx, cy, Math.sqrt(Math.max(0.0, cx * cx + cy * cy - m.get(2, 2).re / a))};
    }

    /** Moves the mover one step along its road. */
    public void step() {
        if (mover == null || !(mover.algorithm instanceof Solver))
            return;
        angle += speed;
        double x, y;
        if (linear) {
            double s = radius * Math.sin(angle);
            x = centerX + s * dirX;
            y = centerY + s * dirY;
        } else {
            x = centerX + radius * Math.cos(angle);
            y = centerY + radius * Math.sin(angle);
        }
        Solver solver = (Solver) mover.algorithm;
        solver.setPosition(mover, new ConstructionReset(x, y, 1.0));
        solver.refresh();
        solver.recompute();
        host.update(solver);
    }
}
