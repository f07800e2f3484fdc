/*
 * Records that a notification url was opened in some browser, as YMK_Notification_URL_Open,
 * version 1. The Builder collects browser type, notification id, initial id and url, each only
 * when non-empty. send builds the event, which copies those entries over the base parameters, and
 * logs it.
 */
package analytics.events;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

/**
 * Indicates a notification url is opened in a certain type of browser.
 */
public class NotificationUrlOpenEvent extends AnalyticsEvent {

    /**
     * <pre>
     *      <b>Parameters:</b>
     *      <li>{@code Nid},                    "NID00653",     The notification Id if any. Optional</li>
     *      <li>{@code initial_id}              "NID00653",     The initial source id if any. Optional.</li>
     *      <li>{@code url},                    "www.google.com",   The url of the opened webpage. Optional
     *      <li>{@code browser_type}            The type of the browser.</li>
     * </pre>
     */
    public NotificationUrlOpenEvent(Builder builder) {
        super("YMK_Notification_URL_Open", "1");
        final Map<String, String> params = createBaseParams();
        params.putAll(Builder.paramsOf(builder));
        storeParams(params);
    }

    public static final class Builder {
        /**
         * The synchronized wrapper serializes individual puts from setters called on different
         * threads.
         */
        public final Map<String, String> params = Collections.synchronizedMap(new HashMap<String, String>());

        /**
         * @param browserType The type of the browser.
         */
        public Builder(@NonNull String browserType) {
            // TextUtils.isEmpty is true for both null and "", so neither is stored, and an empty
            // browser type leaves browser_type out.
            if (!TextUtils.isEmpty(browserType)) {
                params.put("browser_type", browserType);
            }
        }

        /**
         * Setters never remove a key: calling one again with an empty value keeps the earlier
         * value, while a non-empty value replaces it.
         */
        public Builder setNid(String nid) {
            if (!TextUtils.isEmpty(nid)) {
                params.put("Nid", nid);
            }
            return this;
        }

        public Builder setInitialId(String initialId) {
            if (!TextUtils.isEmpty(initialId)) {
                params.put("initial_id", initialId);
            }
            return this;
        }

        public Builder setUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                params.put("url", url);
            }
            return this;
        }

        public void send() {
            final AnalyticsEvent event = new NotificationUrlOpenEvent(this);
            event.logEvent();
        }

        /**
         * Returns the live map, which the event constructor copies with putAll.
         */
        public static Map paramsOf(Builder builder) {
            return builder.params;
        }
    }
}
