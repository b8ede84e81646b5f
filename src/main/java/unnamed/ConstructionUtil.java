package unnamed;

import de.telnetec.animations.Scene;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Helpers for reading files: opening a construction or mass-spring file, the hooks the parser
 * calls, and a key/value buffer that ports write their size and view settings into.
 */
public class ConstructionUtil {

    public static final Log log = Log.getLogger("geometry.files");

    /** First int of a binary mass-spring file. */
    public static final int MASS_SPRING_SIGNATURE = 0x50da111f;

    /** Version of the construction format this program reads; "1.0" files are the legacy format. */
    public static final String VERSION = "2.0";

    /** The type of the port whose settings this buffer holds (PortSettings.getPortType()). */
    public String portType;
    /** The keys written into this buffer, in order, and their values. */
    public Vector keys = new Vector();
    public Hashtable values = new Hashtable();

    public void writeBoolean(String key, boolean value) {
        store(key, Boolean.valueOf(value));
    }

    public void writeDouble(String key, double value) {
        store(key, new Double(value));
    }

    public void writeInt(String key, int value) {
        store(key, new Integer(value));
    }

    private void store(String key, Object value) {
        if (!keys.contains(key))
            keys.addElement(key);
        values.put(key, value);
    }

    /**
     * Writes the buffer as the port block of a construction file, one operation "setKey(value);"
     * per key, e.g. "port EuclideanPort() { setMesh(true); }". The parser skips an operation the
     * port does not declare by reading its single ';'.
     */
    public void write(PrintWriter pw) {
        pw.println("port " + portType + "() {");
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.elementAt(i);
            Object v = values.get(key);
            String text = v instanceof Boolean ? v.toString()
                    : PGElement.format(((Number) v).doubleValue());
            pw.println("set" + key + "(" + text + ");");
        }
        pw.println("}");
    }

    /**
     * Opens a construction file or a binary mass-spring file (told apart by the first four bytes)
     * from a file name or URL. Errors are logged and shown in the status line.
     */
    public static void open(AppletHost host, String source) {
        try {
            byte[] data = readAll(Streams.open(source));
            if (host.scene != null)
                host.scene.stop();
            host.scene = null;
            if (host.exercise != null)
                host.exercise.stop();
            host.exercise = null;
            if (data.length >= 4
                    && ((data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8
                            | (data[3] & 0xff)) == MASS_SPRING_SIGNATURE) {
                host.scene = new Scene();
                new SodaLoader().load(new ByteArrayInputStream(data), host);
                host.scene.attach(host);
            } else {
                host.construction.reset();
                GeometryParser parser = new GeometryParser(new GeometryLexer(
                        new InputStreamReader(new ByteArrayInputStream(data))));
                parser.sketch = host;
                parser.version = VERSION;
                parser.parse();
                if (host.exercise != null)
                    host.exercise.start();
            }
            host.construction.source = source;
            host.changes.notifyObservers();
            host.view.redraw();
        } catch (Exception e) {
            log.error("cannot open " + source, e);
            host.setStatus(source + ": " + e);
        }
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** The elements of the host's construction by label. */
    public static Hashtable buildElementMap(AppletHost host) {
        return host.construction.copyOfLabels();
    }

    /**
     * Sets the geometry named in "Geometry:=name;" for the algorithms that follow.
     */
    public static void setGeometry(AppletHost host, String name) {
        Geometry g = Geometry.forName(name);
        if (g != null)
            host.setGeometry(g);
        else
            log.error("unknown geometry " + name);
    }

    /**
     * Connects the device of a "hardware" block to the host; the parser hands a plain Hardware
     * when the device class is missing, and the block's operations then find no method on it.
     */
    public static void setHardware(AppletHost host, Hardware hw) {
        hw.connect(host);
    }
}
