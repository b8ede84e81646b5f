package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Appearance;

import java.awt.BasicStroke;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PopupMenu;
import java.awt.Stroke;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The painter of one element in one port. update() computes the screen geometry from the
 * element's coordinates through the port's world-to-screen map, draw() paints it. Most painters
 * keep their screen geometry as a polyline in xs/ys (count points, BREAK separating pieces), which
 * gives them the common hit test, translation and point count of this class.
 */
public abstract class BaseElement {

	/**
	 * Marks a gap in the polyline xs/ys.
	 */
	public static final int BREAK = Integer.MIN_VALUE;

	/**
	 * Pixels a hit may be away from the drawn geometry.
	 */
	public static final int TOLERANCE = 4;

	private static final double LIMIT = 100000;

	public PGElement element;

	public PortSettings port;

	public boolean visible = true;

	public boolean highlighted;

	// times drawn in the current frame, reset by ElementBucket.startFrame
	public int drawCount;

	public int[] xs = new int[8];
	public int[] ys = new int[8];
	public int count;

	// where drawLabel writes the element's name
	public int labelX;
	public int labelY;
	public boolean labelPlaced;

	public BaseElement() {
		// element and port are given later by initialize
	}

	public BaseElement(PGElement element, PortSettings port) {
		initialize(element, port);
	}

	public BaseElement initialize(PGElement element, PortSettings port) {
		this.element = element;
		this.port = port;
		return this;
	}

	/**
	 * Recomputes the screen geometry and the visibility from the element.
	 */
	public abstract void update();

	public abstract void draw(Graphics g);

	/**
	 * Starts a new frame for this painter: nothing drawn yet, geometry recomputed.
	 */
	public void refresh() {
		drawCount = 0;
		update();
	}

	/**
	 * Removes every painter of this element from the port, so this one can take their place.
	 */
	public void detach() {
		port.elementStore.removeFromBuckets(element);
		for (int i = port.elements.size() - 1; i >= 0; i--) {
			if (((BaseElement) port.elements.elementAt(i)).element == element)
				port.elements.removeElementAt(i);
		}
	}

	/**
	 * Takes the painter out of the port for good.
	 */
	public void dispose() {
		detach();
		visible = false;
	}

