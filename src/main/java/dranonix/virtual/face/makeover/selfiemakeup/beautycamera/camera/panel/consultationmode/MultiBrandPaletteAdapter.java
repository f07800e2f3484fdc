/*
 * Supplies palette adapters that turn makeup SKUs into selectable color items for a consultation
 * camera panel. The base adapter wraps each SKU in a ColorItem and builds each item's data from
 * the colors observed for that item. On bind it marks the selected position and gives the default
 * item a spoken description built from the feature mode. Nested subclasses mostly differ in which
 * layouts their ViewType factories inflate, chosen by whether accessibility mode is on. The hair
 * variant also shows a texture per item and forces the default item to the front. The lipstick
 * variant adds style, type id and color data to each item, then loads a mask and gloss background
 * that it clears again on recycle.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.HairDyePaletteAdapter;

import app.helpers.ViewVisibilityUtils;
import adapters.BaseRecyclerAdapter.ItemFactory;
import app.editing.ColorItemAdapter;
import app.editing.ColorItemAdapter.ColorHolder;
import app.editing.ColorItemAdapter.ColorItem;
import app.editing.ColorItemAdapter.ColorItemData;
import app.editing.DefaultColorAdapter;
import colors.ColorDataReader;
import color.ColorDataSource;
import core.AppContextProvider;
import app.ui.DatabaseAccess;
import errors.ErrorHandler;
import network.UrlBuilder;
import utility.CollectionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Base palette for one makeup feature; the feature mode is fixed at construction and only feeds
 * the accessibility text of the default item.
 */
public class MultiBrandPaletteAdapter extends DefaultColorAdapter<ColorItem, ColorHolder, ColorItemData> {
    public MultiBrandPaletteAdapter(
            @NonNull final Activity activity,
            @NonNull final List<? extends ItemFactory<ColorHolder>> factories,
            @NonNull final SkuBeautyMode.FeatureMode featureMode) {
        // The factory list is kept by the base class, and subclasses return ViewType ordinals from
        // getItemViewType, so the list order must match the enum declaration order.
        super(activity, factories);
        this.featureMode = featureMode;
    }

    @Override
    public ColorItem createItem(final SkuUnit.SkuItem sku) {
        return new ColorItem(sku);
    }

    @Override
    public void onBindViewHolder(@NonNull final ColorHolder holder, final int position) {
        // The base bind runs first, then selection is applied, so a recycled holder always takes
        // on the current selected state rather than keeping the one from its last position.
        super.onBindViewHolder(holder, position);
        holder.setSelected(position == getSelectedPosition());
        if (isDefaultAt(position)) {
            // init content description
            final Resources resources = AppContextProvider.getContext().getResources();
            // The three parts are joined with no separators added here, e.g. turn-off text, then
            // the mode description, then the button text; only the default position gets this
            // description.
            final String contentDescription = resources.getString(R.string.accessibility_turn_off) + ViewVisibilityUtils.describeMode(featureMode) + resources.getString(R.string.accessibility_button);
            holder.itemView.setContentDescription(contentDescription);
        }
    }

    /**
     * Wraps the position, the color item and the observed eyebrow data sets into one data object;
     * subclasses that need richer data use their own factory instead.
     */
    public static ColorItemData createColorItem(final int position, final ColorItem colorItem, final List<YMKPrimitiveData.EyebrowDataSet> eyebrowDataSets) throws Exception {
        return new ColorItemData(position, colorItem, eyebrowDataSets);
    }

    @Override
    @NonNull
    public io.reactivex.Single<ColorItemData> loadItemData(final int position) {
        // The item is read now, when the data is requested, so the lambda below builds data for
        // this ColorItem even if the list changes before the colors arrive.
        final ColorItem colorItem = getItem(position);
        return ColorItemAdapter.observeColorsOf(colorItem).map(eyebrowDataSets -> createColorItem(position, colorItem, eyebrowDataSets));
    }

