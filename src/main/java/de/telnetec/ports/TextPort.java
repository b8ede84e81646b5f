package de.telnetec.ports;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import unnamed.AltPlainLabel;
import unnamed.AngleElement;
import unnamed.AppletHost;
import unnamed.BaseElement;
import unnamed.ButtonElement;
import unnamed.CircleLabel;
import unnamed.CompositeElement;
import unnamed.ConstructionReset;
import unnamed.DefaultStyles;
import unnamed.DemoCheck;
import unnamed.DotLabel;
import unnamed.Drawable;
import unnamed.DrawableLabel;
import unnamed.LabelBase;
import unnamed.PlainLabel;
import unnamed.PolygonLabel;
import unnamed.PortSettings;
import unnamed.ShadedArcLabel;
import unnamed.SmileLabel;
import unnamed.TickMarkLabel;
import unnamed.Vector2D;

/**
 * The element list: one text row per element of the construction, in construction order, with an
 * icon for the element kind and three columns: the label, the algorithm with its inputs
 * ("Join(A,B)") and the coordinates. The rows are LabelBase painters, which read the row metrics
 * and the scroll and column fields below.
 */
public class TextPort extends PortSettings {

    /** Row height: row i has its baseline at (i + 1) * rowHeight. */
    public static int rowHeight = 16;
    /** Height of a row's cell above the baseline. */
    public static int ascent = 12;
    /** Height of a row's cell below the baseline. */
    public static int descent = 4;

    /** Vertical scroll offset in pixels (0 or negative: the list moved up). */
    public int scrollY = 0;
    /** Horizontal scroll offset in pixels (0 or negative: the list moved left). */
    public int scrollX = 0;

    /** x positions of the name, algorithm and coordinates columns. */
    public int nameX, algorithmX, coordinatesX;
    /** Widths of the name, algorithm and coordinates columns. */
    public int nameWidth, algorithmWidth, coordinatesWidth;

    /** Space left of the name column for the icons, which LabelBase centres at x = 10. */
    private static final int ICON_COLUMN = 20;

    private MouseAdapter rowPicker = new MouseAdapter() {
        public void mousePressed(MouseEvent event) {
            BaseElement row = rowAt(event.getX(), event.getY());
            if (row != null) {
                // Shift adds the row's element to the selection, as a shift-click in the view does.
                if (event.isShiftDown()) {
                    host.kernel.selection.select(row.element);
                    if (host.state.primaryHandler != null)
                        host.state.primaryHandler.update();
                } else
                    host.state.select(row.element);
                host.view.repaint();
                repaint();
            }
        }
    };

    private Scrollbar verticalBar;
    private Scrollbar horizontalBar;

    /** Keeps the rows in step with the construction whenever the host reports a change. */
    private Observer changeObserver = new Observer() {
        public void update(Observable observable, Object object) {
            if (style != null) {
                refreshRows();
            }
        }
    };

