package unnamed;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;

import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * All settings that are common to any port like
 * the currently used styles, the owning applet,
 * etc. This class is the base for all specialized
 * port classes.
 */
public abstract class PortSettings extends java.awt.Component {

	/**
	 * Shared by every port instance, since the field is static.
	 */
	public static Log log = Log.getLogger("geometry.ports");

	public AppletHost host; // the document

	public Vector hints = new Vector();

	public boolean polar;

	public boolean ready = false;

	// scale applied to the style while all elements are shown
	private static double defaultScale = 0.2;

	// scale applied to the style in normal mode
	public static double scale = 0d;

	public ElementIndex elementStore = new ElementIndex(this);

	public Vector elements = new Vector();

	public double spacing = 0.30;

	public Style style; // calculated from host.style

	public PenStyle penStyle; // direct acc. to polarity

	public PenStyle altPenStyle; // inverse acc. to polarity

	public PenStyle fontStyle;

	public PenStyle labelStyle;

	// reference to an image that will be drawn
	// at the background of this port as soon as
	// it draws
	public java.awt.Image backgroundImage = null;

	// preferred size set up in constructor
	public java.awt.Dimension preferredSize;

	// size of the last paint, used to detect a size change
	private java.awt.Dimension lastSize =
		new java.awt.Dimension();

	// size info for this port
	// set in ensureBuffer()
	private java.awt.Dimension currentSize;
	
	private int portWidth;
	private int portHeight;

	// every port paint increments this counter
	public int frameCounter = 0;
	
	public int direction = 1;
	public int mode = 0;
	public BoolOption showAllOption = new BoolOption("showAll", false);
	public PortMouseListener mouseHandler;
	private boolean doubleBuffered;
	public java.awt.Graphics bufferGraphics;
	private java.awt.Dimension sizeCache;
	public java.awt.Image bufferImage;

	private AppFrame frame;

	public void setFrame(AppFrame _frame) {
		frame = _frame;
	}

	/**
	 * Double-buffering defaults to on when the host has no "geometry.double-buffer" setting.
	 * loadParams can overwrite it later.
	 */
	public PortSettings() {

		doubleBuffered =
			AppletHost.getInstance().getBoolean(
				"geometry.double-buffer",
				true);

		log.info(doubleBuffered ? "db is on" : "db is off");

		// Toggling showAll switches the style scale, mode and direction together, then re-lays out
		// and repaints. The style must already be set by setDocument before the option changes.
		showAllOption.addObserver(new Observer() {

			private final PortSettings port;
			{
				port = PortSettings.this;
			}

			public void update(Observable o, Object arg) {
				if (port.showAllOption.value) {
					port.style.setScale(getDefaultScale());
					port.mode = -1;
					port.direction = -1;
				} else {
					port.style.setScale(PortSettings.scale);
					port.mode = 0;
					port.direction = 1;
				}
				port.validate();
				port.repaint();		
			}
		});		

		// set our preferred size
		// at most 630 x 350, limited by the screen size
		java.awt.Dimension dim =
			java.awt
				.Toolkit
				.getDefaultToolkit()
				.getScreenSize();

		// On a 1024x768 screen this gives 630 x 350. On a 600x300 screen it gives 600 x 284, since
		// 16 pixels are kept free in height.
		preferredSize =
			new java.awt.Dimension(
				Math.min(630, dim.width),
				Math.min(350, dim.height - 16));

	}
	
