package unnamed;

import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.Appearance;

import java.awt.Graphics;

/**
 * Draws a point as a dot of its appearance size (the radius in pixels) with a border, and its
 * name beside it. In a polar port it draws a line's coordinates as a point.
 */
public class PointPainter extends BaseElement {

	// screen position of the last update
	public Vector2D screenPosition = new Vector2D();

	public int getLayer() {
		return 2;
	}

	/**
	 * Visible when the element is valid, shown (or all are shown), larger than the port's
	 * minimum size and not at infinity.
	 */
	public void update() {
		clearPoints();
		labelPlaced = false;
		visible = element.valid
			&& (element.visible || port.showAllOption.value)
			&& getAppearance().size > port.mode
			&& port.hitTest(((PGFlat) element).coordinates, screenPosition);
		if (visible) {
			addPoint(screenPosition.getX(), screenPosition.getY());
			int r = radius();
			labelX = xs[0] + r + 2;
			labelY = ys[0] - r - 2;
			labelPlaced = true;
		}
	}

	public void draw(Graphics g) {
		int r = radius();
		int x = xs[0], y = ys[0];
		if (isShaded()) {
			g.setColor(getSelectionColor());
			g.fillOval(x - r - 3, y - r - 3, 2 * r + 6, 2 * r + 6);
		}
		g.setColor(getFillColor());
		g.fillOval(x - r, y - r, 2 * r, 2 * r);
		g.setColor(getBorderColor());
		g.drawOval(x - r, y - r, 2 * r, 2 * r);
	}

	public void translate(int dx, int dy) {
		super.translate(dx, dy);
		screenPosition.translate(dx, dy);
	}

	// at least one pixel, so a size 0 point shown by showAll can be seen
	private int radius() {
		Appearance ap = getAppearance();
		return Math.max(1, ap.size);
	}
}
