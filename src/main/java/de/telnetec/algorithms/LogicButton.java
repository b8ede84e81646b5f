package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGText;

import java.awt.Point;
import java.util.Vector;

import unnamed.ButtonElement;
import unnamed.Construction;
import unnamed.ConstructionReset;
import unnamed.ElementPair;
import unnamed.ElementPicker;

/**
 * A push button in the view that switches its input elements: while it is pressed they are
 * shown, otherwise hidden. Its label text sits at a world position; state is the button
 * element, which carries the pressed flag.
 */
public class LogicButton extends Construction implements Definable {
	public ButtonElement state;
	public PGText label = new PGText();

	public void update() {
		for (int i = 0; i < inputs.length; i++)
			inputs[i].setVisible(Boolean.valueOf(state.pressed));
	}

	/**
	 * A click on the button: toggles the pressed state and switches the inputs.
	 */
	public void press() {
		state.pressed = !state.pressed;
		compute();
		for (int i = 0; i < inputs.length; i++)
			inputs[i].refresh();
		repaint();
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		// A new button starts pressed, so its elements stay shown.
		outputs[0] = state = new ButtonElement();
		state.pressed = true;
		state.algorithm = this;
		return outputs;
	}

	/**
	 * The label text, its position and the pressed state follow the inputs in a file, e.g.
	 * ("Button0"):=LogicButton("A","[A]",[1,2,1],true);
	 */
	public String getArguments() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < inputs.length; i++) {
			appendValue(sb, inputs[i].label);
			sb.append(",");
		}
		appendValue(sb, label.text);
		sb.append(",");
		appendValue(sb, label.position);
		sb.append(",");
		appendValue(sb, Boolean.valueOf(state.pressed));
		return sb.toString();
	}

	public boolean setArguments(Vector args) {
		if (!super.setArguments(args) || parameters.size() != 3
				|| !(parameters.elementAt(0) instanceof String)
				|| !(parameters.elementAt(1) instanceof ConstructionReset)
				|| !(parameters.elementAt(2) instanceof Boolean))
			return false;
		label.text = (String) parameters.elementAt(0);
		label.position.set((ConstructionReset) parameters.elementAt(1));
		return true;
	}

	/**
	 * The pressed state read from a file is taken over once the button element exists.
	 */
	public void initOutput() {
		super.initOutput();
		if (parameters.size() == 3)
			state.pressed = ((Boolean) parameters.elementAt(2)).booleanValue();
	}

	/**
	 * As a tool: any elements to switch. The label names them, e.g. "[A, B]", and sits where the
	 * last one was picked.
	 */
	public boolean isValidSelection(ElementPair selection) {
		return selection.size() > 0;
	}

	public void initFromSelection(ElementPair selection) {
		super.initFromSelection(selection);
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < inputs.length; i++)
			sb.append(i > 0 ? ", " : "").append(inputs[i].label);
		label.text = sb.append("]").toString();
		if (construction != null && construction.applet != null
				&& construction.applet.picker.port != null) {
			ElementPicker picker = construction.applet.picker;
			picker.port.forwardPress(new Point(picker.x, picker.y), label.position);
		} else if (inputs[0] instanceof PGFlat)
			label.position.set(((PGFlat) inputs[0]).coordinates);
	}

	public int getNextIndex(ElementPair selection) {
		return 0;
	}

	public boolean allowsFreeCreation() {
		return false;
	}
}
