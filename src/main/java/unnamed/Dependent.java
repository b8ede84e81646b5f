package unnamed;

import java.util.Vector;

/**
 * A solver with a state of its own besides its inputs (the direction of a line through a point).
 * The state is saved with the construction and given back when it is read.
 */
public interface Dependent extends Solver {
	/** Appends the state to v. */
	public void saveState(Vector v);

	/** Takes the state from v, as saveState left it. */
	public void loadState(Vector v);
}
