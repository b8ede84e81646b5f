package unnamed;

/**
 * An algorithm that annotates other elements rather than constructing geometry; Program writes
 * annotations last, after the texts.
 */
public interface Annotation {
}
