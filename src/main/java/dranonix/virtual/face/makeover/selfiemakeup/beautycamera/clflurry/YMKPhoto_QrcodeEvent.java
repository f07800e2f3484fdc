/*
 * Logs the photo QR code event. A Builder requires a non-null Operation and Source, which
 * Preconditions2 checks, and send builds the event. The constructor lets each enum write its own
 * key ("operation" and "source") into the map and then adds ver "2". A Source can also be
 * round-tripped through an Intent, so a later screen can report where it was opened from.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import preconditions.Preconditions2;

import java.util.HashMap;
import java.util.Map;

public final class YMKPhoto_QrcodeEvent extends AnalyticsEvent {

    public enum Operation {
        SHOW("show");

        private final String name;

        Operation(String value) {
            this.name = value;
        }

        public void addTo(Map<String, String> params) {
            params.put("operation", this.name);
        }
    }

    public enum Source {
        RESULT_PAGE_QR_CODE("resultpage_qrcode"),
        RESULT_PAGE_CLICK("resultpage_qrcode_click"),
        B_A_CARD("b_a_card");

        private static final String KEY = "Source";
        private static final String CLASS_KEY = KEY + "ClassName";
        private final String name;

        Source(String value) {
            name = value;
        }

        /**
         * Searches the constants one by one for a matching reported string. An unknown name throws
         * AssertionError instead of returning null.
         */
        public static Source fromName(String name) {
            for (Source f : values()) {
                if (f.name.equals(name)) {
                    return f;
                }
            }
            throw new AssertionError();
        }

        @Nullable
        public static Source fromIntent(Intent intent) {
            // The class-name extra acts as a marker: the Source extra is parsed only when the
            // marker equals Source's class name, and otherwise null is returned. If the marker
            // matches but the Source extra is not a known name, fromName throws.
            if (Source.class.getName().equals(intent.getStringExtra(CLASS_KEY))) {
                return Source.fromName(intent.getStringExtra(KEY));
            }
            return null;
        }

        /**
         * Writes both extras that fromIntent reads. The stored value is the reported string, e.g.
         * "b_a_card" for B_A_CARD, not the constant name.
         */
        public void writeToIntent(Intent intent) {
            intent.putExtra(KEY, name);
            intent.putExtra(CLASS_KEY, Source.class.getName());
        }

        public void addTo(Map<String, String> params) {
            params.put("source", name);
        }
    }

    public YMKPhoto_QrcodeEvent(Builder builder) {
        super("YMK_Photo_Qrcode");
        Map<String, String> params = new HashMap<>();
        builder.operation.addTo(params);
        builder.source.addTo(params);
        params.put("ver", "2");
        storeParams(params);
    }

    public static final class Builder {
        private final Source source;
        private final Operation operation;

        public Builder(@NonNull Operation operation, @NonNull Source source) {
            this.operation = Preconditions2.checkNotNull(operation);
            this.source = Preconditions2.checkNotNull(source);
        }

        public void send() {
            new YMKPhoto_QrcodeEvent(this).logEvent();
        }

    }

}
