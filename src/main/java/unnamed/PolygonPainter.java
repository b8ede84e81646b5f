package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Static helpers that paint polygon bands in the current colour: the band of a given width
 * along a closed outline. A wider band in one colour under a narrower one in another gives an
 * outline with a halo (BufferedPolygonElement).
 */
public class PolygonPainter {

	/**
	 * Fills the band of the given width along the closed polygon of the first n points.
	 */
	public static void fillPolygon(Graphics g, int[] xs, int[] ys, int n, int width) {
		Graphics2D g2 = (Graphics2D) g;
		Stroke old = g2.getStroke();
		g2.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.drawPolygon(xs, ys, n);
		g2.setStroke(old);
	}

	/**
	 * Fills the band of the given width along the circle of radius ds about (x, y).
	 */
	public static void fillPolygon(Graphics g, double x, double y, double ds, int width) {
		Graphics2D g2 = (Graphics2D) g;
		Stroke old = g2.getStroke();
		g2.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.drawOval((int) Math.round(x - ds), (int) Math.round(y - ds), (int) Math.round(2 * ds),
			(int) Math.round(2 * ds));
		g2.setStroke(old);
	}
}
