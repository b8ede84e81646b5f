/*
 * Drives the view's menus, its right-click popup and the element list with synthetic AWT events
 * and checks what the construction, the painters and the drawn pixels show afterwards. Most tests
 * start a host on a temporary .geo file built from one of the string arrays, and each host is
 * closed after its test. World points become screen pixels through the view's hitTestPoint, so
 * tests stay right whatever the current zoom. Popup items are found by their translated label and
 * fired as a user's click would fire them. Snapshots and scrolling run on the event thread with
 * invokeAndWait, so each blocks until it is done.
 */
package de.telnetec.ports;

import static org.junit.Assert.*;

import de.telnetec.geometry.PGElement;

import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.StringTokenizer;

import org.junit.After;
import org.junit.Test;

import unnamed.*;

/** The menus, the view's popup menu and the element list. */
public class ViewJobsTest {

	/**
	 * A at the origin, B at (4, 0), C at (1, -2) and the line a through A and B.
	 */
	static final String[] POINTS = { "Geometry:=Euclidean;", "{\"A\",[0,0,1]}:=FreePoint();",
			"{\"B\",[4,0,1]}:=FreePoint();", "{\"C\",[1,-2,1]}:=FreePoint();", "(\"a\"):=Join(\"A\",\"B\");" };

	@After
	public void close() {
		Hosts.close();
	}

	static PGElement get(AppletHost host, String label) {
		return (PGElement) host.construction.copyOfLabels().get(label);
	}

	/** The painter of the element in the view. */
	static BaseElement painter(AppletHost host, String label) {
		// Null buckets are skipped, and the label is looked up again for each entry compared. The
		// first match in bucket order wins, and null comes back when the element has no painter.
		ElementBucket[] buckets = host.view.elementStore.buckets;
		for (int i = 0; i < buckets.length; i++)
			for (int j = 0; buckets[i] != null && j < buckets[i].size(); j++)
				if (buckets[i].get(j).element == get(host, label))
					return buckets[i].get(j);
		return null;
	}

	static Point screen(AppletHost host, double x, double y) {
		Point p = new Point();
		// The world point goes in as the homogeneous (x, y, 1), and hitTestPoint writes its pixel
		// position into p.
		host.view.hitTestPoint(new ConstructionReset().set(x, y, 1), p);
		return p;
	}

	/** Right-clicks the view and returns the popup menu it shows. */
	static PopupMenu popup(AppletHost host) throws Exception {
		// A right-button press at (500, 60) with the popup-trigger flag set. The menu is then read
		// from the mouse handler's private field popup, so every call opens the popup afresh.
		host.view.dispatchEvent(new MouseEvent(host.view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
				500, 60, 1, true, MouseEvent.BUTTON3));
		Field f = PortMouseListener.class.getDeclaredField("popup");
		f.setAccessible(true);
		return (PopupMenu) f.get(host.view.mouseHandler);
	}

