/*
 * Projects each map point of an IFS through the spherical port and keeps the results as vertices
 * of one polygon. initialize builds the polygon, and update rewrites it in place.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.ports.SphericalPort;

public class IfsPolygonElement extends IfsChaosRenderer {
    @Override
    public BaseElement initialize(PGElement element, PortSettings port) {
        // The port must be a SphericalPort, or the casts below throw.
        super.initialize(element, port);
        ifs = (PGIFS) element;
        mapCount = ifs.pointCount;
        // One polygon vertex per map, placed at that map's points[i] as projected through the spherical
        // port.
        for (int i = 0; i < mapCount; i++) {
            ((SphericalPort) port).hitTestAt(ifs.points[i], 1, point);
            polygon.addPoint(point.x, point.y);
        }
        return this;
    }

    @Override
    public void update() {
        // The renderer thread is stopped before its polygon is rewritten.
        stopThread();
        super.visible = super.element.valid && (super.element.visible || super.port.ready);
        for (int i = 0; i < mapCount; i++) {
            ((SphericalPort) port).hitTestAt(ifs.points[i], 1, point);
            // update writes into existing slots, so it relies on initialize having set mapCount
            // and added that many points.
            polygon.xpoints[i] = point.x;
            polygon.ypoints[i] = point.y;
        }
    }
}
