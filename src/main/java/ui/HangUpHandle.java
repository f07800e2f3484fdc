package ui;

/** A task that holds the screen (its busy indicator) until it is closed; closing twice does nothing more. */
public interface HangUpHandle {
    void close();
}
