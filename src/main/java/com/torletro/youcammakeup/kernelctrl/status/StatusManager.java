package com.torletro.youcammakeup.kernelctrl.status;

/** Where the user is in the library and which photo is open. */
public final class StatusManager {
    private static final StatusManager INSTANCE = new StatusManager();

    private volatile long currentAlbumId = -1L;
    private volatile long currentImageId = -1L;
    private volatile int lastScrollPosition;

    private StatusManager() {
    }

    public static StatusManager getInstance() {
        return INSTANCE;
    }

    public long getCurrentAlbumId() {
        return currentAlbumId;
    }

    public void setCurrentAlbumId(long albumId) {
        currentAlbumId = albumId;
    }

    public long getCurrentImageId() {
        return currentImageId;
    }

    public void setCurrentImageId(long imageId) {
        currentImageId = imageId;
    }

    public void setLastScrollPosition(int position) {
        lastScrollPosition = position;
    }
}
