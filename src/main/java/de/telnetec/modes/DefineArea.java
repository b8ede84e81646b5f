/*
 * Measures the area of a clicked circle or polygon. The concrete Area algorithm arrives through
 * setArgument and is wired to the kernel in setHost. On a click, defineArea builds a hidden centre
 * point, the area element, and a text label attached near that centre. It then creates a new
 * instance of the same class by reflection, so each construction gets its own algorithm.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Area;
import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.PolygonCenter;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;

import java.awt.event.MouseEvent;

import unnamed.ConstructionReset;
import unnamed.AppletHost;
import unnamed.UserMode;
import unnamed.ElementPicker;
import unnamed.PortSettings;
import unnamed.ElementPair;

public class DefineArea extends UserMode {
	public Area area;

	/**
	 * Concrete runtime class of the argument, used to create a fresh instance after each area is
	 * built.
	 */
	public Class areaClass;

	public ElementPicker pointPicker;

	private PortSettings port = null;

	@Override
    public void init() {
		super.init();

		pointPicker = host.picker;
		host.kernel.selection.clear();
		host.view.redraw();
	}

	@Override
    public void prepare() {
	}

	/**
	 * Static cache filled on the first getAreaClass call and shared by all instances.
	 */
	public static Class cachedAreaClass;

	public Class getAreaClass() {
		return cachedAreaClass == null ? (cachedAreaClass = classForName("de.telnetec.algorithms.Area"))
				: cachedAreaClass;
	}

	@Override
    public void setArgument(Object arg) {
		area = (Area) arg;
		areaClass = arg.getClass();
	}

	@Override
    public void setHost(AppletHost host) {
		super.setHost(host);
		// An instanceof test is false for null, so if setHost runs before setArgument the area is
		// left without kernel and construction.
		if (area instanceof Algorithm) {
			area.setKernel(host.kernel);
			area.setProgram(host.construction);
		}
	}

	@Override
    public void mousePressed(MouseEvent e, ConstructionReset hint, PortSettings port) {
		this.port = port;
		pointPicker.pick(port, e.getX(), e.getY());
		pointPicker.selectPicked();
		defineArea();
	}

	public void defineArea() {
		ElementPair sel = host.kernel.selection.getSelected();

		// Exactly one circle or one polygon must be selected; when both hold, the circle path
		// wins.
		if (sel.circleCount == 1 || sel.polygonCount == 1) {
			host.kernel.selection.clear();

			Definable center;

			if (sel.circleCount == 1) {
                center = new Center();
            } else {
                center = new PolygonCenter();
            }

			center.initFromSelection(sel);
			PGElement definePoint[] = center.createElements();
			center.compute();
			center.initOutput();
			center.finish();

			// The centre anchors the label and is hidden so it does not show as a separate point.
			PGPoint p = (PGPoint) host.addElement(definePoint[0]);

			if (definePoint[0].getAppearance() != null) {
				definePoint[0].getAppearance().setLabelMode(0);
				definePoint[0].getAppearance().setVisible(false);
			}

			// The point's drawn size widens the label offset below.
			int orderx = p.getAppearance().size;

			area.initFromSelection(sel);
			definePoint = area.createElements();
			area.compute();
			area.initOutput();
			area.finish();

			PGElement areaElement = host.addElement(definePoint[0]);

			Text t = new Text();
			t.setProgram(host.construction);

			PGElement text[] = t.createElements();

			t.setText("|@$" + area.shape.label + "|= @#"
					+ areaElement.label);

			java.awt.Point np = new java.awt.Point();
			// Converts the centre to pixel coordinates in np; the label is placed 3 plus size
			// pixels right and down, so np (200,150) with size 4 puts it at (207,157).
			port.hitTestPoint(((PGFlat) p).coordinates, np);
			p.attachLabel((PGText) text[0], port, np.x + 3 + orderx,
					np.y + 3 + orderx, ((PGFlat) p).coordinates);

			t.compute();
			host.addElement(text[0]);

			try {
				// newInstance needs an accessible no-argument constructor; if it fails, the trace
				// is printed and the used instance remains in place.
				this.area = (Area) areaClass.newInstance();
				this.area.setKernel(host.kernel);
				this.area.setProgram(host.construction);
			} catch (Exception e) {
				e.printStackTrace();
			}

			host.constructionChanged();
			host.view.repaint();
		} else {
			host.view.repaint();
		}
	}

	/**
	 * Turns the checked lookup exception into an unchecked error so callers need no try block.
	 */
	public static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
