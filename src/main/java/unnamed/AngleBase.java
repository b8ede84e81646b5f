package unnamed;

/**
 * Base of the algorithms that measure an angle between two lines: first and second are the
 * directions of its legs, as computed by the last update.
 */
public abstract class AngleBase extends Construction {
	public ConstructionReset first = new ConstructionReset();
	public ConstructionReset second = new ConstructionReset();
}
