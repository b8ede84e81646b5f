package de.telnetec.animations;

import java.util.Vector;

import unnamed.Animation;
import unnamed.AppletHost;

/**
 * A mass-spring scene, stepped on a timer. Its parts are kept in layers and each step runs the
 * layers in order: 1 environment and motor, 2 springs (forces), 3 masses (motion), 4 floor,
 * 5 masses again (their points are moved, so segments and other dependents follow).
 */
public class Scene extends Animation {

    public Environment environment;
    public Motor motor;
    /** Every mass of the scene. */
    public Vector world = new Vector();
    public Vector[] layers = new Vector[6];

    public Scene() {
        for (int i = 0; i < layers.length; i++)
            layers[i] = new Vector();
        delay = 20;
    }

    public void add(Object part, int layer) {
        layers[layer].addElement(part);
        if (part instanceof Mass && !world.contains(part))
            world.addElement(part);
    }

    /** Becomes the host's scene and starts. */
    public void attach(AppletHost host) {
        host.scene = this;
        super.attach(host);
    }

    /** The masses start at rest. */
    public void prepare() {
        for (int i = 0; i < world.size(); i++) {
            Mass m = (Mass) world.elementAt(i);
            m.vx = m.vy = m.fx = m.fy = 0;
        }
    }

    public void step() {
        for (int layer = 1; layer < layers.length; layer++) {
            Vector parts = layers[layer];
            for (int i = 0; i < parts.size(); i++) {
                Object part = parts.elementAt(i);
                if (part instanceof Motor)
                    ((Motor) part).turn();
                else if (part instanceof Spring)
                    ((Spring) part).pull();
                else if (part instanceof Mass && layer == 5)
                    ((Mass) part).place(host);
                else if (part instanceof Mass)
                    ((Mass) part).move();
                else if (part instanceof Floor)
                    ((Floor) part).push();
            }
        }
    }
}
