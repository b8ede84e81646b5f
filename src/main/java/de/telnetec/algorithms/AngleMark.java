package de.telnetec.algorithms;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

import unnamed.AngleElement;
import unnamed.Construction;
import unnamed.ConstructionReset;

/**
 * Marks the angle at a vertex from a start point to an end point. Inputs: vertex, start, end and
 * optionally the angle element whose value gives the sweep. The three places are kept here and
 * shared with the mark, so the mark is right even when compute runs before createElements.
 */
public class AngleMark extends Construction {
	public ConstructionReset vertex = new ConstructionReset(), start = new ConstructionReset(),
			end = new ConstructionReset();
	public AngleElement angle;
	public PGAngleMark mark;

	public void update() {
		vertex.set(((PGFlat) inputs[0]).coordinates);
		start.set(((PGFlat) inputs[1]).coordinates);
		end.set(((PGFlat) inputs[2]).coordinates);
	}

	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		angle = inputs.length > 3 ? (AngleElement) inputs[3] : null;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = mark = new PGAngleMark();
		mark.vertex = vertex;
		mark.start = start;
		mark.end = end;
		mark.angle = angle;
		mark.algorithm = this;
		return outputs;
	}
}
