package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * A projective transformation, the output of the transformation algorithms. matrix maps points
 * (column vectors); adjoint is its adjoint (cofactor) matrix, which maps lines. The flags tell
 * which geometry's motions the map belongs to.
 */
public class TransformElement extends PGElement {
	public ColorScheme matrix = new ColorScheme();
	public ColorScheme adjoint = new ColorScheme();

	/** fixes the two absolute points of a regular Projection (a similarity) */
	public boolean projective;
	public boolean euclidean;
	public boolean hyperbolic;
	public boolean elliptic;

	private ColorScheme lastMatrix = new ColorScheme();

	public String getLabelPrefix() {
		return "T";
	}

	/** Sets changed when the matrix differs from the one seen at the previous refresh. */
	public void refresh() {
		super.refresh();
		for (int k = 0; k < 9; k++)
			if (matrix.entries[k].re != lastMatrix.entries[k].re || matrix.entries[k].im != lastMatrix.entries[k].im)
				changed = true;
		lastMatrix.set(matrix);
	}
}
