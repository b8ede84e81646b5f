/*
 * Read access that an element node exposes: its points and their count, its port settings,
 * visibility, appearance and geometry element, plus attaching a child node.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Appearance;

public interface ElementView {
    public abstract Vector2D getPoint(int point);
    public abstract int getCount();
    public abstract PortSettings getView();
    public abstract void addChild(ElementNode element);
    public abstract boolean isVisible();
    public abstract Appearance getAppearance();
    public abstract PGElement getElement();
}
