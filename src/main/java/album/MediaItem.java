package album;

/**
 * A photo of the library (media.MediaItem) as the album store gives it.
 */
public class MediaItem extends media.MediaItem {
    /** No photo. */
    public static final MediaItem EMPTY = new MediaItem(-1L, -1L);

    public MediaItem(long fileId, long imageId) {
        super(fileId, imageId);
    }

    public MediaItem(long fileId, long imageId, long albumId) {
        super(fileId, imageId, albumId);
    }
}
