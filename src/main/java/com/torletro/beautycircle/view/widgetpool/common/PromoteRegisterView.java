package com.torletro.beautycircle.view.widgetpool.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletro.beautycircle.utility.AccountManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * Asks a signed-out user to sign up: a line of text and a sign-up button that opens the sign-in
 * prompt.
 */
public class PromoteRegisterView extends LinearLayout {
    private final TextView messageView;
    private final Button registerButton;

    public PromoteRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        messageView = new TextView(context);
        messageView.setText(R.string.bc_promote_register_message);
        addView(messageView);
        registerButton = new Button(context);
        registerButton.setText(R.string.bc_promote_register_button);
        addView(registerButton);
    }

    /**
     * The button opens the sign-in prompt over the activity, with the title (the app's when null);
     * with no callback, nobody is told how it ended (the screen hears of a new account through the
     * account listeners).
     */
    public void init(Activity activity, String title, AccountManager.RegisterCallback callback) {
        registerButton.setOnClickListener(view -> AccountManager.requestLogin(activity,
                title != null ? title : activity.getString(R.string.app_name),
                callback != null ? callback : new AccountManager.RegisterCallback() { }));
    }
}