    /**
     * Creates an element list for the host, shows it in a window of its own and returns it. The
     * window follows the construction until it is closed.
     */
    public static TextPort open(AppletHost host) {
        final TextPort port = new TextPort();
        port.setDocument(host);
        host.inspector = port;

        final Frame frame = new Frame(DemoCheck.translate("TextPort.windowtitle"));
        port.verticalBar = new Scrollbar(Scrollbar.VERTICAL);
        port.horizontalBar = new Scrollbar(Scrollbar.HORIZONTAL);
        AdjustmentListener scroller = new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent event) {
                port.scrollTo(port.horizontalBar.getValue(), port.verticalBar.getValue());
            }
        };
        port.verticalBar.addAdjustmentListener(scroller);
        port.horizontalBar.addAdjustmentListener(scroller);

        frame.setLayout(new BorderLayout());
        frame.add(port, BorderLayout.CENTER);
        frame.add(port.verticalBar, BorderLayout.EAST);
        frame.add(port.horizontalBar, BorderLayout.SOUTH);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                port.host.changes.deleteObserver(port.changeObserver);
                if (port.host.inspector == port) {
                    port.host.inspector = null;
                }
                frame.dispose();
            }
        });
        frame.pack();
        port.refreshRows();
        frame.setVisible(true);
        return port;
    }

    /**
     * Besides the styles, registers the list with the host's change notification.
     */
    public void setDocument(AppletHost host) {
        super.setDocument(host);
        host.changes.addObserver(changeObserver);
    }

    /**
     * The list handles its own mouse: a click on a row selects that row's element.
     */
    public void attachMouse() {
        removeMouseListener(rowPicker);
        addMouseListener(rowPicker);
    }

    /**
     * Adds a row for every element that has none, drops the rows of elements that are gone, fills
     * in every row and repaints. Rows follow the order of host.construction.elements.
     */
    public synchronized void refreshRows() {
        Vector list = host.construction.elements;
        for (int i = elements.size() - 1; i >= 0; i--) {
            BaseElement row = (BaseElement) elements.elementAt(i);
            if (!list.contains(row.element)) {
                elements.removeElementAt(i);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            PGElement element = (PGElement) list.elementAt(i);
            if (rowFor(element) == null) {
                elements.addElement(elementFor(element));
            }
        }
        recalcElements();
        layoutColumns();
        updateScrollbars();
        repaint();
    }

    /**
     * The host calls this (as its inspector) when an element got a new label. Its own row and the
     * rows that list it among their inputs show the new name; the columns are fitted again.
     */
    public void elementRenamed(PGElement element) {
        recalcElements();
        layoutColumns();
        repaint();
    }

    /**
     * Picks the row painter by element kind: a dot for points, a circle or ellipse for conics, a
     * shaded wedge for arcs and angle marks, a stroke for lines and segments, a polygon for
     * composites, the angle sign for angles, the algorithm's own icon for a Drawable algorithm, and
     * text only for the rest.
     */
    public BaseElement elementFor(PGElement element) {
        if (element instanceof PGPoint) {
            return (new DotLabel()).initialize(element, this);
        }
        if (element instanceof PGLine) {
            return (new TickMarkLabel()).initialize(element, this);
        }
        if (element instanceof PGArc) {
            return (new ShadedArcLabel()).initialize(element, this);
        }
        if (element instanceof PGConic) {
            return (new CircleLabel()).initialize(element, this);
        }
        if (element instanceof CompositeElement) {
            return (new PolygonLabel()).initialize(element, this);
        }
        if (element instanceof PGAngleMark) {
            return (new ShadedArcLabel()).initialize(element, this);
        }
        if (element instanceof AngleElement) {
            return (new SmileLabel()).initialize(element, this);
        }
        if (element.algorithm instanceof Drawable) {
            return (new DrawableLabel()).initialize(element, this);
        }
        if (element instanceof PGText || element instanceof ButtonElement) {
            return (new PlainLabel()).initialize(element, this);
        }
        return (new AltPlainLabel()).initialize(element, this);
    }

    /**
     * Returns the row that shows the element, or null.
     */
    public BaseElement rowFor(PGElement element) {
        for (int i = 0; i < elements.size(); i++) {
            BaseElement row = (BaseElement) elements.elementAt(i);
            if (row.element == element) {
                return row;
            }
        }
        return null;
    }

    /**
     * Returns the row under the screen point, or null.
     */
    public BaseElement rowAt(int x, int y) {
        for (int i = 0; i < elements.size(); i++) {
            BaseElement row = (BaseElement) elements.elementAt(i);
            if (row.containsPoint(x, y)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Takes the row metrics from the list font and sizes the three columns to their widest text,
     * at least filling the port's width.
     */
    public void layoutColumns() {
        Font font = DefaultStyles.shared.defaultFont;
        FontMetrics metrics = getFontMetrics(font);
        ascent = metrics.getAscent();
        descent = metrics.getDescent() + 1;
        rowHeight = ascent + descent + 2;

        int nameWidth = 60;
        int algorithmWidth = 120;
        int coordWidth = 120;
        int iconWidth = ICON_COLUMN;
        for (int i = 0; i < elements.size(); i++) {
            LabelBase row = (LabelBase) elements.elementAt(i);
            nameWidth = Math.max(nameWidth, metrics.stringWidth(row.nameLabel) + 20);
            algorithmWidth = Math.max(algorithmWidth, metrics.stringWidth(row.algorithmLabel) + 20);
            coordWidth = Math.max(coordWidth, metrics.stringWidth(row.coordLabel) + 20);
            // An algorithm's own icon (DrawableLabel) needs about 50 x 24 pixels.
            if (row instanceof DrawableLabel) {
                rowHeight = Math.max(rowHeight, 26);
                iconWidth = 56;
            }
        }
        // The coordinates column takes what is left of the port's width.
        coordWidth = Math.max(coordWidth, getWidth() - iconWidth - nameWidth - algorithmWidth);

        nameX = iconWidth;
        this.nameWidth = nameWidth;
        algorithmX = nameX + nameWidth;
        this.algorithmWidth = algorithmWidth;
        coordinatesX = algorithmX + algorithmWidth;
        coordinatesWidth = coordWidth;
        // The rows take their places from the row height.
        recalcElements();
    }

    /**
     * Scrolls so that the pixel (x, y) of the whole list is at the top left of the port.
     */
    public void scrollTo(int x, int y) {
        scrollX = -x;
        scrollY = -y;
        repaint();
    }

    /**
     * Sets the scroll bars to the list's full size and the port's visible part of it.
     */
    public void updateScrollbars() {
        if (verticalBar == null) {
            return;
        }
        int listHeight = elements.size() * rowHeight + descent;
        int listWidth = coordinatesX + coordinatesWidth;
        verticalBar.setValues(-scrollY, getHeight(), 0, Math.max(listHeight, getHeight()));
        verticalBar.setUnitIncrement(rowHeight);
        horizontalBar.setValues(-scrollX, getWidth(), 0, Math.max(listWidth, getWidth()));
        // The bars clamp their values to the new range, so the list follows them.
        scrollTo(horizontalBar.getValue(), verticalBar.getValue());
    }

    public void handleResize() {
        super.handleResize();
        if (getWidth() > 0 && getHeight() > 0) {
            recalcElements();
            layoutColumns();
            updateScrollbars();
        }
    }

    /**
     * The world point "at" a screen point of the list is the position of the point or line listed
     * in the row there; other rows leave the result unchanged.
     */
    public void dragTo(int x, int y, ConstructionReset result) {
        BaseElement row = rowAt(x, y);
        if (row != null && row.element instanceof PGFlat) {
            result.set(((PGFlat) row.element).coordinates);
        }
    }

    public void pressAt(Point p, ConstructionReset result) {
        dragTo(p.x, p.y, result);
    }

    /**
     * A world point appears in the list only as the coordinates of a listed point or line: then
     * its place is the start of that row. Any other point has no place in the list.
     */
    public boolean hitTest(ConstructionReset what, Vector2D where) {
        for (int i = 0; i < elements.size(); i++) {
            LabelBase row = (LabelBase) elements.elementAt(i);
            if (row.element instanceof PGFlat && ((PGFlat) row.element).coordinates == what) {
                where.set(row.textX + scrollX, row.textY + scrollY);
                return true;
            }
        }
        return false;
    }

    public String getPortType() {
        return "TextPort";
    }
}
