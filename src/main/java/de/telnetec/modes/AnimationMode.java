/*
 * Lets the user choose what to animate by clicking, then opens an animation window. Each click is
 * picked through the host's picker and passed to tryStartAnimation. At first it looks for a single
 * element to animate on its own, or for a mover point or line driven by a Solver algorithm. Once a
 * mover is held, it looks for the road that mover travels along. The mover, road and sole element
 * carry over between clicks, and status holds a key suffix that is appended to the mode key and
 * translated for the status bar. When a mover and road, or a sole element, are known, an Animation
 * is built and shown in a frame, and all three fields are cleared.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import unnamed.Animation;
import unnamed.AnimationFrame;
import unnamed.AppletHost;
import unnamed.ConstructionReset;
import unnamed.DemoCheck;
import unnamed.ElementPicker;
import unnamed.PortSettings;
import unnamed.Solver;
import unnamed.UserMode;

/**
 * User mode for animations
 */

public class AnimationMode extends UserMode {
    /**
      * Picks the elements under the mouse.
      */
    private transient ElementPicker construction;
    /**
     * Most recently started animation; replaced on each start and dropped by cleanup.
     */
    public Animation animation;

    /**
     * Path for the mover, taken either from the mover's algorithm input or from a later click on
     * an incident line or circle.
     */
    public PGElement road;
    /**
     * Element to be moved; only a picked point or line whose algorithm is a Solver qualifies.
     */
    public PGElement mover;
    /**
     * Element animated by itself without mover and road; checkStartup looks for it before any
     * mover search.
     */
    public PGElement soleElement;

    /**
     * Used for beeping on invalid input.
     */
    private static Toolkit toolkit = Toolkit.getDefaultToolkit();
    /**
     * Suffix of the status key, such as "_Startup"; getModeKey() plus this suffix is translated
     * and shown by the host.
     */
    public String status = "";

    /**
     * Clean up before destruction
     */
    public void cleanup() {
        super.cleanup();
        animation = null;
    }
    /**
     * Init this object
     */
    public void init() {
        super.init();

        // Starts with nothing highlighted in the kernel selection.
        super.host.kernel.selection.clear();
        super.host.view.redraw();
	construction = super.host.picker;
        super.host.view.redraw();

        // Forgets any half-made choice, so the first click in this mode searches for a mover
        // again.
        mover = null;
        road = null;
        soleElement = null;

	super.host.setStatus(DemoCheck.translate(getModeKey()+"_Startup"));
    }

    public void update() {}

    /**
     * Picks the elements under the mouse and tries to start the animation.
     */
    public void mouseClicked(MouseEvent e, ConstructionReset dlr, PortSettings aport) {
	// Picking fills the picker's lists of points, lines, conics and others, which the check
	// methods below read.
	construction.pick(aport, e.getX(), e.getY());
	tryStartAnimation(aport);
    }

    public void mouseDragged(MouseEvent e, ConstructionReset dlr, PortSettings aport) {}

    /**
     * Select the mover
     */
    private boolean selectMover(PGElement e) {
        if (mover == null) {
            mover = e;
            return true;
        }
        // A second candidate in the same click lands here, and both are dropped, so that click
        // sets no mover at all.
        mover = null;
        status = "_MoverMustBeUnique";
        toolkit.beep();
        return false;
    }

    /**
     * Select the road
     */
    private boolean selectRoad(PGElement e) {
        if (road == null) {
            road = e;
            return true;
        }
        // Two incident lines or conics picked together are ambiguous, so the road is cleared and
        // the click is rejected.
        road = null;
        status = "_RoadMustBeUnique";
        toolkit.beep();
        return false;
    }

    /**
     * Find sole element.
     */
    private boolean findSoleElement() {
        // A single picked element of the other kind is taken without a movability check, while
        // lines and conics below must also be movable; a lone unmovable line falls through to the
        // conic test and then returns false.
        if (construction.others.size() == 1) {
            soleElement = (PGElement) construction.others.elementAt(0);
            return true;
        }

        if ((construction.lines.size() == 1)
            && ((PGElement) construction.lines.elementAt(0)).movable) {
            soleElement = (PGElement) construction.lines.elementAt(0);
            return true;
        }
        if ((construction.conics.size() == 1)
            && ((PGElement) construction.conics.elementAt(0)).movable) {
            soleElement = (PGElement) construction.conics.elementAt(0);
            return true;
        }
        return false;
    }

