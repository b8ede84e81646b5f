package unnamed;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * The element list of a construction. Once the host is set, every element added gets the host,
 * an appearance and its construction, and is shown in the host's view; removed elements leave
 * the view.
 */
public class ElementList extends Vector {
    /** Adding an element that is already listed does nothing. */
    public boolean unique;

    public AppletHost applet;

    public ElementList(boolean unique) {
        this.unique = unique;
    }

    public void setApplet(AppletHost applet) {
        this.applet = applet;
    }

    public synchronized void addElement(Object o) {
        if (unique && contains(o))
            return;
        super.addElement(o);
        if (applet != null) {
            PGElement e = (PGElement) o;
            e.setApplet(applet);
            e.initialize();
            if (applet.view != null)
                applet.view.addElement(e);
        }
    }

    public synchronized boolean removeElement(Object o) {
        boolean removed = super.removeElement(o);
        if (removed && applet != null && applet.view != null)
            applet.view.removeElement((PGElement) o);
        return removed;
    }

    public synchronized void removeAllElements() {
        super.removeAllElements();
        if (applet != null && applet.view != null)
            applet.view.clearElements();
    }
}
