/*
 * Reads a binary mass-spring scene and builds it in the host's construction and scene. load clears
 * the host, and loadStream buffers the bytes and runs parseScene. parseScene reads big-endian
 * records in a fixed order: environment header, motor, masses, then springs. Each mass becomes a
 * free point, and only movable ones get a Mass body. Springs become segments between points chosen
 * by their index in the mass list. A fixed floor line is added last.
 */
package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Environment;
import de.telnetec.animations.Floor;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Motor;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class SodaLoader {
  // Logging
  public static final Log log = Log.getLogger("LoadSoda");

  // Host whose construction is filled by the loader
  public AppletHost host;

  /**
   * Resets host state and prepares the construction before parsing. Any exception is only logged,
   * so refreshElements() is skipped when something fails.
   */
  public void load(Object source, AppletHost host) {
    try {
      // host is stored first because parseScene and the create helpers read this.host.
      this.host = host;
      InputStream in = Streams.open(source);
      // The clearing runs before parsing, so a failed load keeps only what was added before the
      // failure.
      host.construction.reset();
      host.view.redraw();
      host.construction.clearRegistered();

      if (!loadStream(in))
        throw new Exception("corrupt or truncated mass-spring data");

      host.construction.refreshElements();
    } catch (Exception e) {
      log.info(e);
    }
  }

  /**
   * Returns false if reading or parsing throws, and true only when parseScene finishes.
   */
  public final boolean loadStream(InputStream in) {
    try {
      byte[] data = readBytes(in);
      ByteArrayInputStream bis = null;
      try {
        bis = new ByteArrayInputStream(data);
        parseScene(bis);
      } finally {
        if (bis != null) {
          bis.close();
        }
      }
    } catch (Exception ioException) {
      return false;
    }
    return true;
  }

  /**
   * Reads the stream, up to 8192 bytes, into a byte array and closes it.
   */
  public final byte[] readBytes(InputStream in) throws Exception {
    byte[] buf = new byte[8192];
    int pos = 0;
    try {
      while (true) {
        // The loop ends at end of stream, or when the buffer is full, because read then gets a
        // length of 0 and returns 0. A 10000-byte stream therefore yields its first 8192 bytes.
        int count = in.read(buf, pos, buf.length - pos);
        if (count <= 0) {
          break;
        }
        pos += count;
      }
    } finally {
      if (in != null) {
        in.close();
      }
    }
    byte out[] = new byte[pos];
    System.arraycopy(buf, 0, out, 0, pos);
    return out;
  }

  public final void parseScene(InputStream in) throws Exception {
    final Vector idx = new Vector();

    DataInputStream din =
        new DataInputStream(new BufferedInputStream(in));

    // file signature; a mismatch is only logged
    if (din.readInt() != 0x50da111f) {
      log.info("Hallo");
    }
    // The header is three floats and an int. gflags is only logged.
    double gScale = din.readFloat();
    double gDamp = din.readFloat();
    double gForce = din.readFloat();
    double gflags = din.readInt();

    Environment env = new Environment();
    env.gravity = gForce;
    // The file's scale is stored at one hundredth, so 100 becomes 1.0.
    env.scale = 0.01 * gScale;
    env.damping = gDamp;

    host.scene.environment = env;
    log.info("Envir:" + gScale + " " + gDamp + " " + gForce + " " + gflags);

    host.scene.add(env, 1);

    // load Motor
    din.readInt();
    din.readBoolean();
    double amplitude = din.readFloat();
    double speed = din.readFloat();
    double phase = din.readFloat();
    Motor mot = new Motor();
    mot.amplitude = amplitude;
    mot.speed = speed;
    mot.phase = phase;
    log.info("Motor:" + amplitude + " " + speed + " " + phase);
    host.scene.motor = mot;
    host.scene.add(mot, 1);

    // load Masses
    int count = din.readInt();
    for (int i = 0; i < count; i++) {
      // The stored flag is inverted: true in the file gives a moving mass. Coordinates are scaled
      // by 0.01, so 250 becomes 2.5.
      boolean fix = !din.readBoolean();
      double x = 0.01 * din.readFloat();
      double y = 0.01 * din.readFloat();
      double radius = 0.01 * din.readFloat();
      double mass = 0.01 * din.readFloat();
      double ax = 0.0;
      double ay = 0.0;

      PGPoint p1 = createFreePoint(new ConstructionReset(x, y, 1.0));
      // Every mass record adds its point, fixed or not, so idx positions match record order for
      // the spring indices.
      idx.addElement(p1);

      if (!fix) {
        Mass m = new Mass();
        p1.body = m;
        m.point = p1;
        m.environment = env;
        m.moving = true;
        host.scene.add(m, 3);
        host.scene.add(m, 5);
      }
    }

    // scene update ...
    host.construction.recomputeAll();

    // load Springs
    count = din.readInt();
    for (int i = 0; i < count; i++) {
      int startpoint = din.readInt();
      int endpoint = din.readInt();
      // Strength is scaled by 0.01, and torsion turns the file value into radians, so 0.25 becomes
      // pi/2. Only springs with a positive phase are linked to the motor.
      double strength = 0.01 * din.readFloat();
      double torsion = Math.PI*2.0 * din.readFloat();
      double springlen = din.readFloat();

      PGPoint p1, p2;
      // An index outside the mass list makes elementAt throw ArrayIndexOutOfBoundsException, and
      // loadStream then returns false.
      p1 = (PGPoint) idx.elementAt(startpoint);
      p2 = (PGPoint) idx.elementAt(endpoint);
      PGSegment line = createSegment(p1, p2);

      Spring s = new Spring();
      line.body = s;
      s.strength = strength;
      s.lengthFactor = 1;
      s.length = springlen;
      s.phase = torsion;
      s.environment = env;
      if (s.phase > 0.0) {
        s.motor = mot;
      }
      s.segment = line;
      s.start = p1;
      s.end = p2;
      s.pulledEnds = 2;
      host.scene.add(s, 2);
    }

    // create floor
    PGPoint floor1 = createFreePoint(new ConstructionReset(-1000.0, 0.0, 1.0));
    PGPoint floor2 = createFreePoint(new ConstructionReset(1000.0, 0.0, 1.0));
    floor1.appearance.setSize(0);
    floor2.appearance.setSize(0);

    PGLine fl = createLine(floor1, floor2);
    Floor floor = new Floor();
    fl.body = floor;
    floor.line = fl;
    floor.masses = host.scene.world;
    host.scene.add(floor, 4);
    fl.appearance.setLineWidth(2);
    fl.appearance.setColor(1);
    host.construction.recomputeAll();
    return;
  }

  /**
   * Creates and runs a FreePoint algorithm at the given position and registers its output with the
   * host. The appearance is nulled just before host.addElement, so the label call after it works
   * only if addElement supplies a new appearance.
   */
  public PGPoint createFreePoint(ConstructionReset pos) {
    Algorithm algorithm = new FreePoint();

    algorithm.createElements();
    ((Solver) algorithm).setPosition(algorithm.getOutput()[0], pos);
    ((Solver) algorithm).refresh();
    ((Solver) algorithm).recompute();
    algorithm.compute();
    algorithm.initOutput();

    algorithm.finish();
    algorithm.getOutput()[0].appearance = null;
    host.addElement(algorithm.getOutput()[0]);
    algorithm.getOutput()[0].appearance.setLabelVisible(false);

    return ((PGPoint) algorithm.getOutput()[0]);
  }

  /**
   * Like createFreePoint, but the inputs are the two end points rather than a position, and it
   * returns the Segment algorithm's output.
   */
  public PGSegment createSegment(PGPoint p1, PGPoint p2) {
    Algorithm algorithm = new Segment();

    algorithm.setElements(new PGElement[] {p1, p2});
    algorithm.createElements();
    algorithm.compute();
    algorithm.initOutput();
    algorithm.finish();
    algorithm.getOutput()[0].appearance = null;
    host.addElement(algorithm.getOutput()[0]);
    algorithm.getOutput()[0].appearance.setLabelVisible(false);

    return ((PGSegment) algorithm.getOutput()[0]);
  }

  /**
   * Same sequence as createSegment, but with a Join algorithm, and it returns a PGLine.
   */
  public PGLine createLine(PGPoint p1, PGPoint p2) {
    Algorithm algorithm = new Join();

    algorithm.setElements(new PGElement[] {p1, p2});
    algorithm.createElements();
    algorithm.compute();
    algorithm.initOutput();
    algorithm.finish();
    algorithm.getOutput()[0].appearance = null;

    host.addElement(algorithm.getOutput()[0]);
    algorithm.getOutput()[0].appearance.setLabelVisible(false);

    return ((PGLine) algorithm.getOutput()[0]);
  }
}
