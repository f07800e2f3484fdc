package oc;

import android.app.Activity;
import android.widget.Toast;

/** A message over an activity for a while, set up by its Config. */
public final class CustomToast {

    private CustomToast() {
    }

    /** What a message shows, for how long and how it takes touches. */
    public static final class Config {
        final Activity activity;
        final String text;
        final int durationMillis;
        final boolean cancelable;
        final boolean touchable;

        private Config(Builder builder) {
            activity = builder.activity;
            text = builder.text;
            durationMillis = builder.durationMillis;
            cancelable = builder.cancelable;
            touchable = builder.touchable;
        }

        public static final class Builder {
            private final Activity activity;
            private final String text;
            private final int durationMillis;
            private boolean cancelable = true;
            private boolean touchable = true;

            public Builder(Activity activity, String text, int durationMillis) {
                this.activity = activity;
                this.text = text;
                this.durationMillis = durationMillis;
            }

            /** Whether a tap takes the message away. */
            public Builder setCancelable(boolean cancelable) {
                this.cancelable = cancelable;
                return this;
            }

            /** Whether the message takes touches rather than letting them through. */
            public Builder setTouchable(boolean touchable) {
                this.touchable = touchable;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }

    /** Shows messages: Android's toast, long for 3.5 s or more, short otherwise. */
    public static final class Displayer {
        public void show(Config config) {
            if (config.activity == null || config.activity.isFinishing()) {
                return;
            }
            Toast.makeText(config.activity, config.text,
                    config.durationMillis >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }
}
