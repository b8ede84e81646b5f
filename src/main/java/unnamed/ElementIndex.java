package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGElement;

/**
 * The element index manages a collection of element buckets, one
 * for each layer and sub-layer of an element. In addition elements
 * are kept in:
 * <ul>
 * <li>a temporary dirty bucket
 * <li>a bucket holding all elements
 * </ul>
 */
public final class ElementIndex {

	/**
	 * Indexed by attribute layer * 4 + sub-layer. With 256 entries, attribute layers 0 to 63 fit.
	 * Buckets are created on first use, so entries may be null.
	 */
	public ElementBucket[] buckets;

	private ElementBucket mainBucket;

	private PortSettings owner;

	private ElementBucket dirtyBucket;

	/**
	 * Leaves every bucket null. Only the owner constructor produces a usable index.
	 */
	public ElementIndex() { }

	public ElementIndex(PortSettings _owner) {
		owner = _owner;
		buckets =
			new ElementBucket[256];
		mainBucket = new ElementBucket(owner);
		dirtyBucket = new ElementBucket(owner);
	}

	// frame cycle
	public void startFrame() {
		mainBucket.startFrame();
	}
	public void finishFrame() {
		mainBucket.finishFrame();
	}
	public void clearFrame() {
		mainBucket.clearFrame();
	}
	public void moveMain(int dx, int dy) {
		mainBucket.moveMain(dx, dy);
	}
	public void startDirty() {
		dirtyBucket.startFrame();
	}

	public void addToBuckets(BaseElement e) {
		e.element.dirty = false;
		// An attribute layer of 2 and sub-layer 3 give bucket 11.
		int n =
			e.element.appearance.getLayer() * 4 + e.getLayer();
		if (buckets[n] == null) {
			buckets[n] = new ElementBucket(owner);
		}
		buckets[n].add(e);
		mainBucket.add(e);
	}
	/**
	 * Like addToBuckets, but the element is also marked dirty and queued in the dirty bucket for
	 * flushDirty.
	 */
	public void markDirty(BaseElement e) {
		e.element.dirty = true;
		int n =
			e.element.appearance.getLayer() * 4 + e.getLayer();
		if (buckets[n] == null) {
			buckets[n] = new ElementBucket(owner);
		}
		buckets[n].add(e);
		mainBucket.add(e);
		dirtyBucket.add(e);
	}
	/**
	 * Every bucket is scanned because the index of the element is not known here. The dirty bucket
	 * is left untouched.
	 */
	public void removeFromBuckets(PGElement e) {
		e.indexed = false;
		for (int i = 0; i < buckets.length; i++) {
			ElementBucket bucket = buckets[i];
			if (bucket != null)
				bucket.removeElement(e);
		}
		mainBucket.removeElement(e);
	}
	public void clearBuckets() {
		for (int i = 0; i < buckets.length; i++) {
			ElementBucket bucket = buckets[i];
			if (bucket != null)
				bucket.clear();
		}
		mainBucket.clear();
		dirtyBucket.clear();
	}
	/**
	 * Relies on each element's layers being unchanged since it was added, because the bucket is
	 * found by recomputing the index.
	 */
	public void flushDirty() {
		for (int i = 0; i < dirtyBucket.size(); i++) {
			BaseElement be = 
				dirtyBucket.get(i);
			be.element.indexed = false;
			buckets[
				be.element.appearance.getLayer() * 4
					+ be.getLayer()].remove(
				be);
			mainBucket.remove(be);
		}
		dirtyBucket.clear();
	}
	public void drawBottom(java.awt.Graphics g) {
		for (int i = 0; i < buckets.length; i++) {
			ElementBucket bucket = buckets[i];
			if (bucket != null) {
				bucket.drawBottom(g);
			}
		}
	}
	/**
	 * Calls drawMarked on every bucket, not only the marked sub-layer.
	 */
	public void drawTop(java.awt.Graphics g) {
		for (int i = 0; i < buckets.length; i++) {
			ElementBucket bucket = buckets[i];
			if (bucket != null) {
				bucket.drawMarked(g);
			}
		}
	}
	public void drawMarked(java.awt.Graphics g) {
		// the marked element's buckets are placed
		// at offset 3, 7, 11, 15 and so on
		for (int i = 3;
			i < buckets.length;
			i += 4) {
			ElementBucket bucket = buckets[i];
			if (bucket != null) { // layer of marked objects
				bucket.drawMarked(g);
			}
		}
	}
	public void drawUnmarked(java.awt.Graphics g) {
		for (int i = 0;
			i < buckets.length;
			i++) { // all but the marked ones
			// This skips 3, 7, 11 and so on. For i below 3 the remainder is negative but non-zero,
			// so those buckets are drawn.
			if ((i - 3) % 4 != 0) {
				ElementBucket bucket = buckets[i];
				if (bucket != null) {
					bucket.drawMarked(g);
				}
			}
		}
	}
	public void drawLabels(java.awt.Graphics g) {
		for (int i = 0; i < buckets.length; i++) {
			ElementBucket bucket = buckets[i];
			if (bucket != null) {
				bucket.drawLabels(g);
			}
		}
	}
	public void drawShapes(java.awt.Graphics g) {
		for (int i = 0; i < buckets.length; i++) {
			ElementBucket bucket = buckets[i];
			if (bucket != null) {
				bucket.drawShapes(g);
			}
		}
	}
	public void drawUnmarkedShapes(
		java.awt.Graphics g) {
		for (int i = 0;
			i < buckets.length;
			i++) { // all but the marked ones
			if ((i - 3) % 4 != 0) {
				ElementBucket bucket = buckets[i];
				if (bucket != null) {
					bucket.drawShapes(g);
				}
			}
		}
	}
	public void drawHints(java.awt.Graphics g) {
		for (int i = 0; i < buckets.length; i++) {
			ElementBucket bucket = buckets[i];
			if (bucket != null) {
				bucket.drawHints(g);
			}
		}
	}

