package unnamed;

import de.telnetec.geometry.PGConic;
import de.telnetec.math.Complex;

import java.awt.Graphics;

/**
 * Draws a conic (ellipse, circle, hyperbola, parabola, or a degenerate pair of lines) as a
 * polyline in the port. The conic matrix is carried into screen coordinates through the port's
 * screen-to-world map, then traced from its centre and axes. In a polar port the dual conic
 * (the adjoint matrix) is drawn.
 */
public class ConicPainter extends BaseElement {

	/**
	 * e1, e2, e3, e1+e2, e1+e3, e2+e3: the quadratic form on these gives the symmetric matrix.
	 */
	private static final ConstructionReset[] PROBES = {
		new ConstructionReset(1.0, 0.0, 0.0), new ConstructionReset(0.0, 1.0, 0.0),
		new ConstructionReset(0.0, 0.0, 1.0), new ConstructionReset(1.0, 1.0, 0.0),
		new ConstructionReset(1.0, 0.0, 1.0), new ConstructionReset(0.0, 1.0, 1.0) };

	private Complex form = new Complex();
	private ColorScheme dual = new ColorScheme();
	private ConstructionReset corner = new ConstructionReset();

	public int getLayer() {
		return 0;
	}

	public void update() {
		visible = element.valid && (element.visible || port.showAllOption.value);
		trace(((PGConic) element).matrix);
	}

	public void draw(Graphics g) {
		drawPolyline(g, getStrokeColor());
	}

	/**
	 * Computes the polyline of the conic with matrix m; visible turns false when no real point of
	 * it can be drawn.
	 */
	public void trace(ColorScheme m) {
		clearPoints();
		labelPlaced = false;
		if (!visible)
			return;
		if (port.isPolar())
			m = dual.adjoint(m);
		double[][] s = toScreen(realMatrix(m));
		traceScreenConic(s[0][0], s[0][1], s[1][1], s[0][2], s[1][2], s[2][2]);
		visible = count > 1;
		// the name goes next to the first drawn point inside the port
		for (int i = 0; i < count && visible; i++) {
			if (xs[i] != BREAK && xs[i] >= 0 && ys[i] >= 0 && xs[i] < port.getWidth()
				&& ys[i] < port.getHeight()) {
				labelX = xs[i] + 5;
				labelY = ys[i] - 5;
				labelPlaced = true;
				break;
			}
		}
	}

	/**
	 * The real parts of the symmetric matrix, read through the quadratic form.
	 */
	public double[][] realMatrix(ColorScheme m) {
		double[] q = new double[6];
		for (int i = 0; i < 6; i++)
			q[i] = form.quadraticForm(m, PROBES[i]).re;
		double[][] r = new double[3][3];
		r[0][0] = q[0];
		r[1][1] = q[1];
		r[2][2] = q[2];
		r[0][1] = r[1][0] = (q[3] - q[0] - q[1]) / 2;
		r[0][2] = r[2][0] = (q[4] - q[0] - q[2]) / 2;
		r[1][2] = r[2][1] = (q[5] - q[1] - q[2]) / 2;
		return r;
	}

	/**
	 * T^T M T, where T maps screen (u, v, 1) to world coordinates: its columns are the world
	 * points of the pixels (1,0) and (0,1) minus that of (0,0), and that of (0,0).
	 */
	public double[][] toScreen(double[][] m) {
		double[][] t = new double[3][3];
		double[] p0 = worldOf(0, 0);
		double[] pu = worldOf(1, 0);
		double[] pv = worldOf(0, 1);
		for (int i = 0; i < 3; i++) {
			t[i][0] = pu[i] - p0[i];
			t[i][1] = pv[i] - p0[i];
			t[i][2] = p0[i];
		}
		double[][] s = new double[3][3];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				for (int k = 0; k < 3; k++)
					for (int l = 0; l < 3; l++)
						s[i][j] += t[k][i] * m[k][l] * t[l][j];
		return s;
	}

	private double[] worldOf(int u, int v) {
		port.dragTo(u, v, corner);
		return new double[] { corner.xRe, corner.yRe, corner.zRe };
	}

