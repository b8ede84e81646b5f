package unnamed;

import java.awt.Color;

/**
 * A hardware widget on a Palette tab (the classes are loaded from de.telnetec.hardware).
 */
public class Widget extends java.awt.Component {
	/**
	 * Puts the widget at (x, y) on a background of the given colour.
	 */
	public void place(Color background, int x, int y) {
		setBackground(background);
		setLocation(x, y);
	}

	/**
	 * Slides the widget to the row y, keeping its x; the palette slides its widgets out of sight
	 * (y = -300) and back to their row (y = 30).
	 */
	public void slide(int y) {
		setLocation(getX(), y);
	}
}
