package unnamed;

import de.telnetec.ports.TextPort;

import java.awt.Graphics;

/**
 * Label with the icon that the element's algorithm draws itself (Drawable). The icon takes about
 * 50 x 24 pixels from (x, y + 4); TextPort makes the icon column and the rows that large.
 */
public class DrawableLabel extends LabelBase {
    @Override
    public void draw(Graphics graphics) {
        super.draw(graphics);
        // Centred half a line above the baseline, as the other icons.
        ((Drawable) super.element.algorithm).draw(graphics, super.textX - 8 + portOffsetX,
                super.textY - TextPort.ascent / 2 - 16 + portOffsetY, super.port);
    }
}
