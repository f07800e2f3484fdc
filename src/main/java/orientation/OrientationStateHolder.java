package orientation;

import android.content.Context;

import androidx.annotation.Nullable;

/** Follows how the device is held while enabled (OrientationDetector). */
public class OrientationStateHolder extends OrientationDetector {
    public OrientationStateHolder(Context context, @Nullable Listener listener) {
        super(context, listener);
    }
}
