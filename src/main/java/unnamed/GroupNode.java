package unnamed;

import java.util.Vector;

/**
 * A node with a list of items; items that are nodes themselves form the subtree below it.
 */
public class GroupNode extends ElementNode {
    public Vector items = new Vector();

    /**
     * Lets every child node sync its own children.
     */
    public void syncChildren() {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            if (item instanceof ElementNode) {
                ((ElementNode) item).syncChildren();
            }
        }
    }
}
