package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * A node of a tree that follows a model: it stands for one element, sits at an origin, and keeps
 * its children (or, for a leaf, its data) in items.
 */
public abstract class ElementNode {
    /** The element this node belongs to. */
    public PGElement element;

    /** Where the node is placed. */
    public Vector2D origin = new Vector2D();

    /**
     * Hangs this node below the element: the node belongs to it from now on.
     */
    public void addChild(PGElement parent) {
        element = parent;
    }

    /**
     * Places the node at the given origin (the coordinates are copied).
     */
    public void setOrigin(Vector2D o) {
        origin.copyFrom(o);
    }

    /**
     * Brings the node's children in line with their model.
     */
    public abstract void syncChildren();
}
