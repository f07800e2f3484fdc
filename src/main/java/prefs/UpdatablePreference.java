package prefs;

/**
 * A preference store whose layout can be brought up to the current version at start-up.
 */
public interface UpdatablePreference {
    /** Whether the stored layout already is the current one. */
    boolean isUpToDate();

    /** Brings the stored layout up to the current one; runs on a worker thread. */
    void update();
}
