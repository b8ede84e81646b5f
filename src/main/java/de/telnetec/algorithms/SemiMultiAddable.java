package de.telnetec.algorithms;

/**
 * An algorithm that may be defined with fewer inputs than its associated algorithm takes (a line
 * through one point, associated with the line through two points).
 */
public interface SemiMultiAddable {
	/** The algorithm used once the full number of inputs is selected. */
	public Class associate();

	public int getMinElements();

	public int getMaxElements();
}
