package media;

/** A media-store file as the editor takes it: its file id and the image id it opens under. */
public class MediaItem {
    public static final MediaItem EMPTY = new MediaItem(-1L, -1L);

    private final long fileId;
    private final long imageId;
    private final long albumId;

    public MediaItem(long fileId, long imageId) {
        this(fileId, imageId, -1L);
    }

    public MediaItem(long fileId, long imageId, long albumId) {
        this.fileId = fileId;
        this.imageId = imageId;
        this.albumId = albumId;
    }

    /** The album (media-store bucket) of the file; -1 when unknown. */
    public long getAlbumId() {
        return albumId;
    }

    public long getFileId() {
        return fileId;
    }

    public long getImageId() {
        return imageId;
    }
}
