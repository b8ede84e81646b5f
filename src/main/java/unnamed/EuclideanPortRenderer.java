package unnamed;

import de.telnetec.ports.EuclideanPort;

import java.awt.Point;

/**
 * Graphics renderer bound to a Euclidean port.
 */
public class EuclideanPortRenderer extends GraphicsRenderer {
	private EuclideanPort port;

	private Point pointA = new Point();
	private Point pointB = new Point();

	/**
	 * The renderer draws in the coordinates of this port.
	 */
	public EuclideanPortRenderer(EuclideanPort port) {
		this.port = port;
	}

}
