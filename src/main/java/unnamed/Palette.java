/*
 * Builds a tab-and-panel palette of widgets. setup creates each named widget class, lays the
 * widgets out left to right, builds the outline and starts collapsed. toggle, expand and collapse
 * slide every widget and keep the expanded flag. paint and hitTest read that flag and the tab
 * position that setup computes, so setup must run before either is used.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class Palette {
  public String title = "Palette";
  public Vector components = new Vector();
  public int left = 30;
  public int top = 0;
  /**
   * Only generateWidget changes this. setup does not reset it, so widgets from a later setup call
   * continue to the right of earlier ones.
   */
  public int cx = 15;
  public int cy = 30;
  public int[] outlineX, outlineY;
  public int outlinePoints;
  public boolean expanded = false;
  public Color bg;
  public Canvas canvas;
  public int tabWidth = 70;
  public int bodyHeight = 60;

  public Palette() {}

  /**
   * Places a new instance at (cx, cy) and then advances cx by its width plus a 15 pixel gap. For
   * example, cx 15 and width 40 give a next cx of 70. If instantiation fails, the error is logged,
   * cx is left as it was and null is returned.
   */
  public Widget generateWidget(Class widgetClass, AppletHost host) {
    try {
      Widget w = (Widget) widgetClass.newInstance();
      w.place(host.style.getBackground(), cx, cy);
      cx += w.getWidth() + 15;
      return w;
    } catch (Exception e1) {
      System.err.println("Generate error: " + e1);
      Thread.dumpStack();
    }
    return null;
  }

  public Widget generateWidget(String s, Canvas canvas, AppletHost host) {
    try {
      // The name is resolved in de.telnetec.hardware. An unknown name is logged and gives null.
      Class widgetClass = Class.forName("de.telnetec.hardware." + s);
      Widget wn = generateWidget(widgetClass, host);
      if (wn == null) {
        return null;
      }

      // Only this string variant adds the widget to components; with the Class variant, the caller
      // does that.
      components.addElement(wn);

      return wn;
    } catch (Exception ew) {
      System.err.println("Generate error: " + ew);
      Thread.dumpStack();
    }
    return null;
  }

  public Vector setup(Canvas canvas, AppletHost host, String s[], String name, int pos) {

    title = name;
    // Each tab is tabWidth + 5 pixels apart, so pos 2 gives left = 2 * 75 + 2 = 152.
    left = pos * (tabWidth + 5) + 2;

    // Clearing first makes each setup call replace the widget list. Classes that fail are skipped,
    // so the list can be shorter than s.
    components.removeAllElements();
    for (int i = 0; i < s.length; i++) {

      try {
        Class widgetClass = Class.forName("de.telnetec.hardware." + s[i]);
        Widget w = generateWidget(widgetClass, host);
        if (w != null) {
          components.addElement(w);
        }
      } catch (Exception e) {
        System.err.println("Generate error: " + e);
        Thread.dumpStack();
      }

    }

    // paint reads bg, canvas and the outline arrays, so it needs these assignments first.
    bg = host.style.getBackground();
    this.canvas = canvas;
    // The nine points trace the body from y = 20 up around the tab and out to x = 1000; outlinePoints must
    // match the array length.
    outlineX = new int[] {0, left, left, left + tabWidth, left + tabWidth, 1000, 1000, 0, 0};
    outlineY = new int[] {20, 20, 2, 2, 20, 20, bodyHeight + 40, bodyHeight + 40, 20};
    outlinePoints = 9;
    // The palette starts closed.
    collapse();
    return components;
  }

  public void toggle() {
    if (!expanded) {
      expand();
    } else {
      collapse();
    }
  }

  public void collapse() {
    for (int i = 0; i < components.size(); i++) {
      ((Widget) components.elementAt(i)).slide(-300);
    }
    expanded = false;
  }

  public void expand() {
    for (int i = 0; i < components.size(); i++) {
      ((Widget) components.elementAt(i)).slide(30);
    }
    expanded = true;
  }

  public void paint(Graphics gr) {
    gr.setColor(bg);
    // The body fill runs from y = 20 to bodyHeight + 45, past the outline's bottom edge at
    // bodyHeight + 40.
    gr.fillRect(0, 20, canvas.getWidth(), bodyHeight + 25);
    gr.fillRect(left, 0, tabWidth, 20);
    gr.setColor(Color.black);
    gr.drawString(title, left + 5, top + 15);
    gr.drawPolyline(outlineX, outlineY, this.outlinePoints);
    gr.drawPolyline(outlineX, outlineY, this.outlinePoints);
    // When expanded, the outline is drawn again offset by (1, 1), with two lines near the right
    // canvas edge, to give a heavier border.
    if (expanded) {
      gr.translate(1, 1);
      gr.drawPolyline(outlineX, outlineY, this.outlinePoints);
      gr.drawLine(canvas.getWidth() - 2, 20, canvas.getWidth() - 2, bodyHeight + 40);

      gr.drawLine(canvas.getWidth() - 3, 20, canvas.getWidth() - 3, bodyHeight + 40);

      gr.translate(-1, -1);
    }
  }

  /**
   * The comparisons are strict, so the tab edges do not count. With left 152 and tabWidth 70, only
   * qx 153 to 221 with qy below 20 returns this palette.
   */
  public Object hitTest(int qx, int qy) {
    if ((qy < 20) && (qx > left) && (qx < left + tabWidth)) {
      return this;
    }
    return null;
  }

}
