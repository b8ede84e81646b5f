package unnamed;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

/**
 * A check box menu item bound to a BoolOption: choosing it sets the option, and the check mark
 * follows the option when it is changed elsewhere (for example by an OptionLink rule).
 */
public class OptionMenuItem extends CheckboxMenuItem implements ItemListener, Observer {

	public BoolOption option;

	/**
	 * The label is the message "option.&lt;name&gt;", e.g. "option.mesh".
	 */
	public OptionMenuItem(BoolOption option) {
		super(DemoCheck.translate("option." + option.name), option.value);
		this.option = option;
		addItemListener(this);
		option.addObserver(this);
	}

	public void itemStateChanged(ItemEvent e) {
		option.setValue(getState());
	}

	public void update(Observable o, Object arg) {
		if (getState() != option.value)
			setState(option.value);
	}
}
