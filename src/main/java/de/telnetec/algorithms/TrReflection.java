/*
 * Builds a projective transform that mirrors in a line (mode 5), inverts through a point (mode 6),
 * or, for a selected conic (mode 7), fills a pair of conic-projection matrices. isValidSelection
 * or setElements picks the mode from the selected element, and setElements keeps a reference to
 * that element's coordinates or matrix. createElements makes the single output element and points
 * this class's output matrix fields at that element's matrices. update then recomputes from the
 * live input: modes 5 and 6 build two point quadruples that projectPoints turns into matrices, and
 * mode 7 hands over to computeMirror. createElements must run before update, because the output
 * fields stay null until then.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.awt.Graphics;

import unnamed.ColorScheme;
import unnamed.ConicProjectionElement;
import unnamed.ConstructionReset;
import unnamed.ElementPair;
import unnamed.PortSettings;
import unnamed.TransformElement;

/**
 * Reflection in a mirror line or an involution in a mirror point
 */
public class TrReflection extends TrProjection {
	/**
	 * References to the output element's matrices, assigned in createElements and written by
	 * update. The line pair serves modes 5 and 6, the conic pair mode 7.
	 */
	public ColorScheme lineMirrorA, lineMirrorB, conicMirrorA, conicMirrorB;

	/**
	 * lineFlat and pointFlat are the input's own coordinate objects, assigned by reference in
	 * setElements, so each update sees the input's current position.
	 */
	public ConstructionReset lineFlat, pointFlat, mirrorFirst = new ConstructionReset(),
			mirrorSecond = new ConstructionReset();

	public ColorScheme workMatrix = new ColorScheme();
	public ConstructionReset lineStart = new ConstructionReset();
	public ConstructionReset lineEnd = new ConstructionReset();
	public ConstructionReset tangentPoint = new ConstructionReset();
	public ConstructionReset reflectedLine = new ConstructionReset();
	public ConstructionReset sourcePointN = new ConstructionReset();
	public ConstructionReset sourcePointO = new ConstructionReset();
	public ConstructionReset sourcePointP = new ConstructionReset();

	/**
	 * Scratch values for computeMirror. Within a call, each one that is used is written before it
	 * is read, so nothing carries over between calls.
	 */
	public Complex calcQ = new Complex();
	public Complex calcR = new Complex();
	public Complex calcS = new Complex();
	public Complex calcT = new Complex();
	public Complex calcU = new Complex();
	public Complex calcV = new Complex();
	public Complex calcW = new Complex();
	public Complex calcX = new Complex();
	public Complex calcY = new Complex();
	public Complex calcZ = new Complex();
	public Complex calcAa = new Complex();
	public Complex calcAb = new Complex();
	public Complex calcAc = new Complex();
	public Complex calcAd = new Complex();
	public Complex calcAe = new Complex();
	public Complex calcAf = new Complex();
	public Complex calcAg = new Complex();
	public Complex calcAh = new Complex();
	public Complex calcAi = new Complex();
	public Complex calcAj = new Complex();
	public Complex calcAk = new Complex();
	public Complex calcAl = new Complex();
	public Complex calcAm = new Complex();
	public Complex calcAn = new Complex();
	public Complex calcAo = new Complex();
	public Complex calcAp = new Complex();
	public Complex calcAq = new Complex();
	public Complex calcAr = new Complex();
	public Complex calcAs = new Complex();
	public Complex calcAt = new Complex();
	public Complex calcAu = new Complex();

