package com.torletro.beautycircle.controller.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.core.CloseableHolder;
import com.torletro.beautycircle.utility.AccountManager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import signin.SignInService;

/**
 * The email sign-in screen: an email and a password, and an accept button that signs in when the
 * input is valid. The sign-in service answers with a result code (RESULT_SIGNED_IN when the user
 * is in) or a failure code.
 */
public class RegisterActivity extends BaseFragmentActivity {

    /** The result code of a sign-in that went through. */
    public static final int RESULT_SIGNED_IN = 48256;

    public TextView titleView;
    public EditText emailView;
    public EditText passwordView;
    private CloseableHolder busyIndicator = CloseableHolder.EMPTY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        titleView = findViewById(R.id.register_title);
        emailView = findViewById(R.id.register_email);
        passwordView = findViewById(R.id.register_password);
        findViewById(R.id.register_back).setOnClickListener(clickGuard().wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        }));
        findViewById(R.id.register_accept_btn).setOnClickListener(clickGuard().wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAccept();
            }
        }));
    }

    /** The screen's layout; it holds the views of this class's ids. */
    public int getLayoutResId() {
        return R.layout.activity_register;
    }

    /** A well-formed email and a password that isn't empty. */
    public boolean isInputValid(String email, String password) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
                && !TextUtils.isEmpty(password);
    }

    private void onAccept() {
        String email = emailView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (!isInputValid(email, password)) {
            emailView.setError(getString(R.string.register_invalid_input));
            return;
        }
        showBusyIndicator();
        signIn(email, password);
    }

    /** Asks the sign-in service; its answer comes back through onSignInResult. */
    public void signIn(String email, String password) {
        SignInService.signIn(this, email, password, account -> AccountManager.keepSignedIn(account, () -> onSignInResult(RESULT_SIGNED_IN)));
    }

    /**
     * The sign-in ended with the code: signed in closes the screen with that result (its callers wait
     * for it), which says that a user (isUser) signed in.
     */
    public void onSignInResult(int resultCode) {
        hideBusyIndicator();
        if (resultCode == RESULT_SIGNED_IN) {
            setResult(RESULT_SIGNED_IN, new android.content.Intent().putExtra("isUser", true));
        }
        finish();
    }

    /** The service refused the sign-in; the screen stays for another try. */
    public void onSignInFailed(int errorCode) {
        hideBusyIndicator();
    }

    @Override
    public CloseableHolder showBusyIndicator() {
        busyIndicator.close();
        busyIndicator = showBusyIndicator(0L, 0);
        return busyIndicator;
    }

    public void hideBusyIndicator() {
        busyIndicator.close();
        busyIndicator = CloseableHolder.EMPTY;
    }
}
