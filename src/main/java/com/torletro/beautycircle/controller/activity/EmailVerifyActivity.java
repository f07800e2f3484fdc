package com.torletro.beautycircle.controller.activity;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.perfectcorp.model.network.account.UserInfo;
import com.torletro.beautycircle.utility.AccountManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.TitledPageActivity;

/**
 * Asks the user to confirm the account's email address: the page shows the address to confirm.
 * The caller names where it was opened from (EXTRA_SOURCE).
 */
public class EmailVerifyActivity extends TitledPageActivity {

    public static final String EXTRA_SOURCE = "source";

    /** Whether the account has an email address that the user has not confirmed yet. */
    public static boolean needsVerification(UserInfo info) {
        return info != null && !TextUtils.isEmpty(info.email)
                && (info.subscribeMail == null || !Boolean.TRUE.equals(info.subscribeMail.isValid));
    }

    @Override
    protected int getTitleRes() {
        return R.string.bc_email_verify_title;
    }

    @Override
    protected void addRows(LinearLayout content) {
        UserInfo info = AccountManager.getUserInfo();
        TextView address = new TextView(this);
        address.setText(info != null && info.email != null ? info.email : "");
        content.addView(address);
    }
}