	/**
	 * Sub-layer inside the element's attribute layer: 0 areas and curves, 1 lines, 2 points,
	 * 3 texts, buttons and marks.
	 */
	public int getLayer() {
		return 1;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * A shaded painter is drawn with a halo: its element is selected or the mouse is over it.
	 */
	public boolean isShaded() {
		return highlighted || element.isSelected();
	}

	public Appearance getAppearance() {
		return element.getAppearance();
	}

	public Color getFillColor() {
		return element.getColor(port.penStyle, getAppearance());
	}

	public Color getStrokeColor() {
		return element.getColor(port.altPenStyle, getAppearance());
	}

	/**
	 * Colour index 0 is looked up as 1.
	 */
	public Color getBorderColor() {
		int c = getAppearance().colorIndex;
		return port.style.getColor(c == 0 ? 1 : c);
	}

	public Color getSelectionColor() {
		return port.style.getSelectionColor();
	}

	public boolean containsPoint(int x, int y) {
		return hitTest(x, y);
	}

	/**
	 * True when (x, y) is within TOLERANCE pixels of the screen polyline (of a single point: of
	 * the point, widened by the element's size).
	 */
	public boolean hitTest(int x, int y) {
		if (!visible)
			return false;
		if (count == 1) {
			double r = TOLERANCE + getAppearance().size;
			double dx = x - xs[0], dy = y - ys[0];
			return dx * dx + dy * dy <= r * r;
		}
		for (int i = 0; i + 1 < count; i++) {
			if (xs[i] == BREAK || xs[i + 1] == BREAK)
				continue;
			if (segmentDistance(x, y, xs[i], ys[i], xs[i + 1], ys[i + 1]) <= TOLERANCE)
				return true;
		}
		return false;
	}

	/**
	 * Number of screen points the last update computed.
	 */
	public int getPointCount() {
		return count;
	}

	/**
	 * The popup menu of this painter: titled with the element's name, with a check item that
	 * shows or hides the element.
	 */
	public PopupMenu createMenu() {
		PopupMenu menu = new PopupMenu(element.label);
		final CheckboxMenuItem shown =
			new CheckboxMenuItem(DemoCheck.translate("menu.visible"), getAppearance().visible);
		shown.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				getAppearance().setVisible(shown.getState());
				port.repaint();
			}
		});
		menu.add(shown);
		return menu;
	}

	/**
	 * Writes the element's name at labelX, labelY when its label is visible (label mode 0 means
	 * no label).
	 */
	public void drawLabel(Graphics g) {
		Appearance ap = getAppearance();
		if (!labelPlaced || element.label == null || !ap.labelVisible || ap.labelMode == 0)
			return;
		g.setFont(DefaultStyles.shared.labelFont);
		g.setColor(element.getColor(port.labelStyle, ap));
		g.drawString(element.label, labelX, labelY);
		g.setFont(DefaultStyles.shared.defaultFont);
	}

	/**
	 * Shifts the screen geometry by dx, dy until the next update.
	 */
	public void translate(int dx, int dy) {
		for (int i = 0; i < count; i++) {
			if (xs[i] != BREAK) {
				xs[i] += dx;
				ys[i] += dy;
			}
		}
		labelX += dx;
		labelY += dy;
	}

	// polyline building

	public void clearPoints() {
		count = 0;
	}

	public void addPoint(double x, double y) {
		if (count == xs.length) {
			int[] nx = new int[2 * count];
			int[] ny = new int[2 * count];
			System.arraycopy(xs, 0, nx, 0, count);
			System.arraycopy(ys, 0, ny, 0, count);
			xs = nx;
			ys = ny;
		}
		// far-away points are pulled in to a range the int pixels and Java2D handle
		xs[count] = (int) Math.round(Math.max(-LIMIT, Math.min(LIMIT, x)));
		ys[count] = (int) Math.round(Math.max(-LIMIT, Math.min(LIMIT, y)));
		count++;
	}

	/**
	 * Ends the current piece of the polyline; the next point starts a new one.
	 */
	public void addBreak() {
		if (count > 0 && xs[count - 1] != BREAK) {
			addPoint(0, 0);
			xs[count - 1] = BREAK;
		}
	}

	/**
	 * Draws the polyline xs/ys, lineWidth pixels wide; a shaded painter first gets a halo four
	 * pixels wider in the selection colour.
	 */
	public void drawPolyline(Graphics g, Color color) {
		Graphics2D g2 = (Graphics2D) g;
		Stroke old = g2.getStroke();
		int w = Math.max(1, getAppearance().lineWidth);
		if (isShaded()) {
			g2.setStroke(new BasicStroke(w + 4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g2.setColor(getSelectionColor());
			strokePieces(g2);
		}
		g2.setStroke(new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.setColor(color);
		strokePieces(g2);
		g2.setStroke(old);
	}

	private void strokePieces(Graphics g) {
		int start = 0;
		for (int i = 0; i <= count; i++) {
			if (i == count || xs[i] == BREAK) {
				if (i - start > 1)
					g.drawPolyline(copy(xs, start, i), copy(ys, start, i), i - start);
				start = i + 1;
			}
		}
	}

	private static int[] copy(int[] a, int from, int to) {
		int[] r = new int[to - from];
		System.arraycopy(a, from, r, 0, to - from);
		return r;
	}

	/**
	 * Distance of (px, py) from the segment (ax, ay)-(bx, by).
	 */
	public static double segmentDistance(double px, double py, double ax, double ay,
		double bx, double by) {
		double dx = bx - ax, dy = by - ay;
		double len = dx * dx + dy * dy;
		double t = len == 0 ? 0 : ((px - ax) * dx + (py - ay) * dy) / len;
		t = Math.max(0, Math.min(1, t));
		double ex = ax + t * dx - px, ey = ay + t * dy - py;
		return Math.sqrt(ex * ex + ey * ey);
	}
}
