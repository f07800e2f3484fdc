/*
 * Builds the YMK_Daily_Horoscope analytics event from a fluent builder: an Operation is fixed when
 * the builder is created, the card setters add entries to an extras map, and send constructs the
 * event and logs it. The event constructor layers its parameters in order: operation fields first,
 * extras next, version last. A later layer overwrites an earlier one when keys clash.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import androidx.annotation.NonNull;

import com.torletro.beautycircle.utility.AccountManager;

import dr.Preconditions2;

import java.util.HashMap;
import java.util.Map;

public final class YMKDailyHoroscopeEvent extends AnalyticsEvent {

    public YMKDailyHoroscopeEvent(HoroscopeEventBuilder builder) {
        super("YMK_Daily_Horoscope");

        Map<String, String> params = new HashMap<>();
        // Operation params go in first, so an extras entry keyed "operation" or "log_in" would
        // replace them.
        HoroscopeEventBuilder.getOperation(builder).fillParams(params);
        params.putAll(HoroscopeEventBuilder.getExtras(builder));
        // Put last, so the version is always "4" whatever the extras hold.
        params.put("ver", "4");

        storeParams(params);
    }

    public enum Card {

        /**
         * Only this card differs between its two strings: card() reports "beautytip" while
         * cardShow() and cardShowEnd() report "daily_horoscope".
         */
        DAILY_HOROSCOPE("daily_horoscope", "beautytip"),

        TARGET_ACTION("action_1"),

        FEATURE_ROOM_ACTION("action_2"),

        TRENDING("bc_trending");

        private final String cardShow;
        private final String card;

        /**
         * Single-string constants reuse one value for both card and cardShow.
         */
        Card(String cardAndCardShow) {
            this(cardAndCardShow, cardAndCardShow);
        }

        Card(String cardShow, String card) {
            this.cardShow = cardShow;
            this.card = card;
        }

        public static String getCardShow(Card card) {
            return card.cardShow;
        }

        public static String getCard(Card card) {
            return card.card;
        }
    }

    public enum Operation {

        UNLOCK("unlock"),

        CLICK_POST("click_post"),

        SEE_MORE_HOROSCOPE("see_more_horoscope"),

        FIND_INSPIRATION("find_inspiration"),

        SLIP("slip"),

        NONE("") {
            // Reuses the common fields and then drops "operation", so a NONE event carries only
            // log_in plus the extras.
            @Override
            public void fillParams(Map<String, String> params) {
                super.fillParams(params);
                params.remove("operation");
            }
        };

        private final String name;

        Operation(String name) {
            this.name = name;
        }

        public void fillParams(Map<String, String> params) {
            params.put("operation", name);
            // Login state is read when the event is built, which happens at send time, not when
            // the builder is created.
            params.put("log_in", AnalyticsEvent.yesOrNo(AccountManager.getUserInfo() != null));
        }
    }

    public static final class HoroscopeEventBuilder {

        public final Operation operation;
        /**
         * Keyed by parameter name, so calling the same card setter twice keeps only the last
         * value.
         */
        public final Map<String, String> extras = new HashMap<>();

        public HoroscopeEventBuilder(@NonNull Operation operation) {
            this.operation = Preconditions2.checkNotNull(operation);
        }

        public static Operation getOperation(HoroscopeEventBuilder builder) {
            return builder.operation;
        }

        public static Map<String, String> getExtras(HoroscopeEventBuilder builder) {
            return builder.extras;
        }

        public void send() {
            new YMKDailyHoroscopeEvent(this).logEvent();
        }

        public HoroscopeEventBuilder card(@NonNull Card card) {
            extras.put("card", Card.getCard(card));
            return this;
        }

        public HoroscopeEventBuilder cardShow(@NonNull Card card) {
            extras.put("card_show", Card.getCardShow(card));
            return this;
        }

        public HoroscopeEventBuilder cardShowEnd(@NonNull Card card) {
            extras.put("card_show_end", Card.getCardShow(card));
            return this;
        }
    }
}
