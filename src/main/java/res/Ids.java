/*
 * Re-exports three R.id values as constants so the import screens can refer to them from this
 * package.
 */
package res;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** View ids of the import screens. */
public final class Ids {
    private Ids() {
    }

    public static final int fragmentContainer = R.id.fragment_container;
    public static final int txt_title = R.id.txt_title;
    public static final int back = R.id.back;
}
