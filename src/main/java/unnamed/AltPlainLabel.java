/*
 * Construction-list row that draws only the inherited texts, with no icon.
 */
package unnamed;

public class AltPlainLabel extends LabelBase {
}
