/*
 * Draws a list row with a small polygon icon whose shape depends on the element's vertex count.
 * update computes the vertices in unscrolled row coordinates. draw copies them, shifted by the
 * scroll offsets, into separate screen arrays before painting.
 */
package unnamed;

import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

public class PolygonLabel extends LabelBase {
    /**
     * Each array has seven slots, and at most six are written because pointCount is capped at 6.
     */
    private int[] xs = { 0, 0, 0, 0, 0, 0, 0 };
    private int[] ys = { 0, 0, 0, 0, 0, 0, 0 };
    private int[] screenXs = { 0, 0, 0, 0, 0, 0, 0 };
    private int[] screenYs = { 0, 0, 0, 0, 0, 0, 0 };
    /**
     * This counts the repeated closing vertex, and draw passes one fewer.
     */
    private int pointCount;

    @Override
    public void update() {
        super.update();
        // vertices.size() + 1 picks the icon: 3 is a vertical line, 4 a triangle, 5 a square, and more a
        // pentagon with the count capped at 6. Each shape repeats its first vertex last. Below 3,
        // coordinates are left from an earlier update or zero.
        pointCount = ((CompositeElement) super.element).vertices.size() + 1;
        if (pointCount == 3) {
            xs[0] = super.textX;
            ys[0] = super.textY + 6 - TextPort.ascent / 2;
            xs[1] = super.textX;
            ys[1] = super.textY - 6 - TextPort.ascent / 2;
            xs[2] = super.textX;
            ys[2] = super.textY + 6 - TextPort.ascent / 2;
        }

        if (pointCount == 4) {
            xs[0] = super.textX - 6;
            ys[0] = super.textY + 6 - TextPort.ascent / 2;
            xs[1] = super.textX;
            ys[1] = super.textY - 6 - TextPort.ascent / 2;
            xs[2] = super.textX + 6;
            ys[2] = super.textY + 6 - TextPort.ascent / 2;
            xs[3] = super.textX - 6;
            ys[3] = super.textY + 6 - TextPort.ascent / 2;
        }

        if (pointCount == 5) {
            xs[0] = super.textX - 6;
            ys[0] = super.textY + 6 - TextPort.ascent / 2;
            xs[1] = xs[0] + 12;
            ys[1] = ys[0];
            xs[2] = xs[0] + 12;
            ys[2] = ys[0] - 12;
            xs[3] = xs[0];
            ys[3] = ys[0] - 12;
            xs[4] = xs[0];
            ys[4] = ys[0];
        }

        if (pointCount > 5) {
            xs[0] = super.textX - 4;
            ys[0] = super.textY + 6 - TextPort.ascent / 2;
            xs[1] = xs[0] - 2;
            ys[1] = ys[0] - 7;
            xs[2] = xs[0] + 4;
            ys[2] = ys[0] - 12;
            xs[3] = xs[0] + 10;
            ys[3] = ys[0] - 7;
            xs[4] = xs[0] + 8;
            ys[4] = ys[0];
            xs[5] = xs[0];
            ys[5] = ys[0];
            // This cap keeps the arrays large enough. For example, 9 vertices still draw the
            // six-entry pentagon.
            pointCount = 6;
        }
    }

    @Override
    public Color getFillColor() {
        Appearance appearance = getAppearance();
        return super.element.getColor(super.port.fontStyle, appearance);
    }

    @Override
    public void draw(Graphics graphics) {
        super.draw(graphics);
        // Only the first pointCount slots are refreshed, and any later ones are left untouched.
        for (int i = 0; i < pointCount; i++) {
            screenXs[i] = xs[i] + super.portOffsetX;
            screenYs[i] = ys[i] + super.portOffsetY;
        }

        graphics.setColor(getFillColor());
        // pointCount - 1 drops the repeated closing vertex, because AWT closes the shape itself.
        // For pointCount 3, only the two ends of the vertical stroke remain, so the outline draws
        // a line.
        graphics.fillPolygon(screenXs, screenYs, pointCount - 1);
        graphics.setColor(getBorderColor());
        graphics.drawPolygon(screenXs, screenYs, pointCount - 1);
    }
}
