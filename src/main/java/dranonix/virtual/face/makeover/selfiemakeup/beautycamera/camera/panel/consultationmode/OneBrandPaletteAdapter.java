/*
 * Palette adapters for the consultation camera panel, all built on one base that marks the
 * selected row, gives the default "off" entry a spoken description, and builds each row's data
 * asynchronously from the colors of its SKU. Each subclass maps a position to a ViewType constant
 * whose ordinal matches its place in the values() list handed to the base constructor, and each
 * constant inflates a layout that often depends on accessibility mode. The lipstick variant adds a
 * style, a color name and a holographic color, then loads mask and gloss images through Glide. The
 * shade finder and hair variants cast every holder to their own holder type so each row can bind
 * extra views. The hair variant also puts the default entry first and refreshes after its SKUs
 * download.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.model.YMKPrimitiveData.Defaults;
import com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet;
import com.pf.ymk.model.YMKPrimitiveData.LipstickStyle;
import com.pf.ymk.model.YMKPrimitiveData.LipstickType;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ShadeFinderUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ShadeFinderUtils.ShadeFinderCategory;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.HairDyePaletteAdapter;

import color.ColorDataSource;
import color.ColorDataSource.ColorData;
import colors.ColorQueries;
import errors.ErrorHandler;
import common.AppContextProvider;
import app.helpers.ViewVisibilityUtils;
import imageoptions.ImageOptions;
import images.ImageUrls;
import imagetarget.ImageTarget;
import imagetransition.ImageTransition;
import palette.ColorPaletteAdapter;
import app.editing.ColorItemAdapter.ColorHolder;
import app.editing.ColorItemAdapter.ColorItem;
import app.editing.ColorItemAdapter.ColorItemData;
import app.editing.DefaultColorAdapter;
import app.editing.BaseLiveAdapter.ItemFactory;
import reactive.Deferred;
import storage.DatabaseProvider;
import utils.CollectionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Base palette adapter that ties one feature mode to a list of SKU color items and supplies the
 * shared binding and item-data logic the nested variants extend.
 */
public class OneBrandPaletteAdapter extends DefaultColorAdapter<ColorItem, ColorHolder, ColorItemData> {
    /**
     * Feature mode this palette serves; it is used to build the accessibility description of the
     * default entry.
     */
    @NonNull
    public final SkuBeautyMode.FeatureMode featureMode;

    /**
     * The view type factories are passed straight to the superclass; subclasses pass their own
     * ViewType.values() so the ordinals from getItemViewType line up with this list.
     */
    public OneBrandPaletteAdapter(@NonNull final Activity activity,
                                  @NonNull final List<? extends ItemFactory<ColorHolder>> viewTypes,
                                  @NonNull final SkuBeautyMode.FeatureMode featureMode) {
        super(activity, viewTypes);
        this.featureMode = featureMode;
    }

    /**
     * Runs the superclass binding first, then applies selection state and, for the default entry
     * only, an accessibility label.
     */
    @Override
    public void onBindViewHolder(final ColorHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // Selection is recomputed on every bind, so a recycled holder never keeps the selected
        // look of the row it showed before.
        holder.setSelected(position == getSelectedPosition());

        if (isDefaultAt(position)) {
            final Context context = AppContextProvider.get();
            final Resources resources = context.getResources();
            // The label is three parts joined with no separator: the "turn off" string, the mode
            // description for featureMode, then the "button" string.
            holder.itemView.setContentDescription(
                    resources.getString(R.string.accessibility_turn_off)
                            + ViewVisibilityUtils.getModeDescription(featureMode)
                            + resources.getString(R.string.accessibility_button));
        }
    }

    /**
     * Each SKU becomes a ColorItem that wraps it with no further transformation.
     */
    @Override
    public ColorItem createItem(final SkuItem item) {
        return new ColorItem(item);
    }

