package de.telnetec.geometry;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Menu;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import unnamed.AppletHost;
import unnamed.ConsoleEvent;
import unnamed.ConstructionReset;
import unnamed.ConstructionUtil;
import unnamed.Hosts;

/** An exercise block sets up an Exercise whose messages, hints and URLs reach its console. */
public class ExerciseJobsTest {

	static final String[] FILE = { "Geometry:=Euclidean;", "{\"A\",[0,0,1]}:=FreePoint();",
			"{\"B\",[4,0,1]}:=FreePoint();", "{\"C\",[1,-2,1]}:=FreePoint();",
			"{\"D\",[1,3,1]}:=FreePoint();", "(\"a\"):=Join(\"A\",\"B\");", "(\"b\"):=Join(\"C\",\"D\");",
			"(\"M\"):=Meet(\"a\",\"b\");", "\"M\".setVisible(false);", "\"b\".setVisible(false);", "exercise {",
			"  input { setMessage(\"Construct the intersection of a and b\"); }",
			"  hint { setMessage(\"openURL(http://example.org/help.html)[_blank];Use Meet\"); setTarget(\"b\"); }",
			"  solution { setMessage(\"Solved\"); setTarget(\"M\"); }", "}" };

	/** The documents shown through the applet context, with their frames. */
	Vector shown = new Vector();

	@After
	public void close() {
		Hosts.close();
	}

	/** Starts on the file, with an applet context that records the documents it is asked to show. */
	AppletHost start(String[] file) throws Exception {
		AppletHost host = Hosts.start(Hosts.file(".geo", file));
		host.setStub(new AppletHost.HostStub(host, null) {
			public void showDocument(URL url, String frame) {
				shown.addElement(url + " " + frame);
			}

			public void showDocument(URL url) {
				shown.addElement(url.toString());
			}
		});
		return host;
	}

	static void tool(AppletHost host, String name) {
		Menu tools = ((Frame) host.getParent()).getMenuBar().getMenu(1);
		for (int i = 0; i < tools.getItemCount(); i++)
			if (tools.getItem(i).getLabel().equals(name))
				tools.getItem(i).dispatchEvent(new ActionEvent(tools.getItem(i), ActionEvent.ACTION_PERFORMED, name));
	}

	static void click(AppletHost host, double x, double y) {
		Point p = new Point();
		host.view.hitTestPoint(new ConstructionReset().set(x, y, 1), p);
		Hosts.mouse(host, MouseEvent.MOUSE_MOVED, p.x, p.y, 0);
		Hosts.click(host, p.x, p.y, false);
	}

	static String console(AppletHost host) {
		return host.exercise.console.getText().trim();
	}

	@Test
	public void exerciseShowsTaskFollowsHintUrlAndReportsSolution() throws Exception {
		AppletHost host = start(FILE);
		assertSame(host, host.exercise.console.getParent());
		assertEquals("Construct the intersection of a and b", console(host));
		// the user draws b again: the hint's URL is shown once, its text is dropped after the jump
		for (int i = 0; i < 2; i++) {
			tool(host, "Line through two points");
			click(host, 1, -2);
			click(host, 1, 3);
		}
		assertEquals("[http://example.org/help.html _blank]", shown.toString());
		assertEquals("Construct the intersection of a and b", console(host));
		// intersecting a and b reaches the hidden M: the solution
		tool(host, "Intersection of two lines");
		click(host, 3, 0);
		click(host, 1, -1);
		assertEquals("Construct the intersection of a and b\nSolved", console(host));
		// what the user made is shown, though it was merged into the hidden b and M
		assertTrue(((PGElement) host.construction.copyOfLabels().get("b")).visible);
		assertTrue(((PGElement) host.construction.copyOfLabels().get("M")).visible);
	}

	@Test(timeout = 30000)
	public void consoleResolvesUrlsFillsTheTemplateAndLeavesWithItsFile() throws Exception {
		AppletHost host = start(FILE);
		Exercise ex = host.exercise;
		ex.send(ConsoleEvent.CLEAR, "");
		// openURLBASE resolves against the document base; the text after a jump is not shown
		ex.send(ConsoleEvent.TEMPLATE, "openURLBASE(help.html)[frame];Read it");
		assertEquals("[" + new URL(host.getDocumentBase(), "help.html") + " frame]", shown.toString());
		// a relative openURL has no base: the jump fails and the rest of the message is shown
		ex.send(ConsoleEvent.TEMPLATE, "openURL(help.html);See the help");
		assertEquals(1, shown.size());
		// after the failed jump, an openURLBASE following "; " still jumps
		ex.send(ConsoleEvent.TEMPLATE, "openURL(help.html); openURLBASE(help.html)");
		assertEquals(new URL(host.getDocumentBase(), "help.html").toString(), shown.lastElement());
		// template messages take the host's template, plain messages do not; a "$s" in the message stays
		host.messageTemplate.setText("** $s **");
		ex.send(ConsoleEvent.TEMPLATE, "Well done $s");
		ex.send(ConsoleEvent.MESSAGE, "Next");
		assertEquals("See the help\n** Well done $s **\nNext", console(host));

		// opening a file without an exercise takes the console out of the host
		java.awt.Component console = ex.console;
		ConstructionUtil.open(host, Hosts.file(".geo", "{\"P\",[0,0,1]}:=FreePoint();"));
		assertNull(host.exercise);
		assertNull(console.getParent());
	}
}
