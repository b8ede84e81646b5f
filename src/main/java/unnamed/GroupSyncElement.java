/*
 * Keeps a group's child nodes in step with a source model, one ChildNode per source item, and then
 * lets every child sync itself recursively.
 */
package unnamed;

import java.util.Vector;

public class GroupSyncElement extends GroupNode {
    public ElementModel sourceModel;

    public GroupSyncElement() {
    }

    public void syncChildren() {
        // Sync child node count with source model
        int currentCount = super.items.size();
        int targetCount = sourceModel.items.size();
        for (int i = currentCount; i < targetCount; i++) {
            ChildNode child = new ChildNode();
            child.addChild(element);
            child.setOrigin(origin);
            // The new child shares the source item vector rather than getting a copy of it.
            child.items = (Vector) sourceModel.items.elementAt(i);
            super.items.addElement(child);
        }

        // Recursively sync all children
        for (int i = 0; i < super.items.size(); i++) {
            ElementNode node = (ElementNode) super.items.elementAt(i);
            node.syncChildren();
        }
    }
}