	/**
	 * Conic mode: fills both output matrices from three points taken from the
	 * input conic's matrix.
	 */
	private void computeMirror() {
		// All three setFromMatrix calls read the same workMatrix into separate points. Each point
		// is normalized before its coordinates are copied out below.
		sourcePointN.setFromMatrix(workMatrix).normalize();
		sourcePointO.setFromMatrix(workMatrix).normalize();
		sourcePointP.setFromMatrix(workMatrix).normalize();
		conicMirrorB.set(ColorScheme.IDENTITY);
		// Two pairs are formed for each point. Q/R, S/T and U/V hold x with y negated for N, O and
		// P, while W/X, Y/Z and Aa/Ab hold x and y unchanged.
		calcQ.set(sourcePointN.xRe, sourcePointN.xIm);
		calcR.set(-sourcePointN.yRe, -sourcePointN.yIm);
		calcS.set(sourcePointO.xRe, sourcePointO.xIm);
		calcT.set(-sourcePointO.yRe, -sourcePointO.yIm);
		calcU.set(sourcePointP.xRe, sourcePointP.xIm);
		calcV.set(-sourcePointP.yRe, -sourcePointP.yIm);
		calcW.set(sourcePointN.xRe, sourcePointN.xIm);
		calcX.set(sourcePointN.yRe, sourcePointN.yIm);
		calcY.set(sourcePointO.xRe, sourcePointO.xIm);
		calcZ.set(sourcePointO.yRe, sourcePointO.yIm);
		calcAa.set(sourcePointP.xRe, sourcePointP.xIm);
		calcAb.set(sourcePointP.yRe, sourcePointP.yIm);
		// Ac through Ah are scratch pairs overwritten by several steps. Ai/Aj and Ak/Al are built
		// from the first two subtractPairs results and the second two, and they must exist before
		// the later products read them.
		Complex.subtractPairs(calcS, calcT, calcU, calcV, calcAc, calcAd);
		Complex.subtractPairs(calcW, calcX, calcAa, calcAb, calcAe, calcAf);
		Complex.multiplyPairs(calcAc, calcAd, calcAe, calcAf, calcAi, calcAj);
		Complex.subtractPairs(calcQ, calcR, calcU, calcV, calcAc, calcAd);
		Complex.subtractPairs(calcY, calcZ, calcAa, calcAb, calcAe, calcAf);
		Complex.multiplyPairs(calcAc, calcAd, calcAe, calcAf, calcAk, calcAl);
		// Am/An combines S/T times Ak/Al with Q/R times Ai/Aj. Ao/Ap combines the Q/R·Y/Z·Ai/Aj
		// and S/T·W/X·Ak/Al products, Aq/Ar the two base pairs, and As/At Y/Z·Ai/Aj with
		// W/X·Ak/Al.
		Complex.multiplyPairs(calcQ, calcR, calcAi, calcAj, calcAc, calcAd);
		Complex.multiplyPairs(calcS, calcT, calcAk, calcAl, calcAe, calcAf);
		Complex.subtractPairs(calcAe, calcAf, calcAc, calcAd, calcAm, calcAn);
		Complex.multiplyPairs(calcQ, calcR, calcY, calcZ, calcAc, calcAd);
		Complex.multiplyPairs(calcAc, calcAd, calcAi, calcAj, calcAe, calcAf);
		Complex.multiplyPairs(calcS, calcT, calcW, calcX, calcAc, calcAd);
		Complex.multiplyPairs(calcAc, calcAd, calcAk, calcAl, calcAg, calcAh);
		Complex.subtractPairs(calcAe, calcAf, calcAg, calcAh, calcAo, calcAp);
		Complex.subtractPairs(calcAk, calcAl, calcAi, calcAj, calcAq, calcAr);
		Complex.multiplyPairs(calcY, calcZ, calcAi, calcAj, calcAc, calcAd);
		Complex.multiplyPairs(calcW, calcX, calcAk, calcAl, calcAe, calcAf);
		Complex.subtractPairs(calcAc, calcAd, calcAe, calcAf, calcAs, calcAt);
		// The first member of each result pair goes into conicMirrorA and the second into
		// conicMirrorB. The other five of the nine entries are zero in both.
		conicMirrorA.set(calcAm, calcAo, Complex.ZERO, calcAq, calcAs, Complex.ZERO, Complex.ZERO, Complex.ZERO, Complex.ZERO);
		conicMirrorB.set(calcAn, calcAp, Complex.ZERO, calcAr, calcAt, Complex.ZERO, Complex.ZERO, Complex.ZERO, Complex.ZERO);
		((ConicProjectionElement) outputs[0]).refresh();
		((ConicProjectionElement) outputs[0]).setIndex(-1);
	}

