package unnamed;

import de.telnetec.geometry.PGLocus;

import java.awt.Graphics;

/**
 * Draws a locus as the polyline through its traced points. The line breaks at points at infinity
 * and where two neighbours lie more than a port's size apart (a jump through infinity).
 */
public class LocusPainter extends BaseElement {

	private Vector2D screen = new Vector2D();

	public int getLayer() {
		return 0;
	}

	public void update() {
		clearPoints();
		labelPlaced = false;
		visible = element.valid && (element.visible || port.showAllOption.value);
		if (!visible)
			return;
		PGLocus locus = (PGLocus) element;
		int jump = Math.max(port.getWidth(), port.getHeight());
		double lastX = 0, lastY = 0;
		boolean hasLast = false;
		for (int i = 0; i < locus.pointCount; i++) {
			if (!port.hitTest(locus.points[i], screen)) {
				addBreak();
				hasLast = false;
				continue;
			}
			if (hasLast && Math.hypot(screen.getX() - lastX, screen.getY() - lastY) > jump)
				addBreak();
			addPoint(screen.getX(), screen.getY());
			lastX = screen.getX();
			lastY = screen.getY();
			hasLast = true;
			if (!labelPlaced && lastX >= 0 && lastY >= 0 && lastX < port.getWidth()
				&& lastY < port.getHeight()) {
				labelX = (int) lastX + 5;
				labelY = (int) lastY - 5;
				labelPlaced = true;
			}
		}
		visible = count > 1;
	}

	public void draw(Graphics g) {
		drawPolyline(g, getStrokeColor());
	}
}
