package widget;

import android.app.Activity;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A sheet that slides up from the bottom of the screen over the page (the material bottom sheet),
 * with a runnable told when it is dismissed.
 */
public final class ActionSheet {
    private final BottomSheetDialog dialog;

    private ActionSheet(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static final class Builder {
        private final Activity activity;
        private Runnable onDismiss;
        private View content;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setOnDismiss(Runnable onDismiss) {
            this.onDismiss = onDismiss;
            return this;
        }

        public Builder setContentView(View content) {
            this.content = content;
            return this;
        }

        /** Shows the sheet; nothing happens for a gone activity. */
        public ActionSheet show() {
            BottomSheetDialog dialog = new BottomSheetDialog(activity);
            if (content != null) {
                dialog.setContentView(content);
            }
            if (onDismiss != null) {
                dialog.setOnDismissListener(d -> onDismiss.run());
            }
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
            return new ActionSheet(dialog);
        }
    }
}
