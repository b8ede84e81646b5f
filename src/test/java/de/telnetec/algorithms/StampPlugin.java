package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;

import java.awt.Color;

import unnamed.AlgorithmLogic;
import unnamed.Construction;
import unnamed.ElementPair;
import unnamed.ExternalAlgorithmElement;
import unnamed.GraphicsRenderer;

/**
 * A plug-in as a user puts one on the class path: a construction file names it like any
 * algorithm. It takes no inputs and stamps a green square at (20, 20) of whatever it draws on.
 */
public class StampPlugin extends Construction implements AlgorithmLogic {

	public PGElement[] createElements() {
		outputs = new PGElement[] { new ExternalAlgorithmElement() };
		outputs[0].algorithm = this;
		return outputs;
	}

	public void update() {
	}

	public boolean isValidSelection(ElementPair selection) {
		return selection.size() == 0;
	}

	public void execute(GraphicsRenderer renderer) {
		renderer.graphics.setColor(Color.green);
		renderer.graphics.fillRect(20, 20, 10, 10);
	}
}
