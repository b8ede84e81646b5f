package de.telnetec.animations;

/**
 * Drives the springs linked to it: their rest length swings by the amplitude with the motor's
 * phase (plus each spring's own phase).
 */
public class Motor {

    /** Amplitude: fraction of the rest length by which a driven spring swings. */
    public double amplitude;
    /** Speed: phase advance per step, in radians. */
    public double speed;
    /** Phase, in radians. */
    public double phase;

    /** Advances the phase by one step. */
    public void turn() {
        phase += speed;
    }

    /** The factor of the rest length of a spring with the given phase offset. */
    public double factor(double phase) {
        return 1.0 + amplitude * Math.sin(this.phase + phase);
    }
}
