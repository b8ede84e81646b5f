/*
 * Connects a flat Euclidean drawing view to the construction: it converts between screen pixels
 * and homogeneous world coordinates through a pixel origin and a scale, picks a painter for each
 * geometry element, and draws an optional mesh, axes, scale bar and unit circle behind the
 * construction. Zooming always starts from a saved view that allocateBuffer or setView records, so
 * zoom can be called repeatedly with a growing weight without compounding. Every view change ends
 * in redraw, which recomputes the screen-edge lines and the grid step before the elements are
 * recalculated and repainted. The mesh, axes and snap options repaint the view through a shared
 * observer and are saved as applet parameters.
 */
package de.telnetec.ports;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGText;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.PopupMenu;
import java.util.Observable;
import java.util.Observer;

import unnamed.AngleMarkPainter;
import unnamed.AppletHost;
import unnamed.ArcPainter;
import unnamed.BaseElement;
import unnamed.BoolOption;
import unnamed.ButtonElement;
import unnamed.ButtonPainter;
import unnamed.CompositeElement;
import unnamed.CompositePainter;
import unnamed.ConicPainter;
import unnamed.ConstructionReset;
import unnamed.ConstructionUtil;
import unnamed.ElementBucket;
import unnamed.ExternalAlgorithmElement;
import unnamed.ExternalAlgorithmPainter;
import unnamed.IfsPolygonSetup;
import unnamed.LinePainter;
import unnamed.LocusPainter;
import unnamed.NoOpElement;
import unnamed.OptionLink;
import unnamed.OptionMenuItem;
import unnamed.PointPainter;
import unnamed.PortSettings;
import unnamed.TextPainter;
import unnamed.Vector2D;

public class EuclideanPort extends PortSettings {

    /**
     * Pixels per world unit; a world point (x, y) is drawn at origin + (x, y) * scale2, with y
     * growing downward as on screen.
     */
    public double scale2 = 25.0;
    public Point origin = new Point(100, 300);

    /**
     * Base view that zoom restarts from on every call; only allocateBuffer and setView update it.
     */
    private Point savedOrigin = new Point(100, 300);
    private double savedScale = 25.0;

    /**
     * World-space spacing of mesh lines and snap targets, set only by updateGridStep.
     */
    private double gridStep = 0.01;
    /**
     * Shifts the pick in updateGridStep's step table; it is clamped to -2..2 there so that the
     * table index stays within 0..7.
     */
    private int deltaFactor = 0;

    /**
     * Scratch holder for the nearest grid point during snapping.
     */
    private ConstructionReset snapPoint = new ConstructionReset();

    public BoolOption meshVisible = new BoolOption("mesh", false);
    public BoolOption axesVisible = new BoolOption("axes", false);
    public BoolOption snapEnabled = new BoolOption("snap", false);

    /**
     * Homogeneous lines through the screen corners one pixel outside the component; the inner set
     * below lies margin pixels inside it. Both are rebuilt by updateBorders.
     */
    public ConstructionReset leftEdge = new ConstructionReset();
    public ConstructionReset topEdge = new ConstructionReset();
    public ConstructionReset rightEdge = new ConstructionReset();
    public ConstructionReset bottomEdge = new ConstructionReset();

    public ConstructionReset innerLeftEdge = new ConstructionReset();
    public ConstructionReset innerTopEdge = new ConstructionReset();
    public ConstructionReset innerRightEdge = new ConstructionReset();
    public ConstructionReset innerBottomEdge = new ConstructionReset();
    public int margin = 3;

    private String scaleLabel;

    /**
     * Shared by the three options and the document's change notifier; it does nothing until a
     * style is assigned, so notifications fired before then cause no repaint.
     */
    private Observer repaintObserver = new Observer() {
        public void update(Observable observable, Object object) {
            if (style != null) {
                validate();
                repaint();
            }
        }
    };

