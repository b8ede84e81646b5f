package unnamed;

import java.util.Vector;

/**
 * The model a GroupSyncElement follows: one entry in items per child, each entry a Vector of
 * that child's items.
 */
public class ElementModel {
    public Vector items = new Vector();
}
