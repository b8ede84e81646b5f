package unnamed;

/**
 * Hears about construction steps the model found or dropped (Program.notifyListeners).
 */
public interface ChangeListener {
	public void stepChanged(StepEvent e);
}
