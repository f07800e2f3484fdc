package util;

import android.os.SystemClock;

/** Time that passes while running; pause stops counting, resume counts on, reset starts from nothing. */
public final class ElapsedTimer {
    private long elapsed;
    private long startedAt;
    private boolean running;

    /** A timer that is running from now. */
    public ElapsedTimer() {
        resume();
    }

    public synchronized void pause() {
        if (running) {
            elapsed += SystemClock.elapsedRealtime() - startedAt;
            running = false;
        }
    }

    public synchronized void resume() {
        if (!running) {
            startedAt = SystemClock.elapsedRealtime();
            running = true;
        }
    }

    /** Forgets the time counted so far; a running timer counts on from now. */
    public synchronized void reset() {
        elapsed = 0;
        startedAt = SystemClock.elapsedRealtime();
    }
}
