package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

/**
 * A distance picked as a hint (the length of a segment). It is an input of HintCompass, which
 * takes the distance as the radius of its circle.
 */
public class HintPoint extends PGElement {
	public Complex distance = new Complex();
}
