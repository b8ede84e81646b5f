package unnamed;

import de.telnetec.geometry.PGElement;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A menu item named after an element; choosing it selects the element in its construction.
 */
public class ElementMenuItem extends MenuItem implements ActionListener {

	public PGElement element;

	public ElementMenuItem(PGElement element) {
		super(element.label);
		this.element = element;
		addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		element.construction.selection.select(element);
		AppletHost.getInstance().view.repaint();
	}
}
