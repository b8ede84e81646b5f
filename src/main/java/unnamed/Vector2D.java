/*
 * Mutable 2D point of doubles. It is changed in place by set, copyFrom and the translate methods,
 * so one instance can be reused as scratch.
 */
package unnamed;

import java.awt.Point;

public class Vector2D {
    public double x;
    public double y;

    public Vector2D() {
        x = 0.0;
        y = 0.0;
    }

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void copyFrom(Vector2D source) {
        this.x = source.x;
        this.y = source.y;
    }

    /**
     * No square root is taken. For example, (0, 0) to (3, 4) gives 25.
     */
    public double distanceSquaredTo(Vector2D other) {
        return (other.x - x) * (other.x - x) +
                (other.y - y) * (other.y - y);
    }

    /**
     * This shifts the point by the integer coordinates of an AWT Point.
     */
    public void translateByPoint(Point pt) {
        x = x + (double) pt.x;  // ints promoted to doubles
        y = y + (double) pt.y;  // ints promoted to doubles
    }

    public void translate(double dx, double dy) {
        x = x + dx;
        y = y + dy;
    }
}
