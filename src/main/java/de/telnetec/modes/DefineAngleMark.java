/*
 * Creates angle marks in one of two ways, chosen by the first useful click: three distinct points,
 * or two lines. Points are collected in pointA, pointB and pointC. For lines, the second click
 * builds the following: their intersection, a hidden circle of radius 0.1 around it, one point
 * where that circle meets each line on the clicked side, and an Angle. These four elements are
 * handed to the angle mark. lineMode and pointMode lock the kind of input until a mark is finished
 * or cancelled. Mouse movement keeps the orientation used by the line path up to date.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.AngleMark;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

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
 * User Mode used to define angle marks,
 * either from three points or from two lines.
 */

public final class DefineAngleMark extends UserMode {
    /**
     * Scratch value for the determinant that sets the angle's turning direction.
     */
    private Complex complex = new Complex();

    private PGLine firstLine;
    private PGLine secondLine;

    /**
     * Points in click order; a repeat of an earlier point resets the choice partly or fully.
     */
    private PGPoint pointA;
    private PGPoint pointB;
    private PGPoint pointC;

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
     * secondHighlight keeps the cursor at the second line and firstHighlight the first click; both
     * are later pulled toward the intersection to choose the arc's end points.
     */
    private ConstructionReset secondHighlight = new ConstructionReset();
    private ConstructionReset thirdHighlight = new ConstructionReset();
    private ConstructionReset fourthHighlight = new ConstructionReset();
    private ConstructionReset fifthHighlight = new ConstructionReset();
    private ConstructionReset sixthHighlight = new ConstructionReset();
    /**
     * seventhHighlight and eighthHighlight hold the two candidates of each circle-line
     * intersection.
     */
    private ConstructionReset seventhHighlight = new ConstructionReset();
    private ConstructionReset eighthHighlight = new ConstructionReset();
    /**
     * Holds the intersection's coordinates while the click positions are moved toward it.
     */
    private ConstructionReset ninthHighlight = new ConstructionReset();

    /**
     * Picks the elements under the mouse.
     */
    public transient ElementPicker construction;

    /**
     * The first useful click sets one lock, and the other kind of input is ignored until the mark
     * is made or the choice is cancelled.
     */
    private boolean lineMode = false;
    private boolean pointMode = false;

    /**
     * The angle mark being defined
     */
    public AngleMark angleMark;

    /**
     * Init this object
     */
    public void init() {
        super.init();

        super.host.kernel.selection.clear();
        construction = super.host.picker;

        firstLine = null;
        secondLine = null;
        pointA = null;
        pointB = null;
        pointC = null;
        lineMode = false;
        pointMode = false;

        // A fresh AngleMark with geometry and kernel set, ready for either kind of input.
        angleMark = new AngleMark();
        angleMark.setGeometry(super.host.getGeometry());
        angleMark.setKernel(super.host.kernel);

	super.host.setStatus(DemoCheck.translate(getModeKey()+0));
        super.host.view.redraw();
    }

    /**
     * Collects three points and creates the angle mark once all are picked.
     */
    private void selectPoint(MouseEvent e,
                             ConstructionReset dlr,
                             PortSettings aport,
                             AppletHost cport) {
	// The list is not empty here, because mouseClicked calls this only when exactly one point was
	// picked.
	if (pointA == null) {
	    pointA = (PGPoint) construction.points.elementAt(0);
        } else if (pointB == null) {
	   pointB = (PGPoint) construction.points.elementAt(0);
	   // The same point twice cancels the whole point choice and frees the lock.
	   if (pointB == pointA) {
	       pointB = null;
	       pointA = null;
	       pointMode = false;
	   }
        } else if (pointC == null) {
	   pointC = (PGPoint) construction.points.elementAt(0);
	   // Repeating the second point drops it but keeps the first; repeating the first restarts
	   // from scratch.
	   if (pointC == pointB) {
	       pointB = null;
	       pointC = null;
	   } else if (pointC == pointA) {
	       pointB = null;
	       pointA = null;
	       pointC = null;
	       pointMode = false;
	   } else {
	       // The second point picked is passed first, followed by the first and the third.
	       angleMark.setElements(new PGElement[]{pointB, pointA, pointC});
	       angleMark.compute();
	       angleMark.finish();
	       angleMark.update();

	       // The first output element is added to the host and highlighted once the fields are
	       // reset.
	       PGElement[] mark = angleMark.createElements();
	       PGElement phi = super.host.addElement(mark[0]);

	       angleMark = new AngleMark();
	       angleMark.setGeometry(super.host.getGeometry());
	       angleMark.setKernel(super.host.kernel);
	       pointA = null;
	       pointB = null;
	       pointC = null;
	       aport.clearHints();
	       super.host.constructionChanged();
	       phi.setSelected(true);
	       lineMode = false;
	       pointMode = false;
         }
       }
       super.host.view.redraw();
    }

