/*
 * Builds a translation transform that carries the first selected point to the second, scaling by
 * each point's z so that neither needs z equal to 1. setElements keeps references to both points'
 * coordinates. createElements creates the TransformElement and takes references to its matrix and
 * adjoint, and update fills them from the current coordinates. draw renders an arrow between the
 * two point labels.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.awt.Font;
import java.awt.Graphics;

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
 * Translation by the vector from the first point to the second point.
 */
public class TrTranslationPP extends Construction implements Definable, Tool, Drawable {
	public ColorScheme translationA, translationB;
	public ConstructionReset start, end;

	public ConstructionReset translatedE = new ConstructionReset();
	public ConstructionReset translatedF = new ConstructionReset();
	public ColorScheme translationDelta = new ColorScheme();

	@Override
	public void update() {
		// Example: start (1,2,1) and end (4,6,1) give E = (1,2,1) and F = (3,4,0). F's z is
		// end.z·start.z − start.z·end.z, which is always 0. translationA becomes the identity
		// scaled by start.z·end.z with (3,4,0) added to its last row, and after transposing, its
		// last column is (3,4,1), up to normalize's scaling.
		translatedE.set(start).scale(end.zRe, end.zIm);
		translatedF.set(end).scale(start.zRe, start.zIm).subtract(translatedE);
		translationA.set(ColorScheme.IDENTITY).scale(end.zRe, end.zIm).scale(start.zRe, start.zIm);
		translationDelta.setRows(ConstructionReset.ZERO, ConstructionReset.ZERO, translatedF);
		translationA.add(translationDelta).normalize().transpose();
		translationB.adjoint(translationA).normalize();
	}

	@Override
	public void setElements(PGElement[] e) {
		inputs = (PGElement[]) e.clone();

		// A failed cast is only printed, and start and end keep their earlier references.
		try {
			start = ((PGPoint) inputs[0]).coordinates;
			end = ((PGPoint) inputs[1]).coordinates;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = new TransformElement();
		translationA = ((TransformElement) outputs[0]).matrix;
		translationB = ((TransformElement) outputs[0]).adjoint;
		outputs[0].algorithm = this;
		((TransformElement) outputs[0]).euclidean = true;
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

	@Override
	public void initFromSelection(ElementPair e) {
		setElements(new PGElement[] { e.getPoint(0), e.getPoint(1) });
	}

	@Override
	public boolean isValidSelection(ElementPair e) {
		// Needs exactly two points; counts of other element kinds are not checked.
		return (e.pointCount == 2);
	}

	private void drawPointLabel(int x, int y, PGPoint p, PortSettings portSettings, Graphics g) {
		Font f = g.getFont();
		int s = p.appearance.size;
		// The radius is capped at 5, so the disc is at most 10 pixels across. Colour index 0
		// becomes 1 for the outline.
		if (s > 5) {
			s = 5;
		}
		x -= s;
		y -= s;
		int d = 2 * s;
		int col = p.appearance.colorIndex;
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
		g.setFont(f);
	}

	public void draw(Graphics g, int x, int y, PortSettings portSettings) {
		g.setColor(portSettings.style.getGrayColor(8));
		// The shaft is three pixels thick and runs from x+17 to the tip at (x+33, y+10). The next
		// six lines fan out from x+27 to the tip to form the head.
		g.drawLine(x + 17, y + 10, x + 20 + 13, y + 10);
		g.drawLine(x + 17, y + 11, x + 20 + 13 - 1, y + 11);
		g.drawLine(x + 17, y + 9, x + 20 + 13 - 1, y + 9);

		g.drawLine(x + 17 + 10, y + 10 - 4, x + 20 + 13, y + 10);
		g.drawLine(x + 17 + 10, y + 10 + 4, x + 20 + 13, y + 10);
		g.drawLine(x + 17 + 10, y + 10 - 3, x + 20 + 13, y + 10);
		g.drawLine(x + 17 + 10, y + 10 + 3, x + 20 + 13, y + 10);
		g.drawLine(x + 17 + 10, y + 10 - 2, x + 20 + 13, y + 10);
		g.drawLine(x + 17 + 10, y + 10 + 2, x + 20 + 13, y + 10);

		// The start point's label sits left of the arrow at x+8 and the end point's label right of
		// it at x+42.
		drawPointLabel(x + 8, y + 10, (PGPoint) inputs[0], portSettings, g);
		drawPointLabel(x + 42, y + 10, (PGPoint) inputs[1], portSettings, g);
	}
}
