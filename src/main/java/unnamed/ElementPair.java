/*
 * Keeps the picked elements in pick order and caches how many of each kind it holds. Each
 * overridden add or remove first calls the Vector method, then recount rescans the whole backing
 * array, so the counts match the contents after the change. The typed getters scan the array again
 * by kind and position.
 */
package unnamed;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

/**
 * The picked or selected elements handed to an algorithm, with a count per kind. The counts are
 * kept right by every add and remove.
 */
public class ElementPair extends Vector {
    /**
     * circleCount is a subset of conicCount; polygonCount counts CompositeElement and numberCount
     * counts AngleElement.
     */
    public int pointCount, lineCount, conicCount, circleCount, polygonCount, transformCount,
            numberCount;

    public synchronized boolean add(Object o) {
        boolean r = super.add(o);
        recount();
        return r;
    }

    public synchronized void addElement(Object o) {
        super.addElement(o);
        recount();
    }

    public boolean remove(Object o) {
        boolean r = super.remove(o);
        recount();
        return r;
    }

    public synchronized boolean removeElement(Object o) {
        boolean r = super.removeElement(o);
        recount();
        return r;
    }

    public synchronized Object remove(int index) {
        Object o = super.remove(index);
        recount();
        return o;
    }

    public synchronized void removeElementAt(int index) {
        super.removeElementAt(index);
        recount();
    }

    public synchronized void removeAllElements() {
        super.removeAllElements();
        recount();
    }

    private void recount() {
        pointCount = lineCount = conicCount = circleCount = polygonCount = transformCount =
                numberCount = 0;
        // The else-if chain puts each element in only the first kind it matches; a circle alone is
        // counted twice. Example: a point, a circle and a line give pointCount 1, conicCount 1,
        // circleCount 1 and lineCount 1.
        for (int i = 0; i < elementCount; i++) {
            Object o = elementData[i];
            if (o instanceof PGPoint)
                pointCount++;
            else if (o instanceof PGLine)
                lineCount++;
            else if (o instanceof PGConic) {
                conicCount++;
                if (((PGConic) o).circle)
                    circleCount++;
            } else if (o instanceof CompositeElement)
                polygonCount++;
            else if (o instanceof TransformElement)
                transformCount++;
            else if (o instanceof AngleElement)
                numberCount++;
        }
    }

    /** The index-th element of the given kind, or null. */
    private PGElement nth(Class kind, int index) {
        for (int i = 0; i < elementCount; i++) {
            // index-- compares before it decrements, so the match met when index has counted down
            // to zero is returned. Example: for [line, A, B] with A and B points,
            // nth(PGPoint.class, 1) passes A and returns B; a negative or too large index gives
            // null.
            if (kind.isInstance(elementData[i]) && index-- == 0)
                return (PGElement) elementData[i];
        }
        return null;
    }

    public PGPoint getPoint(int index) {
        return (PGPoint) nth(PGPoint.class, index);
    }

    public PGLine getLine(int index) {
        return (PGLine) nth(PGLine.class, index);
    }

    public PGConic getConic(int index) {
        return (PGConic) nth(PGConic.class, index);
    }

    public TransformElement getTransform(int index) {
        return (TransformElement) nth(TransformElement.class, index);
    }

    public AngleElement getNumber(int index) {
        return (AngleElement) nth(AngleElement.class, index);
    }

    /**
     * The angle among the elements: the angle of a picked angle mark, else a picked number that
     * is an angle; null if there is none.
     */
    public AngleElement getAngle() {
        // Angle marks get a first pass of their own, so a mark wins even if an angular number was
        // picked before it; a mark with a null angle is passed over.
        for (int i = 0; i < elementCount; i++) {
            Object o = elementData[i];
            if (o instanceof PGAngleMark && ((PGAngleMark) o).angle != null)
                return ((PGAngleMark) o).angle;
        }
        for (int i = 0; i < elementCount; i++) {
            Object o = elementData[i];
            if (o instanceof AngleElement && ((AngleElement) o).angular)
                return (AngleElement) o;
        }
        return null;
    }
}
