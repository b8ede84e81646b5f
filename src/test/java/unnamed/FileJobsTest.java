package unnamed;

import static org.junit.Assert.*;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.EuclideanPort;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

/** Open, save and the applet page: the file formats read and written by the program. */
public class FileJobsTest {

	static final String[] SAMPLE = {
		"Geometry:=Euclidean;",
		"// a comment",
		"{\"A\",[0,0,1]}:=FreePoint();",
		"{\"B\",[4,0,1]}:=FreePoint();",
		"{\"C\",[1,-2,1]}:=FreePoint();",
		"{\"D\",[1,1,1]}:=FreePoint();",
		"(\"a\"):=Join(\"A\",\"B\");",
		"(\"b\"):=Join(\"C\",\"D\");",
		"\"A\".setColor(3);",
		"(\"M\"):=Meet(\"a\",\"b\");",
		"\"M\".setVisible(false);",
		"(\"c\"):=CircleByFixedRadius(\"D\",2);",
		"{\"P\",[3,1,1]}:=PointOnCircle(\"c\");",
		"program.setBlocking();",
		"port EuclideanPort() {",
		"setMesh(true);",
		"}",
		"exercise {",
		"  input { setMessage(\"Construct the intersection of a and b\"); }",
		"  solution { setMessage(\"Solved\"); setTarget(\"M\"); }",
		"}" };

	@After
	public void close() {
		Hosts.close();
	}

	/** The painters of the view by element. */
	static Hashtable painters(AppletHost host) {
		Hashtable map = new Hashtable();
		ElementBucket[] buckets = host.view.elementStore.buckets;
		for (int i = 0; i < buckets.length; i++)
			for (int j = 0; buckets[i] != null && j < buckets[i].size(); j++)
				map.put(buckets[i].get(j).element, buckets[i].get(j));
		return map;
	}

	static String coordinates(AppletHost host, String label) {
		return ((PGElement) host.construction.copyOfLabels().get(label)).getCoordinateText();
	}

	@Test
	public void openReadsEveryStatementAndDrawsEachElementWithItsLabel() throws Exception {
		String path = Hosts.file(".geo", SAMPLE);
		AppletHost host = Hosts.start(path);
		assertEquals(9, host.construction.elements.size());
		// the title names the file, as File > Open sets it
		assertEquals(host.view.buildTitle(new java.io.File(path).getName()), ((java.awt.Frame) host.getParent()).getTitle());
		assertEquals("(1.0, 0.0)", coordinates(host, "M"));
		assertEquals("(3.0, 1.0)", coordinates(host, "P"));
		Hashtable labels = host.construction.copyOfLabels();
		assertEquals(3, ((PGElement) labels.get("A")).appearance.colorIndex);
		assertTrue(host.construction.moveBlockingOption.value);
		assertNotNull(host.exercise);
		Hashtable painters = painters(host);
		for (int i = 0; i < host.construction.elements.size(); i++) {
			PGElement e = (PGElement) host.construction.elements.elementAt(i);
			BaseElement p = (BaseElement) painters.get(e);
			boolean shown = !e.label.equals("M");
			assertEquals(e.label, shown, p.isVisible());
			assertEquals(e.label, shown, p.labelPlaced);
		}
		// the point A is drawn at the origin of the view
		java.awt.image.BufferedImage img = (java.awt.image.BufferedImage) host.view.createSnapshot();
		assertNotEquals(0xffffffff, img.getRGB(host.view.origin.x, host.view.origin.y));
	}

	@Test
	public void saveWritesTheSameFormatAndReopeningGivesTheSameConstruction() throws Exception {
		// without the exercise, whose console would change the size of the view
		AppletHost host = Hosts.start(Hosts.file(".geo", java.util.Arrays.copyOf(SAMPLE, SAMPLE.length - 4)));
		String path = Hosts.file(".geo");
		host.menus.save(path, host.view);
		String first = new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
		assertTrue(first.startsWith("Geometry:=Euclidean;\n{\"A\",[0,0,1]}:=FreePoint();\n\"A\".setColor(3);\n"));
		assertTrue(first.contains("(\"M\"):=Meet(\"a\",\"b\");\n\"M\".setVisible(false);\n"));
		assertTrue(first.contains("{\"P\",[3,1,1]}:=PointOnCircle(\"c\");"));
		assertTrue(first.endsWith("program.setBlocking();\n"));

		ConstructionUtil.open(host, path);
		String[] labels = { "A", "B", "C", "D", "a", "b", "M", "c", "P" };
		for (int i = 0; i < labels.length; i++)
			assertNotNull(labels[i], host.construction.copyOfLabels().get(labels[i]));
		assertEquals("(1.0, 0.0)", coordinates(host, "M"));
		assertEquals("(1.0, 1.0), r = 2.0", coordinates(host, "c"));
		// saved again, only the label of the fresh demo text differs
		String second = Hosts.saved(host);
		assertEquals(first.replaceAll("Text\\d", "T"), second.replaceAll("Text\\d", "T"));
	}

