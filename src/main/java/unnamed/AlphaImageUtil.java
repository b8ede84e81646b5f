/*
 * Static helpers for AWT alpha blending. drawFadedImage paints an image and then switches g to
 * half-opacity blending, resetAlpha restores opaque source-over, and getAlphaFraction scales alpha
 * to 0–1.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;

public class AlphaImageUtil {
	public static void drawFadedImage(Image image, Graphics g,
			ImageObserver observer, int width, int height) {
		if (image != null) {
			// The image itself is drawn with the current composite; only later drawing on g is
			// blended at 0.5 until resetAlpha.
			g.drawImage(image, 0, 0, width, height, observer);

			((Graphics2D) g).setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.5f));
		}
	}

	public static void resetAlpha(Graphics g) {
		((Graphics2D) g).setComposite(AlphaComposite.SrcOver);
	}

	public static float getAlphaFraction(Color c) {
		return c.getAlpha() / 255f;
	}
}
