package com.torletro.youcammakeup.kernelctrl.status;

import java.util.ArrayList;
import java.util.List;

/**
 * The editing session of one photo: its steps, the newest last.
 */
public class SessionManager {
    private final List<SessionState> states = new ArrayList<>();

    public synchronized void push(SessionState state) {
        states.add(state);
    }

    /** The newest step; null before the first. */
    public synchronized SessionState getCurrentSession() {
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }
}
