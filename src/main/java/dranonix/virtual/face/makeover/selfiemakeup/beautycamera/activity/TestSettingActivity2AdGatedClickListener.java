/*
 * Does the same job as AdGatedClickListener, but for TestSettingActivity2. On click it optionally
 * waits for a country selection, then resets the ad controller, the activity's ad caches, the
 * banners and the ad cache. Only after that future completes, by way of
 * TestSettingActivity2AdGatedCallback, does onProceed start the apply flow and disable the apply
 * button.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.view.View;

import com.google.common.util.concurrent.Futures;
import com.pf.common.concurrent.CallingThread;

import ads.AdCache;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils;

import tasks.TaskFuture;

public class TestSettingActivity2AdGatedClickListener implements View.OnClickListener {
    public final TestSettingActivity2 activity;

    public TestSettingActivity2AdGatedClickListener(TestSettingActivity2 activity) {
        this.activity = activity;
    }

    /**
     * Runs after the reset chain has finished. Starting the apply flow before this point would use
     * ad state that has not been cleared yet.
     */
    public final void onProceed() {
        activity.startApplyFlow();
        activity.applyButton.setEnabled(false);
    }

    // Waits for the country update only when an override is set, then resets the ad state.
    public final TaskFuture<?> prepareAds() {
        // With neither the country override nor the force-IP-country override set, an
        // already-completed future lets the reset run at once. With either one set, the reset is
        // chained behind applyCountrySelection.
        return TaskFuture
                .from(!activity.countryOverridden
                                && !activity.forceIpCountryOverridden
                                ? Futures.immediateFuture(null)
                        : CountryPickerActivity.applyCountrySelection())
                .transform(o -> {
                    AdController.resetAds();
                    TestSettingActivity2.clearLauncherBannerCaches();
                    BannerUtils.reset();
                    AdCache.clear();
                    return null;
                }, CallingThread.ANY);
    }

    @Override
    public void onClick(final View v) {

        // The future is not stored. The callback keeps a reference to this listener, which is what
        // later triggers onProceed.
        prepareAds()
                .addCallback(new TestSettingActivity2AdGatedCallback(this));
    }
}
