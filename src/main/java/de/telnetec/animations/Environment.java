package de.telnetec.animations;

/**
 * The surroundings of a mass-spring scene, read from the file header.
 */
public class Environment {

    /** Gravity: speed toward decreasing y (toward the floor) added to every moving mass per step. */
    public double gravity;
    /** Length scale: file lengths (spring rest lengths) times the scale give world lengths. */
    public double scale;
    /** Damping: the fraction of its speed a mass loses per step. */
    public double damping;
}
