/*
 * Builds the row list for an eye shadow palette picker and binds each row. setItems turns an
 * ordered SKU list into a flat list: the default item first, then a PALETTE header per SKU guid,
 * followed by sub-palette rows whose layout createItem picks. Each row's ViewType chooses its
 * layout and holder, and getItemViewType reports that ordinal. Binding happens in two stages:
 * onBindViewHolder sets the activation, label and name at once, while load builds a LoadResult
 * that bindItemData later uses for swatches, markers, the hint image and accessibility text.
 * updateSubPaletteColors swaps the colors of one SKU's sub-palette rows and clears their cache.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.google.common.collect.ImmutableList;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import colorpicker.ColorPickerAdjustments;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.DefaultColorAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import utils.CollectionUtils;
import utils.StringUtils2;
import utils.ViewGroupUtils;

import widget.RoundedColorView;

import io.reactivex.Single;

public class EyeShadowPaletteAdapter extends DefaultColorAdapter<EyeShadowPaletteAdapter.PaletteItem, EyeShadowPaletteAdapter.PaletteViewHolder, EyeShadowPaletteAdapter.LoadResult> {
    /**
     * Each constant inflates its own layout, and getItemViewType uses the ordinals as view type
     * ids, so reordering the constants changes those ids. NONE serves the default row and any
     * color count outside 1 to 5, PALETTE serves the header row, and the rest serve sub-palette
     * rows by color count or by image.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<PaletteViewHolder> {
        NONE {
            @Override
            public PaletteViewHolder create(LayoutInflater layoutInflater, ViewGroup parent) {
                return new PaletteViewHolder(layoutInflater.inflate(R.layout.item_color_feature_none, parent, false));
            }
        },
        PALETTE {
            @Override
            public PaletteViewHolder create(LayoutInflater layoutInflater, ViewGroup parent) {
                // Headers use the base holder, so the marker, gap, sub-color and hint hooks do
                // nothing on them; bindItemData skips these rows anyway.
                return new PaletteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_eye_shadow, parent, false));
            }
        },
        SUB_PALETTE_COLOR_1 {
            @Override
            public PaletteViewHolder create(LayoutInflater layoutInflater, ViewGroup parent) {
                // Every sub-palette layout gets SubPaletteViewHolder, whose constructor looks up
                // five color slots, so each of these layouts must define color1 through color5.
                return new SubPaletteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette_sku_1_color, parent, false));
            }
        },
        SUB_PALETTE_COLOR_2 {
            @Override
            public PaletteViewHolder create(LayoutInflater layoutInflater, ViewGroup parent) {
                return new SubPaletteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette_sku_2_color, parent, false));
            }
        },
        SUB_PALETTE_COLOR_3 {
            @Override
            public PaletteViewHolder create(LayoutInflater layoutInflater, ViewGroup parent) {
                return new SubPaletteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette_sku_3_color, parent, false));
            }
        },
        SUB_PALETTE_COLOR_4 {
            @Override
            public PaletteViewHolder create(LayoutInflater layoutInflater, ViewGroup parent) {
                return new SubPaletteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette_sku_4_color, parent, false));
            }
        },
        SUB_PALETTE_COLOR_5 {
            @Override
            public PaletteViewHolder create(LayoutInflater layoutInflater, ViewGroup parent) {
                return new SubPaletteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette_sku_5_color, parent, false));
            }
        },

        SUB_PALETTE_COLOR_PICTURE {
            @Override
            public PaletteViewHolder create(LayoutInflater layoutInflater, ViewGroup parent) {
                return new SubPaletteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette_sku_image_color, parent, false));
            }
        }

    }

    /**
     * The view type is fixed when the item is built, so a row changes layout only when setItems
     * rebuilds the list.
     */
    public static final class PaletteItem extends ColorItemAdapter.ColorItem {
        public final ViewType viewType;

        public PaletteItem(@NonNull SkuUnit.SkuItem item, @NonNull ViewType viewType) {
            super(item);
            this.viewType = viewType;
        }
    }

    /**
     * Holds the swatch and its two texture overlays found under one color slot.
     */
    public static class ColorViews {
        public final RoundedColorView colorView;
        public final RoundedImageView generalTexture, shimmerTexture;

        public ColorViews(View parent) {
            colorView = parent.findViewById(R.id.colorView);
            generalTexture = parent.findViewById(R.id.textureGeneralImageView);
            shimmerTexture = parent.findViewById(R.id.textureShimmerImageView);
        }
    }

    /**
     * Base holder for every row. Its color, marker, gap and hint hooks are no-ops, so bindItemData
     * can call them on any row, and SubPaletteViewHolder fills them in.
     */
    public static class PaletteViewHolder extends ColorItemAdapter.ColorHolderBase {
        /**
         * setNameVisibility allows this to be null, but setItemName dereferences it, so every
         * layout bound through onBindViewHolder needs an itemName view.
         */
        public final TextView itemName = (TextView) findView(R.id.itemName);

        public PaletteViewHolder(View itemView, boolean isInCategory) {
            super(itemView, isInCategory);
        }

        public PaletteViewHolder(View itemView) {
            // Rows count as in-category unless the two-argument constructor says otherwise.
            this(itemView, true);
        }


        public void setNameVisibility(int visibility){
            if(itemName!=null) {
                itemName.setVisibility(visibility);
            }
        }

        public void setItemName(CharSequence name) {
            // INVISIBLE rather than GONE keeps the row's space when there is no name.
            if (TextUtils.isEmpty(name)) {
                itemName.setVisibility(View.INVISIBLE);
            } else {
                itemName.setVisibility(View.VISIBLE);
                itemName.setText(name);
            }
        }

        public void updateColorMarker(int index, PaletteItem paletteItem, int position) {

        }

        public void setColorGapVisible(boolean hasGap) {

        }

        public void setSubColors(List<YMKPrimitiveData.EyebrowDataSet> subColors) {

        }

        @Override
        public void setColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {

        }

        @Override
        public void setHint(String hintPath) {

        }
    }

    public static class SubPaletteViewHolder extends PaletteViewHolder {
        /**
         * Marker ids by slot. bindItemData passes a markIndex into this list, so it must stay below
         * five.
         */
        public final static List<Integer> colorMarkerIds = ImmutableList.of(R.id.colorPickerAdjustMarker1, R.id.colorPickerAdjustMarker2, R.id.colorPickerAdjustMarker3, R.id.colorPickerAdjustMarker4, R.id.colorPickerAdjustMarker5);

        public final List<ColorViews> colorViews;
        public final View colorGap;
        public final ImageView paletteImage;

        @Override
        public void updateColorMarker(int markIndex, PaletteItem paletteItem, int itemIndex) {
            // The marker shows only when the color picker has recorded an adjustment for this SKU
            // type, guid and palette color index. For example, with color indices [2,0], marker 0
            // checks color 2 and marker 1 checks color 0.
            ViewGroupUtils.find(itemView, colorMarkerIds.get(markIndex))
                    .setVisibility(!ColorPickerAdjustments.getInstance().isAdjusted(paletteItem.getSku().getSkuType(), paletteItem.getSku().getGuid(), itemIndex) ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void setColorGapVisible(boolean hasGap) {
            colorGap.setVisibility(hasGap ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setSubColors(List<YMKPrimitiveData.EyebrowDataSet> subColors) {
            // A null or empty list leaves the previous colors showing.
            if (CollectionUtils.isEmpty(subColors)) {
                return;
            }
            // Fills slots in order up to the shorter list. Slots past subColors.size() keep what
            // they showed before: three colors fill slots 0 to 2 and leave slots 3 and 4
            // untouched.
            for (int i = 0; i < colorViews.size(); i++) {
                if (i < subColors.size()) {
                    YMKPrimitiveData.EyebrowDataSet subColor = subColors.get(i);
                    ColorViews subColorView = colorViews.get(i);
                    subColorView.colorView.setColor(subColor.b());
                    //adjust texture visibility
                    subColorView.generalTexture.setVisibility(subColor.n() ? View.INVISIBLE : View.VISIBLE);
                    // The two overlays never show together: when n() is true the shimmer overlay
                    // shows and the general one is hidden, otherwise the reverse.
                    subColorView.shimmerTexture.setVisibility(subColor.n() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }

        @Override
        public void setHint(String hintPath) {
            // Decodes the file on every call. A failed decode gives null and leaves the previous
            // image in place.
            final Bitmap bitmap = BitmapFactory.decodeFile(hintPath);
            if (null != bitmap) {
                paletteImage.setImageBitmap(bitmap);
            }
        }

        public SubPaletteViewHolder(View itemView) {
            super(itemView);
            // Always builds five slots whatever the layout, and the ColorViews constructor
            // dereferences each lookup.
            colorViews = ImmutableList.of(new ColorViews(itemView.findViewById(R.id.color1)), new ColorViews(itemView.findViewById(R.id.color2)), new ColorViews(itemView.findViewById(R.id.color3)), new ColorViews(itemView.findViewById(R.id.color4)), new ColorViews(itemView.findViewById(R.id.color5)));
            paletteImage = (ImageView) findView(R.id.palette_item_image);
            colorGap = findView(R.id.color_gap);
        }
    }

    public EyeShadowPaletteAdapter(Activity activity) {
        // Registers every ViewType in enum order, which is the order of the ordinals
        // getItemViewType reports.
        this(activity, Arrays.asList(ViewType.values()));
    }

    public EyeShadowPaletteAdapter(Activity activity, List<? extends BaseLiveAdapter.ItemFactory<PaletteViewHolder>> viewTypes) {
        super(activity, viewTypes, false);
    }

    /**
     * Scans in order and returns the first row with this guid, or -1. After setItems that first
     * row is the SKU's PALETTE header, because the header is added before its sub-palette rows;
     * bindItemData counts sub-palettes from it.
     */
    public int indexOfSku(String skuGuid) {
        for (PaletteItem paletteItem : items) {
            if (paletteItem.getSku().getGuid().equals(skuGuid)) {
                return items.indexOf(paletteItem);
            }
        }
        return -1;
    }

    /**
     * Whether the row at position is a SKU's PALETTE header followed by that SKU's sub-palette
     * rows (setItems adds sub rows only for a guid with more than one SKU).
     */
    public boolean hasSubPalette(int position) {
        if (position < 0 || position + 1 >= getItemCount()) {
            return false;
        }
        final PaletteItem item = getItem(position);
        final PaletteItem next = getItem(position + 1);
        return getViewType(item) == ViewType.PALETTE && getViewType(next) != ViewType.PALETTE
                && !isDefaultItem(next) && TextUtils.equals(item.getSku().getGuid(), next.getSku().getGuid());
    }

    /** Same as hasSubPalette. */
    public boolean isSubPaletteAt(int position) {
        return hasSubPalette(position);
    }

    @Override
    public PaletteItem createItem(@NonNull SkuUnit.SkuItem sku) {
        // The color count picks the layout. With a sub-palette guid, only the chosen indices
        // count, capped at the palette size: indices [0,2,4] on a 5-color palette give 3, so
        // SUB_PALETTE_COLOR_3. Without a sub-palette guid, the whole palette count is used.
        final int colorCounts;
        if (!TextUtils.isEmpty(sku.getSubPaletteGuid())) {
            colorCounts = Math.min(sku.getColorIndices().size(), sku.getPaletteInfo().getColorCount());
        } else {
            colorCounts = sku.getPaletteInfo().getColorCount();
        }

        ViewType viewType;

        switch (colorCounts) {
            case 1:
                viewType = ViewType.SUB_PALETTE_COLOR_1;
                break;
            case 2:
                viewType = ViewType.SUB_PALETTE_COLOR_2;
                break;
            case 3:
                viewType = ViewType.SUB_PALETTE_COLOR_3;
                break;
            case 4:
                viewType = ViewType.SUB_PALETTE_COLOR_4;
                break;
            case 5:
                viewType = ViewType.SUB_PALETTE_COLOR_5;
                break;
            // A count of 0 or more than 5 falls back to the NONE layout.
            default:
                viewType = ViewType.NONE;
        }

        // An image path overrides the count, so such SKUs always get the picture layout.
        if(!StringUtils2.isNullOrEmpty(sku.getImagePath())){
            viewType = ViewType.SUB_PALETTE_COLOR_PICTURE;
        }

        return new PaletteItem(sku, viewType);
    }

    /**
     * Expects SKUs grouped by guid. The first SKU of a guid adds a header, plus a sub-palette row
     * for itself only when the next SKU shares the guid; each later SKU of that guid adds only a
     * sub-palette row. For example, guids A, A, B give: default, header A, sub A, sub A, header B.
     * A guid that comes back after another guid adds sub rows with no header in front.
     */
    @Override
    public void setItems(@NonNull Iterable<SkuUnit.SkuItem> skus) {
        final List<EyeShadowPaletteAdapter.PaletteItem> newPaletteItems = new ArrayList<>();
        final List<String> createdSubPalette = new ArrayList<>();

        // insert default item
        newPaletteItems.add((EyeShadowPaletteAdapter.PaletteItem) defaultItem);

        // This cast requires the Iterable to actually be a List.
        final List<SkuUnit.SkuItem> skuItems = (List<SkuUnit.SkuItem>) skus;

        for (int i = 0; i < skuItems.size(); i++) {
            final SkuUnit.SkuItem sku = skuItems.get(i);
            // createdSubPalette records the guids that already have a header.
            if (!createdSubPalette.contains(sku.getGuid())) {
                newPaletteItems.add(new PaletteItem(sku, ViewType.PALETTE));
                createdSubPalette.add(sku.getGuid());
                final SkuUnit.SkuItem nextSku = (i < skuItems.size() - 1) ? skuItems.get(i + 1) : null;
                if (null != nextSku) {
                    // A guid with a single SKU gets only its header, which bindItemData leaves
                    // without swatches.
                    if (TextUtils.equals(sku.getGuid(), nextSku.getGuid())) {
                        newPaletteItems.add(createItem(sku));
                    }
                }
            } else {
                newPaletteItems.add(createItem(sku));
            }
        }

        setItemList(newPaletteItems);
    }

    /**
     * Matches rows by SKU guid and changes only sub-palette rows, leaving headers and NONE rows
     * alone. Each cache is reset before the colors change so the next load rebuilds LoadResult
     * from the new colors, which createLoadResult reads through getPaletteColors. A null skuGuid
     * throws.
     */
    public void updateSubPaletteColors(List<YMKPrimitiveData.EyebrowDataSet> newSubColors, String skuGuid) {
        for (int i = 0; i < getItemCount(); i++) {
            PaletteItem paletteItem = getItem(i);
            if (skuGuid.equals(paletteItem.getSku().getGuid())) {
                // The six checks come to any type except NONE and PALETTE, the same test
                // bindItemData uses.
                if (getViewType(paletteItem) == ViewType.SUB_PALETTE_COLOR_1 ||
                        getViewType(paletteItem) == ViewType.SUB_PALETTE_COLOR_2 ||
                        getViewType(paletteItem) == ViewType.SUB_PALETTE_COLOR_3 ||
                        getViewType(paletteItem) == ViewType.SUB_PALETTE_COLOR_4 ||
                        getViewType(paletteItem) == ViewType.SUB_PALETTE_COLOR_5 ||
                        getViewType(paletteItem) == ViewType.SUB_PALETTE_COLOR_PICTURE) {
                    resetItemCache(i);
                    paletteItem.setPaletteColors(newSubColors);
                }
            }
        }
        // Redraws every row, even when no row matched.
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull PaletteViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setActivated(isSelected(position));

        // for view type of palette and parents
        final PaletteItem currentItem = getItem(position);
        final PaletteItem nextItem = (position < getItemCount() - 1) ? getItem(position + 1) : null;
        // A header with no sub rows after it, because it is last or another header follows, shows
        // its SKU label; every other row shows its name. For example, with rows header A, sub A,
        // header B, header A shows its name and header B its label.
        if (getViewType(currentItem) == ViewType.PALETTE &&
                (null == nextItem || getViewType(nextItem) == ViewType.PALETTE)) {

            holder.setLabel(getPaletteLabel(currentItem));
        } else {
            holder.setLabel(getPaletteName(currentItem));
        }
        // The description serves as the row name; bindItemData may hide it later.
        holder.setItemName(getPaletteDescription(currentItem));
    }

    @Override
    public void bindItemData(@NonNull PaletteViewHolder holder, LoadResult result) {
        super.bindItemData(holder, result);
        final PaletteItem item = result.item2;
        final boolean isSelectedItem = isSelected(result.position);
        // When this is true and the row is selected, the name is hidden.
        boolean isNameVisible = result.isHighlighted() || item.getSku().isMarked() || item.getSku().isFlagged();
        if (QuickLaunchPreferenceHelper.Consultation.isEnabled() ) {
            // With consultation enabled, the flag stays true only while the consultation unit is
            // active.
            isNameVisible = isNameVisible & ConsultationModeUnit.getInstance().isActive();
        }

        // The name is GONE when there is no description, or when the row is selected with the flag
        // set; otherwise it is VISIBLE.
        holder.setNameVisibility(TextUtils.isEmpty(getPaletteDescription(item)) || (isSelectedItem && isNameVisible) ? View.GONE : View.VISIBLE);
        if (getViewType(item) != ViewType.NONE && getViewType(item) != ViewType.PALETTE) {
            final List<YMKPrimitiveData.EyebrowDataSet> subColorSets;
            final List<Integer> subColorIndices = item.getSku().getColorIndices();
            // With no color indices, every palette color is shown in order, and marker i checks
            // color i.
            if (CollectionUtils.isEmpty(subColorIndices)) {
                subColorSets = result.colors3;
                for (int i = 0; i < subColorSets.size(); i++) {
                    holder.updateColorMarker(i, item, i);
                }
            } else {
                subColorSets = new ArrayList<>();
                // Slot order follows the indices: [2,0] shows color 2 then color 0. An index at or
                // past colors3.size() is skipped for both the slot and the marker.
                for (int i = 0; i < subColorIndices.size(); i++) {
                    int n = subColorIndices.get(i);
                    if(n<result.colors3.size()){
                        subColorSets.add(result.colors3.get(n));
                        holder.updateColorMarker(i, item, n);
                    }

                }
            }

            holder.setSubColors(subColorSets);
            // Picture rows show the SKU image; setHint ignores paths that fail to decode.
            holder.setHint(item.getSku().getImagePath());
            // The gap shows when the next row is a header, which separates this SKU's last
            // sub-palette from the next palette.
            holder.setColorGapVisible(result.position + 1 < getItemCount() && getViewType(getItem(result.position + 1)) == ViewType.PALETTE);
            // accessibility: sub-palette
            final int parentPos = indexOfSku(item.getSku().getGuid());
            final SkuUnit.BaseSkuItem skuItem = item.getSku();
            final SkuInfo skuInfo = skuItem.getSkuInfo();
            String skuName = skuInfo.getSkuName(skuItem.getGuid());
            if (TextUtils.isEmpty(skuName)) {
                // fall back to the description
                skuName = skuInfo.getDescription(skuItem.getGuid());
            }

            // Concatenates the color count, the sub-palette text and the ordinal. For example, 3
            // colors at ordinal 2 give "3", then the resource text, then "2".
            String subPaletteInfo = subColorSets.size() + Globals.getContext().getString(R.string.accessibility_sub_palette) + (result.position - parentPos);
            holder.setAccessibilityText(skuName + " " + subPaletteInfo + Globals.getContext().getString(R.string.accessibility_button));
        }
    }

    /**
     * Joins the item guid, the sub-palette guid and the view type, so two rows of one SKU get
     * different keys when either of the last two differs. A null sub-palette guid becomes the text
     * null.
     */
    @NonNull
    @Override
    public Object getItemKey(int position) {
        final PaletteItem item = getItem(position);
        return item.getItemGuid() + "_" + item.getSku().getSubPaletteGuid() + "_" + getItemViewType(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The default row is checked first, so it always reports NONE whatever type it stores.
        return isDefaultAt(position) ? ViewType.NONE.ordinal() : getViewType(getItem(position)).ordinal();
    }

    private static ViewType getViewType(PaletteItem item) {
        return item.viewType;
    }

    public static String getPaletteName(ColorItemAdapter.ColorItem item) {
        final String itemGuid = item.getItemGuid();
        return item.getSku().getSkuInfo().getName(itemGuid);
    }

    public static String getPaletteDescription(ColorItemAdapter.ColorItem item) {
        final String itemGuid = item.getItemGuid();
        return item.getSku().getSkuInfo().getDescription(itemGuid);
    }

    public static String getPaletteLabel(ColorItemAdapter.ColorItem item) {
        final String itemGuid = item.getItemGuid();
        return item.getSku().getSkuInfo().getLabel(itemGuid);
    }

    /**
     * Captures the item now, so the result reports this item even if the list changes before the
     * colors arrive.
     */
    @NonNull
    @Override
    public Single<LoadResult> loadItemData(int i) {
        final PaletteItem item = getItem(i);
        return ColorItemAdapter.observeColorsOf(item).map(subColors3 -> createLoadResult(i, item, subColors3));
    }

    /**
     * getPaletteColors must not return null, because LoadResult rejects null with a
     * NullPointerException.
     */
    public static LoadResult createLoadResult(int i, PaletteItem item, List sub3) throws Exception {
        return new LoadResult(i, item, sub3, item.getPaletteColors());
    }

    /**
     * colors holds the observed colors passed to the base, colors3 holds the palette colors that
     * bindItemData indexes into, and item2 keeps the typed item.
     */
    public static class LoadResult extends ColorItemAdapter.ColorItemData {
        public final List<YMKPrimitiveData.EyebrowDataSet> colors3;
        public final PaletteItem item2;

        public LoadResult(int position, @NonNull PaletteItem item, @NonNull List<YMKPrimitiveData.EyebrowDataSet> colors, @NonNull List<YMKPrimitiveData.EyebrowDataSet> paletteColors) {
            super(position, item, colors);
            this.item2 = item;
            this.colors3 = Objects.requireNonNull(paletteColors);
        }
    }

    /** The SKU of the row. */
    public SkuUnit.SkuItem getSkuAt(int position) {
        return getItem(position).getSku();
    }

    /** The SKU data that the row's bind state is made from. */
    public SkuUnit.PaletteItem<?> getItemData(int position) {
        return getItem(position).getData();
    }
}
