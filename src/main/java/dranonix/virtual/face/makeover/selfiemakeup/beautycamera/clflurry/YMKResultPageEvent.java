/*
 * Logs the result page event, version "26", in three shapes: a card event, an operation event with
 * an optional create flag, and a beauty circle card event with a post id. Static state shared by
 * all instances feeds every event. source defaults to EDIT_PHOTO, and hasAd and startTime are read
 * when a LEAVE operation is logged. Callers set these statics before constructing events, and each
 * Operation can add extra parameters through addTo.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import com.torletro.beautycircle.utility.AccountManager;

import java.util.Map;

public class YMKResultPageEvent extends AnalyticsEvent {


    public enum Source {
        EDIT_PHOTO("edit_photo"),
        LIVE_CAM("livecam"),
        SELFIE_CAM("selfie_cam"),
        VIDEO("video"),
        RE_EDIT_PHOTO("re_edit_photo"),
        RE_LIVE_CAM("re_livecam"),
        DEEP_LINK("deeplink"),
        RE_DEEP_LINK("re_deeplink"),
        HAIR_CAM("hair_cam");

        Source(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        private final String name;
    }

    /**
     * Most constants only report their string. SHOW and LEAVE override addTo to add extra fields,
     * and the constructors that write "operation" call addTo afterwards.
     */
    public enum Operation {
        SHOW("show") {
            @Override
            public void addTo(Map<String, String> params) {
                putNetworkState(params);
            }
        },
        HOME("home"),
        SHARE("share"),
        CAMERA("camera"),
        YCP_USE("ycp_use"),
        YCP_INSTALL("ycp_install"),
        B_A_CARD("b_a_card"),
        YCN_USE("ycn_use"),
        YCN_INSTALL("ycn_install"),
        SHARE_TO_BC("share_to_bc"),
        QR_CODE("qr_code"),
        APP_WALL("app_wall"),
        CONTINUE_EDITING_WORD("continue_editing_word"),
        DETAIL_PHOTO("detail_photo"),
        SHARE_TO_SOCIAL("share_to_social"),
        NATIVE_AD_PROMOTION("native_ad_promotion"),
        BC_TARGET_ACTION("bc_target_action"),
        BC_FEATURE_ACTION_1("bc_feature_action_1"),
        BC_FEATURE_ACTION_2("bc_feature_action_2"),
        BC_TRENDING("bc_trending"),
        POST_SHOW("post_show"),
        POST_CLICK("post_click"),
        CLOUD_ALBUM("cloud_album"),
        LEAVE("leave") {
            @Override
            public void addTo(Map<String, String> params) {
                // staytime is measured from the static startTime, so it is meaningful only if
                // startTime was set when the page appeared. has_ad reports the static hasAd as yes
                // or no.
                params.put("staytime", AnalyticsEvent.toMillisString(System.nanoTime() - startTime));
                params.put("has_ad", AnalyticsEvent.yesOrNo(hasAd));
            }
        },
        SHARE_BC_ICON("share_bc_icon"),
        YCV_EDIT("ycv_edit"),
        BANNER_SHOW("banner_show"),
        BANNER_CLICK("banner_click"),
        AGING_CARD("aging_card");

        Operation(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * This default does nothing, so operations other than SHOW and LEAVE add no extra keys.
         */
        public void addTo(Map<String, String> params) {
        }

        public final String name;
    }

    /**
     * Constructs a {@link YMKResultPageEvent} event with {@link Operation}.
     *
     * @param operation the {@code card} of the result page.
     */
    public YMKResultPageEvent(Operation operation) {
        // The operation is written under "card", not "operation", and its addTo is not called. So
        // SHOW or LEAVE passed here adds no network state, staytime or has_ad.
        super("YMK_Result_Page", "26");
        Map<String, String> params = createBaseParams();
        // source is left out when it is null, e.g. after setSource(null). It starts as EDIT_PHOTO.
        if (source != null) {
            params.put("source", source.getName());
        }
        params.put("card", operation.getName());
        // log_in is "yes" when AccountManager reports a current user and "no" otherwise.
        params.put("log_in", AnalyticsEvent.yesOrNo(AccountManager.getUserInfo() != null));
        storeParams(params);
    }

    /**
     * Constructs a {@link YMKResultPageEvent} event with {@link Operation}.
     *
     * @param operation the {@code operation} of the result page.
     * @param create    the {@code create} of the result page.
     */
    public YMKResultPageEvent(Operation operation, boolean create) {
        super("YMK_Result_Page", "26");
        Map<String, String> params = createBaseParams();
        params.put("operation", operation.getName());
        // addTo runs after "operation" is put. For LEAVE it adds staytime and has_ad here.
        operation.addTo(params);
        if (source != null) {
            params.put("source", source.getName());
        }
        // When create is false the key is left out rather than written as "no".
        if (create) {
            params.put("create", "yes");
        }
        params.put("log_in", AnalyticsEvent.yesOrNo(AccountManager.getUserInfo() != null));
        storeParams(params);
    }

    /**
     * Constructs a {@link YMKResultPageEvent} event with {@link Operation}.
     *
     * @param card the {@code bc_card} of the result page.
     */
    public YMKResultPageEvent(Operation card, Operation operation, long postId) {
        // card goes under "bc_card" and operation under "operation", along with its addTo extras.
        // Unlike the other two constructors, this one writes no log_in. postId is turned into a
        // string, e.g. 12345 becomes "12345".
        super("YMK_Result_Page", "26");
        Map<String, String> params = createBaseParams();
        if (source != null) {
            params.put("source", source.getName());
        }
        params.put("bc_card", card.getName());
        params.put("operation", operation.getName());
        operation.addTo(params);
        params.put("post_id", String.valueOf(postId));
        storeParams(params);
    }

    /**
     * Shared by all events and read at construction time, so changing it affects every event
     * logged afterwards.
     */
    public static Source source = Source.EDIT_PHOTO;
    public static boolean hasAd;
    /**
     * There is no setter for this here. LEAVE subtracts it from the current System.nanoTime
     * reading, so it must hold a nanoTime value.
     */
    public static long startTime;

    public static void setHasAd(boolean hasAd) {
        YMKResultPageEvent.hasAd = hasAd;
    }

    public static void setSource(Source source) {
        YMKResultPageEvent.source = source;
    }

    public static boolean isHasAd() {
        return hasAd;
    }

    public static Source getSource() {
        return source;
    }
}