    public static class MultiBrandPaletteExAdapter extends MultiBrandPaletteAdapter {
        /**
         * Factories for the extended layouts; each one inflates the accessibility layout instead
         * when consultation accessibility mode is on at creation time.
         */
        public enum ViewType implements ItemFactory<ColorHolder> {
            NONE {
                @Override
                public ColorHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    return new ColorHolder(inflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_color_none_accessibility : R.layout.item_color_none_ex, parent, false));
                }
            },
            COLOR {
                @Override
                public ColorHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    return new ColorHolder(inflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.consultation_camera_item_accessibility_color : R.layout.item_color_ex, parent, false));
                }
            }
        }

        public MultiBrandPaletteExAdapter(final Activity activity, final SkuBeautyMode.FeatureMode featureMode) {
            super(activity, Arrays.asList(ViewType.values()), featureMode);
        }

        @Override
        public int getItemViewType(final int position) {
            // Returns 0 for the default position and 1 otherwise, matching the index of NONE and
            // COLOR in the list given to the constructor.
            return (isDefaultAt(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
        }
    }

    public static class LivePaletteAdapter extends MultiBrandPaletteAdapter {
        /**
         * Same two view types as the extended palette, but with the live camera layouts for the
         * non-accessibility case.
         */
        public enum ViewType implements ItemFactory<ColorHolder> {
            NONE {
                @Override
                public ColorHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    return new ColorHolder(inflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_color_none_accessibility : R.layout.item_color_none, parent, false));
                }
            },
            COLOR {
                @Override
                public ColorHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    return new ColorHolder(inflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.consultation_camera_item_accessibility_color : R.layout.consultation_camera_item_color, parent, false));
                }
            }
        }

        public LivePaletteAdapter(final Activity activity, final SkuBeautyMode.FeatureMode featureMode) {
            super(activity, Arrays.asList(ViewType.values()), featureMode);
        }

        @Override
        public int getItemViewType(final int position) {
            return (isDefaultAt(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
        }
    }

    public static class LiveHairPaletteAdapter extends MultiBrandPaletteAdapter {
        /**
         * Hair dye factories return ItemHolder subclasses, so every holder this adapter creates
         * can be cast to ItemHolder in onBindViewHolder.
         */
        public enum ViewType implements ItemFactory<ColorHolder> {
            NONE {
                @Override
                public ItemHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    // The none holder keeps the no-op bind, so the default item never loads a
                    // texture.
                    return new ItemHolder.NoneItemHolder(inflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_color_none_accessibility : R.layout.item_color_none, parent, false));
                }
            },
            COLOR {
                @Override
                public ItemHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    return new ItemHolder.ColorItemHolder(inflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.consultation_camera_item_accessibility_color : R.layout.consultation_camera_hair_dye_item_color, parent, false));
                }
            }
        }

        public static class ItemHolder extends ColorHolder {
            public ItemHolder(@NonNull final View itemView) {
                super(itemView);
            }

            /**
             * Does nothing by default; only the color holder overrides it to show the SKU texture.
             */
            public void bind(final MultiBrandPaletteAdapter adapter, final ColorItem colorItem) {
            }

            public static class NoneItemHolder extends ItemHolder {
                public NoneItemHolder(@NonNull final View itemView) {
                    super(itemView);
                }
            }

            public static class ColorItemHolder extends ItemHolder {
                @NonNull
                public final ImageView colorTexture;

                public ColorItemHolder(@NonNull final View itemView) {
                    super(itemView);
                    // Looked up once per holder and reused across binds.
                    colorTexture = itemView.findViewById(R.id.colorItemColorTexture);
                }

                @Override
                public void bind(final MultiBrandPaletteAdapter adapter, final ColorItem colorItem) {
                    // Clears the old bitmap first so a reused holder never shows the previous
                    // item's texture, including when this SKU has no data sets and the method
                    // returns early.
                    colorTexture.setImageBitmap(null);
                    if (colorItem.getSku().getDataSets().isEmpty())
                        return;
                    // Only the first data set is used, and it is cast to EyebrowDataSet; its path
                    // and version form the texture URL handed to Glide.
                    final YMKPrimitiveData.EyebrowDataSet eyebrowDataSet = (YMKPrimitiveData.EyebrowDataSet) colorItem.getSku().getDataSets().get(0);
                    Glide.with(adapter.getContext())
                            .load(UrlBuilder.build(eyebrowDataSet.getPath(), eyebrowDataSet.getVersion()))
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                            .into(colorTexture);
                }
            }
        }

        public LiveHairPaletteAdapter(final Activity activity) {
            super(activity, Arrays.asList(ViewType.values()), SkuBeautyMode.FeatureMode.HAIR_DYE);
        }

        @Override
        public int getItemViewType(final int position) {
            return (isDefaultAt(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
        }

        @Override
        public void setItems(@NonNull final Iterable<SkuUnit.SkuItem> skuItemList) {
            // Example: SKUs [default, A, B] become [defaultItem, A, B] by replacing index 0, while
            // [A, B] become [defaultItem, A, B] by inserting; an empty list becomes just
            // [defaultItem].
            final List<ColorItem> colorItemList = toItems(skuItemList);
            // the default item always comes first, replacing a leading default sku
            if (!CollectionUtils.isEmpty(colorItemList) && TextUtils.equals(YMKPrimitiveData.Sku.defaultSku.getId(), colorItemList.get(0).getSku().getSkuId())) {
                colorItemList.set(0, defaultItem);
            } else {
                colorItemList.add(0, defaultItem);
            }
            // The list is shown at once, then the SKU downloads start; when they finish the whole
            // list is rebound so textures can appear, and errors go to the default handler.
            replaceItems(colorItemList);
            HairDyePaletteAdapter.downloadSkus(skuItemList)
                    .P(LiveHairPaletteAdapter.this::notifyDataSetChanged, ErrorHandler.DEFAULT);
        }

        @Override
        public void onBindViewHolder(@NonNull final ColorHolder holder, final int position) {
            // Selection and accessibility text come from the base bind; the texture bind then uses
            // the item at this position.
            super.onBindViewHolder(holder, position);
            ((ItemHolder) holder).bind(LiveHairPaletteAdapter.this, getItem(position));
        }
    }

    public static class LipstickPaletteAdapter2 extends MultiBrandPaletteExAdapter {
        /**
         * Item data for lipsticks: style may be null, while the type id and color data are always
         * set.
         */
        public static class LipstickItem extends ColorItemData {
            public final YMKPrimitiveData.LipstickStyle style;

            @NonNull
            public final String typeId;

            @NonNull
            public final ColorDataSource.ColorData colorData;

            public LipstickItem(int position, @NonNull ColorItem item, @NonNull List<YMKPrimitiveData.EyebrowDataSet> eyebrows,
                                @Nullable final YMKPrimitiveData.LipstickStyle style, @NonNull final String typeId, @NonNull final ColorDataSource.ColorData colorData) {
                super(position, item, eyebrows);
                this.style = style;
                this.typeId = typeId;
                this.colorData = colorData;
            }
        }

        public static ColorItemData createLipstickItem(final SkuUnit.SkuItem sku, final String productName, final int position, final ColorItem colorItem, final List<YMKPrimitiveData.EyebrowDataSet> eyebrowDataSets) throws Exception {
            // Example: a SKU with 1 data set gets DEFAULT style without a lookup, while one with 3
            // data sets has its style looked up by SKU id.
            final YMKPrimitiveData.LipstickStyle style = sku.getDataSets().size() < 2 ? YMKPrimitiveData.LipstickStyle.DEFAULT : PanelDataCenter.getLipstickStyle(sku.getSkuId());
            // The first name found for the product becomes the item's type id; with no names the
            // type id is the empty string, which later skips the mask download.
            final List<String> colorNames = ColorDataReader.queryNames(DatabaseAccess.getReadableDatabase2(), productName, null);
            final String name = !CollectionUtils.isEmpty(colorNames) ? colorNames.get(0) : "";
            // Color data is looked up under the item's resolved lipstick type id together with
            // the product name.
            final ColorDataSource.ColorData colorData = PanelDataCenter.getColorData(name, productName);
            return new LipstickItem(position, colorItem, eyebrowDataSets, style, name, colorData);
        }

        @Override
        @NonNull
        public io.reactivex.Single<ColorItemData> loadItemData(final int position) {
            final ColorItem colorItem = getItem(position);
            // SKU and product name are read before the lambda so the data built later matches the
            // item at this position when requested.
            final SkuUnit.SkuItem sku = colorItem.getSku();
            final String productName = colorItem.getSku().getProduct().getName();
            return ColorItemAdapter.observeColorsOf(colorItem).map(eyebrowDataSets -> createLipstickItem(sku, productName, position, colorItem, eyebrowDataSets));
        }

        public LipstickPaletteAdapter2(final Activity activity) {
            super(activity, SkuBeautyMode.FeatureMode.LIPSTICK);
        }

        /**
         * Loads the shared default image as a bitmap; the first override passes the loaded bitmap
         * to the holder as its gloss background, the second clears it, and the third does the same
         * when the load is cleared.
         */
        public static void loadGlossBackground(@NonNull final ColorHolder holder) {
            Glide.with(holder.itemView)
                    .asBitmap()
                    .load(YMKPrimitiveData.getDefaultImageUrl())
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            holder.setGlossBackground(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            holder.setGlossBackground(null);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            onLoadFailed(placeholder);
                        }
                    });
        }

        public static void applyMask(@NonNull final ColorHolder holder, @NonNull final LipstickItem lipstickItem, @Nullable final Bitmap mask) {
            // The tinted path needs both a valid lipstick type id and a loaded mask; the tint is
            // the item's color, or DEFAULT_COLOR when the color data is the NONE sentinel.
            if (YMKPrimitiveData.isValidLipstickType(lipstickItem.typeId) && mask != null) {
                // colorful mask
                holder.setMaskBitmapTinted(mask, lipstickItem.colorData != ColorDataSource.EMPTY ? lipstickItem.colorData.getColor() : YMKPrimitiveData.DEFAULT_COLOR);
                // gloss background
                loadGlossBackground(holder);
            } else {
                // Any other case sets the mask untinted, and a null mask here clears whatever the
                // holder showed before.
                holder.setMaskBitmap(mask);
            }
        }

        /**
         * Shared entry point for both outcomes of the mask download, so success and clearing both
         * go through applyMask.
         */
        public static void onMaskLoaded(@NonNull final ColorHolder holder, @NonNull final LipstickItem lipstickItem, @Nullable final Bitmap mask) {
            applyMask(holder, lipstickItem, mask);
        }

        public final void loadMask(@NonNull final ColorHolder holder, @NonNull final LipstickItem lipstickItem) {
            final String maskUrl;
            // The mask URL comes from the lipstick type matching the item's type id; an empty type
            // id means no mask to load.
            if (!TextUtils.isEmpty(lipstickItem.typeId)) {
                maskUrl = YMKPrimitiveData.LipstickType.fromId(lipstickItem.typeId).getImageUrl();
            } else {
                maskUrl = null;
            }
            // With no URL there is nothing to download, so the null mask is applied directly and
            // the holder's mask is cleared.
            if (!TextUtils.isEmpty(maskUrl)) {
                Glide.with(holder.itemView)
                        .asBitmap()
                        .load(maskUrl)
                        .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                // The first override applies the downloaded mask; the second
                                // applies a null mask, and the third does the same
                                // when the load is cleared.
                                onMaskLoaded(holder, lipstickItem, resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                onMaskLoaded(holder, lipstickItem, null);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                onLoadFailed(placeholder);
                            }
                        });
            } else {
                applyMask(holder, lipstickItem, null);
            }
        }

        @Override
        public void bindItemData(@NonNull final ColorHolder holder, @NonNull final ColorItemData itemData) {
            // The cast holds for data built by this adapter's createItemData, which always returns
            // a LipstickItem.
            super.bindItemData(holder, itemData);
            final LipstickItem lipstickItem = (LipstickItem) itemData;
            // colors
            holder.bindColors(lipstickItem.colors, lipstickItem.style);
            // mask & gloss background
            loadMask(holder, lipstickItem);
        }

        @Override
        public void onItemRecycled(@NonNull final ColorHolder holder) {
            // Every lipstick visual is reset so a reused holder shows nothing from its last item:
            // colors, tinted mask, mask drawable and gloss background.
            super.onItemRecycled(holder);
            // clear colors
            holder.bindColors(Collections.emptyList(), null);
            // clear mask
            holder.setMaskBitmapTinted(null, Color.TRANSPARENT);
            // Clearing both the tinted bitmap and the drawable covers holders that last showed
            // either kind of mask.
            holder.setMaskDrawable(null);
            // clear gloss background
            holder.setGlossBackground(null);
        }
    }

    /**
     * Feature mode given at construction; the hair adapter always passes HAIR_DYE and the lipstick
     * adapter always passes LIPSTICK.
     */
    public final SkuBeautyMode.FeatureMode featureMode;
}
