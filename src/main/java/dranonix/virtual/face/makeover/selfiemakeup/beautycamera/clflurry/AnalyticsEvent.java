/*
 * Base type for analytics events: each instance carries an event name, an optional version and a
 * string parameter map, and hands itself to CLFlurryAgentHelper to be logged. Static fields hold
 * process-wide context: store, customer and campaign ids, and session ids. buildEventParams reads
 * the first three and storeParams reads the session ids. The session listener keeps the session
 * ids current. Subclasses either fill params directly, pass a map to storeParams, or go through
 * the fluent EventBuilder, whose own map storeParams then keeps as this event's params.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.ExclusiveModeUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import analytics.events.FacialSessionStartEvent;
import analytics.events.SessionStartEvent;

import app.helpers.LocaleHelper;

import precondition.Checks;

import session.SessionManager;

import tracking.SourceTracker;

import utils.HashUtils;
import utils.StringUtils;

public class AnalyticsEvent {

    public int schemaVersion;
    public Map<String, String> params;

    private static final String PARAM_APP_COUNTRY = "app_country";

    /**
     * Shared across threads, so it is volatile for visibility. buildEventParams sends it only when
     * the initial source is exactly "barcode" and the id is non-empty.
     */
    public static volatile String storeId = "";

    public static void setStoreId(String storeId0) {
        storeId = storeId0;
    }

    public static volatile String customerId = "";

    public static volatile String campaignId = "";

    /**
     * onSessionEnd leaves both ids in place, so events logged after a session ends keep the last
     * session's ids until the next start replaces them.
     */
    public static final SessionManager.SessionListener sessionListener = new SessionManager.SessionListener() {
        @Override
        public void onSessionEnd(String sessionID, String sessionIDIdx) {
        }

        @Override
        public void onSessionStart(String sessionID, String sessionIDIdx) {
            setSessionId(sessionID);
            setSessionIdIdx(sessionIDIdx);
        }
    };

    /**
     * Both start empty, so events stored before the first session start carry empty session_id and
     * session_id_idx values.
     */
    public static String sessionId = "";
    public static String sessionIdIdx = "";
    /**
     * Returns its argument so a caller can assign and use the id in one expression.
     */
    public static String setSessionId(String ss) {
        sessionId = ss;
        return ss;
    }
    public static String setSessionIdIdx(String ss) {
        sessionIdIdx = ss;
        return ss;
    }

    public static String getInitialSource() {
        return SourceTracker.getInitialSource();
    }

    public static String getInitialId() {
        return SourceTracker.getInitialId();
    }

    /**
     * Returns a new mutable map with only these two keys; a null version or operation stays in it
     * unless the map later goes through storeParams.
     */
    @Deprecated
    public static Map<String, String> createVersionOperationMap(String version, String operation) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", version);
        params.put("operation", operation);
        return params;
    }


    public static String getSessionSource() {
        return  SourceTracker.getSessionSource();
    }

    public static String getSessionSourceId() {
        return SourceTracker.getSessionSourceId();
    }

    // add session source and session source id only if they are not empty
    public static void addSessionSource(@NonNull Map<String, String> params) {
        if (!TextUtils.isEmpty(getSessionSource())) {
            params.put("session_source", getSessionSource());
        }
        if (!TextUtils.isEmpty(getSessionSourceId())) {
            params.put("session_source_id", getSessionSourceId());
        }
    }

    /**
     * Case-insensitive, unlike the exact match in buildEventParams: an initial source of "Barcode"
     * is true here but adds no campaign, customer or store id there.
     */
    public static boolean isBarcodeSource() {
        return "barcode".equalsIgnoreCase(getInitialSource());
    }

    public static String getCampaignId() {
        return campaignId;
    }

    public static void setCampaignId(String campaignId0) {
        campaignId = campaignId0;
    }

    public static String getStoreId() {
        return storeId;
    }

    public static String getCustomerId() {
        return customerId;
    }

    public static void setCustomerId(String customerId) {
        AnalyticsEvent.customerId = customerId;
    }

    public final String version;

    public final String eventName;

    /**
     * Leaves version null, so createBaseParams and createOperationParams cannot be used on such an
     * event.
     */
    @Deprecated
    public AnalyticsEvent(String eventName) {
        this(eventName, null);
    }

    /**
     * params stays null until a subclass or storeParams sets it; every constructor sets
     * schemaVersion to 1.
     */
    public AnalyticsEvent(String eventName, String version) {
        this.eventName = eventName;
        this.version = version;
        this.schemaVersion = 1;
    }

    /**
     * The builder keeps "ver" in its map, but the version field is still null here. The builder's
     * own map, not a copy, becomes params.
     */
    public AnalyticsEvent(EventBuilder<?> builder) {
        this.eventName = builder.name;
        this.version = null;
        this.schemaVersion = 1;
        storeParams(builder.params);
    }

    // Adds the session ids and the app country, drops entries with null values
    // and keeps the map, or null when nothing is left.
    public final void storeParams(Map<String, String> params0) {
        if (params0 == null) {
            return;
        }

        // Overwrites any session_id, session_id_idx or app_country the caller already put.
        params0.put("session_id", sessionId);
        params0.put("session_id_idx", sessionIdIdx);

        String country = LocaleHelper.getCountryCode();
        params0.put(PARAM_APP_COUNTRY, country);

        // Keys are gathered first and removed after the loop because removing from a HashMap while
        // iterating its entry set throws ConcurrentModificationException.
        Collection<String> keystoBeRemoved = new ArrayList<>();
        for (Map.Entry<String, String> entry : params0.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null) {
                keystoBeRemoved.add(key);
            }
        }
        for (String key : keystoBeRemoved) {
            params0.remove(key);
        }

        if (params0.isEmpty()) {
            this.params = null;
        } else {
            this.params = params0;
        }
    }

    /**
     * With no params yet, copies params0 into a new HashMap. Otherwise merges into the existing
     * map, which may be a caller's or builder's map kept by storeParams, and later keys win. Adds
     * no session ids and keeps null values.
     */
    public void addParams(Map<String, String> params0) {
        if (this.params == null) {
            this.params = new HashMap<>(params0);
        } else {
            this.params.putAll(params0);
        }
    }

    /**
     * Subclasses return true to drop initial_source and initial_id. That also turns off the
     * barcode block of buildEventParams, because it checks the initial_source entry in the new
     * map.
     */
    protected boolean isInitialSourceSkipped() {
        return false;
    }

    /**
     * Builds a new map from global state on every call and never stores it in params. Example:
     * consultation enabled but session timestamp 0 gives brand_id, active and server_type, but no
     * brandmode_session or cam_type.
     */
    public Map<String, String> buildEventParams() {
        Map<String, String> paramMap = new HashMap<>();
        if (!isInitialSourceSkipped()) {
            if (!TextUtils.isEmpty(getInitialSource())) {
                paramMap.put("initial_source", getInitialSource());
            }
            if (!TextUtils.isEmpty(getInitialId())) {
                paramMap.put("initial_id", getInitialId());
            }
        }
        // app_type and appversion_index are the only keys written on every call.
        paramMap.put("app_type", StoreProvider.CURRENT.isChina() ? "china" : "generic");
        paramMap.put("appversion_index", "70201458");
        if (QuickLaunchPreferenceHelper.Consultation.isEnabled()) {
            paramMap.put("brand_id", QuickLaunchPreferenceHelper.Consultation.getBrandId());
            paramMap.put("active", yesOrNo(ConsultationModeUnit.getInstance().isActive()));
            paramMap.put("server_type", YMKNetworkAPI.isTestServer() ? "test" : "production");
            // A consultation store id written here is overwritten by the campaign store id in the
            // barcode block below when both apply.
            if (!TextUtils.isEmpty(ConsultationModeUnit.getStoreId())) {
                paramMap.put("store_id", ConsultationModeUnit.getStoreId());
            }
            if (!TextUtils.isEmpty(ConsultationModeUnit.getBaId())) {
                paramMap.put("ba_id", ConsultationModeUnit.getBaId());
            }
            // Zero or less means no session has started, and then neither brandmode_session nor
            // cam_type is added.
            long sessionStartNanos = SessionStartEvent.getSessionTimestamp();
            if (sessionStartNanos > 0) {
                paramMap.put("brandmode_session", String.valueOf(sessionStartNanos));
                paramMap.put("cam_type", EventHelper.getCamTypeName());
            }
            long facialSessionStartNanos = FacialSessionStartEvent.sessionStartMillis;
            // unique_id and facial_session are added together and only for a positive start value.
            if (facialSessionStartNanos > 0) {
                paramMap.put("unique_id", FacialSessionStartEvent.getUniqueId());
                paramMap.put("facial_session", String.valueOf(facialSessionStartNanos));
            }
        }
        if (ExclusiveModeUnit.isEnabled() && !TextUtils.isEmpty(ExclusiveModeUnit.getEmid())) {
            paramMap.put("emid", ExclusiveModeUnit.getEmid());
        }
        if (!TextUtils.isEmpty(QuickLaunchPreferenceHelper.getRequester())) {
            // The requester is hashed before it is sent, never sent as is.
            paramMap.put("requester", HashUtils.hash(QuickLaunchPreferenceHelper.getRequester()));
        }
        // Exact, case-sensitive match on the key written above, so an empty or skipped initial
        // source never enters this block.
        if ("barcode".equals(paramMap.get("initial_source"))) {
            // only add when barcode scan is the root source
            String campaignId = getCampaignId();
            if (!StringUtils.isNullOrEmpty(campaignId)) {
                paramMap.put("campaign_id", campaignId);
            }

            String customerId = getCustomerId();
            if (!StringUtils.isNullOrEmpty(customerId)) {
                paramMap.put("customer_id", customerId);
            }

            String storeId = getStoreId();
            if (!StringUtils.isNullOrEmpty(storeId)) {
                paramMap.put("store_id", storeId);
            }
        }

        return paramMap;
    }

    /**
     * Exclusive mode takes precedence: with both modes on, "YMK_Capture" becomes
     * "ExclusiveMode_YMK_Capture".
     */
    public String getFullEventName() {
        if (ExclusiveModeUnit.isEnabled()) {
            return "ExclusiveMode_" + eventName;
        }
        if (CLFlurryAgentHelper.isBrandMode) {
            return "BrandMode_" + eventName;
        }
        return eventName;
    }

    public int getSchemaVersion() {
        return schemaVersion;
    }

    /**
     * Returns the live map, not a copy, and it is null when storeParams found nothing to keep.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public final Map<String, String> createOperationParams(String operation) {
        Map<String, String> params = createBaseParams();
        params.put("operation", operation);

        return params;
    }

    /**
     * The version must be non-null here. Events made with the one-argument or builder constructor
     * have none.
     */
    public final Map<String, String> createBaseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ver", Checks.checkNotNull(version, "mVersion can't be null"));
        return params;
    }

    /**
     * TimeUnit.convert truncates, so 1,999,999 ns gives "1".
     */
    public static String toMillisString(long nanos) {
        return String.valueOf(TimeUnit.MILLISECONDS.convert(nanos, TimeUnit.NANOSECONDS));
    }

    /**
     * Hands this event to CLFlurryAgentHelper.
     */
    public final void logEvent() {
        CLFlurryAgentHelper.logEvent(this);
    }

    /** The same as logEvent(), under the names that callers use. */
    public void send() {
        logEvent();
    }

    public void log() {
        send();
    }

    public void track() {
        send();
    }

    public final void logEventTimed() {
        CLFlurryAgentHelper.logEventTimed(this);
    }

    public final void logEventTimedEnd() {
        CLFlurryAgentHelper.endTimedEvent(this);
    }

    public static void setSourceType(String sourceType) {
        SourceTracker.setSourceType(sourceType);
    }

    public static void setDeeplinkId(String deeplinkId) {
        SourceTracker.setSourceId(deeplinkId);
    }

    public static void applyCrossParams(String crossType, String crossId) {
        AnalyticsEvent.setCrossType(crossType);
        AnalyticsEvent.setCrossId(crossId);
    }

    /**
     * Empty arguments are replaced only for the source tracker. The cross values get the raw
     * arguments: (null, "42") records source type "deeplink" and id "42", but cross type null and
     * cross id "42".
     */
    public static void applyDeeplink(String sourceType, String sourceId) {
        setSourceType(TextUtils.isEmpty(sourceType) ? "deeplink" : sourceType);
        setDeeplinkId(TextUtils.isEmpty(sourceId) ? "" : sourceId);
        applyCrossParams(sourceType, sourceId);
    }

    /**
     * Source type and cross type are both fixed to "push_notification". A null or empty id becomes
     * "" for both.
     */
    public static void applyPushNotification(String pushNotificationId) {
        setSourceType("push_notification");
        setDeeplinkId(TextUtils.isEmpty(pushNotificationId) ? "" : pushNotificationId);

        applyCrossParams("push_notification", TextUtils.isEmpty(pushNotificationId) ? "" : pushNotificationId);
    }

    public static String yesOrNo(boolean yes) {
        return yes ? "yes" : "no";
    }

    public static String onOrOff(boolean yes) {
        return yes ? "on" : "off";
    }

    /**
     * Extras take precedence over the data URI. If either extra exists, both are read and the
     * absent one is passed as null. The URI is read only when neither extra is present;
     * "?CrossType=x" alone gives cross type "x" and cross id null.
     */
    public static void handleCrossIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("CrossType") || intent.hasExtra("CrossId")) {
            AnalyticsEvent.applyCrossParams(intent.getStringExtra("CrossType"),
                    intent.getStringExtra("CrossId"));
        } else if (intent.getData() != null) {
            Uri uri = intent.getData();
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                AnalyticsEvent.applyCrossParams(uri.getQueryParameter("CrossType"),
                        uri.getQueryParameter("CrossId"));
            }
        }
    }

    /**
     * Writes "yes" or "no". The legacy variant writes "1" or "0" under the same key, so whichever
     * runs last decides the format.
     */
    public static void putNetworkState(Map<String, String> params) {
        params.put("network", yesOrNo(YMKNetworkAPI.isNetworkAvailable()));
    }

    @Deprecated
    public static void putNetworkStateLegacy(Map<String, String> params) {
        params.put("network", String.valueOf(YMKNetworkAPI.isNetworkAvailable() ? 1 : 0));
    }

    public static void setCrossType(String crossType) {
        SourceTracker.setCrossType(crossType);
    }

    public static void setCrossId(String crossId) {
        SourceTracker.setCrossId(crossId);
    }

    public interface TryoutEventProvider {
        YMKTryoutEvent getTryoutEvent();
    }

    /**
     * Self-typed so chained calls return the subclass type. The unchecked cast to V holds only
     * when a subclass names itself as V, as ShareOptionsBuilder does.
     */
    @SuppressWarnings("unchecked")
    public static class EventBuilder<V extends EventBuilder<V>> {
        public final String name;
        /**
         * A ConcurrentHashMap, so a null key or value passed to putParam throws
         * NullPointerException.
         */
        public final Map<String, String> params = new ConcurrentHashMap<>();

        public EventBuilder(@NonNull String name, @NonNull String version) {
            this.name = Checks.checkNotNull(name);
            putParam("ver", version);
        }

        public final V setOperation(String operation) {
            return putParam("operation", operation);
        }

        public final V setSource(String source) {
            return putParam("source", source);
        }

        /**
         * Overwrites any earlier value for the same key.
         */
        public final V putParam(@NonNull String key, @NonNull String value) {
            params.put(key, value);
            return (V)this;
        }

        /**
         * Works like Map.compute: the function gets the key and the current value, or null if
         * absent. A null result removes the key; any other result is stored. Example: "count"
         * absent, function returns "1", and "count" becomes "1".
         */
        public final V computeParam(@NonNull String key, @NonNull BiFunction<String, String, String> remappingFunction) {
            Checks.checkNotNull(remappingFunction);
            String previousValue = params.get(key);
            String newValue = remappingFunction.apply(key, previousValue);
            if (newValue == null) {
                if (previousValue != null) {
                    params.remove(key);
                }
            } else {
                putParam(key, newValue);
            }
            return (V)this;
        }
    }

}
