/*
 * On click, this listener optionally waits for a country selection to be applied. It then resets
 * the ad controller, the activity caches, the banners and the ad cache, and only after that future
 * completes does it reload TestSettingActivity and disable its apply button. Control runs from
 * onClick to prepareAds, then through AdGatedCallback.onDone to onProceed.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.view.View;

import com.google.common.util.concurrent.Futures;
import com.pf.common.concurrent.CallingThread;

import ads.AdCache;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils;

import tasks.TaskFuture;

public class AdGatedClickListener implements View.OnClickListener {
    public final TestSettingActivity activity;

    public AdGatedClickListener(TestSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs only after the whole reset chain has finished. Disabling the apply button here keeps it
     * off until PreviewSizeDialogListener enables it again.
     */
    public final void onProceed() {
        activity.reloadTestConfig();
        activity.applyButton.setEnabled(false);
    }

    // Waits for the country update only when an override is set, then resets the ad state.
    public final TaskFuture<?> prepareAds() {
        // With neither override set, an already-completed future lets the reset step run straight
        // away. With either override set, the reset is chained behind applyCountrySelection, so
        // ads are rebuilt only after the country change.
        return TaskFuture
                .from(!activity.countryOverridden
                                && !activity.forceIpOverridden
                                ? Futures.immediateFuture(null)
                        : CountryPickerActivity.applyCountrySelection())
                .transform(o -> {
                    AdController.resetAds();
                    TestSettingActivity.clearCaches();
                    BannerUtils.reset();
                    AdCache.clear();
                    return null;
                }, CallingThread.ANY);
    }

    @Override
    public void onClick(final View v) {

        // The returned future is not kept. The callback holds this listener, and that is enough
        // for onProceed to run when the chain completes.
        prepareAds()
                .addCallback(new AdGatedCallback(this));
    }
}