    public EuclideanPort() {
        super();

        meshVisible.addObserver(repaintObserver);
        axesVisible.addObserver(repaintObserver);
        snapEnabled.addObserver(repaintObserver);

        // Each OptionLink is keyed on one option and holds rules of option/value triples; the
        // effect of a rule is defined by OptionLink. snapSwitch is reused, so no reference to the
        // first two links is kept here.
        OptionLink snapSwitch = new OptionLink(snapEnabled);
        snapSwitch.addRule(snapEnabled, true, axesVisible, false, meshVisible, true);
        snapSwitch.addRule(snapEnabled, true, meshVisible, false, axesVisible, true);
        snapSwitch = new OptionLink(meshVisible);
        snapSwitch.addRule(meshVisible, false, axesVisible, false, snapEnabled, false);
        snapSwitch = new OptionLink(axesVisible);
        snapSwitch.addRule(meshVisible, false, axesVisible, false, snapEnabled, false);

        // Resets scale and origin; during construction the component has no size yet, so the
        // origin becomes (0, 0) until clearElements runs again.
        clearElements();
    }

    /**
     * In polar mode the duality swaps painters, so points are drawn by a LinePainter and lines and
     * segments by a PointPainter; text, arcs, composites, angle marks, buttons and IFS get no
     * painter (null) there. Any type not matched falls through to a NoOpElement.
     */
    public BaseElement elementFor(PGElement element) {
        if (element instanceof PGPoint) {
            if (polar) {
                return (new LinePainter()).initialize(element, this);
            } else {
                return (new PointPainter()).initialize(element, this);
            }
        }
        if (element instanceof PGLine) {
            if (polar) {
                return (new PointPainter()).initialize(element, this);
            } else {
                return (new LinePainter()).initialize(element, this);
            }
        }
        if (element instanceof PGSegment) {
            if (polar) {
                return (new PointPainter()).initialize(element, this);
            } else {
                return (new LinePainter()).initialize(element, this);
            }
        }
        if (element instanceof PGLocus) {
            return (new LocusPainter()).initialize(element, this);
        }
        if (element instanceof PGText) {
            return (polar ? null : new TextPainter(element, this));
        }
        if (element instanceof PGArc) {
            return polar ? null : (new ArcPainter()).initialize(element, this);
        }
        if (element instanceof PGConic) {
            return (new ConicPainter()).initialize(element, this);
        }
        if (element instanceof CompositeElement) {
            return polar ? null : (new CompositePainter()).initialize(element, this);
        }
        if (element instanceof PGAngleMark) {
            return polar ? null : (new AngleMarkPainter()).initialize(element, this);
        }
        if (element instanceof ButtonElement) {
            return polar ? null : (new ButtonPainter()).initialize(element, this);
        }
        if (element instanceof PGIFS) {
            return polar ? null : (new IfsPolygonSetup()).initialize(element, this);
        }
        if (element instanceof ExternalAlgorithmElement) {
            return (new ExternalAlgorithmPainter()).initialize(element, this);
        }
        return (new NoOpElement()).initialize(element, this);
    }

    public void pressAt(Point p, ConstructionReset result) {
        dragTo(p.x, p.y, result);
    }

    /**
     * Example: with origin (100, 300) and scale 25, screen (150, 250) becomes world (2, -2, 1). No
     * snapping is applied here or in pressAt and screenToWorld.
     */
    public void dragTo(int scr1, int scr2, ConstructionReset result) {
        result.set((scr1 - origin.x) / scale2, (scr2 - origin.y) / scale2, 1.0);
    }

    public void screenToWorld(double scr1, double scr2, ConstructionReset result) {
        result.set((scr1 - origin.x) / scale2, (scr2 - origin.y) / scale2, 1.0);
    }

    /**
     * Same conversion as dragTo, then snaps to the nearest grid point when both snap and mesh are
     * on.
     */
    public void forwardDrag(int scr1, int scr2, ConstructionReset result) {
        result.set((scr1 - origin.x) / scale2, (scr2 - origin.y) / scale2, 1.0);
        if (snapEnabled.value && meshVisible.value) {
            snapPoint.set(Math.round(result.xRe / gridStep) * gridStep, Math.round(result.yRe / gridStep) * gridStep, 1.0);
            double dx = snapPoint.xRe - result.xRe;
            double dy = snapPoint.yRe - result.yRe;
            // Snaps only within gridStep/sqrt(30), about 0.18 of a step. Example with step 1:
            // (2.1, 3.05) is 0.0125 squared away from (2, 3), below 0.033, so it snaps; (2.3, 3)
            // at 0.09 does not.
            if (dx * dx + dy * dy < gridStep * gridStep / 30.0) {
                result.set(snapPoint);
            }
        }
    }

