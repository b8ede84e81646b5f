package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;

/**
 * A relation between two elements found when an element is inserted (an incidence, a
 * coincidence, an intersection). Its single output is a StepOutput whose state is valid while
 * the relation holds; ProgramUpdater moves the solvers and keeps only the steps that survive.
 * Two steps are equal when they are of the same kind and relate the same two elements.
 */
public abstract class ConstructionStep extends Construction {
	/** Whether the last compute could evaluate the relation (both elements valid). */
	public boolean computed;

	/** The locus among the two elements, if any; its recomputation serves all steps at once. */
	public PGLocus locus;

	/** Whether the relation holds for the current positions of the two elements. */
	public abstract boolean holds(PGElement a, PGElement b);

	public void setElements(PGElement[] e) {
		super.setElements(e);
		locus = null;
		for (int i = 0; i < inputs.length; i++)
			if (inputs[i] instanceof PGLocus)
				locus = (PGLocus) inputs[i];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] { new StepOutput() };
		outputs[0].algorithm = this;
		return outputs;
	}

	/** Evaluates the relation; computed tells whether both elements could be evaluated. */
	public void update() {
		computed = inputs[0].valid && inputs[1].valid;
		((StepOutput) outputs[0]).state.valid = computed && holds(inputs[0], inputs[1]);
	}

	/** Evaluates the relation directly, also when an element is invalid (it then fails). */
	public void compute() {
		update();
	}

	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass())
			return false;
		PGElement[] e = ((ConstructionStep) o).inputs;
		return e[0] == inputs[0] && e[1] == inputs[1] || e[0] == inputs[1] && e[1] == inputs[0];
	}

	public int hashCode() {
		return getClass().hashCode() ^ System.identityHashCode(inputs[0]) ^ System.identityHashCode(inputs[1]);
	}

	public String toString() {
		return getName() + "(" + getLabel() + ")";
	}
}
