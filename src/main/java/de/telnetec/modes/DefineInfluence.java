package de.telnetec.modes;

import de.telnetec.geometry.PGElement;

import java.awt.event.MouseEvent;

import unnamed.ConstructionReset;
import unnamed.DemoCheck;
import unnamed.ElementPair;
import unnamed.PortSettings;
import unnamed.UserMode;

/**
 * A mode in which the first selected element acts on the elements selected after it. Each click
 * selects the element under the mouse; as soon as a second element is selected, tryToDefine
 * applies the first to the others and the selection starts again.
 */
public abstract class DefineInfluence extends UserMode {
	/**
	 * The element that acts on the others.
	 */
	public PGElement first;

	public void init() {
		super.init();
		host.kernel.selection.clear();
		host.view.redraw();
	}

	public void reset() {
		super.reset();
		first = null;
	}

	public void mousePressed(MouseEvent e, ConstructionReset position, PortSettings port) {
		host.picker.pick(port, e.getX(), e.getY());
		host.picker.selectPicked();
		apply();
	}

	/**
	 * Takes the first selected element; with two or more selected, defines and clears the
	 * selection.
	 */
	private void apply() {
		ElementPair selected = host.kernel.selection.getSelected();
		if (selected.size() > 0 && first == null)
			first = (PGElement) selected.elementAt(0);
		if (selected.size() > 1) {
			tryToDefine();
			host.kernel.selection.clear();
			host.constructionChanged();
		}
		host.setStatus(DemoCheck.translate(getModeKey() + (first == null ? 0 : 1)));
		host.view.redraw();
	}

	/**
	 * Applies the first element to the other selected elements.
	 */
	public abstract void tryToDefine();
}