	/**
	 * Labels are compared with the translated message text, so callers pass message keys. A
	 * missing item fails the test at once.
	 */
	static MenuItem item(Menu menu, String key) {
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i).getLabel().equals(DemoCheck.translate(key)))
				return menu.getItem(i);
		throw new AssertionError("no item " + key);
	}

	/** Chooses the item of this message key in the view's popup menu, as a user's click does. */
	static void choose(AppletHost host, String key) throws Exception {
		MenuItem item = item(popup(host), key);
		// Dispatching an ItemEvent does not flip a checkbox, so the state is flipped first and the
		// event carries the new state. Plain items get an ActionEvent instead.
		if (item instanceof CheckboxMenuItem) {
			CheckboxMenuItem box = (CheckboxMenuItem) item;
			box.setState(!box.getState());
			box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box,
					box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		} else
			item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, key));
	}

	static boolean checked(AppletHost host, String key) throws Exception {
		return ((CheckboxMenuItem) item(popup(host), key)).getState();
	}

	/** The port's snapshot, taken on the event thread as the snapshot menu item does. */
	static BufferedImage snapshot(final PortSettings port) throws Exception {
		// The one-element array hands the image out of the runnable.
		final BufferedImage[] img = new BufferedImage[1];
		java.awt.EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				img[0] = (BufferedImage) port.createSnapshot();
			}
		});
		return img[0];
	}

	/** The colour of the snapshot at the world point (x, y), moved by dy pixels. */
	static int pixel(AppletHost host, double x, double y, int dy) throws Exception {
		Point p = screen(host, x, y);
		// The sample is taken dy pixels below the point's own pixel.
		return snapshot(host.view).getRGB(p.x, p.y + dy);
	}

	static void drag(AppletHost host, double x1, double y1, double x2, double y2) {
		Point p = screen(host, x1, y1), q = screen(host, x2, y2);
		Hosts.drag(host, p.x, p.y, q.x, q.y);
	}

	@Test
	public void toolsMenuAndPopupListTheToolbarSetting() throws Exception {
		AppletHost host = Hosts.start();
		// The toolbar setting lists tool names separated by spaces, tabs or commas, and the Tools
		// menu must have one item per name.
		int n = new StringTokenizer(host.getString("geometry.EuclideanPort.toolbar"), " \t,").countTokens();
		Menu tools = ((Frame) host.getParent()).getMenuBar().getMenu(1);
		assertEquals(n, tools.getItemCount());
		PopupMenu popup = popup(host);
		for (int i = 0; i < n; i++)
			assertEquals(tools.getItem(i).getLabel(), popup.getItem(i).getLabel());
		// choosing a tool makes it the mode and says so in the status line
		tools.getItem(2).dispatchEvent(new ActionEvent(tools.getItem(2), ActionEvent.ACTION_PERFORMED, ""));
		assertNotNull(host.state.primaryHandler);
		// The status line shows the new mode's key with step 0 appended, translated.
		assertEquals(DemoCheck.translate(host.state.primaryHandler.getModeKey() + 0), host.statusLine.getText());
	}

	@Test
	public void popupSettingsChangeTheDrawingAndSnapMovesADraggedPointOntoTheGrid() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", POINTS));
		EuclideanPort view = host.view;
		int background = view.style.getBackground().getRGB();
		// Without a mesh the sampled pixel is background; once snap has turned the mesh on, it has
		// style colour 1.
		assertEquals(background, pixel(host, -3, -3, 5));
		choose(host, "option.snap"); // turns the mesh on too
		assertEquals(view.style.getColor(1).getRGB(), pixel(host, -3, -3, 5));
		// With snap on, B dragged towards (6.1, -0.9) lands on the grid point (6, -1).
		drag(host, 4, 0, 6.1, -0.9);
		assertEquals("(6.0, -1.0)", get(host, "B").getCoordinateText());
		choose(host, "option.axes");
		assertEquals(view.style.getColor(2).getRGB(), pixel(host, 0, -3, 5));

		// The world point under the view's centre must still lie within 2 pixels of the centre
		// after zooming in.
		ConstructionReset centre = new ConstructionReset();
		view.screenToWorld(view.getWidth() / 2, view.getHeight() / 2, centre);
		choose(host, "menu.zoomin");
		assertEquals(50.0, view.scale2, 1e-9);
		Point p = screen(host, centre.xRe, centre.yRe);
		assertEquals(view.getWidth() / 2, p.x, 2);
		assertEquals(view.getHeight() / 2, p.y, 2);

		// Zoom to fit must bring A, B (now at (6, -1)) and C onto the screen, and their spread
		// must cover more than 80% of the width or the height.
		choose(host, "menu.zoomtofit");
		Point c = screen(host, 1, -2), b = screen(host, 6, -1), a = screen(host, 0, 0);
		assertTrue(a.x > 0 && b.x < view.getWidth() && c.y > 0 && a.y < view.getHeight());
		assertTrue(b.x - a.x > 0.8 * view.getWidth() || a.y - c.y > 0.8 * view.getHeight());

		// Polar switches the painters: point A is drawn by a LinePainter and line a by a
		// PointPainter. Choosing it again restores point painters.
		choose(host, "menu.polar");
		assertTrue(painter(host, "A") instanceof LinePainter);
		assertTrue(painter(host, "a") instanceof PointPainter);
		choose(host, "menu.polar");
		assertTrue(painter(host, "A") instanceof PointPainter);
	}

	@Test
	public void snapNeedsTheMeshAndCatchesOnlyNearGridPoints() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", POINTS));
		choose(host, "option.snap");
		assertTrue(checked(host, "option.mesh"));
		drag(host, 4, 0, 6.2, -0.8); // 0.28 of a step away: too far to snap
		assertEquals("(6.2, -0.8)", get(host, "B").getCoordinateText());
		choose(host, "option.mesh"); // neither mesh nor axes: snapping goes off
		assertFalse(checked(host, "option.snap"));
		choose(host, "option.axes");
		choose(host, "option.snap"); // the axes are shown, so the mesh stays off
		assertFalse(checked(host, "option.mesh"));
		drag(host, 6.2, -0.8, 7.1, -0.9);
		// With the axes instead of the mesh, B ends at (7.08, -0.92), not at the pointer's (7.1,
		// -0.9).
		assertEquals("(7.08, -0.92)", get(host, "B").getCoordinateText());
	}

	@Test
	public void zoomStopsAtTheScaleLimitsAndZoomToFitCentresASinglePoint() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", "{\"A\",[3,1,1]}:=FreePoint();"));
		// Ten zoom-ins stop at a scale of 10000 and thirty zoom-outs at 0.0001. Zoom to fit on one
		// point keeps that scale and only centres the point, within a pixel.
		for (int i = 0; i < 10; i++)
			choose(host, "menu.zoomin");
		assertEquals(10000.0, host.view.scale2, 1e-9);
		for (int i = 0; i < 30; i++)
			choose(host, "menu.zoomout");
		assertEquals(0.0001, host.view.scale2, 1e-12);
		choose(host, "menu.zoomtofit");
		assertEquals(0.0001, host.view.scale2, 1e-12);
		Point a = screen(host, 3, 1);
		assertEquals(host.view.getWidth() / 2, a.x, 1);
		assertEquals(host.view.getHeight() / 2, a.y, 1);
	}

	/** Points, lines, a segment, a circle, a hidden meet, an angle, an angle mark, an arc, a text. */
	static final String[] ALL = { "Geometry:=Euclidean;", "{\"A\",[0,0,1]}:=FreePoint();",
			"{\"B\",[4,0,1]}:=FreePoint();", "{\"C\",[0,-2,1]}:=FreePoint();", "{\"D\",[3,3,1]}:=FreePoint();",
			"(\"a\"):=Join(\"A\",\"B\");", "(\"b\"):=Join(\"C\",\"D\");", "(\"s\"):=Segment(\"C\",\"D\");",
			"(\"k\"):=CircleByFixedRadius(\"D\",2);", "(\"E\"):=Meet(\"a\",\"b\");", "\"E\".setVisible(false);",
			"(\"w\"):=Angle(\"a\",\"b\",\"E\",false);", "(\"M\"):=AngleMark(\"A\",\"B\",\"C\");",
			"(\"R\"):=Arc(\"B\",\"C\",\"D\");", "(\"T\"):=Text();", "\"T\".setText(\"hello\");" };

	static LabelBase row(AppletHost host, String label) {
		return (LabelBase) host.inspector.rowFor(get(host, label));
	}

	/** The colour at the centre of the row's dot as drawn. */
	static int centre(BufferedImage img, DotLabel row) {
		// The dot's centre in row coordinates plus the row's port offset gives the pixel in the
		// list snapshot.
		return img.getRGB(row.dotX + row.dotSize / 2 + row.portOffsetX, row.dotY + row.dotSize / 2 + row.portOffsetY);
	}

	@Test
	public void elementListShowsOneRowPerElementAndFollowsTheConstruction() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", ALL));
		// Menu 2 of the frame holds the element list item, and opening the list sets
		// host.inspector.
		MenuItem open = item(((Frame) host.getParent()).getMenuBar().getMenu(2), "menu.elementlist");
		open.dispatchEvent(new ActionEvent(open, ActionEvent.ACTION_PERFORMED, ""));
		TextPort list = host.inspector;
		assertEquals(host.construction.elements.size(), list.elements.size());
		// Each entry holds a label, its expected row class, algorithm text and coordinate text; an
		// empty coordinate text is not checked.
		String[][] rows = { { "A", "DotLabel", "FreePoint()", "(0.0, 0.0)" }, { "a", "TickMarkLabel", "Join(A,B)", "" },
				{ "s", "TickMarkLabel", "Segment(C,D)", "" }, { "E", "DotLabel", "Meet(a,b)", "(1.2, 0.0)" },
				{ "k", "CircleLabel", "CircleByFixedRadius(D)", "(3.0, 3.0), r = 2.0" },
				{ "w", "SmileLabel", "Angle(a,b,E)", "120.96\u00b0" }, { "M", "ShadedArcLabel", "AngleMark(A,B,C)", "" },
				{ "R", "ShadedArcLabel", "Arc(B,C,D)", "(1.143, 0.714), r = 2.945" }, { "T", "PlainLabel", "Text()", "hello" } };
		for (int i = 0; i < rows.length; i++) {
			LabelBase row = row(host, rows[i][0]);
			assertEquals(rows[i][1], row.getClass().getSimpleName());
			assertEquals(rows[i][0], row.nameLabel);
			assertEquals(rows[i][2], row.algorithmLabel);
			if (rows[i][3].length() > 0)
				assertEquals(rows[i][3], row.coordLabel);
		}
		// the dot of A's row is drawn in A's colour
		BufferedImage img = snapshot(list);
		assertEquals(row(host, "A").getFillColor().getRGB(), centre(img, (DotLabel) row(host, "A")));

		// Dragging A to (0, 2) must update the coordinates shown in its row.
		drag(host, 0, 0, 0, 2);
		assertEquals("(0.0, 2.0)", row(host, "A").coordLabel);
		MenuItem join = ((Frame) host.getParent()).getMenuBar().getMenu(1).getItem(1); // Define(Join)
		join.dispatchEvent(new ActionEvent(join, ActionEvent.ACTION_PERFORMED, ""));
		Point p = screen(host, 0, 2), q = screen(host, 3, 3);
		Hosts.click(host, p.x, p.y, false);
		Hosts.click(host, q.x, q.y, false);
		// The row for the new Join is appended last, so lastElement is its row.
		LabelBase made = (LabelBase) list.elements.lastElement();
		assertEquals("Join(A,D)", made.algorithmLabel);
		assertTrue(made instanceof TickMarkLabel);
		LabelBase b = row(host, "B");
		// A press 4 pixels above row B's text baseline falls inside that row and selects B in the
		// construction.
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 50,
				b.textY - 4, 1, false, MouseEvent.BUTTON1));
		assertTrue(get(host, "B").isSelected());
	}

	@Test
	public void rowsBelowTheListAreFilledWhenScrolledIn() throws Exception {
		String[] lines = new String[40];
		for (int i = 0; i < lines.length; i++)
			lines[i] = "{\"P" + i + "\",[" + i + ",0,1]}:=FreePoint();";
		AppletHost host = Hosts.start(Hosts.file(".geo", lines));
		TextPort list = TextPort.open(host);
		DotLabel last = (DotLabel) row(host, "P39");
		// Until it is scrolled into view, the last row still holds the text "Label" rather than
		// its element's name.
		assertEquals("Label", last.nameLabel);
		// on the event thread, as the scroll bar does, so the list's first layout cannot undo it
		java.awt.EventQueue.invokeAndWait(() -> list.scrollTo(0, 40 * TextPort.rowHeight - list.getHeight() / 2));
		// The snapshot paints the scrolled rows, which fills in P39's name, coordinates and dot
		// colour.
		BufferedImage img = snapshot(list);
		assertEquals("P39", last.nameLabel);
		assertEquals("(39.0, 0.0)", last.coordLabel);
		assertEquals(last.getFillColor().getRGB(), centre(img, last));
	}

	@Test
	public void aRowScrolledSidewaysShiftsAllItsColumns() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", POINTS));
		final TextPort list = TextPort.open(host);
		final LabelBase a = row(host, "A");
		final BufferedImage[] img = new BufferedImage[2];
		java.awt.EventQueue.invokeAndWait(() -> {
			for (int i = 0; i < 2; i++) {
				// Row A is drawn first with scrollX 0 and then with -30, each time into an image
				// as wide as the end of the coordinate column.
				list.scrollX = -30 * i;
				img[i] = new BufferedImage(list.coordinatesX + list.coordinatesWidth, 2 * TextPort.rowHeight, BufferedImage.TYPE_INT_RGB);
				a.draw(img[i].getGraphics());
			}
		});
		// Every pixel from x = 30 on in the unscrolled image must match the pixel 30 columns to
		// its left in the scrolled one, so all columns shift together.
		for (int x = 30; x < img[0].getWidth(); x++)
			for (int y = 0; y < img[0].getHeight(); y++)
				assertEquals(img[0].getRGB(x, y), img[1].getRGB(x - 30, y));
	}

	@Test
	public void openingAFileReplacesTheRowsAndAClosedListIsLeftAlone() throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", ALL));
		TextPort list = TextPort.open(host);
		// Opening POINTS replaces the nine rows of ALL with four, one per element of the new file.
		ConstructionUtil.open(host, Hosts.file(".geo", POINTS));
		assertEquals(4, list.elements.size());
		assertEquals("Join(A,B)", row(host, "a").algorithmLabel);
		Frame frame = (Frame) list.getParent();
		// Closing the list's window clears host.inspector and disposes the frame. Opening ALL
		// afterwards leaves the detached list at its four rows.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertNull(host.inspector);
		assertFalse(frame.isDisplayable());
		ConstructionUtil.open(host, Hosts.file(".geo", ALL));
		assertEquals(4, list.elements.size());
	}
}
