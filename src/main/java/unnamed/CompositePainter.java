package unnamed;

import de.telnetec.geometry.PGFlat;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.util.Vector;

/**
 * Draws a polygon (a CompositeElement): its interior in a light tint of its line colour, then
 * its closed outline through the vertices.
 */
public class CompositePainter extends BaseElement {

	private Vector2D screen = new Vector2D();

	public Polygon area = new Polygon();

	public int getLayer() {
		return 0;
	}

	public void update() {
		clearPoints();
		area.reset();
		labelPlaced = false;
		visible = element.valid && (element.visible || port.showAllOption.value);
		if (!visible)
			return;
		Vector vertices = ((CompositeElement) element).vertices;
		for (int i = 0; i < vertices.size(); i++) {
			if (!port.hitTest(((PGFlat) vertices.elementAt(i)).coordinates, screen)) {
				// a vertex at infinity: no finite polygon to draw
				clearPoints();
				area.reset();
				visible = false;
				return;
			}
			addPoint(screen.getX(), screen.getY());
			area.addPoint(xs[count - 1], ys[count - 1]);
		}
		if (count > 0) {
			// close the outline
			addPoint(xs[0], ys[0]);
			labelX = area.getBounds().x + area.getBounds().width / 2;
			labelY = area.getBounds().y + area.getBounds().height / 2;
			labelPlaced = true;
		}
		visible = count > 2;
	}

	public void draw(Graphics g) {
		g.setColor(PenStyle.blend(getStrokeColor(), port.style.getBackground(), 0.3));
		g.fillPolygon(area);
		drawPolyline(g, getStrokeColor());
	}

	/**
	 * Inside the polygon or on its outline.
	 */
	public boolean hitTest(int x, int y) {
		return visible && (area.contains(x, y) || super.hitTest(x, y));
	}
}
