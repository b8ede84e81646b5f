package unnamed;

/**
 * Stand-in for a hardware device driver. The devices (classes in de.telnetec.hardware, loaded by
 * name for a "hardware { ... }" block of a construction file) are outside code that this machine
 * lacks. This plain class only records the host the device is connected to.
 */
public class Hardware {

    public AppletHost host;

    public void connect(AppletHost host) {
        this.host = host;
    }
}