	@Override
	public void update() {
		// Modes: 5 = mirror line, 6 = mirror point, 7 = conic. setElements and isValidSelection set
		// the mode.
		if (mode == 7) {
			computeMirror();
			return;
		}
		// Mirror line: a cross product with lineFlat is orthogonal to it, so origin and axisStart
		// both lie on the mirror line. They are chosen through the random lineStart and lineEnd,
		// and reflectedLine is the line through them.
		if (mode == 5) {
			lineStart.randomize();
			lineEnd.randomize();
			origin.cross(lineFlat, lineStart).normalize();
			axisStart.cross(lineFlat, lineEnd).normalize();
			reflectedLine.set(origin).crossWith(axisStart).normalize();
			projA2.set(axisStart);
			projA1.set(origin);
			// mirrorFirst comes from geometry.orthogonal on the mirror line, and the reflection
			// built from reflectedLine and axisStart maps it to resultA1 and projB1. The two
			// quadruples share origin and axisStart and differ only in the order of their last two
			// points.
			geometry.orthogonal(lineFlat, reflectedLine, mirrorFirst);
			geometry.reflection(reflectedLine, axisStart, workMatrix);
			workMatrix.normalize();
			workMatrix.transform(mirrorFirst, resultA1, projB1);
			resultA1.normalize();
			projB1.normalize();
			resultA2.set(projB1);
			projB2.set(resultA1);
		}
		// Point mode: two random points shifted by pointFlat are mapped by the reflection built
		// from pointFlat and a random tangentPoint, giving the pairs origin/projA1 and
		// resultA1/projB1. The second quadruple swaps the members of both pairs.
		if (mode == 6) {
			lineStart.randomize().add(pointFlat);
			lineEnd.randomize().add(pointFlat);
			tangentPoint.randomize();
			geometry.reflection(pointFlat, tangentPoint, workMatrix);
			workMatrix.transform(lineStart, origin, projA1);
			workMatrix.transform(lineEnd, resultA1, projB1);
			origin.normalize();
			projA1.normalize();
			resultA1.normalize();
			projB1.normalize();
			axisStart.set(projA1);
			projA2.set(origin);
			resultA2.set(projB1);
			projB2.set(resultA1);
		}
		// lineMirrorA ends as the normalized product of conicMatrixA and the transposed adjoint of
		// conicMatrixB, and lineMirrorB holds the adjoint of that product. Mode 7 returns earlier
		// and never reaches this point.
		projectPoints(origin, axisStart, resultA1, resultA2, conicMatrixA);
		projectPoints(projA1, projA2, projB1, projB2, conicMatrixB);
		conicMatrixB.adjoint(conicMatrixB).transpose();
		lineMirrorA.set(conicMatrixA);
		lineMirrorA.normalize();
		lineMirrorA.multiply(conicMatrixB).normalize();
		lineMirrorB.adjoint(lineMirrorA).normalize();
	}

