/*
 * Shows the About page: current version and build, and a latest-version button when a newer
 * version is stored. It also offers a legal dialog, and terms and privacy pages opened in
 * WebViewerExActivity. Back is handled in two steps: onKeyDown starts tracking the key and onKeyUp
 * leaves the page. A hidden button gets a LauncherTestTouchListener that opens test settings after
 * repeated taps. The paused page name in Globals is set while the page is paused and cleared on
 * resume.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.AppVersionUtil;

import utils.ActivityUtils;
import utils.RegionUtils;

import app.helpers.AppStoreHelper;
import app.helpers.TextButtonHelper;

import about.AppVersionInfo;
import about.LegalDialogFragment;

public class AboutActivity extends BaseFragmentActivity {
    /**
     * Static entry point that forwards to the activity's own startWebViewerActivity.
     */
    public static void openWebViewer(final AboutActivity context, final String url, final String title) {
        context.startWebViewerActivity(url, title);
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goBack();
        }
    };

    public View.OnClickListener latestVersionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppStoreHelper.openAppPage(AboutActivity.this);
        }
    };

    /**
     * Keeps one LegalDialogFragment across clicks: an existing dialog that is not visible is shown
     * again, while a missing or currently visible one is replaced by a new instance.
     */
    public View.OnClickListener legalInfoClickListener = new View.OnClickListener() {
        public LegalDialogFragment legalDialog;

        // Does nothing unless the activity is alive and the fragment manager exists and passes its
        // checks. A fragment already tagged "LegalDialog" is handled in the same transaction
        // before the dialog is shown under that tag.
        public final void showLegalDialog() {
            if (ActivityUtils.of(AboutActivity.this).isAlive()) {
                FragmentManager manager = getSupportFragmentManager();
                if (manager == null || manager.isDestroyed()) {
                    return;
                }

                FragmentTransaction transaction = manager.beginTransaction();
                Fragment prev = manager.findFragmentByTag("LegalDialog");
                if (prev != null) {
                    transaction.remove(prev);
                }

                if (!manager.isStateSaved()) {
                    transaction.addToBackStack(null);
                    legalDialog.show(transaction, "LegalDialog");
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (legalDialog != null && !legalDialog.isVisible()) {
                showLegalDialog();
            } else {
                legalDialog = new LegalDialogFragment();
                showLegalDialog();
            }
        }
    };

    public final View.OnClickListener termsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The terms URL resource is a format string filled with the current locale code; the
            // viewer title comes from a separate string resource.
            openWebViewer(AboutActivity.this, String.format(getResources().getString(R.string.bc_url_terms_of_service), RegionUtils.getLocaleCode()), getString(R.string.bc_user_profile_terms));
        }
    };

    public final View.OnClickListener privacyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openWebViewer(AboutActivity.this, String.format(getResources().getString(R.string.bc_url_privacy_policy), RegionUtils.getLocaleCode()), getString(R.string.bc_user_profile_privacy));
        }
    };

    public final void setupViews() {
        findViewById(R.id.aboutBackBtn).setOnClickListener(backClickListener);

        // The version row gets no click listener; its text becomes "versionName (buildNumber)".
        TextView currentVersionButton = TextButtonHelper.setup(findViewById(R.id.currentVersionBtn), R.string.about_page_current_version, null);
        String currentVersion = AppVersionInfo.getVersionName();
        currentVersionButton.setText(currentVersion + " (" + AppVersionInfo.getBuildNumber() + ")");
        showLatestVersion(currentVersion);

        TextButtonHelper.setup(findViewById(R.id.legalInfoBtn), R.string.about_page_legal_information, legalInfoClickListener);

        TextButtonHelper.setup(findViewById(R.id.termsOfServiceBtn), R.string.bc_user_profile_terms, termsClickListener);

        TextButtonHelper.setup(findViewById(R.id.privacyPolicyBtn), R.string.bc_user_profile_privacy, privacyClickListener);
    }

    /**
     * Skips everything when update checks are disabled. The button is made visible only when the
     * stored latest version is non-empty and isNewerVersion ranks it above the running one;
     * tapping it opens the store page.
     */
    public final void showLatestVersion(String currentVersion) {
        if (AppVersionUtil.isUpdateCheckDisabled()) {
            return;
        }

        String latestVersion = QuickLaunchPreferenceHelper.getLatestVersion();
        if (latestVersion != null && !latestVersion.isEmpty()) {
            if (AppVersionUtil.isNewerVersion(currentVersion, latestVersion)) {
                TextView latestVersionButton = TextButtonHelper.setup(findViewById(R.id.latestVersionBtn), R.string.about_page_latest_version, latestVersionClickListener);
                latestVersionButton.setText(latestVersion);
                findViewById(R.id.latestVersionBtn).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passes the url and title through the "RedirectUrl" and "Title" extras along with TopBarStyle
     * 2, building the intent from the application context.
     */
    public final void startWebViewerActivity(final String url, final String caption) {
        Log.debug("AboutActivity", "startWebViewerActivity. url" + url);
        Intent intent = new Intent(getApplicationContext(), WebViewerExActivity.class);
        intent.putExtra("RedirectUrl", url);
        intent.putExtra("Title", caption);
        intent.putExtra("TopBarStyle", 2);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupViews();
        setupTestSettingButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is consumed and tracked; repeats fall through
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The page leaves only for a tracked, non-canceled back press and when
        // getSupportFragmentManager().q0() returns 0; otherwise the superclass handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (event.isTracking() && !event.isCanceled()) {
                goBack();
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        // Set before super.onPause and cleared after super.onResume, so the name marks this page
        // for as long as it is paused.
        Globals.getInstance().setPausedPageName("aboutPage");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Globals.getInstance().setPausedPageName(null);
    }

    /**
     * Always returns true after starting SettingActivity.
     */
    @Override
    public boolean openSettingsActivity() {
        startActivity(new Intent(getApplicationContext(), SettingActivity.class));
        return true;
    }

    /**
     * Each page creation builds a new touch listener, so the tap count starts at zero every time.
     */
    public final void setupTestSettingButton() {
        findViewById(R.id.launcherTestSettingBtn).setOnTouchListener(new LauncherTestTouchListener(this));
    }

}
