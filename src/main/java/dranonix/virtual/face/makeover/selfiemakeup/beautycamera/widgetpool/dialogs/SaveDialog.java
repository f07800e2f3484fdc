/*
 * Static holder for a Builder that assembles an AlertDialog around one MakeupState. Each action
 * button set in build() hands that state to the ActionListener; Cancel has no handler. Any button
 * closes the dialog, after which the dismiss listener runs.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

/**
 * Asks what to do with the edited photo: save it, or (while a consultation runs) send the look to
 * the consultation, or only the latter in a consultation-only session. A line about the premium
 * offer shows unless it is hidden.
 */
public final class SaveDialog {
    private SaveDialog() {
    }

    /** Told of the user's choice. */
    public interface ActionListener {
        void onSave(MakeupState state);

        void onConsult(MakeupState state);
    }

    public static final class Builder {
        private final Activity activity;
        private final MakeupState state;
        /**
         * All three flags start false, which gives a Save button, a Cancel button and the
         * promotion line.
         */
        private boolean consultationEnabled;
        private boolean consultationOnly;
        private boolean promotionHidden;
        @Nullable
        private DialogInterface.OnDismissListener dismissListener;
        @Nullable
        private ActionListener actionListener;

        public Builder(Activity activity, MakeupState state) {
            this.activity = activity;
            this.state = state;
        }

        public Builder setConsultationEnabled(boolean enabled) {
            consultationEnabled = enabled;
            return this;
        }

        public Builder setConsultationOnly(boolean only) {
            consultationOnly = only;
            return this;
        }

        public Builder setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setActionListener(@Nullable ActionListener listener) {
            actionListener = listener;
            return this;
        }

        public Builder setPromotionHidden(boolean hidden) {
            promotionHidden = hidden;
            return this;
        }

        public Dialog build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Save");
            if (!promotionHidden) {
                builder.setMessage("Go premium for every look and feature.");
            }
            // consultationOnly removes Save. With consultationEnabled also set, the consultation
            // button remains; without it, only Cancel is left.
            if (!consultationOnly) {
                builder.setPositiveButton("Save", (dialog, which) -> {
                    if (actionListener != null) {
                        actionListener.onSave(state);
                    }
                });
            }
            if (consultationEnabled) {
                // The neutral slot keeps the consultation choice apart from Save and Cancel.
                builder.setNeutralButton("Send to consultation", (dialog, which) -> {
                    if (actionListener != null) {
                        actionListener.onConsult(state);
                    }
                });
            }
            // A null listener on Cancel still closes the dialog, because AlertDialog buttons
            // dismiss when clicked.
            Dialog dialog = builder.setNegativeButton(android.R.string.cancel, null).create();
            // Set on the built dialog, so it runs after every close: a choice, Cancel, or a back
            // press.
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }
    }
}