	@Override
	public void setElements(PGElement[] e) {
		if (e[0] instanceof PGPoint) {
			mode = 6;
		}
		if (e[0] instanceof PGLine) {
			mode = 5;
		}
		if (e[0] instanceof PGConic) {
			mode = 7;
		}

		// This if/else sets the final mode: a line gives 5, a conic gives 7, and any other
		// element, such as a point, gives 6.
		inputs = (PGElement[]) e.clone();
		if (inputs[0] instanceof PGLine) {
			mode = 5;
		} else if (inputs[0] instanceof PGConic) {
			mode = 7;
		} else {
			mode = 6;
		}
		// New work objects are made on every call, so nothing is shared with objects from an
		// earlier selection.
		origin = new ConstructionReset();
		axisStart = new ConstructionReset();
		resultA1 = new ConstructionReset();
		resultA2 = new ConstructionReset();
		projA1 = new ConstructionReset();
		projA2 = new ConstructionReset();
		projB1 = new ConstructionReset();
		projB2 = new ConstructionReset();
		workMatrix = new ColorScheme();

		// A cast failure is only printed, so the flat can keep its previous value.
		try {
			if (mode == 5) {
				lineFlat = ((PGLine) inputs[0]).coordinates;
			}
			if (mode == 6) {
				pointFlat = ((PGPoint) inputs[0]).coordinates;
			}
			// In mode 7 workMatrix becomes a reference to the conic's own matrix, so computeMirror
			// reads the conic's current values on every update.
			if (mode == 7) {
				workMatrix = ((PGConic) inputs[0]).matrix;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public PGElement[] createElements() {
		// Line and point modes both produce a TransformElement whose flags record the active
		// geometry class. A mode outside 5 to 7 leaves outputs as it was and returns it.
		if (mode == 6 || mode == 5) {
			outputs = new PGElement[1];
			outputs[0] = new TransformElement();
			lineMirrorA = ((TransformElement) outputs[0]).matrix;
			lineMirrorB = ((TransformElement) outputs[0]).adjoint;
			outputs[0].algorithm = this;
			((TransformElement) outputs[0]).euclidean = (geometry instanceof Euclidean);
			((TransformElement) outputs[0]).hyperbolic = (geometry instanceof Hyperbolic);
			((TransformElement) outputs[0]).elliptic = (geometry instanceof Elliptic);
		}
		// Mode 7 produces a ConicProjectionElement, and its primary and secondary matrices receive
		// computeMirror's results.
		if (mode == 7) {
			outputs = new PGElement[1];
			outputs[0] = new ConicProjectionElement();
			conicMirrorA = ((ConicProjectionElement) outputs[0]).primary;
			conicMirrorB = ((ConicProjectionElement) outputs[0]).secondary;
			outputs[0].algorithm = this;
		}
		return outputs;
	}

	@Override
	public void initFromSelection(ElementPair e) {
		// Uses the mode left by a prior isValidSelection to pick which element to fetch.
		// setElements then derives the mode again from the element's type.
		if (mode == 5) {
			setElements(new PGElement[] { e.getLine(0) });
		}
		if (mode == 6) {
			setElements(new PGElement[] { e.getPoint(0) });
		}
		if (mode == 7) {
			setElements(new PGElement[] { e.getConic(0) });
		}
	}

	@Override
	public boolean isValidSelection(ElementPair e) {
		// Accepts exactly one element of a single kind and records the mode as a side effect. For
		// example, one line plus one point returns false and leaves mode unchanged.
		if (e.lineCount == 1 && e.pointCount == 0 && e.conicCount == 0) {
			mode = 5;
			return true;
		}
		if (e.pointCount == 1 && e.lineCount == 0 && e.conicCount == 0) {
			mode = 6;
			return true;
		}
		if (e.pointCount == 0 && e.lineCount == 0 && e.conicCount == 1) {
			mode = 7;
			return true;
		}
		return false;
	}

	/**
	 * Outline of a stepped icon with 11 vertices that closes on its first vertex. polyXRight
	 * mirrors polyXLeft in x and polyYNeg mirrors polyYPos in y, so these arrays give four
	 * orientations.
	 */
	public static final int polyXLeft[] = { 0, 0, 10, 10, 3, 3, 8, 8, 3, 3, 0 };
	public static final int polyXRight[] = { 0, 0, -10, -10, -3, -3, -8, -8, -3, -3, 0 };
	public static final int polyYPos[] = { 1, 15, 15, 12, 12, 9, 9, 6, 6, 1, 1 };
	public static final int polyYNeg[] = { -1, -15, -15, -12, -12, -9, -9, -6, -6, -1, -1 };
	/**
	 * Must equal the length of each array, which is 11.
	 */
	public int polyPointCount = 11;

	/**
	 * Draws two upward shapes mirrored about x+25, since the offsets 8 and 42 sit 17 either side,
	 * filling first and outlining second, then the input's lines and name. Every translate is
	 * undone right away so that later drawing uses the caller's origin.
	 */
	public void drawLineMirror(Graphics g, int x, int y, PortSettings portSettings) {
		g.setColor(portSettings.style.getGrayColor(5));
		g.translate(x + 8, y + 20);
		g.fillPolygon(polyXLeft, polyYNeg, polyPointCount);
		g.translate(-x - 8, -y - 20);

		g.translate(x + 42, y + 20);
		g.fillPolygon(polyXRight, polyYNeg, polyPointCount);
		g.translate(-x - 42, -y - 20);

		g.setColor(portSettings.style.getColor(8));

		g.translate(x + 8, y + 20);
		g.drawPolygon(polyXLeft, polyYNeg, polyPointCount);
		g.translate(-x - 8, -y - 20);

		g.translate(x + 42, y + 20);
		g.drawPolygon(polyXRight, polyYNeg, polyPointCount);
		g.translate(-x - 42, -y - 20);

		drawPointLines(x + 25, y + 4, inputs[0], portSettings, g);
		drawPointName(x + 8, y + 23, inputs[0], portSettings, g);
	}

	/**
	 * The left shape rises from y+20 and the right one hangs from y+4. Offsets 6 and 44 average
	 * 25, and 20 and 4 average 12, so the pair is point-symmetric about (x+25, y+12), where the
	 * point's circle goes.
	 */
	public void drawPointMirror(Graphics g, int x, int y, PortSettings portSettings) {
		g.setColor(portSettings.style.getGrayColor(5)); // Äußerer Hintergrund
		g.translate(x + 6, y + 20);
		g.fillPolygon(polyXLeft, polyYNeg, polyPointCount);
		g.translate(-x - 6, -y - 20);
		g.translate(x + 44, y + 4);
		g.fillPolygon(polyXRight, polyYPos, polyPointCount);
		g.translate(-x - 44, -y - 4);

		g.setColor(portSettings.style.getColor(8)); // Außerer Rand

		g.translate(x + 6, y + 20);
		g.drawPolygon(polyXLeft, polyYNeg, polyPointCount);
		g.translate(-x - 6, -y - 20);
		g.translate(x + 44, y + 4);
		g.drawPolygon(polyXRight, polyYPos, polyPointCount);
		g.translate(-x - 44, -y - 4);

		drawCircle(x + 25, y + 12, (PGPoint) inputs[0], portSettings, g, 4);
		drawPointName(x + 8, y + 23, (PGFlat) inputs[0], portSettings, g);
	}

	@Override
	public void draw(Graphics g, int x, int y, PortSettings portSettings) {
		// Conic mode reuses the line-mirror icon.
		if (mode == 5 || mode == 7) {
			drawLineMirror(g, x, y, portSettings);
		}
		if (mode == 6) {
			drawPointMirror(g, x, y, portSettings);
		}
	}
}
