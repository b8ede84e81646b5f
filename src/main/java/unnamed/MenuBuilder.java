package unnamed;

import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.TextPort;

import java.awt.CheckboxMenuItem;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Builds the menus: the menu bar of the window (File, Tools, Window) and the popup menu of a
 * view (its tools and the view commands). Menu texts come from the messages resource.
 */
public class MenuBuilder {
	public AppletHost host;

	public MenuBuilder(AppletHost host) {
		this.host = host;
	}

	/**
	 * The menu bar of the window showing the port.
	 */
	public MenuBar build(final PortSettings port) {
		MenuBar bar = new MenuBar();

		Menu file = new Menu(DemoCheck.translate("menu.file"));
		file.add(item("menu.open", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String path = choose(port.getFrame(), "menu.open", FileDialog.LOAD);
				if (path != null)
					open(path, port);
			}
		}));
		file.add(item("menu.save", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String path = choose(port.getFrame(), "menu.save", FileDialog.SAVE);
				if (path != null)
					save(path, port);
			}
		}));
		file.add(item("menu.export", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String path = choose(port.getFrame(), "menu.export", FileDialog.SAVE);
				if (path != null)
					exportPage(path);
			}
		}));
		file.addSeparator();
		file.add(item("menu.quit", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		}));
		bar.add(file);

		Menu tools = new Menu(DemoCheck.translate("menu.tools"));
		addTools(tools, port.getToolbarItems());
		bar.add(tools);

		Menu window = new Menu(DemoCheck.translate("menu.window"));
		window.add(item("menu.elementlist", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TextPort.open(host);
			}
		}));
		window.add(item("menu.spherical", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SphericalPort.open(host);
			}
		}));
		bar.add(window);
		return bar;
	}

	/**
	 * The popup menu of a port: its tools, then zoom, zoom to fit, snapshot and the polar view.
	 */
	public static void build(PopupMenu menu, Tool[] tools, final PortSettings port) {
		port.host.menus.addTools(menu, tools);
		if (tools != null && tools.length > 0)
			menu.addSeparator();
		if (port instanceof EuclideanPort) {
			final EuclideanPort view = (EuclideanPort) port;
			menu.add(item("menu.zoomin", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					zoom(view, 2.0);
				}
			}));
			menu.add(item("menu.zoomout", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					zoom(view, 0.5);
				}
			}));
			menu.add(item("menu.zoomtofit", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					view.zoomToFit();
				}
			}));
		}
		menu.add(item("menu.snapshot", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String path = choose(port.getFrame(), "menu.snapshot", FileDialog.SAVE);
				if (path != null) {
					try {
						javax.imageio.ImageIO.write((RenderedImage) port.createSnapshot(), "png", new File(path));
					} catch (IOException ex) {
						port.host.setStatus(path + ": " + ex);
					}
				}
			}
		}));
		final CheckboxMenuItem polar = new CheckboxMenuItem(DemoCheck.translate("menu.polar"), port.isPolar());
		polar.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setPolar(port, polar.getState());
			}
		});
		menu.add(polar);
	}

	/**
	 * One item per tool; choosing it makes the tool the host's mode.
	 */
	public void addTools(Menu menu, Tool[] tools) {
		if (tools == null)
			return;
		for (int i = 0; i < tools.length; i++) {
			final UserMode mode = (UserMode) tools[i];
			MenuItem item = new MenuItem(DemoCheck.translate(mode.getModeKey()));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					host.setMode(mode);
				}
			});
			menu.add(item);
		}
	}

	private static MenuItem item(String key, ActionListener action) {
		MenuItem item = new MenuItem(DemoCheck.translate(key));
		item.addActionListener(action);
		return item;
	}

	/**
	 * Asks for a file; null when the dialog is cancelled.
	 */
	private static String choose(Frame frame, String key, int mode) {
		FileDialog d = new FileDialog(frame, DemoCheck.translate(key), mode);
		d.setVisible(true);
		if (d.getFile() == null)
			return null;
		return new File(d.getDirectory(), d.getFile()).getPath();
	}

	/**
	 * Zooms about the centre of the view.
	 */
	private static void zoom(EuclideanPort view, double factor) {
		view.allocateBuffer();
		// zoom moves the given point to the top left corner, so the centre is taken back by
		// half the view size at the new scale.
		view.zoom(new Point((int) (view.getWidth() / 2 - view.getWidth() / (2 * factor)),
				(int) (view.getHeight() / 2 - view.getHeight() / (2 * factor))), factor, 1.0);
	}

	/**
	 * Switches the polar view: pens are swapped and every element gets its painter again. A
	 * Euclidean view keeps its origin and scale.
	 */
	private static void setPolar(PortSettings port, boolean polar) {
		port.polar = polar;
		port.setDocument(port.host);
		EuclideanPort view = port instanceof EuclideanPort ? (EuclideanPort) port : null;
		Point origin = view != null ? new Point(view.origin) : null;
		double scale = view != null ? view.scale2 : 0;
		port.clearElements();
		for (int i = 0; i < port.host.construction.elements.size(); i++)
			port.addElement((de.telnetec.geometry.PGElement) port.host.construction.elements.elementAt(i));
		if (view != null)
			view.setView(origin.x, origin.y, scale);
		port.repaint();
	}

	/**
	 * Opens the file and names it in the window's title.
	 */
	public void open(String path, PortSettings port) {
		ConstructionUtil.open(host, path);
		port.getFrame().setTitle(port.buildTitle(new File(path).getName()));
	}

	/**
	 * Writes the construction; in demo mode (always) it is what demo mode writes.
	 */
	public void save(String path, PortSettings port) {
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(path));
			host.construction.writeConstruction(pw);
			pw.close();
			host.construction.modified = false;
			port.getFrame().setTitle(port.buildTitle(new File(path).getName()));
		} catch (IOException e) {
			host.setStatus(path + ": " + e);
		}
	}

	/**
	 * Writes an applet page whose parameters restore the view (PortSettings.loadParams).
	 */
	public void exportPage(String path) {
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(path));
			pw.println("<html><head><title>" + host.view.buildTitle(null) + "</title></head><body>");
			pw.println("<applet code=\"unnamed.AppletHost\" archive=\"geometry-1.0.jar\" width=\""
					+ host.view.getWidth() + "\" height=\"" + host.view.getHeight() + "\">");
			pw.println("<param  name=polar value=\"" + host.view.isPolar() + "\">");
			for (int i = 0; i < host.ports.size(); i++)
				if (host.ports.elementAt(i) instanceof PortSettings)
					((PortSettings) host.ports.elementAt(i)).writeParams(pw);
			pw.println("</applet>");
			pw.println("</body></html>");
			pw.close();
		} catch (IOException e) {
			host.setStatus(path + ": " + e);
		}
	}
}
