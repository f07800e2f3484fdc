/*
 * The products panel: one row a product, with its price as the store answers it, and a button that
 * buys it. The products are those of the look handed in (argument KEY_LOOK_INFO: the look's JSON,
 * its skuItems) or, without one, those that the host screen's live show features. A button goes to
 * the panel's SkuAction when it has one; else the product goes into the shopping cart, or, when the
 * store sells it only on its own page, that page opens.
 */
package panel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.perfectcorp.model.network.store.QueryProductBySkuResponse;
import com.torletro.beautycircle.controller.activity.BaseLivePlayerActivity;
import com.torletro.beautycircle.model.network.NetworkStore;
import com.torletro.beautycircle.utility.ShoppingCartWidget;

import java.util.ArrayList;
import java.util.List;

import app.share.resultpage.LiveAudienceListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuAction;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import ycl.livecore.model.Live;

/**
 * setSkuAction and setShoppingCart only store references, and buy reads them when a row is tapped,
 * so they can be set any time before a tap.
 */
public class ProductPurchasePanel extends Fragment {
    @Nullable
    private SkuAction skuAction;
    @Nullable
    private ShoppingCartWidget shoppingCart;
    /**
     * The price query started for the current view, kept so that it can be cancelled; it is set to
     * null once cancelled.
     */
    @Nullable
    private ListenableFuture<List<QueryProductBySkuResponse>> loading;

    public void setSkuAction(@Nullable SkuAction skuAction) {
        this.skuAction = skuAction;
    }

    public void setShoppingCart(@Nullable ShoppingCartWidget shoppingCart) {
        this.shoppingCart = shoppingCart;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_product_purchase, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Products whose item GUID is null or empty are left out, so a look whose items all lack
        // one sends an empty list to the query.
        final List<String> itemGuids = new ArrayList<>();
        for (Live.SkuItem item : getProducts()) {
            if (!TextUtils.isEmpty(item.itemGUID)) {
                itemGuids.add(item.itemGUID);
            }
        }
        loading = NetworkStore.INSTANCE.queryProductBySku(itemGuids);
        // The callbacks run on the main executor, so showProducts can touch views directly.
        Futures.addCallback(loading, new FutureCallback<List<QueryProductBySkuResponse>>() {
            @Override
            public void onSuccess(List<QueryProductBySkuResponse> products) {
                showProducts(products);
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                // A failed query shows the empty state, the same as a query that found no
                // products. A cancelled future also ends here, with Guava's CancellationException,
                // so hiding the panel while its view remains clears the list.
                showProducts(new ArrayList<>());
            }
        }, ContextCompat.getMainExecutor(view.getContext()));
    }

    /** Told that the panel has slid out: a load of prices that still runs is dropped. */
    public void onPanelHidden() {
        if (loading != null) {
            // Passing false means a query that is already running is not interrupted; only its
            // result no longer reaches the callback.
            loading.cancel(false);
            loading = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The query is cancelled before the view goes away, and showProducts also returns when
        // getView is null, in case an answer arrives anyway.
        onPanelHidden();
        super.onDestroyView();
    }

    /** The look's products, else the host's live show's. */
    private List<Live.SkuItem> getProducts() {
        final String look = getArguments() != null ? getArguments().getString("KEY_LOOK_INFO") : null;
        // An empty string counts as no look. A look that is not a JSON object throws here, and one
        // without skuItems gives no products rather than falling back to the live show's.
        if (!TextUtils.isEmpty(look)) {
            final JsonObject json = JsonParser.parseString(look).getAsJsonObject();
            if (json.has("skuItems")) {
                return new Gson().fromJson(json.get("skuItems"), new TypeToken<List<Live.SkuItem>>() {
                }.getType());
            }
            return new ArrayList<>();
        }
        // A host that is not a LiveAudienceListener gives no products.
        return getActivity() instanceof LiveAudienceListener ? ((LiveAudienceListener) getActivity()).getSkuItems() : new ArrayList<>();
    }

    private void showProducts(List<QueryProductBySkuResponse> products) {
        final View view = getView();
        if (view == null) {
            return;
        }
        final LinearLayout list = view.findViewById(R.id.product_purchase_list);
        // Earlier rows are cleared, so a second answer replaces the list rather than adding to it.
        list.removeAllViews();
        for (QueryProductBySkuResponse product : products) {
            final View row = LayoutInflater.from(view.getContext()).inflate(R.layout.item_product_purchase, list, false);
            ((TextView) row.findViewById(R.id.product_purchase_name)).setText(product.skuName + "  " + product.formattedSellingPrice);
            final View buy = row.findViewById(R.id.product_purchase_buy);
            // Sold-out products keep their row, but their button cannot be tapped.
            buy.setEnabled(!product.isSoldOut);
            buy.setOnClickListener(v -> buy(product));
            list.addView(row);
        }
        // The empty view shows only when the answer held no products.
        view.findViewById(R.id.product_purchase_empty).setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void buy(QueryProductBySkuResponse product) {
        // The first matching branch wins. Example: with no SkuAction, a product that can go to the
        // cart but no cart widget set, and a BaseLivePlayerActivity host, the product's purchase
        // page opens; with any other host the tap does nothing.
        if (skuAction != null) {
            skuAction.openShoppingCart(requireActivity(), new SkuUnit.SkuItem(product.skuGuid, product.skuItemGuid, SkuUnit.BeautyInfo.NONE));
        } else if (product.isAbleToAddToCart && shoppingCart != null && product.productId != null) {
            shoppingCart.addProduct(product.productId);
        } else if (getActivity() instanceof BaseLivePlayerActivity) {
            ((BaseLivePlayerActivity) getActivity()).openPurchaseUrl(product.purchaseUrl);
        }
    }
}
