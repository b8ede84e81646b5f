package unnamed;

/**
 * The marks shown on the construction's elements; it follows the model's selection state.
 */
public class MarkTable {
	public SelectionState selection;

	public void setSelection(SelectionState s) {
		selection = s;
	}
}
