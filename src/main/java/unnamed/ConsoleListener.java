package unnamed;

/**
 * Receives the messages of an exercise (ExerciseConsole).
 */
public interface ConsoleListener {

    void onEvent(ConsoleEvent e);
}
