/*
 * Builds an angle from two clicked lines. The first click fixes one line. Mouse movement then
 * previews the second line and derives an orientation from where the cursor is. The second click
 * creates the lines' intersection point, the Angle measured there and a text label showing its
 * value. Each click reads the picker's line list and the kernel selection. The Angle instance is
 * replaced after every completed definition. The click positions kept in the highlight vectors
 * feed the orientation computed by the angle selector.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;
import de.telnetec.math.Complex;

import java.awt.Point;
import java.awt.event.MouseEvent;

import unnamed.AngleBase;
import unnamed.AngleSelector;
import unnamed.AppletHost;
import unnamed.ConstructionReset;
import unnamed.DemoCheck;
import unnamed.ElementPair;
import unnamed.ElementPicker;
import unnamed.PortSettings;
import unnamed.UserMode;

/**
 * User Mode used to define angles of any type (0<=phi<=2*pi).
 */

public final class DefineAngle extends UserMode {
    /**
     * Scratch value reused for the determinant that decides the angle's turning direction.
     */
    private Complex complex = new Complex();

    private PGLine firstLine;
    private PGLine secondLine;

    /**
     * Graphical aid to select an angle in the plane
     */
    public AngleSelector angleSelector = new AngleSelector();

    /**
     * orientation relative to line selection
     */
    public int orientation;

    /* reused position vectors */
    private ConstructionReset firstHighlight = new ConstructionReset();
    /**
     * Holds the cursor position at the second line, updated on each move and on the second click;
     * together with firstHighlight it goes to computeOrientation.
     */
    private ConstructionReset secondHighlight = new ConstructionReset();
    private ConstructionReset thirdHighlight = new ConstructionReset();
    private ConstructionReset fourthHighlight = new ConstructionReset();

    /**
     * Picks the elements under the mouse.
     */
    public transient ElementPicker construction;

    /**
     * The angle driving this Mode
     */
    public Angle angle;

    /**
     * Init this object
     */
    public void init() {
        super.init();

        super.host.kernel.selection.clear();
        construction = super.host.picker;

        firstLine = null;
        secondLine = null;

        // A fresh Angle with geometry and kernel set; its next index for the current selection
        // picks the first status prompt.
        angle = new Angle();
        angle.setGeometry(super.host.getGeometry());
        angle.setKernel(super.host.kernel);

	super.host.setStatus(DemoCheck.translate(getModeKey()+angle.getNextIndex(super.host.kernel.selection.getSelected())));
        super.host.view.redraw();
    }

