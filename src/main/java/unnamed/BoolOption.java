package unnamed;

import java.util.Observable;

/**
 * A named boolean option (mesh, axes, snap, show all, ...). Observers are told each time the
 * value changes.
 */
public class BoolOption extends Observable {

	public String name;

	public boolean value;

	public BoolOption(String name, boolean value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Sets the value and notifies the observers when it differs from the current one.
	 */
	public void setValue(boolean v) {
		if (v == value)
			return;
		value = v;
		setChanged();
		notifyObservers();
	}
}
