package de.telnetec.animations;

/**
 * Drives the springs linked to it: their rest length swings by the amplitude with the motor's
 * phase (plus each spring's own phase).
 */
public class Motor {

    /** Amplitude: fraction of the rest length by which a driven spring swings. */
    public double b;
    /** Speed: phase advance per step, in radians. */
    public double c;
    /** Phase, in radians. */
    public double e;

    /** Advances the phase by one step. */
    public void turn() {
        e += c;
    }

    /** The factor of the rest length of a spring with the given phase offset. */
    public double factor(double phase) {
        return 1.0 + b * Math.sin(e + phase);
    }
}
