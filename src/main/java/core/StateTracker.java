package core;

/** Follows the editor's state for a screen that shows it (the editor keeps one when a screen asks). */
public interface StateTracker {
}
