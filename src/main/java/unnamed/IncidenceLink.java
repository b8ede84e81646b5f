package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * The step "the two elements are incident" (a point on a line or conic).
 */
public class IncidenceLink extends ConstructionStep {
	public boolean holds(PGElement a, PGElement b) {
		return a.isIncidentWith(b);
	}
}
