package unnamed;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Takes the clicks of a button element (an element that needsPortButton). It listens to the
 * port's mouse and covers the box ButtonPainter draws around the button's label: a press inside
 * arms it (a frame in the selection colour shows this), a release inside presses the button.
 * A PortButton no longer in the port's index stops listening at the next press.
 */
public class PortButton extends BaseElement {

	public Point anchor = new Point();
	public int textWidth;
	public boolean armed;

	public MouseAdapter listener = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			press(e.getX(), e.getY());
		}

		public void mouseReleased(MouseEvent e) {
			release(e.getX(), e.getY());
		}
	};

	public PortButton(PGElement element, PortSettings port) {
		super(element, port);
		port.addMouseListener(listener);
	}

	public int getLayer() {
		return 3;
	}

	/**
	 * The box: from 7 pixels left of the label to 7 right of its text, 18 above the baseline
	 * to 7 below.
	 */
	public void update() {
		visible = element.valid && (element.visible || port.showAllOption.value);
		PGText label = ((LogicButton) element.algorithm).label;
		port.hitTestPoint(label.position, anchor);
		textWidth = DefaultStyles.shared.metrics.stringWidth(label.text);
	}

	public void draw(Graphics g) {
		if (armed) {
			g.setColor(getSelectionColor());
			g.drawRect(anchor.x - 8, anchor.y - 19, textWidth + 16, 27);
			g.drawRect(anchor.x - 9, anchor.y - 20, textWidth + 18, 29);
		}
	}

	public boolean hitTest(int x, int y) {
		int dx = x - anchor.x + 7;
		int dy = y - anchor.y + 18;
		return visible && dx > 0 && dx < textWidth + 14 && dy > 0 && dy < 25;
	}

	/**
	 * A press where this button is the topmost painter arms it.
	 */
	public void press(int x, int y) {
		if (port.elementStore.findAtPoint(x, y) == this) {
			armed = true;
			port.repaint();
		} else if (!inIndex()) {
			port.removeMouseListener(listener);
		}
	}

	/**
	 * A release inside the box of an armed button presses the button.
	 */
	public void release(int x, int y) {
		if (!armed)
			return;
		armed = false;
		if (hitTest(x, y))
			((LogicButton) element.algorithm).press();
		port.repaint();
	}

	// whether the port's index still holds this painter
	private boolean inIndex() {
		ElementBucket[] buckets = port.elementStore.buckets;
		for (int i = 0; i < buckets.length; i++) {
			if (buckets[i] == null)
				continue;
			for (int j = 0; j < buckets[i].count; j++) {
				if (buckets[i].elements[j] == this)
					return true;
			}
		}
		return false;
	}
}
