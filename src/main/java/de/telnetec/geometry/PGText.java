package de.telnetec.geometry;

import de.telnetec.algorithms.Text;

import java.io.PrintWriter;

/**
 * A text in the view. Its algorithm (a Text) turns the written text, with its references to
 * other elements, into the displayed text.
 */
public class PGText extends AbstractDockablePG {
    /** The displayed text. */
    public String text = "";

    public String getLabelPrefix() {
        return "Text";
    }

    /**
     * Construction file operation: the text as written, with its references. The Text algorithm
     * computes the displayed text from it.
     */
    public void setText(String s) {
        if (algorithm instanceof Text) {
            ((Text) algorithm).setText(s);
            algorithm.compute();
        } else {
            text = s;
        }
    }

    /**
     * The parser hands over a text that equals the label of an element as that element; the text
     * is then that label.
     */
    public void setText(PGElement e) {
        setText(e.label);
    }

    /** Writes the appearance, the docking, then the text as written. */
    public void write(PrintWriter pw) {
        super.write(pw);
        String s = algorithm instanceof Text ? ((Text) algorithm).getText() : text;
        pw.println(quote(label) + ".setText(" + quote(s.replace("\\", "\\\\").replace("\"", "\\\""))
                + ");");
    }

    public String getCoordinateText() {
        return text;
    }
}
