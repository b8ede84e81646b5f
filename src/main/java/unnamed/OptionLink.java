package unnamed;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Switches options together. Each time the trigger option changes, every rule is checked in the
 * order added: when the first option has the first value and the second option the second value,
 * the third option is set to the third value. For example the snap link turns the mesh on when
 * snapping is switched on without a grid.
 */
public class OptionLink implements Observer {

	public BoolOption trigger;

	// each rule is one BoolOption[3] and one boolean[3]
	public Vector ruleOptions = new Vector();
	public Vector ruleValues = new Vector();

	public OptionLink(BoolOption trigger) {
		this.trigger = trigger;
		trigger.addObserver(this);
	}

	public void addRule(BoolOption ifOption, boolean ifValue, BoolOption andOption,
		boolean andValue, BoolOption thenOption, boolean thenValue) {
		ruleOptions.addElement(new BoolOption[] { ifOption, andOption, thenOption });
		ruleValues.addElement(new boolean[] { ifValue, andValue, thenValue });
	}

	public void update(Observable o, Object arg) {
		for (int i = 0; i < ruleOptions.size(); i++) {
			BoolOption[] opt = (BoolOption[]) ruleOptions.elementAt(i);
			boolean[] val = (boolean[]) ruleValues.elementAt(i);
			if (opt[0].value == val[0] && opt[1].value == val[1]) {
				opt[2].setValue(val[2]);
			}
		}
	}
}
