package com.pf.common.network;

/**
 * The name a running download is known by, so that a screen can find and follow a download
 * another one started (see {@link DownloadTaskManager}). Two keys are equal when they name the
 * same kind of content and the same guid.
 */
public final class DownloadKey {
    private final String value;

    private DownloadKey(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadKey && value.equals(((DownloadKey) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }

    /** The keys of the app's downloads. */
    public static final class Keys {
        private Keys() {
        }

        /** The download of the content item with this guid (a look, a makeup item). */
        public static DownloadKey forGuid(String guid) {
            return new DownloadKey("guid:" + guid);
        }

        /** The download of the background with this guid. */
        public static DownloadKey background(String guid) {
            return new DownloadKey("background:" + guid);
        }
    }

    /** The key of a look's download: the look is downloaded under its guid. */
    public static final class Look {
        private Look() {
        }

        public static DownloadKey of(String lookGuid) {
            return Keys.forGuid(lookGuid);
        }
    }
}
