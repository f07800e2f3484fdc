/*
 * Opens TestSettingActivity2 when enough ACTION_DOWN events arrive within 850 ms of the first one:
 * one in a test build, five otherwise. The first down of a window posts a ResetTapRunnable that
 * ends the window. Every touch is consumed because onTouch returns true.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import appcontext.AppContextProvider;

public class LauncherTestTouchListener implements View.OnTouchListener {

    public final AboutActivity aboutActivity;

    /**
     * True from a window's first down until ResetTapRunnable clears it; while true, further downs
     * only add to tapCount.
     */
    public boolean tapInProgress;

    public int tapCount;

    public int requiredTaps;

    public LauncherTestTouchListener(AboutActivity activity){
        this.aboutActivity = activity;

        this.tapInProgress = false;

        this.tapCount = 0;

        this.requiredTaps = AppContextProvider.isTestBuild() ? 1 : 5;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (!tapInProgress) {
                tapInProgress = true;
                tapCount = 0;

                v.postDelayed(new ResetTapRunnable(this), 850);
            }

            tapCount++;
        }
        // This check runs after every event, not only after downs.
        if (tapCount >= requiredTaps) {
            final Intent toSetting = new Intent(aboutActivity.getApplicationContext(), TestSettingActivity2.class);
            aboutActivity.startActivity(toSetting);
            tapCount = 0;
        }
        return true;
    }
}
