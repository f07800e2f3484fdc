package ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/**
 * A full-screen dialog over its activity that shows one layout, given when it is built; subclasses
 * look their views up in onCreate after calling super.
 */
public class BlushPanel extends Dialog {

    private final int layoutResId;

    public BlushPanel(Activity activity, int layoutResId) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.layoutResId = layoutResId;
        setOwnerActivity(activity);
    }

    /** The activity that the dialog shows over. */
    public Activity getHostActivity() {
        return getOwnerActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
    }
}
