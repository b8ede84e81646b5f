package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.Program;
import de.telnetec.math.Complex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Moves a solver to its new position and recomputes what it drives. The move walks a short path
 * that leaves the real line (t + i*t*(1-t)/2), so intersections are followed continuously past
 * places where two of them meet.
 *
 * Between begin() and end() the model is being tested (ProgramUpdater): every dispatched solver
 * first gets a random target, and end() puts all solvers back where begin() found them. It also
 * puts every output point and line back before the recompute, so an algorithm that names its
 * outputs after their last places (IntersectionConicLine) names them as before the test.
 */
public class EventDispatcher {
	/** Intermediate points of a move's path. */
	public static final int STEPS = 8;

	public Program program;

	/** Whether a test is running (between begin and end). */
	public boolean testing;

	/** Solver -> its state as begin() found it. */
	private Hashtable saved = new Hashtable();

	/** Output point or line -> its place as begin() found it. */
	private Hashtable places = new Hashtable();

	public EventDispatcher(Program p) {
		program = p;
	}

	/**
	 * Walks s from the start its refresh() took to the position set last, recomputing the
	 * algorithms it drives at every step. In a test the position is a random place.
	 */
	public void dispatch(Solver s) {
		if (testing) {
			s.setPosition(((Algorithm) s).getOutput()[0], randomPlace());
			s.refresh();
		}
		Complex z = new Complex();
		for (int k = 1; k < STEPS; k++) {
			double t = (double) k / STEPS;
			z.set(t, t * (1.0 - t) / 2.0);
			s.updateFromComplex(z);
			program.recalculateFor(s);
		}
		s.recompute();
		program.recalculateFor(s);
	}

	/** A real point within ten units of the origin. */
	public ConstructionReset randomPlace() {
		return new ConstructionReset(20.0 * Math.random() - 10.0, 20.0 * Math.random() - 10.0, 1.0);
	}

	/**
	 * Starts a test: keeps the state of every solver and the place of every output, then lets
	 * dispatch move them at random.
	 */
	public void begin() {
		saved.clear();
		Enumeration e = program.dependencies.keys();
		while (e.hasMoreElements()) {
			Solver s = (Solver) e.nextElement();
			Vector state = new Vector();
			if (s instanceof Dependent) {
				((Dependent) s).saveState(state);
				// saveState may hand out the live objects; keep copies
				for (int i = 0; i < state.size(); i++)
					if (state.elementAt(i) instanceof ConstructionReset)
						state.setElementAt(new ConstructionReset().set((ConstructionReset) state.elementAt(i)), i);
			} else {
				PGElement out = ((Algorithm) s).getOutput()[0];
				state.addElement(new ConstructionReset().set(((PGFlat) out).coordinates));
			}
			saved.put(s, state);
		}
		places.clear();
		Vector algorithms = program.getAlgorithms();
		for (int i = 0; i < algorithms.size(); i++) {
			PGElement[] out = ((Algorithm) algorithms.elementAt(i)).getOutput();
			for (int j = 0; j < out.length; j++)
				if (out[j] instanceof PGFlat)
					places.put(out[j], new ConstructionReset().set(((PGFlat) out[j]).coordinates));
		}
		testing = true;
	}

	/**
	 * Ends a test: every solver and every output goes back to its kept state, then the
	 * construction is recomputed.
	 */
	public void end() {
		testing = false;
		Enumeration e = saved.keys();
		while (e.hasMoreElements()) {
			Solver s = (Solver) e.nextElement();
			Vector state = (Vector) saved.get(s);
			if (s instanceof Dependent) {
				((Dependent) s).loadState(state);
			} else {
				s.setPosition(((Algorithm) s).getOutput()[0], (ConstructionReset) state.elementAt(0));
				s.refresh();
				s.recompute();
			}
		}
		saved.clear();
		e = places.keys();
		while (e.hasMoreElements()) {
			PGFlat f = (PGFlat) e.nextElement();
			f.coordinates.set((ConstructionReset) places.get(f));
		}
		places.clear();
		Vector algorithms = program.getAlgorithms();
		for (int i = 0; i < algorithms.size(); i++)
			((Algorithm) algorithms.elementAt(i)).compute();
	}
}
