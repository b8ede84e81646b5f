package unnamed;

import java.awt.Graphics;
import java.awt.Polygon;

/**
 * The preview of the arc tool: the arc from a start point through a third point to an end point,
 * drawn over the elements while the tool waits for the next click.
 */
public class ArcShape implements PaintHook {

	public PortSettings port; // the port the arc is picked in

	public AppletHost host; // its style colours the preview

	private ConstructionReset start = new ConstructionReset();
	private ConstructionReset end = new ConstructionReset();
	private ConstructionReset through = new ConstructionReset();
	private Vector2D a = new Vector2D();
	private Vector2D b = new Vector2D();
	private Vector2D c = new Vector2D();

	public void init(PortSettings port, AppletHost host) {
		this.port = port;
		this.host = host;
	}

	/**
	 * Copies the three world points; the arc runs from start through through to end.
	 */
	public void setPoints(ConstructionReset start, ConstructionReset end,
		ConstructionReset through) {
		this.start.set(start);
		this.end.set(end);
		this.through.set(through);
	}

	/**
	 * A faint wide band under the elements, so the arc's course shows where elements cover it.
	 */
	public void drawPreHint(Graphics g, PortSettings p) {
		Polygon arc = screenArc();
		if (arc == null)
			return;
		g.setColor(host.style.getGrayColor(2));
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				arc.translate(dx, dy);
				g.drawPolyline(arc.xpoints, arc.ypoints, arc.npoints);
				arc.translate(-dx, -dy);
			}
		}
	}

	/**
	 * The arc itself, on top of the elements.
	 */
	public void drawPostHint(Graphics g, PortSettings p) {
		Polygon arc = screenArc();
		if (arc == null)
			return;
		g.setColor(host.style.getSelectionColor());
		g.drawPolyline(arc.xpoints, arc.ypoints, arc.npoints);
	}

	// in the port the tool works in; null when a point lies at infinity
	private Polygon screenArc() {
		if (!port.hitTest(start, a) || !port.hitTest(end, b) || !port.hitTest(through, c))
			return null;
		return ArcPainter.arcThrough(a.getX(), a.getY(), b.getX(), b.getY(), c.getX(), c.getY());
	}
}
