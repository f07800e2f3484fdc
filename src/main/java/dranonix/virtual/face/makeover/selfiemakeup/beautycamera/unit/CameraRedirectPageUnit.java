package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * A camera screen opened on the way to another page: its intent names that page (extra
 * {@link #EXTRA_REDIRECT_PAGE}); such a launch keeps the editing state it was given.
 */
public final class CameraRedirectPageUnit {
    public static final String EXTRA_REDIRECT_PAGE = "CameraRedirectPage";

    private CameraRedirectPageUnit() {
    }

    /** Whether the activity was opened to go on to a redirect page. */
    public static boolean isRedirect(@Nullable Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        return intent != null && intent.hasExtra(EXTRA_REDIRECT_PAGE);
    }

}
