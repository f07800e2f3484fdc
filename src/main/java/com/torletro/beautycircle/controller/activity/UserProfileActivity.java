package com.torletro.beautycircle.controller.activity;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.torletro.beautycircle.BaseActivity;

import widget.PreferenceView;

/**
 * The user's profile screen, and the builder of the settings rows its screens share.
 */
public class UserProfileActivity extends BaseActivity {

    /**
     * Builds one settings row: a title with a summary, a switch or a radio mark, and a click
     * action.
     */
    public static class ItemBuilder {
        private final Context context;
        private int titleResId;
        private int summaryResId;
        private CompoundButton.OnCheckedChangeListener checkedListener;
        private boolean checked;
        private View.OnClickListener clickListener;
        private boolean radioStyle;

        public ItemBuilder(Context context) {
            this.context = context;
        }

        public ItemBuilder setTitle(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public ItemBuilder setSummary(int summaryResId) {
            this.summaryResId = summaryResId;
            return this;
        }

        public ItemBuilder setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
            this.checkedListener = listener;
            return this;
        }

        public ItemBuilder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public ItemBuilder setClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public ItemBuilder setRadioStyle(boolean radioStyle) {
            this.radioStyle = radioStyle;
            return this;
        }

        /**
         * The row; the initial checked state is set before the listener, so building does not
         * report a turn.
         */
        public PreferenceView build() {
            PreferenceView view = new PreferenceView(context);
            if (titleResId != 0) {
                view.setTitle(context.getString(titleResId));
            }
            if (summaryResId != 0) {
                view.setValue(context.getString(summaryResId));
            }
            if (checkedListener != null) {
                view.setChecked(checked);
                view.setCheckedListener(checkedListener);
            }
            view.setRadioStyle(radioStyle);
            if (clickListener != null) {
                view.setClickable(true);
                view.setOnClickListener(clickListener);
            }
            return view;
        }
    }
}
