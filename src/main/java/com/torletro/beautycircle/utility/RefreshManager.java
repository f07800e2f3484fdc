package com.torletro.beautycircle.utility;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens that show a kind of content that it has changed elsewhere (for example, a
 * cloud-album file was deleted on its detail page).
 */
public final class RefreshManager {

    /** What happened to a cloud-album file. */
    public enum CloudAlbumEventType {
        Add,
        Delete
    }

    /** Told of a change, with its details. */
    public interface Listener {
        void onRefresh(Bundle bundle);
    }

    /** The listeners of one kind of content. */
    public static final class Refresher {
        private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(Listener listener) {
            listeners.addIfAbsent(listener);
        }

        public void removeListener(Listener listener) {
            listeners.remove(listener);
        }

        public void refresh(Bundle bundle) {
            for (Listener listener : listeners) {
                listener.onRefresh(bundle);
            }
        }
    }

    public static final Refresher cloudAlbum = new Refresher();
    /** Following or unfollowing a user (followFlag, userId). */
    public static final Refresher followRefresher = new Refresher();

    private RefreshManager() {
    }
}
