package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

/**
 * An algorithm whose output can be moved by the user (a free point, a point on a line or circle,
 * a line through a point). Moving it: setPosition, refresh, then Program.dispatchEvent, which
 * walks it along updateFromComplex and ends with recompute.
 */
public interface Solver {
	/** Sets the position the output element should move to. */
	public void setPosition(PGElement element, ConstructionReset position);

	/** Takes the current state as the start of the move toward the position set last. */
	public void refresh();

	/** Sets the state at path parameter z between the start (0) and the end (1) of the move. */
	public void updateFromComplex(Complex z);

	/** Jumps to the end of the move. */
	public void recompute();

	/** Whether a defines the same element as this solver (same kind and inputs). */
	public boolean isEquivalent(Algorithm a);
}
