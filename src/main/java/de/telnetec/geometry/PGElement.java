package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Text;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Point;
import java.io.PrintWriter;
import java.util.Vector;

import unnamed.AppletHost;
import unnamed.ConstructionReset;
import unnamed.PenStyle;
import unnamed.PortSettings;
import unnamed.Solver;

/**
 * Base of every element of a construction. An element is produced by its algorithm, is drawn with
 * its appearance, and is registered in the construction under its label.
 */
public class PGElement {

    /** Relative tolerance of the incidence and coincidence tests. */
    public static final double EPSILON = 1e-7;

    public String label;
    public Algorithm algorithm;
    public Appearance appearance;
    public Program construction;
    public AppletHost host;

    /** Elements this one lies on or that lie on it, and elements at the same place. */
    public Vector incidences = new Vector();
    public Vector coincidences = new Vector();

    public boolean hidden, movable, modified, changed;
    public boolean valid = true, visible = true;
    /** Index state kept by the view's element index. */
    public boolean dirty, indexed;

    /** The element that blocks this one, the elements this one blocks, and the mark showing it. */
    public PGElement blocker;
    public Vector blockedElements = new Vector();
    public PGElement marker;

    /** Object attached by a simulation (a mass or a spring). */
    public Object body;

    private boolean selected;
    private boolean lastValid = true;

    public PGElement() {
        appearance = createAppearance();
    }

    /**
     * A fresh appearance with the defaults for this kind of element.
     */
    public Appearance createAppearance() {
        return new Appearance(this);
    }

    public Appearance getAppearance() {
        return appearance;
    }

    public void setApplet(AppletHost host) {
        this.host = host;
    }

    /**
     * Makes the element ready to be drawn: it gets a fresh appearance if it has none, and the
     * construction of its host.
     */
    public void initialize() {
        if (appearance == null)
            appearance = createAppearance();
        if (construction == null)
            construction = host.construction;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The colour of this element in the given pen style, chosen by the appearance's colour index;
     * an invisible element (drawn only while all are shown) gets the faded colour.
     */
    public Color getColor(PenStyle pen, Appearance appearance) {
        return pen.getColor(appearance.colorIndex, visible);
    }

    public Color getColor(PenStyle pen) {
        return getColor(pen, appearance);
    }

    /**
     * True when the element has no freedom of its own: its algorithm cannot move it.
     */
    public boolean isFixed() {
        return algorithm == null || algorithm.getFreedom() == 0;
    }

    /**
     * Called after the algorithm has recomputed the element; sets changed when it differs from
     * the state seen at the previous refresh.
     */
    public void refresh() {
        changed = valid != lastValid;
        lastValid = valid;
    }

    /** Drawn at all (a hidden or invalid element is skipped by the view). */
    public boolean isShown() {
        return valid && !hidden;
    }

    /**
     * How often the view draws this element in one frame: once, so an element reached by two
     * drawing passes is not painted over itself.
     */
    public int getDrawLimit() {
        return 1;
    }

    /** True for elements the view must give a clickable button. */
    public boolean needsPortButton() {
        return false;
    }

    /** Prefix of generated labels. */
    public String getLabelPrefix() {
        return "X";
    }

    /** The coordinates as shown in the element list. */
    public String getCoordinateText() {
        return "";
    }

    /** This element lies on e, or e on it. */
    public boolean isIncidentWith(PGElement e) {
        return false;
    }

    /** e is another element of the same kind at the same place. */
    public boolean coincidesWith(PGElement e) {
        return false;
    }

    /**
     * e is a newly made dependent element that duplicates this one, so it may be replaced by this
     * one.
     */
    public boolean intersects(PGElement e) {
        return e != this && coincidesWith(e)
                && !(e.algorithm instanceof Solver) && !(algorithm instanceof Solver);
    }

    /**
     * Hangs the label on this element, at the screen position (x, y); pos is the same position in
     * world coordinates.
     */
    public void attachLabel(AbstractDockablePG label, PortSettings port, int x, int y,
            ConstructionReset pos) {
        label.target = this;
        label.dockMode = AbstractDockablePG.ATTACHED;
        label.position.set(pos);
        Point p = new Point();
        port.hitTestPoint(getAnchor(label), p);
        label.offset.x = x - p.x;
        label.offset.y = y - p.y;
    }

    /**
     * The world position a label attached to this element hangs on; elements without a position
     * of their own keep the position the label was dropped at.
     */
    public ConstructionReset getAnchor(AbstractDockablePG label) {
        return label.position;
    }

    /**
     * Marks e as blocked by this element and shows its marker, a small text next to e naming
     * the blocker.
     */
    public void block(PGElement e) {
        if (e.marker != null) {
            e.marker.setVisible(Boolean.TRUE);
            return;
        }
        Text t = new Text();
        t.setProgram(construction);
        PGElement[] out = t.createElements();
        t.setText("[" + label + "]");
        PGText text = (PGText) out[0];
        text.target = e;
        text.dockMode = AbstractDockablePG.ATTACHED;
        if (e instanceof PGFlat)
            text.position.set(((PGFlat) e).coordinates);
        text.offset.x = 8;
        text.offset.y = 16;
        t.compute();
        e.marker = construction.insertElement(text);
    }

    /*
     * Operations of the construction file: "A".setColor(3); and so on. The parser looks them up
     * by name with Complex numbers and Boolean flags as arguments.
     */

    public void setColor(Complex c) {
        appearance.setColor((int) c.re);
    }

    public void setSize(Complex c) {
        appearance.setSize((int) c.re);
    }

    public void setLineWidth(Complex c) {
        appearance.setLineWidth((int) c.re);
    }

    public void setRadius(Complex c) {
        appearance.radius = (int) c.re;
    }

    public void setLayer(Complex c) {
        appearance.layer = (int) c.re;
    }

    public void setLabelMode(Complex c) {
        appearance.setLabelMode((int) c.re);
    }

    public void setVisible(Boolean b) {
        appearance.setVisible(b.booleanValue());
    }

    public void setLabelVisible(Boolean b) {
        appearance.setLabelVisible(b.booleanValue());
    }

    /**
     * Writes the appearance settings that differ from this kind's defaults as element operations,
     * one line each, e.g. "A".setColor(3);. They must follow the line that defines the element.
     */
    public void write(PrintWriter pw) {
        Appearance d = createAppearance();
        Appearance a = appearance;
        String ref = quote(label) + ".";
        if (a.colorIndex != d.colorIndex)
            pw.println(ref + "setColor(" + a.colorIndex + ");");
        if (a.size != d.size)
            pw.println(ref + "setSize(" + a.size + ");");
        if (a.lineWidth != d.lineWidth)
            pw.println(ref + "setLineWidth(" + a.lineWidth + ");");
        if (a.radius != d.radius)
            pw.println(ref + "setRadius(" + a.radius + ");");
        if (a.layer != d.layer)
            pw.println(ref + "setLayer(" + a.layer + ");");
        if (a.labelMode != d.labelMode)
            pw.println(ref + "setLabelMode(" + a.labelMode + ");");
        if (a.visible != d.visible)
            pw.println(ref + "setVisible(" + a.visible + ");");
        if (a.labelVisible != d.labelVisible)
            pw.println(ref + "setLabelVisible(" + a.labelVisible + ");");
    }

    /** A label as a string literal of the construction file. */
    public static String quote(String s) {
        return "\"" + s + "\"";
    }

    /** A real number as the construction file writes it (no exponent). */
    public static String format(double d) {
        return new Complex(d).toString();
    }
}
