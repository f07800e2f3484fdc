/*
 * Splash variant that, when LEAVE_SPECIAL_MODE is true, relaunches the intent passed in the extras
 * instead of moving on normally.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;

public final class SplashActivityForLeave extends SplashActivity {

    @Override
    public void gotoNextActivity() {
        if (getIntent().getBooleanExtra("LEAVE_SPECIAL_MODE", false)) {
            returnToCallerIntent();
        } else {
            super.gotoNextActivity();
        }
    }

    public final void returnToCallerIntent() {
        Intent intent = getIntent().getParcelableExtra("LEAVE_SPECIAL_MODE_BACK_INTENT");
        if (intent != null) {
            // Clears the selector and all URI grant flags before launching, so the relaunched
            // intent grants no URI access. The activity finishes even when the extra is missing.
            intent.setSelector(null);
            intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            startActivity(intent);
        }
        finish();
    }
}
