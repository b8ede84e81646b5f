package unnamed;

/**
 * The drawing surface that a Palette tab and its widgets are laid out on.
 */
public class Canvas extends java.awt.Canvas {
}
