/*
 * Builds a rotation transform about a selected point, by an angle taken from an angle element or
 * from a number input. isValidSelection looks for an angle first and remembers it, and
 * initFromSelection passes the point plus that angle or the number to setElements, which keeps
 * references to the point's coordinates and the angle's value. createElements creates the
 * TransformElement and takes references to its matrix and adjoint. update fills them as a plain
 * rotation matrix between two matrices built from the centre.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.awt.Font;
import java.awt.Graphics;

import unnamed.AngleElement;
import unnamed.ColorScheme;
import unnamed.Construction;
import unnamed.ConstructionReset;
import unnamed.DefaultStyles;
import unnamed.Drawable;
import unnamed.ElementPair;
import unnamed.PortSettings;
import unnamed.TransformElement;
import unnamed.Tool;

/**
 * Rotation by an angle (number) around a center (point).
 */
public class TrRotationPNumb extends Construction implements Definable, Tool, Drawable {
	/**
	 * References to the output element's matrix and adjoint, set in createElements; update writes
	 * through them.
	 */
	public ColorScheme rotationA, rotationB;
	/**
	 * centerFlat and angleValue are the inputs' own objects, assigned by reference, so update
	 * follows later changes to the point or the angle.
	 */
	public ConstructionReset centerFlat;
	public Complex angleValue;

	public Complex rotCalcE = new Complex();
	public Complex rotCalcF = new Complex();
	public Complex rotCalcG = new Complex();
	public ConstructionReset rotCalcH = new ConstructionReset();
	public ConstructionReset rotCalcI = new ConstructionReset();
	public ConstructionReset rotCalcJ = new ConstructionReset();
	public ColorScheme rotMirrorL = new ColorScheme();
	public ColorScheme rotMirrorM = new ColorScheme();
	public ColorScheme rotMirrorN = new ColorScheme();
	public Complex zeroComplex = Complex.ZERO;
	public Complex oneComplex = Complex.ONE;

	@Override
	public void update() {
		rotCalcE.setSin(angleValue);
		rotCalcG.setCos(angleValue);
		rotCalcF.set(rotCalcE).scale(-1);
		// In argument order rotMirrorN is cos, -sin, 0 / sin, cos, 0 / 0, 0, 1, so an angle of 0
		// gives the identity.
		rotMirrorN.set(rotCalcG, rotCalcF, zeroComplex, rotCalcE, rotCalcG, zeroComplex, zeroComplex, zeroComplex,
				oneComplex);
		// rotMirrorL is built from POINT_I and POINT_J, each scaled by the centre's z, plus the
		// centre itself, set as rows and then transposed into columns.
		rotCalcI.set(ConstructionReset.POINT_I).scale(centerFlat.zRe, centerFlat.zIm);
		rotCalcJ.set(ConstructionReset.POINT_J).scale(centerFlat.zRe, centerFlat.zIm);
		rotMirrorL.setRows(rotCalcI, rotCalcJ, centerFlat).transpose();
		// rotCalcH is the centre with x and y negated and z kept, and rotMirrorM repeats the same
		// construction with it.
		rotCalcH.set(-centerFlat.xRe, -centerFlat.xIm, -centerFlat.yRe, -centerFlat.yIm, centerFlat.zRe, centerFlat.zIm);
		rotCalcI.set(ConstructionReset.POINT_I).scale(rotCalcH.zRe, rotCalcH.zIm);
		rotCalcJ.set(ConstructionReset.POINT_J).scale(rotCalcH.zRe, rotCalcH.zIm);
		rotMirrorM.setRows(rotCalcI, rotCalcJ, rotCalcH).transpose();
		// The factors multiply in the order M, N, L, and rotationB is the adjoint of the
		// normalized result.
		rotationA.set(rotMirrorM).multiply(rotMirrorN).multiply(rotMirrorL);
		rotationA.normalize();
		rotationB.adjoint(rotationA).normalize();
	}

