package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.ports.SphericalPort;

public class IfsPolygonElement extends IfsChaosRenderer {
    @Override
    public BaseElement initialize(PGElement element, SphericalPort port) {
        super.initialize(element, port);
        ifs = (PGIFS) element;
        mapCount = ifs.b;
        // One polygon vertex per map, placed at that map's c[i] as projected through the spherical
        // port.
        for (int i = 0; i < mapCount; i++) {
            ((SphericalPort) ((BaseElement) this).port).a(ifs.c[i], 1, point);
            polygon.addPoint(point.x, point.y);
        }
        return this;
    }

    @Override
    public void update() {
        // The thread is stopped before vertices are overwritten. update writes in place, so
        // mapCount must not exceed the vertices added in initialize.
        stopThread();
        super.active = ((PGElement) super.element).c && (((PGElement) super.element).d || ((PortSettings) super.port).ready);
        for (int i = 0; i < mapCount; i++) {
            ((SphericalPort) port).a(ifs.c[i], 1, point);
            polygon.xpoints[i] = point.x;
            polygon.ypoints[i] = point.y;
        }
    }
}
