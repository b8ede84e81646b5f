/*
 * Walks the kernel selection and compares each element with first from DefineInfluence, skipping
 * first itself. An element already blocked by first is released and its marker hidden. Any other
 * element gets first as its blocker, is recorded in first's blockedElements list and passed to
 * block.
 */
package de.telnetec.modes;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

import unnamed.Definer;

/**
 * Toggles whether the selected elements are blocked by the first element.
 */
public class DefineBlocker extends DefineInfluence implements Definer {
	@Override
    public void tryToDefine() {
		Vector p = host.kernel.selection.getSelected();

		for (int i = 0; i < p.size(); i++) {
			PGElement e = (PGElement) p.elementAt(i);
			if (e != first) {
				// Repeating the definition on the same selection undoes it.
				if (e.blocker == first) {
					e.blocker = null;
					first.blockedElements.removeElement(e);
					if (e.marker != null) e.marker.setVisible(false);
				} else {
					e.blocker = first;
					first.blockedElements.addElement(e);
					first.block(e);
				}
			}
		}
		host.view.redraw();
    }
}
