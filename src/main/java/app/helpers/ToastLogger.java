package app.helpers;

import android.widget.Toast;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Shows short messages to the user as toasts. */
public final class ToastLogger {

    private static final ToastLogger INSTANCE = new ToastLogger();

    private ToastLogger() {
    }

    public static ToastLogger getInstance() {
        return INSTANCE;
    }

    public Builder newBuilder() {
        return new Builder();
    }

    public Builder newToast() {
        return new Builder();
    }

    public static Builder create() {
        return new Builder();
    }

    /** One toast: its text and how long it stays. */
    public static final class Builder {
        private CharSequence text = "";
        private int duration = Toast.LENGTH_SHORT;
        private boolean debugOnly;

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder text(CharSequence text) {
            return setText(text);
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder shortDuration() {
            return setDuration(Toast.LENGTH_SHORT);
        }

        public Builder longDuration() {
            return setDuration(Toast.LENGTH_LONG);
        }

        /** Shows the toast in the middle of the screen. */
        public Builder centered() {
            this.centered = true;
            return this;
        }

        private boolean centered;

        public Builder message(CharSequence text) {
            return setText(text);
        }

        /** Shown only while the developer tools are on. */
        public Builder debugOnly() {
            debugOnly = true;
            return this;
        }

        public void show() {
            if (debugOnly && !debug.DebugConfig.isDebugMode()) {
                return;
            }
            Globals.runOnUiThread(() -> {
                Toast toast = Toast.makeText(Globals.getAppContext(), text, duration);
                if (centered) {
                    toast.setGravity(android.view.Gravity.CENTER, 0, 0);
                }
                toast.show();
            });
        }
    }

    /** The same as getInstance. */
    public static ToastLogger get() {
        return INSTANCE;
    }

    /** A new toast to fill in. */
    public static Builder builder() {
        return new Builder();
    }

    /** The same as newToast. */
    public Builder newMessage() {
        return new Builder();
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    /** Logs the message, and shows it too in a test build, where the developers read it. */
    public static void log(String message) {
        com.pf.common.utility.Log.d("ToastLogger", message);
        if (appcontext.AppContextProvider.isTestBuild()) {
            show(message);
        }
    }

    /** The app's accent colour, which its messages and the community pages share. */
    public static int getAccentColor() {
        return androidx.core.content.ContextCompat.getColor(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext(),
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.color.app_accent);
    }

    /** Shows a short toast of the string resource. */
    public static void show(int resId) {
        INSTANCE.newToast().text(Globals.getAppContext().getString(resId)).show();
    }

    public static void show(CharSequence text) {
        INSTANCE.newToast().text(text).show();
    }
}
