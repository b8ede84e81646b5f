package de.telnetec.geometry;

import unnamed.ConstructionReset;
import unnamed.Projection;

/**
 * Euclidean geometry: the absolute is the pair of circular points I = (1, i, 0), J = (1, -i, 0) on
 * the line at infinity.
 */
public class Euclidean extends Projection {
	public Euclidean() {
		super(new ConstructionReset().set(1.0, 0.0, 0.0, 1.0, 0.0, 0.0),
				new ConstructionReset().set(1.0, 0.0, 0.0, -1.0, 0.0, 0.0));
	}
}
