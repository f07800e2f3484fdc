package toast;

import android.widget.Toast;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Short messages on the screen.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    /** Shows the message only while developer mode is on. */
    public static void showDebug(String message) {
        if (debug.DeveloperMode.isEnabled()) {
            Toast.makeText(Globals.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the message briefly. */
    public static void show(String message) {
        Toast.makeText(Globals.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** Shows the string resource briefly. */
    public static void show(int messageId) {
        show(Globals.getAppContext().getString(messageId));
    }

    /** Shows the layout as a short message over the activity. */
    public static void showCustom(android.app.Activity activity, int layoutId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Toast toast = new Toast(activity);
        toast.setView(android.view.LayoutInflater.from(activity).inflate(layoutId, null));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /** The same as show. */
    public static void showMessage(String message) {
        show(message);
    }

    /** Shows the message for longer. */
    public static void showLong(String message) {
        Toast.makeText(Globals.getAppContext(), message, Toast.LENGTH_LONG).show();
    }

    /** The message that a ToastBuilder showed last, until it is dismissed. */
    private static Toast current;

    /** Takes the message that a ToastBuilder showed off the screen. */
    public static void dismiss() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    /** A message on a background of its own, placed where the gravity says. */
    public static final class ToastBuilder {
        private CharSequence text = "";
        private int backgroundId;
        private int textColor = android.graphics.Color.WHITE;
        private int gravity = android.view.Gravity.BOTTOM;
        private boolean styled;

        public ToastBuilder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public ToastBuilder setBackground(int drawableId) {
            backgroundId = drawableId;
            return this;
        }

        public ToastBuilder setTextColor(int color) {
            textColor = color;
            return this;
        }

        /** The app's message style: padded, centred text. */
        public ToastBuilder applyStyle() {
            styled = true;
            return this;
        }

        public ToastBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Shows the message briefly, in place of the last one a builder showed. */
        public void show() {
            android.content.Context context = Globals.getAppContext();
            android.widget.TextView view = new android.widget.TextView(context);
            view.setText(text);
            view.setTextColor(textColor);
            if (backgroundId != 0) {
                view.setBackgroundResource(backgroundId);
            }
            if (styled) {
                int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
                view.setPadding(padding, padding, padding, padding);
                view.setGravity(android.view.Gravity.CENTER);
            }
            dismiss();
            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(gravity, 0, 0);
            toast.show();
            current = toast;
        }
    }
}
