/*
 * Builds "YMK_Featureroom_Operation" analytics events for one feature room, taking the feature
 * name, the current tab and the entry time from static fields that every instance shares. Callers
 * set the feature name and call markStart when the room opens, because the default constructor
 * reads featureName and StayTimeEvent measures from featureRoomStartNanos. StayTimeEvent and
 * OperationEvent first run the default constructor, which stores featurename and ver, and then
 * pass their own map to addParams. FeatureRoomBuilder goes through the builder constructor
 * instead, and withTab has to run before a CHANGE_TAB send because that operation reads the static
 * tab.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKFeatureRoomOperationEvent extends AnalyticsEvent {
    public static String featureName;
    public static String tab;
    public static long featureRoomStartNanos;

    public static class StayTimeEvent extends YMKFeatureRoomOperationEvent {
        public StayTimeEvent() {
            // The implicit super() has already stored featurename and ver, so this only adds
            // staytime; for example a start of 1,000,000,000 and a now of 3,500,000,000 gives
            // 2,500,000,000 ns for toMillisString.
            long stayTimeNanos = System.nanoTime() - getStartNanos();
            // A zero or negative difference leaves out staytime, so the event carries only the
            // base params.
            if (stayTimeNanos > 0) {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("staytime", toMillisString(stayTimeNanos));
                addParams(hashMap);
            }
        }
    }

    public static final class FeatureRoomBuilder {
        public Operation operation;

        public FeatureRoomBuilder(Operation operation) {
            this.operation = operation;
        }

        public FeatureRoomBuilder withTab(String tab) {
            // Writes the shared static tab, not a builder field, so the value stays for later
            // events and other builders until it is overwritten.
            setSessionIdIdx(tab);
            return this;
        }

        public void send() {
            new YMKFeatureRoomOperationEvent(this).logEvent();
        }
    }

    public static class OperationEvent extends YMKFeatureRoomOperationEvent {
        public OperationEvent(Operation operation) {
            Map<String, String> hashMap = new HashMap<>();
            // operation must be non-null; its addTo supplies the operation key, plus tab for
            // CHANGE_TAB.
            operation.addTo(hashMap);
            addParams(hashMap);
        }
    }

    public static String getTab() {
        return tab;
    }

    public static long getStartNanos() {
        return featureRoomStartNanos;
    }

    public static void setFeatureName(String str) {
        featureName = str;
    }

    public static String setSessionIdIdx(String str) {
        // Stores str as the shared tab and returns it unchanged; withTab ignores the returned
        // value.
        tab = str;
        return str;
    }

    /** Sends the stay time of the feature room that was entered and not yet reported, once. */
    public static void sendPending() {
        if (featureRoomStartNanos != 0) {
            new StayTimeEvent().logEvent();
            featureRoomStartNanos = 0;
        }
    }

    public static void markStart() {
        featureRoomStartNanos = System.nanoTime();
    }

    public YMKFeatureRoomOperationEvent() {
        super("YMK_Featureroom_Operation");
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("featurename", featureName);
        hashMap.put("ver", "18");
        storeParams(hashMap);
    }

    public YMKFeatureRoomOperationEvent(FeatureRoomBuilder featureRoomBuilder) {
        super("YMK_Featureroom_Operation");
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("ver", "18");
        hashMap.put("featurename", featureName);
        // The operation keys go in after ver and featurename, so an operation writing either key
        // would replace it in the map passed to storeParams.
        featureRoomBuilder.operation.addTo(hashMap);
        storeParams(hashMap);
    }

    public enum Operation {
        DOWNLOAD("download"),
        UNDO("undo"),
        REDO("redo"),
        FINETUNE("finetune"),
        COMPARE("compare"),
        INTENSITY("intensity"),
        CHANGE_TAB("change_tab") {
            @Override
            public void addTo(Map<String, String> parameterMap) {
                super.addTo(parameterMap);
                // The tab is read when the event is built, so the value logged is the one from the
                // most recent withTab or setSessionIdIdx call.
                parameterMap.put("tab", YMKFeatureRoomOperationEvent.getTab());
            }
        },
        FAVORITE("favorite"),
        UNFOLD("unfold"),
        TUTORIAL("tutorial"),
        PHOTO_ANIMATION_CAPTURE("photo_animation_capture");
        private final String mName;

        private Operation(String name) {
            this.mName = name;
        }

        public String getName() {
            return this.mName;
        }

        public void addTo(Map<String, String> parameterMap) {
            parameterMap.put("operation", getName());
        }
    }
}
