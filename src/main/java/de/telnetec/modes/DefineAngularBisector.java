package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import unnamed.AngleMeasure;
import unnamed.ConstructionReset;
import unnamed.Editor;
import unnamed.Hint;
import unnamed.Mode;
import unnamed.PointPicker;
import unnamed.PortSettings;
import unnamed.Selection;

/**
 * mode to define an angular bisector.
 */
public final class DefineAngularBisector extends Mode {
	private PGLine firstLine, secondLine;
	public AngleMeasure angleMeasure = new AngleMeasure();
	private int bisectorSide;
	private ConstructionReset firstHint = new ConstructionReset();
	private ConstructionReset secondHint = new ConstructionReset();
	private ConstructionReset hint = new ConstructionReset();
	private ConstructionReset tempHint = new ConstructionReset();

	public transient PointPicker selection;

	public AngularBisector bisector;

	public void activate() {
		super.activate();

		selection = editor.picker;
		editor.construction.kernel.deselectAll();

		firstLine = null;
		secondLine = null;
		bisector = new AngularBisector();
		bisector.setKernel(editor.getAlgorithmKernel());
		bisector.setConstruction(editor.construction);
		editor.setHint(Hint.of(getDefineName()
				+ bisector.getHintSuffix(editor.construction.kernel.getSelection())));
		editor.view.refresh();
	}

	public void mousePressed(java.awt.event.MouseEvent e, ConstructionReset hint,
			PortSettings port) {
		selection.pick(port, e.getX(), e.getY());
		selection.applySelection();

		// Keeps at most one picked point selected; older points are deselected and dropped from
		// the front until one remains.
		while (selection.points.size() > 1) {
			((PGPoint) selection.points.elementAt(0)).setSelected(false);
			selection.points.removeElementAt(0);
		}

		if (selection.lines.size() == 1) {
			if (firstLine == null) {
				firstLine = (PGLine) selection.lines.elementAt(0);
				port.toConstruction(e.getX(), e.getY(), firstHint);
			} else {
				secondLine = (PGLine) selection.lines.elementAt(0);
				port.toConstruction(e.getX(), e.getY(), secondHint);

				// Clicking the same line twice cancels both picks and clears the preview, so the
				// user starts again.
				if (firstLine == secondLine) {
					firstLine = null;
					secondLine = null;
					port.clearPreview();
				}
			}
		}

		Selection sel = editor.construction.kernel.getSelection();

		// The bisector is built only when the kernel selection holds exactly what the bisector
		// accepts.
		if (selection.lines.size() == 1 && bisector.isDefinable(sel)) {
			// intersect the two lines
			editor.construction.kernel.deselectAll();

			Algorithm meet = new Meet();

			((Definable) meet).setInput(sel);
			// Output elements are fetched before compute so the same array holds the computed
			// results afterwards.
			PGElement definePoint[] = meet.getOutput();
			meet.compute();
			meet.initOutput();
			meet.finish();

			PGElement p = (PGPoint) editor.addElement(definePoint[0]);

			// The helper intersection point is added to the construction but given style 0 and
			// hidden, so only the bisector shows.
			if (definePoint[0].getAppearance() != null) {
				definePoint[0].getAppearance().setStyle(0);
				definePoint[0].getAppearance().setVisible(false);
			}

			int orderx = p.getAppearance().size;

			sel.add(p);

			((AngularBisector) bisector).side = bisectorSide;
			bisector.setInput(sel);

			definePoint = bisector.getOutput();
			bisector.compute();
			bisector.initOutput();
			bisector.finish();

			editor.addElement(definePoint[0]);

			// A fresh, unconfigured bisector is prepared so the next definition does not reuse the
			// finished one's input.
			bisector = new AngularBisector();
			bisector.setKernel(editor.getAlgorithmKernel());
			bisector.setConstruction(editor.construction);

			firstLine = null;
			secondLine = null;
			port.clearPreview();

			editor.resetMode();
			editor.view.repaint();
		} else {
			editor.view.repaint();
		}

		editor.setHint(Hint.of(getDefineName() + bisector.getHintSuffix(sel)));
	}

	public void mouseMoved(java.awt.event.MouseEvent e, ConstructionReset hint, PortSettings port) {
		selection.pick(port, e.getX(), e.getY());

		if (firstLine != null) {
			selection.lines.removeElement(firstLine);

			// The tentative second line is dropped once the cursor no longer points at exactly one
			// other line.
			if (selection.lines.size() != 1 && secondLine != null) {
				secondLine = null;
				port.clearPreview();
				port.repaint();
			}

			if (selection.lines.size() == 1) {
				secondLine = (PGLine) selection.lines.elementAt(0);
			}

			if (firstLine != null && secondLine != null && firstLine != secondLine) {
				port.toConstruction(e.getX(), e.getY(), secondHint);
				// The measured angle sets which bisector side a later click will build.
				bisectorSide = angleMeasure.measure(port, firstLine, secondLine, firstHint, secondHint);
				port.showMeasure(angleMeasure);
				port.repaint();
			}
		}
	}

	public void mouseReleased(java.awt.event.MouseEvent e, ConstructionReset hint,
			PortSettings port) {
	}

	public String getDefineName() {
		return "define.de.cinderella.algorithms.AngularBisector";
	}

	public void detach(Editor editor) {
	}
}
