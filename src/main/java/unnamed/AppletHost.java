package unnamed;

import de.telnetec.animations.Scene;
import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Program;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.TextPort;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The document: it owns the construction model, the view, the picker, the interaction state and
 * the status line, and serves the settings. It runs as an applet, or standalone through main in
 * an AppFrame with a menu bar.
 */
public class AppletHost extends Applet {
	/**
	 * True when the program runs standalone (from main), not inside a browser page.
	 */
	public static boolean standalone = false;

	private static AppletHost instance;

	/**
	 * The settings resource; keys like "geometry.toolbar.enabled".
	 */
	private static Properties settings = new Properties();

	static {
		try {
			InputStream in = AppletHost.class.getResourceAsStream("settings.properties");
			settings.load(in);
			in.close();
		} catch (IOException e) {
			Log.getLogger("geometry.settings").error("cannot read the settings", e);
		}
	}

	/**
	 * The construction model. kernel is the same Program, as the algorithms' kernel.
	 */
	public Program construction;
	public Program kernel;

	public EuclideanPort view;
	public ElementPicker picker;
	public DefaultState state;
	public Style style;
	public DefaultStyles defaults;

	/**
	 * Which layer the ports draw over the elements: 0 and 2 the top layer, 1 the shapes.
	 */
	public int renderMode = 0;

	/**
	 * Notifies its observers (the views, the element list) whenever the construction changes.
	 */
	public Observable changes = new Observable() {
		public void notifyObservers(Object arg) {
			setChanged();
			super.notifyObservers(arg);
		}
	};

	public MenuBuilder menus;
	public Scene scene;
	public Exercise exercise;

	/**
	 * True while a construction file of the old format (version 1.0) is read.
	 */
	public boolean legacyFormat;

	/**
	 * When set, a new point is merged into an existing movable element it matches.
	 */
	public boolean autoMatch;

	/**
	 * Template of exercise messages: every "$s" is replaced by the message.
	 */
	public Label messageTemplate = new Label(settings.getProperty("geometry.exercise.message", "$s"));

	/**
	 * Creates the ports named in "port" blocks of construction files.
	 */
	public PortFactory factory = new PortFactory();

	/**
	 * The ports showing this construction; the view first.
	 */
	public Vector ports = new Vector();

	public Label statusLine = new Label();

	/**
	 * The open element list, null while none is open.
	 */
	public TextPort inspector;

	public Geometry geometry = Geometry.DEFAULT;

	public AppletHost() {
		instance = this;
	}

	public static AppletHost getInstance() {
		if (instance == null)
			new AppletHost();
		return instance;
	}

	/**
	 * Builds the model, the state and the view.
	 */
	public void init() {
		construction = kernel = new Program();
		construction.setApplet(this);
		style = new Style();
		defaults = DefaultStyles.shared;
		picker = new ElementPicker(this);
		state = new DefaultState(this);
		menus = new MenuBuilder(this);
		view = new EuclideanPort();
		view.setDocument(this);
		register(view);

		setLayout(new BorderLayout());
		add(view, BorderLayout.CENTER);
		add(statusLine, BorderLayout.SOUTH);
		setStatus(DemoCheck.translate(state.getModeKey() + 0));
	}

	/**
	 * Inserts the element into the construction and returns the element to use (Program may
	 * hand back an existing one).
	 */
	public PGElement addElement(PGElement e) {
		return construction.insertElement(e);
	}

	/**
	 * Adds a port to the ports of this host.
	 */
	public void register(Object port) {
		if (!ports.contains(port))
			ports.addElement(port);
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry g) {
		geometry = g;
	}

	public void setStatus(String text) {
		statusLine.setText(text);
	}

	/**
	 * Makes the tool the current mode; a DefaultState ("Move") goes back to moving elements.
	 */
	public void setMode(UserMode mode) {
		if (state.primaryHandler != null)
			state.primaryHandler.detach(view);
		if (mode instanceof DefaultState) {
			state.primaryHandler = null;
			state.init();
		} else {
			mode.setHost(this);
			mode.prepare();
			state.primaryHandler = mode;
			mode.init();
		}
		view.redraw();
	}

	/**
	 * A definition has been completed: the current mode drops its partial picks, the observers
	 * of the construction and a running exercise are told.
	 */
	public void constructionChanged() {
		if (state.primaryHandler != null)
			state.primaryHandler.reset();
		changes.notifyObservers();
		if (exercise != null)
			exercise.check();
	}

	/**
	 * A solver was moved: its dependent elements are recomputed and the views redrawn.
	 */
	public void update(Solver s) {
		s.refresh();
		construction.dispatchEvent(s);
		changes.notifyObservers();
		view.redraw();
	}

	/**
	 * Paints without clearing first: the view covers its area, so no grey frame shows.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Puts a new element into the construction and shows it (the demo text written on saving).
	 */
	public void show(PGElement e) {
		addElement(e);
		view.repaint();
	}

	/**
	 * The settings of this document that are saved with the construction: the view's size and
	 * view settings.
	 */
	public ConstructionUtil getSettings() {
		ConstructionUtil buffer = new ConstructionUtil();
		buffer.portType = view.getPortType();
		view.saveSize(buffer);
		return buffer;
	}

	public boolean hasProperty(String key) {
		return settings.containsKey(key);
	}

