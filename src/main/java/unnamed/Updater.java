/*
 * Default updater: update ignores its element and always returns false.
 */
package unnamed;

import de.telnetec.geometry.PGElement;

public class Updater {
  public boolean update(PGElement obj) { return false; }
}
