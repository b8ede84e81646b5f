package unnamed;

import de.telnetec.geometry.PGArc;

import java.awt.Graphics;
import java.awt.Polygon;

/**
 * Draws an arc: the part of its circle from the start point through the third point to the end
 * point. Three points on one line give the segment that covers them.
 */
public class ArcPainter extends BaseElement {

	private Vector2D a = new Vector2D();
	private Vector2D b = new Vector2D();
	private Vector2D c = new Vector2D();

	public int getLayer() {
		return 0;
	}

	public void update() {
		clearPoints();
		labelPlaced = false;
		PGArc arc = (PGArc) element;
		visible = element.valid && (element.visible || port.showAllOption.value)
			&& port.hitTest(arc.start, a) && port.hitTest(arc.through, c)
			&& port.hitTest(arc.end, b);
		if (!visible)
			return;
		Polygon p = arcThrough(a.getX(), a.getY(), b.getX(), b.getY(), c.getX(), c.getY());
		for (int i = 0; i < p.npoints; i++)
			addPoint(p.xpoints[i], p.ypoints[i]);
		// the name goes beside the middle of the arc
		labelX = xs[count / 2] + 5;
		labelY = ys[count / 2] - 5;
		labelPlaced = true;
	}

	public void draw(Graphics g) {
		drawPolyline(g, getStrokeColor());
	}

	/**
	 * The screen polyline of the arc from (ax, ay) to (bx, by) through (cx, cy).
	 */
	public static Polygon arcThrough(double ax, double ay, double bx, double by, double cx,
		double cy) {
		Polygon p = new Polygon();
		// centre: the meet of the perpendicular bisectors of a-c and c-b
		double d = 2 * (ax * (cy - by) + cx * (by - ay) + bx * (ay - cy));
		double scale = Math.max(1, Math.abs(ax - bx) + Math.abs(ay - by) + Math.abs(ax - cx)
			+ Math.abs(ay - cy));
		if (Math.abs(d) < 1e-9 * scale * scale) {
			// on one line: from the extreme point to the other extreme
			double[][] pts = { { ax, ay }, { bx, by }, { cx, cy } };
			int i0 = 0, i1 = 1;
			double best = -1;
			for (int i = 0; i < 3; i++) {
				for (int j = i + 1; j < 3; j++) {
					double dd = Math.hypot(pts[i][0] - pts[j][0], pts[i][1] - pts[j][1]);
					if (dd > best) {
						best = dd;
						i0 = i;
						i1 = j;
					}
				}
			}
			p.addPoint((int) Math.round(pts[i0][0]), (int) Math.round(pts[i0][1]));
			p.addPoint((int) Math.round(pts[i1][0]), (int) Math.round(pts[i1][1]));
			return p;
		}
		double a2 = ax * ax + ay * ay, b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
		double ux = (a2 * (cy - by) + c2 * (by - ay) + b2 * (ay - cy)) / d;
		double uy = (a2 * (bx - cx) + c2 * (ax - bx) + b2 * (cx - ax)) / d;
		double r = Math.hypot(ax - ux, ay - uy);
		double ta = Math.atan2(ay - uy, ax - ux);
		double sweepB = normalize(Math.atan2(by - uy, bx - ux) - ta);
		double sweepC = normalize(Math.atan2(cy - uy, cx - ux) - ta);
		// turning one way from a, c must come before b; otherwise turn the other way
		double sweep = sweepC < sweepB ? sweepB : sweepB - 2 * Math.PI;
		int n = (int) Math.max(8, Math.min(2000, Math.abs(sweep) * r / 3));
		for (int i = 0; i <= n; i++) {
			double t = ta + sweep * i / n;
			p.addPoint((int) Math.round(ux + r * Math.cos(t)), (int) Math.round(uy + r * Math.sin(t)));
		}
		return p;
	}

	// the angle in [0, 2 pi)
	private static double normalize(double t) {
		t = t % (2 * Math.PI);
		return t < 0 ? t + 2 * Math.PI : t;
	}
}
