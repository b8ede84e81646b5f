package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;

import unnamed.CompositeElement;
import unnamed.Construction;
import unnamed.ElementPair;

/**
 * The polygon through its vertex points in order, e.g. ("poly0"):=Polygon("A","B","C","D");
 * Three clicked points make a triangle; points selected before the tool is chosen are all taken.
 */
public class Polygon extends Construction implements Definable {
	public CompositeElement polygon;

	/** The vertices are the input points themselves, so the polygon follows them. */
	public void update() {
		polygon.vertices.removeAllElements();
		for (int i = 0; i < inputs.length; i++)
			polygon.vertices.addElement(inputs[i]);
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = polygon = new CompositeElement();
		polygon.algorithm = this;
		return outputs;
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.pointCount >= 3;
	}

	public void initFromSelection(ElementPair selection) {
		PGElement[] points = new PGElement[selection.pointCount];
		for (int i = 0; i < points.length; i++)
			points[i] = selection.getPoint(i);
		setElements(points);
	}

	/**
	 * 0 before the first point, 1 before the second, 2 before the third.
	 */
	public int getNextIndex(ElementPair selection) {
		return selection.pointCount < 3 ? selection.pointCount : 0;
	}

	public boolean resetsSelection() {
		return false;
	}

	public boolean allowsFreeCreation() {
		return false;
	}
}
