/*
 * Builds the line through two chosen points. setElements must bind the two points and
 * createElements must make the output line before update runs, because update reads both.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import unnamed.Construction;
import unnamed.ElementPair;

/**
 * The line through two points: the cross product of their coordinates.
 */
public class Join extends Construction implements Definable {
	public PGPoint first, second;
	public PGLine line;

	public void update() {
		// Example: the points (0,0,1) and (1,0,1) give (0,1,0), the line y=0.
		line.coordinates.cross(first.coordinates, second.coordinates).normalize();
	}

	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		// Input order sets which point is first, and Segment draws from the first point to the
		// second.
		first = (PGPoint) inputs[0];
		second = (PGPoint) inputs[1];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = line = new PGLine();
		line.algorithm = this;
		return outputs;
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.pointCount == 2;
	}

	public void initFromSelection(ElementPair selection) {
		setElements(new PGElement[] { selection.getPoint(0), selection.getPoint(1) });
	}

	/**
	 * 0 before the first point, 1 before the second.
	 */
	public int getNextIndex(ElementPair selection) {
		return selection.pointCount < 2 ? selection.pointCount : 0;
	}
}
