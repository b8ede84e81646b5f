package unnamed;

/**
 * One map of an IFS: its matrix (acting on points) and whether it keeps the orientation.
 */
public class IfsMapping {
	public ColorScheme matrix;

	/** True when the map keeps the orientation (its linear part has a positive determinant). */
	public boolean positive;

	public IfsMapping(ColorScheme matrix) {
		this.matrix = matrix;
	}
}
