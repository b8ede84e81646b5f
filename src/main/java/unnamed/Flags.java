package unnamed;

/**
 * Global switches of the view.
 */
public class Flags {

	/**
	 * True when the graphics support alpha compositing (Java2D), so a faded background image is
	 * followed by a reset of the alpha (PortSettings.drawBackdrop).
	 */
	public static boolean enabled = true;
}
