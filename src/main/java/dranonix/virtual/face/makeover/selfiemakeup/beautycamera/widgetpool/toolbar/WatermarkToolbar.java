package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The editor's watermark toolbar: shown or hidden by a toggle. Settings say whether saved photos
 * carry the watermark; the cache holds the drawn watermark until the editor is left.
 */
public class WatermarkToolbar extends Fragment {
    private boolean showing;

    public boolean isShowing() {
        return showing;
    }

    public void toggle() {
        showing = !showing;
        if (getView() != null) {
            getView().setVisibility(showing ? View.VISIBLE : View.GONE);
        }
    }

    /** Whether saved photos carry the watermark. */
    public static final class Settings {
        private static volatile Settings current = getDefault();

        public final boolean enabled;

        public Settings(boolean enabled) {
            this.enabled = enabled;
        }

        /** The watermark is off until the user turns it on. */
        public static Settings getDefault() {
            return new Settings(false);
        }

        public static void apply(Settings settings) {
            current = settings;
        }

        public static Settings get() {
            return current;
        }
    }

    /** The drawn watermark, kept while the editor is open. */
    public static final class WatermarkCache {
        @Nullable
        private static Bitmap bitmap;

        private WatermarkCache() {
        }

        public static synchronized void put(Bitmap watermark) {
            bitmap = watermark;
        }

        @Nullable
        public static synchronized Bitmap get() {
            return bitmap;
        }

        public static synchronized void clear() {
            bitmap = null;
        }
    }
}