    /**
     * Produces row data lazily: the item's colors are observed and, once available, bundled with
     * the position and item so binding can match the data to its row.
     */
    @NonNull
    @Override
    public Deferred<ColorItemData> loadItemData(final int position) {
        final ColorItem colorItem = getItem(position);
        return ColorPaletteAdapter.observeColorsOf(colorItem).map(colors -> new ColorItemData(position, colorItem, colors));
    }

    /** Whether the palette at position can be laid as a texture (ColorItemAdapter.hasTextureMode); false off the list. */
    public boolean hasTextureMode(int position) {
        return isValidPosition(position) && app.editing.ColorItemAdapter.hasTextureMode(getItem(position));
    }

    /**
     * Palette whose default entry is detected by reference to defaultItem and whose color rows use
     * the plain consultation camera color layout.
     */
    public static class LivePaletteAdapter extends OneBrandPaletteAdapter {
        public LivePaletteAdapter(@NonNull final Activity activity, @NonNull final SkuBeautyMode.FeatureMode featureMode) {
            super(activity, Arrays.asList(ViewType.values()), featureMode);
        }

        @Override
        public int getItemViewType(final int position) {
            // Uses an identity comparison with defaultItem, so only that exact instance gets the
            // NONE view type; every other item, including an equal copy, is shown as COLOR.
            return (getItem(position) == defaultItem
                    ? OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE
                    : OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR).ordinal();
        }

        /**
         * Row factories; the ordinal of each constant is the view type number returned by
         * getItemViewType, so the constant order must match the list given to the constructor.
         */
        public enum ViewType implements ItemFactory<ColorHolder> {
            NONE {
                @Override
                public ColorHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    return new ColorHolder(inflater.inflate(ConsultationModeUnit.isAccessibilityMode()
                            ? R.layout.item_color_none_accessibility
                            : R.layout.item_color_none, parent, false));
                }
            },

            COLOR {
                @Override
                public ColorHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    return new ColorHolder(inflater.inflate(ConsultationModeUnit.isAccessibilityMode()
                            ? R.layout.consultation_camera_item_accessibility_color
                            : R.layout.consultation_camera_item_color, parent, false));
                }
            };

