package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Compass;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.EuclideanPort;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import unnamed.ConicDrawer;
import unnamed.ConstructionReset;
import unnamed.Definer;
import unnamed.Editor;
import unnamed.Hint;
import unnamed.HintCompass;
import unnamed.HintPoint;
import unnamed.Mode;
import unnamed.PointPicker;
import unnamed.PortSettings;
import unnamed.Selection;

/**
 * defines the radius for a compass tool.
 */
public final class DefineCompass extends Mode implements Definer {

	private transient PointPicker pointPicker;
	private PortSettings port = null;
    private PGPoint firstPoint, secondPoint, thirdPoint;
	private transient ConstructionReset tmpPoint = new ConstructionReset();
	/**
	 * Read once per class load; in classic mode the radius point follows the mouse during the
	 * first step.
	 */
	private static boolean classicMode = Editor.getSettings().getBoolean(
			"cinderella.compass.classic", true);
    private HintPoint hintPoint;
	private transient PGPoint arcCenter = new PGPoint(), arcThrough = new PGPoint(), arcRadiusPoint = new PGPoint();
    private transient HintPoint hintDistance = new HintPoint();
	private transient Algorithm compassAlgorithm;
	private transient PGConic circle;
	private transient Selection constructionInput = new Selection();
	private transient Selection hintInput = new Selection();
	private transient ConicDrawer conicDrawer;

	@Override
    public void attach(Editor editor) {
		super.attach(editor);
		// The three preview points feed the preview algorithm in this fixed order, so each click
		// only updates their coordinates.
		constructionInput.add(arcCenter);
		constructionInput.add(arcThrough);
		constructionInput.add(arcRadiusPoint);

        hintInput.add(arcRadiusPoint);
        hintInput.add(hintDistance);
	}
	
	@Override
    public void activate() {
		super.activate();
		editor.construction.kernel.deselectAll();
		pointPicker = editor.picker;
		editor.view.refresh();
		editor.setHint(Hint.of(getDefineName() + 0));
	}
	
	@Override
    public void reset() {
		super.reset();
		firstPoint = null;
		secondPoint = null;
		if (port != null) port.clearPreview();
	}

	@Override
    public void prepare() {
		// empty
	}

	@Override
    public void mousePressed(MouseEvent e, ConstructionReset hint, PortSettings port) {
		// A click either picks a point or, when no point is hit, falls through to a hint pick
		// below.
		pointPicker.pickAt(port, e.getX(), e.getY());

		if (pointPicker.hasPoint()) {
			// With no hint, three clicks give the center, the radius end and the final center
			// point.
			if (firstPoint == null && hintPoint == null) {
                firstPoint = pointPicker.getPoint();
				firstPoint.setSelected(true);

				compassAlgorithm = new Compass();
				compassAlgorithm.setKernel(editor.getAlgorithmKernel());
				compassAlgorithm.setConstruction(editor.construction);

				((Compass) compassAlgorithm).setInput(constructionInput);
				circle = (PGConic) compassAlgorithm.getOutput()[0];
				circle.setEditor(editor);
				circle.initialize();
				// The preview circle is drawn in color 22 by the hint drawer.
				circle.getAppearance().setColor(22);
				conicDrawer = new ConicDrawer(circle, port);
                conicDrawer.conic = circle;

				this.port = port;
				
				editor.setHint(Hint.of(getDefineName() + 1));
				
			} else if (secondPoint == null && hintPoint == null) {
                secondPoint = pointPicker.getPoint();

				// Picking the same point twice cancels the radius choice and returns to the first
				// step.
				if (secondPoint == firstPoint) {
					firstPoint.setSelected(false);
					firstPoint = null;
					secondPoint = null;

					editor.setHint(Hint.of(getDefineName() + 0));
				} else {
					secondPoint.setSelected(true);

					editor.setHint(Hint.of(getDefineName() + 2));
				}
            } else if (thirdPoint == null && (hintPoint != null || firstPoint != null && secondPoint != null)) {
                thirdPoint = pointPicker.getPoint();
				thirdPoint.setSelected(true);
				createCompassElement();
				
				editor.setHint(Hint.of(getDefineName() + 0));
			}
        } else {
            // A hint replaces the first two points: its distance becomes the radius and the next
            // point picked is the center.
            hintPoint = pointPicker.getHint();
            if (hintPoint != null) {
                hintDistance.distance.set(hintPoint.distance);
                System.err.println("distance.val" + hintPoint.distance);
                hintPoint.setSelected(true);

                compassAlgorithm = new HintCompass();
                compassAlgorithm.setKernel(editor.getAlgorithmKernel());
                compassAlgorithm.setConstruction(editor.construction);

                System.err.println("now creating hintCompass input");
                ((HintCompass) compassAlgorithm).setInput(hintInput);

                circle = (PGConic) compassAlgorithm.getOutput()[0];
                circle.setEditor(editor);
                circle.initialize();
                circle.getAppearance().setColor(22);

                conicDrawer = new ConicDrawer(circle, port);
                compassAlgorithm.setKernel(editor.getAlgorithmKernel());
                conicDrawer.conic = circle;
                this.port = port;

                editor.setHint(Hint.of(getDefineName() + 2));
            }

        }

		port.toConstruction(e.getX(), e.getY(), tmpPoint);

		// While only the first point exists, the preview radius runs from it to the mouse, or is
		// zero outside classic mode.
		if (firstPoint != null && secondPoint == null) {
			((PGFlat) arcCenter).coordinates.assign(((PGFlat) firstPoint).coordinates);
			((PGFlat) arcThrough).coordinates.assign(tmpPoint);
			if (classicMode)
				((PGFlat) arcRadiusPoint).coordinates.assign(tmpPoint);
			else
				((PGFlat) arcRadiusPoint).coordinates.assign(((PGFlat) firstPoint).coordinates);
			compassAlgorithm.compute();
			this.port.setHintDrawer(this);
		}

		// With both radius points fixed, the preview circle moves with the mouse as its center.
		if (firstPoint != null && secondPoint != null) {
			((PGFlat) arcCenter).coordinates.assign(((PGFlat) firstPoint).coordinates);
			((PGFlat) arcThrough).coordinates.assign(((PGFlat) secondPoint).coordinates);
			((PGFlat) arcRadiusPoint).coordinates.assign(tmpPoint);
			compassAlgorithm.compute();
			this.port.setHintDrawer(this);
        }

        if (hintPoint != null) {
            hintDistance.distance.set(hintPoint.distance);
            ((PGFlat) arcRadiusPoint).coordinates.assign(tmpPoint);
            this.port.setHintDrawer(this);
        }

		editor.view.repaint();
	}

