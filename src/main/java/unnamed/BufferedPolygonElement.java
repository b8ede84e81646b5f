/*
 * Base for elements drawn as polygons from shared integer coordinate buffers. resizeBuffers sets
 * all eight arrays to the port height plus 15, so callers fill them only after calling it.
 * drawPolygon and drawPolygonAt paint an optional shaded pass and then an outline pass through
 * PolygonPainter. containsPoint tests for a hit by evaluating the transform at pairs of points
 * around the cursor. It reuses four scratch fields for this, so calls on one instance must not
 * overlap.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;

public abstract  class BufferedPolygonElement extends BaseElement {
    public  int xOffset;
    public  int yOffset;
    /**
     * These buffers are replaced together by resizeBuffers, and a resize gives fresh zeroed
     * arrays, so earlier contents are lost.
     */
    public  int[] xCoords;
    public  int[] yCoords;
    public  int[] xCoordsAlt;
    public  int[] yCoordsAlt;
    public  int[] xScratch;
    public  int[] yScratch;
    public  int[] xSamples;
    public  int[] ySamples;
    /**
     * These are scratch values overwritten by every containsPoint call instead of being allocated
     * per probe.
     */
    private final ConstructionReset startPoint = new ConstructionReset();
    private final ConstructionReset endPoint = new ConstructionReset();
    private final Complex startComplex = new Complex();
    private final Complex endComplex = new Complex();
    /**
     * transform is the form that containsPoint evaluates at each probe point.
     */
    public  ColorScheme transform = new ColorScheme();
    public  ColorScheme inverseTransform = new ColorScheme();
    /**
     * This is the length of the current buffers. It stays 0 until the first resize, so the first
     * call with a nonzero size always allocates.
     */
    public  int cachedHeight = 0;

    public BufferedPolygonElement(PGElement element, PortSettings port) {
        super(element, port);
    }

    public BufferedPolygonElement(){};
    @Override
    public Color getFillColor() {
        Appearance appearance = getAppearance();
        return super.element.getColor(super.port.altPenStyle, appearance);
    }

    @Override
    public Color getStrokeColor() {
        Appearance appearance = getAppearance();
        return super.element.getColor(super.port.fontStyle, appearance);
    }

    @Override
    public int getPointCount() {
        return 1;
    }

    public void resizeBuffers() {
        // For example, a 400 px port gives 415-element arrays. A call at the same height keeps the
        // existing arrays and their contents.
        int size = super.port.getHeight() + 15;
        if (size != cachedHeight) {
            cachedHeight = size;
            xCoords = new int[size];
            yCoords = new int[size];
            xCoordsAlt = new int[size];
            yCoordsAlt = new int[size];
            xScratch = new int[size];
            yScratch = new int[size];
            xSamples = new int[size];
            ySamples = new int[size];
        }
    }

    public void drawPolygon(Graphics graphics, Color fillColor,
                            Color outlineColor, int[] xsIn, int[] ysIn,
                            int n, int stride) {
        // The shaded pass runs first, with the last argument one higher than the outline pass, so
        // the outline is drawn over it.
        if (isShaded()) {
            graphics.setColor(fillColor);
            PolygonPainter.fillPolygon(graphics, xsIn, ysIn, n, stride + 1);
        }
        graphics.setColor(outlineColor);
        PolygonPainter.fillPolygon(graphics, xsIn, ysIn, n, stride);
    }

    public void drawPolygonAt(Graphics graphics, Color fillColor,
                            Color outlineColor, double x, double y, double ds, int n) {
        // This works like drawPolygon but with a start point and step instead of arrays: the
        // optional fill uses n + 1, and the outline with n is always drawn last.
        if (isShaded()) {
            graphics.setColor(fillColor);
            PolygonPainter.fillPolygon(graphics, x, y, ds, n + 1);
        }
        graphics.setColor(outlineColor);
        PolygonPainter.fillPolygon(graphics, x, y, ds, n);
    }

    // Return true if this element enabled, active, and contains point (x, y)
    public boolean containsPoint(int x, int y) {
        // Not hittable when the appearance's colorIndex is at or below the port's direction.
        if (getAppearance().colorIndex <= super.port.direction)
            return false;

        // Probes 6 px left and right, then 6 px below and above. A negative real part
        // of startComplex.multiply(endComplex) on either pair counts as a hit, but only while visible.
        super.port.dragTo(x - 6, y, startPoint);
        super.port.dragTo(x + 6, y, endPoint);

        // When both results are real, a negative product means they differ in sign, so the form
        // changes sign between the two probe points.
        startComplex.quadraticForm(transform, startPoint);
        endComplex.quadraticForm(transform, endPoint);
        // multiply leaves its result in startComplex, which is why both values are recomputed
        // before the vertical pair is tested.
        startComplex.multiply(endComplex);
        if (startComplex.re < 0.0D && super.visible)
            return true;

        super.port.dragTo(x, y + 6, startPoint);
        super.port.dragTo(x, y - 6, endPoint);

        startComplex.quadraticForm(transform, startPoint);
        endComplex.quadraticForm(transform, endPoint);

        startComplex.multiply(endComplex);
        if (startComplex.re < 0.0D && super.visible)
            return true;

        return false;
    }
}
