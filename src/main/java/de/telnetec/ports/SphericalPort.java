package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGPoint;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import unnamed.AppletHost;
import unnamed.BaseElement;
import unnamed.ConstructionReset;
import unnamed.DemoCheck;
import unnamed.IfsPolygonElement;
import unnamed.NoOpElement;
import unnamed.PointPainter;
import unnamed.PortSettings;
import unnamed.Vector2D;

/**
 * The spherical view: a homogeneous point (x, y, z) is the direction of a line through the centre
 * of the unit sphere and is drawn where that line meets the upper half of the sphere, seen from
 * above. The whole projective plane fits in the disc; points at infinity lie on its rim.
 */
public class SphericalPort extends PortSettings {

    /** Screen position of the sphere's centre. */
    public Point center = new Point();
    /** Radius of the sphere in pixels. */
    public double radius;

    private Observer changeObserver = new Observer() {
        public void update(Observable observable, Object object) {
            if (style != null) {
                refreshElements();
            }
        }
    };

    public SphericalPort() {
        super();
        placeSphere(preferredSize.width, preferredSize.height);
    }

    /**
     * Creates a spherical view of the host's construction and shows it in a window of its own.
     */
    public static SphericalPort open(AppletHost host) {
        final SphericalPort port = new SphericalPort();
        port.setDocument(host);
        final Frame frame = new Frame(DemoCheck.translate("SphericalPort.windowtitle"));
        frame.setLayout(new BorderLayout());
        frame.add(port, BorderLayout.CENTER);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                port.host.changes.deleteObserver(port.changeObserver);
                for (int i = port.elements.size() - 1; i >= 0; i--) {
                    ((BaseElement) port.elements.elementAt(i)).dispose();
                }
                frame.dispose();
            }
        });
        frame.pack();
        port.refreshElements();
        frame.setVisible(true);
        return port;
    }

    public void setDocument(AppletHost host) {
        super.setDocument(host);
        host.changes.addObserver(changeObserver);
    }

    /**
     * Gives every element of the construction a painter, drops the painters of removed elements
     * (stopping their drawing), updates all and repaints.
     */
    public synchronized void refreshElements() {
        Vector list = host.construction.elements;
        for (int i = elements.size() - 1; i >= 0; i--) {
            BaseElement painter = (BaseElement) elements.elementAt(i);
            if (!list.contains(painter.element)) {
                // dispose takes the painter out of elements
                painter.dispose();
            }
        }
        for (int i = 0; i < list.size(); i++) {
            PGElement element = (PGElement) list.elementAt(i);
            if (painterFor(element) == null) {
                elements.addElement(elementFor(element));
            }
        }
        recalcElements();
        repaint();
    }

    /**
     * Returns the painter of the element in this view, or null.
     */
    public BaseElement painterFor(PGElement element) {
        for (int i = 0; i < elements.size(); i++) {
            BaseElement painter = (BaseElement) elements.elementAt(i);
            if (painter.element == element) {
                return painter;
            }
        }
        return null;
    }

    /**
     * The spherical view draws IFS attractors and points; other kinds have no spherical form here
     * and get a painter that draws nothing.
     */
    public BaseElement elementFor(PGElement element) {
        if (element instanceof PGIFS) {
            return (new IfsPolygonElement()).initialize(element, this);
        }
        if (element instanceof PGPoint) {
            return (new PointPainter()).initialize(element, this);
        }
        return (new NoOpElement()).initialize(element, this);
    }

    /**
     * Centres the sphere in a port of the given size, 10 pixels inside the shorter side.
     */
    public void placeSphere(int width, int height) {
        center.move(width / 2, height / 2);
        radius = Math.min(width, height) / 2 - 10;
    }

    public void handleResize() {
        super.handleResize();
        if (getWidth() > 0 && getHeight() > 0) {
            placeSphere(getWidth(), getHeight());
            recalcElements();
        }
    }

    /**
     * The outline of the sphere, the rim where the points at infinity lie.
     */
    public void drawBackground(Graphics g) {
        g.setColor(style.getColor(2));
        g.drawOval((int) (center.x - radius), (int) (center.y - radius),
                (int) (2 * radius), (int) (2 * radius));
    }

    /**
     * Screen point to the point of the sphere below it; outside the disc, to the nearest point
     * of the rim (a point at infinity).
     */
    public void dragTo(int x, int y, ConstructionReset result) {
        double u = (x - center.x) / radius;
        double v = (y - center.y) / radius;
        double r2 = u * u + v * v;
        if (r2 >= 1.0) {
            double r = Math.sqrt(r2);
            result.set(u / r, v / r, 0.0);
        } else {
            result.set(u, v, Math.sqrt(1.0 - r2));
        }
    }

    public void pressAt(Point p, ConstructionReset result) {
        dragTo(p.x, p.y, result);
    }

    /**
     * Projects the real part of the point onto the sphere; (x, y, z) and (-x, -y, -z) are the same
     * point, so the one with z at least 0 is taken. The zero vector has no position.
     */
    public boolean hitTest(ConstructionReset what, Vector2D where) {
        double x = what.xRe;
        double y = what.yRe;
        double z = what.zRe;
        double n = Math.sqrt(x * x + y * y + z * z);
        if (n == 0.0) {
            return false;
        }
        if (z < 0.0) {
            n = -n;
        }
        where.set(center.x + radius * x / n, center.y + radius * y / n);
        return true;
    }

    public String getPortType() {
        return "SphericalPort";
    }
}