	@Override
    public void mouseMoved(MouseEvent e, ConstructionReset hint, PortSettings port) {
		port.toConstruction(e.getX(), e.getY(), tmpPoint);

		if (firstPoint != null && secondPoint == null) {
			((PGFlat) arcThrough).coordinates.assign(tmpPoint);
			if (classicMode)
				((PGFlat) arcRadiusPoint).coordinates.assign(tmpPoint);
			else
				((PGFlat) arcRadiusPoint).coordinates.assign(((PGFlat) firstPoint).coordinates);
			compassAlgorithm.compute();
			editor.view.repaint();
		}

		if (firstPoint != null && secondPoint != null) {
			((PGFlat) arcRadiusPoint).coordinates.assign(tmpPoint);
			compassAlgorithm.compute();
			editor.view.repaint();
		}

        if (hintPoint != null) {
            ((PGFlat) arcRadiusPoint).coordinates.assign(tmpPoint);
            compassAlgorithm.compute();
            editor.view.repaint();
        }
	}

	private void createCompassElement() {
		PGElement definePoint[];
        // The final circle gets its own fresh algorithm and input, so the preview elements are
        // never added to the construction.
        if (hintPoint == null) {
            Selection sel = new Selection();
            sel.add(firstPoint);
            sel.add(secondPoint);
            sel.add(thirdPoint);
            editor.construction.kernel.deselectAll();
            Algorithm compass = new Compass();
            compass.setKernel(editor.getAlgorithmKernel());
            compass.setConstruction(editor.construction);
            ((Compass) compass).setInput(sel);
            definePoint = compass.getOutput();
            compass.compute();
            compass.initOutput();
            compass.finish();
            editor.addElement(definePoint[0]).setSelected(true);
            editor.view.repaint();
            firstPoint = null;
            secondPoint = null;
            thirdPoint = null;
            port.clearPreview();
            editor.resetMode();
        } else {
            // Hint input is the center followed by the hint, matching the preview input order.
            Selection sel = new Selection();
            sel.add(thirdPoint);
            sel.add(hintPoint);
            editor.construction.kernel.deselectAll();
            Algorithm compass = new HintCompass();
            compass.setKernel(editor.getAlgorithmKernel());
            compass.setConstruction(editor.construction);
            ((HintCompass) compass).setInput(sel);
            definePoint = compass.getOutput();
            compass.compute();
            compass.initOutput();
            compass.finish();
            editor.addElement(definePoint[0]).setSelected(true);
            editor.view.repaint();
            firstPoint = null;
            secondPoint = null;
            thirdPoint = null;
            port.clearPreview();
            // Clearing the hint returns the mode to the two-point path for the next circle.
            hintPoint = null;
            editor.resetMode();
        }
	}

	@Override
    public void drawPostHint(Graphics g, PortSettings p) {
		// empty
	}

	@Override
    public void drawPreHint(Graphics g, PortSettings p) {
		// The preview circle is drawn only in a Euclidean view.
		if (p instanceof EuclideanPort) {
			conicDrawer.update();
			conicDrawer.draw(g);
		}
	}

	@Override
    public void detach(Editor editor) {
		// empty
	}
}
