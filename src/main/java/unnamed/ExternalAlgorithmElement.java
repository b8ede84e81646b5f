package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * The element of a plug-in algorithm (an AlgorithmLogic), which draws it itself.
 */
public class ExternalAlgorithmElement extends PGElement {

    public String getLabelPrefix() {
        return "Ext";
    }
}
