package unnamed;

import de.telnetec.geometry.PGLine;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Tool preview of the angle, angle mark and bisector tools: given two lines, the click on the
 * first and the pointer near the second, it finds on which side the angle is taken
 * (computeOrientation) and paints the chosen sector at the vertex.
 */
public class AngleSelector implements PaintHook {

	public static final int RADIUS = 30;

	public boolean valid;

	// screen vertex and the degrees of the two rays, as fillArc counts them
	public Vector2D vertex = new Vector2D();
	public int startDegrees;
	public int sweepDegrees;

	private ConstructionReset meet = new ConstructionReset();
	private ConstructionReset foot = new ConstructionReset();
	private Vector2D onFirst = new Vector2D();
	private Vector2D onSecond = new Vector2D();

	/**
	 * Returns 1 when the turn on the screen from the ray of the first line toward firstClick to
	 * the ray of the second line toward pointer is clockwise, -1 when it is counter-clockwise
	 * (both are world points). The sector between the rays is kept for drawing.
	 */
	public int computeOrientation(PortSettings port, PGLine first, PGLine second,
		ConstructionReset firstClick, ConstructionReset pointer) {
		meet.cross(first.coordinates, second.coordinates);
		valid = port.hitTest(meet, vertex)
			&& port.hitTest(footOn(first.coordinates, firstClick), onFirst)
			&& port.hitTest(footOn(second.coordinates, pointer), onSecond);
		if (!valid)
			return 1;
		double ax = onFirst.getX() - vertex.getX(), ay = onFirst.getY() - vertex.getY();
		double bx = onSecond.getX() - vertex.getX(), by = onSecond.getY() - vertex.getY();
		// screen y points down, so fillArc angles are taken with -y
		double a1 = Math.toDegrees(Math.atan2(-ay, ax));
		double a2 = Math.toDegrees(Math.atan2(-by, bx));
		double sweep = a2 - a1;
		while (sweep > 180)
			sweep -= 360;
		while (sweep <= -180)
			sweep += 360;
		startDegrees = (int) Math.round(a1);
		sweepDegrees = (int) Math.round(sweep);
		return ax * by - ay * bx > 0 ? 1 : -1;
	}

	/**
	 * The foot of the world point p on the line (real parts): p minus its distance times the
	 * normal.
	 */
	private ConstructionReset footOn(ConstructionReset line, ConstructionReset p) {
		double x = p.xRe / p.zRe, y = p.yRe / p.zRe;
		double n = line.xRe * line.xRe + line.yRe * line.yRe;
		double d = (line.xRe * x + line.yRe * y + line.zRe) / n;
		return foot.set(x - d * line.xRe, y - d * line.yRe, 1.0);
	}

	/**
	 * The sector, lightly filled, under the elements.
	 */
	public void drawPreHint(Graphics g, PortSettings port) {
		if (!valid)
			return;
		Color c = port.style.getSelectionColor();
		g.setColor(PenStyle.blend(c, port.style.getBackground(), 0.4));
		g.fillArc((int) vertex.getX() - RADIUS, (int) vertex.getY() - RADIUS, 2 * RADIUS,
			2 * RADIUS, startDegrees, sweepDegrees);
	}

	/**
	 * The arc of the sector, over the elements.
	 */
	public void drawPostHint(Graphics g, PortSettings port) {
		if (!valid)
			return;
		g.setColor(port.style.getSelectionColor());
		for (int r = RADIUS; r <= RADIUS + 1; r++)
			g.drawArc((int) vertex.getX() - r, (int) vertex.getY() - r, 2 * r, 2 * r,
				startDegrees, sweepDegrees);
	}
}
