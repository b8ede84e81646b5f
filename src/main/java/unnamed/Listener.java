package unnamed;

/**
 * Told by a PropertyBinding after it has set its property.
 */
public interface Listener {
	public void changed();
}
