package unnamed;

import de.telnetec.geometry.PGConic;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

public class CircleLabel extends LabelBase {
    public int circleX;
    public int circleY;
    public int width;
    public int height;

    @Override
    public void update() {
        super.update();
        PGConic c = (PGConic) super.element;
        // A circle gets a 12 x 12 circle, otherwise a 14 x 10 ellipse. Both boxes
        // are centred on textX, half a line above the baseline.
        if (c.circle) {
            circleX = super.textX - 6;
            circleY = super.textY - TextPort.ascent / 2 - 6;
            width = 12;
            height = 12;
        } else {
            circleX = super.textX - 7;
            circleY = super.textY - TextPort.ascent / 2 - 5;
            width = 14;
            height = 10;
        }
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
        graphics.drawOval(circleX + super.portOffsetX, circleY + super.portOffsetY, width, height);
        int lineWidth = super.element.appearance.lineWidth;
        // The outer oval is grown by 1 px and filled in paint colour, then the inner one, shrunk
        // by 1 px, is filled with the background. This leaves a thicker ring; line width 3 does the
        // same with 2 px. Other values keep the single outline.
        if (lineWidth == 2) {
            graphics.drawOval(circleX - 1 + super.portOffsetX, circleY - 1 + super.portOffsetY, width + 2, height + 2);
            graphics.fillOval(circleX - 1 + super.portOffsetX, circleY - 1 + super.portOffsetY, width + 2, height + 2);
            graphics.setColor(super.port.style.getBackground());
            graphics.drawOval(circleX + 1 + super.portOffsetX, circleY + 1 + super.portOffsetY, width - 2, height - 2);
            graphics.fillOval(circleX + 1 + super.portOffsetX, circleY + 1 + super.portOffsetY, width - 2, height - 2);
        }

        if (lineWidth == 3) {
            graphics.drawOval(circleX - 2 + super.portOffsetX, circleY - 2 + super.portOffsetY, width + 4, height + 4);
            graphics.fillOval(circleX - 2 + super.portOffsetX, circleY - 2 + super.portOffsetY, width + 4, height + 4);
            graphics.setColor(super.port.style.getBackground());
            graphics.drawOval(circleX + 2 + super.portOffsetX, circleY + 2 + super.portOffsetY, width - 4, height - 4);
            graphics.fillOval(circleX + 2 + super.portOffsetX, circleY + 2 + super.portOffsetY, width - 4, height - 4);
        }

    }
}
