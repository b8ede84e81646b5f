package unnamed;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;

import java.awt.event.MouseEvent;

/**
 * The interaction state of a host. Program.reset installs a fresh one. While no tool is chosen
 * the state itself handles the mouse: a press selects the element under the mouse, dragging
 * moves an element driven by a Solver (a free point, a point on a line or circle, a line through
 * a point) and every dependent element follows; a dragged label is docked where it is dropped.
 */
public class DefaultState extends UserMode {
	/**
	 * The chosen tool, which gets the events of the primary (left) mouse button; null while the
	 * state moves elements itself.
	 */
	public UserMode primaryHandler;

	/**
	 * A mode that gets the events of the other mouse buttons; null while the state handles them.
	 */
	public UserMode secondaryHandler;

	/**
	 * The element being dragged and the solver that moves it.
	 */
	public PGElement dragged;
	public Solver solver;

	/**
	 * The label being dragged.
	 */
	public AbstractDockablePG label;

	public DefaultState(AppletHost host) {
		setHost(host);
	}

	/**
	 * Makes the element the only selected one (null clears the selection) and tells the tool.
	 */
	public void select(PGElement e) {
		host.kernel.selection.clear();
		if (e != null)
			host.kernel.selection.select(e);
		if (primaryHandler != null)
			primaryHandler.update();
		else
			host.view.redraw();
	}

	/**
	 * Leaves the state: a drag in progress ends, the selection and the tools' partial picks are
	 * dropped.
	 */
	public void leave() {
		dragged = null;
		solver = null;
		label = null;
		host.kernel.selection.clear();
		if (primaryHandler != null)
			primaryHandler.reset();
		if (secondaryHandler != null)
			secondaryHandler.reset();
	}

	public void mousePressed(MouseEvent e, ConstructionReset position, PortSettings port) {
		host.picker.pick(port, e.getX(), e.getY());
		dragged = null;
		solver = null;
		label = null;
		// Labels first, then points, lines and conics: the first one driven by a solver is moved.
		for (int i = 0; i < host.picker.others.size(); i++)
			if (host.picker.others.elementAt(i) instanceof AbstractDockablePG) {
				label = (AbstractDockablePG) host.picker.others.elementAt(i);
				return;
			}
		dragged = findMovable(host.picker.points);
		if (dragged == null)
			dragged = findMovable(host.picker.lines);
		if (dragged == null)
			dragged = findMovable(host.picker.conics);
		if (dragged != null)
			solver = (Solver) dragged.algorithm;
		if (!e.isShiftDown()) {
			// Without shift the press starts a new selection: the marks that tools left on new
			// elements go too.
			host.kernel.selection.clear();
		}
		// A press on empty space only clears the selection; with shift it adds to it.
		host.picker.selectPicked();
		host.view.redraw();
	}

	private PGElement findMovable(java.util.Vector v) {
		for (int i = 0; i < v.size(); i++) {
			PGElement el = (PGElement) v.elementAt(i);
			if (el.algorithm instanceof Solver && !el.isFixed())
				return el;
		}
		return null;
	}

	public void mouseDragged(MouseEvent e, ConstructionReset position, PortSettings port) {
		if (label != null) {
			// The label follows the pointer freely; where it is dropped decides its docking.
			label.undock(position);
			label.offset.setLocation(0, 0);
			port.repaint();
		} else if (dragged != null) {
			solver.setPosition(dragged, position);
			host.update(solver);
		}
	}

	public void mouseReleased(MouseEvent e, ConstructionReset position, PortSettings port) {
		if (label != null) {
			port.placeLabel(label, e.getX(), e.getY(), position);
			label = null;
			host.view.redraw();
		} else if (dragged != null) {
			dragged = null;
			solver = null;
			host.construction.modified = true;
		}
	}
}
