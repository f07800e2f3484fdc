/*
 * Share options panel analytics made with the fluent builder. createShareOptions starts a version
 * 1 builder, and the caller then picks an operation, an option and a source. send wraps the
 * builder in a ShareOptionsEvent and logs it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import androidx.annotation.NonNull;

/**
 * Share options panel analytics.
 */
public final class ShareOptionsEvent extends AnalyticsEvent {

    public ShareOptionsEvent(EventBuilder<?> eventBuilder) {
        super(eventBuilder);
    }

    public static ShareOptionsBuilder createShareOptions() {
        return new ShareOptionsBuilder("YMK_Share_Options_panel", "1");
    }

    public static final class ShareOptionsBuilder extends EventBuilder<ShareOptionsBuilder> {
        public ShareOptionsBuilder(@NonNull String name, @NonNull String version) {
            super(name, version);
        }

        @SuppressWarnings("unused")
        public ShareOptionsBuilder asShow() {
            return setOperation("show");
        }

        public ShareOptionsBuilder asClick() {
            return setOperation("click");
        }

        /**
         * The option methods write the same key, so the last one called wins.
         */
        public ShareOptionsBuilder withPfIconOption() {
            return putParam("option", "pf_icon");
        }

        public ShareOptionsBuilder withOtherOption() {
            return putParam("option", "others");
        }

        // source
        @SuppressWarnings("unused")
        public ShareOptionsBuilder fromLiveCam() {
            return setSource("livecam");
        }

        @SuppressWarnings("unused")
        public ShareOptionsBuilder fromEditPhoto() {
            return setSource("edit_photo");
        }

        public void send() {
            // Each call builds and logs a new event from the builder's current map, so calling
            // send twice logs twice.
            new ShareOptionsEvent(this).logEvent();
        }
    }
}
