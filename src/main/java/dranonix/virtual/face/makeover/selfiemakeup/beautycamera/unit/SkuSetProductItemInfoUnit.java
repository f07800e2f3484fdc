/*
 * Shows the products that make up a SKU set as a list, with one row per palette the set references
 * and each row's brand, product and item names and image filled in once that palette's product
 * details load. The outer unit finds the list view in a given root and owns its adapter. The
 * adapter builds its rows from the editor's SkuSetHolder and caches the row list there, so later
 * refreshes reuse it. It fills rows lazily through a LazyLoadHelper. After rows bind, the list
 * layout is frozen; refresh unfreezes it before rebuilding rows, so both construction and show()
 * start from an unfrozen list.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.SkuBeautyMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuSetEditor;

import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.CollectionUtils;

import app.editing.BaseLiveAdapter;
import editing.BaseRecyclerAdapter;
import editing.LazyLoadHelper;

import app.helpers.ProductDetailsLoader;

import app.network.response.JsonResponseBase;

import skuset.SupportedPattern;

import io.reactivex.Single;

public final class SkuSetProductItemInfoUnit {
    public RecyclerView recyclerView;
    public SkuSetProductItemInfoAdapter adapter;

    public SkuSetProductItemInfoUnit(Activity activity, BeautyMode mode, View root,
                                     @NonNull SkuSetEditor editor, boolean showBrandName) {
        // With no root, recyclerView and adapter both stay null, and hide and show then do
        // nothing.
        if (root == null){
            return;
        }
        recyclerView = root.findViewById(R.id.skuSetItemsInfo);
        // The adapter is created only when the layout has the list view, so a non-null
        // recyclerView always comes with a non-null adapter, which show relies on.
        if (recyclerView != null){
            adapter = new SkuSetProductItemInfoAdapter(activity, recyclerView,
                mode, editor, showBrandName);
            recyclerView.setAdapter(adapter);
        }
    }

    public void hide() {
        if (recyclerView != null) {
            // INVISIBLE rather than GONE, so the list keeps its space in the layout while hidden.
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    public void show() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            // Refreshing on show unfreezes the layout and rebuilds the rows from the editor's
            // current SkuSetHolder.
            adapter.refresh();
        }
    }

    public boolean isDifferentFrom(@NonNull SkuSetEditor editor) {
        // Compares references, not equality, so a different editor object with the same content
        // still counts as different.
        return adapter == null || adapter.editor != editor;
    }

    public static final class SkuSetProductItemInfoAdapter
            extends BaseLiveAdapter<SkuSetProductItemInfoAdapter.SkuSetItem, SkuSetProductItemInfoAdapter.SkuSetItemViewHolder>
            implements LazyLoadHelper.Callback<SkuSetProductItemInfoAdapter.SkuSetItemViewHolder, SkuSetProductItemInfoAdapter.SkuSetItem> {
        /**
         * The adapter passes itself as the helper's callback, and onBindViewHolder hands each
         * bound position and holder to this helper.
         */
        public final LazyLoadHelper<SkuSetItemViewHolder, SkuSetItem> selectionHelper
                = new LazyLoadHelper<>(this);
        public final BeautyMode mode;
        @NonNull
        public final SkuSetEditor editor;
        public final boolean showBrandName;
        public final RecyclerView recyclerView;

        public enum ViewType implements BaseRecyclerAdapter.ItemFactory<SkuSetItemViewHolder> {
            SKU_SET_ITEM() {
                @NonNull
                @Override
                public SkuSetItemViewHolder create(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
                    final View skuSetInfoView = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.unit_sku_set_product_item_info, viewGroup, false);
                    return new SkuSetItemViewHolder(skuSetInfoView);
                }
            }
        }

        /**
         * One row of the list: an immutable palette key plus product details that start as
         * ProductDetails.EMPTY and are replaced once loaded. The same item objects are cached in
         * the SkuSetHolder, so their loaded details stay with them across refreshes.
         */
        public static final class SkuSetItem implements BaseLiveAdapter.Item {
            public static final SkuSetItem EMPTY = new SkuSetItem();

            public final SkuSetProductItemInfoUnit.PaletteKey key;
            public ProductDetailsLoader.ProductDetails info = ProductDetailsLoader.ProductDetails.EMPTY;

            public SkuSetItem() {
                this.key = PaletteKey.EMPTY;
            }

            public SkuSetItem(@NonNull SkuSetProductItemInfoUnit.PaletteKey key) {
                this.key = key;
            }

            public PaletteKey getKey() {
                return key;
            }

            public ProductDetailsLoader.ProductDetails getInfo() {
                return info;
            }

            public void setInfo(ProductDetailsLoader.ProductDetails info) {
                this.info = info;
            }
        }

        public static final class SkuSetItemViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
            public final ImageView seriesImage = (ImageView) findView(R.id.imgSeriesProduct);// may be null
            public final TextView brandName = (TextView) findView(R.id.productBrandName);
            public final TextView productName = (TextView) findView(R.id.productName);
            public final TextView itemName = (TextView) findView(R.id.productItemName);

            public SkuSetItemViewHolder(View itemView) {
                super(itemView, false);

            }
        }

        public SkuSetProductItemInfoAdapter(@NonNull Activity activity,
                                            @NonNull RecyclerView recyclerView,
                                            @NonNull BeautyMode mode,
                                            @NonNull SkuSetEditor editor,
                                            boolean showBrandName) {
            // Only one view type exists, and its ordinal, 0, is what getItemViewType returns for
            // every position.
            super(activity, Arrays.asList(SkuSetProductItemInfoAdapter.ViewType.values()));
            this.editor = editor;
            this.mode = mode;
            this.showBrandName = showBrandName;
            this.recyclerView = recyclerView;
            // refresh runs last because it reads recyclerView, mode and editor, which must already
            // be assigned.
            refresh();
        }

        public static String getSkuImageUrl(@NonNull SkuInfo skuInfo, @NonNull BeautyMode mode) {
            // Template SKUs take the default template image for the mode's feature mode instead of
            // the SKU's own image URL.
            return SkuManager.isTemplateSku(skuInfo) ?
                    SkuTemplateUtils.getDefaultImageUrl(getFeatureMode(mode)) : skuInfo.getImageUrl();
        }

        @Override
        public final void onBindViewHolder(@NonNull SkuSetItemViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // After the base binding, the helper gets the position and holder so the row's details
            // can be fetched and bound later.
            selectionHelper.bind(getLoadScope(), position, holder);
        }

        /**
         * Reuses the row list cached in the editor's SkuSetHolder when there is one; otherwise
         * builds it from the set's supported-pattern metadata.
         */
        public final void prepareItems(@NonNull BeautyMode mode, @NonNull SkuSetEditor editor) {
            final SkuSetEditor.SkuSetHolder skuSetInfo = editor.getSkuSetHolder();
            final List<SkuSetProductItemInfoAdapter.SkuSetItem> skuItems = skuSetInfo.getItemInfos();
            if (CollectionUtils.isEmpty(skuItems)) {
                Log.debug("SkuSetProductItemInfoUnit", "The sku items info is not ready, need prepare items");
                final List<SkuSetProductItemInfoAdapter.SkuSetItem> itemList = new ArrayList<>();
                final SupportedPattern metadata = skuSetInfo.getSkuSetSupportedPatterns();
                // With missing metadata the list is emptied but nothing is cached in the holder,
                // so the next refresh tries again.
                if (metadata == null || metadata.getMetadata() == null) {
                    Log.warn("SkuSetProductItemInfoUnit",
                            "skuSetHolder.getSkuSetSupportedPatterns() or Metadata is null, "
                                    + "SkuSetInfo: " + skuSetInfo.getSkuSetInfo(), new NotAnError());
                    setItems(itemList);
                    return;
                }
                final String serverColorsJson = metadata.getMetadata().colorReferences;
                // colorReferences is a JSON string parsed into a list of ColorReference, and each
                // reference later becomes one row in the same order. For example, three references
                // give three rows, each keyed by (mode, paletteGuid).
                final List<SupportedPattern.ColorReference> colorReferences = JsonResponseBase.gson.fromJson(
                        serverColorsJson, new com.google.gson.reflect.TypeToken<ArrayList<SupportedPattern.ColorReference>>() {
                        }.getType());
                // An empty result also leaves the holder uncached, like the missing-metadata case.
                if (CollectionUtils.isEmpty(colorReferences)) {
                    Log.warn("SkuSetProductItemInfoUnit", "ColorReferences is empty, "
                            + "SkuSetInfo: " + skuSetInfo.getSkuSetInfo(), new NotAnError());
                    setItems(itemList);
                    return;
                }

                for (SupportedPattern.ColorReference colorReference : colorReferences) {
                    // The key uses the mode passed in rather than the adapter's field; refresh
                    // passes the field, so the two match there.
                    itemList.add(new SkuSetItem(new SkuSetProductItemInfoUnit.PaletteKey(mode, colorReference.paletteGuid)));
                }

                SkuSetProductItemInfoAdapter.this.setItems(itemList);
                // Caching the list makes later refreshes take the else branch and keep the details
                // already loaded onto these items.
                skuSetInfo.setItemInfos(itemList);
            } else {
                Log.debug("SkuSetProductItemInfoUnit", "The sku items info already exist");
                SkuSetProductItemInfoAdapter.this.setItems(skuItems);
            }
        }

        @Override
        @NonNull
        public Single<SkuSetItem> loadItemInfo(int position) {
            // Fetches details for the row's palette and stores them on the same item object, which
            // is then returned as the loaded item.
            final SkuSetItem e = getItem(position);
            return Single
                    .fromCallable(() -> fetchSkuInfo(e))
                    .map(loaded -> applyInfo(e, loaded));
        }

        @Override
        public boolean isSameId(Object oldI, Object newI) {
            // Ids come from getStableId, so for these rows this compares palette guid strings.
            return oldI.equals(newI);
        }

        public static ProductDetailsLoader.ProductDetails fetchSkuInfo(SkuSetItem e) throws Exception {
            // Details are looked up by the key's own mode and palette guid, not by the adapter's
            // current mode.
            return ProductDetailsLoader.load(e.getKey().mode, e.getKey().paletteGuid);
        }

        public static SkuSetItem applyInfo(SkuSetItem e,
                                           ProductDetailsLoader.ProductDetails info) throws Exception {
            e.setInfo(info);
            return e;
        }

        public static SkuBeautyMode.FeatureMode getFeatureMode(BeautyMode mode) {
            return SkuTemplateUtils.toFeatureMode(mode.getFeatureType().toString(), ItemSubType.NONE.getValue());
        }

        @Override
        public void onItemLoaded(@NonNull SkuSetItemViewHolder vh, SkuSetItem e) {
            bindItem(vh, e);
        }

        public void bindItem(@NonNull SkuSetItemViewHolder vh, SkuSetItem e) {
            final ProductDetailsLoader.ProductDetails itemInfo = e.getInfo();
            // A missing SKU is only logged; the row is still made visible and bound with whatever
            // details were loaded.
            if (itemInfo.getSkuInfo().getSku() == SkuManager.EMPTY_SKU) {
                Log.error("SkuSetProductItemInfoUnit",
                        "The sku id " + e.getKey().paletteGuid + " not in ready Sku.", new IllegalArgumentException());
            }
            vh.itemView.setVisibility(View.VISIBLE);
            bindItemInfo(vh, e, itemInfo);
            // Freezing is posted rather than run inline, and each bound row posts it again; only
            // refresh unfreezes the layout.
            common.AppContextProvider.post(this::freezeLayout);
        }

        public final void bindItemInfo(@NonNull SkuSetItemViewHolder vh, SkuSetItem e,
                                       ProductDetailsLoader.ProductDetails itemInfo) {
            // Each text is shown only when non-empty and hidden with GONE otherwise; the brand
            // also requires showBrandName.
            if (showBrandName && !TextUtils.isEmpty(itemInfo.getBrandName())) {
                vh.brandName.setText(itemInfo.getBrandName());
                vh.brandName.setVisibility(View.VISIBLE);
            } else {
                vh.brandName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(itemInfo.getProductName())) {
                vh.productName.setText(itemInfo.getProductName());
                vh.productName.setVisibility(View.VISIBLE);
            } else {
                vh.productName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(itemInfo.getItemName())) {
                vh.itemName.setText(itemInfo.getItemName());
                vh.itemName.setVisibility(View.VISIBLE);
            } else {
                vh.itemName.setVisibility(View.GONE);
            }
            // The image URL follows the key's mode, so template SKUs get the default template
            // image for that mode.
            final String imageUrl = getSkuImageUrl(itemInfo.getSkuInfo(), e.getKey().mode);
            // seriesImage can be absent from the layout, and an empty URL skips loading; in both
            // cases the image view is left as it is.
            if (vh.seriesImage != null && !TextUtils.isEmpty(imageUrl)) {
                com.bumptech.glide.Glide.with(vh.seriesImage).asBitmap().
                        load(imageUrl)
                        .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            // Example for the crop below: a 400-pixel-tall bitmap keeps its full
                            // width and rows 0 to 299, since (int) (400 * 0.75) is 300.
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Only the top three quarters of the image are shown.
                                vh.seriesImage.setImageBitmap(Bitmap.createBitmap(resource, 0, 0,
                                        resource.getWidth(), (int) (resource.getHeight() * 0.75)));
                                vh.seriesImage.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                onLoadFailed(placeholder);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                vh.seriesImage.setVisibility(View.GONE);
                            }
                        });

            }
        }

        private void freezeLayout() {
            // While frozen, the RecyclerView does not lay out or scroll; refresh clears this
            // before rebuilding rows.
            recyclerView.setLayoutFrozen(true);
        }

        @Override
        @NonNull
        public Object getStableId(int position) {
            // The palette guid is the row's identity, so two rows with the same guid share an id.
            return getItem(position).getKey().paletteGuid;
        }

        @Override
        public int getItemViewType(int position) {
            return ViewType.SKU_SET_ITEM.ordinal();
        }

        @Override
        public void onItemLoading(@NonNull final SkuSetItemViewHolder holder) {
        }

        public void refresh() {
            // Unfreezing comes first so the rebuilt rows can be laid out; the next bound row
            // freezes the layout again.
            recyclerView.setLayoutFrozen(false);
            prepareItems(mode, editor);
        }
    }

    /**
     * Identifies a palette by beauty mode and guid. It does not override equals, so two keys with
     * the same fields are not equal, and row identity relies on the guid string instead.
     */
    public static final class PaletteKey {
        public static final SkuSetProductItemInfoUnit.PaletteKey EMPTY = new SkuSetProductItemInfoUnit.PaletteKey(BeautyMode.UNDEFINED, "");

        public final BeautyMode mode;
        public final String paletteGuid;

        public PaletteKey(BeautyMode mode, String paletteGuid) {
            this.mode = mode;
            this.paletteGuid = paletteGuid;
        }
    }

}
