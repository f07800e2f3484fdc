/*
 * Logs the rating card event with version "4". The constructor starts from createOperationParams
 * with the operation's string, adds rating only when it is positive, and always adds the source
 * string. Each Operation constant overrides the abstract getName to supply its reported string.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.Map;

public class YMKRatingCardEvent extends AnalyticsEvent {
    public YMKRatingCardEvent(Operation operation, int rating, Source source) {
        super("YMK_Rating_Card", "4");

        Map<String, String> params = createOperationParams(operation.getName());
        // A rating of 0 or below leaves the "rating" key out. A rating of 5 is reported as "5".
        if (rating > 0) {
            params.put("rating", String.valueOf(rating));
        }
        params.put("source", source.name);

        storeParams(params);
    }

    public enum Source {
        LIVECAM("livecam"),
        FEATUREROOM("featureroom");

        Source(String value) {
            name = value;
        }

        public final String name;
    }

    public enum Operation {
        SHOW {
            @Override
            public String getName() {
                return "show";
            }
        },
        RATE {
            @Override
            public String getName() {
                return "rate";
            }
        },
        BACK {
            @Override
            public String getName() {
                return "back";
            }
        },
        WRITE_REVIEW {
            @Override
            public String getName() {
                return "write_review";
            }
        },
        SEND_FEEDBACK {
            @Override
            public String getName() {
                return "send_feedback";
            }
        };

        public abstract String getName();
    }
}
