package unnamed;

import java.awt.Color;

/**
 * The colours of a port: the element palette (through the four pen styles), the structure
 * colours of the view (mesh, axes, borders), grays, background, text and selection colours.
 * The scale set by setScale is the strength with which hidden elements are drawn while all
 * elements are shown (0 normally, so they vanish into the background).
 */
public class Style {

	/**
	 * The element palette, indexed by Appearance.colorIndex (modulo its length); each pen style
	 * has its own colour for index 0.
	 */
	public static final Color[] PALETTE = {
		Color.white, new Color(255, 0, 0), new Color(0, 0, 255), new Color(0, 160, 0),
		Color.black, new Color(255, 200, 0), new Color(255, 0, 255), new Color(0, 200, 200),
		new Color(255, 128, 0), new Color(128, 0, 160), new Color(150, 90, 40),
		new Color(128, 128, 128), new Color(160, 0, 0), new Color(0, 0, 140),
		new Color(0, 100, 0), new Color(255, 150, 190), new Color(140, 180, 255),
		new Color(150, 230, 150), new Color(255, 255, 160), new Color(128, 128, 0),
		new Color(0, 128, 128), new Color(0, 0, 80), new Color(192, 192, 192),
		new Color(64, 64, 64) };

	// A port draws points with altPen and lines with pen, and swaps the two in a polar view, where
	// points are drawn as lines; so a point keeps its colour in both views.
	public PenStyle pen; // lines and curves, blue by default
	public PenStyle altPen; // points, red by default
	public PenStyle fontStyle; // texts, black by default
	public PenStyle labelStyle; // element names, darkened

	public double scale = 0d;

	public Color background = Color.white;
	public Color labelColor = Color.black;
	public Color selectionColor = new Color(255, 190, 0);
	public Color selectedTextColor = new Color(0, 0, 160);

	public Style() {
		pen = new PenStyle(this, new Color(0, 0, 220), 1.0);
		altPen = new PenStyle(this, new Color(255, 40, 40), 1.0);
		fontStyle = new PenStyle(this, Color.black, 1.0);
		labelStyle = new PenStyle(this, Color.black, 0.5);
	}

	/**
	 * Structure colours: 1 the mesh, 2 the axes, 3 a dark gray, 4 the scale bar; from 5 on the
	 * palette colour darkened by half, used as the border of an element of that colour. 0 and
	 * negative indices give black.
	 */
	public Color getColor(int i) {
		switch (i) {
			case 1 :
				return new Color(150, 150, 150);
			case 2 :
				return new Color(110, 110, 110);
			case 3 :
				return new Color(64, 64, 64);
			case 4 :
				return Color.black;
		}
		if (i <= 0)
			return Color.black;
		return PenStyle.shade(PALETTE[i % PALETTE.length], 0.5);
	}

	/**
	 * Gray level i: 0 is white and each step is 15 darker, e.g. 8 gives 135.
	 */
	public Color getGrayColor(int i) {
		int v = Math.max(0, 255 - 15 * i);
		return new Color(v, v, v);
	}

	public Color getLabelColor() {
		return labelColor;
	}

	public Color getBackground() {
		return background;
	}

	/**
	 * Text colour of a highlighted row (its background is getGrayColor(1)).
	 */
	public Color getSelectedTextColor() {
		return selectedTextColor;
	}

	/**
	 * Colour of the leader line from a label to its anchor; a larger level is darker.
	 */
	public Color getLeaderColor(int level) {
		return getGrayColor(2 * level);
	}

	/**
	 * The halo drawn behind selected elements.
	 */
	public Color getSelectionColor() {
		return selectionColor;
	}

	public void setScale(double s) {
		scale = s;
	}
}
