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
	 * Moves the widget vertically by dy pixels; the palette slides its widgets out of sight and
	 * back.
	 */
	public void slide(int dy) {
		setLocation(getX(), getY() + dy);
	}
}
