package unnamed;

/**
 * A child of a GroupSyncElement. Its items are one entry of the group's model, shared by
 * reference, so the child shows the model's current content.
 */
public class ChildNode extends GroupNode {
}
