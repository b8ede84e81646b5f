package unnamed;

import java.awt.Graphics;

/**
 * Painter that draws nothing.
 */
public class NoOpElement extends BaseElement {

	public void draw(Graphics g) {
	}

	public void update() {
	}
}