	@Test
	public void demoModeWritesOnlyFifteenAlgorithmsAndTheDemoText() throws Exception {
		String[] lines = new String[17];
		for (int i = 0; i < lines.length; i++)
			lines[i] = "{\"P" + i + "\",[" + i + ",0,1]}:=FreePoint();";
		AppletHost host = Hosts.start(Hosts.file(".geo", lines));
		assertTrue(DemoCheck.isDemo());
		String saved = Hosts.saved(host);
		assertTrue(saved.contains("\"P14\""));
		assertFalse(saved.contains("\"P15\""));
		assertTrue(saved.contains(".setText(\"Geometry DEMO --- www.geometry-demo.example\");"));
		// the demo text is shown in the view as well
		assertEquals(18, host.construction.elements.size());
	}

	static Object field(Object o, String name) throws Exception {
		for (Class c = o.getClass(); ; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
	}

	@Test
	public void exportedAppletPageRestoresTheViewWhenRun() throws Exception {
		AppletHost host = Hosts.start();
		EuclideanPort v = host.view;
		v.meshVisible.setValue(true);
		v.axesVisible.setValue(true);
		v.snapEnabled.setValue(true);
		v.setView(150, 120, 40.0);
		v.polar = true;
		String path = Hosts.file(".html");
		host.menus.exportPage(path);
		Hosts.close();
		String page = new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
		Files.write(Paths.get(path), page.replace("deltafactor value= \"0\"", "deltafactor value= \"1\"")
				.replace("doublebuffer value= \"true\"", "doublebuffer value= \"false\"").getBytes("UTF-8"));

		v = Hosts.start(path).view;
		assertTrue(v.polar && v.meshVisible.value && v.axesVisible.value && v.snapEnabled.value);
		assertEquals(40.0, v.scale2, 0);
		assertEquals(new java.awt.Point(150, 120), v.origin);
		assertEquals(1, field(v, "deltaFactor"));
		assertEquals(Boolean.FALSE, field(v, "doubleBuffered"));
		// a polar view swaps the pens, so points (drawn as lines) keep their colour
		assertSame(v.host.style.pen, v.penStyle);
		// exported again, the page keeps double buffering off
		v.host.menus.exportPage(path);
		assertTrue(new String(Files.readAllBytes(Paths.get(path)), "UTF-8").contains("doublebuffer value= \"false\""));
	}

	@Test
	public void appletPageWithoutSomeParametersLoadsTheOthers() throws Exception {
		// no polar, doublebuffer, snap or axes: these keep their defaults
		EuclideanPort v = Hosts.start(Hosts.file(".html", "<applet code=\"unnamed.AppletHost\" width=\"500\" height=\"400\">",
				"<param name=mesh value=\"true\">", "<param name=originx value=\"150\">",
				"<param name=originy value=\"120\">", "<param name=scale value=\"40\">", "</applet>")).view;
		assertTrue(v.meshVisible.value && !v.axesVisible.value && !v.snapEnabled.value && !v.polar);
		assertEquals(new java.awt.Point(150, 120), v.origin);
		assertEquals(Boolean.TRUE, field(v, "doubleBuffered"));
	}

	@Test
	public void missingDeviceGetsTheStandInAndOpenErrorsKeepOrReplaceTheConstruction() throws Exception {
		// an algorithm missing from the class path skips only its statement
		AppletHost host = Hosts.start(Hosts.file(".geo", "{\"A\",[1,1,1]}:=FreePoint();", "(\"s\"):=Missing(\"A\");",
				"hardware { Device(); setSpeed(2); }",
				"{\"B\",[0,3,1]}:=FreePoint();", "\"B\".setColor(4);"));
		assertEquals(2, host.construction.elements.size());
		assertEquals(4, ((PGElement) host.construction.copyOfLabels().get("B")).appearance.colorIndex);
		assertTrue(host.scene == null && host.exercise == null);

		// opening a missing file keeps the construction and tells the status line
		ConstructionUtil.open(host, "/nonexistent/none.geo");
		assertEquals(2, host.construction.elements.size());
		assertTrue(host.statusLine.getText().startsWith("/nonexistent/none.geo: "));
		// opening another file replaces the construction
		ConstructionUtil.open(host, Hosts.file(".geo", "{\"Q\",[2,2,1]}:=FreePoint();"));
		assertEquals(1, host.construction.elements.size());
		assertEquals("(2.0, 2.0)", coordinates(host, "Q"));
	}

	@Test
	public void eachOperationReadsItsOwnSemicolonAndAStatementThatCannotApplySkipsOnlyItself() throws Exception {
		// a port operation the port has, then an operation A lacks, one on an undefined element and a
		// behavior block whose animation class is missing
		AppletHost host = Hosts.start(Hosts.file(".geo", "{\"A\",[1,1,1]}:=FreePoint();",
				"port EuclideanPort() { redraw(); setName(\"v\"); }", "\"A\".setFoo(1);", "\"Z\".setColor(2);",
				"behavior { Missing(); setDelay(10); }", "{\"B\",[0,3,1]}:=FreePoint();"));
		assertEquals("v", host.view.getName());
		assertEquals(2, host.construction.elements.size());
	}
}
