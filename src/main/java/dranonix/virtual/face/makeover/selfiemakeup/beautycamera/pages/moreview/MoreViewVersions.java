/*
 * The version of the "more" page's category list content that this app reads.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.moreview;

public final class MoreViewVersions {
    private MoreViewVersions() {
    }

    public static final float CONTENT_VERSION = 2.0f;
}