    /**
     * Check if one can start the animation.
     * In that case, the mover and road are set
     * and their highlighting is initialized.
     */
    private void checkStartup() {
        // Reset first; the loops below overwrite it only when some point or line was picked, which
        // lets the final beep tell a useless click from an empty one.
        status = "_Startup";
        if (findSoleElement()) return;
        for (int i=0;i<construction.points.size();i++) {
            PGElement e = (PGElement) construction.points.elementAt(i);
            // Only Solver-driven elements can move, and a second Solver element in the same click
            // aborts with selectMover's status.
            if (e.algorithm instanceof Solver && !selectMover(e))
                return;
            // Set for every picked point, even one accepted as mover; the branches below or
            // tryStartAnimation replace it whenever a mover exists.
            status = "_PointNotFree";
        }
        for (int i=0;i<construction.lines.size();i++) {
            PGElement e = (PGElement) construction.lines.elementAt(i);
            if (e.algorithm instanceof Solver && !selectMover(e))
                return;
            status = "_LineNotFree";
        }
        // For PointOnLine, PointOnCircle and Through movers the road is input 0 of their
        // algorithm, so the animation can start on this same click.
        if (mover != null) {
            mover.setSelected(true);
            if (mover.algorithm instanceof PointOnLine) {
                road = mover.algorithm.getInput()[0];
                road.setSelected(true);
            } else if (mover.algorithm instanceof PointOnCircle) {
                road = mover.algorithm.getInput()[0];
                road.setSelected(true);
            } else if (mover.algorithm instanceof Through) {
                road = mover.algorithm.getInput()[0];
                road.setSelected(true);
            } else if (mover.algorithm instanceof FreePoint) {
                // A free point can only travel along an element it is incident to; with no
                // incidences it is given up, otherwise the next click must name the road.
                if (mover.incidences.size() == 0) {
                    status = "_PointHasNoRoad";
                    toolkit.beep();
                    mover.setSelected(false);
                    mover = null;
                } else {
                    status = "_SelectRoadCL";
                }
            } else {
                status = "_SelectRoad";
            }
        } else {
            // Status is still "_Startup" exactly when no point or line was picked, so only clicks
            // on points or lines without a Solver beep.
            if (!status.equals("_Startup"))
                toolkit.beep();
        }
    }

    /**
     * Check if one can start the animation.
     * In that case, the road is set
     * and its highlighting is initialized.
     */
    private void checkRoad() {
        // Clicking the mover again cancels it, and a new mover must be chosen.
        if (construction.points.contains(mover) || construction.lines.contains(mover)) {
            mover.setSelected(false);
            status = "_SelectNewMover";
            mover = null;
            return;
        }
        // Only a point mover is matched against incident elements; for a line mover the road stays
        // null here.
        if (mover instanceof PGPoint) {
            for (int i=0;i<construction.lines.size();i++) {
                PGElement e = (PGElement) construction.lines.elementAt(i);
                if (mover.incidences.contains(e)) {
                    if (!selectRoad(e))
                        return;
                }
            }
            for (int i=0;i<construction.conics.size();i++) {
                PGElement e = (PGElement) construction.conics.elementAt(i);
                if (mover.incidences.contains(e)) {
                    if (!selectRoad(e))
                        return;
                }
            }
        }
        // A line or conic was clicked but none is incident to the mover; a click on empty space
        // passes silently and waits for the next one.
        if ((road == null)
            && ((construction.lines.size() != 0)
                || (construction.conics.size() != 0))) {
            status = "_RoadNotIncidentToMover";
            toolkit.beep();
            return;
        }
        // Of the conics only circles are accepted as road; any other conic must be replaced by a
        // new choice.
        if ((road instanceof PGConic)
           && (!((PGConic) road).circle)) {
            road = null;
            toolkit.beep();
            status = "_ConicsNotSupported";
            return;
        }
        if (road != null)
            road.setSelected(true);
    }

    /**
     * Starts the animation in a new window as soon as
     * mover and road (or a sole element) are known.
     */
    public void tryStartAnimation(PortSettings aport) {
        // One check runs per click, mover search first and road search once a mover is held;
        // checkRoad may clear the mover again, so the test below reads the fields afresh.
        if (mover == null)
           checkStartup();
        else if (road == null)
           checkRoad();
        // Example: a click on a Solver point built by PointOnLine sets mover and road inside
        // checkStartup, so the animation starts on that single click.
        if (((mover != null) && (road != null))
            || (soleElement != null)) {

            status = "_RunningAnimation";
            super.host.setStatus(DemoCheck.translate(getModeKey()+status));
            super.host.view.redraw();

            // A sole element is animated by itself; otherwise the mover is driven along the road.
            animation = new Animation();
            if (soleElement == null)
                animation.setPath(mover, road);
            else
                animation.setElement(soleElement);

            // Cleared before the window opens, so the next click begins a fresh choice.
            mover = null;
            road = null;
            soleElement = null;

            super.host.kernel.selection.clear();

            animation.setDelay(50);
            animation.setPort(aport);
            AnimationFrame.create(super.host, animation).show();
            // Reset so that the status shown below asks for a new choice.
            status = "_Startup";
        }
        // Runs on every click, so rejections, prompts and the startup hint all reach the status
        // bar through this one call.
        super.host.setStatus(DemoCheck.translate(getModeKey()+status));
        super.host.view.redraw();
        return;
    }

    public void newConstruction(AppletHost cport) {   
    }

    /**
     * Access to the animation created
     */
    public Animation getAnimation() {
        return animation;
    }
}
