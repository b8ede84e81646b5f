package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Program;

/**
 * Selection of a construction: selected is the single current object (an element or a solver
 * being moved); the marked elements are the ones picked by the user.
 */
public class SelectionState {
    public Object selected;
    public ElementPair marked = new ElementPair();
    /** The program whose elements are selected. */
    public Program program;

    public SelectionState(Program program) {
        this.program = program;
    }

    /**
     * Deselects all: the marked elements, and the elements that tools left highlighted on
     * creation.
     */
    public void clear() {
        for (int i = 0; i < program.elements.size(); i++)
            ((PGElement) program.elements.elementAt(i)).setSelected(false);
        for (int i = 0; i < marked.size(); i++)
            ((PGElement) marked.elementAt(i)).setSelected(false);
        marked.removeAllElements();
    }

    /** A copy of the marked elements; later changes of the selection do not touch it. */
    public ElementPair getSelected() {
        return (ElementPair) marked.clone();
    }

    public void select(PGElement e) {
        if (!marked.contains(e))
            marked.add(e);
        e.setSelected(true);
    }
}
