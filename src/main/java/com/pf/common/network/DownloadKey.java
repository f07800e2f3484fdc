package com.pf.common.network;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Names one download, so that everyone who asks for the same item finds the same running task:
 * the kind of item and its guid.
 */
public class DownloadKey {
    private final String kind;
    private final String guid;

    protected DownloadKey(@NonNull String kind, @NonNull String guid) {
        this.kind = kind;
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadKey)) {
            return false;
        }
        DownloadKey other = (DownloadKey) o;
        return kind.equals(other.kind) && guid.equals(other.guid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, guid);
    }

    @NonNull
    @Override
    public String toString() {
        return kind + ":" + guid;
    }

    /** The download of a look. */
    public static final class Look {
        private Look() {
        }

        public static DownloadKey of(@NonNull String lookGuid) {
            return new DownloadKey("look", lookGuid);
        }
    }
}
