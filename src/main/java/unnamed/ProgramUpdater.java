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
		new ConstructionReset();

		program.settled = false;
		// Paired with updateGuard.end() below; an exception in between skips that call.
		program.context.updateGuard.begin();
		program.flags.set(1);
       	program.flags.change(0, 2);

        // Fixed steps are taken out of activeSteps before solving; a fixed step not already active
        // fires an event.
        for (int i=0; i<program.fixedSteps.size(); i++) {
            ConstructionStep step =
                (ConstructionStep)program.fixedSteps.elementAt(i);
            if (!program.activeSteps.removeElement(step)) {
                if (program.fireEvents)
                    program.fireEvent(new StepEvent(this, step));
            }
        }

        // locus batch reduces reevaluation
        PGLocus batch = program.locusBatch(program.activeSteps);
        
        // At most three passes; on the third pass (i == 2) every algorithm input is solved,
        // whether or not it depends on obj.
        for (int i=0; i<3; i++) {
            if (program.activeSteps.size() == 0){
        		break;
            }

            Enumeration solvers = program.algorithmInputs.keys();
            while (solvers.hasMoreElements() && 
                   program.activeSteps.size() != 0) {
                Algorithm a = (Algorithm)solvers.nextElement();
                // A null obj matches every Solver; otherwise only solvers whose input list holds
                // obj.key run.
                if (a instanceof Solver &&
                    (obj == null || ((Vector)program.algorithmInputs.get(a)).contains(obj.key))
                    || (i == 2)) {
                    
                    ((Solver)a).prepare();
                    program.solverQueue.solve((Solver)a);
                    // Without a locus batch, active steps are recomputed after every solver; with
                    // one, only after the last solver, following a single batch recompute.
                    if (batch == null || !solvers.hasMoreElements()) {
                        if (batch != null) {
                            batch.recompute();
                        }
                        
                        // eliminate all constructionsteps that could not have 
                        // been computed
                        for (int j=0; j<program.activeSteps.size(); j++) {
                            ConstructionStep cs = 
                                (ConstructionStep)program.activeSteps.elementAt(j);
                            cs.compute();
                            if (!((StepOutput)cs.getOutput()[0]).state.valid) {
                                program.activeSteps.removeElement(cs);
                                // Step back one index because removeElement shifts the later
                                // elements left.
                                j--;
                            }
                        }
                    }
                }
            }
   	    }

        program.flags.change(2, 0);
		program.flags.clear(1);
		program.refresh();


        // events
        program.settled = true;
        // Steps still not computed once settled are dropped and reported with an event.
        for (int i=0; i<program.activeSteps.size(); i++) {
            ConstructionStep step = (ConstructionStep)program.activeSteps.elementAt(i);
            if (!step.computed) {
                program.activeSteps.removeElement(step);
								if (program.fireEvents)
                	program.fireEvent(new StepEvent(this, step));
                i--;
            }
        }

        // Fixed steps are put back at the end of activeSteps so they stay active for later
        // updates.
        for (int i=0; i<program.fixedSteps.size(); i++) {
            ConstructionStep step = (ConstructionStep)program.fixedSteps.elementAt(i);
            program.activeSteps.addElement(step);
        }

        program.context.updateGuard.end();

        // True when any step is still active after the update.
        return program.activeSteps.size() != 0;
	}
}
