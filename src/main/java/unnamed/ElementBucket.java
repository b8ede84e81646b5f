package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics;

/**
 * The painters of one layer of an ElementIndex (or all painters, for its main bucket), in the
 * order added. Painters of removed elements (element.dirty, see ElementIndex.markDirty) stay
 * until the index flushes them but are neither drawn nor hit. Searches run from the last painter
 * to the first, so the one drawn on top wins.
 */
public class ElementBucket {

	public PortSettings owner;

	public BaseElement[] elements = new BaseElement[16];

	public int count;

	public ElementBucket(PortSettings owner) {
		this.owner = owner;
	}

	public int size() {
		return count;
	}

	public BaseElement get(int i) {
		return elements[i];
	}

	public void add(BaseElement e) {
		if (count == elements.length) {
			BaseElement[] n = new BaseElement[2 * count];
			System.arraycopy(elements, 0, n, 0, count);
			elements = n;
		}
		elements[count++] = e;
	}

	public void remove(BaseElement e) {
		for (int i = count - 1; i >= 0; i--) {
			if (elements[i] == e)
				removeAt(i);
		}
	}

	/**
	 * Removes every painter of the element.
	 */
	public void removeElement(PGElement e) {
		for (int i = count - 1; i >= 0; i--) {
			if (elements[i].element == e)
				removeAt(i);
		}
	}

	private void removeAt(int i) {
		System.arraycopy(elements, i + 1, elements, i, count - i - 1);
		elements[--count] = null;
	}

	public void clear() {
		for (int i = 0; i < count; i++)
			elements[i] = null;
		count = 0;
	}

	// frame cycle

	/**
	 * Starts a frame: every live painter recomputes its screen geometry from its element and
	 * counts as not drawn yet.
	 */
	public void startFrame() {
		for (int i = 0; i < count; i++) {
			if (isLive(elements[i]))
				elements[i].refresh();
		}
	}

	/**
	 * Forgets what was drawn: every painter may be drawn again in this frame.
	 */
	public void clearFrame() {
		for (int i = 0; i < count; i++)
			elements[i].drawCount = 0;
	}

	/**
	 * Ends the frame: every painter counts as drawn up to its element's limit, so nothing of this
	 * bucket is drawn again until the next startFrame or clearFrame.
	 */
	public void finishFrame() {
		for (int i = 0; i < count; i++) {
			if (isLive(elements[i]))
				elements[i].drawCount = elements[i].element.getDrawLimit();
		}
	}

	/**
	 * Shifts the screen geometry of every painter, e.g. while the view is dragged.
	 */
	public void moveMain(int dx, int dy) {
		for (int i = 0; i < count; i++)
			elements[i].translate(dx, dy);
	}

	// drawing

	/**
	 * Draws every visible painter that has not reached its element's draw limit in this frame,
	 * shape and name. Port buttons are left to drawBottom.
	 */
	public void drawMarked(Graphics g) {
		for (int i = 0; i < count; i++) {
			BaseElement e = elements[i];
			if (isDrawable(e) && !(e instanceof PortButton)
				&& e.drawCount < e.element.getDrawLimit()) {
				e.draw(g);
				e.drawLabel(g);
				e.drawCount++;
			}
		}
	}

	/**
	 * Draws the shapes of the visible painters, without names.
	 */
	public void drawShapes(Graphics g) {
		for (int i = 0; i < count; i++) {
			BaseElement e = elements[i];
			if (isDrawable(e) && !(e instanceof PortButton))
				e.draw(g);
		}
	}

	public void drawLabels(Graphics g) {
		for (int i = 0; i < count; i++) {
			BaseElement e = elements[i];
			if (isDrawable(e))
				e.drawLabel(g);
		}
	}

	/**
	 * Draws the port buttons, the last thing of a frame apart from the foreground.
	 */
	public void drawBottom(Graphics g) {
		for (int i = 0; i < count; i++) {
			BaseElement e = elements[i];
			if (isDrawable(e) && e instanceof PortButton)
				e.draw(g);
		}
	}

	/**
	 * Draws the name of every painter under the mouse, even when its label is hidden.
	 */
	public void drawHints(Graphics g) {
		for (int i = 0; i < count; i++) {
			BaseElement e = elements[i];
			if (isDrawable(e) && e.isHighlighted() && e.labelPlaced && e.element.label != null) {
				g.setColor(owner.style.getLabelColor());
				g.drawString(e.element.label, e.labelX, e.labelY);
			}
		}
	}

	// searching

	public BaseElement findAtPoint(int x, int y) {
		for (int i = count - 1; i >= 0; i--) {
			if (isDrawable(elements[i]) && elements[i].containsPoint(x, y))
				return elements[i];
		}
		return null;
	}

	public BaseElement findAtPointAlt(int x, int y) {
		for (int i = count - 1; i >= 0; i--) {
			if (isDrawable(elements[i]) && elements[i].hitTest(x, y))
				return elements[i];
		}
		return null;
	}

	/**
	 * A painter at (x, y) whose element is not ignoreObject, for a dropped label to hang on.
	 * Labels are skipped: the dropped label itself lies there, and a label has no place of its
	 * own for another to follow.
	 */
	public BaseElement findNear(int x, int y, PGElement ignoreObject) {
		for (int i = count - 1; i >= 0; i--) {
			BaseElement e = elements[i];
			if (isDrawable(e) && e.element != ignoreObject && !(e.element instanceof AbstractDockablePG)
					&& e.hitTest(x, y))
				return e;
		}
		return null;
	}

	/**
	 * The algorithm of the given type that made an element at (x, y).
	 */
	public Algorithm findAlgorithm(Class type, int x, int y) {
		for (int i = count - 1; i >= 0; i--) {
			BaseElement e = elements[i];
			if (isDrawable(e) && type.isInstance(e.element.algorithm) && e.hitTest(x, y))
				return e.element.algorithm;
		}
		return null;
	}

	/**
	 * A painter at (x, y) whose element is of the given class (exactly, with noSubclasses).
	 */
	public BaseElement findElementOfClass(Class type, int x, int y, boolean noSubclasses) {
		for (int i = count - 1; i >= 0; i--) {
			BaseElement e = elements[i];
			if (isDrawable(e)
				&& (noSubclasses ? e.element.getClass() == type : type.isInstance(e.element))
				&& e.hitTest(x, y))
				return e;
		}
		return null;
	}

	private static boolean isLive(BaseElement e) {
		return !e.element.dirty;
	}

	private static boolean isDrawable(BaseElement e) {
		return !e.element.dirty && e.visible;
	}
}
