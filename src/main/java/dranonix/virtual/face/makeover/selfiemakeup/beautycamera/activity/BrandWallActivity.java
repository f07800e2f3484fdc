/*
 * Hosts a web shop screen with a picture-in-picture camera panel and routes incoming intents and
 * deep links to actions. Each new intent is turned into an IntentUnit: onNewIntent runs its
 * immediate step and keeps it in pendingIntentUnit, and onResume runs its deferred step once, then
 * clears it. The camera panel is built after setup or lazily by getCameraPanel, and its show and
 * hide transitions swap the camera view's touch reference view and toggle the live notification.
 * Lifecycle calls are forwarded to a shared support object, which also supplies the back lock and
 * the fallback dialog.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.app.JobIntentService;

import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.controller.activity.BaseWebShopActivity;
import com.torletro.beautycircle.service.notification.OnGoingLiveNotificationService;
import com.torletro.beautycircle.view.LauncherCameraView;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetworkUtils;

import app.core.CloseableHolder;
import app.core.SessionHost;
import app.helpers.ActivityListener;
import app.ui.CameraHostActivity;
import context.AppContextProvider;
import util.ActivityUtils;
import util.StringUtils2;
import util.Timeouts;
import deeplink.DeepLinkParser;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.pip.CameraPanelUIControl;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class BrandWallActivity extends BaseWebShopActivity implements CameraPanelUIControl.CameraPanelTransition.TransitionListener, ActivityListener {

    /**
     * Splits the work an intent triggers into a step run when the intent arrives and a step run on
     * the next resume. The activity is held weakly, so get() can return null by the time a kept
     * unit runs.
     */
    public abstract static class IntentUnit {
        public final WeakReference<BrandWallActivity> activityRef;
        public IntentUnit(BrandWallActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Checks the intent in a fixed order: a TabPage extra wins and yields the default unit,
         * then a RedirectUrl string, then a data URI. For example, an intent carrying both
         * RedirectUrl and a data URI gives a RedirectIntentUnit, so the URI is not handled as a
         * deep link. Anything else falls back to DefaultIntentUnit.
         */
        public static IntentUnit create(BrandWallActivity activity, Intent intent) {
            if (intent.getSerializableExtra("TabPage") != null) {
                return new DefaultIntentUnit(activity);
            }
            if (intent.getStringExtra("RedirectUrl") != null) {
                return new RedirectIntentUnit(activity);
            }
            if (intent.getData() != null) {
                return new DeepLinkIntentUnit(activity);
            }
            return new DefaultIntentUnit(activity);
        }

        /**
         * Runs as soon as the activity receives the intent, before the next resume.
         */
        public abstract void onNewIntent2();

        /**
         * Runs on the first resume after the intent arrives; onResume drops the unit afterwards.
         */
        public abstract void onResume2();

    }

    /**
     * Defers loading the intent's redirect URL until the activity has resumed.
     */
    public static class RedirectIntentUnit extends IntentUnit {
        public final String redirectUrl;

        public RedirectIntentUnit(BrandWallActivity activity) {
            super(activity);
            // Read from the activity's current intent, which onNewIntent has already replaced
            // through setIntent, so the unit keeps the URL of the intent that created it.
            redirectUrl = activity.getIntent().getStringExtra("RedirectUrl");
        }

        @Override
        public void onNewIntent2() {
            Log.d("BrandWallActivity", " [RedirectIntentUnit] actionOnNewIntent");
            BrandWallActivity activity = activityRef.get();
        }

        @Override
        public void onResume2() {
            Log.d("BrandWallActivity", " [RedirectIntentUnit] actionOnResume");
            BrandWallActivity activity = activityRef.get();
            // Loading is skipped unless the activity is reported alive.
            if (ActivityUtils.of(activity).isAlive()) {
                // No source type is passed, so openRedirect receives null for it.
                redirectFromUnit(activity, redirectUrl, null);
            }
        }
    }

    /**
     * Used for intents with a TabPage extra or with nothing routable; both steps only log.
     */
    public static class DefaultIntentUnit extends IntentUnit {
        public DefaultIntentUnit(BrandWallActivity activity) {
            super(activity);
        }
        @Override
        public void onNewIntent2() {
            Log.d("BrandWallActivity", " [DefaultIntentUnit] actionOnNewIntent" );
        }
        @Override
        public void onResume2() {
            Log.d("BrandWallActivity", " [DefaultIntentUnit] actionOnResume" );
        }
    }

    /**
     * Handles the intent's data URI at once on arrival rather than on resume.
     */
    public static class DeepLinkIntentUnit extends IntentUnit {
        public final Uri deepLinkUri;
        public DeepLinkIntentUnit(BrandWallActivity activity) {
            super(activity);
            deepLinkUri = activity.getIntent().getData();
        }
        @Override
        public void onNewIntent2() {
            Log.d("BrandWallActivity", " [DeeplinkIntentUnit] actionOnNewIntent" );
            BrandWallActivity activity = activityRef.get();
            // The activity may already be gone because it is held weakly.
            if (activity == null) {
                return;
            }
            // The result is ignored; a URI with an unsupported scheme simply does nothing.
            activity.handleDeepLink(deepLinkUri);
        }
        @Override
        public void onResume2() {
            Log.d("BrandWallActivity", " [DeeplinkIntentUnit] actionOnResume" );
        }
    }

    /**
     * Only onNewIntent assigns this, so it stays null for the launch intent; onResume consumes and
     * clears it, so each unit's resume step runs at most once.
     */
    public IntentUnit pendingIntentUnit;
    /**
     * Null until onSetupComplete or the first getCameraPanel call; read it through getCameraPanel.
     */
    public CameraPanelUIControl cameraPanelControl;

    public LauncherCameraView cameraView;

    /**
     * When set, dismissPending closes this in preference to the support object's dialog.
     */
    public CloseableHolder dialog;

    /**
     * Found inside the camera view in bindViews and may be null, which
     * onCameraPanelVisibilityChanged checks.
     */
    public View liveNotificationView;

    /**
     * Receives the activity's create, start, stop, pause and destroy calls, and owns the back lock
     * and the fallback dialog.
     */
    public final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity.Support support = new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity.Support(this);

    /**
     * Returning true from onDown lets the detector deliver the rest of the gesture; confirmed
     * single taps are consumed. It is built on the application context, not the activity.
     */
    public final GestureDetector gestureDetector = new GestureDetector(AppContextProvider.getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }
    });

    @Override
    public void bindViews() {
        super.bindViews();
        // The camera view is tied to the full-screen touch area, the panel's drag layout and the
        // product info container; calling getCameraPanel here creates the panel if none exists
        // yet.
        View pdv = findViewById(R.id.product_info_container);
        View touchArea = findViewById(R.id.item_focus_area_full_screen_camera);
        cameraView = (LauncherCameraView) findViewById(R.id.pip_camera_reference_view);
        cameraView.setup(touchArea, getCameraPanel().getDragLayout(), pdv);
        liveNotificationView = cameraView.findViewById(R.id.ycs_live_notification);
    }

    @Override
    public boolean handleDeepLink(Uri deepLink) {
        Log.d("BrandWallActivity", " handleDeepLink:" + deepLink);
        String scheme = deepLink.getScheme();
        // Only the app scheme, the bc schemes from resources and the literal ycsbc are accepted;
        // any other scheme returns false.
        if (StringUtils2.isEqual(Globals.getInstance().getString(R.string.appscheme), scheme) ||
                StringUtils2.isEqual(Globals.getInstance().getString(R.string.bc_scheme), scheme) ||
                StringUtils2.isEqual("ycsbc", scheme) ||
                StringUtils2.isEqual(Globals.getInstance().getString(R.string.bc_scheme_ybc), scheme)) {
            DeepLinkParser.ParsedLink link = DeepLinkParser.parse(deepLink);
            // App-scheme links are always handed to this package's DeepLinkActivity and reported
            // as handled.
            if (StringUtils2.isEqual(Globals.getInstance().getString(R.string.appscheme), scheme)) {
                Intent intent = new Intent().setClass(this, DeepLinkActivity.class).setData(deepLink);
                // Links to the makeupcam or trymakeupcamlooks hosts, or action links whose action
                // is trymakeupcamlooks or trysku, carry BACK_TARGET_FINISH set to true.
                if ((!TextUtils.isEmpty(link.host) && link.host.equals(getString(R.string.host_makeupcam))) ||
                        link.host.equals(getString(R.string.host_trymakeupcamlooks)) ||
                        ((link.host.equals(getString(R.string.action))) && !TextUtils.isEmpty(link.action) &&
                                (link.action.equals(getString(R.string.a_trymakeupcamlooks)) || link.action.equals(getString(R.string.a_trysku)))
                        )
                ) {
                    intent.putExtra(this.getResources().getString(R.string.BACK_TARGET_FINISH), true);
                }
                startActivity(intent);
                return true;
            }
            // For the other schemes, the action, makeupcam, trymakeupcamlooks and layout hosts are
            // ignored, yet the link still counts as handled.
            if (!link.host.equals(getString(R.string.action)) && !link.host.equals(getString(R.string.host_makeupcam)) && !link.host.equals(getString(R.string.host_trymakeupcamlooks)) && !link.host.equals(Globals.getInstance().getString(R.string.bc_host_layout))) {
                if (link.host.equals(Globals.getInstance().getString(R.string.bc_host_action_back))) {
                    handleBack();
                } else if (link.host.equals(Globals.getInstance().getString(R.string.bc_host_post))) {
                    openPost(link.value, "");
                } else if (link.host.equals(getString(R.string.host_redirect))) {
                    // Redirects under the bc schemes go to the library's DeepLinkActivity, while
                    // ycsbc redirects go to the one in this package.
                    if (StringUtils2.isEqual(Globals.getInstance().getString(R.string.bc_scheme), scheme) ||
                            StringUtils2.isEqual(Globals.getInstance().getString(R.string.bc_scheme_ybc), scheme)) {
                        startActivity(new Intent().setClass(this, com.torletro.beautycircle.controller.activity.DeepLinkActivity.class).setData(deepLink));
                    } else {
                        startActivity(new Intent().setClass(this, DeepLinkActivity.class).setData(deepLink));
                    }
                } else if (link.host.equals(getString(R.string.bc_host_live))) {
                    String srcType = deepLink.getQueryParameter("SourceType");
                    // A missing or empty SourceType query parameter defaults to DeepLink.
                    srcType = TextUtils.isEmpty(srcType) ? "DeepLink" : srcType;
                    Intents.openLive(BrandWallActivity.this, link.value, srcType);
                } else if (link.host.equals(getString(R.string.bc_host_profile))) {
                    startActivity(new Intent().setClass(this, com.torletro.beautycircle.controller.activity.DeepLinkActivity.class).setData(deepLink));
                }
            }

            // Any accepted scheme returns true, even when no host branch matched.
            return true;
        }
        return false;
    }

    @Override
    public void onSetupComplete() {
        super.onSetupComplete();
        // If getCameraPanel already built a panel, this replaces it with a new instance.
        createCameraPanel();
    } // onSetupComplete()

    @Override
    public void handleRedirect(Intent data) {
        // A null result intent is ignored; an empty URL is dropped later by openRedirect.
        if (data == null) {
            return;
        }
        String redirectUrl = data.getStringExtra("RedirectUrl");
        String source = data.getStringExtra("SourceType");
        openRedirect(redirectUrl, source);
    }


    @Override
    public void onCameraPanelVisibilityChanged(boolean isShow) {
        // While the panel is shown, touches are measured against the dragged view and the live
        // notification is cancelled and hidden.
        if (isShow) {
            View draggedView = getCameraPanel().getDragLayout().getDraggedView();
            cameraView.setTouchReferenceView(draggedView);
            getLiveNotificationHelper().cancel();
        } else {
            // When hidden, touches go back to the full-screen area, the ongoing-live notification
            // work is queued under job id 1002, live status checking starts and the status is
            // refreshed once.
            View touchArea = findViewById(R.id.item_focus_area_full_screen_camera);
            cameraView.setTouchReferenceView(touchArea);
            JobIntentService.enqueueWork(getApplicationContext(), OnGoingLiveNotificationService.class,
                    1002,
                    OnGoingLiveNotificationService.createIntent(AppContextProvider.getContext(), 0)
            );
            startLiveStatusCheck();
            refreshLiveStatus();
        }
        if (liveNotificationView != null) {
            liveNotificationView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean handleBack() {
        // If the back lock cannot be taken within the default timeout, back goes to the base
        // class; otherwise the support object handles it.
        if (!support.getBackLock().tryLock(Timeouts.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS, null)) {
            return super.handleBack();
        }
        return support.handleBackPressed();
    }

    /**
     * Always builds a new panel and registers this activity for its transition callbacks,
     * overwriting any existing one.
     */
    public final CameraPanelUIControl createCameraPanel() {
        cameraPanelControl = new CameraPanelUIControl(this, gestureDetector);
        cameraPanelControl.setTransitionListener(this);
        return cameraPanelControl;
    }

    public CameraPanelUIControl getCameraPanel() {
        // Creates the panel on first use, so calls made before onSetupComplete still get one.
        return cameraPanelControl == null ? createCameraPanel() : cameraPanelControl;
    }

    @Override
    public CameraHostActivity getSupportHost() {
        return support;
    }

    public final void openRedirect(String redirectUrl, String source) {
        // Null or empty URLs are ignored; with no network the error page is shown instead of
        // loading.
        if (!TextUtils.isEmpty(redirectUrl)) {
            // The support's host is put into its loading state before the URL load begins.
            if (NetworkUtils.isAvailable()) {
                ((SessionHost) support.getHost()).setLoading(true);
                loadRedirectUrl(redirectUrl, source);
            } else {
                showErrorPage(true);
            }
        }
    }

    /**
     * Static entry that RedirectIntentUnit uses to reach the instance method.
     */
    public static void redirectFromUnit(BrandWallActivity jittered, String redirectUrl, String source) {
        jittered.openRedirect(redirectUrl, source);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Support starts before the base onCreate, and in onDestroy it is torn down before the
        // base, so it wraps the base lifecycle.
        support.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        support.onDestroy();
        super.onDestroy();

    }

    @Override
    public void onNewIntent(Intent data) {
        // setIntent must come first, because the unit constructors read getIntent() rather than
        // the passed intent; the unit's immediate step runs now and the unit is kept for the next
        // onResume.
        setIntent(data);
        Intents.processIntent(data);
        (pendingIntentUnit = IntentUnit.create(this, data)).onNewIntent2();
    }

    @Override
    public void onPause() {
        support.onPause();
        super.onPause();
        // The panel pauses after both the support and the base class.
        getCameraPanel().onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored state replays the panel transition without animation, so it jumps straight to
        // its end state.
        getCameraPanel().getTransition().setAnimated(false).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing after one run keeps later resumes from repeating the unit's action.
        if (pendingIntentUnit != null) {
            pendingIntentUnit.onResume2();
            pendingIntentUnit = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Support starts after the base onStart and stops before the base onStop.
        support.onStart();
    }

    @Override
    public void onStop() {
        support.onStop();
        super.onStop();
    }

    @Override
    public boolean canHandleDeepLink(Uri uri) {
        // The decision comes from CameraPanelUIControl's static check on the URI.
        return CameraPanelUIControl.canHandle(uri);
    }

    @Override
    public void dismissPending(String callingTag) {
        // Only one dialog is closed per call: the local one takes priority and is cleared, so a
        // second call closes the support's dialog.
        if (dialog != null) {
            dialog.close();
            dialog = null;
        } else {
            support.closeDialog();
        }
    }
}