	@Override
	public void setElements(PGElement[] e) {
		super.inputs = (PGElement[]) e.clone();
		centerFlat = ((PGPoint) inputs[0]).coordinates;
		// The second input is cast to AngleElement, so a number passed in by initFromSelection
		// must be an AngleElement at run time.
		angleValue = ((AngleElement) inputs[1]).value;
	}

	@Override
	public PGElement[] createElements() {
		super.outputs = new PGElement[1];
		super.outputs[0] = new TransformElement();
		rotationA = ((TransformElement) super.outputs[0]).matrix;
		rotationB = ((TransformElement) super.outputs[0]).adjoint;
		((TransformElement) super.outputs[0]).euclidean = true;
		super.outputs[0].algorithm = this;
		return outputs;
	}

	@Override
	public int getNextIndex(ElementPair e) {
		// Returns 1 with no point selected, 2 with one point, and 0 once two or more are selected.
		if (e.pointCount < 2) {
			return e.pointCount + 1;
		}
		return 0;
	}

	public AngleElement rotationParam;

	@Override
	public void initFromSelection(ElementPair e) {
		// An angle found by isValidSelection takes precedence over a number input.
		if (rotationParam == null) {
			setElements(new PGElement[] { e.getPoint(0), e.getNumber(0) });
		} else {
			setElements(new PGElement[] { e.getPoint(0), rotationParam });
		}
	}

	@Override
	public boolean isValidSelection(ElementPair e) {
		// Cleared first so that an angle from an earlier call cannot reach initFromSelection.
		rotationParam = null;
		if (e.pointCount == 1) {
			rotationParam = e.getAngle();
			// When there is one point and an angle is found, the number count is not checked.
			if (rotationParam != null) {
				return true;
			}
		}
		return (e.pointCount == 1 && e.numberCount == 1);
	}

	private void drawPointLabel(int x, int y, PGPoint p, PortSettings portSettings, Graphics g) {
		Font f = g.getFont();
		int s = p.appearance.size;
		// The radius is capped at 5. A point of size 8 gets a 10-pixel circle starting at x-5,
		// y-5, centred on the given position.
		if (s > 5) {
			s = 5;
		}
		x -= s;
		y -= s;
		int d = 2 * s;
		int col = p.appearance.colorIndex;
		// Colour index 0 is replaced by 1 for the outline.
		if (col == 0) {
			col = 1;
		}
		g.setColor(p.getColor(portSettings.penStyle));
		g.fillOval(x, y, d, d);
		g.setColor(portSettings.style.getColor(col));
		g.drawOval(x, y, d, d);
		g.setFont(DefaultStyles.shared.labelFont);
		g.setColor(portSettings.style.getLabelColor());
		g.drawString(p.label, x + s - 6, y + s + 14);
		g.setFont(DefaultStyles.shared.titleFont);
		g.setColor(portSettings.style.getGrayColor(8));
		g.drawString("ROT", x + s + 10, y + s + 4);

		g.setFont(f);
	}

	private void drawAngleLabel(int x, int y, AngleElement p, PortSettings portSettings, Graphics g, int decimals) {
		Font f = g.getFont();
		g.setFont(DefaultStyles.shared.labelFont);
		g.setColor(portSettings.style.getLabelColor());
		g.drawString(p.format(decimals), x - 6, y + 14);
		g.setFont(f);
	}

	public void draw(Graphics g, int x, int y, PortSettings portSettings) {
		g.setColor(portSettings.style.getGrayColor(8));
		drawPointLabel(x + 8, y + 10, (PGPoint) inputs[0], portSettings, g);
		// The angle text, with one decimal, is drawn only when the second input is an
		// AngleElement.
		if (inputs[1] instanceof AngleElement) {
			drawAngleLabel(x + 20, y + 10, (AngleElement) inputs[1], portSettings, g, 1);
		}
	}
}