    public void forwardPress(Point p, ConstructionReset result) {
        result.set((p.x - origin.x) / scale2, (p.y - origin.y) / scale2, 1.0);
        if (snapEnabled.value && meshVisible.value) {
            snapPoint.set(Math.round(result.xRe / gridStep) * gridStep, Math.round(result.yRe / gridStep) * gridStep, 1.0);
            double dx = snapPoint.xRe - result.xRe;
            double dy = snapPoint.yRe - result.yRe;
            if (dx * dx + dy * dy < gridStep * gridStep / 30.0) {
                result.set(snapPoint);
            }
        }
    }

    /**
     * Projects a homogeneous, possibly complex, point to pixels; returns false and leaves where
     * untouched for a point at infinity (z = 0).
     */
    public boolean hitTest(ConstructionReset what, Vector2D where) {

        double x, y;

        if (what.zRe == 0.0 && what.zIm == 0.0) {
            return false;
        } else if (what.zIm == 0.0) {
            x = what.xRe / what.zRe;
            y = what.yRe / what.zRe;
        } else {
            // real part of the complex quotients x/z and y/z
            double dx;
            dx = what.zRe * what.zRe + what.zIm * what.zIm;
            x = (what.xRe * what.zRe + what.xIm * what.zIm) / dx;
            y = (what.yRe * what.zRe + what.yIm * what.zIm) / dx;
        }

        where.set(origin.x + x * scale2, origin.y + y * scale2);

        return true;
    }

    /**
     * Scratch vectors and point reused by the drawing methods, so those methods are not reentrant.
     */
    private Vector2D originScreen0 = new Vector2D();
    private Vector2D originScreen1 = new Vector2D();

    private ConstructionReset originWorld = new ConstructionReset();

    /**
     * Records the current view as the base that following zoom calls scale from.
     */
    public void allocateBuffer() {
        savedScale = scale2;
        savedOrigin.move(origin.x, origin.y);
    }

    /**
     * weight blends between no change (0) and the full factor (1). At full weight the screen point
     * zoomCenter moves to the top left corner (0, 0): with origin (100, 300), scale 25, factor 2
     * and center (50, 100), the origin becomes (100, 400) and the scale 50, and world (-2, -8),
     * formerly at (50, 100), now lands on (0, 0).
     */
    public synchronized boolean zoom(Point zoomCenter, double factor, double weight) {

        double f1 = 1.0 - weight + factor * weight;

        // keep the resulting scale between 0.0001 and 10000
        if (savedScale * f1 > 10000.0) {
            // Solves savedScale * (1 + weight * (factor - 1)) = 10000 for weight, so the zoom
            // stops exactly at the limit; the lower bound below does the same.
            weight = (10000.0 / savedScale - 1.0) / (factor - 1.0);
        }

        if (savedScale * f1 < 0.0001) {
            weight = (0.0001 / savedScale - 1.0) / (factor - 1.0);
        }

        // A weight that the clamping reduced to zero or below means the scale is already at a
        // limit, so the view is left as it is and false is returned.
        if (weight > 1.0e-12) {

            // Starting from the saved view instead of the current one keeps successive calls from
            // multiplying together.
            origin.move(savedOrigin.x, savedOrigin.y);
            scale2 = savedScale;

            // Each coordinate is truncated to an int after every step, so the origin can drift by
            // up to a pixel from the exact value.
            origin.x = (int) (origin.x * (1.0 - weight + factor * weight));
            origin.y = (int) (origin.y * (1.0 - weight + factor * weight));

            origin.x = (int) (origin.x - (zoomCenter.x) * factor * weight);
            origin.y = (int) (origin.y - (zoomCenter.y) * factor * weight);

            scale2 *= (1.0 - weight + factor * weight);

            updateGridStep();
            redraw();

            return true;
        } else {
            return false;
        }
    }

    public void getBackgroundImage() {
        // Recomputes the grid step, rebuilds the borders and elements, then requests a repaint.
        updateGridStep();
        redraw();
        repaint();
    }

