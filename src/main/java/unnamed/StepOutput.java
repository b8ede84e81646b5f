package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * The output of a construction step (an intersection, incidence or coincidence test). The valid
 * flag of state tells whether the step could be computed; by default state is the output itself.
 */
public class StepOutput extends PGElement {
    public PGElement state = this;

    public String getLabelPrefix() {
        return "step";
    }
}
