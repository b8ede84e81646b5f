/*
 * Draws a list row with a wedge icon: two filled 30-degree sectors on either side of the
 * horizontal, two background lines across them, then 50-degree outline arcs.
 */
package unnamed;

import de.telnetec.ports.TextPort;

import java.awt.Graphics;

public class ShadedArcLabel extends LabelBase {
    public int iconX;
    public int iconY;

    @Override
    public void update() {
        super.update();
        // The icon point sits 5 px left of the text origin and half an ascent above the baseline.
        iconX = super.textX - 5;
        iconY = super.textY - TextPort.ascent / 2;
    }

    @Override
    public void draw(Graphics graphics) {
        super.draw(graphics);
        graphics.setColor(getFillColor());
        // The 16 x 16 box is centred on the icon point, so the sectors have radius 8 around it and
        // together span -30 to 30 degrees.
        graphics.fillArc(iconX + portOffsetX - 8, iconY + portOffsetY - 8, 16, 16, 0, 30);
        graphics.fillArc(iconX + portOffsetX - 8, iconY + portOffsetY - 8, 16, 16, 0, -30);
        // The two background lines run 10 px right and 4 px down or up from the icon point.
        graphics.setColor(super.port.style.getBackground());
        graphics.drawLine(iconX + portOffsetX, iconY + portOffsetY, iconX + portOffsetX + 10, iconY + portOffsetY + 4);
        graphics.drawLine(iconX + portOffsetX, iconY + portOffsetY, iconX + portOffsetX + 10, iconY + portOffsetY - 4);
        graphics.setColor(getFillColor());
        // The outline arcs are drawn last in the fill colour, so the background lines do not cut
        // them.
        graphics.drawArc(iconX + portOffsetX - 8, iconY + portOffsetY - 8, 16, 16, 0, 50);
        graphics.drawArc(iconX + portOffsetX - 8, iconY + portOffsetY - 8, 16, 16, 0, -50);
    }
}
