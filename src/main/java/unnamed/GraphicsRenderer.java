package unnamed;

import java.awt.Graphics;

/**
 * Base class of the renderers that external algorithms draw with.
 */
public abstract class GraphicsRenderer {
	public final Log logger = Log.getLogger("geometry.api.graphics");
	
	public Graphics graphics;
	public String name = "External Algorithm";

	public void setGraphics(Graphics p) {
		this.graphics = p;
	}
}
