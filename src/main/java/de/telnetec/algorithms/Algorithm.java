package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Program;

import java.io.PrintWriter;
import java.util.Vector;

import unnamed.ChangeListener;
import unnamed.ConstructionReset;
import unnamed.Dependent;
import unnamed.ElementPair;
import unnamed.IncidenceLink;
import unnamed.Solver;

/**
 * Base of every algorithm: it takes input elements, creates its output elements and computes them
 * from the inputs. The life cycle is: inputs (isValidSelection, then initFromSelection, or
 * setElements, or setArguments from a file), createElements(), setProgram/setKernel/setGeometry,
 * compute() (which calls update()), initOutput(), finish(). Program then drives compute(),
 * commit(), propagate() and repaint() whenever the inputs move.
 */
public abstract class Algorithm {
	/** The input elements, in the order the algorithm reads them. */
	public PGElement[] inputs = new PGElement[0];
	/** The output elements made by createElements. */
	public PGElement[] outputs = new PGElement[0];
	/** The construction model the outputs belong to. */
	public Program construction;
	/** The algorithm kernel (the same Program as the model, see setKernel). */
	public Program kernel;
	public Geometry geometry;
	/** Kind of input an algorithm was defined from, for algorithms that accept several kinds. */
	public int mode;
	/**
	 * The arguments that are not elements (a position, a text, a radius ...), in the order they
	 * follow the input elements in a construction file.
	 */
	public Vector parameters = new Vector();

	private boolean visited, marked;

	// inputs and outputs //////////////////////////////////////////////

	/** Takes a copy of the given array as the inputs. */
	public void setElements(PGElement[] e) {
		inputs = e.clone();
	}

	public PGElement[] getInput() {
		return inputs;
	}

	public PGElement[] getOutput() {
		return outputs;
	}

	/** Creates the output elements (each with algorithm = this) and returns them. */
	public abstract PGElement[] createElements();

	/** Computes the outputs from the inputs. */
	public abstract void update();

	/**
	 * Tells whether the selection holds the inputs this algorithm needs. May record which kind of
	 * input it is (mode and the like), so it must be called before initFromSelection.
	 */
	public abstract boolean isValidSelection(ElementPair selection);

	/** Takes the inputs from a selection that isValidSelection accepted. */
	public abstract void initFromSelection(ElementPair selection);

	/** Number of the status text for the current selection; 0 once the selection is complete. */
	public abstract int getNextIndex(ElementPair selection);

	// binding /////////////////////////////////////////////////////////

	public void setProgram(Program p) {
		construction = p;
		takeGeometryFrom(p);
	}

	/**
	 * The kernel is the same Program as the model, so it also serves as the model until
	 * setProgram binds one (the tools compute before the outputs are inserted).
	 */
	public void setKernel(Program k) {
		kernel = k;
		if (construction == null)
			construction = k;
		takeGeometryFrom(k);
	}

