/*
 * Builds an angle bisector from two lines picked by mouse. mousePressed records a first and then a
 * second line. Once the kernel selection is valid for the bisector, a Meet intersects the two
 * lines into a hidden point. That point joins the selection, and an AngularBisector is built using
 * the side that mouseMoved last computed with angleSelector. init must run before any mouse event,
 * because it sets selection and the first bisector. Each finished construction swaps in a fresh
 * AngularBisector.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import unnamed.AngleSelector;
import unnamed.ConstructionReset;
import unnamed.DemoCheck;
import unnamed.UserMode;
import unnamed.ElementPicker;
import unnamed.PortSettings;
import unnamed.ElementPair;

/**
 * mode to define an angular bisector.
 */
public final class DefineAngularBisector extends UserMode {
	private PGLine firstLine, secondLine;
	public AngleSelector angleSelector = new AngleSelector();
	/**
	 * Written by mouseMoved from angleSelector and copied into the bisector before it is
	 * initialised; it stays 0 if no qualifying mouse move happened.
	 */
	private int bisectorSide;
	/**
	 * Screen-derived positions of the clicks on the first and second line, which
	 * computeOrientation uses to tell which angle was meant.
	 */
	private ConstructionReset firstHint = new ConstructionReset();
	private ConstructionReset secondHint = new ConstructionReset();
	private ConstructionReset hint = new ConstructionReset();
	private ConstructionReset tempHint = new ConstructionReset();

	public transient ElementPicker selection;

	public AngularBisector bisector;

	public void init() {
		super.init();

		selection = host.picker;
		host.kernel.selection.clear();

		firstLine = null;
		secondLine = null;
		// A fresh bisector per mode entry; its getNextIndex supplies the step number appended to
		// the status key.
		bisector = new AngularBisector();
		bisector.setKernel(host.kernel);
		bisector.setProgram(host.construction);
		host.setStatus(DemoCheck.translate(getModeKey()
				+ bisector.getNextIndex(host.kernel.selection.getSelected())));
		host.view.redraw();
	}

	public void mousePressed(java.awt.event.MouseEvent e, ConstructionReset hint,
			PortSettings port) {
		selection.pick(port, e.getX(), e.getY());
		selection.selectPicked();

		// Removes from the front until one entry is left, so only the most recently picked point
		// stays selected; for example, picks A, B, C leave only C.
		while (selection.points.size() > 1) {
			((PGPoint) selection.points.elementAt(0)).setSelected(false);
			selection.points.removeElementAt(0);
		}

		if (selection.lines.size() == 1) {
			if (firstLine == null) {
				firstLine = (PGLine) selection.lines.elementAt(0);
				port.dragTo(e.getX(), e.getY(), firstHint);
			} else {
				secondLine = (PGLine) selection.lines.elementAt(0);
				port.dragTo(e.getX(), e.getY(), secondHint);

				// Picking the same line twice cancels both choices and the preview.
				if (firstLine == secondLine) {
					firstLine = null;
					secondLine = null;
					port.clearHints();
				}
			}
		}

		ElementPair sel = host.kernel.selection.getSelected();

		// Requires exactly one line under the cursor on this click as well as a selection the
		// bisector accepts.
		if (selection.lines.size() == 1 && bisector.isValidSelection(sel)) {
			// intersect the two lines
			host.kernel.selection.clear();

			Algorithm meet = new Meet();

			meet.initFromSelection(sel);
			PGElement definePoint[] = meet.createElements();
			meet.compute();
			meet.initOutput();
			meet.finish();

			// The intersection is added to the construction but hidden and unlabelled, so it only
			// serves as the bisector's vertex input.
			PGElement p = host.addElement(definePoint[0]);

			if (definePoint[0].getAppearance() != null) {
				definePoint[0].getAppearance().setLabelMode(0);
				definePoint[0].getAppearance().setVisible(false);
			}

			int orderx = p.getAppearance().size;

			// The selection now holds both lines plus their intersection point, which is the input
			// the bisector expects here.
			sel.add(p);

			((AngularBisector) bisector).side = bisectorSide;
			bisector.initFromSelection(sel);

			definePoint = bisector.createElements();
			bisector.compute();
			bisector.initOutput();
			bisector.finish();

			host.addElement(definePoint[0]);

			// Replaces the consumed bisector so the next pair of lines starts from an empty
			// algorithm.
			bisector = new AngularBisector();
			bisector.setKernel(host.kernel);
			bisector.setProgram(host.construction);

			firstLine = null;
			secondLine = null;
			port.clearHints();

			host.constructionChanged();
			host.view.repaint();
		} else {
			host.view.repaint();
		}

		host.setStatus(DemoCheck.translate(getModeKey() + bisector.getNextIndex(sel)));
	}

	public void mouseMoved(java.awt.event.MouseEvent e, ConstructionReset hint, PortSettings port) {
		selection.pick(port, e.getX(), e.getY());

		if (firstLine != null) {
			// Drops the first line from the candidates, so hovering over it again cannot count as
			// the second line.
			selection.lines.removeElement(firstLine);

			// When the cursor leaves the candidate line, the stale second line and its preview are
			// discarded.
			if (selection.lines.size() != 1 && secondLine != null) {
				secondLine = null;
				port.clearHints();
				port.repaint();
			}

			if (selection.lines.size() == 1) {
				secondLine = (PGLine) selection.lines.elementAt(0);
			}

			// The preview and side are updated only while two distinct lines are known.
			if (firstLine != null && secondLine != null && firstLine != secondLine) {
				port.dragTo(e.getX(), e.getY(), secondHint);
				bisectorSide = angleSelector.computeOrientation(port, firstLine, secondLine, firstHint, secondHint);
				port.addHint(angleSelector);
				port.repaint();
			}
		}
	}

	public void mouseReleased(java.awt.event.MouseEvent e, ConstructionReset hint,
			PortSettings port) {
	}

	public String getModeKey() {
		return "define.de.telnetec.algorithms.AngularBisector";
	}

	public void cleanup() {
	}
}
