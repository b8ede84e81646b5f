package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;

/**
 * IFS painter that collects the projected points of the IFS into a polygon.
 */
public class IfsPolygonSetup extends IfsChaosRenderer {

	public IfsPolygonSetup() {}

	/**
	 * Besides the base setup, this collects the IFS points in screen coordinates into polygon,
	 * which keeps growing on every call.
	 */
	public BaseElement initialize(PGElement geo, PortSettings settings) {
		super.initialize(geo, settings);

		this.ifs = (PGIFS) geo;

		// This assumes points holds at least pointCount entries.
		this.mapCount = ((PGIFS) super.element).pointCount;

		// project the IFS points to the screen
		for (int i = 0; i < this.mapCount; i++) {
			super.port.hitTestPoint(this.ifs.points[i],
					this.point);
			this.polygon.addPoint(this.point.x, this.point.y);
		}

		return this;
	}
}
