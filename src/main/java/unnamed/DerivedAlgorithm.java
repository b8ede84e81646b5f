package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * A geometry that is defined by an element of the construction; algorithms using it depend on
 * that element's algorithm.
 */
public interface DerivedAlgorithm {
	public PGElement getBase();
}
