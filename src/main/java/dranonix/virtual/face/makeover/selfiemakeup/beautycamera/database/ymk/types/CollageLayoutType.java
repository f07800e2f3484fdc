/*
 * How a collage template lays out its photos; the server names them case-insensitively.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types;

public enum CollageLayoutType {
    PORTRAIT,
    LANDSCAPE,
    OVERLAY,
    STICKER,
    NONE
}
