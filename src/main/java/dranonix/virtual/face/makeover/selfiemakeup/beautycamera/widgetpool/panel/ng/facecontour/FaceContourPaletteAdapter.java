/*
 * Feeds the face contour palette list. setItems flattens SKU items into a list: an empty entry
 * first, then a PALETTE header the first time each key appears, each followed by that item's
 * SUB_PALETTE entry. For each row, loadItemData collects the row's colors and wraps them with
 * the item's palette colors in a PaletteData. bindItemData uses that PaletteData to fill a
 * two-swatch color picker and its availability markers, and to build accessibility text.
 * loadTextures resolves pattern names on a worker thread from the first unlocked entry. All
 * holders share one static bitmap cache for the picker backgrounds.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.editing.BaseLiveAdapter.ItemFactory;
import app.editing.ColorItemAdapter;
import app.editing.ColorItemAdapter.ColorHolder;
import app.editing.ColorItemAdapter.ColorItem;
import app.editing.ColorItemAdapter.ColorItemData;
import app.editing.DefaultColorAdapter;

import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.google.common.collect.ImmutableList;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.Log;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet;
import com.pf.ymk.template.TemplateConsts;

import colorpicker.ColorPickerView;
import colors.ColorAvailability;
import cache.BitmapCache;
import utils.CollectionUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PaletteSku;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PatternSku;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;

public class FaceContourPaletteAdapter extends DefaultColorAdapter<FaceContourPaletteAdapter.PaletteItem, FaceContourPaletteAdapter.PaletteViewHolder, FaceContourPaletteAdapter.PaletteData> {
    /**
     * The cache is shared by every adapter instance, and 64 is passed as its size limit. create
     * never returns null: it tries the superclass, then decodes the resource from the application
     * resources, and finally falls back to a blank 1x1 ARGB bitmap.
     */
    public static final BitmapCache<Integer> bitmapCache = new BitmapCache<Integer>(64) {
        @Override
        public Bitmap create(Integer resId) {
            Bitmap bitmap = super.create(resId);
            if (Bitmaps.isValid(bitmap)) {
                return bitmap;
            }

            bitmap = BitmapFactory.decodeResource(Globals.getInstance().getResources(), resId);
            if (Bitmaps.isValid(bitmap)) {
                return bitmap;
            }

            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            return bitmap;
        }
    };

    public FaceContourPaletteAdapter(Activity activity) {
        this(activity, Arrays.asList(ViewType.values()));
    }

    public FaceContourPaletteAdapter(Activity activity, List<? extends ItemFactory<PaletteViewHolder>> types) {
        super(activity, types, false);
    }

    @Override
    public void setItems(Iterable<SkuItem> items) {
        List<PaletteItem> paletteItems = new ArrayList<>();
        Collection<String> keys = new ArrayList<>();
        // Position 0 always holds the empty entry, whatever the input.
        paletteItems.add((PaletteItem) EMPTY_ITEM);

        // The header is built from the first SkuItem with a new key, and every item also gets its
        // own entry. For keys k1, k1, k2 the result is [empty, PALETTE k1, SUB k1, SUB k1, PALETTE
        // k2, SUB k2]. keys is a list, so contains is a linear scan and order follows first
        // appearance.
        for (SkuItem item : items) {
            if (!keys.contains(item.getKey())) {
                paletteItems.add(new PaletteItem(item, ViewType.PALETTE));
                keys.add(item.getKey());
            }

            paletteItems.add(createItem(item));
        }

        submitItems(paletteItems);
    }

    @Override
    @WorkerThread
    public List<PatternSku> loadTextures(SkuUnit item) {
        // Pattern names come from the first unlocked entry's category and color index, not from
        // the unit passed in. When no entry is unlocked, no textures are returned at all.
        int pos = indexOfFirstUnlocked();
        if (pos == -1) {
            return Collections.emptyList();
        }
        List<PatternSku> patternSkus = new ArrayList<>();
        // The primary position is HIGHLIGHT when the unit has that sub type and CONTOUR otherwise.
        // The combined contour plus highlight position is always asked for as well.
        int primaryPosition = item.getSubTypes().contains(ItemSubType.HIGHLIGHT) ? TemplateConsts.PatternPosition.HIGHLIGHT.getValue() : TemplateConsts.PatternPosition.CONTOUR.getValue();
        int secondaryPosition = TemplateConsts.PatternPosition.combine(TemplateConsts.PatternPosition.CONTOUR, TemplateConsts.PatternPosition.HIGHLIGHT);
        List<Integer> positions = Arrays.asList(primaryPosition, secondaryPosition);
        List<String> patternNames = PanelDataCenter.getPatternNames(getItem(pos).getSku().getSkuData().getCategoryId(), getItem(pos).getSku().getColorIndex(), positions, null);
        if (!CollectionUtils.isEmpty(patternNames)) {
            for (String patternName : patternNames) {
                // Every resolved name is paired with the passed unit's SKU id.
                patternSkus.add(new PatternSku(item.getSkuId(), patternName));
            }
        }
        // The unit's default patterns are used only when the lookup yields no names.
        return patternSkus.isEmpty() ? item.getDefaultPatterns() : patternSkus;

    }

    /**
     * Returns the first position whose SKU has this palette id, or -1. indexOf then scans again
     * for that same element. paletteId must match exactly, by equals.
     */
    public int findPaletteIndex(String paletteId) {
        for (PaletteItem item : items) {
            if (item.getSku().getPaletteId().equals(paletteId)) {
                return items.indexOf(item);
            }
        }
        return -1;
    }

    @Override
    public PaletteItem createItem(SkuItem item) {
        // Only the shared empty SKU becomes a NONE row; every other item becomes a SUB_PALETTE
        // row.
        if (item == SkuItem.EMPTY_ITEM) {
            return new PaletteItem(item, ViewType.NONE);
        }
        return new PaletteItem(item, ViewType.SUB_PALETTE);
    }

    @Override
    public void onBindViewHolder(PaletteViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The activated state tracks the adapter's selection, so the layout can style the selected
        // row.
        holder.itemView.setActivated(isSelected(position));
        PaletteItem paletteItem = getItem(position);
        holder.setLabel(getLabel(paletteItem));
        holder.setItemName(getDescription(paletteItem));
        // The product's header shows the product, as the live camera's contour list shows it: its picture, and its
        // name as bindItemData names the palette (the rows after it show its colours).
        if (PaletteItem.getViewType(paletteItem) == ViewType.PALETTE) {
            holder.setThumbnail(getImagePath(paletteItem));
            SkuInfo info = paletteItem.getSku().getSkuInfo();
            String name = info.getDisplayName(paletteItem.getSku().getPaletteId());
            holder.setItemName(TextUtils.isEmpty(name) ? info.getName(paletteItem.getSku().getPaletteId()) : name);
        }
    }

    @Override
    public void bindItemData(PaletteViewHolder holder, PaletteData data) {
        super.bindItemData(holder, data);

        PaletteItem item = data.paletteItem;
        boolean downloaded = data.isDownloaded();
        boolean isSelected = data.position == getSelectedPosition();
        // The download state counts when the color is downloaded, premium or featured. With the
        // quick launch feature on, it also requires consultation mode to be active.
        boolean showDownload = downloaded || item.getSku().isPremium() || item.getSku().isFeatured();
        if (QuickLaunchPreferenceHelper.Feature.isEnabled()) {
            showDownload &= ConsultationModeUnit.getInstance().isActive();
        }

        // The name is removed from layout when there is no description, or when this row is
        // selected and the download state applies.
        holder.setNameVisibility(TextUtils.isEmpty(getDescription(item)) || (isSelected && showDownload) ? View.GONE : View.VISIBLE);

        // Only SUB_PALETTE rows carry a color picker; headers and the empty row stop here.
        if (PaletteItem.getViewType(item) != ViewType.SUB_PALETTE) {
            return;
        }

        List<Integer> colorIndex = item.getSku().getColorIndices();
        List<EyebrowDataSet> paletteColors = new ArrayList<>();
        // With no explicit indices, all palette colors are shown in order. Otherwise the colors
        // are picked by index. For indices [2, 0] over three palette colors, the result is [c2,
        // c0]: marker 0 follows the availability of color 2 and marker 1 that of color 0.
        if (CollectionUtils.isEmpty(colorIndex)) {
            paletteColors = data.paletteColors;
        } else {
            for (int i = 0; i < colorIndex.size(); i++) {
                int index = colorIndex.get(i);
                if (index < data.paletteColors.size()) {
                    paletteColors.add(data.paletteColors.get(index));
                    // i selects the marker from MARKER_IDS, which has two entries, so at most two
                    // indices can be bound here.
                    PaletteViewHolder.bindColorAt(holder, i, item, index);
                } else {
                    // An index past the palette is logged with a stack trace and skipped, so the
                    // shown list can be shorter than the index list.
                    Log.e("FaceContourPaletteAdapter", new Throwable("paletteId:" + item.getSku().getPaletteId() + " paletteColorIndex:" + item.getSku().getColorIndex()));
                }
            }
        }

        holder.setPaletteColors(paletteColors);

        // position is the first row with this palette id, so data.position - position is the row's
        // offset from it. A first match at 4 and this row at 6 give 2.
        int position = findPaletteIndex(item.getSku().getPaletteId());
        PaletteSku palette = item.getSku();
        SkuInfo info = palette.getSkuInfo();
        String name = info.getDisplayName(palette.getPaletteId());
        // The plain name is used only when no display name exists.
        if (TextUtils.isEmpty(name)) {
            name = info.getName(palette.getPaletteId());
        }

        String paletteString = paletteColors.size() +
                Globals.getInstance().getString(R.string.accessibility_sub_palette) +
                (data.position - position);

        holder.setAccessibilityText(name + " " +
                paletteString +
                Globals.getInstance().getString(R.string.accessibility_button));
    }

    /**
     * Matches only SUB_PALETTE rows, so headers keep their colors. paletteId must not be null
     * because equals is called on it. Every row is rebound afterwards, even when nothing matched.
     */
    public void updatePaletteColors(List<EyebrowDataSet> newColors, String paletteId) {
        for (int i = 0; i < getItemCount(); i++) {
            PaletteItem item = getItem(i);
            if (PaletteItem.getViewType(item) == ViewType.SUB_PALETTE) {
                if (paletteId.equals(item.getSku().getPaletteId())) {
                    FaceContourPaletteAdapter.PaletteItem paletteItem = item;
                    paletteItem.updateColors(newColors);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public Object getItemKey(int index) {
        ColorItem item = getItem(index);
        // Adding the view type keeps a header and a sub-palette built from the same SKU apart. For
        // example, they get keys ending in _1 (PALETTE) and _2 (SUB_PALETTE) while sharing the id
        // and color index.
        return item.getId() + "_" + item.getSku().getColorIndex() + "_" + getItemViewType(index);
    }

    @Override
    @NonNull
    public Single<PaletteData> loadItemData(int position) {
        PaletteItem item = getItem(position);
        // The observed colors become the row's colors, and item.getColors() supplies the palette
        // colors used in bindItemData.
        return ColorItemAdapter.observeColorsOf(item)
                .map(colors -> createPaletteData(position, item, colors));
    }

    @Override
    public int getItemViewType(int position) {
        // A default position is always drawn as NONE, whatever type its item holds. Otherwise the
        // item's own type ordinal is used, and it indexes the ViewType list given to the
        // constructor.
        if (isDefaultAt(position)) {
            return ViewType.NONE.ordinal();
        }
        return PaletteItem.getViewType(getItem(position)).ordinal();
    }

    /**
     * Looks up the label by the item's id in its SKU info; getDescription does the same for the
     * name.
     */
    public static String getLabel(ColorItem item) {
        String colorId = item.getId();
        SkuInfo info = item.getSku().getSkuInfo();
        return info.getLabel(colorId);
    }

    public static String getDescription(ColorItem item) {
        String colorId = item.getId();
        SkuInfo info = item.getSku().getSkuInfo();
        return info.getName(colorId);
    }

    public static PaletteData createPaletteData(int position, PaletteItem item, List obj) throws Exception {
        PaletteData paletteData = new PaletteData(position, item, obj, item.getColors());
        return paletteData;
    }

    public static class PaletteViewHolder extends ColorHolder {
        public final TextView itemName;
        public ColorPickerView colorPicker;
        public View multiColorView;
        /**
         * Markers are matched to shown colors by position: index 0 to the first marker, index 1 to
         * the second.
         */
        public static final List<Integer> MARKER_IDS = ImmutableList.of(
                R.id.colorPickerAdjustMarkerIndex1,
                R.id.colorPickerAdjustMarkerIndex2);

        public PaletteViewHolder(View view) {
            this(view, true);
        }

        public PaletteViewHolder(View v, boolean clearBackgroundOnActivated) {
            super(v, clearBackgroundOnActivated);

            itemName = (TextView) findView(R.id.itemName);
            multiColorView = findView(R.id.paletteMultiColor);
        }

        @Override
        public void setColors(List<EyebrowDataSet> eyebrowDataSets) {
            // Colors are shown by setPaletteColors.
        }

        public static void bindColorAt(PaletteViewHolder holder, int i, PaletteItem item, int index) {
            holder.setColorVisibility(i, item, index);
        }

        /**
         * INVISIBLE rather than GONE keeps the marker's space, so both swatches stay aligned
         * whether or not a color is available.
         */
        public final void setColorVisibility(int i, PaletteItem item, int colorIndex) {
            boolean inUse = ColorAvailability.getInstance().isAvailable(item.getSku().getSourceType(), item.getSku().getPaletteId(), colorIndex);
            int visibilty = inUse ? View.VISIBLE : View.INVISIBLE;
            findView(MARKER_IDS.get(i)).setVisibility(visibilty);
        }

        public void setPaletteColors(List<EyebrowDataSet> eyebrowDataSets) {
            // A new picker is built on every bind. Its list takes the first n DEFAULT_COLORS,
            // where n is the number of palette colors, so n may not exceed that list's size. Both
            // backgrounds come from the shared cache.
            colorPicker = new ColorPickerView.Builder(multiColorView)
                    .setColorList(ColorPickerView.DEFAULT_COLORS.subList(0, eyebrowDataSets.size()))
                    .setDefaultColors(Collections.emptyList())
                    .setBackground(new BitmapDrawable(Globals.getInstance().getResources(), bitmapCache.get(R.drawable.colorbtn_eyeshadow_color)))
                    .setShineBackground(new BitmapDrawable(Globals.getInstance().getResources(), bitmapCache.get(R.drawable.colorbtn_eyeshadow_color_shine)))
                    .enableDefaults()
                    .build();

            if (multiColorView != null) {
                multiColorView.setVisibility(View.VISIBLE);
            }

            if (colorPicker != null) {
                colorPicker.updateColors(eyebrowDataSets, true);

                // With a single color, the second chooser and its marker are removed from layout.
                if (eyebrowDataSets.size() == 1) {
                    colorPicker.getView().findViewById(R.id.colorChooser2).setVisibility(View.GONE);
                    findView(R.id.colorPickerAdjustMarkerIndex2).setVisibility(View.GONE);
                }
            }
        }

        public void setItemName(CharSequence text) {
            if (TextUtils.isEmpty(text)) {
                // INVISIBLE keeps the name's space when there is no text; setNameVisibility may
                // later switch it to GONE.
                itemName.setVisibility(View.INVISIBLE);
            } else {
                itemName.setVisibility(View.VISIBLE);
                itemName.setText(text);
            }
        }

        public void setNameVisibility(int visibility) {
            if (itemName != null) {
                itemName.setVisibility(visibility);
            }
        }
    }

    public static final class PaletteItem extends ColorItem {
        /**
         * Fixed when the item is created in setItems or createItem, and read by getItemViewType
         * and bindItemData.
         */
        public final ViewType viewType;

        public PaletteItem(SkuItem sku, FaceContourPaletteAdapter.ViewType viewType) {
            super(sku);
            this.viewType = viewType;
        }

        public static ViewType getViewType(PaletteItem item) {
            return item.viewType;
        }
    }

    /**
     * The ordinals are used as view types, so the declaration order must match the values list
     * given to the constructor. Each type inflates its own layout but builds the same holder
     * class.
     */
    public enum ViewType implements ItemFactory<PaletteViewHolder> {
        NONE {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_template_face_contour_none, parent, false);

                return new PaletteViewHolder(v);
            }
        },
        PALETTE {
            @Override
            public FaceContourPaletteAdapter.PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_template_face_contour, parent, false);

                return new PaletteViewHolder(v);
            }
        },
        SUB_PALETTE {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_template_face_contour_sub_palette, parent, false);

                return new PaletteViewHolder(v);
            }
        };
    }


    /**
     * Carries the observed colors, passed to the superclass, together with the item's full palette
     * colors. bindItemData picks the shown swatches from the palette colors.
     */
    public static class PaletteData extends ColorItemData {
        public final List<EyebrowDataSet> paletteColors;
        public final PaletteItem paletteItem;

        public PaletteData(int position, @NonNull PaletteItem paletteItem, @NonNull List<EyebrowDataSet> colors, @NonNull List<EyebrowDataSet> paletteColors) {
            super(position, paletteItem, colors);
            this.paletteColors = paletteColors;
            this.paletteItem = paletteItem;
        }
    }

    /** As isSelected. */
    public boolean isSelectedPosition(int position) {
        return isSelected(position);
    }

    /** The picture of the row's palette (part); "" when it has none. */
    public static String getImagePath(ColorItem item) {
        final String path = item.getSku().getImagePath();
        return path == null ? "" : path;
    }

    /** The shown name of the row's palette. */
    public static String getPaletteName(ColorItem item) {
        return item.getSku().getPaletteName();
    }
}
