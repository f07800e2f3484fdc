/*
 * Shows one layout in a full-screen black dialog with no title, owned by the given activity. The
 * layout is inflated in onCreate, which runs on the first show or create, and its root is kept for
 * callers; getContentView returns null before then.
 */
package base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/** A full-screen dialog of an activity that shows one layout. */
public class BaseDialog extends Dialog {

    private final Activity activity;
    private final int layoutResId;
    private View contentView;

    public BaseDialog(Activity activity, int layoutResId) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.layoutResId = layoutResId;
        setOwnerActivity(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    /** The layout's root view, once the dialog is created. */
    public View getContentView() {
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's own layout parameters are not applied.
        contentView = getLayoutInflater().inflate(layoutResId, null);
        setContentView(contentView);
    }
}
