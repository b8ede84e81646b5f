package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * The step "the new element is the intersection the other element already is"; when it
 * survives, Program keeps the existing element instead of the new one.
 */
public class ConstraintIntersection extends ConstructionStep {
	public boolean holds(PGElement a, PGElement b) {
		return a.intersects(b);
	}
}