	/**
	 * Searches from the highest bucket down, so the topmost hit wins.
	 */
	public BaseElement findAtPoint(int x, int y) {
		BaseElement g = null;
		for (int i = buckets.length - 1;
			i >= 0;
			i--) {
			ElementBucket bucket = buckets[i];
			if (bucket != null) {
				g = bucket.findAtPoint(x, y);
			}
			if (g != null) {
				return g;
			}
		}
		return null;
	}
	public BaseElement findAtPointAlt(int x, int y) {
		BaseElement g = null;
		for (int i = buckets.length - 1;
			i >= 0;
			i--) {
			ElementBucket bucket = buckets[i];
			if (bucket != null) {
				g = bucket.findAtPointAlt(x, y);
			}
			if (g != null) {
				return g;
			}
		}
		return null;
	}
	public BaseElement findNear(int x, int y, PGElement ignoreObject) {
		BaseElement g = null;
		for (int i = buckets.length - 1;
			i >= 0;
			i--) {
			if (buckets[i] != null) {
				g = buckets[i].findNear(x, y, ignoreObject);
			}
			if (g != null) {
				return g;
			}
		}
		return null;
	}

	/**
	 * Returns the first algorithm of the given type found
	 * at the coordinates, searching from the top bucket down.
	 */
	public Algorithm findAlgorithm(Class type, int x, int y) {
		Algorithm g = null;
		for (int i = buckets.length - 1;
			i >= 0;
			i--) {
			if (buckets[i] != null) {
				g = buckets[i].findAlgorithm(type, x, y);
			}
			if (g != null) { return g;}
		}
		return null;
	}

	public BaseElement findElementOfClass(
		Class type,
		int x,
		int y,
		boolean noSubclasses) {
		BaseElement g = null;
		for (int i = buckets.length - 1;
			i >= 0;
			i--) {
			if (buckets[i] != null) {
				g =
					buckets[i].findElementOfClass(
						type,
						x,
						y,
						noSubclasses);
			}
			if (g != null) {
				return g;
			}
		}
		return null;
	}

	public void relocateElement(PGElement element, int oldLayer, int newLayer) {
		// Every painter of the element is moved, not just the first.
		for (int i = 0; i < mainBucket.size(); i++) {
			BaseElement be = mainBucket.get(i);
			if (be.element == element)	{
				relocate(be, oldLayer, newLayer);
			}
		}
	}
	
	/**
	 * oldLayer and newLayer are attribute layers, and the old bucket must exist. With oldLayer = 1,
	 * newLayer = 2 and sub-layer 1, the painter moves from bucket 5 to 9. The main bucket is left as is.
	 */
	private void relocate(BaseElement painter, int oldLayer, int newLayer) {
		int layer1 = oldLayer * 4 + painter.getLayer();
		int layer2 = newLayer * 4 + painter.getLayer();
		
		buckets[layer1].remove(painter);
		if (buckets[layer2] == null) {
			buckets[layer2] = new ElementBucket(owner);
		}
		
		buckets[layer2].add(painter);
	}
}
