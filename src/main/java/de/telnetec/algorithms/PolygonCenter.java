/*
 * Places a point at the mean of a polygon's vertices. setElements binds the polygon as the only
 * input and createElements makes the output point. After that, update averages the current vertex
 * places each time it runs.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

import unnamed.CompositeElement;
import unnamed.Construction;
import unnamed.ConstructionReset;
import unnamed.ElementPair;

/**
 * The centre of a polygon: the mean of its vertices, e.g. (0,0), (4,0), (4,2), (0,2) give (2,1).
 */
public class PolygonCenter extends Construction implements Definable {
	public CompositeElement polygon;
	public PGPoint point;

	private ConstructionReset vertex = new ConstructionReset();

	public void update() {
		Vector vertices = polygon.vertices;
		double x = 0.0, y = 0.0;
		for (int i = 0; i < vertices.size(); i++) {
			// The reused buffer takes a copy, so standardizing it leaves the vertex's own
			// coordinates unchanged.
			vertex.set(((PGFlat) vertices.elementAt(i)).coordinates).standardize();
			x += vertex.xRe;
			y += vertex.yRe;
		}
		// A polygon with no vertices gives n = 1, so the point lands at (0,0,1) with no division
		// by zero.
		int n = Math.max(vertices.size(), 1);
		point.coordinates.set(x / n, y / n, 1.0);
	}

	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		polygon = (CompositeElement) inputs[0];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = point = new PGPoint();
		point.algorithm = this;
		return outputs;
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.polygonCount == 1;
	}

	public void initFromSelection(ElementPair selection) {
		// The polygon is found by its type, not by its position in the selection.
		for (int i = 0; i < selection.size(); i++)
			if (selection.elementAt(i) instanceof CompositeElement)
				setElements(new PGElement[] { (PGElement) selection.elementAt(i) });
	}

	public int getNextIndex(ElementPair selection) {
		return 0;
	}

	public boolean allowsFreeCreation() {
		return false;
	}
}