    /**
     * Turns the screen rectangle into world-space lines: corner pixels are mapped to homogeneous
     * world points and adjacent corners are joined by cross. Names follow screen rows, so
     * lowerLeft is pixel row -1, the top of the component.
     */
    public void updateBorders() {

        Point lowerLeft;
        Point upperLeft;
        Point lowerRight;
        Point upperRight;

        ConstructionReset oL = new ConstructionReset(0, 0, 0);
        ConstructionReset oH = new ConstructionReset(0, 0, 0);
        ConstructionReset oR = new ConstructionReset(0, 0, 0);
        ConstructionReset oF = new ConstructionReset(0, 0, 0);

        ConstructionReset temp = new ConstructionReset(0, 0, 0);

        lowerLeft = new Point(-1, -1);
        upperLeft = new Point(-1, getHeight() + 1);
        lowerRight = new Point(getWidth() + 1, -1);
        upperRight = new Point(getWidth() + 1, getHeight() + 1);

        pressAt(lowerLeft, oL);
        pressAt(upperLeft, oH);
        pressAt(lowerRight, oR);
        pressAt(upperRight, oF);

        // cross writes into temp, which is copied out before the next join reuses it.
        temp.cross(oL, oH);
        leftEdge.set(temp);
        temp.cross(oH, oF);
        bottomEdge.set(temp);
        temp.cross(oF, oR);
        rightEdge.set(temp);
        temp.cross(oR, oL);
        topEdge.set(temp);

        // Same four corners, moved margin pixels inside the component, for the inner edge lines.
        lowerLeft.setLocation(margin, margin);
        upperLeft.setLocation(margin, getHeight() - margin);
        lowerRight.setLocation(getWidth() - margin, margin);
        upperRight.setLocation(getWidth() - margin, getHeight() - margin);

        pressAt(lowerLeft, oL);
        pressAt(upperLeft, oH);
        pressAt(lowerRight, oR);
        pressAt(upperRight, oF);

        temp.cross(oL, oH);
        innerLeftEdge.set(temp);
        temp.cross(oH, oF);
        innerBottomEdge.set(temp);
        temp.cross(oF, oR);
        innerRightEdge.set(temp);
        temp.cross(oR, oL);
        innerTopEdge.set(temp);

        elementStore.flushDirty();

        elementStore.startFrame();
    }

    /**
     * Called after every view change; the borders must be rebuilt first because they depend on the
     * current origin and scale.
     */
    public void redraw() {
        updateBorders();
        updateGridStep();
        recalcElements();
        repaint();
    }

    public void setDocument(AppletHost d) {
        super.setDocument(d);
        d.changes.addObserver(repaintObserver);
    }

    /**
     * Also updates the saved view, so the next zoom starts from this view and not from an older
     * snapshot.
     */
    public void setView(int x, int y, double s) {
        scale2 = s;
        origin.move(x, y);
        savedScale = s;
        savedOrigin.move(x, y);
        updateGridStep();
    }

    /**
     * Chooses a step of 1, 2.5, 5 or 10 times a power of ten so that mesh lines fall roughly 50
     * pixels apart. Example at scale 25: d = 2, g = 1, d is not above 2, so r = 2 and the step is
     * 1 world unit (25 px); at scale 10, d = 5 > 4 gives r = 4 and a step of 5 (50 px).
     */
    public void updateGridStep() {

        // World length of 50 pixels; e is its base-10 exponent.
        double d = 50.0 / scale2;
        double e = Math.floor(Math.log(d) / Math.log(10));

        double g = 1.0;
        double f;
        if (deltaFactor < -2) {
            deltaFactor = -2;
        }
        if (deltaFactor > 2) {
            deltaFactor = 2;
        }

        // With deltaFactor 0, r of 2..5 picks 1, 2.5, 5 or 10; a positive deltaFactor moves to
        // finer entries and a negative one to coarser entries.
        double dt2[] = {0.25, 0.5, 1, 2.5, 5, 10, 25, 50};

        int r = 4;

        // g becomes the power of ten just below d
        if (e < 0) {
            while (e < 0) {
                g = g / 10.0;
                e += 1;
            }
        } else if (e > 0) {
            while (e > 0) {
                g = g * 10;
                e -= 1;
            }
        }

        // The 0.8 thresholds let d run up to 25% past a candidate before the next larger step is
        // chosen; the initial r = 4 is always overwritten here.
        if (d > g * 10 * 0.8) {
            r = 5;
        } else if (d > g * 5 * 0.8) {
            r = 4;
        } else if (d > g * 2.5 * 0.8) {
            r = 3;
        } else {
            r = 2;
        }

        f = g * dt2[r - deltaFactor];
        gridStep = f;
    }

