package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGElement;

import java.awt.event.MouseEvent;
import java.util.Vector;

import unnamed.AppletHost;
import unnamed.ConstructionReset;
import unnamed.DemoCheck;
import unnamed.ElementPair;
import unnamed.ElementPicker;
import unnamed.PortSettings;
import unnamed.UserMode;

/**
 * For creating a new element.
 * Here Definables (algorithms) are instantiated and run
 * from the elements selected by the user.
 * Therefore, this class represents a user mode for the
 * construction.
 */

public class Define extends UserMode {
    /**
     * Definable (algorithm) this mode constructs.
     */
    public Definable algorithm;

    /**
     * The class of the constructed object.
     */
    public Class algorithmClass;

    /**
     * Picks the elements this mode acts upon.
     */
    public transient ElementPicker construction;

    /**
     * The elements currently selected for the algorithm.
     */
    public ElementPair selected = new ElementPair();

    public Vector pendingElements = new Vector();

    /**
     * Point created by the last shift-press. It is null if creation failed.
     */
    public PGElement newElement = null;

    public void init() {
	super.init();
	// Some definables start from what is already selected, so only the others clear it.
	if (algorithm.resetsSelection())
	    super.host.kernel.selection.clear();
	pendingElements.removeAllElements();
	algorithm.setGeometry(super.host.getGeometry());
	construction = super.host.picker;
	syncSelection();
        // An existing selection may already satisfy the algorithm, so definition is tried at once.
        applyDefinition();
    }

    public void update() {
	syncSelection();
        applyDefinition();
    }

    /**
     * Loaded by name on first use and cached for all instances.
     */
    public static Class definableClass;

    public Class getDefinableClass() {
	return (definableClass==null)
               ? (definableClass = loadClass("de.telnetec.algorithms.Definable"))
	       : definableClass;
    }

    /**
     * The argument must be a Definable, or the cast throws. Its class is kept so a fresh instance
     * can replace it after each definition.
     */
    public void setArgument(Object o) {
	algorithm = (Definable)o;
	algorithmClass = o.getClass();
    }

    public void setHost(AppletHost applet) {
        super.setHost(applet);
	if (algorithm instanceof Algorithm) {
	    algorithm.setGeometry(applet.getGeometry());
	    algorithm.setKernel(applet.kernel);
	}
    }

    /**
     * Called when the mouse button is pushed down.
     * If the algorithm allows free creation and shift is held, this will
     * create a new element at the current mouse position and add it to
     * the selected elements.
     * In all other cases the elements under the mouse pointer are selected.
     * Afterwards applyDefinition() is invoked.
     * @param e the original mouse event
     * @param aport the port the mouse event happened in
     */
    public void mousePressed(MouseEvent e,
                  ConstructionReset dlr,
                  PortSettings aport) {

	if (algorithm.allowsFreeCreation()
             && e.isShiftDown()) {
	    construction.pick(aport, e.getX(), e.getY());
	    newElement = construction.createPoint();
	    if (newElement != null) {
		newElement.setSelected(true);
		selected.add(newElement);
	    }
	} else {
	    construction.pick(aport, e.getX(), e.getY());
	    construction.selectPicked();
	    syncSelection();
	}

	applyDefinition();
    }

    /**
     * Called when the mouse is dragged.
     * Temporarily marks the elements under the mouse position.
     * @param e the original mouse event
     * @param aport the port the mouse event happened in
     */
    public void mouseDragged(MouseEvent e,
                  ConstructionReset dlr,
                  PortSettings aport) {
	construction.pick(aport, e.getX(), e.getY());
	construction.previewPicked(!e.isShiftDown());
	syncSelection();
        applyDefinition();
    }

    /**
     * Makes the selected elements equal to the elements marked in the kernel.
     */
    private void syncSelection() {
	// First append newly marked elements at the end, keeping the existing order. Then drop those
	// no longer marked.
	Vector marked = super.host.kernel.selection.getSelected();

	for (int i=0;i<marked.size();i++) {
	    PGElement e = (PGElement) marked.elementAt(i);
	    if (!selected.contains(e))
		selected.add(e);
	}
	for (int i=0;i<selected.size();i++) {
	    PGElement e = (PGElement) selected.elementAt(i);
	    if (!marked.contains(e)) {
		selected.remove(e);
		// Step back, because discarding shifts the following elements down one place.
		i--;
	    }
	}
    }

    /**
     * Checks whether the selected elements are accepted by the algorithm
     * of this mode, and if they are constructs the object.
     * - defined objects will be highlighted
     * - a fresh algorithm instance is prepared for the next definition
     */
    public void applyDefinition() {

        if (algorithm.isValidSelection(selected)) {
            // Cleared before defining, so the syncSelection below leaves this mode with nothing
            // selected from the used inputs.
            super.host.kernel.selection.clear();

	    // Order matters: inputs, then outputs, then compute, finish and update. getOutput is valid
	    // only afterwards.
	    algorithm.initFromSelection(selected);
	    algorithm.createElements();
	    algorithm.compute();
	    algorithm.finish();
	    algorithm.update();

	    PGElement[] newobject = algorithm.getOutput();
	    for (int i=0;i<newobject.length;i++) {
		// An existing element the new one is merged into is shown, even if it was hidden.
		PGElement shown = super.host.addElement(newobject[i]);
		shown.setSelected(true);
		shown.setVisible(Boolean.TRUE);
	    }
	    try {
		// Each definition needs a fresh instance. If creation fails, the used instance stays in
		// place.
		algorithm = (Definable) algorithmClass.newInstance();
	    } catch (Exception exc) {
		exc.printStackTrace();
	    }
	    if (algorithm instanceof Algorithm) {
		algorithm.setGeometry(super.host.getGeometry());
		algorithm.setKernel(super.host.kernel);
	    }
	    syncSelection();
	    super.host.constructionChanged();
	    super.host.view.redraw();
        } else {
	    super.host.view.redraw();

        }
	// Status comes from the current, possibly new, algorithm for whatever is still selected.
	super.host.setStatus(getStatusKey(algorithm.getNextIndex(selected)));
    }

    public String getStatusKey(int number) {
         return DemoCheck.translate(getModeKey()+number);
    }

    public String getModeKey() {
         // The key names the concrete class, so each definable has its own status texts.
         return (algorithmClass != null)
                ? "define." + algorithmClass.getName()
                : "define";
    }

    public String describe() {
        return getClass().getName()+"("+algorithmClass.getName()+")";
    }

    public void newConstruction(AppletHost cport) {
    }

    public static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ce) {
            // Turn the checked exception into an error so callers need not catch it.
            throw new NoClassDefFoundError(ce.getMessage());
        }
    }
}