	public String getString(String key) {
		return settings.getProperty(key);
	}

	public boolean getBoolean(String key, boolean def) {
		String v = settings.getProperty(key);
		return v == null ? def : v.trim().equals("true");
	}

	/**
	 * A font written as Font.decode reads it, e.g. "SansSerif-PLAIN-12".
	 */
	public Font getFont(String key) {
		return Font.decode(settings.getProperty(key));
	}

	/**
	 * A colour written as "#rrggbb"; def when the key is missing.
	 */
	public Color getColor(String key, Color def) {
		String v = settings.getProperty(key);
		return v == null ? def : Color.decode(v.trim());
	}

	/**
	 * Creates a port by its type name: the host's own view for its type, otherwise the port
	 * class of de.telnetec.ports opened by its static open(AppletHost).
	 */
	public class PortFactory {
		public Object create(String name) throws Exception {
			if (name.equals(view.getPortType()))
				return view;
			return Class.forName("de.telnetec.ports." + name)
					.getMethod("open", new Class[] {AppletHost.class})
					.invoke(null, new Object[] {AppletHost.this});
		}
	}

	/**
	 * Does the browser's part for a standalone run: the parameters of an applet page and the
	 * applet context.
	 */
	public static class HostStub implements AppletStub, AppletContext {
		public AppletHost host;
		public Hashtable params = new Hashtable();
		public URL base;
		public int width, height;
		private Hashtable streams = new Hashtable();

		public HostStub(AppletHost host, String page) throws IOException {
			this.host = host;
			File file = new File(page == null ? "." : page).getAbsoluteFile();
			base = file.toURI().toURL();
			if (page == null)
				return;
			StringBuffer text = new StringBuffer();
			BufferedReader in = new BufferedReader(new FileReader(file));
			for (String line = in.readLine(); line != null; line = in.readLine())
				text.append(line).append('\n');
			in.close();
			Matcher m = Pattern.compile(
					"<param\\s+name\\s*=\\s*\"?([^\"\\s>]+)\"?\\s+value\\s*=\\s*(\"([^\"]*)\"|([^\\s>]+))",
					Pattern.CASE_INSENSITIVE).matcher(text);
			while (m.find())
				params.put(m.group(1).toLowerCase(), m.group(3) != null ? m.group(3) : m.group(4));
			Matcher w = Pattern.compile("<applet[^>]*\\swidth\\s*=\\s*\"?(\\d+)", Pattern.CASE_INSENSITIVE).matcher(text);
			if (w.find())
				width = Integer.parseInt(w.group(1));
			Matcher h = Pattern.compile("<applet[^>]*\\sheight\\s*=\\s*\"?(\\d+)", Pattern.CASE_INSENSITIVE).matcher(text);
			if (h.find())
				height = Integer.parseInt(h.group(1));
		}

		public boolean isActive() {
			return true;
		}

		public URL getDocumentBase() {
			return base;
		}

		public URL getCodeBase() {
			return base;
		}

		public String getParameter(String name) {
			return (String) params.get(name.toLowerCase());
		}

		public AppletContext getAppletContext() {
			return this;
		}

		public void appletResize(int w, int h) {
			host.setSize(w, h);
		}

		public AudioClip getAudioClip(URL url) {
			return Applet.newAudioClip(url);
		}

		public Image getImage(URL url) {
			return java.awt.Toolkit.getDefaultToolkit().getImage(url);
		}

		public Applet getApplet(String name) {
			return host;
		}

		public Enumeration getApplets() {
			Vector v = new Vector();
			v.addElement(host);
			return v.elements();
		}

		/**
		 * Opens the document in the system's browser.
		 */
		public void showDocument(URL url) {
			try {
				Desktop.getDesktop().browse(url.toURI());
			} catch (Exception e) {
				host.setStatus(url + ": " + e);
			}
		}

		public void showDocument(URL url, String target) {
			showDocument(url);
		}

		public void showStatus(String status) {
			host.setStatus(status);
		}

		public void setStream(String key, InputStream stream) {
			streams.put(key, stream);
		}

		public InputStream getStream(String key) {
			return (InputStream) streams.get(key);
		}

		public Iterator getStreamKeys() {
			return streams.keySet().iterator();
		}
	}

	/**
	 * Standalone start: java -jar ... [FILE]. FILE is a construction or mass-spring file, opened
	 * as File > Open opens it, or an applet page (.html) whose parameters the view loads.
	 */
	public static void main(String[] args) throws IOException {
		standalone = true;
		String file = args.length > 0 ? args[0] : null;
		String page = file != null && file.toLowerCase().matches(".*\\.html?") ? file : null;

		AppletHost host = new AppletHost();
		HostStub stub = new HostStub(host, page);
		host.setStub(stub);
		host.init();

		AppFrame frame = new AppFrame(host);
		host.view.setFrame(frame);
		host.view.installMenuBar();
		frame.pack();
		frame.setVisible(true);
		// The default origin depends on the view's size, which is known only now.
		host.view.clearElements();

		if (page != null) {
			if (stub.width > 0 && stub.height > 0)
				host.setSize(stub.width, stub.height);
			host.view.loadParams(host);
			// the pens follow the loaded polar setting, as when the popup menu switches it
			host.view.setDocument(host);
			frame.pack();
		} else if (file != null) {
			host.menus.open(file, host.view);
		}
	}
}
