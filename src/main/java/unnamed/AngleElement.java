package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

/**
 * A number element: an angle in radians (angular) or a plain value such as an area.
 */
public class AngleElement extends PGElement {
    public Complex value = new Complex();
    /** The value is an angle in radians, shown in degrees. */
    public boolean angular = true;

    public String getLabelPrefix() {
        return angular ? "angle" : "num";
    }

    /**
     * The value with the given number of decimals: an angle in degrees with a degree sign, a
     * complex value with its imaginary part.
     */
    public String format(int decimals) {
        double factor = angular ? 180.0 / Math.PI : 1.0;
        String s = round(value.re * factor, decimals);
        if (value.im != 0)
            s += (value.im < 0 ? " - " : " + ") + round(Math.abs(value.im) * factor, decimals) + "i";
        return angular ? s + "\u00b0" : s;
    }

    private static String round(double d, int decimals) {
        return new java.math.BigDecimal(d).setScale(Math.max(decimals, 0),
                java.math.RoundingMode.HALF_UP).toPlainString();
    }

    public String getCoordinateText() {
        return format(2);
    }
}
