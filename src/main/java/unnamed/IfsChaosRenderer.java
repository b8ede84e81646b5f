/*
 * Draws an iterated function system point by point on a background thread using the chaos game.
 * draw takes the port's own Graphics and starts the worker, and update stops it. run repeatedly
 * lets the algorithm pick a mapping and move position, colors the point from a running blend of
 * probabilities, and plots it. The volatile running flag is the stop signal shared between caller
 * and worker.
 */
package unnamed;

import de.telnetec.algorithms.IFS;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.ports.Appearance;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

/**
 * Renders an iterated function system with the chaos game in a background
 * thread.
 */
public class IfsChaosRenderer extends BaseElement implements Runnable {
	public static final Log LOG = Log.getLogger("geometry.E-IFS");
	
	private Thread thread;
	private volatile boolean running = false;

	/**
	 * Blocks until any earlier worker has exited, clearing running every 10 ms so it notices, then
	 * starts a fresh thread.
	 */
	public void startThread() {
		while ((this.thread != null) && (this.thread.isAlive())) {
			this.running = false;

			try {
				this.thread.sleep(10L);
			} catch (InterruptedException exception) {
			}
		}

		if ((this.thread == null) || (!this.thread.isAlive())) {
			this.running = true;
			this.thread = new Thread(this);
			this.thread.start();
		}
	}

	public void dispose() {
		stopThread();

		super.dispose();
	}

	/**
	 * Returns at once if no thread was ever started; otherwise waits in 10 ms steps until the
	 * worker ends.
	 */
	public void stopThread() {
		LOG.info("request stop");
		
		if (this.thread == null)
			return;

		while (this.thread.isAlive()) {
			this.running = false;

			try {
				Thread.sleep(10L);
			} catch (InterruptedException exception) {
			}
		}
	}

	public void run() {
		int count = 0;
		double sum1 = 0;
		double sum2 = 0;
		double data = 0;
		Point p = new Point();
		LOG.info("start run");
		this.ifs.setBaseColor(super.port.style
				.getBackground());
		this.position.set(0, 0, 1);

		for (int i = 0; i < ((IFS) super.element.algorithm).probabilities.length; i++) {
			if (((IfsMapping) ((PGIFS) super.element).mappings
					.elementAt(i)).positive)
				sum1 += ((IFS) super.element.algorithm).probabilities[i];
			else
				sum2 += ((IFS) super.element.algorithm).probabilities[i];
		}

		LOG.info(sum1 + " " + sum2);
		running = true;

		while (running) {
			count++;
			int k = ((IFS) super.element.algorithm).step(this.position);
			double d = ((IFS) super.element.algorithm).probabilities[k];

			if (((IfsMapping) ((PGIFS) super.element).mappings
					.elementAt(k)).positive) {
				// Blends data toward +1 for a positive mapping or toward -1 otherwise, weighted by
				// 1-d; from 0 with d 0.25 a positive step gives 0.75, and values starting within
				// -1..1 stay there.
				data *= d;
				data += 1 - d;
			} else {
				data *= d;
				data -= 1 - d;
			}

			super.port.hitTestAt(this.position, 1, p);

			// Maps data from -1..1 to slots 0..98, e.g. 0.75 gives 85; the clamps keep the index
			// within 0..99.
			int index = (int) ((data + 1) * 49);

			if (index < 0)
				index = 0;

			if (index > 99)
				index = 99;

			this.graphics.setColor(this.ifs.palette[index]);

			this.plot(p);

			// Every 100 points the worker checks that the element is still in its construction and
			// pauses 10 ms; an interrupt ends it at once.
			if (count == 100) {
				count = 0;

				try {
					if (!super.element.construction.elements
							.contains(super.element))
						this.running = false;

					this.thread.sleep(10L);
				} catch (InterruptedException exception) {
					LOG.info("end interrupt");
					return;
				}
			}
		}

		LOG.info("end exit");
	}

	public void plot(Point p) {
		this.graphics.drawLine(p.x, p.y, p.x, p.y);
	}

	public int mapCount;

	// projected points of the IFS
	public Polygon polygon = new Polygon();
	public Point point = new Point();
	public PGIFS ifs = null;

	public ConstructionReset position = new ConstructionReset();

	// graphics to draw on
	public Graphics graphics;

	// current appearance of IFS
	public Appearance appearance;

	public ColorScheme colorTable = new ColorScheme();

	public void update() {
		this.stopThread();

		PGElement elem = (PGIFS) super.element;
		super.visible = elem.valid
				&& (elem.visible || super.port.showAllOption.value);
	}

	public void draw(Graphics g) {
		this.appearance = super.element.appearance;
		this.graphics = super.port.getGraphics();

		if (super.element.isSelected() || isVisible())
			startThread();
	}
}
