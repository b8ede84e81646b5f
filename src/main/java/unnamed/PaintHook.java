package unnamed;

import java.awt.Graphics;

/**
 * Something a port paints around its elements while a tool works: drawPreHint runs before the
 * background and the elements, drawPostHint after them (see PortSettings.paint). Hooks are
 * registered with PortSettings.addHint and dropped by clearHints.
 */
public interface PaintHook {

	public void drawPreHint(Graphics g, PortSettings port);

	public void drawPostHint(Graphics g, PortSettings port);
}
