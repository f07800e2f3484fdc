package cart;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torletro.beautycircle.utility.h_2;

/**
 * The live camera screen's shopping-cart helper: register keeps the screen's cart handler while the
 * screen lives, and lets it go when the screen is destroyed.
 */
public final class ShoppingCartHelper {
    @Nullable
    private h_2 handler;

    public void register(@NonNull Activity activity, @NonNull h_2 cartHandler) {
        handler = cartHandler;
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY && handler == cartHandler) {
                    handler = null;
                }
            });
        }
    }
}
