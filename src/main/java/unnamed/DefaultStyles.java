package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/**
 * The fonts of the views. Only the static instance shared is read.
 */
public class DefaultStyles {

	public static DefaultStyles shared = new DefaultStyles();

	public Font defaultFont = new Font("SansSerif", Font.PLAIN, 12); // the ports' font

	public Font labelFont = new Font("SansSerif", Font.PLAIN, 12); // element names

	public Font titleFont = new Font("SansSerif", Font.BOLD, 10); // captions of tool icons

	public FontMetrics metrics; // of defaultFont, for text widths

	public DefaultStyles() {
		metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)
			.getGraphics().getFontMetrics(defaultFont);
	}
}
