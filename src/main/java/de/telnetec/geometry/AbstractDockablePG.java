package de.telnetec.geometry;

import de.telnetec.math.Complex;

import java.awt.Point;
import java.io.PrintWriter;

import unnamed.ConstructionReset;
import unnamed.PortSettings;
import unnamed.Vector2D;

/**
 * An element drawn as a label that can be placed freely, hung on another element, or docked to
 * a corner or an edge slot of the port.
 */
public abstract class AbstractDockablePG extends PGElement {
    /** dockMode: free at position + offset. */
    public static final int FREE = 0;
    /** dockMode: on target (its anchor) + offset. */
    public static final int ATTACHED = 1;
    /** dockMode: offset from the top-left corner. */
    public static final int TOP_LEFT = 2;
    /** dockMode: offset from the top-right corner (offset.x is negative). */
    public static final int TOP_RIGHT = 3;
    /** dockMode: offset from the bottom-left corner (offset.y is negative). */
    public static final int BOTTOM_LEFT = 4;
    /** dockMode: offset from the bottom-right corner. */
    public static final int BOTTOM_RIGHT = 5;
    /** dockMode: in an edge slot of the port, see getDocking(). */
    public static final int SLOT = 6;

    public PGElement target;
    /** Pixel offset, its meaning depends on dockMode. */
    public Point offset = new Point();
    public int dockMode = FREE;
    /**
     * Horizontal alignment of a free or attached label at its point: 0 starts the text there,
     * 0.5 centres it, 1 ends it there.
     */
    public double anchor;
    /** World position of a free label, or where an attached label was dropped. */
    public ConstructionReset position = new ConstructionReset();
    public LabelPosition docking = new LabelPosition();

    public LabelPosition getDocking() {
        return docking;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    /** Makes the label free at the world position pos. */
    public void undock(ConstructionReset pos) {
        dockMode = FREE;
        position.set(pos);
    }

    /**
     * Construction file operation. For SLOT, offsetX and offsetY give the slot and the position in
     * the slot.
     */
    public void setDocking(Complex mode, Complex anchor, Complex offsetX, Complex offsetY,
            PGElement target) {
        dockMode = (int) mode.re;
        this.anchor = anchor.re;
        this.target = target;
        if (dockMode == SLOT) {
            docking.set((int) offsetX.re, (int) offsetY.re);
            offset.x = offset.y = 0;
        } else {
            offset.x = (int) offsetX.re;
            offset.y = (int) offsetY.re;
        }
    }

    /** Construction file operation: the element the label hangs on. */
    public void setTarget(PGElement target) {
        this.target = target;
    }

    /**
     * The parser hands over a label it does not know as a String: the target was not saved (the
     * demo limit writes only the first algorithms), so the label keeps its saved position.
     */
    public void setTarget(String unknownLabel) {
        target = null;
    }

    /** Construction file operation: the world position. */
    public void setPosition(ConstructionReset pos) {
        position.set(pos);
    }

    /**
     * The screen point where the label's text starts on its baseline, for a text of the given
     * pixel width and height in the port.
     */
    public void locate(PortSettings port, int width, int height, Point result) {
        switch (dockMode) {
        case TOP_LEFT:
            result.move(offset.x, offset.y);
            break;
        case TOP_RIGHT:
            result.move(port.getWidth() + offset.x, offset.y);
            break;
        case BOTTOM_LEFT:
            result.move(offset.x, (port.getHeight() / 20) * 20 + offset.y);
            break;
        case BOTTOM_RIGHT:
            result.move(port.getWidth() + offset.x, (port.getHeight() / 20) * 20 + offset.y);
            break;
        case SLOT:
            Vector2D v = new Vector2D();
            port.dockLabel(this, width, height, v);
            result.move((int) v.getX(), (int) v.getY() + height);
            break;
        default:
            ConstructionReset p = (dockMode == ATTACHED && target != null)
                    ? target.getAnchor(this) : position;
            port.hitTestPoint(p, result);
            result.translate(offset.x - (int) (anchor * width), offset.y);
        }
    }

    /** Writes the appearance, then the position, the docking and the target. */
    public void write(PrintWriter pw) {
        super.write(pw);
        String ref = quote(label) + ".";
        pw.println(ref + "setPosition(" + position + ");");
        boolean slot = dockMode == SLOT;
        pw.println(ref + "setDocking(" + dockMode + "," + new Complex(anchor) + ","
                + (slot ? docking.slot : offset.x) + "," + (slot ? docking.posInSlot : offset.y)
                + ",null);");
        if (target != null && target.label != null)
            pw.println(ref + "setTarget(" + quote(target.label) + ");");
    }
}
