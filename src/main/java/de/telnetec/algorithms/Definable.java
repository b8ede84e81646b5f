package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Program;

import unnamed.ElementPair;

/**
 * An algorithm a tool can define from the user's selection (the Define modes use this).
 */
public interface Definable {
	public boolean isValidSelection(ElementPair selection);

	public void initFromSelection(ElementPair selection);

	public int getNextIndex(ElementPair selection);

	public PGElement[] createElements();

	public PGElement[] getOutput();

	public void setProgram(Program p);

	public void setKernel(Program k);

	public void setGeometry(Geometry g);

	public void compute();

	public void update();

	public void initOutput();

	public void finish();

	public boolean resetsSelection();

	public boolean allowsFreeCreation();
}
