package panel;

import android.app.Activity;
import android.app.Dialog;

/**
 * A full-screen page shown over its activity as a dialog, with one layout that is in place as soon
 * as it is built, so that subclasses look their views up in their constructor. When it goes away
 * (onStop), release lets a subclass free what it holds.
 */
public class BlushPanel extends Dialog {

    private final Activity activity;

    public BlushPanel(Activity activity, int layoutResId) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        setOwnerActivity(activity);
        setContentView(layoutResId);
    }

    /** The activity the page is shown over. */
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onStop() {
        super.onStop();
        release();
    }

    /** Frees what the page holds once it is gone; nothing here. */
    public void release() {
    }
}
