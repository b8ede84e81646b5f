/*
 * Draws a circle with a compass, along two routes. In the first, two clicked points give the
 * radius and a third click gives the centre. In the second, a clicked hint supplies a distance and
 * the next point click is the centre. During either route, a preview Compass or HintCompass reads
 * scratch points whose coordinates each mouse event overwrites, and drawPreHint paints the
 * resulting conic. setHost must run before any mouse event, because it puts the scratch points
 * into the preview inputs.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Compass;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.EuclideanPort;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import unnamed.ConicDrawer;
import unnamed.ConstructionReset;
import unnamed.Definer;
import unnamed.AppletHost;
import unnamed.DemoCheck;
import unnamed.HintCompass;
import unnamed.HintPoint;
import unnamed.UserMode;
import unnamed.ElementPicker;
import unnamed.PortSettings;
import unnamed.ElementPair;

/**
 * defines the radius for a compass tool.
 */
public final class DefineCompass extends UserMode implements Definer {

	private transient ElementPicker pointPicker;
	private PortSettings port = null;
    /**
     * Filled in click order; thirdPoint is the centre and is cleared together with the others
     * after creation.
     */
    private PGPoint firstPoint, secondPoint, thirdPoint;
	private transient ConstructionReset tmpPoint = new ConstructionReset();
	/**
	 * Read once per class load; in classic mode the preview centre follows the mouse during the
	 * first step.
	 */
	private static boolean classicMode = AppletHost.getInstance().getBoolean(
			"geometry.compass.classic", true);
    private HintPoint hintPoint;
	/**
	 * Scratch points owned by this mode. The preview algorithm keeps reading these same objects
	 * through constructionInput and hintInput, so only their coordinates are changed and the
	 * objects are never replaced.
	 */
	private transient PGPoint previewFirst = new PGPoint(), previewSecond = new PGPoint(), previewCenter = new PGPoint();
    /**
     * Carries the distance of the picked hint into the preview HintCompass input.
     */
    private transient HintPoint hintDistance = new HintPoint();
	private transient Algorithm compassAlgorithm;
	private transient PGConic circle;
	/**
	 * Filled in setHost in the order first, second, centre, which is the order Compass receives in
	 * createCompassElement.
	 */
	private transient ElementPair constructionInput = new ElementPair();
	private transient ElementPair hintInput = new ElementPair();
	/**
	 * Rebuilt with each new preview circle; drawPreHint uses it to update and paint the conic.
	 */
	private transient ConicDrawer conicDrawer;

	@Override
    public void setHost(AppletHost host) {
		super.setHost(host);
		constructionInput.add(previewFirst);
		constructionInput.add(previewSecond);
		constructionInput.add(previewCenter);

        hintInput.add(previewCenter);
        hintInput.add(hintDistance);
	}
	
	@Override
    public void init() {
		super.init();
		host.kernel.selection.clear();
		pointPicker = host.picker;
		host.view.redraw();
		host.setStatus(DemoCheck.translate(getModeKey() + 0));
	}
	
	@Override
    public void reset() {
		super.reset();
		firstPoint = null;
		secondPoint = null;
		hintPoint = null;
		if (port != null) port.clearHints();
	}

	@Override
    public void prepare() {
		// empty
	}

