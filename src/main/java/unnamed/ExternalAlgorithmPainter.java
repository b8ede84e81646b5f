package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.EuclideanPort;

import java.awt.Graphics;

/**
 * The painter for External Algorithm objects. Hands the Graphics to a
 * GraphicsRenderer and lets the algorithm draw with that renderer.
 */
public class ExternalAlgorithmPainter extends BaseElement {
	public GraphicsRenderer renderer;
	public AlgorithmLogic algorithm;

	public BaseElement initialize(PGElement geo, PortSettings settings) {
		super.initialize(geo, settings);

		// settings must be a EuclideanPort or this cast throws ClassCastException.
		renderer = new EuclideanPortRenderer((EuclideanPort) settings);
		algorithm = (AlgorithmLogic) geo.algorithm;

		return this;
	}

	public void update() {

	}

	/**
	 * The Graphics is set before every run, so the algorithm always draws on the current paint
	 * target.
	 */
	public void draw(Graphics g) {
		// forward Graphics instance and run external algorithm
		renderer.setGraphics(g);
		algorithm.execute(renderer);
	}
}
