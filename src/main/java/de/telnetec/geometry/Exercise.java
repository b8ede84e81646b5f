package de.telnetec.geometry;

import java.awt.BorderLayout;
import java.util.Vector;

import de.telnetec.ports.ExerciseConsole;
import unnamed.AppletHost;
import unnamed.ChangeListener;
import unnamed.ConsoleEvent;
import unnamed.ConsoleListener;
import unnamed.StepEvent;

/**
 * An exercise read from the "exercise { input {...} hint {...} solution {...} }" block of a
 * construction file. The input block gives the task text; each hint and solution names a target
 * element of the file. When the user constructs an element that coincides with a target (or that
 * the construction merges into it), the message of that hint or solution goes to the console.
 */
public class Exercise implements ChangeListener {

    public AppletHost host;
    /** True once the input block has been read. */
    public boolean hasInput;
    /** The hints (Hint), in file order. */
    public Vector hints = new Vector();
    /** The solutions (Hint), in file order. */
    public Vector solutions = new Vector();
    /** The task, shown when the exercise starts. */
    public String message;
    /** The elements present when the exercise started; the user's elements are the others. */
    public Vector given = new Vector();
    /** Given elements that the construction matched with an element of the user (a step). */
    public Vector matched = new Vector();
    public Vector listeners = new Vector();
    /** The console start() put into the host, if any. */
    public ExerciseConsole console;
    public boolean solved;

    public Exercise(AppletHost host) {
        this.host = host;
    }

    /** Operation of the input block: the task text. */
    public void setMessage(String text) {
        message = text;
    }

    public void addConsoleListener(ConsoleListener cl) {
        listeners.addElement(cl);
    }

    public void send(int type, String text) {
        ConsoleEvent e = new ConsoleEvent(host, type, text);
        for (int i = 0; i < listeners.size(); i++)
            ((ConsoleListener) listeners.elementAt(i)).onEvent(e);
    }

    /**
     * Puts a console above the view if none listens yet, clears it and shows the task. The
     * elements present now count as given.
     */
    public void start() {
        if (!hasInput)
            return;
        if (listeners.size() == 0) {
            console = new ExerciseConsole();
            // four lines high above the view
            console.setRows(4);
            console.setColumns(40);
            host.add(console, BorderLayout.NORTH);
            host.validate();
            addConsoleListener(console);
        }
        given = (Vector) host.construction.elements.clone();
        matched.removeAllElements();
        host.construction.removeListener(this);
        host.construction.addListener(this);
        solved = false;
        for (int i = 0; i < hints.size(); i++)
            ((Hint) hints.elementAt(i)).shown = false;
        send(ConsoleEvent.CLEAR, "");
        if (message != null)
            send(ConsoleEvent.MESSAGE, message);
    }

    /** Takes the console out of the host again. */
    public void stop() {
        host.construction.removeListener(this);
        if (console == null)
            return;
        listeners.removeElement(console);
        host.remove(console);
        host.validate();
        console = null;
    }

    /**
     * Compares the user's elements with the targets: shows each hint whose target was reached,
     * once, and the first solution reached.
     */
    public void check() {
        for (int i = 0; i < hints.size(); i++) {
            Hint h = (Hint) hints.elementAt(i);
            if (!h.shown && reached(h.target)) {
                h.shown = true;
                send(ConsoleEvent.TEMPLATE, h.message);
            }
        }
        for (int i = 0; i < solutions.size() && !solved; i++) {
            Hint h = (Hint) solutions.elementAt(i);
            if (reached(h.target)) {
                solved = true;
                send(ConsoleEvent.TEMPLATE, h.message);
            }
        }
    }

    /**
     * A step of the construction between a given element and one of the user's: when the user
     * constructs an intersection that exists already, the new element is merged into the given
     * one, so the step is all that is left of it.
     */
    public void stepChanged(StepEvent e) {
        PGElement[] in = e.step.getInput();
        for (int i = 0; i < in.length; i++)
            for (int j = 0; j < in.length; j++)
                if (given.contains(in[i]) && !given.contains(in[j]) && !matched.contains(in[i]))
                    matched.addElement(in[i]);
    }

    /** True if an element the user made (not given) coincides with the target. */
    public boolean reached(PGElement target) {
        if (target == null)
            return false;
        if (matched.contains(target))
            return true;
        Vector elements = host.construction.elements;
        for (int i = 0; i < elements.size(); i++) {
            PGElement e = (PGElement) elements.elementAt(i);
            if (!given.contains(e) && target.coincidesWith(e))
                return true;
        }
        return false;
    }
}
