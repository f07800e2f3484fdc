package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.core.CloseableHolder;
import app.ui.DisposableHost;
import base.ActivityProvider;
import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.controller.fragment.BeautyCircleBaseFragment;
import com.torletro.beautycircle.controller.activity.MainActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LowMemoryRestriction;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;
import io.reactivex.subjects.PublishSubject;
import ui.BusyIndicator;
import io.reactivex.Observable;

/**
 * The home screen: it holds the launcher page that LauncherUtil picks in its fragment container. Its pages hear each time
 * it is ready for them (activityEvents, on every resume), hand it the work that is to end with it,
 * and show a busy indicator over it; it keeps the ad of leaving the app ready once the page asks.
 */
public class LauncherActivity extends BaseFragmentActivity implements ActivityProvider, DisposableHost {
    /** The back-key (leave the app) ad's placement. */
    private static final String LEAVE_AD_UNIT = "ymk_android_leaveapp_ad7";

    private final PublishSubject<Activity> readyEvents = PublishSubject.create();
    private final BusyIndicatorManager busyIndicatorManager = new BusyIndicatorManager();
    private boolean launcherPageShown = true;
    private boolean pageSelected;
    @Nullable
    private AdController leaveAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // The launcher page of the user's A/B group (LauncherFragment for "A", LauncherFragment2 for "B").
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, LauncherUtil.INSTANCE.getLauncherFragmentClass(), getIntent().getExtras())
                    .commitNow();
        }
    }

    /** A new start of home (a churn promotion, for one) is handed to the launcher page. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        androidx.fragment.app.Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (page instanceof LauncherFragment) {
            ((LauncherFragment) page).onNewIntent(intent);
        } else if (page instanceof LauncherFragment2) {
            ((LauncherFragment2) page).onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        launcherPageShown = true;
        // The launcher page is this host's one page: it is selected as it first comes on screen.
        if (!pageSelected && getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BeautyCircleBaseFragment) {
            pageSelected = true;
            ((BeautyCircleBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onPageSelected(0);
        }
    }

    /** Ready once the page has resumed too: a page that waits for this on its resume hears it. */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        readyEvents.onNext(this);
    }

    @Override
    protected void onDestroy() {
        if (leaveAd != null) {
            leaveAd.destroy(this);
            leaveAd = null;
        }
        super.onDestroy();
    }

    /** This activity, each time it is ready for its pages. */
    @Override
    public Observable<Activity> activityEvents() {
        return readyEvents;
    }

    @Override
    public void addDisposable(app.reactive.Disposable disposable) {
        super.addDisposable(disposable);
    }

    /** Whether the launcher page is the one shown (the activity is not leaving). */
    public boolean isLauncherVisible() {
        return launcherPageShown && !isFinishing();
    }

    public BusyIndicatorManager getBusyIndicatorManager() {
        return busyIndicatorManager;
    }

    /** Loads the ad of leaving the app, once, where ads may show. */
    public void preloadLeaveAd() {
        if (leaveAd == null && AdController.isAdEnabled() && !LowMemoryRestriction.isBackKeyAdRestricted()) {
            leaveAd = new AdController();
            leaveAd.init(this, null, LEAVE_AD_UNIT, false);
        }
    }

    /** Opens the community's tab of that index (MainActivity.TabPage's index); the launcher itself has one page. */
    public void switchTab(int index) {
        Intents.openMainTab(this, MainActivity.TabPage.values()[index]);
    }

    /** The subscription promotion was just shown over the launcher, so the churn offer waits a turn. */
    public void setPromoteShown(boolean shown) {
        IAPWebStoreHelper.interstitialShown = shown;
    }

    /** Shows a busy indicator over the launcher; closing it takes it away. */
    public final class BusyIndicatorManager {
        public BusyIndicator show() {
            final CloseableHolder holder = showBusyIndicator();
            return holder::close;
        }
    }
}
