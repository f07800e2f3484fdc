package cart;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torletro.beautycircle.utility.ShoppingCartHandler;

/**
 * The live camera screen's helper: register keeps the screen's handler while the screen lives and
 * tells its listener when the screen is shown, the first time (onShown) and again after another
 * screen covered it (onShownAgain), so that the screen checks that its camera can run; it lets the
 * handler go when the screen is destroyed.
 */
public final class ShoppingCartHelper {
    @Nullable
    private ShoppingCartHandler handler;

    public void register(@NonNull Activity activity, @NonNull ShoppingCartHandler cartHandler) {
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
                            cartHandler.listener.onShown();
                        } else if (left) {
                            left = false;
                            cartHandler.listener.onShownAgain();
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