	public void setGeometry(Geometry g) {
		geometry = g;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	/** An algorithm read from a file gets no setGeometry: it takes the host's current geometry. */
	private void takeGeometryFrom(Program p) {
		if (geometry == null && p != null && p.applet != null)
			geometry = p.applet.getGeometry();
	}

	// computation /////////////////////////////////////////////////////

	/**
	 * Computes the outputs. They are valid only while every input is valid; update() runs only
	 * then.
	 */
	public void compute() {
		boolean valid = true;
		for (int i = 0; i < inputs.length; i++)
			valid &= inputs[i].valid;
		for (int i = 0; i < outputs.length; i++)
			outputs[i].valid = valid;
		if (valid)
			update();
	}

	/**
	 * Binds the freshly computed outputs to this algorithm and to the model, and marks them
	 * changed so the view picks them up. The outputs of a solver move by themselves, so they are
	 * movable.
	 */
	public void initOutput() {
		for (int i = 0; i < outputs.length; i++) {
			outputs[i].algorithm = this;
			outputs[i].construction = construction;
			outputs[i].changed = true;
			outputs[i].movable |= this instanceof Solver;
		}
	}

	/**
	 * Takes the values of a recalculation over: an output counts as modified once one of the
	 * inputs it was computed from is.
	 */
	public void commit() {
		boolean modified = false;
		for (int i = 0; i < inputs.length; i++)
			modified |= inputs[i].modified;
		for (int i = 0; i < outputs.length; i++)
			outputs[i].modified |= modified;
	}

	/** Lets each output update its own state (its changed flag) from the new values. */
	public void propagate() {
		for (int i = 0; i < outputs.length; i++)
			outputs[i].refresh();
	}

	/** Asks the view to paint the outputs again. */
	public void repaint() {
		if (construction != null && construction.applet != null && construction.applet.view != null)
			construction.applet.view.repaint();
	}

	/** The definition is complete: the algorithm starts listening. */
	public void finish() {
		addListeners();
	}

	/** Called once when the model takes the algorithm over: brings the outputs up to date. */
	public void initialize() {
		compute();
		initOutput();
	}

	/** The algorithm leaves the model: it stops listening and lets go of the model. */
	public void dispose() {
		removeListeners();
		construction = null;
		kernel = null;
	}

	/** An algorithm that is a ChangeListener hears the model's step events while it is defined. */
	public void addListeners() {
		if (this instanceof ChangeListener && construction != null)
			construction.addListener((ChangeListener) this);
	}

	public void removeListeners() {
		if (this instanceof ChangeListener && construction != null)
			construction.removeListener((ChangeListener) this);
	}

	/**
	 * Free parameters the algorithm adds: a solver moves its outputs by itself (free points
	 * override this with 2), the others are fixed by their inputs.
	 */
	public int getFreedom() {
		return (this instanceof Solver) ? 1 : 0;
	}

	/**
	 * Appends the construction steps this algorithm guarantees for its output p: an incidence
	 * step for every input p lies on or passes through (a join with its points, a meet with its
	 * lines). Program takes these out of the steps it still has to check.
	 */
	public void addJoinTo(Vector steps, PGElement p) {
		for (int i = 0; i < inputs.length; i++) {
			if (p.isIncidentWith(inputs[i])) {
				IncidenceLink link = new IncidenceLink();
				link.setElements(new PGElement[] { inputs[i], p });
				link.build();
				steps.addElement(link);
			}
		}
	}

	// walk flags //////////////////////////////////////////////////////

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean b) {
		visited = b;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean b) {
		marked = b;
	}

	// tool properties /////////////////////////////////////////////////

	/** Whether a tool clears the selection before it starts (most do). */
	public boolean resetsSelection() {
		return true;
	}

	/** Whether a shift-click may create a free point as an input. */
	public boolean allowsFreeCreation() {
		return true;
	}

	// texts ///////////////////////////////////////////////////////////

	/** The algorithm name as written in files, e.g. "Join". */
	public String getName() {
		String n = getClass().getName();
		return n.substring(n.lastIndexOf('.') + 1);
	}