    /**
     * Mouse click.
     * Collects two lines and creates the angle between them,
     * together with their intersection and a text showing the angle.
     */
    public void mouseClicked(MouseEvent e,
                  ConstructionReset dlr,
                  PortSettings aport) {
	construction.pick(aport, e.getX(), e.getY());
	construction.selectPicked();
	// Only one picked point may stay highlighted, so a click near several points keeps just the
	// last one.
	removeExtraPoints();
	// Lines count only when exactly one is under the mouse; a click near two lines changes neither
	// field.
	if (construction.lines.size() == 1) {
	    if (firstLine == null) {
		firstLine = (PGLine) construction.lines.elementAt(0);
		aport.dragTo(e.getX(), e.getY(), firstHighlight);
	    } else {
		secondLine = (PGLine) construction.lines.elementAt(0);
		// Clicking the first line twice cancels the choice and drops the orientation hints.
		if (firstLine == secondLine) {
		   firstLine = null;
		   secondLine = null;
		   aport.clearHints();
		} else {
		   aport.dragTo(e.getX(), e.getY(), secondHighlight);
		}
	    }
	}

	ElementPair selection = super.host.kernel.selection.getSelected();
	// The angle is built only on a click that itself hit one line and when the angle accepts the
	// kernel's selection.
	if ((construction.lines.size() == 1)
            && (angle.isValidSelection(selection))) {
	    super.host.kernel.selection.clear();

	    // The vertex comes from Meet on the same selection; from here on the element returned by
	    // addElement is the vertex, while obj[0] only has its label mode and visibility switched
	    // off.
	    Algorithm alg = new Meet();
	    alg.initFromSelection(selection);
            PGElement[] obj = alg.createElements();
	    alg.compute();
	    alg.finish();
	    alg.update();
	    PGPoint pnt = (PGPoint) super.host.addElement(obj[0]);
	    if (obj[0].getAppearance() != null) {
		obj[0].getAppearance().setLabelMode(0);
		obj[0].getAppearance().setVisible(false);
	    }
	    int spc = pnt.getAppearance().size;
	    selection.add(pnt);

            // Orientation 1 swaps the line order, so the angle is measured from the other line.
            if (orientation == 1)
		angle.setElements(new PGElement[]{secondLine, firstLine, pnt});
	    else angle.setElements(new PGElement[]{firstLine, secondLine, pnt});
	    obj = angle.createElements();
	    angle.compute();
	    angle.update();
	    // The first pass fills first and second; the sign of the imaginary part of their
	    // determinant with the reference then fixes the turning direction before the second pass,
	    // e.g. im = 0.3 gives counterClockwise true, im = 0 or -0.3 false.
	    complex.determinant(ConstructionReset.REFERENCE,
                          ((AngleBase) angle).first,
                          ((AngleBase) angle).second);
	    angle.counterClockwise = (complex.im > 0);
	    angle.orientationSet = true;

	    angle.compute();
	    angle.finish();
	    angle.update();
	    PGElement phi = super.host.addElement(obj[0]);

	    Text text = new Text();
            text.setKernel(super.host.kernel);
	    PGElement[] res = text.createElements();
	    // The label text joins the two line labels and the angle's label in the text element's
	    // markup.
	    text.setText("<)@$\""+firstLine.label+"\"@$\""+secondLine.label+"\"= @#\""+phi.label+"\"");
            Point pm = new Point();
            aport.hitTestPoint(((PGFlat) pnt).coordinates,pm);
	    // Anchored at the intersection's screen point, moved right and down by 3 plus the point
	    // size, so size 4 gives an offset of 7 on each axis.
	    pnt.attachLabel((PGText) res[0],aport,pm.x+3+spc,pm.y+3+spc, ((PGFlat) pnt).coordinates);
	    text.compute();
            super.host.addElement(res[0]);

	    // A fresh Angle and cleared lines let the next two clicks start a new angle.
	    angle = new Angle();
	    angle.setGeometry(super.host.getGeometry());
	    angle.setKernel(super.host.kernel);
	    firstLine = null;
	    secondLine = null;
	    aport.clearHints();
	    super.host.constructionChanged();
	    super.host.view.redraw();
	} else super.host.view.redraw();
	super.host.setStatus(DemoCheck.translate(getModeKey()+angle.getNextIndex(selection)));
    }

    /**
     * Keeps only the most recently picked point and unhighlights the others.
     */
    private void removeExtraPoints() {
	// Removes from the front, so with three picked points the first two are unhighlighted and the
	// last stays.
	while (construction.points.size()>1) {
	    ((PGPoint) construction.points.elementAt(0)).setSelected(false);
	    construction.points.removeElementAt(0);
	}
    }


    /**
     * Tracks the second line under the mouse and updates the orientation.
     */
    public void mouseMoved(MouseEvent e,
                  ConstructionReset dlr,
                  PortSettings aport) {
	construction.pick(aport, e.getX(), e.getY());
	if (firstLine != null) {
	    // The first line is ignored under the cursor, so only a different line can become the
	    // second.
	    construction.lines.removeElement(firstLine);

	    // Without exactly one other line under the cursor, the preview and its hint are dropped.
	    if (construction.lines.size() != 1) {
		if (secondLine != null) {
		   secondLine = null;
		   aport.clearHints();
		   aport.repaint();
		}
	    }

	    if (construction.lines.size() == 1) {
	       secondLine = (PGLine) construction.lines.elementAt(0);
	       aport.addHint(angleSelector);
	    }
	    // dragTo stores the cursor in secondHighlight, and computeOrientation compares it with the
	    // first click to choose the orientation used on the next click.
	    if ((secondLine != null) && (firstLine != secondLine)) {
	        aport.dragTo(e.getX(), e.getY(), secondHighlight);
	        orientation = angleSelector.computeOrientation(aport, firstLine, secondLine,
	                                   firstHighlight, secondHighlight);
	        aport.repaint();
	    }
	}
    }

    public void mouseDragged(MouseEvent e,
                  ConstructionReset dlr,
                  PortSettings aport) {
    }

    public void newConstruction(AppletHost cport) {
    }
}
