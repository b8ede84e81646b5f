package unnamed;

import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

//Base class
public abstract class LabelBase extends BaseElement {
    /**
     * Placeholder texts shown until update finds an element with z_2 set.
     */
    public String nameLabel = "Label";
    public String coordLabel = "Coord";
    public String p2Label = "Algorithm";
    public String incidencesLabel = "Incidences";
    public String iconLabel = "Element";
    public int textX;
    public int textY;
    public int portOffsetX;
    public int portOffsetY;
    private boolean visible;

    /**
     * One row of height TextPort.w per list index, baseline at (i + 1) * w, e.g. i = 2 and w = 16
     * give 48. It counts as visible only if the element is listed and its scrolled row falls
     * between 0 and height + w.
     */
    public void update() {
        TextPort textPort = (TextPort) super.port;
        textX = 10;
        int i = ((PortSettings) super.port).host.construction.elements.indexOf(super.element);
        visible = false;
        textY = (i * TextPort.w) + TextPort.w;

        if ((i > -1) && (textY + textPort.l > 0)
                && (textY + textPort.l < textPort.getHeight() + TextPort.w)) {
            visible = true;
            if (super.element.algorithm != null) {
                nameLabel = super.element.label;
                p2Label = new StringBuffer()
                        .append(super.element.algorithm.getName())
                        .append("(")
                        .append(super.element.algorithm.getLabel())
                        .append(")")
                        .toString();
                coordLabel = super.element.getCoordinateText();
                iconLabel = super.element.algorithm.getIconName();
            }

        }
    }

    public void draw(Graphics graphics) {
        TextPort textPort = (TextPort) super.port;
        portOffsetX = textPort.j;
        portOffsetY = textPort.l;
        // Repeats update's range test with the current scroll offset, so a row scrolled into view
        // is filled in lazily before drawing.
        int showElement = textY + textPort.l > 0 && textY + textPort.l < textPort.getHeight() + TextPort.w ? 1 : 0;
        if (!visible && showElement != 0) {
            update();
        }

        if (visible && showElement != 0) {
            Color textColor;
            Color bgColor;
            if (super.element.isSelected()) {
                textColor = ((PortSettings) super.port).style.getSelectedTextColor();
                bgColor = ((PortSettings) super.port).style.getGrayColor(1);
            } else {
                textColor = ((PortSettings) super.port).style.getLabelColor();
                bgColor = ((PortSettings) super.port).style.getBackground();
            }

            graphics.setColor(bgColor);
            // Three columns at e, f and g with widths b, c and d. Each background runs from u_3
            // above the baseline for v + u_3 pixels.
            graphics.fillRect(1 + textPort.e + portOffsetX, textY + portOffsetY - TextPort.u_3, textPort.b - 1, TextPort.v + TextPort.u_3);
            graphics.setColor(textColor);
            graphics.drawString(nameLabel, textX + textPort.e + portOffsetX, textY + portOffsetY);
            graphics.setColor(bgColor);
            graphics.fillRect(1 + textPort.f + portOffsetX, textY + portOffsetY - TextPort.u_3, textPort.c - 1, TextPort.v + TextPort.u_3);
            graphics.setColor(textColor);
            graphics.drawString(p2Label, textX + textPort.f + portOffsetX, textY + portOffsetY);
            graphics.setColor(bgColor);
            graphics.fillRect(1 + textPort.g + portOffsetX, textY + portOffsetY - TextPort.u_3, textPort.d - 1, TextPort.v + TextPort.u_3);
            graphics.setColor(textColor);
            graphics.drawString(coordLabel, textX + textPort.g + portOffsetX, textY + portOffsetY);
        }

    }


    @Override
    public int getPointCount() {
        return 3;
    }

    // Return true if specified y coordinate is within the label's display bounds.
    public boolean containsPoint(int x, int y) {
        return (y - portOffsetY - textY < TextPort.v
                && textY - y + portOffsetY < TextPort.u_3);
    }

    public Color getBorderColor() {
        int layer = getAppearance().colorIndex;
        // Layer 0 is looked up as layer 1.
        if (layer == 0) {
            layer = 1;
        }
        return ((PortSettings)super.port).style.getColor(layer);
    }

    public Color getFillColor() {
        Appearance appearance = getAppearance();
        return super.element.getColor(((PortSettings)super.port).altPenStyle, appearance);
    }
}