	/**
	 * Traces a x^2 + 2b xy + c y^2 + 2d x + 2e y + f = 0 in screen coordinates.
	 */
	public void traceScreenConic(double a, double b, double c, double d, double e, double f) {
		double norm = Math.max(Math.max(Math.abs(a), Math.abs(b)), Math.abs(c));
		if (norm == 0)
			return;
		double w = port.getWidth(), h = port.getHeight();
		double det = a * c - b * b;
		// eigen decomposition of [[a b][b c]]: l1 along (cos t, sin t), l2 across it
		double mid = (a + c) / 2, rad = Math.sqrt((a - c) * (a - c) / 4 + b * b);
		double l1 = mid + rad, l2 = mid - rad;
		double th = 0.5 * Math.atan2(2 * b, a - c);
		double e1x = Math.cos(th), e1y = Math.sin(th), e2x = -e1y, e2y = e1x;
		if (Math.abs(det) > 1e-10 * norm * norm) {
			double cx = (-d * c + e * b) / det, cy = (-a * e + b * d) / det;
			double f0 = d * cx + e * cy + f;
			// farthest port corner from the centre
			double reach = Math.max(Math.hypot(cx, cy), Math.hypot(w - cx, cy));
			reach = Math.max(reach, Math.max(Math.hypot(cx, h - cy), Math.hypot(w - cx, h - cy)));
			if (det > 0) {
				if (-f0 / l1 <= 0)
					return; // no real point, or just the centre
				double r1 = Math.sqrt(-f0 / l1), r2 = Math.sqrt(-f0 / l2);
				int n = (int) Math.max(48, Math.min(2000, Math.PI * (r1 + r2) / 3));
				for (int i = 0; i <= n; i++) {
					double t = 2 * Math.PI * i / n;
					double p = r1 * Math.cos(t), q = r2 * Math.sin(t);
					addPoint(cx + p * e1x + q * e2x, cy + p * e1y + q * e2y);
				}
			} else if (Math.abs(f0) < 1e-10 * norm * Math.max(1, reach * reach)) {
				// two lines through the centre: l1 p^2 + l2 q^2 = 0
				double k = Math.sqrt(-l1 / l2);
				for (int sgn = -1; sgn <= 1; sgn += 2) {
					double dx = e1x + sgn * k * e2x, dy = e1y + sgn * k * e2y;
					addPoint(cx - 2 * reach * dx, cy - 2 * reach * dy);
					addPoint(cx + 2 * reach * dx, cy + 2 * reach * dy);
					addBreak();
				}
			} else {
				// hyperbola; its transverse axis is where -f0/l has the sign of a real radius
				boolean alongFirst = -f0 / l1 > 0;
				double ra = alongFirst ? Math.sqrt(-f0 / l1) : Math.sqrt(-f0 / l2);
				double rb = alongFirst ? Math.sqrt(f0 / l2) : Math.sqrt(f0 / l1);
				double ax = alongFirst ? e1x : e2x, ay = alongFirst ? e1y : e2y;
				double bx = alongFirst ? e2x : e1x, by = alongFirst ? e2y : e1y;
				double smax = acosh(Math.max(1.0, 2 * reach / Math.min(ra, rb))) + 0.1;
				int n = 400;
				for (int branch = -1; branch <= 1; branch += 2) {
					for (int i = 0; i <= n; i++) {
						double sv = -smax + 2 * smax * i / n;
						double p = branch * ra * Math.cosh(sv), q = rb * Math.sinh(sv);
						addPoint(cx + p * ax + q * bx, cy + p * ay + q * by);
					}
					addBreak();
				}
			}
		} else {
			// parabola or parallel lines: the eigenvalue l of larger size belongs to axis (ax, ay)
			boolean firstBig = Math.abs(l1) >= Math.abs(l2);
			double l = firstBig ? l1 : l2;
			double ax = firstBig ? e1x : e2x, ay = firstBig ? e1y : e2y;
			double bx = firstBig ? e2x : e1x, by = firstBig ? e2y : e1y;
			double dp = d * ax + e * ay, dq = d * bx + e * by;
			// extent of the port along both axes
			double[] pr = range(ax, ay, w, h), qr = range(bx, by, w, h);
			if (Math.abs(dq) > 1e-10 * norm) {
				// q = -(l p^2 + 2 dp p + f) / (2 dq)
				int n = 600;
				for (int i = 0; i <= n; i++) {
					double p = pr[0] - 10 + (pr[1] - pr[0] + 20) * i / n;
					double q = -(l * p * p + 2 * dp * p + f) / (2 * dq);
					addPoint(p * ax + q * bx, p * ay + q * by);
				}
			} else {
				// l p^2 + 2 dp p + f = 0: two parallel lines p = const
				double disc = dp * dp - l * f;
				if (disc < 0)
					return;
				for (int sgn = -1; sgn <= 1; sgn += 2) {
					double p = (-dp + sgn * Math.sqrt(disc)) / l;
					addPoint(p * ax + (qr[0] - 10) * bx, p * ay + (qr[0] - 10) * by);
					addPoint(p * ax + (qr[1] + 10) * bx, p * ay + (qr[1] + 10) * by);
					addBreak();
				}
			}
		}
	}

	// smallest and largest projection of the port corners on the direction (x, y)
	private static double[] range(double x, double y, double w, double h) {
		double a = 0, b = w * x, c = h * y, d = w * x + h * y;
		return new double[] { Math.min(Math.min(a, b), Math.min(c, d)),
			Math.max(Math.max(a, b), Math.max(c, d)) };
	}

	private static double acosh(double x) {
		return Math.log(x + Math.sqrt(x * x - 1));
	}
}
