/*
 * Draws a list row with an angle icon in the label colour: two rays from the icon point, plus
 * 50-degree arcs of radius 8 above and below the horizontal.
 */
package unnamed;

import de.telnetec.ports.TextPort;

import java.awt.Graphics;

public class SmileLabel extends LabelBase {
    public int arrowX;
    public int arrowY;

    @Override
    public void update() {
        super.update();
        // The icon is placed as in ShadedArcLabel: 5 px left of the text origin and half an ascent
        // above the baseline.
        arrowX = super.textX - 5;
        arrowY = super.textY - TextPort.ascent / 2;
    }

    @Override
    public void draw(Graphics graphics) {
        super.draw(graphics);
        graphics.setColor(super.port.style.getLabelColor());
        // Each ray ends 10 px to the right and 4 px below or above the start point.
        graphics.drawLine(arrowX + portOffsetX, arrowY + portOffsetY, arrowX + portOffsetX + 10, arrowY + portOffsetY + 4);
        graphics.drawLine(arrowX + portOffsetX, arrowY + portOffsetY, arrowX + portOffsetX + 10, arrowY + portOffsetY - 4);
        graphics.drawArc(arrowX + portOffsetX - 8, arrowY + portOffsetY - 8, 16, 16, 0, 50);
        graphics.drawArc(arrowX + portOffsetX - 8, arrowY + portOffsetY - 8, 16, 16, 0, -50);
    }
}
