/*
 * The application under the name that the network caches import; it is the app's own Globals.
 */
package globals;

public class Globals extends dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals {
}