    private Point tempPoint = new Point();

    /**
     * If the bar would end within 7 pixels of the right edge it is moved left by its own length,
     * and near the bottom it is moved up by that same length. The bar is three pixels thick with
     * 7-pixel end ticks and scal written above it.
     */
    public void drawScaleBar(
            Graphics g, int x, int y, int l, double scal) {
        if (this.getWidth() - x - l < 7) {
            x -= l;
        }
        if (this.getHeight() - y < 7) {
            y -= l;
        }
        g.setColor(style.getColor(4));
        g.drawLine(x, y, x + l, y);
        g.drawLine(x, y + 1, x + l, y + 1);
        g.drawLine(x, y - 1, x + l, y - 1);
        g.drawLine(x, y - 3, x, y + 3);
        g.drawLine(x + l, y - 3, x + l, y + 3);
        scaleLabel = "" + scal;
        g.drawString(scaleLabel, x + 5, y - 3);
    }

    /**
     * Draws three-pixel-wide vertical and horizontal lines through the screen point that
     * hitTestPoint gives for world (0, 0).
     */
    public void drawOriginMarker(Graphics g) {

        originWorld.set(0, 0, 1);
        hitTestPoint(originWorld, tempPoint);

        g.setColor(style.getColor(2));
        g.drawLine(tempPoint.x, 0, tempPoint.x, this.getHeight());
        g.drawLine(tempPoint.x - 1, 0, tempPoint.x - 1, this.getHeight());
        g.drawLine(tempPoint.x + 1, 0, tempPoint.x + 1, this.getHeight());

        g.drawLine(0, tempPoint.y, this.getWidth(), tempPoint.y);
        g.drawLine(0, tempPoint.y - 1, this.getWidth(), tempPoint.y - 1);
        g.drawLine(0, tempPoint.y + 1, this.getWidth(), tempPoint.y + 1);
    }

    /**
     * The radius in pixels is the screen distance between world (0, 0) and (1, 0), which equals
     * scale2.
     */
    public void drawUnitCircle(Graphics g, boolean thick) {
        originWorld.set(0, 0, 1);
        hitTest(originWorld, originScreen0);
        originWorld.set(1, 0, 1);
        hitTest(originWorld, originScreen1);

        double w = originScreen1.getX() - originScreen0.getX();
        g.setColor(style.getColor(2));
        g.drawOval((int) (originScreen0.getX() - w), (int) (originScreen0.getY() - w + 1), (int) (2 * w), (int) (2 * w));

        // Four extra ovals offset by one pixel around the first one thicken the circle to about
        // three pixels.
        if (thick) {
            g.drawOval((int) (originScreen0.getX() - w + 1), (int) (originScreen0.getY() - w), (int) (2 * w), (int) (2 * w));
            g.drawOval((int) (originScreen0.getX() - w - 1), (int) (originScreen0.getY() - w), (int) (2 * w), (int) (2 * w));
            g.drawOval((int) (originScreen0.getX() - w), (int) (originScreen0.getY() - w), (int) (2 * w), (int) (2 * w));
            g.drawOval((int) (originScreen0.getX() - w), (int) (originScreen0.getY() - w + 2), (int) (2 * w), (int) (2 * w));
        }
    }
    private ConstructionReset originWorld1 = new ConstructionReset();

