/*
 * The order in which the server lists content; sent by name.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types;

public enum OrderType {
    FEATURED,
    NEWEST,
    POPULAR
}
