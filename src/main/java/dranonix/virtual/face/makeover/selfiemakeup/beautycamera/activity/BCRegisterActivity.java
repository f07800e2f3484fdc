/*
 * Shows a sign-up screen with email, social-network and existing-account choices, each wired in
 * onCreate to its own click listener. Every login listener sends a YMKPopupDownloadEvent, calls
 * BcLib.ensureInitialized and opens the login activity through Intents with its own argument
 * triple, then constructs a LoginEventTracker naming the choice. The region decides which social
 * panels stay visible. When a started activity comes back with one specific request and result
 * code pair, registration success is reported and the screen closes. The back key, the back button
 * and up navigation all end in onNavigateBack.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.torletro.beautycircle.BcLib;
import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.utility.DialogUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKPopupDownloadEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.BCRegistrationUtils;

import region.RegionUtils;

import tracking.ActivityVisibility;
import tracking.LoginEventTracker;

public class BCRegisterActivity extends BaseFragmentActivity {
    public View.OnClickListener emailLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.SIGN_UP).send();
            // BcLib.ensureInitialized runs before every Intents.startLoginActivity call in this
            // class, so the login screen is never opened ahead of that setup step.
            BcLib.ensureInitialized();
            // The three integers are the only thing that differs between the login listeners:
            // email passes 0,0,0, log in 1,0,0, and the social buttons 2 with a second value per
            // network (facebook 1, weibo 2, wechat 5).
            Intents.startLoginActivity(BCRegisterActivity.this, 0, 0, 0);

            new LoginEventTracker("email");
        }
    };

    public View.OnClickListener weiboLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.CONNECT_WITH_SOCIAL).send();
            BcLib.ensureInitialized();
            Intents.startLoginActivity(BCRegisterActivity.this, 2, 2, 0);
            new LoginEventTracker("weibo");
        }
    };

    /**
     * Shared by the three "more" buttons, so every panel opens the same options dialog; unlike the
     * login listeners it neither initializes BcLib nor constructs a LoginEventTracker.
     */
    public View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.OTHERS).send();
            DialogUtils.showMoreOptionsDialog(BCRegisterActivity.this);
        }
    };

    public View.OnClickListener wechatLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.CONNECT_WITH_SOCIAL).send();
            BcLib.ensureInitialized();
            Intents.startLoginActivity(BCRegisterActivity.this, 2, 5, 0);

            new LoginEventTracker("wechat");
        }
    };

    public View.OnClickListener facebookLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.CONNECT_WITH_SOCIAL).send();
            BcLib.ensureInitialized();
            Intents.startLoginActivity(BCRegisterActivity.this, 2, 1, 0);
            new LoginEventTracker("facebook");
        }
    };

    public View.OnClickListener logInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.LOG_IN).send();
            BcLib.ensureInitialized();
            Intents.startLoginActivity(BCRegisterActivity.this, 1, 0, 0);

            new LoginEventTracker("log_in_here");
        }
    };

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Going through onNavigateBack means the CANCEL event is sent before the tracker for
            // "back" is constructed.
            onNavigateBack();

            new LoginEventTracker("back");
        }
    };

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only this exact pairing of request and result code counts as a finished registration;
        // any other result reaches super alone and leaves the screen open.
        if (i == 48144 && i2 == 48256) {
            BCRegistrationUtils.onRegistrationSuccess();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bc_register);

        findViewById(R.id.bc_email_login).setOnClickListener(emailLoginClickListener);
        findViewById(R.id.bc_weibo_login).setOnClickListener(weiboLoginClickListener);
        findViewById(R.id.bc_weibo_more).setOnClickListener(moreClickListener);
        findViewById(R.id.bc_wechat_login).setOnClickListener(wechatLoginClickListener);
        findViewById(R.id.bc_wechat_more).setOnClickListener(moreClickListener);
        findViewById(R.id.bc_fb_login).setOnClickListener(facebookLoginClickListener);
        findViewById(R.id.bc_fb_more).setOnClickListener(moreClickListener);
        findViewById(R.id.bc_have_an_account).setOnClickListener(logInClickListener);
        // Overseas hides the Facebook and Weibo panels, leaving WeChat; otherwise Weibo and WeChat
        // are hidden, leaving Facebook. Weibo is hidden in both branches, and the email and
        // existing-account buttons are never hidden here.
        if (RegionUtils.isOverseas()) {
            findViewById(R.id.bc_fb_login_panel).setVisibility(View.GONE);
            findViewById(R.id.bc_weibo_login_panel).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.bc_weibo_login_panel).setVisibility(View.GONE);
            findViewById(R.id.bc_wechat_login_panel).setVisibility(View.GONE);
        }

        findViewById(R.id.bcRegisterBackBtn).setOnClickListener(backClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed and tracked so that onKeyUp acts only on a complete
        // press; repeated key-down events fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled here only while the fragment back stack is empty, so popping fragments
        // keeps the default handling; an untracked or cancelled release also goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0 && event.isTracking() && !event.isCanceled()) {
            onNavigateBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        // The name is set while paused and cleared on resume, so Globals names this screen only
        // while it is not in the foreground.
        Globals.getInstance().setCurrentScreen("bcRegisterActivity");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Globals.getInstance().setCurrentScreen(null);
        // Sent on every resume, including the first, so coming back from the login activity counts
        // as another showing.
        new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.SHOW).send();
        new ActivityVisibility(false);

    }

    @Override
    public boolean onNavigateHome() {
        // Starts LauncherActivity without finishing this one and reports the event as handled.
        startActivity(new Intent(getApplicationContext(), LauncherActivity.class));
        return true;
    }

    /**
     * Handles back navigation.
     *
     * @return true to indicate that the back event has been handled.
     */
    @Override
    @Deprecated
    public boolean onNavigateBack() {
        // CANCEL is sent on every back path before the base class is asked; if the base handles
        // nothing, the activity finishes, and true is returned either way.
        new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.CANCEL).send();
        if (!super.onNavigateBack()) {
            finish();
        }
        return true;
    }
}
