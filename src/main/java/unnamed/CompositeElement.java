package unnamed;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * A polygon: the element made of its vertices, in order.
 */
public class CompositeElement extends PGElement {
    public Vector vertices = new Vector();

    public String getLabelPrefix() {
        return "poly";
    }
}
