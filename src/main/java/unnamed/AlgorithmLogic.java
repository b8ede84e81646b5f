package unnamed;

/**
 * The logic of an external (plug-in) algorithm: it draws itself through a renderer.
 */
public interface AlgorithmLogic {
	public void execute(GraphicsRenderer renderer);
}
