package unnamed;

import java.awt.PopupMenu;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Sends the mouse events of a port to the host's current mode, together with the world point
 * under the mouse (forwardPress for presses and clicks, forwardDrag for moves and drags, so
 * snapping applies). The popup trigger opens the port's popup menu instead.
 */
public class PortMouseListener implements MouseListener, MouseMotionListener {
	public AppletHost host;

	private ConstructionReset position = new ConstructionReset();

	/**
	 * The popup menu shown last; it is taken off its port before the next one is shown.
	 */
	private PopupMenu popup;

	public PortMouseListener(AppletHost host) {
		this.host = host;
	}

	/**
	 * The mode for this event: the chosen tool for the primary button (or no button), the
	 * secondary handler for the others; the state itself when none is set.
	 */
	private UserMode modeFor(MouseEvent e) {
		DefaultState state = host.state;
		UserMode mode = (e.getModifiersEx() & (MouseEvent.BUTTON2_DOWN_MASK | MouseEvent.BUTTON3_DOWN_MASK)) != 0
				|| e.getButton() == MouseEvent.BUTTON2 || e.getButton() == MouseEvent.BUTTON3
				? state.secondaryHandler : state.primaryHandler;
		return mode != null ? mode : state;
	}

	private boolean showPopup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return false;
		PortSettings port = (PortSettings) e.getSource();
		if (popup != null)
			port.remove(popup);
		popup = port.createPopupMenu();
		port.add(popup);
		popup.show(port, e.getX(), e.getY());
		return true;
	}

	public void mousePressed(MouseEvent e) {
		if (showPopup(e))
			return;
		PortSettings port = (PortSettings) e.getSource();
		port.forwardPress(e.getPoint(), position);
		modeFor(e).mousePressed(e, position, port);
	}

	public void mouseReleased(MouseEvent e) {
		if (showPopup(e))
			return;
		PortSettings port = (PortSettings) e.getSource();
		port.forwardPress(e.getPoint(), position);
		modeFor(e).mouseReleased(e, position, port);
	}

	public void mouseClicked(MouseEvent e) {
		PortSettings port = (PortSettings) e.getSource();
		port.forwardPress(e.getPoint(), position);
		modeFor(e).mouseClicked(e, position, port);
	}

	public void mouseDragged(MouseEvent e) {
		PortSettings port = (PortSettings) e.getSource();
		port.forwardDrag(e.getX(), e.getY(), position);
		modeFor(e).mouseDragged(e, position, port);
	}

	public void mouseMoved(MouseEvent e) {
		PortSettings port = (PortSettings) e.getSource();
		port.forwardDrag(e.getX(), e.getY(), position);
		modeFor(e).mouseMoved(e, position, port);
	}

	public void mouseEntered(MouseEvent e) {
		// entering the port needs no action
	}

	public void mouseExited(MouseEvent e) {
		// leaving the port needs no action
	}
}
