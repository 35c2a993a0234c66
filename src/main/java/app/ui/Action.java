package app.ui;

/**
 * One step that a soft key, a menu entry or a dialog button runs.
 */
public interface Action {
    /**
     * Takes no arguments, so an implementation holds whatever screen it acts on.
     */
    void run();
}
