package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;

/**
 * The home screen's native ad tile: while the home screen shows, the launcher tile placement is
 * loaded into the tile's container (not for a premium user, nor where ads are off); the tile shows
 * only once an ad filled it. adLoadedEvents tells whether the latest load filled.
 */
public final class LauncherAdHelper {
    /** The launcher tile's placement. */
    public static final String TILE_AD_UNIT = "ymk_android_launcher_tile_ad5";

    private final Fragment fragment;
    private final BehaviorSubject<Boolean> loaded = BehaviorSubject.createDefault(false);
    @Nullable
    private ViewGroup container;
    @Nullable
    private AdController controller;
    private final AdEventListener listener = new AdEventListener() {
        @Override
        public void onAdLoaded(int adType) {
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
            loaded.onNext(true);
        }

        @Override
        public void onAdFailed(int errorType) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            loaded.onNext(false);
        }

        @Override
        public void onAdImpression() {
        }

        @Override
        public void onAdShown(int adType) {
        }

        @Override
        public void onAdClicked(int adType) {
        }

        @Override
        public void onAdDismissed(int adType) {
        }
    };

    private LauncherAdHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public static LauncherAdHelper create(Fragment fragment) {
        return new LauncherAdHelper(fragment);
    }

    /** The tile that the ad shows in; hidden until an ad fills it. */
    public void setNativeAdContainer(@Nullable ViewGroup container) {
        this.container = container;
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /** Whether the latest load filled the tile (false until one has). */
    public Observable<Boolean> adLoadedEvents() {
        return loaded;
    }

    /** The home screen shows: the tile's ad is loaded, or brought up to date when it is. */
    public void onShow() {
        FragmentActivity activity = fragment.getActivity();
        if (container == null || activity == null || IAPInfo.getInstance().isPremium() || !AdController.isAdEnabled()) {
            return;
        }
        if (controller == null) {
            controller = new AdController();
            controller.bindContainer(container, 0);
            controller.init(activity, listener, TILE_AD_UNIT, true);
        } else {
            controller.resumeRefresh();
            controller.refresh();
        }
    }

    /** The home screen is left: the ad stops refreshing. */
    public void onLeave() {
        if (controller != null) {
            controller.pauseRefresh();
        }
    }

    /** Lets go of the ad and hides the tile. */
    public void release() {
        if (controller != null) {
            controller.release();
            controller = null;
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        loaded.onNext(false);
    }
}
