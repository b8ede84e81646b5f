/*
 * Runs one Animation in a small window with one button. The constructor lays out the button, wires
 * the button and window-close listeners, packs, then attaches the animation to the host, which
 * starts its timer thread. Each click reads animation.running to stop or restart it, and closing
 * the window stops it before disposing.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The window that runs an animation: it starts the animation when created, a button stops and
 * restarts it, and closing the window stops it.
 */
public class AnimationFrame extends Frame implements ActionListener {

    public Animation animation;
    public Button button = new Button("Stop");

    public AnimationFrame(AppletHost host, Animation animation) {
        super("Animation");
        this.animation = animation;
        Panel panel = new Panel();
        panel.add(button);
        add(panel, BorderLayout.CENTER);
        button.addActionListener(this);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Without stop, the animation thread would keep stepping the construction after
                // the window is gone.
                AnimationFrame.this.animation.stop();
                dispose();
            }
        });
        pack();
        // The window is packed but not shown here, so the caller must call setVisible.
        animation.attach(host);
    }

    public static AnimationFrame create(AppletHost host, Animation animation) {
        return new AnimationFrame(host, animation);
    }

    public void actionPerformed(ActionEvent e) {
        // The label names what the next click does; start makes a new thread, since stop dropped
        // the old one.
        if (animation.running) {
            animation.stop();
            button.setLabel("Start");
        } else {
            animation.start();
            button.setLabel("Stop");
        }
    }
}
