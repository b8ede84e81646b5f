package unnamed;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;

import java.awt.Point;
import java.util.Vector;

/**
 * Finds the elements under the mouse in a port. pick sorts the visible elements hit at a screen
 * position into points, lines (segments included), conics (arcs included) and others; the modes
 * read these vectors and select, preview or create from them.
 */
public class ElementPicker {
	public AppletHost host;

	public Vector points = new Vector();
	public Vector lines = new Vector();
	public Vector conics = new Vector();
	public Vector others = new Vector();

	/**
	 * Elements marked by previewPicked that are not in the selection.
	 */
	public Vector previewed = new Vector();

	/**
	 * Port and screen position of the last pick.
	 */
	public PortSettings port;
	public int x, y;

	public ElementPicker(AppletHost host) {
		this.host = host;
	}

	/**
	 * Forgets the last pick.
	 */
	public void clear() {
		points.removeAllElements();
		lines.removeAllElements();
		conics.removeAllElements();
		others.removeAllElements();
	}

	/**
	 * Collects the shown elements whose painters in the port are hit at (x, y), the topmost
	 * first.
	 */
	public void pick(PortSettings port, int x, int y) {
		clear();
		this.port = port;
		this.x = x;
		this.y = y;
		ElementBucket[] buckets = port.elementStore.buckets;
		for (int i = buckets.length - 1; i >= 0; i--) {
			if (buckets[i] == null)
				continue;
			for (int j = buckets[i].size() - 1; j >= 0; j--) {
				BaseElement b = buckets[i].get(j);
				PGElement e = b.element;
				// Painters of removed elements stay in the buckets, marked dirty, until the next
				// redraw flushes them.
				if (e.dirty || !e.isShown() || !b.hitTest(x, y))
					continue;
				Vector v = e instanceof PGPoint ? points
						: e instanceof PGLine ? lines
						: e instanceof PGConic ? conics : others;
				if (!v.contains(e))
					v.addElement(e);
			}
		}
	}

	/**
	 * The element a click means: a point before a line, a line before a conic, then the rest.
	 */
	private PGElement getPicked() {
		if (points.size() > 0)
			return (PGElement) points.elementAt(0);
		if (lines.size() > 0)
			return (PGElement) lines.elementAt(0);
		if (conics.size() > 0)
			return (PGElement) conics.elementAt(0);
		if (others.size() > 0)
			return (PGElement) others.elementAt(0);
		return null;
	}

	/**
	 * Adds the picked element to the kernel selection.
	 */
	public void selectPicked() {
		PGElement e = getPicked();
		if (e != null)
			host.kernel.selection.select(e);
	}

	/**
	 * Marks the picked element for the time being without selecting it. When exclusive, the
	 * earlier previewed elements lose their mark.
	 */
	public void previewPicked(boolean exclusive) {
		PGElement e = getPicked();
		if (exclusive) {
			Vector marked = host.kernel.selection.getSelected();
			for (int i = 0; i < previewed.size(); i++) {
				PGElement p = (PGElement) previewed.elementAt(i);
				if (p != e && !marked.contains(p))
					p.setSelected(false);
			}
			previewed.removeAllElements();
		}
		if (e != null && !e.isSelected()) {
			e.setSelected(true);
			previewed.addElement(e);
		}
	}

	public boolean hasPoint() {
		return points.size() > 0;
	}

	public PGPoint getPoint() {
		return (PGPoint) points.elementAt(0);
	}

	/**
	 * Creates a point at the last pick position and adds it to the construction and the
	 * selection: on the picked line or circle if exactly one was hit, free otherwise.
	 */
	public PGElement createPoint() {
		ConstructionReset position = new ConstructionReset();
		port.forwardPress(new Point(x, y), position);

		Solver solver;
		PGElement[] inputs;
		if (lines.size() == 1) {
			solver = new PointOnLine();
			inputs = new PGElement[] {(PGElement) lines.elementAt(0)};
		} else if (conics.size() == 1 && ((PGConic) conics.elementAt(0)).circle) {
			solver = new PointOnCircle();
			inputs = new PGElement[] {(PGElement) conics.elementAt(0)};
		} else {
			solver = new FreePoint();
			inputs = new PGElement[0];
		}
		Construction a = (Construction) solver;
		a.setElements(inputs);
		a.setKernel(host.kernel);
		a.setGeometry(host.getGeometry());
		a.setProgram(host.construction);
		PGElement[] out = a.createElements();
		// The solver takes the place as its target and jumps there.
		solver.setPosition(out[0], position);
		solver.refresh();
		solver.recompute();
		a.compute();
		a.initOutput();
		a.finish();
		PGElement p = host.addElement(out[0]);
		host.kernel.selection.select(p);
		return p;
	}

	/**
	 * A distance hint: when no point is hit, the length of the one segment under the mouse, which
	 * the compass takes as its radius. Null when no single segment was hit.
	 */
	public HintPoint getHint() {
		if (lines.size() != 1 || !(lines.elementAt(0) instanceof PGSegment))
			return null;
		PGElement[] ends = ((PGElement) lines.elementAt(0)).algorithm.getInput();
		if (ends.length < 2 || !(ends[0] instanceof PGFlat) || !(ends[1] instanceof PGFlat))
			return null;
		ConstructionReset a = ((PGFlat) ends[0]).coordinates;
		ConstructionReset b = ((PGFlat) ends[1]).coordinates;
		double dx = a.xRe / a.zRe - b.xRe / b.zRe;
		double dy = a.yRe / a.zRe - b.yRe / b.zRe;
		HintPoint hint = new HintPoint();
		hint.distance = new Complex(Math.sqrt(dx * dx + dy * dy), 0.0);
		return hint;
	}
}
