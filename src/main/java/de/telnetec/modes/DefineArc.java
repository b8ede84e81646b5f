package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Arc;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;

import java.awt.event.MouseEvent;

import unnamed.ArcShape;
import unnamed.ConstructionReset;
import unnamed.Editor;
import unnamed.Hint;
import unnamed.Mode;
import unnamed.PointPicker;
import unnamed.PortSettings;
import unnamed.Selection;

/**
 * Mode that defines an arc from a start point, an end point and a third point it passes through.
 */
public final class DefineArc extends Mode {

	private transient PointPicker pointPicker;
	private PortSettings port = null;
	private PGPoint startPoint, endPoint, throughPoint;
	public ArcShape arcShape = new ArcShape();
	private transient ConstructionReset tmpPoint = new ConstructionReset(), midPoint = new ConstructionReset();
	private transient int pressX, pressY;

	@Override
    public void activate() {
		super.activate();
		editor.construction.kernel.deselectAll();
		pointPicker = editor.picker;
		editor.view.refresh();
		// Hint suffix 0, 1 and 2 tells the user which of the three points is picked next.
		editor.setHint(Hint.of(getDefineName() + 0));
	}
	
	@Override
    public void reset() {
		super.reset();
		startPoint = null;
		endPoint = null;
		if (port != null) port.clearPreview();
	}

	@Override
    public void mousePressed(MouseEvent e, ConstructionReset hint, PortSettings port) {
		pointPicker.pick(port, e.getX(), e.getY());

		if (pointPicker.hasPoint()) {
			if (startPoint == null) {
				// The press position is kept so mouse moves can preview an arc through the halfway
				// point.
				pressX = e.getX();
				pressY = e.getY();
	
				startPoint = pointPicker.getPoint();
				startPoint.setSelected(true);
				arcShape.init(port, editor);
				this.port = port;
				
				editor.setHint(Hint.of(getDefineName() + 1));
			} else if (endPoint == null) {
				endPoint = pointPicker.getPoint();
				// Picking the start point again as end point cancels the arc and returns to the
				// first step.
				if (endPoint == startPoint) {
					startPoint.setSelected(false);
					startPoint = null;
					endPoint = null;
					editor.setHint(Hint.of(getDefineName() + 0));
				} else {
					endPoint.setSelected(true);
					editor.setHint(Hint.of(getDefineName() + 2));
				}
			} else if (throughPoint == null) {
				throughPoint = pointPicker.getPoint();
				throughPoint.setSelected(true);
				createArc();
				editor.setHint(Hint.of(getDefineName() + 0));
			}
		}
		port.toConstruction(e.getX(), e.getY(), tmpPoint);
		// Once both end points exist, the preview arc follows the current mouse position as its
		// third point.
		if (startPoint != null && endPoint != null) {
			arcShape.setPoints(((PGFlat) startPoint).coordinates, ((PGFlat) endPoint).coordinates, tmpPoint);
			this.port.showShape(arcShape);
		}
		editor.view.repaint();
	}

	@Override
    public void mouseMoved(MouseEvent e, ConstructionReset hint, PortSettings port) {
		int x = e.getX(), y = e.getY();
		port.toConstruction(x, y, tmpPoint);
		
		// preview through the midpoint once the mouse has moved more than 3 pixels away
		if (startPoint != null && endPoint == null && ((x-pressX)*(x-pressX)>9 ||(y-pressY)*(y-pressY)>9)) {
			// Integer division puts the midpoint between the press position and the cursor,
			// rounded toward zero.
			port.toConstruction((x + pressX)/2, (y + pressY)/2, midPoint);
			arcShape.setPoints(((PGFlat) startPoint).coordinates, midPoint, tmpPoint);
			this.port.showShape(arcShape);
			editor.view.repaint();
		}
	
		if (startPoint != null && endPoint != null) {
			arcShape.setPoints(((PGFlat) startPoint).coordinates, ((PGFlat) endPoint).coordinates, tmpPoint);
			this.port.showShape(arcShape);
			editor.view.repaint();
		}
	}

	private void createArc() {
		PGElement definePoint[];
		Algorithm arc;
		Selection sel = new Selection();
		sel.add(startPoint);
		sel.add(endPoint);
		sel.add(throughPoint);
		// The selection is cleared only after the three points have been copied into the local
		// input.
		editor.construction.kernel.deselectAll();
		arc = new Arc();
		arc.setConstruction(editor.construction);
		((Arc) arc).setInput(sel);
		definePoint = arc.getOutput();
		arc.compute();
		arc.initOutput();
		arc.finish();
		editor.addElement(definePoint[0]).setSelected(true);
		editor.view.repaint();
		startPoint = null;
		endPoint = null;
		throughPoint = null;
		port.clearPreview();
		editor.resetMode();
	}

	public void detach(Editor editor) {
	}

}
