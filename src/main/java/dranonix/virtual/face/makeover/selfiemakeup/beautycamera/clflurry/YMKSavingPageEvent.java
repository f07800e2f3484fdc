/*
 * "YMK_Saving_Page": an operation on the editor's saving (result) page, with the look and product
 * it is about. Static state of the editing session goes into every event: where the photo came
 * from, whether it was saved or shared, whether the saving page was entered and how the face was
 * found. While logging is held back (setShouldLog(false)) events wait until sendPending.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each event reads the static session state below when it is built, so later changes to that state
 * do not reach an event already created. For example, an event built before setHasSaved(true)
 * still reports saved as "no".
 */
public class YMKSavingPageEvent extends AnalyticsEvent {

    public enum Operation {
        SHOW("show"),
        CREATE("create"),
        BACK("back"),
        DETAIL("detail"),
        DETECT("detect"),
        ADD_TO_FAVORITE("add_to_favorite"),
        LONG_PRESS_TO_FAVORITE("long_press_to_favorite"),
        REMOVE_FROM_FAVORITE("remove_from_favorite"),
        PRODUCT_BUTTON_SHOW("product_button_show"),
        SHOP_LOOK_PRODUCT_BUTTON("shop_look_product_button"),
        ONE_TO_ONE_ICON("one_to_one_icon"),
        ONE_TO_ONE_LINK("one_to_one_link");

        private final String name;

        Operation(String name) {
            this.name = name;
        }
    }

    /** Where the edited photo came from; carried in the intent's "SavingPageSource" extra. */
    public enum Source {
        NATURAL("natural"),
        OTHERS("others");

        private static final String EXTRA = "SavingPageSource";

        private final String name;

        Source(String name) {
            this.name = name;
        }

        /**
         * A missing intent, or a missing or empty extra, leaves the current source as it was. So
         * does a value that matches no constant.
         */
        public static void setFromIntent(@Nullable Intent intent) {
            String value = intent == null ? null : intent.getStringExtra(EXTRA);
            if (TextUtils.isEmpty(value)) {
                return;
            }
            for (Source s : values()) {
                // The extra is compared with the constant's name() ("NATURAL", "OTHERS"), not with
                // the lowercase name that events log.
                if (s.name().equals(value)) {
                    // This assigns the outer class's static source field, which each later
                    // constructor reads.
                    source = s;
                    return;
                }
            }
        }
    }

    public enum FaceDetectionClick {
        MANUAL("manual");

        private final String name;

        FaceDetectionClick(String name) {
            this.name = name;
        }
    }

    /** The saving page was shown. */
    public static class PageViewEvent extends YMKSavingPageEvent {
        public PageViewEvent() {
            super(Operation.SHOW);
        }
    }

    /**
     * Shared static state for the editing session. reset() and resetSession() bring it back to
     * these defaults.
     */
    private static Source source = Source.OTHERS;
    private static boolean shouldLog = true;
    private static boolean hasSaved;
    private static boolean hasShared;
    private static boolean entered;
    private static boolean autoDetect;
    @Nullable
    private static FaceDetectionClick faceDetectionClick;
    /**
     * Events kept while shouldLog is false. Every access locks on the list itself, because send,
     * reset and sendPending may run on different threads.
     */
    private static final List<YMKSavingPageEvent> PENDING = new ArrayList<>();

    public static void setSource(Source source0) {
        source = source0;
    }

    public static void setShouldLog(boolean log) {
        shouldLog = log;
    }

    public static void setHasSaved(boolean saved) {
        hasSaved = saved;
    }

    public static void setHasShared(boolean shared) {
        hasShared = shared;
    }

    public static void setEntered(boolean entered0) {
        entered = entered0;
    }

    public static void setAutoDetect(boolean auto) {
        autoDetect = auto;
    }

    public static void setFaceDetectionClick(@Nullable FaceDetectionClick click) {
        faceDetectionClick = click;
    }

    /** A new saving session: nothing saved, shared, entered or detected yet. */
    public static void resetSession() {
        hasSaved = false;
        hasShared = false;
        entered = false;
        autoDetect = false;
        faceDetectionClick = null;
    }

    /** A new editing: the session is reset, the source forgotten and waiting events dropped. */
    public static void reset() {
        resetSession();
        // reset() also drops the waiting events, so they are never logged unless sendPending ran
        // first.
        source = Source.OTHERS;
        synchronized (PENDING) {
            PENDING.clear();
        }
    }

    /** Sends the events that waited while logging was held back. */
    public static void sendPending() {
        List<YMKSavingPageEvent> events;
        // The list is copied and cleared under the lock, and logEvent then runs outside it. An
        // event that send adds during that loop waits for the next sendPending call.
        synchronized (PENDING) {
            events = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        for (YMKSavingPageEvent event : events) {
            event.logEvent();
        }
    }

    private final Map<String, String> values = new HashMap<>();

    /**
     * face_detection_click is written only when a click kind is set. After resetSession() clears
     * it, the key is absent rather than empty.
     */
    public YMKSavingPageEvent(Operation operation) {
        super("YMK_Saving_Page", "4");
        values.put("ver", version);
        values.put("operation", operation.name);
        values.put("source", source.name);
        values.put("saved", yesOrNo(hasSaved));
        values.put("shared", yesOrNo(hasShared));
        values.put("entered", yesOrNo(entered));
        values.put("auto_detect", yesOrNo(autoDetect));
        if (faceDetectionClick != null) {
            values.put("face_detection_click", faceDetectionClick.name);
        }
    }

    public YMKSavingPageEvent lookGuid(String guid) {
        values.put("look_guid", guid);
        return this;
    }

    /**
     * Same as lookGuid; both write look_guid, and the later call wins.
     */
    public YMKSavingPageEvent setLookGuid(String guid) {
        return lookGuid(guid);
    }

    public YMKSavingPageEvent lookType(String type) {
        values.put("look_type", type);
        return this;
    }

    public YMKSavingPageEvent lookName(String name) {
        values.put("look_name", name);
        return this;
    }

    public YMKSavingPageEvent setProductGuid(String guid) {
        values.put("product_guid", guid);
        return this;
    }

    public YMKSavingPageEvent setButtonRoute(YMKLiveCamEvent.ButtonRoute route) {
        values.put("button_route", route.name);
        return this;
    }

    public YMKSavingPageEvent setConsultationActive(boolean active) {
        values.put("consultation_active", yesOrNo(active));
        return this;
    }

    public YMKSavingPageEvent setMakeupApplied(boolean applied) {
        values.put("makeup_applied", yesOrNo(applied));
        return this;
    }

    /**
     * The value is stored under "look_toolbar_active".
     */
    public YMKSavingPageEvent setNorviTixActive(boolean active) {
        values.put("look_toolbar_active", yesOrNo(active));
        return this;
    }

    @Override
    public void send() {
        // Params are stored from a copy when send runs. Setters called after send change values
        // but not the stored copy, so a held event logs what it had at send time.
        storeParams(new HashMap<>(values));
        if (shouldLog) {
            logEvent();
        } else {
            // While logging is held back, the event object itself is queued. Calling send twice on
            // it queues it twice.
            synchronized (PENDING) {
                PENDING.add(this);
            }
        }
    }
}