    /**
     * Collects two lines and creates an angle mark at their intersection.
     */
    private void selectLine(MouseEvent e,
                            ConstructionReset dlr,
                            PortSettings aport,
                            AppletHost cport) {
	// As for points, exactly one line was picked on this click.
	if (firstLine == null) {
		firstLine = (PGLine) construction.lines.elementAt(0);
		aport.dragTo(e.getX(), e.getY(), firstHighlight);
	} else {
		secondLine = (PGLine) construction.lines.elementAt(0);
		aport.dragTo(e.getX(), e.getY(), secondHighlight);
		// A second click on the same line cancels the line choice and frees the lock.
		if (firstLine == secondLine) {
		   firstLine = null;
		   secondLine = null;
		   aport.clearHints();
		   lineMode = false;
		}
	}

	ElementPair selection = super.host.kernel.selection.getSelected();
	if ((firstLine != null) && (secondLine != null)) {
	    super.host.kernel.selection.clear();

	    Algorithm alg = new Meet();
	    // Meet is initialised from the kernel selection read just above.
	    alg.initFromSelection(selection);
            PGElement[] obj = alg.createElements();
	    alg.compute();
	    alg.finish();
	    alg.update();
	    PGPoint pnt = (PGPoint) super.host.addElement(obj[0]);

	    // The vertex stays as a hidden helper without a label.
	    if (obj[0].getAppearance() != null) {
		obj[0].getAppearance().setLabelMode(0);
		obj[0].getAppearance().setVisible(false);
	    }

	    ninthHighlight.set(((PGFlat) pnt).coordinates);
	    ninthHighlight.normalize();
	    firstHighlight.normalize();
	    secondHighlight.normalize();
	    // Each click position is moved along the ray from the intersection to 0.001 of its
	    // distance, so a click 100 units away ends 0.1 away, the helper circle's radius.
	    firstHighlight.subtract(ninthHighlight);
	    firstHighlight.scale(0.001, 0.0);
	    firstHighlight.add(ninthHighlight);

	    secondHighlight.subtract(ninthHighlight);
	    secondHighlight.scale(0.001, 0.0);
	    secondHighlight.add(ninthHighlight);

	    ElementPair conic = new ElementPair();
	    conic.add(pnt);

	    // Hidden helper circle of radius 0.1 about the intersection, built in the default
	    // geometry; size 0 keeps it from showing.
	    Algorithm circ = new CircleByFixedRadius();
	    circ.setGeometry(Geometry.DEFAULT);
	    circ.initFromSelection(conic);
            PGElement[] dot = circ.createElements();
	    ((CircleByFixedRadius) circ).setRadius(new Complex(0.1, 0.0));
	    circ.compute();
	    circ.finish();
	    circ.update();
	    PGElement offset = (PGConic) super.host.addElement(dot[0]);
	    if (offset.getAppearance() != null) {
		offset.getAppearance().setVisible(false);
		offset.getAppearance().setSize(0);
	    }

	    ElementPair ces = new ElementPair();
	    ces.add(offset);
            // Orientation -1 meets the circle with the first line, any other value with the
            // second.
            if (orientation == -1)
		ces.add(firstLine);
	    else ces.add(secondLine);

	    Algorithm wobject = new IntersectionConicLine();
	    wobject.initFromSelection(ces);
            PGElement[] unit =  wobject.createElements();
	    wobject.compute();
	    wobject.finish();
	    wobject.update();

	    firstHighlight.normalize();
	    secondHighlight.normalize();

	    seventhHighlight.set(((PGFlat) unit[0]).coordinates).normalize();
	    eighthHighlight.set(((PGFlat) unit[1]).coordinates).normalize();

	    double distA;
	    double distB;

	    if (orientation == -1) {
	        distA = firstHighlight.distance(seventhHighlight);
	        distB = firstHighlight.distance(eighthHighlight);
	    } else {
		distA = secondHighlight.distance(seventhHighlight);
		distB = secondHighlight.distance(eighthHighlight);
	    }

	    PGElement mark;

	    // Of the two intersections, the one nearer the shrunken click on that line is kept, so the
	    // arc starts on the clicked side; distances 0.02 and 0.19 pick unit[0].
	    if (distA < distB)
		mark = unit[0];
	    else mark = unit[1];

	    PGElement unitA = (PGFlat) super.host.addElement(mark);
	    if (unitA.getAppearance() != null) {
		unitA.getAppearance().setVisible(false);
		unitA.getAppearance().setSize(0);
	    }

	    ces = new ElementPair();
	    ces.add(offset);
            // For the other end point, orientation 1 uses the first line and any other value the
            // second.
            if (orientation == 1)
		ces.add(firstLine);
	    else ces.add(secondLine);

	    wobject = new IntersectionConicLine();
	    wobject.initFromSelection(ces);
            unit =  wobject.createElements();
	    wobject.compute();
	    wobject.finish();
	    wobject.update();

	    seventhHighlight.set(((PGFlat) unit[0]).coordinates);
	    eighthHighlight.set(((PGFlat) unit[1]).coordinates);

	    double distC;
	    double distD;

	    if (orientation == 1) {
	        distC = firstHighlight.distance(seventhHighlight);
	        distD = firstHighlight.distance(eighthHighlight);
	    } else {
		distC = secondHighlight.distance(seventhHighlight);
		distD = secondHighlight.distance(eighthHighlight);
	    }

	    // The same nearest-candidate rule chooses the other end of the arc.
	    if (distC < distD)
		mark = unit[0];
	    else mark = unit[1];

	    PGElement unitB = (PGFlat) super.host.addElement(mark);
	    if (unitB.getAppearance() != null) {
		unitB.getAppearance().setVisible(false);
		unitB.getAppearance().setSize(0);
	    }

	    int spc = pnt.getAppearance().size;
	    selection.add(pnt);

	    // Angle between the lines at the vertex, ordered by orientation; its direction is fixed by
	    // the determinant sign before the second computation.
	    Angle angle = new Angle();
	    angle.setGeometry(super.host.getGeometry());

            if (orientation == 1)
		angle.setElements(new PGElement[]{secondLine, firstLine, pnt});
	    else angle.setElements(new PGElement[]{firstLine, secondLine, pnt});

	    obj = angle.createElements();
	    angle.compute();
	    angle.update();
	    complex.determinant(ConstructionReset.REFERENCE,
                          ((AngleBase) angle).first,
                          ((AngleBase) angle).second);
	    angle.counterClockwise = (complex.im > 0);
	    angle.orientationSet = true;

	    angle.compute();
	    angle.finish();
	    angle.update();
	    PGElement phi = super.host.addElement(obj[0]);

	    // The mark is built from the vertex, both arc end points and the angle.
	    angleMark.setElements(new PGElement[]{pnt, unitA, unitB, phi});
	    angleMark.compute();
	    angleMark.finish();
	    angleMark.update();

	    PGElement[] arcs = angleMark.createElements();
	    PGElement arc = super.host.addElement(arcs[0]);

	    // A fresh AngleMark and cleared lines let another mark be started.
	    angleMark = new AngleMark();
	    angleMark.setGeometry(super.host.getGeometry());
	    angleMark.setKernel(super.host.kernel);
	    firstLine = null;
	    secondLine = null;
	    aport.clearHints();
	    super.host.constructionChanged();
	    arc.setSelected(true);

	    super.host.view.redraw();
	    lineMode = false;
	    pointMode = false;
	} else super.host.view.redraw();
    }

