/*
 * Holds one video's fields, set once in the constructor with no setters. Being Serializable lets a
 * list of them travel in a fragment's argument Bundle, as AlbumListFragment reads it.
 */
package com.torletro.you.pages.photoimport;

import java.io.Serializable;

/**
 * One video of the device's media store, with the album (bucket) that holds it.
 */
public class VideoItem implements Serializable {
    private final long id;
    private final String path;
    private final String displayName;
    /**
     * AlbumListFragment groups videos by this id into one row and shows the albumName of the
     * group's first video.
     */
    private final long albumId;
    private final String albumName;
    private final long durationMs;

    public VideoItem(long id, String path, String displayName, long albumId, String albumName, long durationMs) {
        this.id = id;
        this.path = path;
        this.displayName = displayName;
        this.albumId = albumId;
        this.albumName = albumName;
        this.durationMs = durationMs;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
