package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * The step "the two elements coincide" (two points at one place, two equal lines).
 */
public class CoincidenceLink extends ConstructionStep {
	public boolean holds(PGElement a, PGElement b) {
		return a.coincidesWith(b);
	}
}
