/*
 * What the live screens (post and audience) do with their shopping cart button and their product
 * panel: build the cart widget over the checkout button, show or hide the cart, put the player in
 * or out of its picture-in-picture corner, and open or close the product panel in its container.
 */
package app.helpers;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torletro.beautycircle.controller.activity.PostActivity;
import com.torletro.beautycircle.utility.ShoppingCartWidget;
import com.torletro.beautycircle.view.widgetpool.common.draggablepanel.DraggableLivePanel;

import panel.ProductPurchasePanel;

public final class CartWidgetHelper {
    private CartWidgetHelper() {
    }

    /** The cart over the checkout button; a tap on it runs the checkout listener. */
    public static ShoppingCartWidget createCartWidget(Activity activity, View checkoutButton, TextView indicator,
                                                      View.OnClickListener onCheckout) {
        return new ShoppingCartWidget.Builder(activity, checkoutButton)
                .setIndicatorView(indicator)
                .setOnClickListener(onCheckout)
                .setSourceType(activity instanceof PostActivity ? ShoppingCartWidget.SourceType.POST : ShoppingCartWidget.SourceType.LIVE)
                .build();
    }

    /** Picture in picture puts the player into its corner; else it fills its panel. */
    public static void applyPipMode(DraggableLivePanel panel, boolean pip) {
        if (pip) {
            panel.minimize();
        } else {
            panel.expand();
        }
    }

    /** Shows the checkout button (and the item count, when the cart holds items) or hides both. */
    public static void setCartVisible(boolean visible, @Nullable ShoppingCartWidget cart, @Nullable TextView indicator,
                                      @Nullable View checkoutButton) {
        if (checkoutButton != null) {
            checkoutButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (indicator != null) {
            final boolean hasItems = !TextUtils.isEmpty(indicator.getText()) && !"0".contentEquals(indicator.getText());
            indicator.setVisibility(visible && hasItems ? View.VISIBLE : View.GONE);
        }
        if (visible && cart != null) {
            cart.refresh();
        }
    }

    /** Hides the product panel's container; whether it was shown. */
    public static boolean hidePurchasePanel(@Nullable View container) {
        if (container == null || container.getVisibility() != View.VISIBLE) {
            return false;
        }
        container.setVisibility(View.GONE);
        return true;
    }

    /**
     * The product panel in the container: the one that a saved screen kept there, else a new one. Its
     * products go into the cart.
     */
    public static ProductPurchasePanel createPurchasePanel(FragmentActivity activity, @IdRes int containerId,
                                                           @Nullable ShoppingCartWidget cart, @Nullable Bundle savedInstanceState) {
        final Fragment kept = savedInstanceState != null ? activity.getSupportFragmentManager().findFragmentById(containerId) : null;
        final ProductPurchasePanel panel = kept instanceof ProductPurchasePanel ? (ProductPurchasePanel) kept : new ProductPurchasePanel();
        panel.setShoppingCart(cart);
        if (panel != kept) {
            activity.getSupportFragmentManager().beginTransaction().replace(containerId, panel).commitAllowingStateLoss();
        }
        return panel;
    }

    /** Shows the product panel's container. */
    public static void setupPurchaseContainer(Activity activity, @Nullable View container) {
        if (container != null && !activity.isFinishing()) {
            container.setVisibility(View.VISIBLE);
        }
    }
}
