package looks;

import imaging.SamplePhoto;

/**
 * The built-in sample photos, as the analytics name them.
 */
public final class SamplePhotos {
    private SamplePhotos() {
    }

    /** The sample's id as text; "" for the user's own photo. */
    public static String idOf(SamplePhoto photo) {
        return photo == null || photo == SamplePhoto.USER_PHOTO ? "" : String.valueOf(photo.getId());
    }
}
