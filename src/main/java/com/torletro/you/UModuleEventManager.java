package com.torletro.you;

import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The events that the community module sends to the app's screens (a photo shared, ...): screens
 * register a listener while they show ({@link #c}) and remove it when they close ({@link #h}).
 */
public final class UModuleEventManager {
    private static final UModuleEventManager INSTANCE = new UModuleEventManager();

    private final CopyOnWriteArrayList<b_2> listeners = new CopyOnWriteArrayList<>();

    private UModuleEventManager() {
    }

    /** The one manager. */
    public static UModuleEventManager f() {
        return INSTANCE;
    }

    /** Registers the listener (once). */
    public void c(b_2 listener) {
        listeners.addIfAbsent(listener);
    }

    /** Removes the listener. */
    public void h(b_2 listener) {
        listeners.remove(listener);
    }

    /** What happened in the module. */
    public enum EventType {
        SHARE
    }

    /** One event: its type ({@code a}) and its parameters as the module wrote them ({@code c}). */
    public static final class d_2 {
        @Nullable
        public final EventType a;
        @Nullable
        public final Object c;

        public d_2(@Nullable EventType a, @Nullable Object c) {
            this.a = a;
            this.c = c;
        }
    }

    /** A screen that is told of the module's events. */
    public interface b_2 {
        void a(@Nullable d_2 event);
    }
}
