/*
 * Base of the app's activities.
 */
package com.torletro.beautycircle;

import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public class BaseActivity extends AppCompatActivity {


    public boolean defaultBehaviorEnabled = true;

    private final TopBar topBar = new TopBar();

    /**
     * The top bar of the screen's layout (the views with the ids bc_top_bar, bc_top_bar_title and
     * bc_top_bar_back); the calls do nothing while the layout has none.
     */
    public class TopBar {
        /** Gives the bar the background of the drawable or colour resource. */
        public void setTopBarStyle(int backgroundResId) {
            View bar = findViewById(R.id.bc_top_bar);
            if (bar != null) {
                bar.setBackgroundResource(backgroundResId);
            }
        }

        /** The bar's view, null while the layout has none. */
        public View getView() {
            return findViewById(R.id.bc_top_bar);
        }

        public void setTitle(CharSequence title) {
            TextView titleView = findViewById(R.id.bc_top_bar_title);
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View back = findViewById(R.id.bc_top_bar_back);
        if (back != null) {
            back.setOnClickListener(v -> onTopBarBackClick());
        }
        if (defaultBehaviorEnabled) {
            topBar.setTitle(getTitle());
        }
    }

    public TopBar getTopBar() {
        return topBar;
    }

    public void setTitleText(int titleResId) {
        setTitle(titleResId);
        topBar.setTitle(getString(titleResId));
    }

    /**
     * Whether onPostCreate titles the top bar with the screen's label; a screen that titles itself
     * turns it off in onCreate.
     */
    public boolean autoInitEnabled = true;

    /** The same switch as autoInitEnabled, under the name that some screens set. */
    public boolean defaultSetupEnabled = true;

    private android.app.Dialog waitingDialog;

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (autoInitEnabled && defaultSetupEnabled) {
            topBar.setTitle(getTitle());
        }
    }

    /** The top bar (its view through getView()). */
    public TopBar getTopBarFragment() {
        return topBar;
    }

    public void setTopBarTitle(String title) {
        topBar.setTitle(title);
    }

    /** The top bar's back button: by default the same as the back key. */
    public void onTopBarBackClick() {
        if (!handleBackPressed()) {
            onBackPressed();
        }
    }

    /** The back key: true when the screen has handled it itself; by default it has not. */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && handleBackPressed()) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Tells the user that a request failed, with its error code. */
    public void showErrorDialog(int errorCode) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        new android.app.AlertDialog.Builder(this)
                .setMessage(getString(R.string.bc_error_network_with_code, errorCode))
                .setPositiveButton(R.string.bc_dialog_button_ok, null)
                .show();
    }

    /** Shows a waiting dialog with the message until hideWaitingDialog. */
    public void showWaitingDialog(int messageResId, android.content.DialogInterface.OnShowListener showListener,
            android.content.DialogInterface.OnCancelListener cancelListener,
            android.content.DialogInterface.OnDismissListener dismissListener, boolean cancelable) {
        hideWaitingDialog();
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(this);
        dialog.setMessage(getString(messageResId));
        dialog.setCancelable(cancelable);
        dialog.setOnShowListener(showListener);
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        waitingDialog = dialog;
    }

    public void hideWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        hideWaitingDialog();
        super.onDestroy();
    }

    private static volatile String pendingUrl = "";
    private static volatile String referrer = "";

    /** The link that a screen is to open once the app has started ("" for none). */
    public static String getPendingUrl() {
        return pendingUrl;
    }

    public static void setPendingUrl(String url) {
        pendingUrl = url != null ? url : "";
    }

    /** Sets where the user came from into the app ("" for nowhere known). */
    public static void setReferrer(String from) {
        referrer = from != null ? from : "";
    }

    public void setHeaderTitle(String title) {
        setTitle(title);
        topBar.setTitle(title);
    }

    /** Shows the waiting dialog; a cancel by the user goes to the listener (none: not cancelable). */
    public void showBusyIndicator(android.content.DialogInterface.OnCancelListener cancelListener) {
        showWaitingDialog(R.string.bc_waiting_text, null, cancelListener, null, cancelListener != null);
    }

    public void hideBusyIndicator() {
        hideWaitingDialog();
    }

    /** Logs a failed request and tells the user, with its HTTP status where it had one. */
    public void reportError(Throwable error) {
        com.pf.common.utility.Log.e("BaseActivity", error);
        hideBusyIndicator();
        showErrorDialog(com.pf.common.utility.PromisedTask.errorCode(error));
    }

    /** Titles the screen and its top bar, so the title stays after onPostCreate. */
    public void setTopBarTitle(int titleResId) {
        setTitleText(titleResId);
    }
}
