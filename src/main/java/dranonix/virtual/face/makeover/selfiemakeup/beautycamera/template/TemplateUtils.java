/*
 * Facts about the makeup templates: the content version that the app reads and asks the server
 * for.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template;

public final class TemplateUtils {
    /** The content version of the templates that this app reads. */
    public static final float VERSION = 8.0f;
    /** The version that the cached makeup tree must have been stored with to be used. */
    public static float templateVersion = VERSION;

    private TemplateUtils() {
    }
}