	@Override
    public void mousePressed(MouseEvent e, ConstructionReset hint, PortSettings port) {
		pointPicker.pick(port, e.getX(), e.getY());

		if (pointPicker.hasPoint()) {
			// The first point starts a preview Compass on the scratch inputs, and its circle is
			// drawn in the fixed colour index 22.
			if (firstPoint == null && hintPoint == null) {
                firstPoint = pointPicker.getPoint();
				firstPoint.setSelected(true);

				compassAlgorithm = new Compass();
				compassAlgorithm.setKernel(host.kernel);
				compassAlgorithm.setProgram(host.construction);

				compassAlgorithm.initFromSelection(constructionInput);
				circle = (PGConic) compassAlgorithm.createElements()[0];
				circle.setApplet(host);
				circle.initialize();
				circle.getAppearance().setColor(22);
				conicDrawer = new ConicDrawer(circle, port);
                conicDrawer.conic = circle;

				this.port = port;
				
				host.setStatus(DemoCheck.translate(getModeKey() + 1));
				
			} else if (secondPoint == null && hintPoint == null) {
                secondPoint = pointPicker.getPoint();

				// Clicking the first point again cancels the radius and returns to step 0.
				if (secondPoint == firstPoint) {
					firstPoint.setSelected(false);
					firstPoint = null;
					secondPoint = null;

					host.setStatus(DemoCheck.translate(getModeKey() + 0));
				} else {
					secondPoint.setSelected(true);

					host.setStatus(DemoCheck.translate(getModeKey() + 2));
				}
            } else if (thirdPoint == null && (hintPoint != null || firstPoint != null && secondPoint != null)) {
                thirdPoint = pointPicker.getPoint();
				thirdPoint.setSelected(true);
				createCompassElement();
				
				host.setStatus(DemoCheck.translate(getModeKey() + 0));
			}
        } else {
            // With no point under the cursor, a hint may be picked instead. A non-null hintPoint
            // blocks the first two branches, so the next point click goes straight to the centre
            // branch.
            hintPoint = pointPicker.getHint();
            if (hintPoint != null) {
                hintDistance.distance.set(hintPoint.distance);
                System.err.println("distance.val" + hintPoint.distance);
                hintPoint.setSelected(true);

                compassAlgorithm = new HintCompass();
                compassAlgorithm.setKernel(host.kernel);
                compassAlgorithm.setProgram(host.construction);

                System.err.println("now creating hintCompass input");
                compassAlgorithm.initFromSelection(hintInput);

                circle = (PGConic) compassAlgorithm.createElements()[0];
                circle.setApplet(host);
                circle.initialize();
                circle.getAppearance().setColor(22);

                conicDrawer = new ConicDrawer(circle, port);
                compassAlgorithm.setKernel(host.kernel);
                conicDrawer.conic = circle;
                this.port = port;

                host.setStatus(DemoCheck.translate(getModeKey() + 2));
            }

        }

		port.dragTo(e.getX(), e.getY(), tmpPoint);

		// Radius runs from the first point to the cursor. In classic mode the preview centre
		// follows the cursor; otherwise it stays on the first point.
		if (firstPoint != null && secondPoint == null) {
			previewFirst.coordinates.set(firstPoint.coordinates);
			previewSecond.coordinates.set(tmpPoint);
			if (classicMode)
				previewCenter.coordinates.set(tmpPoint);
			else
				previewCenter.coordinates.set(firstPoint.coordinates);
			compassAlgorithm.compute();
			// Registering this mode as a hint makes the port call drawPreHint, which paints the
			// preview circle.
			this.port.addHint(this);
		}

		// Once both radius points are fixed, only the centre follows the cursor.
		if (firstPoint != null && secondPoint != null) {
			previewFirst.coordinates.set(firstPoint.coordinates);
			previewSecond.coordinates.set(secondPoint.coordinates);
			previewCenter.coordinates.set(tmpPoint);
			compassAlgorithm.compute();
			this.port.addHint(this);
        }

        // Refreshes the distance from the hint and centres the preview at the cursor.
        if (hintPoint != null) {
            hintDistance.distance.set(hintPoint.distance);
            previewCenter.coordinates.set(tmpPoint);
            this.port.addHint(this);
        }

		host.view.repaint();
	}

	@Override
    public void mouseMoved(MouseEvent e, ConstructionReset hint, PortSettings port) {
		// Same preview rules as in mousePressed, but without registering hints; the preview is
		// recomputed only in the states that already have an algorithm.
		port.dragTo(e.getX(), e.getY(), tmpPoint);

		if (firstPoint != null && secondPoint == null) {
			previewSecond.coordinates.set(tmpPoint);
			if (classicMode)
				previewCenter.coordinates.set(tmpPoint);
			else
				previewCenter.coordinates.set(firstPoint.coordinates);
			compassAlgorithm.compute();
			host.view.repaint();
		}

		if (firstPoint != null && secondPoint != null) {
			previewCenter.coordinates.set(tmpPoint);
			compassAlgorithm.compute();
			host.view.repaint();
		}

        if (hintPoint != null) {
            previewCenter.coordinates.set(tmpPoint);
            compassAlgorithm.compute();
            host.view.repaint();
        }
	}

	/**
	 * Builds the permanent circle from the real points rather than the scratch ones, adds it
	 * selected, then resets every step so the next click starts over.
	 */
	private void createCompassElement() {
		PGElement definePoint[];
        if (hintPoint == null) {
            ElementPair sel = new ElementPair();
            sel.add(firstPoint);
            sel.add(secondPoint);
            sel.add(thirdPoint);
            host.kernel.selection.clear();
            Algorithm compass = new Compass();
            compass.setKernel(host.kernel);
            compass.setProgram(host.construction);
            compass.initFromSelection(sel);
            definePoint = compass.createElements();
            compass.compute();
            compass.initOutput();
            compass.finish();
            host.addElement(definePoint[0]).setSelected(true);
            host.view.repaint();
            firstPoint = null;
            secondPoint = null;
            thirdPoint = null;
            port.clearHints();
            host.constructionChanged();
        } else {
            // On the hint route the input is the centre followed by the hint, and the hint is
            // cleared as well.
            ElementPair sel = new ElementPair();
            sel.add(thirdPoint);
            sel.add(hintPoint);
            host.kernel.selection.clear();
            Algorithm compass = new HintCompass();
            compass.setKernel(host.kernel);
            compass.setProgram(host.construction);
            compass.initFromSelection(sel);
            definePoint = compass.createElements();
            compass.compute();
            compass.initOutput();
            compass.finish();
            host.addElement(definePoint[0]).setSelected(true);
            host.view.repaint();
            firstPoint = null;
            secondPoint = null;
            thirdPoint = null;
            port.clearHints();
            hintPoint = null;
            host.constructionChanged();
        }
	}

	@Override
    public void drawPostHint(Graphics g, PortSettings p) {
		// empty
	}

	@Override
    public void drawPreHint(Graphics g, PortSettings p) {
		// The preview circle is drawn only on Euclidean ports; other port types show no preview.
		if (p instanceof EuclideanPort) {
			conicDrawer.update();
			conicDrawer.draw(g);
		}
	}

	@Override
    public void cleanup() {
		// empty
	}
}
