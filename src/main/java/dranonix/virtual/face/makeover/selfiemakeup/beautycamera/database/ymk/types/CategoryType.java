/*
 * The categories of downloadable content; the server names them in upper or lower case.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types;

public enum CategoryType {
    BACKGROUND,
    COLLAGES,
    EYE_LASHES,
    EYE_LINES,
    EYE_SHADOWS,
    LIP_ART,
    LOOKS,
    WIGS,
    /** Effects (the test settings' downloads refuse them, as they do looks). */
    EFFECTS;

    /** The category's name as the web store names it (its name in lower case). */
    public final String categoryName = name().toLowerCase(java.util.Locale.US);

    /** The category's id, which names its download folder: its place in this list. */
    public static long toId(CategoryType type) {
        return type.ordinal();
    }
}
