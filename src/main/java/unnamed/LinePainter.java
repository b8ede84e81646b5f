package unnamed;

import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGSegment;

import java.awt.Graphics;

/**
 * Draws a line clipped to the port, or a segment between its end points, with the name near the
 * start of the drawn piece. In a polar port it draws a point's coordinates as a line.
 */
public class LinePainter extends BaseElement {

	private ConstructionReset corner = new ConstructionReset();
	private Vector2D from = new Vector2D();
	private Vector2D to = new Vector2D();

	public void update() {
		clearPoints();
		labelPlaced = false;
		visible = element.valid && (element.visible || port.showAllOption.value);
		if (!visible)
			return;
		if (element instanceof PGSegment && !port.isPolar()) {
			PGSegment s = (PGSegment) element;
			if (port.hitTest(s.start, from) && port.hitTest(s.end, to)) {
				addPoint(from.getX(), from.getY());
				addPoint(to.getX(), to.getY());
			}
		} else {
			clipLine(((PGFlat) element).coordinates);
		}
		visible = count == 2;
		if (visible) {
			// a quarter along the piece, a little above it
			labelX = (3 * xs[0] + xs[1]) / 4 + 5;
			labelY = (3 * ys[0] + ys[1]) / 4 - 5;
			labelPlaced = true;
		}
	}

	public void draw(Graphics g) {
		drawPolyline(g, getStrokeColor());
	}

	/**
	 * Adds the two points where the world line meets the border of the port. The screen
	 * equation A u + B v + C = 0 is read off the values of the line at the world points of the
	 * screen pixels (0,0), (1,0) and (0,1), since the screen-to-world map is affine.
	 */
	public void clipLine(ConstructionReset line) {
		double c = valueAt(line, 0, 0);
		double a = valueAt(line, 1, 0) - c;
		double b = valueAt(line, 0, 1) - c;
		clip(a, b, c, port.getWidth(), port.getHeight());
	}

	private double valueAt(ConstructionReset line, int u, int v) {
		port.dragTo(u, v, corner);
		return line.xRe * corner.xRe + line.yRe * corner.yRe + line.zRe * corner.zRe;
	}

	/**
	 * Adds the end points of the piece of a u + b v + c = 0 inside the rectangle from (-2, -2)
	 * to (w + 2, h + 2); nothing when the line misses it.
	 */
	public void clip(double a, double b, double c, int w, int h) {
		double x0 = -2, y0 = -2, x1 = w + 2, y1 = h + 2;
		double[] px = new double[4];
		double[] py = new double[4];
		int n = 0;
		if (Math.abs(b) > 1e-12) {
			// left and right edges
			double yl = -(a * x0 + c) / b, yr = -(a * x1 + c) / b;
			if (yl >= y0 && yl <= y1) { px[n] = x0; py[n++] = yl; }
			if (yr >= y0 && yr <= y1) { px[n] = x1; py[n++] = yr; }
		}
		if (Math.abs(a) > 1e-12) {
			// top and bottom edges
			double xt = -(b * y0 + c) / a, xb = -(b * y1 + c) / a;
			if (xt >= x0 && xt <= x1) { px[n] = xt; py[n++] = y0; }
			if (xb >= x0 && xb <= x1) { px[n] = xb; py[n++] = y1; }
		}
		if (n < 2)
			return;
		// the two hits farthest apart (a corner can be hit twice)
		int bi = 0, bj = 1;
		double best = -1;
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				double d = (px[i] - px[j]) * (px[i] - px[j]) + (py[i] - py[j]) * (py[i] - py[j]);
				if (d > best) {
					best = d;
					bi = i;
					bj = j;
				}
			}
		}
		addPoint(px[bi], py[bi]);
		addPoint(px[bj], py[bj]);
	}
}
