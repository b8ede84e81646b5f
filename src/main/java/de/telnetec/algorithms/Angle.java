package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

import unnamed.AngleBase;
import unnamed.AngleElement;
import unnamed.ElementPair;

/**
 * The angle between two lines at their meet, in radians. first and second hold the directions of
 * the lines (their points at infinity).
 */
public class Angle extends AngleBase implements Definable {
	public PGLine firstLine, secondLine;
	public PGPoint vertex;
	public AngleElement angle;

	/**
	 * Measure the positive turn (from the x toward the y axis) from the first line to the second;
	 * otherwise the negative turn.
	 */
	public boolean counterClockwise = true;

	/** Set once the orientation is fixed; until then the positive turn is taken. */
	public boolean orientationSet;

	public void update() {
		// The direction of l=(a,b,c) is (b,-a,0).
		first.set(firstLine.coordinates.yRe, firstLine.coordinates.yIm,
				-firstLine.coordinates.xRe, -firstLine.coordinates.xIm, 0.0, 0.0);
		second.set(secondLine.coordinates.yRe, secondLine.coordinates.yIm,
				-secondLine.coordinates.xRe, -secondLine.coordinates.xIm, 0.0, 0.0);
		// Lines have no sense of direction, so the turn is taken modulo pi: x-axis to the line
		// y=x gives pi/4 as a positive turn and 3pi/4 as a negative one.
		double turn = Math.atan2(first.xRe * second.yRe - first.yRe * second.xRe,
				first.xRe * second.xRe + first.yRe * second.yRe);
		if (turn < 0.0)
			turn += Math.PI;
		if (turn >= Math.PI)
			turn -= Math.PI;
		if (orientationSet && !counterClockwise && turn > 0.0)
			turn = Math.PI - turn;
		angle.value.set(turn, 0.0);
	}

	/**
	 * Inputs: the two lines, then their meet.
	 */
	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		firstLine = (PGLine) inputs[0];
		secondLine = (PGLine) inputs[1];
		vertex = (PGPoint) inputs[2];
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = angle = new AngleElement();
		angle.algorithm = this;
		return outputs;
	}

	/**
	 * A fixed orientation is written after the inputs, e.g. ("w0"):=Angle("a","b","C",false);
	 */
	public String getArguments() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < inputs.length; i++) {
			if (i > 0)
				sb.append(",");
			appendValue(sb, inputs[i].label);
		}
		if (orientationSet) {
			sb.append(",");
			appendValue(sb, Boolean.valueOf(counterClockwise));
		}
		return sb.toString();
	}

	public boolean setArguments(Vector args) {
		if (!super.setArguments(args))
			return false;
		if (parameters.size() == 1 && parameters.elementAt(0) instanceof Boolean) {
			counterClockwise = ((Boolean) parameters.elementAt(0)).booleanValue();
			orientationSet = true;
		}
		return parameters.size() == 0 || orientationSet;
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.lineCount == 2;
	}

	public void initFromSelection(ElementPair selection) {
		setElements(new PGElement[] { selection.getLine(0), selection.getLine(1),
				selection.getPoint(0) });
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