	/** The argument text, the labels of the inputs, e.g. "A,B". */
	public String getLabel() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < inputs.length; i++) {
			if (i > 0)
				sb.append(",");
			sb.append(inputs[i].label);
		}
		return sb.toString();
	}

	/** A short text naming the kind of the first output, e.g. "Point" for a PGPoint. */
	public String getIconName() {
		if (outputs.length == 0)
			return getName();
		String n = outputs[0].getClass().getName();
		n = n.substring(n.lastIndexOf('.') + 1);
		return n.startsWith("PG") ? n.substring(2) : n;
	}

	// files ///////////////////////////////////////////////////////////

	/**
	 * Writes the definition in the form GeometryParser reads, e.g. {@code ("C"):=Join("A","B");},
	 * or {@code {"P","Q"}:=...} for several outputs or a Dependent's saved state, followed by the
	 * attributes of each labelled output.
	 */
	public void write(PrintWriter pw) {
		StringBuffer sb = new StringBuffer();
		Vector state = new Vector();
		if (this instanceof Dependent)
			((Dependent) this).saveState(state);
		boolean multi = outputs.length != 1 || state.size() > 0;

		sb.append(multi ? "{" : "(");
		for (int i = 0; i < outputs.length; i++) {
			if (i > 0)
				sb.append(",");
			appendValue(sb, outputs[i].label);
		}
		if (state.size() > 0) {
			sb.append(",");
			appendValue(sb, state.elementAt(0));
		}
		sb.append(multi ? "}" : ")");

		sb.append(":=").append(getName()).append("(");
		sb.append(getArguments());
		sb.append(");");
		pw.println(sb.toString());

		for (int i = 0; i < outputs.length; i++)
			if (outputs[i].label != null)
				outputs[i].write(pw);
	}

	/** Appends one value in file syntax: a label or string, a boolean, a list, a number, a triple, a matrix. */
	public static void appendValue(StringBuffer sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof PGElement) {
			appendValue(sb, ((PGElement) v).label);
		} else if (v instanceof String) {
			String s = (String) v;
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\')
					sb.append('\\');
				sb.append(c);
			}
			sb.append('"');
		} else if (v instanceof Boolean) {
			sb.append(((Boolean) v).booleanValue() ? "true" : "false");
		} else if (v instanceof Vector) {
			Vector l = (Vector) v;
			sb.append("(");
			for (int i = 0; i < l.size(); i++) {
				if (i > 0)
					sb.append(",");
				appendValue(sb, l.elementAt(i));
			}
			sb.append(")");
		} else {
			// Complex, ConstructionReset and ColorScheme write themselves in file syntax:
			// 1.5-2.0*i, [x,y,z], [[..],[..],[..]]
			sb.append(v.toString());
		}
	}

	/**
	 * The argument text written between the parentheses: the quoted input labels, then the
	 * non-element parameters, e.g. {@code "A","B"}. Algorithms whose parameters change (a free
	 * point's position) override this to write their current values.
	 */
	public String getArguments() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < inputs.length; i++) {
			if (i > 0)
				sb.append(",");
			appendValue(sb, inputs[i].label);
		}
		for (int i = 0; i < parameters.size(); i++) {
			if (i > 0 || inputs.length > 0)
				sb.append(",");
			appendValue(sb, parameters.elementAt(i));
		}
		return sb.toString();
	}

	/**
	 * Parser hook: installs the parsed argument list. Elements become the inputs, in file order;
	 * everything else (strings, booleans, complex numbers, triples, matrices, lists) is kept in
	 * parameters. Returns whether isValidSelection accepts the elements. Algorithms that read
	 * parameters override this.
	 */
	public boolean setArguments(Vector args) {
		Vector elements = new Vector();
		Vector values = new Vector();
		ElementPair pair = new ElementPair();
		for (int i = 0; i < args.size(); i++) {
			Object o = args.elementAt(i);
			if (o instanceof PGElement) {
				elements.addElement(o);
				pair.add((PGElement) o);
			} else {
				values.addElement(o);
			}
		}
		if (!isValidSelection(pair))
			return false;
		PGElement[] in = new PGElement[elements.size()];
		elements.copyInto(in);
		setElements(in);
		parameters = values;
		return true;
	}

	/** Parser hook: names the outputs from the written labels ("null" leaves one unnamed). */
	public void setOutputLabels(Vector labels) {
		for (int i = 0; i < outputs.length && i < labels.size(); i++) {
			Object o = labels.elementAt(i);
			if (o == null || o instanceof String)
				outputs[i].label = (String) o;
		}
	}

	/**
	 * Parser hook for the "{...}" form: names the outputs and gives a Dependent back the state it
	 * saved with them (the trailing triple).
	 */
	public void setOutputLabels(Vector labels, ConstructionReset state) {
		setOutputLabels(labels);
		if (state != null && this instanceof Dependent) {
			Vector v = new Vector();
			v.addElement(state);
			((Dependent) this).loadState(v);
		}
	}
}