    /**
     * Mouse click.
     * Picked points and picked lines are collected separately;
     * once one kind has been started, the other is ignored.
     */
    public void mouseClicked(MouseEvent e,
                  ConstructionReset dlr,
                  PortSettings aport) {
	construction.pick(aport, e.getX(), e.getY());
	construction.selectPicked();

	// Points take precedence. A click hitting one point and one line enters point mode, which then
	// blocks the line branch until the point choice ends; that click is no line click either.
	if ((construction.points.size() == 1) && (lineMode == false)) {
            pointMode = true;
	    selectPoint(e, dlr, aport, super.host);
        }
	else if ((construction.lines.size() == 1) && (pointMode == false)) {
            lineMode = true;
	    selectLine(e, dlr, aport, super.host);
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
	    // The first line under the cursor is ignored, so only another line can preview as second.
	    construction.lines.removeElement(firstLine);

	    if (construction.lines.size() != 1) {
		if (secondLine != null) {
		   secondLine = null;
		   aport.clearHints();
		   aport.repaint();
		}
	    }
	    if (construction.lines.size() == 1)
	       secondLine = (PGLine) construction.lines.elementAt(0);
	    // The hint is added only for two distinct lines; the orientation found here decides which
	    // line each arc end is taken from on the next click.
	    if ((firstLine != null)
                && (secondLine != null)
                && (firstLine != secondLine)) {
	        aport.dragTo(e.getX(), e.getY(), secondHighlight);
	        orientation = angleSelector.computeOrientation(aport, firstLine, secondLine,
	                                   firstHighlight, secondHighlight);
	        aport.addHint(angleSelector);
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
