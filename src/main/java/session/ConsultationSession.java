package session;

/** The one-on-one consultation offer on a screen: it shows while active, and waits while paused. */
public interface ConsultationSession {
    boolean isActive();

    void pause();

    void resume();
}
