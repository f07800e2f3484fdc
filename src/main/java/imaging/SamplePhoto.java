package imaging;

/**
 * A photo shown in the editor: one of the built-in sample photos (by its sample id), or
 * USER_PHOTO for the user's own.
 */
public final class SamplePhoto {
    /** The user's own photo, not a sample. */
    public static final SamplePhoto USER_PHOTO = new SamplePhoto(-1L);

    private final long id;

    public SamplePhoto(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
