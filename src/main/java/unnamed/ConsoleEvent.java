package unnamed;

import java.util.EventObject;

/**
 * A message for a ConsoleListener. The source is the AppletHost.
 */
public class ConsoleEvent extends EventObject {

    /** Clears the console; the message is ignored. */
    public static final int CLEAR = 0;
    /** A message shown as it is. */
    public static final int MESSAGE = 1;
    /** A message put into the host's messageTemplate in place of every "$s". */
    public static final int TEMPLATE = 6;

    public int type;
    public String message;

    public ConsoleEvent(Object source, int type, String message) {
        super(source);
        this.type = type;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }
}
