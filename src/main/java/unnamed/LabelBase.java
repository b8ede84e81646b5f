/*
 * Base for one row of the construction list in a text port. update places the row by the element's
 * list index and fills the name, algorithm and coordinate texts. draw paints three column cells
 * holding those texts, shifted by the port's scroll offsets. Subclasses call super.update and
 * super.draw first, then position and draw their icon from textX, textY and the stored offsets.
 */
package unnamed;

import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

//Base class
public abstract class LabelBase extends BaseElement {
    /**
     * Placeholder texts shown until update finds an element with an algorithm set.
     */
    public String nameLabel = "Label";
    public String coordLabel = "Coord";
    public String algorithmLabel = "Algorithm";
    public String incidencesLabel = "Incidences";
    public String iconLabel = "Element";
    public int textX;
    public int textY;
    public int portOffsetX;
    public int portOffsetY;
    /**
     * This holds the result of the last update's range check. draw reads it to decide whether the
     * row needs refreshing before painting.
     */
    private boolean visible;

    /**
     * One row of height TextPort.rowHeight per list index, baseline at (i + 1) * rowHeight, e.g. i = 2 and rowHeight = 16
     * give 48. It counts as visible only if the element is listed and its scrolled row falls
     * between 0 and height + rowHeight.
     */
    public void update() {
        TextPort textPort = (TextPort) super.port;
        textX = 10;
        // indexOf returns -1 for an element that is not listed, which gives textY 0 and leaves the
        // row hidden.
        int i = super.port.host.construction.elements.indexOf(super.element);
        visible = false;
        textY = (i * TextPort.rowHeight) + TextPort.rowHeight;

        if ((i > -1) && (textY + textPort.scrollY > 0)
                && (textY + textPort.scrollY < textPort.getHeight() + TextPort.rowHeight)) {
            visible = true;
            // Without an algorithm, the texts keep what they held before, which on a fresh label
            // are the placeholders.
            if (super.element.algorithm != null) {
                nameLabel = super.element.label;
                algorithmLabel = new StringBuffer()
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
        // The offsets are refreshed on every draw, and subclasses read them after super.draw
        // returns.
        portOffsetX = textPort.scrollX;
        portOffsetY = textPort.scrollY;
        // This is the same window test as in update, recomputed with the current scroll, so
        // scrolling alone can bring a row into view.
        int showElement = textY + textPort.scrollY > 0 && textY + textPort.scrollY < textPort.getHeight() + TextPort.rowHeight ? 1 : 0;
        if (!visible && showElement != 0) {
            // update may set visible to true, in which case the row is painted in this same call.
            update();
        }

        if (visible && showElement != 0) {
            Color textColor;
            Color bgColor;
            // A selected row gets the selected text colour on gray, and any other row gets the
            // label colour on the background.
            if (super.element.isSelected()) {
                textColor = super.port.style.getSelectedTextColor();
                bgColor = super.port.style.getGrayColor(1);
            } else {
                textColor = super.port.style.getLabelColor();
                bgColor = super.port.style.getBackground();
            }

            graphics.setColor(bgColor);
            // Three columns at nameX, algorithmX and coordinatesX with their widths. Each background runs
            // from ascent above the baseline for descent + ascent pixels.
            graphics.fillRect(1 + textPort.nameX + portOffsetX, textY + portOffsetY - TextPort.ascent, textPort.nameWidth - 1, TextPort.descent + TextPort.ascent);
            graphics.setColor(textColor);
            graphics.drawString(nameLabel, textX + textPort.nameX + portOffsetX, textY + portOffsetY);
            graphics.setColor(bgColor);
            graphics.fillRect(1 + textPort.algorithmX + portOffsetX, textY + portOffsetY - TextPort.ascent, textPort.algorithmWidth - 1, TextPort.descent + TextPort.ascent);
            graphics.setColor(textColor);
            graphics.drawString(algorithmLabel, textX + textPort.algorithmX + portOffsetX, textY + portOffsetY);
            graphics.setColor(bgColor);
            graphics.fillRect(1 + textPort.coordinatesX + portOffsetX, textY + portOffsetY - TextPort.ascent, textPort.coordinatesWidth - 1, TextPort.descent + TextPort.ascent);
            graphics.setColor(textColor);
            graphics.drawString(coordLabel, textX + textPort.coordinatesX + portOffsetX, textY + portOffsetY);
        }

    }


    @Override
    public int getPointCount() {
        return 3;
    }

    // Return true if specified y coordinate is within the label's display bounds.
    public boolean containsPoint(int x, int y) {
        // This is true when y lies within descent below and ascent above the scrolled baseline. x
        // is ignored. For example, with the baseline at 48 and no scroll, hits run from 48 -
        // ascent + 1 to 48 + descent - 1.
        return (y - portOffsetY - textY < TextPort.descent
                && textY - y + portOffsetY < TextPort.ascent);
    }

    public Color getBorderColor() {
        int layer = getAppearance().colorIndex;
        // Colour index 0 falls back to 1, so index 0 is never looked up in the style.
        if (layer == 0) {
            layer = 1;
        }
        return super.port.style.getColor(layer);
    }

    public Color getFillColor() {
        Appearance appearance = getAppearance();
        return super.element.getColor(super.port.altPenStyle, appearance);
    }
}
