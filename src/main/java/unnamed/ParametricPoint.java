package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * A point given by a parameter on a curve; coordinates holds the point the parameter gives.
 */
public class ParametricPoint extends PGElement {
    public ConstructionReset coordinates = new ConstructionReset();

    public String getLabelPrefix() {
        return "P";
    }
}
