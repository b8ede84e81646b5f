package unnamed;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Base of all interaction modes (tools). The host binds a mode with setHost, readies it with
 * prepare and init, and sends it the mouse events of its views together with the world point
 * under the mouse. A mode may register itself as a hint of a view to draw a preview.
 */
public class UserMode implements PaintHook, Tool {
	/**
	 * The host this mode works for.
	 */
	public AppletHost host;

	/**
	 * The argument given with the tool, for modes that do not interpret it themselves.
	 */
	public Object argument;

	public void setHost(AppletHost host) {
		this.host = host;
	}

	/**
	 * Called by the host just before init: the picks of the previous mode are forgotten.
	 */
	public void prepare() {
		host.picker.clear();
	}

	/**
	 * Activates the mode: a fresh start without partial picks or preview, with the status text
	 * of the first step (key + 0). Subclasses may show a more specific one.
	 */
	public void init() {
		reset();
		host.setStatus(DemoCheck.translate(getModeKey() + 0));
	}

	/**
	 * Drops partial picks and the preview. Subclasses clear their own picks and call this.
	 */
	public void reset() {
		host.view.clearHints();
	}

	/**
	 * Called when the mode is left for another one.
	 */
	public void cleanup() {
		reset();
	}

	/**
	 * Removes the mode from a view it may draw on, then cleans it up.
	 */
	public void detach(PortSettings view) {
		view.hints.removeElement(this);
		cleanup();
	}

	/**
	 * Called when the selection changed outside the mode; the view shows the new state.
	 */
	public void update() {
		host.view.redraw();
	}

	/**
	 * Called when a new construction replaces the current one: partial picks are dropped.
	 */
	public void newConstruction(AppletHost host) {
		reset();
	}

	public void setArgument(Object o) {
		argument = o;
	}

	/**
	 * The key of the mode's messages: the tool name, and with a step number or suffix appended,
	 * the status texts.
	 */
	public String getModeKey() {
		return "define." + getClass().getName();
	}

	// The mouse handlers get the event, the world point under the mouse and the port. A mode
	// overrides those it reacts to; the others ignore the event.

	public void mousePressed(MouseEvent e, ConstructionReset position, PortSettings port) {
		// not used by this mode
	}

	public void mouseReleased(MouseEvent e, ConstructionReset position, PortSettings port) {
		// not used by this mode
	}

	public void mouseClicked(MouseEvent e, ConstructionReset position, PortSettings port) {
		// not used by this mode
	}

	public void mouseDragged(MouseEvent e, ConstructionReset position, PortSettings port) {
		// not used by this mode
	}

	public void mouseMoved(MouseEvent e, ConstructionReset position, PortSettings port) {
		// not used by this mode
	}

	// A mode registered as a hint draws its preview here; by default it draws nothing.

	public void drawPreHint(Graphics g, PortSettings port) {
		// no preview below the elements
	}

	public void drawPostHint(Graphics g, PortSettings port) {
		// no preview above the elements
	}
}
