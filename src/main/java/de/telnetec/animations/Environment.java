package de.telnetec.animations;

/**
 * The surroundings of a mass-spring scene, read from the file header.
 */
public class Environment {

    /** Gravity: speed toward decreasing y (toward the floor) added to every moving mass per step. */
    public double b;
    /** Length scale: file lengths (spring rest lengths) times c give world lengths. */
    public double c;
    /** Damping: the fraction of its speed a mass loses per step. */
    public double d;
}
