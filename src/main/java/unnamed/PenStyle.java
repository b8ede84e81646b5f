package unnamed;

import java.awt.Color;

/**
 * One way of colouring elements: the palette of the owning Style with its own colour for index
 * 0 (the default colour of the kind of element it draws) and a brightness factor. Hidden elements
 * (drawn only while all elements are shown) get their colour blended into the background by the
 * style's scale.
 */
public class PenStyle {

	public Style style;

	public Color first; // colour index 0

	public double factor;

	public PenStyle(Style style, Color first, double factor) {
		this.style = style;
		this.first = first;
		this.factor = factor;
	}

	/**
	 * The colour for an element of the given colour index.
	 */
	public Color getColor(int colorIndex) {
		int i = Math.abs(colorIndex) % Style.PALETTE.length;
		return shade(i == 0 ? first : Style.PALETTE[i], factor);
	}

	/**
	 * The colour for an element; one that is not shown is blended into the background with the
	 * style's scale as weight (scale 0 gives the background itself).
	 */
	public Color getColor(int colorIndex, boolean shown) {
		if (shown)
			return getColor(colorIndex);
		return blend(getColor(colorIndex), style.getBackground(), style.scale);
	}

	/**
	 * Face of a raised button: the colour lightened toward white, less so for a larger size,
	 * e.g. size 0 keeps 20% of the colour and size 5 keeps 70%.
	 */
	public Color getFace(int colorIndex, int size) {
		double w = Math.min(1.0, 0.2 + 0.1 * size);
		return blend(getColor(colorIndex), Color.white, w);
	}

	/**
	 * Face of a pressed button: the raised face darkened by a quarter.
	 */
	public Color getFaceLocked(int colorIndex, int size) {
		return shade(getFace(colorIndex, size), 0.75);
	}

	/**
	 * Multiplies the components by f (clamped to 0..255).
	 */
	public static Color shade(Color c, double f) {
		return new Color(
			Math.min(255, (int) (c.getRed() * f)),
			Math.min(255, (int) (c.getGreen() * f)),
			Math.min(255, (int) (c.getBlue() * f)));
	}

	/**
	 * w * c + (1 - w) * base, component by component.
	 */
	public static Color blend(Color c, Color base, double w) {
		return new Color(
			(int) (w * c.getRed() + (1 - w) * base.getRed()),
			(int) (w * c.getGreen() + (1 - w) * base.getGreen()),
			(int) (w * c.getBlue() + (1 - w) * base.getBlue()));
	}
}
