package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.Program;

import java.util.Enumeration;
import java.util.Vector;

public class ProgramUpdater extends Updater {
	public Program program;

	public ProgramUpdater(Program p) {
		program = p;
	}

	public static Updater create(Program p) {
		return new ProgramUpdater(p);
	}

    public boolean update(PGElement obj) {

		program.ready = false;
		// Paired with dispatcher.end() below, in a finally block, so an exception in between
		// still ends the test.
		program.dispatcher.begin();
		try {

        // Fixed steps are taken out of pendingChanges before solving; a fixed step not already active
        // fires an event.
        for (int i=0; i<program.affectedElements.size(); i++) {
            ConstructionStep step =
                (ConstructionStep)program.affectedElements.elementAt(i);
            if (!program.pendingChanges.removeElement(step)) {
                if (program.autoAdjust)
                    program.notifyListeners(new StepEvent(this, step));
            }
        }

        // locus batch reduces reevaluation
        PGLocus batch = program.findLocus(program.pendingChanges);
        
        // At most three passes; on the third pass (i == 2) every solver runs,
        // whether or not it depends on obj.
        for (int i=0; i<3; i++) {
            if (program.pendingChanges.size() == 0){
        		break;
            }

            Enumeration solvers = program.dependencies.keys();
            while (solvers.hasMoreElements() && 
                   program.pendingChanges.size() != 0) {
                Algorithm a = (Algorithm)solvers.nextElement();
                // A null obj matches every Solver; otherwise only solvers whose input list holds
                // obj.algorithm run.
                if (a instanceof Solver &&
                    (obj == null || ((Vector)program.dependencies.get(a)).contains(obj.algorithm)
                    || (i == 2))) {
                    
                    ((Solver)a).refresh();
                    program.dispatcher.dispatch((Solver)a);
                    // Without a locus batch, active steps are recomputed after every solver; with
                    // one, only after the last solver, following a single batch recompute.
                    if (batch == null || !solvers.hasMoreElements()) {
                        if (batch != null) {
                            batch.recompute();
                        }
                        
                        // eliminate all constructionsteps that could not have 
                        // been computed
                        for (int j=0; j<program.pendingChanges.size(); j++) {
                            ConstructionStep cs = 
                                (ConstructionStep)program.pendingChanges.elementAt(j);
                            cs.compute();
                            if (!((StepOutput)cs.getOutput()[0]).state.valid) {
                                program.pendingChanges.removeElement(cs);
                                // Step back one index because removeElement shifts the later
                                // elements left.
                                j--;
                            }
                        }
                    }
                }
            }
   	    }

		} finally {
        program.dispatcher.end();
		}
		program.refreshElements();


        // events
        program.ready = true;
        // Steps still not computed once settled are dropped and reported with an event.
        for (int i=0; i<program.pendingChanges.size(); i++) {
            ConstructionStep step = (ConstructionStep)program.pendingChanges.elementAt(i);
            if (!step.computed) {
                program.pendingChanges.removeElement(step);
                if (program.autoAdjust)
                    program.notifyListeners(new StepEvent(this, step));
                i--;
            }
        }

        // Fixed steps are put back at the end of pendingChanges so they stay active for later
        // updates.
        for (int i=0; i<program.affectedElements.size(); i++) {
            ConstructionStep step = (ConstructionStep)program.affectedElements.elementAt(i);
            program.pendingChanges.addElement(step);
        }


        // True when any step is still active after the update.
        return program.pendingChanges.size() != 0;
	}
}
