package com.torletro.youcammakeup.kernelctrl.status;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The editing session of one photo: its steps, the first one the photo as opened. Undo and redo
 * move along the steps; a new step after an undo drops the steps that could be redone. Undo and
 * redo tasks run one at a time on the session's own executor.
 */
public class SessionManager {
    /** Which steps a save takes out of the history together with the new one. */
    public enum RemoveType {
        NONE,
        EYE_BROW
    }

    private final List<SessionState> states = new ArrayList<>();
    private int index = -1;
    private Executor executor;

    /** Adds the step after the current one, dropping the steps that could have been redone. */
    public synchronized void push(SessionState state) {
        while (states.size() > index + 1) {
            states.remove(states.size() - 1);
        }
        states.add(state);
        index = states.size() - 1;
        dirty = true;
    }

    private boolean dirty;

    /** Whether the session has steps that are not saved to the library. */
    public synchronized boolean isDirty() {
        return dirty;
    }

    public synchronized void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** The current step becomes this one (the same step, as now known: its faces found). */
    public synchronized void replaceCurrent(SessionState state) {
        if (index >= 0) {
            states.set(index, state);
        }
    }

    /** Forgets every step. */
    public synchronized void clear() {
        states.clear();
        index = -1;
        dirty = false;
    }

    /** The newest step; null before the first. */
    public synchronized SessionState getCurrentSession() {
        return getCurrentState();
    }

    // Undo, redo and compare.

    /** The step the session is at; null before the first. */
    @Nullable
    public synchronized SessionState getCurrentState() {
        return index >= 0 ? states.get(index) : null;
    }

    @Nullable
    public synchronized SessionState getCurrent() {
        return getCurrentState();
    }

    @Nullable
    public synchronized SessionState getCurrentStateInfo() {
        return getCurrentState();
    }

    @Nullable
    public synchronized SessionState getImageStateInfo() {
        return getCurrentState();
    }

    /** The step before the current one; null at the first. */
    @Nullable
    public synchronized SessionState getPreviousState() {
        return index > 0 ? states.get(index - 1) : null;
    }

    /** The newest step of the history, also when undone; null before the first. */
    @Nullable
    public synchronized SessionState getLastState() {
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }

    /** The photo as opened, which compare shows; null before the first step. */
    @Nullable
    public synchronized SessionState getCompareState() {
        return states.isEmpty() ? null : states.get(0);
    }

    public synchronized boolean isInitialized() {
        return !states.isEmpty();
    }

    /** Whether the photo is not as opened. */
    public synchronized boolean isModified() {
        return index > 0;
    }

    public synchronized boolean canUndo() {
        return index > 0;
    }

    public synchronized boolean canRedo() {
        return index >= 0 && index < states.size() - 1;
    }

    /** Compare needs a step that differs from the photo as opened. */
    public synchronized boolean canCompare() {
        return index > 0;
    }

    /** Moves back one step; the event names the step left and the one reached (null when nothing can be undone). */
    @Nullable
    public synchronized ImageStateChangedEvent undo() {
        if (!canUndo()) {
            return null;
        }
        SessionState old = states.get(index);
        index--;
        return new ImageStateChangedEvent(old.getImageId(), states.get(index), old, ImageStateChangedEvent.ActionDirection.UNDO);
    }

    /** Moves forward one step; null when nothing can be redone. */
    @Nullable
    public synchronized ImageStateChangedEvent redo() {
        if (!canRedo()) {
            return null;
        }
        SessionState old = states.get(index);
        index++;
        return new ImageStateChangedEvent(old.getImageId(), states.get(index), old, ImageStateChangedEvent.ActionDirection.REDO);
    }

    /** Runs the session's undo and redo tasks one after another. */
    public synchronized Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
