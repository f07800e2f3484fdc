/*
 * Builds "YMK_Get_Photo" analytics events through GetPhotoBuilder, which collects a card type, a
 * value, an optional operation and an optional page index before send creates and logs the event.
 * The constructor begins from createBaseParams, writes the value under a key chosen by the type,
 * adds operation, share and page keys only when they are set, and stores the map. Operation and
 * Type both have a QRCODE_SHOW constant, and the two are separate.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.text.TextUtils;

import java.util.Map;

public final class YMKGetPhotoEvent extends AnalyticsEvent {
    public enum Operation {
        SEND("send"),
        SHARE("share"),
        PRINT("print"),
        QRCODE_SHOW("qrcode_show");
        private final String name;

        private Operation(String name) {
            this.name = name;
        }

        public void addTo(Map<String, String> parameterMap) {
            parameterMap.put("operation", this.name);
        }
    }

    public enum Type {
        CARD_SHOW("card_show"),
        CARD_USED("card_used"),
        /**
         * This name is never used as a key, because the constructor maps this type to card_show.
         */
        QRCODE_SHOW("qrcode show");
        private final String name;

        private Type(String name) {
            this.name = name;
        }

        public final String getName() {
            return this.name;
        }
    }

    public static final class GetPhotoBuilder {
        public Operation operation;
        public String value;
        public String shareTo;
        public String pageIndex;
        public Type type;

        public GetPhotoBuilder(Type type) {
            this.type = type;
        }

        public GetPhotoBuilder withValue(String str) {
            this.value = str;
            return this;
        }

        public GetPhotoBuilder withOperation(Operation operation) {
            this.operation = operation;
            return this;
        }

        public GetPhotoBuilder withPageIndex(String str) {
            this.pageIndex = str;
            return this;
        }

        public void send() {
            new YMKGetPhotoEvent(this).logEvent();
        }
    }

    public YMKGetPhotoEvent(GetPhotoBuilder getPhotoBuilder) {
        super("YMK_Get_Photo", "6");
        Map<String, String> createBaseParams = createBaseParams();
        // QRCODE_SHOW records its value under card_show, and every other type uses its own name as
        // the key; for example CARD_USED with value "3" puts card_used=3. type must be non-null,
        // since getName is called on it.
        if (getPhotoBuilder.type == Type.QRCODE_SHOW) {
            createBaseParams.put("card_show", getPhotoBuilder.value);
        } else {
            createBaseParams.put(getPhotoBuilder.type.getName(), getPhotoBuilder.value);
        }
        // Operation is optional, so an event without one carries no operation key.
        if (getPhotoBuilder.operation != null) {
            getPhotoBuilder.operation.addTo(createBaseParams);
        }
        // share_to is added only for SHARE and only when shareTo is neither null nor empty.
        if (getPhotoBuilder.operation == Operation.SHARE && !TextUtils.isEmpty(getPhotoBuilder.shareTo)) {
            createBaseParams.put("share_to", getPhotoBuilder.shareTo);
        }
        // page_index is left out when pageIndex is null or empty.
        if (!TextUtils.isEmpty(getPhotoBuilder.pageIndex)) {
            createBaseParams.put("page_index", getPhotoBuilder.pageIndex);
        }
        storeParams(createBaseParams);
    }
}
