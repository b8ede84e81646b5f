package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * A push button in the view; its algorithm holds the label.
 */
public class ButtonElement extends PGElement {
    /** The button is pressed (locked down). */
    public boolean pressed;

    public String getLabelPrefix() {
        return "Button";
    }

    /** The view adds a PortButton for it, which takes the clicks. */
    public boolean needsPortButton() {
        return true;
    }
}
