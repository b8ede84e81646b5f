package unnamed;

import java.awt.Graphics;

/**
 * An algorithm that draws its own icon (inputs and a symbol) at x, y, e.g. in the element list.
 */
public interface Drawable {
	public void draw(Graphics g, int x, int y, PortSettings settings);
}
