package unnamed;

/**
 * An algorithm whose output may be shown as a preview while its tool is still collecting inputs.
 */
public interface Previewable {
}
