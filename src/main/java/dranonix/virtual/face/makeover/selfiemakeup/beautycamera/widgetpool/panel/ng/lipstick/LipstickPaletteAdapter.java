/*
 * Feeds a RecyclerView palette of lipstick and lip-art swatches, picking one of six row layouts
 * per position and binding each row either at once or from asynchronous lookups. For color rows,
 * loadItemData pairs a sku's color source with its color ids, and buildPaletteItem turns them
 * into a PaletteItem while filling colorCache ahead of time, so bindItemData can later tint the
 * mask from the cache. Lip-art rows skip that path: bindLipArt either loads a thumbnail directly
 * or queries sku info before showing the premium and shop badges. previewBitmap and previewKey are
 * shared adapter state that setPreview replaces, and every row is then rebound so each sku picks
 * up the new preview key.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

import app.ui.DatabaseAccess;
import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.DefaultColorAdapter;

import color.ColorDataSource;
import color.ColorQuery;
import feature.FeatureFlags;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import lookup.ColorImageLookup;
import rx.Consumers;
import utility.CollectionUtils;
import utility.StringUtils2;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LipstickPaletteAdapter extends DefaultColorAdapter<ColorItemAdapter.ColorItem, ColorItemAdapter.ColorHolder, LipstickPaletteAdapter.PaletteItem> {
    /**
     * Bitmap that bindItemData hands to loadPaletteImage for every color row; it is used only when
     * the row gets no portrait URL. It stays null until setPreview supplies one, and
     * loadColorImage's onLoadFailed and onLoadCleared callbacks set it back to null.
     */
    public Bitmap previewBitmap;
    /**
     * Starts empty, so onBindViewHolder skips bindShopView until setPreview stores a key; every
     * bind also copies this value onto the row's sku.
     */
    public String previewKey = "";
    /**
     * Loads the colour of the current lipstick type on a miss. The builder sets no size or expiry,
     * so entries stay until refreshColor reloads a key; findCachedColor turns any load failure into
     * ColorDataSource.EMPTY.
     */
    public final LoadingCache<String, ColorDataSource.ColorData> colorCache =
            CacheBuilder.newBuilder().build(CacheLoader.from(
                    key -> PanelDataCenter.getColorData(this.lipstickTypeId, key)));

    /**
     * Row layouts, one per constant. getItemViewType returns a constant's ordinal as the view
     * type, and the constructor passes values() to the superclass in that same order.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder> {
        NONE {
            @Override
            public ColorItemAdapter.ColorHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                // Only NONE uses the inflater it is given; the other constants build their own
                // inflater from the parent's context.
                return new ColorItemAdapter.ColorHolder(
                        inflater.inflate(R.layout.item_color_feature_none_ex, parent, false));
            }
        },

        COLOR {
            @Override
            public ColorItemAdapter.ColorHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ColorItemAdapter.ColorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_feature_ex, parent, false));
            }
        },

        LIP_ART {
            @Override
            public ColorItemAdapter.ColorHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ColorItemAdapter.ColorHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_feature_lip_art, parent, false));
            }
        },

        INPLACE_LIP_ART {
            @Override
            public ColorItemAdapter.ColorHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ColorItemAdapter.ColorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_feature_inplace_lip_art, parent, false));
            }
        },

        DEFAULT_LIP_ART{
            @Override
            public ColorItemAdapter.ColorHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ColorItemAdapter.ColorHolder(
                        LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_color_feature_default_lip_art, parent, false));
            }
        },

        /**
         * Chosen by getItemViewType for items whose sku code equals "divider" exactly.
         */
        DIVIDER {
            @Override
            public ColorItemAdapter.ColorHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ColorItemAdapter.ColorHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_feature_divider, parent, false));
            }
        },

    }

    @Override
   @NonNull public Single<PaletteItem> loadItemData(final int position) {
        final ColorItemAdapter.ColorItem item = getItem(position);
        final SkuUnit.SkuItem sku = item.getSkuItem();

        // color source
        final Single<List<YMKPrimitiveData.EyebrowDataSet>> source =
                Single.wrap(sku.getSkuKey());

        // colors
        final Single<List<String>> colorIds =
                (!sku.isPlaceholder()) ?
                        PanelDataCenter.getColorItems(sku.getSkuCode(), null) :
                        Single.just(Collections.singletonList(sku.getSkuId()));

        return Single.zip(
                source,
                colorIds,
                (t1, t2) -> buildPaletteItem(sku, position, item, t1, t2));
    }

    /**
     * Only the first color id is kept; an empty list leaves colorId as the empty string. The sku,
     * style and sources go into the builder unchanged.
     */
    private PaletteItem buildPaletteItem(final SkuUnit.SkuItem sku,
                                         final int position,
                                         final ColorItemAdapter.ColorItem item,
                                         final List<YMKPrimitiveData.EyebrowDataSet> sources,
                                         final List<String> colorIds) throws Exception {

        String colorId = "";
        if (!colorIds.isEmpty()) {
            colorId = colorIds.get(0);
        }

        // The return value is discarded; the call only fills colorCache under the sku code, which
        // is the same key bindPaletteImage looks up at bind time. A failed load is turned into
        // EMPTY and Guava does not cache it, so the bind-time lookup tries again.
        if (YMKPrimitiveData.isColorId(colorId)) {
            // loads the color into the cache ahead of binding
            findCachedColor(sku.getSkuCode(), colorCache);
        }
        // Looked up per sku code and passed later to holder.bindColors in bindItemData.
        final YMKPrimitiveData.LipstickStyle style = PanelDataCenter.getLipstickStyle(sku.getSkuCode());
        return new PaletteItem.PaletteItemBuilder(position, item, sources).setColorId(colorId).setSku(sku).setStyle(style).build();
    }

    /**
     * Registers every ViewType factory first, then the skus; each sku goes through createItem.
     */
    public LipstickPaletteAdapter(final Activity context, final List<SkuUnit.SkuItem> items) {
        super(context, Arrays.asList(ViewType.values()));
        setItems(items);
    }

    /**
     * Asks PanelDataCenter for the holographic lipstick type for every key, whatever
     * string it is given.
     */
    public static ColorDataSource.ColorData fetchColorData(final String colorId) {
        return PanelDataCenter.getColorData(YMKPrimitiveData.LipstickType.HOLOGRAPHIC.getId(), colorId);
    }

    @Override
    public ColorItemAdapter.ColorItem createItem(SkuUnit.SkuItem sku) {
        return new ColorItemAdapter.ColorItem(sku);
    }

    @WorkerThread
    @Override
    public List<SkuUnit.PatternSku> loadTextures(SkuUnit skuUnit) {
        final int index = indexOfFirstUnlocked();
        // With no unlocked item the result is an empty list, not the defaults.
        if (index == -1) {
            return Collections.emptyList();
        }

        final List<SkuUnit.PatternSku> retval = new ArrayList<>();
        List<String> colorIds = Collections.emptyList();
        if (!getItem(index).getSkuItem().isPlaceholder()) {
            colorIds =
                    ColorQuery
                            .query(DatabaseAccess.getReadableDatabase2(), getItem(index).getSkuItem().getBeautyInfo().getColorKey(),
                                    null);
        }

        if (!CollectionUtils.isEmpty(colorIds)) {
            for (String c : colorIds) {
                retval.add(new SkuUnit.PatternSku(skuUnit.getSkuId(), c));
            }
        }

        // A placeholder item, or a query that finds no colors, leaves retval empty and falls back
        // to skuUnit's default patterns.
        return retval.isEmpty() ? skuUnit.getDefaultPatterns() : retval;
    }

    @Override
    public void onBindViewHolder(final ColorItemAdapter.ColorHolder holder, final int position) {
       final SkuUnit.SkuItem sku = getItem(position).getSkuItem();
       sku.setPreviewKey(previewKey);
        if (holder.getItemViewType() == ViewType.LIP_ART.ordinal() || holder.getItemViewType() == ViewType.INPLACE_LIP_ART.ordinal()) {
            bindLipArt(sku, holder, position);
        } else {
            if (!StringUtils2.isEmpty(previewKey)) {
                bindShopView(holder, position, previewKey);
            }
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void bindItemData(ColorItemAdapter.ColorHolder holder, PaletteItem item) {
        super.bindItemData(holder, item);

        holder.bindColors(item.colors, item.style);
       loadPaletteImage(holder, item.sku, item.colorId, previewBitmap, colorCache);
    }

    /**
     * Runs as the completion of the sku info query in bindLipArt. The hot icon shows for a premium
     * sku until a purchase exists. The shop view shows only when the sku is premium, nothing is
     * purchased and the position is the default one: a premium, unpurchased row at another
     * position shows the hot icon but hides the shop view.
     */
    private void bindColorItem(final ColorItemAdapter.ColorHolder holder, final int position, final ImageView colorImage, YMKPrimitiveData.SkuInfo skuInfo) throws Exception {
        ImageView imgHot = ( (ImageView) holder.itemView.findViewById(R.id.hotIcon));
        imgHot.setVisibility(skuInfo.isPremium() && !IAPInfo.getInstance().isPurchased() ? View.VISIBLE : View.GONE);
        View view_shop = (View) holder.itemView.findViewById(R.id.shopView);
        view_shop.setVisibility((IAPInfo.getInstance().isPurchased() || !skuInfo.isPremium() || !isDefaultPosition(position)) ? View.GONE : View.VISIBLE);
        loadImage(colorImage, skuInfo.getThumbnailUrl());
        super.onBindViewHolder(holder, position);
    }

    /**
     * Loads url into iv through Glide, scoped to the adapter's context.
     */
    public final void loadImage(ImageView iv, String url) {
        Glide.with(getContext()).load(url)
                .into(iv);
    }

    /**
     * All three callbacks call setPreview with the same key: onLoadFailed and onLoadCleared pass a
     * null bitmap and onResourceReady passes the loaded one.
     */
    public void loadColorImage(String url,String key) {
        Glide.with(getContext()).asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        onLoadFailed(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        setPreview(null,key);
                    }

                    @Override
                    public void onResourceReady(@NonNull final Bitmap scaled, @Nullable Transition<? super Bitmap> transition) {
                       setPreview(scaled,key);
                    }
                });
    }

    /**
     * Sets both fields before notifyDataSetChanged so that every row rebinds: onBindViewHolder
     * reads the new key and bindItemData reads the new bitmap.
     */
    public final void setPreview(Bitmap bitmap,String key){
        previewBitmap = bitmap;
        previewKey = key;
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(final int position) {
        if (isDefaultAt(position)) {
            return ViewType.NONE.ordinal();
        }
        final ColorItemAdapter.ColorItem item = getItem(position);
        if (item.getMode() == BeautyMode.LIP_STICK) {
            return ViewType.COLOR.ordinal();
        }
        if (item.getMode() == BeautyMode.LIP_ART) {
            return ViewType.LIP_ART.ordinal();
        }
        if ("divider".equals(item.getSkuItem().getSkuCode())) {
            return ViewType.DIVIDER.ordinal();
        }
        if (item.getSkuItem().getSkuCode().contains("default_lipart")) {
            return ViewType.DEFAULT_LIP_ART.ordinal();
        }
        return ViewType.INPLACE_LIP_ART.ordinal();
    }

    /**
     * If the sku's beauty info mode is not LIP_ART, the thumbnail path from ColorImageLookup loads
     * at once, INPLACE_LIP_ART rows show the hot icon unless a purchase exists, and super binds
     * right away. If the mode is LIP_ART, sku info is queried with DatabaseAccess.queryScheduler,
     * and both the badges and the super bind wait for bindColorItem.
     */
    public final void bindLipArt(SkuUnit.SkuItem sku, ColorItemAdapter.ColorHolder holder, int p) {
        final ImageView colorImage = ((ImageView) holder.itemView.findViewById(R.id.paletteImage));

        if (sku.getBeautyInfo().getMode() != BeautyMode.LIP_ART) {
            String url = ColorImageLookup.Finder.find(sku.getSkuCode()).getPath();
            loadImage(colorImage, url);
            if (holder.getItemViewType() == ViewType.INPLACE_LIP_ART.ordinal()) {
                (((ImageView) holder.itemView.findViewById(R.id.hotIcon))).setVisibility(IAPInfo.getInstance().isPurchased() ? View.GONE : View.VISIBLE);
            }
            super.onBindViewHolder(holder, p);
        } else {
            PanelDataCenter.getSkuInfo(sku.getSkuCode())
                    .subscribeOn(DatabaseAccess.queryScheduler)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(Consumers.wrap(skuInfo -> LipstickPaletteAdapter.this.bindColorItem(holder, p, colorImage, skuInfo)));
        }
    }

    /**
     * Static, so it depends only on its arguments. Placeholders never get a portrait URL and bind
     * the given bitmap directly. Real skus resolve an image URL from the lipstick type for
     * colorId; when one exists, the given bitmap is ignored and the Glide result (or null from h)
     * goes through bindLoadedPaletteImage.
     */
    public static void loadPaletteImage(@NonNull final ColorItemAdapter.ColorHolder holder,
                                         @NonNull final SkuUnit.SkuItem sku,
                                         @NonNull final String colorId,
                                         final Bitmap bitmap,
                                         @NonNull final LoadingCache<String, ColorDataSource.ColorData> colorCache) {
        String portraitUrl = null;

        if (!sku.isPlaceholder()) {
            portraitUrl =
                    YMKPrimitiveData.LipstickType.fromId(colorId).getImageUrl();
        }

        // A null or empty URL falls through to the else branch.
        if (!TextUtils.isEmpty(portraitUrl)) {
            Glide.with(holder.itemView).asBitmap()
                    .load(Uri.parse(portraitUrl))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            onLoadFailed(placeholder);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            bindLoadedPaletteImage(holder, sku, colorId, colorCache, null);
                        }

                        @Override
                        public void onResourceReady(@NonNull final Bitmap scaled,
                                      @Nullable Transition<? super Bitmap> transition) {
                            bindLoadedPaletteImage(holder, sku, colorId, colorCache, scaled);
                        }
                    });
        } else {
            bindPaletteImage(holder, sku, colorId, colorCache, bitmap);
        }
    }

    /**
     * For a non-color id the mask is hidden and the bitmap is set untinted. For a color id the
     * bitmap is tinted with the cached color for the sku code, or DEFAULT_COLOR when the lookup
     * returned EMPTY, and then the gloss background is loaded.
     */
    public static void bindPaletteImage(@NonNull final ColorItemAdapter.ColorHolder holder,
                                         @NonNull final SkuUnit.SkuItem sku,
                                         @NonNull final String colorId,
                                         @NonNull final LoadingCache<String, ColorDataSource.ColorData> colorCache,
                                         final Bitmap thumbnailBitmap) {

        if (!YMKPrimitiveData.isColorId(colorId)) {
            holder.hideMask();
            holder.setMaskBitmap(thumbnailBitmap);
        } else {
            final ColorDataSource.ColorData colorData = findCachedColor(sku.getSkuCode(), colorCache);

            // EMPTY is compared by reference; it is the sentinel findCachedColor returns on any
            // failure.
            holder.setMaskBitmapTinted(thumbnailBitmap, colorData != ColorDataSource.EMPTY ? colorData.getColor() : YMKPrimitiveData.DEFAULT_COLOR);
            loadDefaultPaletteImage(holder);
        }
    }

    /**
     * Sets the gloss background to the loaded bitmap in onResourceReady and clears it with null in
     * onLoadFailed and onLoadCleared.
     */
    public static void loadDefaultPaletteImage(@NonNull final ColorItemAdapter.ColorHolder holder) {
        Glide.with(holder.itemView).asBitmap()
                .load(YMKPrimitiveData.defaultImageUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        onLoadFailed(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        holder.setGlossBackground(null);
                    }

                    @Override
                    public void onResourceReady(@NonNull final Bitmap scaled,
                                  @Nullable Transition<? super Bitmap> transition) {
                        holder.setGlossBackground(scaled);
                    }
                });
    }

    /**
     * onBindViewHolder passes previewKey as sku_code. Rows whose layout has no shopView are left
     * alone; otherwise the view shows only when the shop is enabled, the key is a shop item and
     * the position is the default one.
     */
    public final void bindShopView(ColorItemAdapter.ColorHolder holder, int position, String sku_code) {
        View view = holder.itemView.findViewById(R.id.shopView);
        if (view != null) {
            view.setVisibility(FeatureFlags.isShopEnabled() && FeatureFlags.isShopItem(sku_code) && isDefaultPosition(position) ?
                    View.VISIBLE : View.GONE);
        }
    }

    /**
     * Any Throwable from the lookup or the loader yields EMPTY instead of propagating. Callers in
     * this file pass a sku code as colorId.
     */
    public static ColorDataSource.ColorData findCachedColor(@NonNull final String colorId,
                                                             @NonNull final LoadingCache<String, ColorDataSource.ColorData> colorCache) {
        try {
            return colorCache.get(colorId);
        } catch (final Throwable ee) {
            return ColorDataSource.EMPTY;
        }
    }

    /**
     * Delegates unchanged to bindPaletteImage; the Glide callbacks in loadPaletteImage route
     * through here.
     */
    public static void bindLoadedPaletteImage(@NonNull final ColorItemAdapter.ColorHolder holder,
                                               @NonNull final SkuUnit.SkuItem sku,
                                               @NonNull final String colorId,
                                               @NonNull final LoadingCache<String, ColorDataSource.ColorData> colorCache,
                                               final Bitmap bitmap) {
        bindPaletteImage(holder, sku, colorId, colorCache, bitmap);
    }


    /**
     * Reloads the entry for code for the current lipstick type. Nothing here notifies the adapter, so
     * rows show the new color only when they next bind.
     */
    public void refreshColor(String code) {
        colorCache.refresh(code);
    }

    /** Refreshes the holographic colour of the palette (its colours changed) and redraws the rows. */
    public void updateHolographic(String paletteGuid) {
        refreshColor(paletteGuid);
        notifyDataSetChanged();
    }

    /**
     * The rows show their colours drawn with the finish typeId (of the pattern patternGuid; "" for
     * no pattern): a change to or from the holographic finish, whose colours the cache holds, drops
     * the cached colours and draws every row again.
     */
    public void setLipstickType(String typeId, String patternGuid) {
        final boolean toHolographic = YMKPrimitiveData.LipstickType.HOLOGRAPHIC.getId().equals(typeId);
        lipstickTypeId = typeId;
        if (toHolographic != holographic) {
            holographic = toHolographic;
            colorCache.invalidateAll();
            notifyDataSetChanged();
        }
    }

    /** Whether the rows show the holographic finish's colours (setLipstickType). */
    private boolean holographic = true;

    /** The finish whose colours the cache loads (setLipstickType). */
    private String lipstickTypeId = YMKPrimitiveData.LipstickType.HOLOGRAPHIC.getId();

    /** Whether the row is a divider between lipstick and lip-art rows. */
    public boolean isDivider(int position) {
        return isValidPosition(position) && getItemViewType(position) == ViewType.DIVIDER.ordinal();
    }

    /** Puts a row for the SKU in place of the row at the position. */
    public void replaceItem(SkuUnit.SkuItem sku, int position) {
        items.set(position, createItem(sku));
        notifyItemChanged(position);
    }

    /** Gives the row at the position a fresh item of its SKU (colours set on it are dropped). */
    public void resetItem(int position) {
        replaceItem(getItem(position).getSkuItem(), position);
    }

    /** The patterns the rows offer for the unit's SKU (loadTextures). */
    @WorkerThread
    public List<SkuUnit.PatternSku> getPatternsFor(SkuUnit skuUnit) {
        return loadTextures(skuUnit);
    }

    @NonNull
    @Override
    public Object getItemKey(int position) {
        // Joins the item id and the sku id with an underscore; for example, item id 7 and sku id
        // "abc" give "7_abc".
        return getItem(position).getItemId() + "_" + getItem(position).getSkuItem().getSkuId();
    }

    /**
     * ColorItemData plus the color id, sku and style that bindItemData needs; the fields are
     * public and mutable.
     */
    public static class PaletteItem extends ColorItemAdapter.ColorItemData {
        public String colorId;
        public SkuUnit.SkuItem sku;
        public YMKPrimitiveData.LipstickStyle style;

        /**
         * position, item and sources are required by the constructor; colorId, sku and style stay
         * null unless their setters are called before build.
         */
        public static final class PaletteItemBuilder {
            public final int position;
            public final ColorItemAdapter.ColorItem item;
            public final List<YMKPrimitiveData.EyebrowDataSet> sources;
            public String colorId;
            public SkuUnit.SkuItem sku;
            public YMKPrimitiveData.LipstickStyle style;

            public PaletteItemBuilder(final int position,
                                      @NonNull final ColorItemAdapter.ColorItem item,
                                      @NonNull final List<YMKPrimitiveData.EyebrowDataSet> sources) {
                this.position = position;
                this.item = item;
                this.sources = sources;
            }

            public static int getPosition(PaletteItemBuilder builder) {
                return builder.position;
            }

            public static ColorItemAdapter.ColorItem getItem(PaletteItemBuilder builder) {
                return builder.item;
            }

            public static List<YMKPrimitiveData.EyebrowDataSet> getSources(PaletteItemBuilder builder) {
                return builder.sources;
            }

            public static String getColorId(PaletteItemBuilder builder) {
                return builder.colorId;
            }

            public static SkuUnit.SkuItem getSku(PaletteItemBuilder builder) {
                return builder.sku;
            }

            public static YMKPrimitiveData.LipstickStyle getStyle(PaletteItemBuilder builder) {
                return builder.style;
            }

            public PaletteItemBuilder setSku(final SkuUnit.SkuItem sku) {
                this.sku = sku;
                return this;
            }

            public PaletteItemBuilder setColorId(final String colorId) {
                this.colorId = colorId;
                return this;
            }

            public PaletteItem build() {
                return new PaletteItem(this);
            }

            public PaletteItemBuilder setStyle(YMKPrimitiveData.LipstickStyle style) {
                this.style = style;
                return this;
            }


        }

        /**
         * Reads everything through the builder's static getters; unset optional fields carry over
         * as null.
         */
        public PaletteItem(@NonNull final PaletteItemBuilder builder) {
            super(
                    PaletteItemBuilder.getPosition(builder),
                    PaletteItemBuilder.getItem(builder),
                    PaletteItemBuilder.getSources(builder));

            this.colorId = PaletteItemBuilder.getColorId(builder);
            this.sku = PaletteItemBuilder.getSku(builder);
            this.style = PaletteItemBuilder.getStyle(builder);
        }

    }
}
