package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * How an element is drawn: point size, colour index, line width, mark radius, layer and label
 * settings. Each element owns one appearance; hiding it through setVisible also hides the element.
 */
public class Appearance {
    /** Point size in pixels (a radius); 0 hides the dot. */
    public int size = 3;
    /** Index into the pen style's colours. */
    public int colorIndex = 0;
    /** Stroke width 1 to 3. */
    public int lineWidth = 1;
    /** Extra radius of angle marks in pixels. */
    public int radius = 0;
    /** Drawing layer 0 to 63; higher layers are drawn later. */
    public int layer = 1;
    /** 0: no label, 1: the name, 2: the name and the value. */
    public int labelMode = 1;
    public boolean visible = true;
    public boolean labelVisible = true;

    /** The element this appearance belongs to, or null. */
    public PGElement element;

    public Appearance(PGElement element) {
        this.element = element;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (element != null)
            element.visible = visible;
    }

    public void setLabelMode(int labelMode) {
        this.labelMode = labelMode;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setColor(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    public int getLayer() {
        return layer;
    }
}
