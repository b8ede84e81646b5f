package unnamed;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Paints the arc marking an angle at a vertex; update() must run before draw() or hitTest() so the
 * screen positions and degrees are current.
 */
public class AngleMarkPainter extends BaseElement {
	public Vector2D vertex = new Vector2D();
	public Vector2D startPoint = new Vector2D();
	public Vector2D endPoint = new Vector2D();

	public double startAngle;
	public double endAngle;
	public double explicitAngle;

	// in degrees
	public double startDegrees;
	public double sweepDegrees;

	public boolean wrapsFullCircle = false;

	// radius of inner and outer arc in pixel
	public int innerRadius;
	public int outerRadius;

	public Color getFillColor() {
		Appearance mark_ap = getAppearance();
		return super.element.getColor(super.port.altPenStyle, mark_ap);
	}

	public void draw(Graphics g) {
		Appearance ap = getAppearance();

		Color colMark = getStrokeColor();
		Color colSelect = getSelectionColor();

		// Nothing is painted unless the mark is selected or shown, but the radii below are
		// only recomputed past this check, so hitTest() uses the radii from the last painted
		// frame.
		if (!super.element.isSelected() && !isVisible())
			return;

		// radius of arc in pixel
		innerRadius = ap.radius + 15;
		// The ring is ap.lineWidth pixels thick and starts 15 pixels beyond ap.radius, e.g. radius 5
		// and width 3 give an inner 20 and an outer 23.
		outerRadius = innerRadius + ap.lineWidth;

		int outerDiameter = 2 * outerRadius;
		int innerDiameter = 2 * innerRadius;

		// draw entire circle if the angle exceeds a full turn
		if (this.wrapsFullCircle) {
			// selection arc
			if (super.element.isSelected()) {
				// The selection ring is 2 pixels wider on every side, so it shows as a border
				// behind the mark.
				g.setColor(colSelect);
				g.fillArc((int) vertex.getX() - outerRadius - 2, (int) vertex
						.getY()
						- outerRadius - 2, outerDiameter + 4,
						outerDiameter + 4, (int) startDegrees, 360);
			}

			// outer circle
			g.setColor(colMark);
			g.fillArc((int) vertex.getX() - outerRadius, (int) vertex.getY()
					- outerRadius, outerDiameter, outerDiameter,
					(int) startDegrees, 360);

			// inner circle
			g.setColor(super.port.style.getBackground());
			// This colour replaces the base colour set on the line above before anything is
			// filled.
			g.setColor(super.port.style.getGrayColor(1));
			g.fillArc((int) vertex.getX() - innerRadius, (int) vertex.getY()
					- innerRadius, innerDiameter, innerDiameter,
					(int) startDegrees, 360);
		}

		// selection arc
		if (super.element.isSelected()) {
			g.setColor(colSelect);
			// fillArc takes degrees counter-clockwise from 3 o'clock, and a negative sweep runs
			// clockwise.
			g.fillArc((int) vertex.getX() - outerRadius - 2,
					(int) vertex.getY() - outerRadius - 2, outerDiameter + 4,
					outerDiameter + 4, (int) startDegrees, (int) sweepDegrees);
		}

		// outer arc
		g.setColor(colMark);
		g.fillArc((int) vertex.getX() - outerRadius,
				(int) vertex.getY() - outerRadius, outerDiameter, outerDiameter,
				(int) startDegrees, (int) sweepDegrees);

		// inner arc
		g.setColor(super.port.style.getGrayColor(2));
		// Filling the inner disc over the outer wedge leaves only a band of outerRadius -
		// innerRadius pixels showing.
		g.fillArc((int) vertex.getX() - innerRadius,
				(int) vertex.getY() - innerRadius, innerDiameter,
				innerDiameter, (int) startDegrees, (int) sweepDegrees);
	}

	public void update() {
		super.visible = super.element.valid
				&& (super.element.visible || super.port.showAllOption.value);

		super.port.hitTest(((PGAngleMark) super.element).vertex, this.vertex);
		super.port.hitTest(((PGAngleMark) super.element).start, this.startPoint);
		super.port.hitTest(((PGAngleMark) super.element).end, this.endPoint);

		// The atan2 arguments are swapped (x first), so the angle is measured from the vertical
		// axis; the -PI offset together with the -90 below converts it to fillArc's convention.
		this.startAngle = Math.atan2(
				this.vertex.getX() - this.startPoint.getX(),
				this.vertex.getY() - this.startPoint.getY())
				- Math.PI;

		this.endAngle = Math.atan2(this.vertex.getX() - this.endPoint.getX(),
				this.vertex.getY() - this.endPoint.getY())
				- Math.PI;

		if (((PGAngleMark) super.element).angle == null) {
			this.startDegrees = this.startAngle * 180d / Math.PI - 90d;
			this.sweepDegrees = -this.startDegrees
					+ this.endAngle * 180d / Math.PI - 90d;
			// Without an explicit angle the sweep is always the counter-clockwise turn from start
			// to end, in [0, 360).
			if (this.sweepDegrees < 0d)
				this.sweepDegrees += 360d;
		} else {
			this.explicitAngle = ((PGAngleMark) super.element).angle.value.re;

			this.startDegrees = this.startAngle * 180d / Math.PI - 90d;
			// An explicit angle may be negative or beyond a full turn, so the sweep keeps its
			// sign.
			this.sweepDegrees = this.explicitAngle * 180d / Math.PI;
		}

		// This must be set before the loop below folds the sweep back into [-360, 360], e.g. 450
		// becomes 90.
		this.wrapsFullCircle = ((sweepDegrees > 360d) || (sweepDegrees < -360d));

		while (sweepDegrees > 360d || sweepDegrees < -360d) {
			if (sweepDegrees > 360d) {
				sweepDegrees -= 360d;
			}

			if (sweepDegrees < -360d) {
				sweepDegrees += 360d;
			}
		}
	}

	public boolean hitTest(int x, int y) {
		// check the distance to the vertex first
		int dx = (int) (x - vertex.getX());
		int dy = (int) (y - vertex.getY());

		// The radius test comes first because it is the cheaper rejection; the 4-pixel margin
		// makes the ring easier to hit.
		if (dx * dx + dy * dy >= ((outerRadius + TOLERANCE) * (outerRadius + TOLERANCE))) {
			return false;
		}

		if (!(super.element.appearance.size > super.port.mode && super.visible)) {
			return false;
		}

		// check the angle inside the arc
		double polarDegree = Math.atan2(dx, dy) * 180d / Math.PI - 90d;

		// The point is inside when it lies strictly between the start and end angles, so their
		// differences have opposite signs; the +-360 shifts catch angles that wrap past the seam.
		return ((this.startDegrees - polarDegree) * (this.startDegrees
				+ this.sweepDegrees - polarDegree) < 0d)
				|| ((this.startDegrees - polarDegree - 360d) * (this.startDegrees
						+ this.sweepDegrees - polarDegree - 360d) < 0d)
				|| ((this.startDegrees - polarDegree + 360d) * (this.startDegrees
						+ this.sweepDegrees - polarDegree + 360d) < 0d);
	}
}
