package media;

/** A media-store file as the editor takes it: its file id and the image id it opens under. */
public class MediaItem {
    public static final MediaItem EMPTY = new MediaItem(-1L, -1L);

    private final long fileId;
    private final long imageId;

    public MediaItem(long fileId, long imageId) {
        this.fileId = fileId;
        this.imageId = imageId;
    }

    public long getFileId() {
        return fileId;
    }

    public long getImageId() {
        return imageId;
    }
}
