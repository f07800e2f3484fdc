/*
 * Logs the opening tutorial analytics event. A Builder collects the operation and optional fields
 * with chained setters, and send passes it to the constructor, which turns it into a parameter
 * map. operation, ver "4", banner_id and type are always written, while network, preload_iap_time
 * and staytime are added only when requested or non-null. type is "upgrade" when upgrade(true) was
 * called and "new" otherwise.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import com.pf.common.utility.NetworkManager;

import java.util.HashMap;
import java.util.Map;

public class YMKOpeningTutorialEvent extends AnalyticsEvent {
    public YMKOpeningTutorialEvent(Builder builder) {
        super("YMK_Opening_Tutorial");
        Map<String, String> params = new HashMap<>();
        // The operation given to the Builder is dereferenced here, so a null operation fails when
        // send runs.
        params.put("operation", builder.operation.getName());
        params.put("ver", "4");
        // bannerId is put even when it was never set and is therefore null.
        params.put("banner_id", builder.bannerId);
        params.put("type", (builder.upgrade ? Type.UPGRADE : Type.NEW).getName());
        // The network flag only decides whether the key is written. The value itself is read from
        // NetworkManager at construction time: "yes" when a network is available and "no"
        // otherwise.
        if (builder.network) {
            params.put("network", NetworkManager.isNetworkAvailable() ? "yes" : "no");
        }
        if (builder.preloadIapTime != null) {
            params.put("preload_iap_time", builder.preloadIapTime);
        }
        if (builder.staytime != null) {
            params.put("staytime", builder.staytime);
        }
        if (builder.finished != null) {
            params.put("finished", builder.finished ? "yes" : "no");
        }
        storeParams(params);
    }

    public enum Type {
        NEW("new"),
        UPGRADE("upgrade");

        public final String name;

        Type(String value) {
            name = value;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The lowercase string of each constant is what gets reported as "operation".
     */
    public enum Operation {
        SHOW("show"),
        LEAVE("leave"),
        SKIP("skip"),
        TRY_NOW("try_now"),
        GET_STARTED("get_started");

        public final String name;

        Operation(String value) {
            name = value;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Setters return this so calls can be chained before send. Nothing is checked until the
     * constructor runs.
     */
    public static final class Builder {
        private Operation operation;
        private String staytime;
        private String bannerId;
        private boolean upgrade;
        private boolean network;
        private String preloadIapTime;
        private Boolean finished;

        public Builder(Operation operation) {
            this.operation = operation;
        }

        public Builder bannerId(String bannerId) {
            this.bannerId = bannerId;
            return this;
        }

        public Builder network(boolean network) {
            this.network = network;
            return this;
        }

        public Builder upgrade(boolean upgrade) {
            this.upgrade = upgrade;
            return this;
        }

        public Builder preloadIapTime(String preloadIapTime) {
            this.preloadIapTime = preloadIapTime;
            return this;
        }

        public Builder staytime(String staytime) {
            this.staytime = staytime;
            return this;
        }

        /** Whether the user went through the whole tutorial. */
        public Builder finished(boolean finished) {
            this.finished = finished;
            return this;
        }

        public void send() {
            new YMKOpeningTutorialEvent(this).logEvent();
        }
    }

    /**
     * The same builder under the names the tutorial screen calls: the page's guid is the banner
     * id, the load time the store page's preload time.
     */
    public static final class EventBuilder {
        private final Builder builder;

        public EventBuilder(Operation operation) {
            builder = new Builder(operation);
        }

        public EventBuilder setGuid(String guid) {
            builder.bannerId(guid);
            return this;
        }

        public EventBuilder setUpgradeUser(boolean upgradeUser) {
            builder.upgrade(upgradeUser);
            return this;
        }

        public EventBuilder setFinished(boolean finished) {
            builder.finished(finished);
            return this;
        }

        public EventBuilder setLoadTime(String loadTime) {
            builder.preloadIapTime(loadTime);
            return this;
        }

        public EventBuilder setStayTime(String stayTime) {
            builder.staytime(stayTime);
            return this;
        }

        public void send() {
            builder.send();
        }
    }
}
