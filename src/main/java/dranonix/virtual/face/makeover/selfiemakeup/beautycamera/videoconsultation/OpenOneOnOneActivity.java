package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation;

import android.os.Bundle;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;

import app.ui.ActivityHelper;

/**
 * Starts a one-on-one session from the MeetingInfo carried in this activity's intent and then
 * removes itself. After launch, finishTimeoutTask is posted to run after 4000 ms. onPause, or any
 * onResume after the first, cancels that post and runs the task at once. The task's finished flag
 * ensures finish and the zero-length transition happen at most once, whichever path fires first.
 * If the MeetingInfo extra is missing, it logs an error, navigates back and finishes without
 * starting anything.
 */
public class OpenOneOnOneActivity extends BaseFragmentActivity {

    // Finishes this activity only once, after a timeout or when it pauses
    public final Runnable finishTimeoutTask = new Runnable() {

        // Set after the first run so that later calls, from the delayed post or a lifecycle
        // callback, do nothing.
        public boolean finished;

        @Override
        public void run() {
            if (!finished) {
                OpenOneOnOneActivity.this.finish();
                OpenOneOnOneActivity.this.overridePendingTransition(0, 0);
                finished = true;
            }
        }
    };

    public final void finishActivityOnce() {
        // Cancels the pending delayed run so the task is not triggered again 4000 ms later; the
        // flag covers the case where it already ran.
        Globals.removeCallbacks(finishTimeoutTask);
        finishTimeoutTask.run();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MeetingInfo meetingInfo = getIntent().getParcelableExtra("MEETING_INFO");
        if (meetingInfo == null) {
            VideoConsultationUtility.VideoConsultationLogger.error("OpenOneOnOneActivity", "meetingInfo is null");
            ActivityHelper.navigateBack(this);
            finish();
        } else {
            VideoConsultationUtility.startOneOnOne(this, getIntent());
            // If neither onPause nor a second onResume happens within 4000 ms, the task finishes
            // the activity anyway.
            Globals.postDelayed(finishTimeoutTask, 4000L);
        }
    }

    /**
     * False until the first onResume, which follows onCreate, so only a later resume counts as a
     * return to this screen.
     */
    public boolean mHasResumed = false;

    @Override
    public void onPause() {
        super.onPause();
        finishActivityOnce();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHasResumed) {
            finishActivityOnce();
        }
        mHasResumed = true;
    }

}
