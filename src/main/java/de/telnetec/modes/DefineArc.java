/*
 * Creates a circular arc from three clicked points: start, end and a point the arc passes through.
 * startPoint, endPoint and throughPoint are filled in that order. A repeated start point cancels,
 * and the third click calls createArc, which clears all three. While points are pending, arcShape
 * is registered on the port as a preview hint and is redrawn on every press and move.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Arc;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;

import java.awt.event.MouseEvent;

import unnamed.ArcShape;
import unnamed.ConstructionReset;
import unnamed.DemoCheck;
import unnamed.UserMode;
import unnamed.ElementPicker;
import unnamed.PortSettings;
import unnamed.ElementPair;

public final class DefineArc extends UserMode {

	private transient ElementPicker pointPicker;
	/**
	 * Port captured on the first click, so reset and later steps can clear its hints even when
	 * called without a port.
	 */
	private PortSettings port = null;
	private PGPoint startPoint, endPoint, throughPoint;
	public ArcShape arcShape = new ArcShape();
	private transient ConstructionReset tmpPoint = new ConstructionReset(), midPoint = new ConstructionReset();
	/**
	 * Screen position of the first click, used to decide when and where to draw the midpoint
	 * preview.
	 */
	private transient int pressX, pressY;

	@Override
    public void init() {
		super.init();
		host.kernel.selection.clear();
		pointPicker = host.picker;
		host.view.redraw();
		host.setStatus(DemoCheck.translate(getModeKey() + 0));
	}
	
	@Override
    public void reset() {
		super.reset();
		startPoint = null;
		endPoint = null;
		if (port != null) port.clearHints();
	}

	@Override
    public void mousePressed(MouseEvent e, ConstructionReset hint, PortSettings port) {
		pointPicker.pick(port, e.getX(), e.getY());

		if (pointPicker.hasPoint()) {
			if (startPoint == null) {
				pressX = e.getX();
				pressY = e.getY();
	
				// The picked point becomes the arc start and is highlighted until the arc is built
				// or cancelled.
				startPoint = pointPicker.getPoint();
				startPoint.setSelected(true);
				arcShape.init(port, host);
				this.port = port;
				
				host.setStatus(DemoCheck.translate(getModeKey() + 1));
			} else if (endPoint == null) {
				endPoint = pointPicker.getPoint();
				// Choosing the start point again as the end cancels the whole arc and returns the
				// status to step 0.
				if (endPoint == startPoint) {
					startPoint.setSelected(false);
					startPoint = null;
					endPoint = null;
					this.port.clearHints();
					host.setStatus(DemoCheck.translate(getModeKey() + 0));
				} else {
					endPoint.setSelected(true);
					host.setStatus(DemoCheck.translate(getModeKey() + 2));
				}
			} else if (throughPoint == null) {
				throughPoint = pointPicker.getPoint();
				throughPoint.setSelected(true);
				// createArc resets all three points to null, so the next click starts a new arc.
				createArc();
				host.setStatus(DemoCheck.translate(getModeKey() + 0));
			}
		}
		// tmpPoint receives the cursor position converted by the port, and it acts as the moving
		// third point of the preview.
		port.dragTo(e.getX(), e.getY(), tmpPoint);
		if (startPoint != null && endPoint != null) {
			// With both end points fixed, the preview arc runs from start to end through the
			// cursor.
			arcShape.setPoints(((PGFlat) startPoint).coordinates, ((PGFlat) endPoint).coordinates, tmpPoint);
			this.port.addHint(arcShape);
		}
		host.view.repaint();
	}

	@Override
    public void mouseMoved(MouseEvent e, ConstructionReset hint, PortSettings port) {
		int x = e.getX(), y = e.getY();
		port.dragTo(x, y, tmpPoint);
		
		// preview through the midpoint once the mouse has moved more than 3 pixels away
		if (startPoint != null && endPoint == null && ((x-pressX)*(x-pressX)>9 ||(y-pressY)*(y-pressY)>9)) {
			// Before the end point exists, the preview bends through the screen midpoint of click
			// and cursor; for example, a press at (100,100) and cursor at (110,120) give
			// (105,110). The guard above needs a move of more than 3 pixels on either axis, so
			// (102,102) shows nothing, while (104,101) gives a 16 > 9 test that passes.
			port.dragTo((x + pressX)/2, (y + pressY)/2, midPoint);
			arcShape.setPoints(((PGFlat) startPoint).coordinates, midPoint, tmpPoint);
			this.port.addHint(arcShape);
			host.view.repaint();
		}
	
		if (startPoint != null && endPoint != null) {
			arcShape.setPoints(((PGFlat) startPoint).coordinates, ((PGFlat) endPoint).coordinates, tmpPoint);
			this.port.addHint(arcShape);
			host.view.repaint();
		}
	}

	/**
	 * Builds the real Arc from the three chosen points in start, end, through order, adds it
	 * selected, then clears the points and hints.
	 */
	private void createArc() {
		PGElement definePoint[];
		Algorithm arc;
		ElementPair sel = new ElementPair();
		sel.add(startPoint);
		sel.add(endPoint);
		sel.add(throughPoint);
		host.kernel.selection.clear();
		arc = new Arc();
		arc.setProgram(host.construction);
		arc.initFromSelection(sel);
		definePoint = arc.createElements();
		arc.compute();
		arc.initOutput();
		arc.finish();
		host.addElement(definePoint[0]).setSelected(true);
		host.view.repaint();
		startPoint = null;
		endPoint = null;
		throughPoint = null;
		port.clearHints();
		host.constructionChanged();
	}

	public void cleanup() {
	}

}
