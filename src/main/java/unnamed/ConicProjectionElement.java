package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * The reflection in a conic (a circle). A point (x, y) is taken as z = x + iy; its image is
 * w = (a z + b) / (c z + d), and for index -1 (an orientation reversing map such as the inversion in
 * a circle) the conjugate of w. The upper left 2x2 blocks of primary and secondary hold the x parts
 * and the y parts of [[a, b], [c, d]].
 */
public class ConicProjectionElement extends PGElement {
	public ColorScheme primary = new ColorScheme();
	public ColorScheme secondary = new ColorScheme();

	/** 1: the image is w; -1: the image is the conjugate of w */
	public int index = 1;

	private ColorScheme lastPrimary = new ColorScheme(), lastSecondary = new ColorScheme();

	public void setIndex(int index) {
		this.index = index;
	}

	public String getLabelPrefix() {
		return "T";
	}

	/** Sets changed when the coefficients differ from those seen at the previous refresh. */
	public void refresh() {
		super.refresh();
		for (int k = 0; k < 9; k++)
			if (primary.entries[k].re != lastPrimary.entries[k].re || primary.entries[k].im != lastPrimary.entries[k].im
					|| secondary.entries[k].re != lastSecondary.entries[k].re
					|| secondary.entries[k].im != lastSecondary.entries[k].im)
				changed = true;
		lastPrimary.set(primary);
		lastSecondary.set(secondary);
	}
}