            ViewType() {
            }
        }
    }

    /**
     * Same as the live palette, except the default entry is found through isDefaultAt and color
     * rows use the extended color layout outside accessibility mode.
     */
    public static class LivePaletteExAdapter extends OneBrandPaletteAdapter {
        public LivePaletteExAdapter(@NonNull final Activity activity, @NonNull final SkuBeautyMode.FeatureMode featureMode) {
            super(activity, Arrays.asList(ViewType.values()), featureMode);
        }

        @Override
        public int getItemViewType(final int position) {
            // isDefaultAt decides by position rather than by comparing the item with defaultItem.
            return (isDefaultAt(position)
                    ? OneBrandPaletteAdapter.LivePaletteExAdapter.ViewType.NONE
                    : OneBrandPaletteAdapter.LivePaletteExAdapter.ViewType.COLOR).ordinal();
        }

        /**
         * NONE and the accessibility COLOR layout are the same as in the live palette; only the
         * regular COLOR layout differs.
         */
        public enum ViewType implements ItemFactory<ColorHolder> {
            NONE {
                @Override
                public ColorHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    return new ColorHolder(inflater.inflate(ConsultationModeUnit.isAccessibilityMode()
                            ? R.layout.item_color_none_accessibility
                            : R.layout.item_color_none, parent, false));
                }
            },

            COLOR {
                @Override
                public ColorHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    return new ColorHolder(inflater.inflate(ConsultationModeUnit.isAccessibilityMode()
                            ? R.layout.consultation_camera_item_accessibility_color
                            : R.layout.item_color_ex, parent, false));
                }
            };

            ViewType() {
            }
        }
    }

    /**
     * Lipstick palette fixed to the LIPSTICK feature mode, whose rows carry style, color name and
     * holographic color on top of the usual color data.
     */
    public static class LipstickPaletteAdapter2 extends LivePaletteExAdapter {
        public LipstickPaletteAdapter2(@NonNull final Activity activity) {
            super(activity, SkuBeautyMode.FeatureMode.LIPSTICK);
        }

        @NonNull
        @Override
        public Deferred<ColorItemData> loadItemData(final int position) {
            // The SKU and product name are read before the map callback runs, so the callback
            // works with this position's item even if it finishes later.
            final ColorItem colorItem = getItem(position);
            final SkuItem sku = colorItem.getSku();
            final String productName = colorItem.getSku().getProduct().getName();

            return ColorPaletteAdapter.observeColorsOf(colorItem).map(colors -> {
                // A SKU with fewer than two color data sets always gets DEFAULT; for example one
                // set gives DEFAULT, while two or more ask PanelDataCenter for the style stored
                // under the SKU id.
                final LipstickStyle style = sku.getColorDataSets().size() < 2
                        ? LipstickStyle.DEFAULT
                        : PanelDataCenter.resolveStyle(sku.getSkuId());

                // Color names are looked up in the database by product name; only the first result
                // is used, and an empty or null result leaves colorName as "", which later stops
                // any image from loading.
                final List<String> names = ColorQueries.queryColors(DatabaseProvider.getReadableDatabase2(), productName, null);
                final String colorName = !CollectionUtils.isEmpty(names) ? names.get(0) : "";
                // Holographic color data is looked up by the HOLOGRAPHIC type key together with
                // the product name; applyLipstickImage checks it against ColorDataSource.NO_COLOR.
                final ColorData holoColor = PanelDataCenter.findColorData(LipstickType.HOLOGRAPHIC.getKey(), productName);
                return new LipstickItem(position, colorItem, colors, style, colorName, holoColor);
            });
        }

        /**
         * The cast depends on the item data having come from this class's loadItemData, which only
         * builds LipstickItem instances.
         */
        @Override
        public void bindItemData(final ColorHolder holder, final ColorItemData itemData) {
            super.bindItemData(holder, itemData);

            final LipstickItem lipstickItem = (LipstickItem) itemData;
            // Colors are bound with the resolved style before the image load starts, so the swatch
            // appears at once and the mask comes in later.
            holder.bindColors(lipstickItem.colors, lipstickItem.style);
            loadLipstickImage(holder, lipstickItem);
        }

        /**
         * Clears the colors, the tinted and plain masks, and the gloss layer, so a recycled holder
         * shows nothing from its previous lipstick while the new image loads.
         */
        @Override
        public void resetHolder(final ColorHolder holder) {
            super.resetHolder(holder);
            holder.bindColors(Collections.emptyList(), null);
            holder.setMaskBitmapTinted(null, Color.TRANSPARENT);
            holder.setMaskDrawable(null);
            holder.setGlossBackground(null);
        }

        /**
         * An image URL is resolved only when colorName is non-empty; with no URL nothing is loaded
         * and the holder keeps the state left by resetHolder.
         */
        public final void loadLipstickImage(final ColorHolder holder, final LipstickItem item) {
            String imageUrl = null;
            if (!TextUtils.isEmpty(item.colorName)) {
                // The color name is used as a LipstickType key, and that type supplies the image
                // URL.
                final LipstickType type = LipstickType.fromKey(item.colorName);
                imageUrl = type.getImageUrl();
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(holder.itemView)
                        .asBitmap()
                        .load(imageUrl)
                        .into(new ImageTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable ImageTransition<? super Bitmap> transition) {
                                // The load result goes to applyLipstickImage, which picks a tinted
                                // mask or a plain one.
                                applyLipstickImage(holder, item, resource);
                            }

                            // A cleared load is ignored, so the last mask stays on the holder.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                // Do nothing
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // On failure a null bitmap is passed, which takes the plain branch
                                // of applyLipstickImage and clears the mask.
                                applyLipstickImage(holder, item, null);
                            }
                        });
            }
        }

        // Typed lipsticks get a tinted mask plus a gloss layer; everything else shows the plain bitmap.
        public static void applyLipstickImage(final ColorHolder holder, final LipstickItem item, final Bitmap bitmap) {
            // A color name that is not a valid type, or a missing bitmap, takes the plain path:
            // the bitmap, possibly null, becomes the untinted mask and no gloss is loaded.
            if (!YMKPrimitiveData.isValidType(item.colorName) || bitmap == null) {
                holder.setMaskBitmap(bitmap);
                return;
            }

            final ColorData holoColor = item.holoColor;
            // NO_COLOR is checked by reference; when no holographic color was found the mask is
            // tinted with YMKPrimitiveData.DEFAULT_COLOR.
            final int colorValue = holoColor != ColorDataSource.NO_COLOR
                    ? holoColor.getColor()
                    : YMKPrimitiveData.DEFAULT_COLOR;

            holder.setMaskBitmapTinted(bitmap, colorValue);

            // The gloss layer is requested only on the tinted path, after the mask is set.
            bindDefaultImage(holder);
        }

        /**
         * Loads the shared default image into the holder's gloss background; a failed load clears
         * the gloss, and a cleared load leaves it unchanged.
         */
        public static void bindDefaultImage(final ColorHolder holder) {
            final String imageUrl = YMKPrimitiveData.getDefaultImage();

            Glide.with(holder.itemView)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new ImageTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable ImageTransition<? super Bitmap> transition) {
                            holder.setGlossBackground(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Do nothing
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            holder.setGlossBackground(null);
                        }
                    });
        }

        /**
         * Row data for the lipstick palette; the extra fields are fixed when loadItemData builds the
         * item and are read again at bind time.
         */
        public static class LipstickItem extends ColorItemData {
            /**
             * Null is allowed here, and resetHolder passes null with an empty color list.
             */
            public final LipstickStyle style;
            public final String colorName;
            public final ColorData holoColor;

            /**
             * Passes position, item and colors to ColorItemData and keeps the lipstick-specific
             * fields.
             */
            public LipstickItem(final int position, @NonNull final ColorItem item,
                                @NonNull final List<EyebrowDataSet> colors, @Nullable final LipstickStyle style,
                                @NonNull String colorName, @NonNull final ColorData holoColor) {
                super(position, item, colors);
                this.style = style;
                this.colorName = colorName;
                this.holoColor = holoColor;
            }
        }
    }

    /**
     * Shade finder palette fixed to SKIN_TONE; its layouts never change with accessibility mode,
     * and color rows show shade category text.
     */
    public static class ShadeFinderPaletteAdapter extends OneBrandPaletteAdapter {
        public ShadeFinderPaletteAdapter(@NonNull final Activity activity) {
            super(activity, Arrays.asList(ViewType.values()), SkuBeautyMode.FeatureMode.SKIN_TONE);
        }

        @Override
        public void onBindViewHolder(final ColorHolder holder, final int position) {
            // The cast holds because both ViewType constants build ShadeFinderHolder subclasses;
            // the default row's holder has no extra binding.
            super.onBindViewHolder(holder, position);
            ((OneBrandPaletteAdapter.ShadeFinderPaletteAdapter.ShadeFinderHolder) holder).bindItem(this, getItem(position));
        }

        @Override
        public int getItemViewType(final int position) {
            return (isDefaultAt(position)
                    ? OneBrandPaletteAdapter.ShadeFinderPaletteAdapter.ViewType.NONE
                    : OneBrandPaletteAdapter.ShadeFinderPaletteAdapter.ViewType.COLOR).ordinal();
        }

        /**
         * NONE builds a ShadeNoneHolder and COLOR builds a ShadeCategoryHolder, so every holder
         * this adapter creates accepts bindItem.
         */
        public enum ViewType implements ItemFactory<ColorHolder> {
            NONE {
                @Override
                public OneBrandPaletteAdapter.ShadeFinderPaletteAdapter.ShadeFinderHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    return new OneBrandPaletteAdapter.ShadeFinderPaletteAdapter.ShadeFinderHolder.ShadeNoneHolder(inflater.inflate(
                            R.layout.item_color_none, parent, false));
                }
            },

            COLOR {
                @Override
                public ColorHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    return new OneBrandPaletteAdapter.ShadeFinderPaletteAdapter.ShadeFinderHolder.ShadeCategoryHolder(inflater.inflate(
                            R.layout.consultation_camera_shade_finder_item_color, parent, false));
                }
            };

            ViewType() {
            }
        }

        /**
         * Base holder for shade finder rows; its bindItem does nothing, which is the behaviour the
         * default row relies on.
         */
        public static class ShadeFinderHolder extends ColorHolder {
            public ShadeFinderHolder(final View itemView) {
                super(itemView);
            }

            public void bindItem(final OneBrandPaletteAdapter palette, final ColorItem item) {
            }

            /**
             * Color row that shows the shade categories worked out for its SKU and a hot icon for
             * the best match.
             */
            public static class ShadeCategoryHolder extends OneBrandPaletteAdapter.ShadeFinderPaletteAdapter.ShadeFinderHolder {
                @NonNull
                public final TextView categoryText;

                public ShadeCategoryHolder(final View itemView) {
                    super(itemView);

                    // The category label is looked up once at construction and reused on every
                    // bind.
                    categoryText = itemView.findViewById(R.id.shadeCategoryText);
                }

                @Override
                public void bindItem(final OneBrandPaletteAdapter palette, final ColorItem item) {
                    // Categories come from the SKU's shade tags together with its profile tone.
                    final List<ShadeFinderCategory> categories = ShadeFinderUtils.getCategories(item.getSku().getShadeTags(), item.getSku().getProfile().getTone());
                    // The label text is set only when NONE is not among the categories, and
                    // cleared otherwise.
                    if (!categories.contains(ShadeFinderCategory.NONE)) {
                        categoryText.setText(ShadeFinderUtils.getDisplayText(categories));
                    } else {
                        categoryText.setText("");
                    }
                    // The hot icon is shown exactly when BEST_MATCH is among the categories and
                    // hidden otherwise.
                    setHotIconVisible(categories.contains(ShadeFinderCategory.BEST_MATCH));
                }
            }

            public static class ShadeNoneHolder extends OneBrandPaletteAdapter.ShadeFinderPaletteAdapter.ShadeFinderHolder {
                public ShadeNoneHolder(final View itemView) {
                    super(itemView);
                }
            }
        }
    }

    /**
     * Hair dye palette fixed to HAIR_DYE, which puts the default entry in front and redraws once
     * the SKU downloads finish.
     */
    public static class LiveHairPaletteAdapter extends OneBrandPaletteAdapter {

        public LiveHairPaletteAdapter(@NonNull final Activity activity) {
            super(activity, Arrays.asList(ViewType.values()), SkuBeautyMode.FeatureMode.HAIR_DYE);
        }

        // The default entry always comes first; a leading default SKU is replaced by it.
        @Override
        public void setItems(@NonNull final Iterable<SkuItem> items) {
            // toItems must return a mutable list, because the first slot is replaced or a new one
            // is inserted below.
            final List<ColorItem> colorItems = toItems(items);
            // With items [D, A, B], where D has the default SKU id, the list becomes [defaultItem,
            // A, B]; with [A, B] it becomes [defaultItem, A, B]; an empty list becomes
            // [defaultItem].
            if (!CollectionUtils.isEmpty(colorItems) && TextUtils.equals(
                    Defaults.instance.getDefaultSkuId(),
                    colorItems.get(0).getSku().getSkuId())) {
                colorItems.set(0, defaultItem);
            } else {
                colorItems.add(0, defaultItem);
            }
            // The list is replaced before the download starts, so rows appear right away and
            // rebind later.
            replaceItems(colorItems);

            // When the SKU download completes, every row is rebound so swatches can show
            // downloaded data; errors go to the default error handler.
            HairDyePaletteAdapter.downloadSkus(items)
                    .subscribe(this::notifyDataSetChanged, ErrorHandler.DEFAULT);
        }

        @Override
        public void onBindViewHolder(final ColorHolder holder, final int position) {
            // The cast holds because both ViewType constants build HairColorHolder subclasses.
            super.onBindViewHolder(holder, position);
            ((OneBrandPaletteAdapter.LiveHairPaletteAdapter.HairColorHolder) holder).bindItem(this, getItem(position));
        }

        @Override
        public int getItemViewType(final int position) {
            return (isDefaultAt(position)
                    ? OneBrandPaletteAdapter.LiveHairPaletteAdapter.ViewType.NONE
                    : OneBrandPaletteAdapter.LiveHairPaletteAdapter.ViewType.COLOR).ordinal();
        }

        /**
         * NONE builds a NoneHolder and COLOR builds a ColorSwatchHolder, each with a layout that
         * depends on accessibility mode.
         */
        public enum ViewType implements ItemFactory<ColorHolder> {
            NONE {
                @Override
                public OneBrandPaletteAdapter.LiveHairPaletteAdapter.HairColorHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    return new OneBrandPaletteAdapter.LiveHairPaletteAdapter.HairColorHolder.NoneHolder(inflater.inflate(ConsultationModeUnit.isAccessibilityMode()
                            ? R.layout.item_color_none_accessibility
                            : R.layout.item_color_none, parent, false));
                }
            },

            COLOR {
                @Override
                public OneBrandPaletteAdapter.LiveHairPaletteAdapter.HairColorHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    return new OneBrandPaletteAdapter.LiveHairPaletteAdapter.HairColorHolder.ColorSwatchHolder(inflater.inflate(ConsultationModeUnit.isAccessibilityMode()
                            ? R.layout.consultation_camera_item_accessibility_color
                            : R.layout.consultation_camera_hair_dye_item_color, parent, false));
                }
            };

            ViewType() {
            }
        }

        /**
         * Base holder for hair rows; its bindItem does nothing, so the default row binds no
         * texture.
         */
        public static class HairColorHolder extends ColorHolder {

            public HairColorHolder(final View itemView) {
                super(itemView);
            }

            public void bindItem(final OneBrandPaletteAdapter palette, final ColorItem item) {
            }

            public static class NoneHolder extends OneBrandPaletteAdapter.LiveHairPaletteAdapter.HairColorHolder {
                public NoneHolder(final View itemView) {
                    super(itemView);
                }
            }

            /**
             * Color row that shows a texture image for the SKU's first color data set.
             */
            public static class ColorSwatchHolder extends OneBrandPaletteAdapter.LiveHairPaletteAdapter.HairColorHolder {
                @NonNull
                public final ImageView colorTexture;

                public ColorSwatchHolder(final View itemView) {
                    super(itemView);

                    colorTexture = itemView.findViewById(R.id.colorItemColorTexture);
                }

                @Override
                public void bindItem(final OneBrandPaletteAdapter palette, final ColorItem item) {
                    // The old texture is cleared before the early return, so a recycled holder
                    // whose new SKU has no color data shows no leftover image.
                    colorTexture.setImageBitmap(null);
                    if (item.getSku().getColorDataSets().isEmpty()) {
                        return;
                    }
                    // Only the first color data set is shown, even when a SKU has several.
                    final EyebrowDataSet dataSet = item.getSku().getColorDataSets().get(0);
                    // The texture URL is built from the data set id and version, and Glide is tied
                    // to the palette's context.
                    Glide.with(palette.getContext())
                            .load(ImageUrls.buildUrl(dataSet.getId(), dataSet.getVersion()))
                            .apply(new ImageOptions().build())
                            .into(colorTexture);
                }
            }
        }
    }
}
