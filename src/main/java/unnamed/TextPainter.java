/*
 * Lays out and draws a text element. update decides visibility, measures the text with the shared
 * font metrics and lets the element place its baseline origin; draw and hitTest read that stored
 * origin and width, so update must run after any change before either of them.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Draws a text element: free at its position, attached to its target, or docked to the port's
 * edges (AbstractDockablePG.locate).
 */
public class TextPainter extends BaseElement {

	public Point origin = new Point(); // where the baseline starts
	public int width;

	public TextPainter(PGElement element, PortSettings port) {
		super(element, port);
	}

	public int getLayer() {
		return 3;
	}

	public void update() {
		clearPoints();
		// Hidden texts still show while the port's show-all option is on; invalid ones never do.
		visible = element.valid && (element.visible || port.showAllOption.value);
		if (!visible)
			return;
		FontMetrics fm = DefaultStyles.shared.metrics;
		width = fm.stringWidth(((PGText) element).text);
		((PGText) element).locate(port, width, fm.getHeight(), origin);
	}

	public void draw(Graphics g) {
		FontMetrics fm = DefaultStyles.shared.metrics;
		if (isShaded()) {
			g.setColor(getSelectionColor());
			// Pads the box by 2 pixels per side: a 40-pixel text gets a 44-pixel halo.
			g.fillRect(origin.x - 2, origin.y - fm.getAscent() - 2, width + 4, fm.getHeight() + 4);
		}
		g.setFont(DefaultStyles.shared.defaultFont);
		g.setColor(element.getColor(port.fontStyle, getAppearance()));
		g.drawString(((PGText) element).text, origin.x, origin.y);
	}

	/**
	 * Inside the text's box, widened by the tolerance.
	 */
	public boolean hitTest(int x, int y) {
		FontMetrics fm = DefaultStyles.shared.metrics;
		int top = origin.y - fm.getAscent();
		return visible && x >= origin.x - TOLERANCE && x <= origin.x + width + TOLERANCE
			&& y >= top - TOLERANCE && y <= top + fm.getHeight() + TOLERANCE;
	}

	public void translate(int dx, int dy) {
		super.translate(dx, dy);
		// Moves the stored baseline too, so drawing and hit tests follow without another update.
		origin.translate(dx, dy);
	}
}
