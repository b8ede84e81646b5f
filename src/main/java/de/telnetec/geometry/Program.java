/*
 * Holds a geometric construction as an ordered list of algorithms and the labelled elements they
 * output, and keeps the two consistent as elements are inserted, renamed, deleted and moved. Each
 * Solver has an entry in dependencies listing the algorithms it drives; linkDependency fills those
 * lists by walking inputs recursively, and recalculateFor replays one of them. insertElement is
 * the central path: it labels and registers the element and links its algorithm, then, if an
 * Updater tool is set, queues intersections, incidences and coincidences with existing outputs in
 * pendingChanges before refreshing loci and texts. The visited and marked flags on algorithms are
 * shared scratch state, so each graph walk must be preceded by clearFlags. reset returns
 * everything, including the host's interaction state, to an empty program, and the construction is
 * serialised through a PrintWriter.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.Text;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.Annotation;
import unnamed.AppletHost;
import unnamed.BoolOption;
import unnamed.ChangeListener;
import unnamed.ColorTable;
import unnamed.CoincidenceLink;
import unnamed.Construction;
import unnamed.ConstructionReset;
import unnamed.ConstructionStep;
import unnamed.ConstraintIntersection;
import unnamed.DefaultState;
import unnamed.DemoCheck;
import unnamed.DerivedAlgorithm;
import unnamed.ElementList;
import unnamed.ElementPair;
import unnamed.EventDispatcher;
import unnamed.IncidenceLink;
import unnamed.Log;
import unnamed.MarkTable;
import unnamed.ParametricPoint;
import unnamed.ProgramUpdater;
import unnamed.SelectionState;
import unnamed.Solver;
import unnamed.StepEvent;
import unnamed.Updater;

public class Program {

    /**
     * applet is still null when the constructor runs, so reset skips its host-related branches and
     * only builds the empty state a cleared program also has.
     */
    public Program() {
        reset();
    }

    /**
     * Returns the live map rather than a copy, so a caller that changes it changes the program's
     * solver links.
     */
    public Hashtable getDependencies() {
        return dependencies;
    }

    /**
     * Hashtable.clone is shallow: labels and elements are shared, but later puts or removes on the
     * program do not show up in the copy.
     */
    public Hashtable copyOfLabels() {
        return (Hashtable) elementsByLabel.clone();
    }

    /**
     * The element list receives the same host, so both stay attached to one applet.
     */
    public void setApplet(AppletHost a) {
        applet = a;
        elements.setApplet(a);
    }

    public void dispatchEvent(Solver s) {
        dispatcher.dispatch(s);
    }

    public void reset() {
        // The current interaction state is told to leave before any list is emptied, so it still
        // runs against the old construction.
        if (applet != null && applet.state != null)
            applet.state.leave();

        creationTime = System.currentTimeMillis();
        // insertElement runs intersection and incidence matching only while tool is non-null, so a
        // fresh Updater is created for the new program.
        tool = ProgramUpdater.create(this);
        modified = false;
        name = null;
        description = null;
        modified = false;
        allFixed = true;
        ready = true;
        initialized = true;
        hidden = false;
        // New colour and mark tables replace the old ones and are bound to the selection, whose
        // selected algorithm has just been cleared.
        selection.selected = null;
        colorTable = new ColorTable();
        colorTable.setSelection(selection);
        markTable = new MarkTable();
        markTable.setSelection(selection);
        algorithms.removeAllElements();
        activeAlgorithms.removeAllElements();
        elements.removeAllElements();
        updatedElements.removeAllElements();

        // Both solver maps are cleared along with the lists; visitDependents reads the strong and
        // weak lists of any Solver it reaches without a null check.
        dependencies.clear();
        weakDependencies.clear();
        elementsByLabel.clear();

        texts.removeAllElements();

        // Each handler is removed from the view's hints and detached before the state is replaced,
        // so no handler of the old state stays attached to the view.
        if (applet != null) {
            if (applet.state != null && applet.state.primaryHandler != null) {
                if (applet.view != null)
                    applet.view.hints.removeElement(applet.state.primaryHandler);
                applet.state.primaryHandler.detach(applet.view);
            }
            if (applet.state != null && applet.state.secondaryHandler != null) {
                if (applet.view != null)
                    applet.view.hints.removeElement(applet.state.secondaryHandler);
                applet.state.secondaryHandler.detach(applet.view);
            }

            applet.state = new DefaultState(applet);

            if (applet.view != null)
                applet.view.redraw();
        }

        // Requests a collection once every reference to the old construction has been dropped.
        System.gc();
    }

    /**
     * Runs compute, commit, propagate and repaint on each algorithm queued by registerOutput, in
     * that order, then recomputes allFixed and anyChanged over the same list through updateVector.
     */
    public void recalculateAll() {
        int size = activeAlgorithms.size();

        for (int i = 0; i < size; i++) {
            Algorithm a = (Algorithm) activeAlgorithms.elementAt(i);
            a.compute();
            a.commit();
            a.propagate();
            a.repaint();
        }
        updateVector(activeAlgorithms);
    }

    /**
     * Recomputes and propagates only the algorithms listed for this solver, in the order
     * linkDependency added them, with no commit or repaint step. The solver is expected to have
     * the entry insertElement creates for every Solver.
     */
    public void recalculateFor(Solver s) {
        Vector driven = (Vector) dependencies.get(s);
        int size = driven.size();

        for (int i = 0; i < size; i++) {
            Algorithm a = (Algorithm) driven.elementAt(i);
            a.compute();
            a.propagate();
        }
    }

    /**
     * Draws a small square at pointerX on the shared static graphics once n passes 100, switching
     * colour every ten counts: n = 105 gives blue, 115 red, 125 blue again.
     */
    public void drawMarker(int n) {
        if (n > 100 && graphics != null) {
            graphics.setColor((n % 20) < 10 ? Color.blue : Color.red);
            graphics.fillRect(pointerX - 4, 0, 6, 6);
        }
    }

    /**
     * Removes the element, drops it from the incidence lists of every remaining element, frees its
     * label and prunes algorithms that no longer own a label. Texts are refreshed even when the
     * element was not in the list.
     */
    public void deleteElement(PGElement dt) {
        if (elements.contains(dt)) {
            elements.removeElement(dt);

            // unlink in all dependencies
            for (int i = 0; i < elements.size(); i++) {
                PGElement element = ((PGElement) elements.elementAt(i));
                element.incidences.removeElement(dt);
            }

            // remove the label
            elementsByLabel.remove(dt.label);
            if (dt.algorithm instanceof Text)
                texts.removeElement(dt.algorithm);

            // With the label cleared, canRemove no longer counts this output as holding a name,
            // even if another element later takes the same one.
            dt.label = null;

            pruneAlgorithms();
        }
        refreshTexts(dt);
    }

    /**
     * First strips, from every solver's strong and weak lists, each algorithm none of whose
     * outputs still owns its label, without disposing it; then removes such algorithms from
     * algorithms itself with erase set, which disposes them and drops their own map entries.
     */
    public void pruneAlgorithms() {
        // remove links to outdated algorithms and delete unreferenced
        // algorithms

        for (int i = 0; i < algorithms.size(); i++) {
            Vector driven;
            if ((driven = (Vector) dependencies.get(algorithms.elementAt(i))) != null)
                removeOutdated(driven, false);
        }

        for (int i = 0; i < algorithms.size(); i++) {
            Vector driven;
            if ((driven = (Vector) weakDependencies
                    .get(algorithms.elementAt(i))) != null)
                removeOutdated(driven, false);
        }
        // get rid of unreferenced algorithms
        removeOutdated(algorithms, true);
    }

    /**
     * Scans v in place; after a removal j is stepped back so the element shifted into slot j is
     * checked too. With erase set, canRemove has already disposed the algorithm, and a removed
     * Solver also loses the selection and both map entries. Example: [a, b, c] with only b still
     * labelled leaves [b] and returns false.
     */
    public boolean removeOutdated(Vector v, boolean erase) {
        for (int j = 0; j < v.size(); j++) {
            if (canRemove((Algorithm) v.elementAt(j), erase)) {
                Algorithm a = (Algorithm) v.elementAt(j);
                v.removeElementAt(j);

                if (erase && a instanceof Solver) {
                    if (selection.selected == a)
                        selection.selected = null;

                    dependencies.remove(a);
                    weakDependencies.remove(a);
                }

                j--;
            }
        }

        return v.size() == 0;
    }

    /**
     * An algorithm is kept while any of its outputs is the element stored under that output's own
     * label; an unlabelled or relabelled output does not keep it, and an algorithm with no outputs
     * is always removable. Disposal happens here, before the caller unlinks it, and only when
     * erase is true.
     */
    public boolean canRemove(Algorithm a, boolean erase) {
        for (int i = 0; i < a.getOutput().length; i++) {
            if (a.getOutput()[i].label != null
                    && elementsByLabel.get(a.getOutput()[i].label) == a
                    .getOutput()[i])
                return false;
        }

        if (erase)
            a.dispose();

        return true;
    }

    /**
     * Empties both scratch lists, then lets the element's algorithm fill affectedElements through
     * addJoinTo; with a null element both lists stay empty. rebuildPending later consumes entries
     * from affectedElements.
     */
    public void collectAffected(PGElement dt) {
        affectedElements.removeAllElements();
        removedElements.removeAllElements();

        if (dt != null)
            dt.algorithm.addJoinTo(affectedElements, dt);
    }

    /**
     * Returns the locus of the first step that has one; null for an empty list or when no step has
     * one.
     */
    public PGLocus findLocus(Vector steps) {
        for (int j = 0; j < steps.size(); j++) {
            if (((ConstructionStep) steps.elementAt(j)).locus != null)
                return ((ConstructionStep) steps.elementAt(j)).locus;
        }

        return null;
    }

    /**
     * Builds one ConstraintIntersection for each output of another algorithm that intersects dt,
     * pairing the existing output first and dt second. Outputs of dt's own algorithm are skipped,
     * and both pendingChanges and affectedElements are cleared first, so only this call's
     * candidates remain queued.
     */
    public boolean collectIntersections(PGElement dt) {
        boolean found = false;
        pendingChanges.removeAllElements();
        affectedElements.removeAllElements();
        for (int i = 0; i < algorithms.size(); i++) {
            Algorithm a = (Algorithm) algorithms.elementAt(i);

            if (a == dt.algorithm)
                continue;

            for (int j = 0; j < a.getOutput().length; j++) {
                PGElement ot = a.getOutput()[j];

                if (ot.intersects(dt) && ot != dt) {
                    ConstraintIntersection ci = new ConstraintIntersection();
                    ElementPair ep = new ElementPair();
                    ep.add(ot);
                    ep.add(dt);
                    ci.initFromSelection(ep);
                    ci.build();
                    pendingChanges.addElement(ci);
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Queues an IncidenceLink for each output that is incident with dt, is not dt and is still in
     * the element list, so outputs of deleted elements are ignored. pendingChanges is not cleared
     * first, so anything already queued stays ahead of the new links.
     */
    public boolean collectIncidences(PGElement dt) {
        boolean found = false;
        for (int i = 0; i < algorithms.size(); i++) {
            Algorithm a = (Algorithm) algorithms.elementAt(i);

            for (int j = 0; j < a.getOutput().length; j++) {
                PGElement ot = a.getOutput()[j];

                if (ot.isIncidentWith(dt) && ot != dt && elements.contains(ot)) {
                    IncidenceLink il = new IncidenceLink();
                    ElementPair ep = new ElementPair();
                    ep.add(ot);
                    ep.add(dt);
                    il.initFromSelection(ep);
                    il.build();
                    pendingChanges.addElement(il);
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * The coincidence counterpart of collectIncidences; only membership in the element list is
     * tested, not ot != dt.
     */
    public boolean collectCoincidences(PGElement dt) {
        boolean found = false;
        for (int i = 0; i < algorithms.size(); i++) {
            Algorithm a = (Algorithm) algorithms.elementAt(i);

            for (int j = 0; j < a.getOutput().length; j++) {
                PGElement ot = a.getOutput()[j];

                if (ot.coincidesWith(dt) && elements.contains(ot)) {
                    CoincidenceLink cl = new CoincidenceLink();
                    ElementPair ep = new ElementPair();
                    ep.add(ot);
                    ep.add(dt);
                    cl.initFromSelection(ep);
                    cl.build();
                    pendingChanges.addElement(cl);
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Turns each queued IncidenceLink into a symmetric entry in both elements' incidences lists,
     * skipping pairs already present so repeated runs add no duplicates. Other step types are
     * ignored, and the whole queue is then emptied.
     */
    public void applyIncidences() {
        for (int i = 0; i < pendingChanges.size(); i++) {
            Object o = pendingChanges.elementAt(i);

            if (o instanceof IncidenceLink) {
                Construction il = (IncidenceLink) o;
                PGElement ot1 = il.getInput()[0];
                PGElement ot2 = il.getInput()[1];

                if (!ot1.incidences.contains(ot2))
                    ot1.incidences.addElement(ot2);
                if (!ot2.incidences.contains(ot1))
                    ot2.incidences.addElement(ot1);
            }
        }

        pendingChanges.removeAllElements();
    }

    /**
     * Works like applyIncidences for coincidences, and also empties the whole queue, including any
     * IncidenceLink still in it.
     */
    public void applyCoincidences() {
        for (int i = 0; i < pendingChanges.size(); i++) {
            Object o = pendingChanges.elementAt(i);

            if (o instanceof CoincidenceLink) {
                Construction cl = (CoincidenceLink) o;
                PGElement ot1 = cl.getInput()[0];
                PGElement ot2 = cl.getInput()[1];

                if (!ot1.coincidences.contains(ot2))
                    ot1.coincidences.addElement(ot2);
                if (!ot2.coincidences.contains(ot1))
                    ot2.coincidences.addElement(ot1);
            }
        }

        pendingChanges.removeAllElements();
    }

    /**
     * Each pending step that can be removed from affectedElements is consumed there; the rest are
     * collected in removedElements and announced with one StepEvent each. For pending [s1, s2] and
     * affected [s2], s2 is consumed and only s1 is reported.
     */
    public void rebuildPending(PGElement dt) {
        // collect the pending changes that are not contained in
        // affectedElements and report them
        removedElements.removeAllElements();
        for (int i = 0; i < pendingChanges.size(); i++) {
            ConstructionStep cs = (ConstructionStep) pendingChanges
                    .elementAt(i);
            if (!affectedElements.removeElement(cs))
                removedElements.addElement(cs);
        }

        for (int i = 0; i < removedElements.size(); i++) {
            notifyListeners(new StepEvent(this,
                    (ConstructionStep) removedElements.elementAt(i)));
        }
    }

    /**
     * Returns null for a label no element holds.
     */
    public PGElement findElement(String s) {
        return (PGElement) elementsByLabel.get(s);
    }

    /**
     * A null result means success. If s is taken, the element holding it is returned and nothing
     * changes, so renaming dt to its own label also returns dt. applet must be set, as its changes
     * field is read on success.
     */
    public PGElement renameElement(PGElement dt, String s) {
        // if already used

        PGElement dt2;
        if ((dt2 = ((PGElement) elementsByLabel.get(s))) != null)
            return dt2;

        elementsByLabel.remove(dt.label);
        dt.label = s;
        elementsByLabel.put(s, dt);

        refreshTexts(dt);
        if (applet.changes != null)
            applet.changes.notifyObservers(dt);

        return null;
    }

    /**
     * Each text algorithm is removed from every solver's list, given its own text again so
     * anything setText derives from it is rebuilt against current labels, and relinked from its
     * inputs. clearFlags must come first because linkDependency stops at visited algorithms.
     */
    public void refreshTexts(PGElement dt) {
        for (int i = 0; i < texts.size(); i++) {
            Text t = (Text) texts.elementAt(i);

            Enumeration e = dependencies.keys();
            while (e.hasMoreElements()) {
                Algorithm a = (Algorithm) e.nextElement();
                ((Vector) dependencies.get(a)).removeElement(t);
            }

            t.setText(t.getText());
            clearFlags();
            linkDependency(t, t);
            t.compute();
            t.repaint();
        }
    }

    /**
     * Inserts with tool set to null, which skips intersection, auto-match and incidence handling;
     * the previous tool is restored afterwards, but not if insertElement throws.
     */
    public PGElement insertElementSilently(PGElement dt) {
        Updater savedTool = tool;
        tool = null;

        dt = insertElement(dt);

        tool = savedTool;
        return dt;
    }

    /**
     * Returns the element that represents dt afterwards: dt itself, an existing equivalent flat,
     * or the partner of an intersection that replaced dt. Callers must continue with the returned
     * element.
     */
    public PGElement insertElement(PGElement dt) {
        Algorithm a = dt.algorithm;

        modified = true;

        elements.addElement(dt);

        // A missing label is generated; a supplied label already in use is only logged, and the
        // put below then moves that label to the new element.
        if (dt.label == null)
            dt.label = this.generateLabel(dt);
        else if (elementsByLabel.get(dt.label) != null)
            log
                    .error("Internal error. Label " + dt.label
                            + " of new Element");

        elementsByLabel.put(dt.label, dt);

        // Texts are registered as both text and algorithm and relinked by refreshTexts, with no
        // other linking or matching here.
        if (dt instanceof PGText) {
            texts.addElement(a);
            a.setProgram(this);
            algorithms.addElement(a);
            refreshTexts(dt);
            return dt;
        }

        // An algorithm shared by several outputs is set up only once, when its first output
        // arrives.
        if (!algorithms.contains(a)) {
            a.setProgram(this);

            algorithms.addElement(a);
            // Solvers get empty strong and weak lists before linking, so linkDependency(a, a) puts
            // the solver first in its own list; moveElement relies on that.
            if (a instanceof Solver) {
                dependencies.put(a, new Vector());
                weakDependencies.put(a, new Vector());
            }

            a.initialize();

            clearFlags();
            linkDependency(a, a);

            // For algorithms with remaining freedom, visitAlgorithm flags every upstream algorithm
            // as visited, and visitDependents uses those flags to narrow each upstream solver's
            // weak list.
            if (a.getFreedom() != 0) {
                clearFlags();
                visitAlgorithm(a);
                visitDependents(a);
            }
        }

        // Intersections are collected only with a tool, and the tool is asked only when some were
        // found; if it accepts, the first queued intersection replaces dt.
        if (tool != null && collectIntersections(dt) && tool.update(dt)) {
            ConstructionStep cs = (ConstructionStep) pendingChanges
                    .elementAt(0);
            if (autoAdjust)
                notifyListeners(new StepEvent(this, cs));

            // The partner is whichever input of the step is not dt.
            PGElement dt2 = cs.getInput()[0];
            if (dt2 == dt)
                dt2 = cs.getInput()[1];

            deleteElement(dt);

            // An unlabelled partner is new to the program: it is added and labelled directly, not
            // through insertElement, and only incidence matching is run for it.
            if (dt2.label == null) {
                elements.addElement(dt2);
                dt2.label = this.generateLabel(dt2);
                elementsByLabel.put(dt2.label, dt2);
                pendingChanges.removeAllElements();
                collectIncidences(dt2);
                if (tool.update(dt2))
                    applyIncidences();
            }

            refreshLoci();
            refreshTexts(dt2);
            return dt2;
        }

        // With autoMatch on, a flat that a visible solver finds equivalent to an existing element
        // is not kept as new; the existing element is moved and returned. The loop stops before
        // the last element, which is dt, appended above.
        if (tool != null && applet.autoMatch && dt instanceof PGFlat) {
            PGFlat df = (PGFlat) dt;
            for (int i = 0; i < elements.size() - 1; i++) {
                PGElement de = (PGElement) elements.elementAt(i);
                if (de.visible && de.algorithm instanceof Solver
                        && ((Solver) de.algorithm).isEquivalent(df.algorithm)) {

                    // match df on de to the rest
                    ConstructionReset coords = new ConstructionReset();
                    ConstructionReset numbers = new ConstructionReset();

                    // Each of the ten steps blends de's current normalised coordinates with dt's
                    // as j parts old to 10 − j parts new and updates the host: j = 10 is the old
                    // position alone, j = 5 an equal mix, j = 1 one part old to nine new.
                    df.coordinates.normalize();

                    for (int j = 10; j > 0; j--) {
                        coords.set(((PGFlat) de).coordinates).normalize().scale(
                                (double) j);
                        numbers.set(df.coordinates).scale(
                                (double) (10 - j));
                        coords.add(numbers);

                        ((Solver) de.algorithm).setPosition(de, coords);

                        applet
                                .update((Solver) de.algorithm);
                    }
                    return de;
                }
            }
        }

        // Incidences and then coincidences are queued, offered to the tool, reported through
        // rebuildPending when autoAdjust is on, and applied whatever tool.update returns.
        if (tool != null) {
            collectAffected(dt);

            collectIncidences(dt);
            tool.update(dt);
            if (autoAdjust)
                rebuildPending(dt);
            applyIncidences();

            collectCoincidences(dt);
            tool.update(dt);
            if (autoAdjust)
                rebuildPending(dt);
            applyCoincidences();
        }

        // Every non-text path that keeps dt ends by recomputing loci and relinking texts.
        refreshLoci();
        refreshTexts(dt);

        return dt;
    }

    public void addListener(ChangeListener cl) {
        listeners.addElement(cl);
    }

    public void removeListener(ChangeListener cl) {
        listeners.removeElement(cl);
    }

    /**
     * Holds the listeners vector's monitor during delivery; Vector's add and remove lock the same
     * object, so they wait until delivery ends.
     */
    public void notifyListeners(StepEvent e) {
        log.debug(e);
        synchronized (listeners) {
            for (int j = 0; j < listeners.size(); j++)
                ((ChangeListener) listeners.elementAt(j)).stepChanged(e);
        }
    }

    /**
     * Adds a to the list of s when s is a solver, then recurses into the algorithm of each input
     * and, when a's geometry is derived, into its base's algorithm, so every solver upstream of a
     * ends up driving a. The visited flag counts each algorithm once per walk and stops cycles,
     * which is why callers run clearFlags first.
     */
    public void linkDependency(Algorithm s, Algorithm a) {
        if (s.isVisited())
            return;
        else
            s.setVisited(true);

        PGElement[] in = s.getInput();

        // checks in O(n) if driven contains a
        Vector driven;
        if ((driven = ((Vector) dependencies.get(s))) != null
                && !driven.contains(a))
            driven.addElement(a);

        for (int i = 0; i < in.length; i++) {
            log.debug(in[i]);
            linkDependency(in[i].algorithm, a);
        }

        if (a.getGeometry() instanceof DerivedAlgorithm) {
            DerivedAlgorithm da = (DerivedAlgorithm) a.getGeometry();
            linkDependency(da.getBase().algorithm, a);
        }

    }

    /**
     * Resets both flags on every algorithm; linkDependency and visitAlgorithm set visited, while
     * visitDependents sets marked and reads visited.
     */
    public void clearFlags() {
        int size = algorithms.size();
        for (int i = 0; i < size; i++) {
            Algorithm a = (Algorithm) algorithms.elementAt(i);
            a.setVisited(false);
            a.setMarked(false);
        }
    }

    /**
     * Sets visited on a and everything upstream of it through inputs, and changes nothing else.
     */
    public void visitAlgorithm(Algorithm a) {
        if (a.isVisited())
            return;
        else
            a.setVisited(true);

        PGElement[] in = a.getInput();
        for (int i = 0; i < in.length; i++)
            visitAlgorithm(in[i].algorithm);
    }

    /**
     * False for an algorithm with no inputs.
     */
    public boolean hasModifiedInput(Algorithm a) {
        PGElement[] in = a.getInput();
        for (int i = 0; i < in.length; i++) {
            if (in[i].modified)
                return true;
        }
        return false;
    }

    /**
     * A single pass in list order, so a flag reaches an output in this call only if its producer's
     * inputs were flagged earlier; with inputs listed before their users, one call spreads it down
     * the whole chain.
     */
    public void markModified() {
        // propagate the modified flag from the inputs to the outputs
        for (int i = 0; i < algorithms.size(); i++) {
            Algorithm a = (Algorithm) algorithms.elementAt(i);
            if (hasModifiedInput(a)) {
                for (int j = 0; j < a.getOutput().length; j++) {
                    PGElement ot = a.getOutput()[j];
                    ot.modified = true;
                }
            }
        }
    }

    /**
     * Walks upstream from a, using marked to visit each algorithm once. At each solver the weak
     * list is replaced by those driven algorithms that were already weak or are visited; if none
     * qualify the old weak list is kept.
     */
    public void visitDependents(Algorithm a) {
        if (a.isMarked())
            return;
        else
            a.setMarked(true);

        PGElement[] in = a.getInput();

        if (a instanceof Solver) {
            // strip down weakDependencies according to dependents that
            // are still actual

            Vector dependents = new Vector();
            Vector driven = ((Vector) dependencies.get(a));
            Vector weak = (Vector) weakDependencies.get(a);
            boolean modified = false;

            for (int i = 0; i < driven.size(); i++) {
                Algorithm a1 = (Algorithm) driven.elementAt(i);
                if (weak.contains(a1) || a1.isVisited()) {
                    dependents.addElement(a1);
                    modified = true;
                }
            }
            if (modified) {
                weakDependencies.remove(a);
                weakDependencies.put(a, dependents);
            }
        }

        for (int i = 0; i < in.length; i++)
            visitDependents(in[i].algorithm);
    }

    /**
     * An algorithm registered for several outputs appears in activeAlgorithms once per output.
     */
    public void registerOutput(PGElement e) {
        updatedElements.addElement(e);
        activeAlgorithms.addElement(e.algorithm);
    }

    /**
     * Without this, the next recalculateAll still runs earlier registrations.
     */
    public void clearRegistered() {
        activeAlgorithms.removeAllElements();
        updatedElements.removeAllElements();
    }

    /**
     * Nothing is computed here: updateVector only refreshes outputs and recomputes allFixed and
     * anyChanged over every algorithm.
     */
    public void recomputeAll() {
        updateVector(algorithms);
    }

    /**
     * The parameter shadows the field, so only the given list's outputs are refreshed.
     */
    public void markOutputs(Vector algorithms) {
        int size = algorithms.size();

        for (int i = 0; i < size; i++) {
            Algorithm a = (Algorithm) algorithms.elementAt(i);
            for (int j = 0; j < a.getOutput().length; j++) {
                a.getOutput()[j].refresh();
            }
        }
    }

    public void refreshElements() {
        int size = elements.size();
        for (int j = 0; j < size; j++) {
            PGElement a = (PGElement) elements.elementAt(j);
            a.refresh();
        }
    }

    /**
     * allFixed ends true only if every output is fixed, anyChanged true if any output has changed
     * set; an empty list leaves true and false.
     */
    public void updateVector(Vector algorithms) {
        markOutputs(algorithms);
        int size = algorithms.size();

        allFixed = true;
        anyChanged = false;

        for (int i = 0; i < size; i++) {
            Algorithm a = (Algorithm) algorithms.elementAt(i);

            for (int j = 0; j < a.getOutput().length; j++) {
                PGElement out = a.getOutput()[j];

                allFixed &= out.isFixed();
                anyChanged |= out.changed;
            }
        }
    }

    /**
     * Points with prefix P take the first free capital and lines the first free small letter,
     * skipping I, J, i and j; after that, or for other elements, the prefix plus the smallest free
     * number is used. With A and B taken a point gets C; with Q0 and Q1 taken a Q-prefixed element
     * gets Q2.
     */
    public String generateLabel(PGElement dt) {
        String rc = null;

        if (dt instanceof PGPoint && dt.getLabelPrefix().equals("P")) {
            for (char a = 'A'; a <= 'Z'; a++) {
                if (a != 'I' && a != 'J'
                        && elementsByLabel.get(String.valueOf(a)) == null)
                    return String.valueOf(a);
            }
        }
        if (dt instanceof PGLine) {
            for (char a = 'a'; a <= 'z'; a++) {
                if (a != 'i' && a != 'j'
                        && elementsByLabel.get(String.valueOf(a)) == null)
                    return String.valueOf(a);
            }
        }
        for (int j = 0;; j++) {
            if (elementsByLabel.get(rc = dt.getLabelPrefix() + j) == null)
                return rc;
        }
    }

    public void writeElements(PrintWriter pw) {
        for (int i = 0; i < elements.size(); i++) {
            PGElement de = ((PGElement) elements.elementAt(i));
            de.write(pw);
        }
    }

    /**
     * Algorithms are written in list order, with a geometry written only when it differs from the
     * previous algorithm's, so a run sharing one geometry writes it once; texts, annotations and
     * host settings follow. In demo mode a text equal to the demo banner is not rewritten, and a
     * fresh banner is written at the end.
     */
    public void writeConstruction(PrintWriter pw) {
        Geometry g = null;
        int size = algorithms.size();
        boolean demo = DemoCheck.isDemo();

        // The demo limit of 15 counts texts and annotations too, though the later, unlimited loops
        // write those.
        for (int i = 0; i < (demo ? Math.min(15, size) : size); i++) {
            Algorithm a = (Algorithm) algorithms.elementAt(i);

            if (!(a instanceof Text || a instanceof Annotation)) {
                Geometry g2 = a.getGeometry();

                if (g2 != null && g2 != g) {
                    g2.write(pw);
                    g = g2;
                }

                a.write(pw);
            }
        }

        for (int i = 0; i < algorithms.size(); i++) {
            Algorithm a = (Algorithm) algorithms.elementAt(i);
            if (a instanceof Text) {
                if (!(demo && "Geometry DEMO --- www.geometry-demo.example"
                        .equals(((Text) a).getText())))
                    a.write(pw);
            }
        }

        for (int i = 0; i < algorithms.size(); i++) {
            Algorithm a = (Algorithm) algorithms.elementAt(i);
            if (a instanceof Annotation)
                a.write(pw);
        }

        applet.getSettings().write(pw);

        if (demo) {
            // The banner is bound to this program and docked, shown through the host, computed and
            // written, but never passed to insertElement.
            Text t = new Text();
            t.setProgram(this);
            PGElement[] pts = t.createElements();
            t.setText("Geometry DEMO --- www.geometry-demo.example");
            ((PGText) pts[0]).setDocking(new Complex(2.0),
                    new Complex(0.5),
                    new Complex(10.0),
                    new Complex(20.0), null);
            applet.show(pts[0]);
            t.compute();
            t.write(pw);
        }

        // Emitted as a call to setBlocking, the method below, which sets the option.
        if (moveBlockingOption.value)
            pw.println("program.setBlocking();");
    }

    public void setBlocking() {
        moveBlockingOption.setValue(true);
    }

    /**
     * Repaints each recomputed locus only once initialized is set.
     */
    public void updateLoci() {
        updateLociIn(algorithms);
    }

    /**
     * Recomputes loci without repainting.
     */
    public void refreshLoci() {
        int size = algorithms.size();
        for (int i = 0; i < size; i++) {
            Algorithm a = (Algorithm) algorithms.elementAt(i);
            if (a instanceof Locus)
                a.compute();
        }
    }

    public void updateLociIn(Vector algorithms) {
        int size = algorithms.size();
        for (int i = 0; i < size; i++) {
            Algorithm a = (Algorithm) algorithms.elementAt(i);
            if (a instanceof Locus) {
                a.compute();
                if (initialized)
                    a.repaint();
            }
        }
    }

    /**
     * An unknown label or an element that is neither a flat nor a parametric point yields an empty
     * array.
     */
    public Complex[] getCoordOf(String label) {
        PGElement dt = null;
        if ((dt = ((PGElement) elementsByLabel.get(label))) != null)
            if (dt instanceof PGFlat)
                return ((PGFlat) dt).coordinates.toArray();
            else if (dt instanceof ParametricPoint)
                return ((ParametricPoint) dt).coordinates.toArray();

        return new Complex[0];
    }

    /**
     * Reads the first three coordinates, so coord must hold at least three.
     */
    public void moveElementTo(String label, Complex[] coord) {
        moveElement(label, new ConstructionReset(coord[0], coord[1], coord[2]));
    }

    /**
     * Moves the element only when its algorithm has a solver entry, taking the first algorithm in
     * that list as the solver; insertElement makes that the solver itself. Unknown labels and
     * non-solver elements are ignored.
     */
    public void moveElement(String label, ConstructionReset coord) {
        PGElement dt = null;
        Vector driven;

        if ((dt = ((PGElement) elementsByLabel.get(label))) != null
                && (driven = (Vector) dependencies.get(dt.algorithm)) != null) {
            Solver solver = (Solver) driven.elementAt(0);
            solver.setPosition(dt, coord);
            applet.update(solver);
        }
    }

    public Hashtable getWeakDependencies() {
        return weakDependencies;
    }

    public Vector getAlgorithms() {
        return algorithms;
    }

    public final static Log log = Log.getLogger("geometry.program");

    public long creationTime;
    public String source, comment;

    public EventDispatcher dispatcher = new EventDispatcher(this);
    /**
     * Static, so shared by every program; drawMarker draws on graphics at pointerX.
     */
    public static int dragCount = 0;
    public static Graphics graphics = null;
    public static int pointerX = 0;

    /**
     * Insertion order; the auto-match loop in insertElement relies on the newest element being
     * last.
     */
    public ElementList elements = new ElementList(false);

    /**
     * Null disables matching in insertElement.
     */
    public Updater tool;

    /**
     * Decides whether pending steps are announced to listeners.
     */
    public boolean autoAdjust = true;

    public String name = null;
    public String description = null;
    /**
     * Set by insertElement, cleared by reset.
     */
    public boolean modified;

    public ElementList updatedElements = new ElementList(true);

    /**
     * Text algorithms, also held in algorithms; refreshTexts relinks each one.
     */
    private Vector texts = new Vector();

    // pendingChanges: ConstructionSteps between two PGElements in pending case.
    public Vector pendingChanges = new Vector(10);
    /**
     * Filled by collectAffected, consumed by rebuildPending.
     */
    public Vector affectedElements = new Vector(3);
    public Vector removedElements = new Vector(3);

    /**
     * Insertion order, which writeConstruction and markModified follow.
     */
    private Vector algorithms = new Vector();
    /**
     * Filled by registerOutput and replayed by recalculateAll.
     */
    private Vector activeAlgorithms = new Vector(3);

    // maps each solver to the algorithms it drives
    public Hashtable dependencies = new Hashtable();
    /**
     * Per solver, a subset of its strong list narrowed by visitDependents; entries are created and
     * removed together with those in dependencies.
     */
    private Hashtable weakDependencies = new Hashtable();

    /**
     * An algorithm survives pruning only while one of its outputs is the value stored under its
     * own label.
     */
    private Hashtable elementsByLabel = new Hashtable();

    public ColorTable colorTable = new ColorTable();
    public MarkTable markTable = new MarkTable();

    public AppletHost applet;
    public boolean ready = true;
    /**
     * Both results of the last updateVector.
     */
    public boolean allFixed = true;
    public boolean anyChanged = false;
    public boolean hidden = false;

    /**
     * Written out by writeConstruction when set.
     */
    public BoolOption moveBlockingOption = new BoolOption("moveBlocking", false);

    public boolean locked = false;
    public SelectionState selection = new SelectionState(this);

    /**
     * Gates repainting in updateLociIn.
     */
    public boolean initialized, autoRedraw = true;
    /**
     * Also the lock notifyListeners holds during delivery.
     */
    private Vector listeners = new Vector();
}