	/**
	 * Rebuilds the off-screen buffer for the current size. A zero width or height leaves the
	 * existing buffer as it is. If allocation fails, both buffer fields are null, so ensureBuffer
	 * reports false and paint draws nothing.
	 */
	private void allocateBuffer() {

		sizeCache = getSize();
		
		if (sizeCache == null) {
			log.warn("no size available, aborted");
			return;
		}

		portWidth = sizeCache.width;
		portHeight = sizeCache.height;

		if (!(doubleBuffered))
			log.debug("double-buffering is off");
		else
			log.debug("double-buffering is on");

		if (portWidth > 0 && portHeight > 0) {

			if (doubleBuffered) {

				// dispose() the previous buffer
				// before overwriting it
				
				log.info("allocating double buffer");

				try {
					// The old graphics and image are released before they are replaced, so each
					// resize does not keep the previous buffer alive.
					if (bufferGraphics != null) {
						bufferGraphics.dispose();
					}
					if (bufferImage != null) {
						bufferImage.flush();
					}
					bufferImage =
						createImage(
							sizeCache.width,
							sizeCache.height);
					bufferGraphics = bufferImage.getGraphics();
					setupFont(bufferGraphics);
					log.info("created successfully");
				} catch (Exception ex) {
					bufferImage = null;
					bufferGraphics = null;
					log.error("cannot allocate double buffer ", ex);
				}
			} else {
				bufferImage = null;
				bufferGraphics = null;
			}
		}
	}
	/**
	 * Returns the cached size set by setSize, setBounds and allocateBuffer, not the value queried
	 * from AWT.
	 */
	public int getWidth() {
		return portWidth;
	}
	public int getHeight() {
		return portHeight;
	}
	public void setSize(java.awt.Dimension dim) {
		portWidth = dim.width;
		portHeight = dim.height;
		super.setSize(dim);
	}
	public void setBounds(int x, int y, int w, int h) {
		portWidth = w;
		portHeight = h;
		super.setBounds(x, y, w, h);
	}
	public String getClassName() {
		return getClass().getName();
	}
	/**
	 * Gives "<title>" plus the suffix without a document, or "<title>: name" plus the suffix with
	 * one.
	 */
	public String buildTitle(String document) {
		if (document == null) {
			return 
				DemoCheck
					.translate("geometry.title")
					.concat(getTitleSuffix());
		} else {
			return 
				DemoCheck
					.translate("geometry.title")
					.concat(": ")
					.concat(document)
					.concat(getTitleSuffix());
		}
	}

	/**
	 * Returns a port specific title suffix to indicate
	 * the type of application window; empty when standalone.
	 */
	public String getTitleSuffix() {
		return AppletHost.standalone ? "" : 
			" ".concat(DemoCheck
				.translate(
					getPortType()
					.concat(".windowtitle")));
	}

	/**
	 * Override so that update (erase) call is forwarded
	 * to paint. No erase cycle is needed.
	 */
	public void update(java.awt.Graphics g) {
		paint(g);
	}

	/**
	 * Registers an AppletHost with this port.
	 */
	public void setDocument(AppletHost host) {
		// The host is assigned before attachMouse because the listener is created for the current
		// host. A polar port swaps pen and altPen.
		this.host = host;
		attachMouse();

		// install the correct styles for the port
		style = host.style;
		penStyle = polar ? style.pen : style.altPen;
		altPenStyle = polar ? style.altPen : style.pen;
		fontStyle = style.fontStyle;
		labelStyle = style.labelStyle;

	}

