/*
 * Checks of photo ids: the status keeps -1 while no photo is loaded.
 */
package image;

public final class PhotoIds {
    public static final long INVALID = -1L;

    private PhotoIds() {
    }

    /** True for the id of a loaded photo (zero or more). */
    public static boolean isValid(long imageId) {
        return imageId >= 0L;
    }
}
