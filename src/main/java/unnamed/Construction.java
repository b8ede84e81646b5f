package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGElement;

/**
 * An algorithm defined from selected input elements, so every construction can serve a Define
 * tool. Subclasses implement createElements() and update(), and the selection rules where the
 * defaults below do not fit.
 */
public abstract class Construction extends Algorithm implements Definable {

	/** Accepts any non-empty selection; tools override this with their own rule. */
	public boolean isValidSelection(ElementPair selection) {
		return selection.size() > 0;
	}

	/** Takes the selected elements, in selection order, as the inputs. */
	public void initFromSelection(ElementPair selection) {
		PGElement[] e = new PGElement[selection.size()];
		selection.copyInto(e);
		setElements(e);
	}

	/** One more than the number selected while the selection is incomplete, 0 once it is valid. */
	public int getNextIndex(ElementPair selection) {
		return isValidSelection(selection) ? 0 : selection.size() + 1;
	}

	/** Creates the outputs for the inputs already set and computes them once. */
	public void build() {
		createElements();
		update();
	}
}
