package unnamed;

/**
 * Marks a mode that defines new elements or relations itself from the user's picks, rather than
 * through a Definable algorithm handed to Define.
 */
public interface Definer {
}
