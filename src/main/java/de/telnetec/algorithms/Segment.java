package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSegment;

/**
 * The segment between two points: their join, drawn from the first point to the second.
 */
public class Segment extends Join {
	public PGSegment segment;

	public void update() {
		super.update();
		segment.start.set(first.coordinates);
		segment.end.set(second.coordinates);
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = line = segment = new PGSegment();
		segment.algorithm = this;
		return outputs;
	}
}
