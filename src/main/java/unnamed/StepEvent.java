package unnamed;

import java.util.EventObject;

/**
 * Tells listeners about a construction step the model found or dropped.
 */
public class StepEvent extends EventObject {
	public ConstructionStep step;

	public StepEvent(Object source, ConstructionStep step) {
		super(source);
		this.step = step;
	}

	public String toString() {
		return "StepEvent[" + step + "]";
	}
}
