/*
 * Builds the "YMK_Skincare_Livecam" analytics event from static state shared across the skincare
 * camera flow: a source, a score-shown flag and a live flag. A new builder fills operation,
 * version 6, source, score_show for a few operations, and the A/B test group. send logs only while
 * liveFlag is true, so setLiveFlag(true) must come before any send that should be recorded.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.abtest.ABTestController;

import java.util.HashMap;
import java.util.Map;

public class YMKSkincareLivecam extends AnalyticsEvent {
    public enum Source {
        LAUNCHER("launcher"),
        LIVECAM("livecam"),
        FEATUREROOM("featureroom"),
        ;

        private final String name;

        Source(String name) {
            this.name = name;
        }

        public String getValue() {
            return name;
        }
    }

    private static boolean scoreShown;
    private static Source source = Source.LAUNCHER;
    private static boolean liveFlag = false;

    public static boolean isScoreShown() {
        return scoreShown;
    }

    public static Source getSource() {
        return source;
    }

    public static boolean isLiveFlag() {
        return liveFlag;
    }

    public static LivecamBuilder newBuilder(String operation) {
        return new LivecamBuilder(operation);
    }

    public static void resetScoreShown() {
        scoreShown = false;
    }

    public static void setLiveFlag(boolean flag) {
        liveFlag = flag;
    }

    /**
     * Can only set the flag to true; a false argument is ignored, so only resetScoreShown clears
     * it.
     */
    public static void markScoreShown(boolean shown) {
        if (shown) {
            scoreShown = shown;
        }
    }

    public static void setSource(Source s) {
        source = s;
    }

    public static class LivecamBuilder {
        private final Map<String, String> params = new HashMap<>();

        public LivecamBuilder(String operation) {
            // operation must not be null, because a switch on a null String throws
            // NullPointerException.
            switch (operation) {
                case "back":
                case "enter_background":
                case "skin_diary":
                    // score_show is added only for back, enter_background and skin_diary, using
                    // the flag as it is when the builder is made.
                    params.put("score_show", yesOrNo(isScoreShown()));
                    break;
                default:
            }

            params.put("operation", operation);
            params.put("ver", "6");
            params.put("source", getSource().getValue());

            ABTestController.ABTestSkinCareIntro intro = PreferenceHelper.getSkinCareIntro();
            // The group key is left out while the test group is UNDEFINED.
            if (intro != ABTestController.ABTestSkinCareIntro.UNDEFINED) {
                params.put("group", intro.getValue());
            }
        }

        public LivecamBuilder setStaytime(long duration) {
            // The duration is written as given, with no unit conversion.
            params.put("staytime", String.valueOf(duration));
            return this;
        }

        public void send() {
            // When liveFlag is false, the built params are dropped and nothing is logged.
            if (isLiveFlag()) {
                new YMKSkincareLivecam(params).logEvent();
            }
        }
    }

    private YMKSkincareLivecam(Map<String, String> eventParams) {
        super("YMK_Skincare_Livecam");
        storeParams(eventParams);
    }
}
