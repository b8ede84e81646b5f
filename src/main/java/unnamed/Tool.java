package unnamed;

/**
 * Something that can be put in a toolbar or its popup menu: a configured mode, or an algorithm
 * that defines a tool of its own.
 */
public interface Tool {
}
