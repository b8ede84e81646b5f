/*
 * Paints a logic button as a bevelled box around its label and tests clicks against that box. draw
 * projects the label position to the screen and stores it together with the text width, and both
 * hit tests reuse those stored values, so they match the last painted frame.
 */
package unnamed;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.PGText;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class ButtonPainter extends BaseElement {
	public Point anchor = new Point();
	public int textWidth = 0;
	public int labelOffset = 0;

	// anchor position of the last drawing
	public int anchorX = 0;
	public int anchorY = 0;

	public int getDimension() {
		return 3;
	}
	
	public void update() {
	}

	public Color getFillColor() {
		Appearance ap = getAppearance();
		return super.element.getColor(super.port.penStyle, ap);
	}

	public void draw(Graphics g) {
		Appearance bt_ap = getAppearance();

		PGText label = ((LogicButton) super.element.algorithm).label;
		super.port.hitTestPoint(label.position, this.anchor);

		// remember label's position in screen coordinates
		this.anchorX = this.anchor.x;
		this.anchorY = this.anchor.y;

		// update text width
		this.textWidth = DefaultStyles.shared.metrics
				.stringWidth(label.text);

		// raised frame while the button is not pressed
		if (!((LogicButton) super.element.algorithm).state.pressed) {
			g.setColor(super.port.penStyle.getFace(
					bt_ap.colorIndex, bt_ap.size));
			// The face box starts 5 px left of and 16 px above the label baseline, so with anchor
			// (100,50) and 40 px of text it spans from (95,34) and is 50 by 21.
			g.fillRect(anchor.x - 5, anchor.y - 16, textWidth + 10, 21);

			// The true flag gives an outward bevel here and the pressed branch passes false for a
			// sunken one; each branch adds a second frame one pixel further out.
			g.draw3DRect(anchor.x - 5, anchor.y - 16, textWidth + 10, 21, true);

			g.draw3DRect(anchor.x - 6, anchor.y - 17, textWidth + 12, 23, true);
		} else { // pressed buttons
			g.setColor(super.port.penStyle.getFaceLocked(
					bt_ap.colorIndex, bt_ap.size));
			g.fillRect(anchor.x - 5, anchor.y - 16, textWidth + 10, 21);

			g.draw3DRect(anchor.x - 5, anchor.y - 16, textWidth + 10, 21, false);

			g.draw3DRect(anchor.x - 6, anchor.y - 17, textWidth + 12, 23, false);
		}

		g.setColor(super.element.isSelected() ? getSelectionColor()
				: super.port.style.getLabelColor());
		g.drawRect(anchor.x - 7, anchor.y - 18, textWidth + 14, 25);

		g.setFont(DefaultStyles.shared.labelFont);
		g.setColor(super.port.style.getLabelColor());
		g.drawString(label.text, anchor.x, anchor.y);
		g.setFont(DefaultStyles.shared.defaultFont);

	}

	public boolean isHitAt(int x, int y, boolean flag) {
		// hit test the bounding box
		return containsPoint(x, y);
	}

	public boolean containsPoint(int x, int y) {
		// Shifts the point so the outline's top-left corner is the origin; with anchor (100,50)
		// the anchor itself gives dx 7 and dy 18 and counts as a hit, while points on the edges do
		// not.
		int dx = x - anchorX + 7;
		int dy = y - anchorY + 18;

		// a point inside bounding box of button equals hit to the button
		return (dx > 0 && dx < (textWidth + 14) && dy > 0 && dy < 25);
	}

	public boolean hitTest(int x, int y) {
		int dx = x - anchorX + 7;
		int dy = y - anchorY + 18;

		// within the button's hit bounds
		return (dx > 0 && dx < (textWidth + 14) && dy > 0 && dy < 25);
	}
}
