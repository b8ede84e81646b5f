package de.telnetec.geometry;

import unnamed.AppletHost;

/**
 * A hint or a solution of an exercise: a message and the target element that, once the user has
 * constructed it, shows the message. Filled by the operations of its block.
 */
public class Hint {

    public AppletHost host;
    public boolean solution;
    /** Position among the hints, or among the solutions. */
    public int index;
    public String message;
    public PGElement target;
    public boolean shown;

    public Hint(AppletHost host, boolean solution, int index) {
        this.host = host;
        this.solution = solution;
        this.index = index;
    }

    public void setMessage(String text) {
        message = text;
    }

    public void setTarget(PGElement element) {
        target = element;
    }
}