    public void drawBackground(Graphics g) {
        // The circle model always gets a thin unit circle; the thick circle for hyperbolic
        // geometry below is only drawn while mesh or axes are shown.
        if (host.getGeometry() == Geometry.circleModel) {
            drawUnitCircle(g, false);
        }

        if (meshVisible.value || axesVisible.value) {
            int width = this.getWidth();
            int height = this.getHeight();

            originWorld.set(0, 0, 1);
            originWorld1.set(gridStep, 0, 1);
            hitTest(originWorld, originScreen0);
            hitTestPoint(originWorld, tempPoint);
            hitTest(originWorld1, originScreen1);
            // d is one grid step in pixels; the loops below advance by it and would not end if it
            // were not positive.
            double d = originScreen1.getX() - originScreen0.getX();
            double x1, y1;

            // World position of the screen's top left pixel, the start for the grid lines.
            dragTo(0, 0, originWorld);

            // first grid line at or before the upper left corner
            originWorld.normalize();
            originWorld.xRe = Math.floor(originWorld.xRe / gridStep) * gridStep;
            originWorld.yRe = Math.floor(originWorld.yRe / gridStep) * gridStep;
            hitTest(originWorld, originScreen0);
            g.setColor(style.getColor(1));

            // With the mesh on, full-length lines are drawn; with axes only, just 8-pixel ticks
            // crossing the axes at the origin.
            if (meshVisible.value) {
                for (x1 = originScreen0.getX(); x1 < width; x1 += d) {
                    g.drawLine((int) x1, 0, (int) x1, height);
                }
                for (y1 = originScreen0.getY(); y1 < height; y1 += d) {
                    g.drawLine(0, (int) y1, width, (int) y1);
                }
            } else {
                int minx = tempPoint.x - 4, maxx = tempPoint.x + 4, miny = tempPoint.y - 4, maxy = tempPoint.y + 4;
                for (x1 = originScreen0.getX(); x1 < width; x1 += d) {
                    g.drawLine((int) x1, miny, (int) x1, maxy);
                }
                for (y1 = originScreen0.getY(); y1 < height; y1 += d) {
                    g.drawLine(minx, (int) y1, maxx, (int) y1);
                }
            }

            // After the loops x1 and y1 are the first line positions at or past the right and
            // bottom edges, so the scale bar sits two steps in from the right and one step up from
            // the bottom; without the mesh it is placed 10 pixels from the bottom right corner.
            if (axesVisible.value) {
                y1 = y1 - d;
                x1 = x1 - 2 * d;
                if (!meshVisible.value) {
                    y1 = height - 10;
                    x1 = width - 10 - d;
                }
                drawOriginMarker(g);
                drawScaleBar(g, (int) x1, (int) y1, (int) d, gridStep);
            }

            if (host.getGeometry() instanceof Hyperbolic) {
                drawUnitCircle(g, true);
            }
        }
    }

    /**
     * Writes view settings as applet param tags that loadParams reads back.
     */
    public void writeParams(java.io.PrintWriter output) {
        super.writeParams(output);
        output.println("<param  name=mesh value=\"" + meshVisible.value + "\">");
        output.println("<param  name=axes value=\"" + axesVisible.value + "\">");
        output.println("<param  name=snap value=\"" + snapEnabled.value + "\">");
        output.println("<param  name=scale value=\"" + scale2 + "\">");
        output.println("<param  name=originx value=\"" + origin.x + "\">");
        output.println("<param  name=originy value= \"" + origin.y + "\">");
        output.println("<param  name=deltafactor value= \"" + deltaFactor + "\">");
    }

    /**
     * A missing boolean parameter counts as false. A missing or malformed number stops the block
     * with a message; if only deltafactor fails, the view from setView is kept.
     */
    public void loadParams(java.applet.Applet a) {
        super.loadParams(a);

        snapEnabled.setValue("true".equals(a.getParameter("snap")));
        meshVisible.setValue("true".equals(a.getParameter("mesh")));
        axesVisible.setValue("true".equals(a.getParameter("axes")));
        try {
            String x = a.getParameter("originx"),
                    y = a.getParameter("originy"),
                    s = a.getParameter("scale");

            // setView computes the grid step with the old deltaFactor; the redraw below recomputes
            // it with the new one.
            setView((new Integer(x)).intValue(), (new Integer(y)).intValue(), (new Double(s)).doubleValue());
            deltaFactor = (new Integer(a.getParameter("deltafactor"))).intValue();
        } catch (Exception exception) {
            System.err.println("Error in HTML: check scale, deltafactor and origin");
        }

        redraw();
    }

    /**
     * Unlike writeParams, deltaFactor is not written here.
     */
    public void saveSize(ConstructionUtil buffer) {
        super.saveSize(buffer);
        buffer.writeBoolean("Mesh", meshVisible.value);
        buffer.writeBoolean("Axes", axesVisible.value);
        buffer.writeBoolean("Snap", snapEnabled.value);
        buffer.writeDouble("Scale", scale2);
        buffer.writeInt("OriginX", origin.x);
        buffer.writeInt("OriginY", origin.y);
    }

