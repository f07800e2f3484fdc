package cart;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torletro.beautycircle.utility.h_2;

/**
 * The live camera screen's helper: register keeps the screen's handler while the screen lives and
 * tells its listener when the screen is shown, the first time (a) and again after another screen
 * covered it (c), so that the screen checks that its camera can run; it lets the handler go when
 * the screen is destroyed.
 */
public final class ShoppingCartHelper {
    @Nullable
    private h_2 handler;

    public void register(@NonNull Activity activity, @NonNull h_2 cartHandler) {
        handler = cartHandler;
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                private boolean shown;
                private boolean left;

                @Override
                public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
                    if (handler != cartHandler) {
                        return;
                    }
                    if (event == Lifecycle.Event.ON_RESUME) {
                        if (!shown) {
                            shown = true;
                            cartHandler.listener.a();
                        } else if (left) {
                            left = false;
                            cartHandler.listener.c();
                        }
                    } else if (event == Lifecycle.Event.ON_STOP) {
                        left = true;
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        handler = null;
                    }
                }
            });
        }
    }
}
