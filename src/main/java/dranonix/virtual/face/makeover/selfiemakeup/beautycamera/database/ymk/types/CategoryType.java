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
    WIGS
}
