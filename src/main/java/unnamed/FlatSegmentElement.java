package unnamed;

import de.telnetec.geometry.LabelPosition;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.PopupMenu;
import java.util.Vector;

//Base class
public abstract class FlatSegmentElement extends BaseElement {
    public Vector2D startHandle = new Vector2D();
    public Vector2D endHandle = new Vector2D();
    public Vector2D tempHandle = new Vector2D();
    public int index;
    public boolean flipped = false;
    public Vector2D labelPoint;
    public Vector2D anchorPoint;
    public int segmentCount;
    public LabelPosition labelPosition;
    public ConstructionReset startPoint = new ConstructionReset();
    public ConstructionReset endPoint = new ConstructionReset();

    // Constructor
    public FlatSegmentElement(PGElement element, PortSettings port) {
        super(element, port);
    }

    public FlatSegmentElement(){};

    /**
     * Connects the two valid child flats whose affine points give the smallest and largest cross
     * product with this flat's coordinates. With no valid child both ends stay null, and with one they are
     * the same object, so connect is skipped.
     */
    public void updateEndpoints() {
        ConstructionReset minPoint = null;
        ConstructionReset maxPoint = null;
        Vector children = super.element.incidences;

        // take the last valid flat as the initial extremes
        for (int i = 0; i < children.size(); i++) {
            Object o;
            PGFlat flat;
            if ((o = children.elementAt(i)) instanceof PGFlat
                    && (flat = (PGFlat) o).valid) {
                ConstructionReset p = flat.coordinates;
                startHandle.set(p.xRe / p.zRe, p.yRe / p.zRe);
                minPoint = maxPoint = p;
            }
        }

        // initial cross product value along the line
        final double initialCross = crossProductAt(startHandle);
        double minCross = initialCross;
        double maxCross = initialCross;

        // scan all points for extremes
        for (int i = 0; i < children.size(); i++) {
            Object o;
            PGFlat flat;
            if ((o = children.elementAt(i)) instanceof PGFlat
                    && (flat = (PGFlat) o).valid) {
                ConstructionReset p = flat.coordinates;

                // convert to affine coordinates
                tempHandle.set(p.xRe / p.zRe, p.yRe / p.zRe);

                double cross = crossProductAt(tempHandle);
                // Comparisons are strict, so on a tie the point found first is kept.
                if (cross < minCross) {
                    minPoint = p;
                    minCross = cross;
                } else if (cross > maxCross) {
                    maxPoint = p;
                    maxCross = cross;
                }
            }
        }

        // This compares identity, not coordinates: it fails only when no child or just one child
        // set both extremes.
        if (minPoint != maxPoint) {
            connect(minPoint, maxPoint);
        }
    }

    // Sets the endpoints of the segment
    public void setEndpoints(ConstructionReset p1, ConstructionReset p2) {
        startPoint.set(p1);
        endPoint.set(p2);
    }

    // Connects two points to form a segment
    public void connect(ConstructionReset p1, ConstructionReset p2) {
        super.port.hitTestInto(p1, 1, startHandle);
        super.port.hitTestInto(p2, 1, endHandle);
        setEndpoints(p1, p2);
        // Set only when both endpoints are finite.
        flipped = !p1.isAtInfinity() && !p2.isAtInfinity();
    }

    @Override
    public int getPointCount() {
        return 1;
    }

    /**
     * 2D cross product of the point with the flat's (x, y), e.g. point (2, 1) with (3, 4) gives 2*4 -
     * 1*3 = 5. The element must be a PGFlat or the cast throws.
     */
    public double crossProductAt(Vector2D point) {
        return point.getX() * ((PGFlat) super.element).coordinates.yRe
                - point.getY() * ((PGFlat) super.element).coordinates.xRe;
    }

    /**
     * Same value as crossProductAt, taken from raw coordinates so no Vector2D is needed.
     */
    public double crossProductXY(double x, double y) {
        return x * ((PGFlat) super.element).coordinates.yRe
                - y * ((PGFlat) super.element).coordinates.xRe;
    }

    // Creates the popup menu for the flat segment
    public PopupMenu createMenu() {
        PopupMenu menu = super.createMenu();
        menu.add(new ElementMenuItem(super.element));
        return menu;
    }

    // This is called to draw the text of the flat
    public void drawLabel(Graphics graphics) {
        // The highlight draws a leader from the anchor to the label and a 4 px circle at the
        // anchor, so anchorPoint must be set whenever highlighted is.
        if (super.highlighted) {
            graphics.setColor(super.port.style.getLeaderColor(3));
            graphics.drawLine((int) anchorPoint.getX() - 2,
                    (int) anchorPoint.getY() - 2,
                    (int) labelPoint.getX(),
                    (int) labelPoint.getY());
            graphics.drawOval((int) anchorPoint.getX() - 2,
                    (int) anchorPoint.getY() - 2, 4, 4);
        }
        graphics.setColor(getBorderColor());
        graphics.drawString(super.element.label, (int) labelPoint.getX(),
                (int) labelPoint.getY());
    }

    public Color getFillColor() {
        Appearance appearance = getAppearance();
        return super.element.getColor(super.port.altPenStyle, appearance);
    }

    public Color getStrokeColor() {
        Appearance appearance = getAppearance();
        return super.element.getColor(super.port.fontStyle, appearance);
    }
}
