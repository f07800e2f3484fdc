package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad;

import com.pfAD.AdAdapter;
import com.pfAD.PFADInitParam;
import com.pfAD.listener.AdStateListener;

import adview.AdViewBinder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the ad controllers: the placement's parameters, its ad adapter and state, the listener
 * of the screen, and the placement's configuration as the ad server gives it.
 */
public abstract class ActivityCallbacks {

    /** Told when the controller's state changes (its configuration is applied, its ad shows or hides). */
    public interface StateListener {
        void onStateChanged();
    }

    /**
     * The configuration of one placement: the ad source and its type code, the unit id of each
     * kind of ad, and how often the ad may show.
     */
    public static class AdConfig {
        public String sourceName = "";
        public int adType;
        public String nativeUnitId = "";
        public String bannerUnitId = "";
        public String interstitialUnitId = "";
        public String openAdUnitId = "";
        public int showMaxTimesPerDay;
        public int showInTimes;
        public int showAdOrder;
        public int showEveryNDay;
    }

    /** The layouts of the ads of the launcher, the aging share page and the aging preview. */
    public static AdViewBinder launcherCenterAdLayout;
    public static AdViewBinder agingShareAdLayout;
    public static AdViewBinder agingPreviewAdLayout;

    public PFADInitParam initParam;
    public AdAdapter adAdapter;
    public int adType;
    public AdStateListener adListener;
    /** Whether the ad has shown; the lock of the show and reload decisions. */
    public final AtomicBoolean shownFlag = new AtomicBoolean(false);
    /** Whether the ad is bound to its view. */
    public boolean ready;
    public boolean adVisible;
    public StateListener stateCallback;

    protected ActivityCallbacks(PFADInitParam initParam) {
        this.initParam = initParam;
    }

    public void setStateCallback(StateListener stateCallback) {
        this.stateCallback = stateCallback;
    }

    /** Shows or hides the ad's view; the state callback is told. */
    public void setAdVisible(boolean visible) {
        adVisible = visible;
        if (stateCallback != null) {
            stateCallback.onStateChanged();
        }
    }

    /** The native-ad unit id of the server's ad source id ("" for none). */
    public static String resolveNativeUnitId(String adSourceId) {
        return adSourceId != null ? adSourceId : "";
    }

    /** The banner unit id of the server's ad source id ("" for none). */
    public static String resolveBannerUnitId(String adSourceId) {
        return adSourceId != null ? adSourceId : "";
    }

    /** The interstitial unit id of the server's ad source id ("" for none). */
    public static String resolveInterstitialUnitId(String adSourceId) {
        return adSourceId != null ? adSourceId : "";
    }

    /** The placement of the result page's ad. */
    public static final String RESULT_PAGE_AD_UNIT_ID = "ymk_android_result_page_ad8";

    /**
     * What the ad server set for one placement, as the diagnostics screen lists it: the source
     * name, the unit id of each kind of ad, how often it may show and its show order.
     */
    public static class AdUnitInfo {
        public String adType = "";
        public String googleId = "";
        public String bannerMediationId = "";
        public String interstitialMediationId = "";
        public String appOpenId = "";
        public int showInTimes;
        public int maxShowTimesPerDay;
        public int showEveryNDay;
        /** The order of the show as digits, "" when the server set none. */
        public String showOrder = "";
    }

    public static String getResultPageAdUnitId() {
        return RESULT_PAGE_AD_UNIT_ID;
    }

    /** The placement of the aging share page's top ad. */
    public static final String AGING_SHARE_AD_UNIT_ID = "ymk_android_aging_share_ad1";

    /** The parameters of the aging share page's top ad. */
    public static PFADInitParam getTopAdSetting() {
        return new PFADInitParam(AGING_SHARE_AD_UNIT_ID);
    }

    /** The parameters of home screen B's center (native) ad. */
    public static PFADInitParam getCenterAdId() {
        return new PFADInitParam("ymk_android_launcher_center_ad1");
    }

    /** Listens to the screen's ad controller: told each time the ad changes state. */
    public interface Listener extends StateListener {
    }

    /** Called back by the screen's ad controller. */
    public interface Callback {
    }

    /** Told when a shown ad is finished with. */
    public interface AdListener {
        void onAdFinished();
    }
}
