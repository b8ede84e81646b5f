package unnamed;

/**
 * The colours used for the construction's elements; it follows the model's selection state.
 */
public class ColorTable {
	public SelectionState selection;

	public void setSelection(SelectionState s) {
		selection = s;
	}
}
