/*
 * Extends the SKU adapter with color swatches. ColorItemData captures per-bind state: the color
 * list, texture support and the hot flag. ColorHolder draws one to four colors, a lipstick
 * gradient, masks, a serial-number badge, a hot icon and an adjustment marker, and most of its
 * setters tolerate views that are missing from the layout. bindItemData pushes a ColorItemData
 * into the holder. Static helpers get an item's colors from its cached list, or from the SKU's
 * color source when that list is empty, and save the result back into the item. Badge visibility
 * depends on video consultation mode, quick launch, purchase, selection and lock state.
 */
package app.editing;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import colorpicker.ColorPickerAdjustCacheSession;

import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;

import java.util.ArrayList;
import java.util.List;

import util.CollectionUtils;
import widget.MultiColorView;
import widget.TintableImageView;
import widget.TwoColorGradientView;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public abstract class ColorItemAdapter<ITEM extends ColorItemAdapter.ColorItem, VH extends ColorItemAdapter.ColorHolder, VH_DATA extends ColorItemAdapter.ColorItemData>
        extends SkuBaseAdapter<ITEM, VH, VH_DATA> {
    public ColorItemAdapter(Activity activity, List<? extends BaseLiveAdapter.ItemFactory<VH>> itemFactories) {
        this(activity, itemFactories, true);
    }

    public ColorItemAdapter(Activity activity, List<? extends BaseLiveAdapter.ItemFactory<VH>> itemFactories, boolean preloadEnabled) {
        super(activity, itemFactories, preloadEnabled);
    }

    public static class ColorItem extends SkuBaseAdapter.SkuBaseItem implements adapter.PaletteItemAdapter.Item {
        /** The SKU's shown name; null when it has none. */
        public String getName() {
            return getLocalizedTitle();
        }

        public ColorItem(SkuUnit.SkuItem sku) {
            super(sku);
        }

        /** The row's palette: its SKU item (getSku). */
        public SkuUnit.SkuItem getPalette() {
            return getSku();
        }

        /** The feature the row's palette belongs to. */
        public com.pf.ymk.model.BeautyMode getMode() {
            return getBeautyMode();
        }

        /** The row's name: the palette's shown name; null when it has none. */
        public String getLabel() {
            return getLocalizedTitle();
        }

        /** The guid of the SKU's item: getItemGuid. */
        public String getItemId() {
            return getItemGuid();
        }

        /** The row's shown name: its label. */
        public String getDisplayName() {
            return getLabel();
        }

        /** The guid of the SKU item that the row shows. */
        public final String getItemGuid() {
            return getSku().getItemGuid();
        }

        /** The row's id: the guid of its SKU item. */
        public final String getId() {
            return getItemGuid();
        }

        /** The row's colour: the guid of its SKU item. */
        public String getColorId() {
            return getItemGuid();
        }

        public String getSkuGuid() {
            return getSku().getSkuGuid();
        }

        /** The row's SKU item as the live hair panel reads it (its palette, colours and item). */
        public SkuUnit.PaletteEntry getPaletteItem() {
            return new SkuUnit.PaletteEntry(getSku());
        }

        /** The row's style (its shown name). */
        public String getStyleName() {
            return getName();
        }

        /** The guid of the row's palette (its SKU's guid). */
        public String getGuid() {
            return getSku().getGuid();
        }

        public YMKPrimitiveData.PaletteInfo getPaletteInfo() {
            return getSku().getPaletteInfo();
        }

        /** Whether the row gets the hot icon: its SKU is flagged hot. */
        public boolean isSpecial() {
            return getSku().isHot();
        }

        /** The colours of the whole palette, as the row last took them. */
        public final List<YMKPrimitiveData.EyebrowDataSet> getPaletteColors() {
            final List<YMKPrimitiveData.EyebrowDataSet> colors = getColors();
            return colors != null ? colors : new ArrayList<>();
        }

        /** Gives the row new palette colours; they are shown from its next load on. */
        public final void setPaletteColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            replaceColors(colors);
        }

        /** What rows of one palette have in common: the palette's id (the SKU's key). */
        public String getKey() {
            return getSku().getKey();
        }
    }

    /** Whether the adapter holds rows and one of them is selected. */
    public boolean isLoaded() {
        return getItemCount() > 0 && getSelectedItem() != null;
    }

    /** The selected row's palette: the row and its colours (see {@link #isLoaded()}). */
    public SelectedPalette getData() {
        return new SelectedPalette(getSelectedItem());
    }

    /** A selected row and the palette colours it shows. */
    public static final class SelectedPalette {
        private final ColorItem item;

        SelectedPalette(ColorItem item) {
            this.item = item;
        }

        /**
         * The row's palette colours; the list the row keeps. A row loads them when it is shown, so a
         * row not shown yet reads them from its SKU now (the callers are on worker threads).
         */
        public List<YMKPrimitiveData.EyebrowDataSet> getItems() {
            if (CollectionUtils.isEmpty(item.getColors()) && !item.getSku().isPlaceholder()) {
                observeColorsOf(item).blockingGet();
            }
            return item.getPaletteColors();
        }

        /** The row, whose id names its palette. */
        public ColorItem getPalette() {
            return item;
        }
    }

    /** Data bound to a {@link ColorHolder}. */
    public static class ColorItemData extends BindState {
        public final ColorItem item;
        public final List<YMKPrimitiveData.EyebrowDataSet> colors;
        public final boolean textureSupported;
        public final boolean isSpecial;

        public ColorItemData(int position, @NonNull ColorItem item, @NonNull List<YMKPrimitiveData.EyebrowDataSet> colors) {
            super(position, item.getSkuData());
            this.item = item;
            this.colors = colors;
            this.textureSupported = isTextureAvailable(item);
            this.isSpecial = item.isSpecial();
        }

        /** Whether the row's palette is the user's own (CUSTOM), whose colours can be edited. */
        public boolean isEditable() {
            return item.getSourceType() == YMKPrimitiveData.SourceType.CUSTOM;
        }

        /** Whether the row is highlighted: its SKU is flagged hot. */
        public final boolean isHighlighted() {
            return isSpecial;
        }

        /** Whether the row's palette was downloaded rather than built in. */
        public final boolean isDownloaded() {
            return item.getSku().getSourceType() == YMKPrimitiveData.SourceType.DOWNLOAD;
        }
    }

    public static class ColorHolder extends SkuBaseHolder {
        public final MultiColorView colorView;
        public final TintableImageView maskImage;
        public final TintableImageView noneIcon;
        public final View glossMask;
        public final View markerView;

        public final View hotIcon;
        public final TextView serialNumber;

        public final TwoColorGradientView gradientView;

        public ColorHolder(View root) {
            this(root, true);
        }

        public ColorHolder(View root, boolean accessibleEnabled) {
            super(root, accessibleEnabled);
            // Rotates the whole item view according to the default position: 1 gives 90°, 3 gives
            // 270°, and any other value gives 0.
            if (1 == EditingSessionAdapter.getDefaultPosition())
                root.setRotation(90.0f);
            else if (3 == EditingSessionAdapter.getDefaultPosition())
                root.setRotation(270.0f);
            else root.setRotation(0);


            // Any of these views may be absent from a given layout; every setter below checks for
            // null except the gradientView ones.
            colorView = (MultiColorView) findView(R.id.colorItemColor);
            maskImage = (TintableImageView) findView(R.id.colorItemMask);
            hotIcon = findView(R.id.colorItemHotIcon);
            serialNumber = (TextView) findView(R.id.colorItemSerialNumber);
            gradientView = (TwoColorGradientView) findView(R.id.colorItemGradientColor);

            this.noneIcon = (TintableImageView) findView(R.id.btn_livecam_none);

            glossMask = findView(R.id.colorGlossMask);

            markerView = findView(R.id.colorPickerAdjustMarker);
        }

        public final void setNameText(String name) {
            // A name equal to "null" in any letter case is skipped and keeps the previous text,
            // while an actual null reference passes this check and reaches setText.
            if (serialNumber != null && !"null".equalsIgnoreCase(name))
                serialNumber.setText(name);
        }

        public final void setSerialTextSize(float textSize) {
            if(serialNumber != null)
                serialNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        public final void setSerialTypeface(Typeface typeface) {
            if(serialNumber != null)
                serialNumber.setTypeface(typeface);
        }

        public final void setSerialVisibility(int visibility) {
            if(serialNumber != null)
                serialNumber.setVisibility(visibility);
        }

        /**
         * Empty hook for subclasses to override.
         */
        public void setHint(String key) {
        }

        /**
         * Serial-number text color used unless setSerialColor detects a near-white swatch.
         */
        public int getDefaultTextColor() {
            return Color.WHITE;
        }

        /**
         * Chooses the drawing by color count; only the single-color case also adjusts the serial
         * text color. Zero colors, or more than four, give a transparent swatch, and colors must
         * not be null.
         */
        public void setColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            if (colorView == null) {
                return;
            }

            final int size = colors.size();
            switch (size) {
                case 1:
                    YMKPrimitiveData.EyebrowDataSet colorSet = colors.get(0);
                    setSerialColor(colorSet);
                    colorView.setBackgroundColor(colorSet.getColor());
                    break;
                case 2:
                    colorView.setTwoColors(
                            colors.get(0).getColor(),
                            colors.get(1).getColor());
                    break;
                case 3:
                    colorView.setThreeColors(
                            colors.get(0).getColor(),
                            colors.get(1).getColor(),
                            colors.get(2).getColor(),
                            0.8f);
                    break;
                case 4:
                    colorView.setFourColors(
                            colors.get(0).getColor(),
                            colors.get(1).getColor(),
                            colors.get(2).getColor(),
                            colors.get(3).getColor());
                    break;
                default:
                    colorView.setBackgroundColor(Color.TRANSPARENT);
                    break;
            }
        }

        public void bindColors(@NonNull List<YMKPrimitiveData.EyebrowDataSet> colors, YMKPrimitiveData.LipstickStyle lipstickStyle) {
            // Show gradient view only for a lipstick style and when there are at least 2 colors in list.
            if (colors.size() < 2) {
                setGradientVisible(false);
            } else if (lipstickStyle != null && !lipstickStyle.getGradientMode().isNone()) { // Check if need to show gradient color
                setGradientColors(colors.get(0).getColor(), colors.get(1).getColor());
                setGradientVisible(true);
            } else {
                setGradientVisible(false);
            }
        }

        public final void setMaskBitmap(Bitmap maskBitmap) {
            if (maskImage != null) {
                // Wraps the bitmap with the view's resources, then setMaskDrawable applies the
                // view's own tint.
                setMaskDrawable(new BitmapDrawable(maskImage.getContext().getResources(), maskBitmap));
            }
        }

        public final void setMaskDrawable(Drawable maskDrawable) {
            if (maskImage != null) {
                maskImage.setImageDrawable(maskDrawable);
                maskImage.applyTint();
            }
        }

        public final void setMaskBitmapTinted(Bitmap maskBitmap, int tint) {
            if (maskImage != null) {
                // Unlike setMaskBitmap, this applies the given tint as a color filter instead of
                // calling applyTint.
                maskImage.setImageBitmap(maskBitmap);
                maskImage.setColorFilter(ColorStateList.valueOf(tint));
            }
        }

        public void setMaskTint(int tint) {
            // Tints noneIcon, not maskImage.
            if (noneIcon != null) {
                ColorStateList color = ColorStateList.valueOf(tint);
                noneIcon.setColorFilter(color);
            }
        }

        public void setSerialColor(YMKPrimitiveData.EyebrowDataSet set) {
            if (serialNumber != null) {
                final int color;
                // A swatch with every channel at 230 or above gets gray (138,138,138) text. For
                // example, (240,235,250) gives gray, but (240,229,250) keeps getDefaultTextColor.
                // A null set also keeps the default.
                if (set != null && set.getRed() >= 230 && set.getGreen() >= 230 && set.getBlue() >= 230) {
                    color = Color.rgb(138, 138, 138);
                } else {
                    color = getDefaultTextColor();
                }
                serialNumber.setTextColor(color);
            }
        }

        public void setMarkerVisible(boolean visible) {
            if (markerView != null) {
                markerView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        public void setGradientColors(int startColor, int endColor) {
            // No null check, so the layout must provide the gradient view whenever bindColors can
            // be called.
            gradientView.setColors(startColor, endColor);
        }

        public void setGradientVisible(boolean visible) {
            // Uses INVISIBLE, which keeps the view's layout space, while the marker and hot icon
            // use GONE.
            gradientView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public final void setGlossBackground(Bitmap glossBitmap) {
            if (glossMask != null) {
                // Makes the gloss mask visible as soon as its background is set; hideMask hides it
                // again.
                glossMask.setBackground(new BitmapDrawable(glossMask.getContext().getResources(), glossBitmap));
                glossMask.setVisibility(View.VISIBLE);
            }
        }

        public final void hideMask() {
            if(glossMask != null)
                glossMask.setVisibility(View.GONE);
        }

        public final void setHotIconVisible(boolean visible) {
            if (hotIcon != null) {
                hotIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /** Shows the row's label; a layout without a label view shows none. */
        public final void setLabel(CharSequence label) {
            final TextView labelView = findView(R.id.colorItemLabel);
            if (labelView != null) {
                labelView.setText(label);
            }
        }

        /** What a screen reader says for the row. */
        public final void setAccessibilityText(CharSequence text) {
            setContentDescription(text);
        }

        /** What a screen reader says for the row, as setAccessibilityText. */
        public final void setAccessibilityDescription(CharSequence text) {
            setAccessibilityText(text);
        }

        /** Paints the swatch in one colour; a layout without a swatch shows none. */
        public final void setColor(int color) {
            if (colorView != null) {
                colorView.setBackgroundColor(color);
            }
        }

        /** Shows a picture (a file or asset path) as the row's thumbnail; an empty one clears it. */
        public final void setImage(String imagePath) {
            loadThumbnail(imagePath);
        }

        /** Shows the row as the chosen one, as the adapter shows its checked row. */
        public final void setChecked(boolean checked) {
            itemView.setActivated(checked);
        }

        /** Shows the row as the selected one (as setChecked). */
        public final void setItemSelected(boolean selected) {
            itemView.setActivated(selected);
        }

        /** As setItemSelected. */
        public final void setSelected(boolean selected) {
            setItemSelected(selected);
        }

        /** The SKU data of the row's last bind; null before the first. */
        public SkuUnit.PaletteItem<?> itemData;

        /** Keeps the SKU data the row shows, for what the row hands on when tapped. */
        public final void setItemData(SkuUnit.PaletteItem<?> itemData) {
            this.itemData = itemData;
        }

        /** Shows the picture (a file, asset or address) as the row's thumbnail; "" clears it. */
        public void setThumbnail(String imagePath) {
            loadThumbnail(imagePath);
        }

        /** Shows the palette's own picture; a row without a palette picture shows none. */
        public void setPaletteImage(String imagePath) {
        }
    }

    /**
     * The holder of palette rows that tell whether they sit in a category: a row in one answers
     * taps and shows the product buttons, a row outside one only shows its colours.
     */
    public static class ColorHolderBase extends ColorHolder {
        public ColorHolderBase(View root, boolean isInCategory) {
            super(root, isInCategory);
        }
    }

    public static List<YMKPrimitiveData.EyebrowDataSet> saveColors(ColorItem item, List<YMKPrimitiveData.EyebrowDataSet> colors) throws Exception {
        // The item stores its own copy of the list, and the caller's list is returned unchanged to
        // pass along.
        item.replaceColors(colors);
        return colors;
    }

    public static Single<List<YMKPrimitiveData.EyebrowDataSet>> observeColorsOf(final ColorItem item) {
        // fetchColors is supplied through Single.defer.
        return Single.defer(() -> fetchColors(item));
    }

    public static SingleSource<List<YMKPrimitiveData.EyebrowDataSet>> fetchColors(ColorItem item) throws Exception {
        // A null or empty cached list falls back to the SKU's color source, whose list is passed to
        // saveColors for this item. Once it has stored a non-empty list, that cached list is
        // reused as it is and the source is not consulted again: storing it again from the worker
        // that read it would put back the colours the row had before it was given new ones
        // meanwhile (a colour picker's edit).
        if (CollectionUtils.isEmpty(item.getColors())) {
            return Single.wrap(item.getSku().getColorsSource()).map(colors -> saveColors(item, colors));
        } else {
            return Single.just(item.getColors());
        }
    }

    public static boolean isTextureAvailable(ColorItem item) {
        return hasTextureMode(item);
    }

    @WorkerThread
    public static boolean hasTextureMode(ColorItem item) {
        SkuUnit.PaletteItem<?> data = item.getSkuData();
        // In quick launch, if the consultation mode lacks texture support, the result is false
        // whatever the palette says; otherwise any of the three texture kinds is enough.
        if (QuickLaunchPreferenceHelper.State.isQuickLaunch() && !ConsultationModeUnit.getInstance().isTextureSupported()) {
            return false;
        }

        return data.hasTexture() || data.hasTwoDimensionalTexture() || data.hasThreeDimensionalTexture();
    }

    @Deprecated
    public void setItems(Iterable<SkuUnit.SkuItem> items) {
        setData(toItems(items));
    }

    public ITEM createItem(SkuUnit.SkuItem item) {
        return createColorItem(item);
    }

    /**
     * createItem's steps, under the name the live camera's, contour's, brows' and wig's adapters
     * override (an adapter overrides one of the two): a plain row of the SKU.
     */
    @SuppressWarnings("unchecked")
    public ITEM createColorItem(SkuUnit.SkuItem item) {
        return (ITEM) new ColorItem(item);
    }

    /**
     * Keeps input order and calls createItem once per SKU. The returned ArrayList is mutable,
     * which DefaultColorAdapter relies on.
     */
    public final List<ITEM> toItems(Iterable<SkuUnit.SkuItem> items) {
        List<ITEM> itemList = new ArrayList<>();
        for (SkuUnit.SkuItem sku : items) {
            itemList.add(createItem(sku));
        }
        return itemList;
    }

    @Override
    public void bindItemData(VH holder, VH_DATA item) {
        super.bindItemData(holder, item);
        holder.setColors(item.colors);
        holder.setNameText(item.item.getSerialNumber());

        // The badge is shown through the serial-number view's visibility, whatever name text was
        // set just before.
        int visibility = shouldShowBadge(item.position, item.textureSupported) ? View.VISIBLE : View.GONE;
        holder.setSerialVisibility(visibility);

        holder.setHotIconVisible(item.isSpecial);
        // The marker appears only if the color-picker session holds an adjustment for this SKU's
        // category and id.
        holder.setMarkerVisible(ColorPickerAdjustCacheSession.getInstance().hasAdjustment(item.item.getSku().getCategory(), item.item.getSkuId()));
    }

    public final boolean shouldShowBadge(int position, boolean textureSupported) {
        // Video consultation always shows the badge. In quick launch, the badge shows only if
        // purchase is enabled, the item is not the selected texture-supported one, and it is not
        // locked. In every other case it is hidden. For example, with quick launch on, purchase
        // enabled and position 3 selected with texture, position 3 is hidden while an unlocked
        // position 4 is shown.
        if (VideoConsultationUtility.isVideoConsultationMode()) {
            return true;
        }
        final boolean isCurrentItem = isCurrentPosition(position, textureSupported);
        final boolean isQuickLaunch = QuickLaunchPreferenceHelper.State.isQuickLaunch();
        if(isQuickLaunch) {
            boolean isPurchase = ConsultationModeUnit.getInstance().isPurchaseEnabled();
            return isPurchase && !isCurrentItem && !isItemLocked(position);
        }
        return false;
    }

    //Check if the item at this position is selected and supports texture
    public final boolean isCurrentPosition(int position ,boolean textureSupported) {
        // A selected item without texture support does not count as current, so it can still get
        // the badge.
        final boolean isCurrentSelection = getSelectedPosition() == position;
        return isCurrentSelection && textureSupported;
    }

    //Check if locked item
    public final boolean isItemLocked(int position) {
        // The position must be within range, because getItem is called without a bounds check.
        SkuUnit.PaletteItem<?>  item =  getItem(position).getSkuData();
        return item.isLocked();
    }

    /** The rows of the SKUs, as toItems makes them. */
    public final List<ITEM> createItems(Iterable<SkuUnit.SkuItem> items) {
        return toItems(items);
    }

    /** Shows these rows as they are, in order. */
    public void setItems(List<? extends ITEM> items) {
        setData(items);
    }

    /** Whether position is the adapter's default position (see setDefaultPosition). */
    public final boolean isDefaultPosition(int position) {
        return position == getDefaultPosition();
    }

    /** The screen that shows the list. */
    public final android.content.Context getContext() {
        return getActivity();
    }

    /** The current row: the checked one, or NO_POSITION. */
    public final int getCurrentPosition() {
        return getCheckedPosition();
    }

    public int indexOfItem(SkuUnit.SkuItem sku) {
        return indexOfSku(sku);
    }

    /** The position of the first row of the SKU id; -1 when there is none. */
    public int indexOfSku(String skuId) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getSku().getSkuId().equals(skuId)) {
                return i;
            }
        }
        return -1;
    }

    /** The position of the row of the SKU item guid; -1 when there is none. */
    public int findPositionBySkuId(String itemGuid) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getItemGuid().equals(itemGuid)) {
                return i;
            }
        }
        return -1;
    }
    /** Whether the user may give the checked row's palette colours of their own (the colour picker's). */
    public final boolean isColorEditable() {
        final ITEM item = getSelectedItem();
        return item != null && item.getSkuData().isColorEditable();
    }
    /** Marks the row's palette as adjusted with the colour picker, and redraws it with its marker. */
    public final void markEdited(int position) {
        final ITEM item = getItem(position);
        ColorPickerAdjustCacheSession.getInstance().markAdjusted(item.getSku().getCategory(), item.getSkuId());
        notifyItemChanged(position);
    }
    /** The position of the row of the SKU's item (by its guid); -1 when no row shows it. */
    public final int indexOf(SkuUnit.SkuItem sku) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getSku().getGuid().equals(sku.getGuid())) {
                return i;
            }
        }
        return -1;
    }
}