	/**
	 * Replaces the mouse listener by one created for the host.
	 */
	public void attachMouse() {

		// The previous listener is removed first, so repeated setDocument calls never register
		// duplicate handlers.
		if (mouseHandler != null) {
			detachMouse();
		}

		mouseHandler =
			MouseListenerFactory.create(host);

		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);

	}

	public void detachMouse() {
		removeMouseListener(mouseHandler);
		removeMouseMotionListener(mouseHandler);
	}

	/**
	 * Updates all the elements of this port.
	 */
	public void recalcElements() {
		for (int i = 0; i < elements.size(); i++) {
			((BaseElement) elements.elementAt(i)).update();
		}
	}

	public void resetLayers() {
		elementStore.clearFrame();
	}

	public void flushLayers() {
		elementStore.finishFrame();
	}

	/*
	 * Template methods called before and after
	 * the elements are drawn.
	 */
	public void drawBackground(java.awt.Graphics g) {
	}
	public void drawForeground(java.awt.Graphics g) {
	}

	public void handleResize() {
		// call allocation of double buffer here
		log.debug("size of port has changed");
		allocateBuffer();
	}

	/**
	 * Returns true when there is a graphics to draw into. lastSize starts at 0x0, so the first
	 * non-empty size always triggers an allocation.
	 */
	public boolean ensureBuffer(java.awt.Graphics g) {
		currentSize = getSize();
		
		if (currentSize != null) {
			if (!(currentSize.equals(lastSize))) {
				handleResize();
				lastSize.setSize(currentSize);
			}
		}
		if (bufferGraphics == null) {
			// without double-buffering the device graphics
			// that is passed in is used directly
			if (!(doubleBuffered)) {
				// Without double-buffering, the device graphics is adopted each paint. paint
				// clears it again at the end.
				bufferGraphics = g;
				setupFont(bufferGraphics);
			}
		}

		// buffer is ready when
		// the bufferImage is allocated
		// or when no buffer image exists
		// and the device graphics has been assigned
		if (bufferGraphics == null)
			return false;
		else
			return true;

	}

	public void setupFont(java.awt.Graphics g) {
		DefaultStyles styles = host.defaults;
		g.setFont(DefaultStyles.shared.defaultFont);
	}

	/*
	 * Counts the frame and draws all elements of this port.
	 */
	public void drawElements(java.awt.Graphics g) {
		// The counter wraps so it stays bounded; 2,999,999 is followed by 0.
		frameCounter = (frameCounter + 1) % 3000000;
		for (int i = 0; i < elements.size(); i++) {
			BaseElement e = (BaseElement)elements.elementAt(i);
			// Hidden elements, and elements already drawn up to their draw limit, are skipped.
			if (e.element.isShown() && e.drawCount < e.element.getDrawLimit()) {
				e.draw(g);
			}
				
		}
	}

	public void updateAllElements() {
		for (int i = 0; i < elements.size(); i++) {
			BaseElement e = (BaseElement) elements.elementAt(i);
			e.refresh();
		}
	}

	/**
	 * Template based method that is overridden by specific
	 * ports
	 * 
	 * <ul>
	 * <li>make sure a buffer graphics is available
	 * <li>clear canvas
	 * <li>draw hints, background and all elements
	 * <li>copy the buffer image to the device graphics
	 * </ul>
	 */
	public void paint(java.awt.Graphics g) {

		// The drawing order sets the stacking: backdrop, pre-hints, background, elements,
		// render-mode layer, post-hints, bottom layer, foreground. Nothing is drawn while no
		// graphics is available.
		if (!ensureBuffer(g))
			return;

		elementStore.startFrame();
		elementStore.startDirty();

		drawBackdrop(bufferGraphics);

		for (int i = 0; i < hints.size(); i++) {
			PaintHook hook = 
				(PaintHook)hints.elementAt(i);
			hook.drawPreHint(bufferGraphics, this);
		}

		drawBackground(bufferGraphics);

		drawElements(bufferGraphics);

		// Modes 0 and 2 both draw the top layer. Any value other than 0, 1 or 2 adds no layer
		// here.
		switch (host.renderMode) {
			case 0 :
				elementStore.drawTop(bufferGraphics);
				break;
			case 1 :
				elementStore.drawShapes(bufferGraphics);
				break;
			case 2 :
				elementStore.drawTop(bufferGraphics);
				break;
		}
		for (int i =0; i < hints.size(); i++) {
			PaintHook hook = 
				(PaintHook)hints.elementAt(i);
			hook.drawPostHint(bufferGraphics, this);
		}	
		elementStore.drawBottom(bufferGraphics);

		drawForeground(bufferGraphics);

		if (bufferImage != null) {
			g.drawImage(bufferImage, 0, 0, this);
		} else {
			// With no buffer image, bufferGraphics was the device graphics of this call. Clearing
			// it makes the next paint adopt its own graphics.
			bufferGraphics = null;
		}
	}

	public void drawBackdrop(java.awt.Graphics g) {
		if (getBackgroundImage() != null) {
			AlphaImageUtil.drawFadedImage(getBackgroundImage(), g, this, getWidth(), getHeight());
		}
		g.setColor(style.getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (Flags.enabled) {
			// resets alpha
			AlphaImageUtil.resetAlpha(g);
		}
	}
	public java.awt.Dimension getMinimumSize() {
		return preferredSize;
	}
	public java.awt.Dimension getPreferredSize() {
		return preferredSize;
	}

	abstract public void dragTo(int x, int y, 
		final ConstructionReset reset);
	abstract public void pressAt(java.awt.Point p,
		final ConstructionReset reset);
	/**
	 * The result is taken from the shared coords vector and truncated to int pixels in p.
	 */
	public boolean hitTestPoint(ConstructionReset point,
		java.awt.Point p) {
		Vector2D out = coords;
		boolean ret = hitTest(point, out);
		p.move((int) out.getX(), (int) out.getY());	
		return ret;	
	}
	public void hitTestAt(ConstructionReset point, int index, java.awt.Point p) {
		Vector2D out = coords;
		hitTestInto(point, index, out);
		p.move((int) out.getX(), (int) out.getY());
	}

	abstract public boolean hitTest(ConstructionReset point, 
		Vector2D out);
	abstract public BaseElement elementFor(PGElement element);
	private Vector2D coords = new Vector2D();
	public void hitTestInto(
		ConstructionReset point,
		int index,
		Vector2D out) {
		hitTest(point, out);
	}
	public void forwardPress(Point p, ConstructionReset point) {
		pressAt(p, point);
	}
	public void forwardDrag(int x, int y, ConstructionReset point) {
		dragTo(x, y, point);
	}
	public boolean isPolar() {
		return polar;
	}

	/**
	 * Detaches the base element of the specified element
	 * and adds it to the dirty bucket of the index.
	 */
	public void removeElement(PGElement element) {
		BaseElement bel = elementFor(element);
		if (bel != null) {
			bel.detach();
			elementStore.markDirty(bel);
		}
	}

	/**
	 * A PortButton is indexed as an element of its own next to the element that needs it.
	 */
	public void addElement(PGElement element) {
		BaseElement bel = elementFor(element);
		if (bel != null) {
			bel.detach();
			elementStore.addToBuckets(bel);
			if (bel.element.needsPortButton()) {
				log.info("needsPortButton");
				PortButton button = new PortButton(element, this);
				button.update();
				elementStore.addToBuckets(button);
			}
		}
	}

	public void clearElements() {
		elements.removeAllElements();
		elementStore.clearBuckets();
	}

	/**
	 * Text labels dropped near an edge are docked to it: within 30 pixels of the left, 90 of the
	 * right, 40 of the top or 50 of the bottom. Other labels attach to a nearby element, or are
	 * undocked when none is found.
	 */
	public void placeLabel(
		AbstractDockablePG labelElement,
		int x,
		int y,
		final ConstructionReset point) {
		PGElement target = labelElement.target;
		PGElement over = null;

		if (labelElement instanceof PGText) {
			if (x < 30) {
				// docked on left side
				labelElement.offset.x = 10;
				if (y < portHeight / 2) {
					labelElement.dockMode = 2;
					// Snaps to a 20-pixel grid: y = 37 gives ((37 + 20) / 20) * 20 = 40.
					labelElement.offset.y =
						((y + 20) / 20) * 20;
				} else {
					labelElement.dockMode = 4;
					// Offset from the bottom on the same grid. With a height of 350 and y = 300
					// this is -(340 - 320) = -20.
					labelElement.offset.y =
						-(((portHeight / 20) * 20
							- ((y + 20) / 20) * 20));
				}
				return;
			} else if (
				x + 90 > portWidth) {
				// docked on right side
				DefaultStyles styles = labelElement.host.defaults;
				// Shifts the label left by its text width plus 10, so the text ends inside the
				// right edge.
				labelElement.offset.x =
					-DefaultStyles.shared.metrics.stringWidth(
						((PGText) labelElement).text)
						- 10;
				if (y < portHeight / 2) {
					labelElement.dockMode = 3;
					labelElement.offset.y =
						((y + 20) / 20) * 20;
				} else {
					labelElement.dockMode = 5;
					labelElement.offset.y =
						-(((portHeight / 20) * 20
							- ((y + 20) / 20) * 20));
				}
				return;
			}

			if (y <= 40) {
				labelElement.offset.y =
					((y + 20) / 20) * 20;
				labelElement.dockMode = 2;
				labelElement.offset.x = x;
				return;

			} else if (y + 50 >= portHeight) {
				labelElement.offset.y =
					-(((portHeight / 20) * 20
						- ((y + 20) / 20) * 20));
				labelElement.dockMode = 4;
				labelElement.offset.x = x;
				return;

			}
		}

		// The label's current target is ignored, so dropping a label near its own element does not
		// count as a hit.
		BaseElement near = elementStore.findNear(x, y, target);
		if (near != null) {
			over = near.element;
		}
		if (over != null) {
			// This is read before attachLabel, so the selection changes only when the label moves
			// to a different element.
			boolean newTarget = over != labelElement.target;
			over.attachLabel(
				labelElement,
				this,
				x,
				y,
				point);

			if (newTarget) {
				host.state.select(over);
			}

		} else {
			labelElement.setAnchor(0);
			labelElement.target = null;

			labelElement.undock(point);
			labelElement.offset.x =
				labelElement.offset.y = 0;
		}

	}

	/**
	 * Writes the applet parameters of this port.
	 */
	public void writeParams(java.io.PrintWriter out) {
		out.println(
			"<param  name=doublebuffer value= \"" + doubleBuffered + "\">");
	}

	/**
	 * Loads the settings from the applet parameters and
	 * takes over the size of the applet at the end.
	 */
	public void loadParams(java.applet.Applet a) {
		// Without "polar" the port is not polar; without "doublebuffer" the setting's value
		// stays.
		polar =
			"true".equals(a.getParameter("polar"));

		doubleBuffered =
			a.getParameter("doublebuffer") == null
				? doubleBuffered
				: a.getParameter("doublebuffer").equals("true");

		java.awt.Dimension size = a.getSize();
		setSize(size.width, size.height);

	}

	/**
	 * Places size information for this port into the supplied
	 * buffer.
	 * 
	 * @param buffer the buffer to write the size to
	 */
	public void saveSize(ConstructionUtil buffer) {
		buffer.writeInt("PortWidth", getWidth());
		buffer.writeInt("PortHeight", getHeight());
	}

	public PopupMenu createPopupMenu() {
		PopupMenu menu = new PopupMenu();
		MenuBuilder.build(
			menu,
			getToolbarItems(),
			this);
		return menu;
	}
	
	/**
	 * Returns a key that identifies the port type
	 * and that is used as part of property
	 * resource names.
	 */	
	abstract public String getPortType();
	
	/**
	 * Returns the Tools to be inserted in
	 * the toolbar and its popup menu. Returns
	 * null when the toolbar is not enabled.
	 */	
	public Tool[] getToolbarItems() {
		// The toolbar is read from "geometry.<portType>.toolbar" only while the enable property
		// exists.
		if (AppletHost.getInstance().hasProperty("geometry.toolbar.enabled")) {
			return ToolbarParser.parse(
				AppletHost.getInstance().
					getString("geometry." 
						+ getPortType() 
						+ ".toolbar"), host);
		} else {
			return null;
		}
	}
	
	/**
	 * Width and height must be positive, since BufferedImage rejects zero sizes.
	 */
	public Image createSnapshot() {
		Image buffer = 
			new java.awt.image.BufferedImage(
				getWidth(), 
				getHeight(), 
				java.awt.image.BufferedImage.TYPE_4BYTE_ABGR_PRE);
		log.info(buffer);
		paint(buffer.getGraphics());
		return buffer;			
	}

	/**
	 * This also overwrites preferredSize, so the minimum and preferred sizes follow every explicit
	 * resize.
	 */
	public void setSize(int width, int height) {
		preferredSize.width = width;
		preferredSize.height = height;
		super.setSize(width, height);
	}

	public AppFrame getFrame() {
		return frame;
	}
	
	public void installMenuBar() {
		frame.setMenuBar(host.menus.build(this));
	}

	private Image getBackgroundImage() {
		return backgroundImage;
	}
	
	public void moveElement(PGElement element, int oldLayer, int newLayer) {
		elementStore.relocateElement(element, oldLayer, newLayer);
	}
	
	/**
	 * Top and bottom edges hold 7 slots of width/7 each, and side edges hold 5 slots of height/5.
	 * Width 700, pos 0 and _width 40 give x = 150 - 20 = 130 on the top edge. An unknown slot
	 * yields (0, 0).
	 */
	public void dockLabel(
		AbstractDockablePG _label, 
		int _width, int _height, 
		Vector2D result) {
		int x = 0;
		int y = 0;
		int pos = _label.getDocking().getPosInSlot();
		log.info("calculating docked coords. width="+ _width+ "; height="+_height);
		log.info("slot="+ _label.getDocking().getSlot()+ "; posInSlot="+pos);
		switch(_label.getDocking().getSlot()) {
			case 0: // top edge
				x = (int)((pos + 1.5) * (getWidth() / 7)) - _width/2;
				y = 0;
				break;
			case 1: // right edge
				// Height 350, pos 0 and _height 20 give y = 35 - 10 = 25.
				y = (int)((pos + 0.5) * (getHeight() / 5)) - _height/2;
				x = getWidth() - _width;
				break;
			case 2: // left edge, counted from the bottom
				// The same slot is mirrored from the bottom: 350 - 35 - 10 = 305.
				y = getHeight() - (int)((pos + 0.5) * (getHeight() / 5)) - _height/2;
				x = 0;
				break;
			case 3: // bottom edge, counted from the right
				x = getWidth() - (int)((pos + 1.5) * (getWidth() / 7)) - _width/2;
				y = getHeight() - _height;
				break; 
		}
		log.info("x="+x+";y="+y);
		result.set(x, y);
	}
	public void addHint(PaintHook _hook) {
		hints.addElement(_hook);
	}
	public void clearHints() {
		hints.removeAllElements();
	}
	public static double getDefaultScale() {
		return defaultScale;
	}
}
