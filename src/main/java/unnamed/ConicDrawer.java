package unnamed;

import de.telnetec.geometry.PGConic;

/**
 * Draws a conic that is not (yet) part of the construction, such as the preview circle of the
 * compass tool: it is drawn whenever it is valid, whatever its visibility.
 */
public class ConicDrawer extends ConicPainter {

	public PGConic conic;

	public ConicDrawer(PGConic conic, PortSettings port) {
		super.initialize(conic, port);
		this.conic = conic;
	}

	public void update() {
		element = conic;
		visible = conic.valid;
		trace(conic.matrix);
	}
}
