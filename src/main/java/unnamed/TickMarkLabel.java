/*
 * Draws a list row with a 12 px diagonal stroke icon. Line width 2 adds a pair of offset strokes,
 * and any width above 2 adds another pair.
 */
package unnamed;

import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

public class TickMarkLabel extends LabelBase {
    public int startX;
    public int startY;
    public int endX;
    public int endY;

    @Override
    public void update() {
        super.update();
        // The stroke runs from 6 px left of and below the icon centre to 6 px right of and above
        // it. For example, textX 10 gives x from 4 to 16.
        startX = super.textX - 6;
        startY = super.textY - TextPort.ascent / 2 + 6;
        endX = startX + 12;
        endY = startY - 12;
    }

    @Override
    public Color getFillColor() {
        Appearance appearance = getAppearance();
        return super.element.getColor(super.port.altPenStyle, appearance);
    }

    @Override
    public void draw(Graphics graphics) {
        super.draw(graphics);
        graphics.setColor(getFillColor());
        graphics.drawLine(startX + super.portOffsetX, startY + super.portOffsetY, endX + super.portOffsetX, endY + super.portOffsetY);
        int count = super.element.appearance.lineWidth;
        if (count > 1) {
            // Each pair shifts one end by 1 px, once toward the upper left and once toward the
            // lower right, which widens the line.
            graphics.drawLine(startX + super.portOffsetX, startY - 1 + super.portOffsetY, endX - 1 + super.portOffsetX, endY + super.portOffsetY);
            graphics.drawLine(startX + 1 + super.portOffsetX, startY + super.portOffsetY, endX + super.portOffsetX, endY + 1 + super.portOffsetY);
        }

        if (count > 2) {
            // This pair is the same but with a 2 px shift, and it is drawn for any width above 2.
            graphics.drawLine(startX + super.portOffsetX, startY - 2 + super.portOffsetY, endX - 2 + super.portOffsetX, endY + super.portOffsetY);
            graphics.drawLine(startX + 2 + super.portOffsetX, startY + super.portOffsetY, endX + super.portOffsetX, endY + 2 + super.portOffsetY);
        }
    }
}