    /**
     * Restores the default view: scale 25 and origin one third across and two thirds down, e.g.
     * (200, 266) on a 600x400 view.
     */
    public void clearElements() {
        super.clearElements();
        scale2 = 25.0;
        origin.x = this.getWidth() * 1 / 3;
        origin.y = this.getHeight() * 2 / 3;
        updateGridStep();
        redraw();
        repaint();
    }

    public void handleResize() {
        super.handleResize();
        // Skipped while the component has no size, since the border and grid computations use
        // width and height.
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            redraw();
        }
    }

    /**
     * Grid step in pixels, e.g. a step of 1 at scale 25 gives 25.
     */
    public double gridPixelSize() {
        return gridStep * scale2;
    }

    /**
     * Fits all visible finite points into the view with a 10% margin on each side, using their
     * screen positions from the last recalculation; without such points nothing changes.
     */
    public void zoomToFit() {
        double xmin = Double.MAX_VALUE;
        double xmax = -Double.MAX_VALUE;
        double ymin = Double.MAX_VALUE;
        double ymax = -Double.MAX_VALUE;

        boolean found = false;

        // screen bounding box of all visible points
        for (int i = 0; i < 256; ++i) {
            ElementBucket el = elementStore.buckets[i];
            if (el == null) {
                continue;
            }
            int n = el.count;
            for (int j = 0; j < n; ++j) {
                BaseElement element = el.elements[j];
                if (!element.isVisible()) {
                    continue;
                }
                // Only PointPainter elements count, and points at infinity are skipped because
                // they have no finite position.
                if (element instanceof PointPainter) {
                    PointPainter p = (PointPainter) element;
                    if ((((PGFlat) p.element).coordinates.isAtInfinity())) {
                        continue;
                    }
                    found = true;
                    xmin = xmin < p.screenPosition.getX() ? xmin : p.screenPosition.getX();
                    ymin = ymin < p.screenPosition.getY() ? ymin : p.screenPosition.getY();
                    xmax = xmax > p.screenPosition.getX() ? xmax : p.screenPosition.getX();
                    ymax = ymax > p.screenPosition.getY() ? ymax : p.screenPosition.getY();
                }
            }
        }
        if (found) {
            double w, h;
            w = xmax - xmin;
            h = ymax - ymin;
            // Widens the box by 10% of its size on each side; w and h become the widened size.
            xmin -= 0.1 * w;
            xmax = xmin + 1.2 * w;
            ymin -= 0.1 * h;
            ymax = ymin + 1.2 * h;
            w *= 1.2;
            h *= 1.2;

            Point z;

            double zoomFactor;
            // A single point (or coincident ones) keeps the scale and just moves that point to the
            // center of the view: with factor 1 and weight 1 the origin shifts by -z.
            if (w * w < 1.0e-11 && h * h < 1.0e-11) {
                z = new Point((int) xmin - getWidth() / 2, (int) ymin - getHeight() / 2);
                zoomFactor = 1.0;
            } else if (w * (double) getHeight() > h * getWidth()) {
                zoomFactor = w / getWidth();
                double ymid = (ymax + ymin) - getHeight() * w / getWidth();
                double newCenterY = ymid / 2.0;
                z = new Point((int) xmin, (int) newCenterY);
            } else {
                zoomFactor = h / getHeight();
                double xmid = (xmax + xmin) - getWidth() * h / getHeight();
                double newCenterX = xmid / 2.0;
                z = new Point((int) newCenterX, (int) ymin);
            }

            // Weight 1 applies the full factor, putting z at the top left corner and scaling by
            // 1/zoomFactor.
            allocateBuffer();
            zoom(z, 1.0 / zoomFactor, 1.0);
            getBackgroundImage();
        }
    }

    public String getPortType() {
        return "EuclideanPort";
    }

    public PopupMenu createPopupMenu() {
        PopupMenu popup = super.createPopupMenu();
        popup.add(new OptionMenuItem(axesVisible));
        popup.add(new OptionMenuItem(meshVisible));
        popup.add(new OptionMenuItem(snapEnabled));
        return popup;
    }
}
