package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;

import java.util.Random;
import java.util.Vector;

import unnamed.ColorScheme;
import unnamed.Construction;
import unnamed.ConstructionReset;
import unnamed.ElementPair;
import unnamed.IfsMapping;
import unnamed.TransformElement;

/**
 * An iterated function system made of transformations. Each map is chosen with a probability
 * proportional to how much it shrinks areas (|det| of its linear part); step plays one move of
 * the chaos game. The IFS points are the fixed points of the maps.
 */
public class IFS extends Construction implements Definable {
	public PGIFS ifs;

	/** Probability of each map, summing to 1. */
	public double[] probabilities = new double[0];

	private Random random = new Random();

	public void update() {
		int n = inputs.length;
		double[] weights = new double[n];
		double sum = 0.0;
		// Built aside and then swapped in, so a running chaos game never sees half a system.
		Vector mappings = new Vector();
		ConstructionReset[] points = new ConstructionReset[n];
		double[] p = new double[n];
		for (int k = 0; k < n; k++) {
			ColorScheme m = ((TransformElement) inputs[k]).matrix;
			IfsMapping mapping = new IfsMapping(m);
			mappings.addElement(mapping);
			// Affine part x' = L x + t after dividing by m[2][2].
			double w = m.get(2, 2).re;
			double a = m.get(0, 0).re / w, b = m.get(0, 1).re / w, tx = m.get(0, 2).re / w;
			double c = m.get(1, 0).re / w, d = m.get(1, 1).re / w, ty = m.get(1, 2).re / w;
			double det = a * d - b * c;
			mapping.positive = det > 0;
			weights[k] = Math.abs(det);
			sum += weights[k];
			// Fixed point: (I - L) x = t, e.g. L = I/2 and t = (1,0) give (2,0).
			double e = (1 - a) * (1 - d) - b * c;
			if (Math.abs(e) < 1e-12)
				points[k] = new ConstructionReset(tx, ty, 1.0);
			else
				points[k] = new ConstructionReset(((1 - d) * tx + b * ty) / e,
						(c * tx + (1 - a) * ty) / e, 1.0);
		}
		for (int k = 0; k < n; k++)
			p[k] = sum > 0.0 ? weights[k] / sum : 1.0 / n;
		ifs.mappings = mappings;
		ifs.points = points;
		ifs.pointCount = n;
		probabilities = p;
	}

	/**
	 * Applies a map chosen at random by the probabilities to p in place and returns its index.
	 */
	public int step(ConstructionReset p) {
		double r = random.nextDouble();
		int k = 0;
		while (k < probabilities.length - 1 && r >= probabilities[k]) {
			r -= probabilities[k];
			k++;
		}
		p.transform(((IfsMapping) ifs.mappings.elementAt(k)).matrix).standardize();
		return k;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = ifs = new PGIFS();
		ifs.algorithm = this;
		return outputs;
	}

	/**
	 * Two or more transformations and nothing else. The tool keeps the selection, so maps
	 * selected before it starts are taken together.
	 */
	public boolean isValidSelection(ElementPair selection) {
		return selection.transformCount >= 2 && selection.size() == selection.transformCount;
	}

	public int getNextIndex(ElementPair selection) {
		return selection.transformCount < 2 ? selection.transformCount : 0;
	}

	public boolean resetsSelection() {
		return false;
	}

	public boolean allowsFreeCreation() {
		return false;
	}
}
