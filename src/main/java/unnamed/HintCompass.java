package unnamed;

import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

/**
 * The compass fed by a distance hint: a circle about a point whose radius is the distance the
 * hint carries. The hint is no element of the construction, so only the centre is an input and
 * the radius is taken over from the hint; the circle is saved as a CircleByFixedRadius.
 */
public class HintCompass extends CircleByFixedRadius {
	public HintPoint hint;

	public void update() {
		if (hint != null)
			radius.set(hint.distance);
		super.update();
	}

	/**
	 * A point (the centre) and a hint, in any order.
	 */
	public boolean isValidSelection(ElementPair selection) {
		return selection.size() == 2 && hintOf(selection) != null && centerOf(selection) != null;
	}

	public void initFromSelection(ElementPair selection) {
		hint = hintOf(selection);
		radius.set(hint.distance);
		setElements(new PGElement[] { centerOf(selection) });
	}

	private static HintPoint hintOf(ElementPair selection) {
		for (int i = 0; i < selection.size(); i++)
			if (selection.elementAt(i) instanceof HintPoint)
				return (HintPoint) selection.elementAt(i);
		return null;
	}

	private static PGElement centerOf(ElementPair selection) {
		for (int i = 0; i < selection.size(); i++)
			if (selection.elementAt(i) instanceof PGPoint)
				return (PGElement) selection.elementAt(i);
		return null;
	}

	/**
	 * 0 before the hint, 1 before the centre.
	 */
	public int getNextIndex(ElementPair selection) {
		return hintOf(selection) == null ? 0 : centerOf(selection) == null ? 1 : 0;
	}

	/**
	 * Written and read back as the circle it is, e.g. ("c"):=CircleByFixedRadius("A",2.5));
	 */
	public String getName() {
		return "CircleByFixedRadius";
	}
}
