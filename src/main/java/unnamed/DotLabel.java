/*
 * Draws a list row with a dot icon beside it. The dot is filled in the pen colour and then
 * outlined in the border colour.
 */
package unnamed;

import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

public class DotLabel extends LabelBase {
    public int dotSize;
    public int dotX;
    public int dotY;

    @Override
    public void update() {
        super.update();
        dotSize = ((PGFlat) super.element).appearance.size;
        // The radius is capped at 5, so the dot is at most 10 px across. For example, size 8
        // becomes radius 5, the box starts at textX - 5, and the diameter is 10.
        dotSize = (dotSize > 5) ? 5: dotSize;
        dotX = super.textX - dotSize;  // x offset
        // This centres the dot half an ascent above the baseline, matching the other row icons.
        dotY = super.textY - dotSize - TextPort.ascent / 2;  // y offset
        dotSize *= 2;  // draw diameter
    }

    @Override
    public Color getFillColor() {
        Appearance appearance = getAppearance();
        return super.element.getColor(super.port.penStyle, appearance);
    }

    @Override
    public void draw(Graphics graphics) {
        super.draw(graphics);
        graphics.setColor(getFillColor());
        // The fill is drawn before the outline so that the border stays visible on top.
        graphics.fillOval(dotX + super.portOffsetX, dotY + portOffsetY, dotSize, dotSize);
        graphics.setColor(getBorderColor());
        graphics.drawOval(dotX + super.portOffsetX, dotY + portOffsetY, dotSize, dotSize);
    }
}
