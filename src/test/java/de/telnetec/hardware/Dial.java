package de.telnetec.hardware;

/** A hardware widget for the palette tests: 40 x 20 pixels, loaded by name as the palette does. */
public class Dial extends unnamed.Widget {
	public Dial() {
		setSize(40, 20);
	}
}
