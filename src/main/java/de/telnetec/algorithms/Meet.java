package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import unnamed.Construction;
import unnamed.ElementPair;

/**
 * The intersection point of two lines: the cross product of their coordinates. Parallel lines
 * meet at infinity, e.g. y=0 and y=1 give (1,0,0).
 */
public class Meet extends Construction implements Definable {
	public PGLine first, second;
	public PGPoint point;

	public void update() {
		point.coordinates.cross(first.coordinates, second.coordinates).normalize();
	}

	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		first = (PGLine) inputs[0];
		second = (PGLine) inputs[1];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = point = new PGPoint();
		point.algorithm = this;
		return outputs;
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.lineCount == 2;
	}

	public void initFromSelection(ElementPair selection) {
		setElements(new PGElement[] { selection.getLine(0), selection.getLine(1) });
	}

	/**
	 * 0 before the first line, 1 before the second.
	 */
	public int getNextIndex(ElementPair selection) {
		return selection.lineCount < 2 ? selection.lineCount : 0;
	}

	public boolean allowsFreeCreation() {
		return false;
	}
}
