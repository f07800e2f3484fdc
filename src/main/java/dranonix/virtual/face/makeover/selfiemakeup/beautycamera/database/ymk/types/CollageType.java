/*
 * The style of a collage template; the server names them case-insensitively.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types;

public enum CollageType {
    CLASSIC,
    MODERN,
    NONE
}
