package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Complex;

import java.util.Vector;

import unnamed.AngleElement;
import unnamed.CompositeElement;
import unnamed.Construction;
import unnamed.ConstructionReset;
import unnamed.ElementPair;

/**
 * The area of a circle (pi r^2) or of a polygon (shoelace formula) as a number element.
 */
public class Area extends Construction implements Definable {
	public PGElement shape;
	public AngleElement area;

	private ConstructionReset center = new ConstructionReset(), p = new ConstructionReset(),
			q = new ConstructionReset();
	private Complex radiusSquare = new Complex();

	public void update() {
		if (shape instanceof PGConic) {
			ConstructionReset c = Center.conicCenter(((PGConic) shape).matrix, center);
			Center.radiusSquare(((PGConic) shape).matrix, c, radiusSquare);
			area.value.set(radiusSquare.re * Math.PI, radiusSquare.im * Math.PI);
		} else {
			// Half the sum of x_i*y_(i+1) - x_(i+1)*y_i; the unit square gives 1 in either turn.
			Vector vertices = ((CompositeElement) shape).vertices;
			double sum = 0.0;
			for (int i = 0; i < vertices.size(); i++) {
				p.set(((PGFlat) vertices.elementAt(i)).coordinates).standardize();
				q.set(((PGFlat) vertices.elementAt((i + 1) % vertices.size())).coordinates).standardize();
				sum += p.xRe * q.yRe - q.xRe * p.yRe;
			}
			area.value.set(Math.abs(sum) / 2, 0.0);
		}
	}

	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		shape = inputs[0];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = area = new AngleElement();
		area.angular = false;
		area.algorithm = this;
		return outputs;
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.circleCount == 1 || selection.polygonCount == 1;
	}

	/** Takes the circle or polygon; a stray pick of another kind beside it is left out. */
	public void initFromSelection(ElementPair selection) {
		for (int i = 0; i < selection.size(); i++) {
			Object o = selection.elementAt(i);
			if (o instanceof CompositeElement || o instanceof PGConic && ((PGConic) o).circle)
				setElements(new PGElement[] { (PGElement) o });
		}
	}

	public int getNextIndex(ElementPair selection) {
		return 0;
	}

	public boolean allowsFreeCreation() {
		return false;
	}
}
