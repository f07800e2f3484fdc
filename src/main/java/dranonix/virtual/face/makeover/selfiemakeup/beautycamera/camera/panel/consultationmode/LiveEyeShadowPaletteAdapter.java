/*
 * Supplies the eye shadow palette list with its row types and adds row-specific binding. Each
 * ViewType constant inflates either a normal or an accessibility layout depending on
 * ConsultationModeUnit.isAccessibilityMode, and the constants' ordinals serve as view type ids, as
 * the PALETTE check in onBindViewHolder shows. Binding adds a spoken description to the default
 * row and luxury backgrounds to palette rows of luxury series.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pf.ymk.model.SkuBeautyMode;

import app.editing.BaseLiveAdapter;
import appcontext.AppContextProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPaletteAdapter;
import app.helpers.ViewVisibilityUtils;

import java.util.Arrays;

public class LiveEyeShadowPaletteAdapter extends EyeShadowPaletteAdapter {

    /**
     * The constants are passed to the superclass in declaration order, and onBindViewHolder
     * compares view types with PALETTE.ordinal(), so reordering or inserting constants changes
     * which rows get the palette handling.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<PaletteViewHolder> {
        NONE() {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                // Accessibility mode is read each time a holder is created, so holders built
                // earlier keep the layout chosen then. This constant inflates with the given
                // inflater; the others build their own from the parent's context.
                return new PaletteViewHolder(inflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_color_none_accessibility : R.layout.item_color_none, parent, false));
            }
        },
        PALETTE() {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(ConsultationModeUnit.isAccessibilityMode()?R.layout.item_template_live_eye_shadow_accessibility:R.layout.item_template_live_eye_shadow, parent, false);
                return new PaletteViewHolder(convertView);
            }
        },
        /**
         * Every SUB_PALETTE constant builds a SubPaletteViewHolder, which the NONE and PALETTE
         * rows do not; they differ only in the pair of layouts they inflate.
         */
        SUB_PALETTE_COLOR_1() {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(ConsultationModeUnit.isAccessibilityMode()?R.layout.item_palette_sku_1_color_cm_accessibility:R.layout.item_palette_sku_1_color_cm, parent, false);
                return new SubPaletteViewHolder(convertView);
            }
        },
        SUB_PALETTE_COLOR_2() {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(ConsultationModeUnit.isAccessibilityMode()?R.layout.item_palette_sku_2_color_cm_accessibility:R.layout.item_palette_sku_2_color_cm, parent, false);
                return new SubPaletteViewHolder(convertView);
            }
        },
        SUB_PALETTE_COLOR_3() {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(ConsultationModeUnit.isAccessibilityMode()?R.layout.item_palette_sku_3_color_cm_accessibility:R.layout.item_palette_sku_3_color_cm, parent, false);
                return new SubPaletteViewHolder(convertView);
            }
        },
        SUB_PALETTE_COLOR_4() {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(ConsultationModeUnit.isAccessibilityMode()?R.layout.item_palette_sku_4_color_cm_accessibility:R.layout.item_palette_sku_4_color_cm, parent, false);
                return new SubPaletteViewHolder(convertView);
            }
        },
        SUB_PALETTE_COLOR_5() {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(ConsultationModeUnit.isAccessibilityMode()?R.layout.item_palette_sku_5_color_cm_accessibility:R.layout.item_palette_sku_5_color_cm, parent, false);
                return new SubPaletteViewHolder(convertView);
            }
        },
        SUB_PALETTE_COLOR_PICTURE() {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(ConsultationModeUnit.isAccessibilityMode()?R.layout.item_palette_sku_image_color_cm_accessibility:R.layout.item_palette_sku_image_color_cm, parent, false);
                return new SubPaletteViewHolder(convertView);
            }
        },
    }

    public LiveEyeShadowPaletteAdapter(Activity activity) {
        // Arrays.asList keeps the values() order, which is the ordinal order.
        super(activity, Arrays.asList(ViewType.values()));
    }

    @Override
    public void onBindViewHolder(final PaletteViewHolder holder, final int position) {
        // The base binding runs first; the item data and the extra styling below are applied on
        // top of it.
        super.onBindViewHolder(holder, position);
        holder.setItemData(getItemData(position));
        LiveFaceContourPaletteAdapter.restoreDefaultBackgrounds(holder.itemView);
        if (isDefaultAt(position)) {
            final Resources res = AppContextProvider.get().getResources();
            // The description is the three parts joined with no separator added here: the turn-off
            // text, the eye shadow feature name and the button text.
            holder.itemView.setContentDescription(res.getString(R.string.accessibility_turn_off) + ViewVisibilityUtils.getFeatureName(SkuBeautyMode.FeatureMode.EYE_SHADOW) + res.getString(R.string.accessibility_button));
        } else if (holder.getItemViewType() == LiveEyeShadowPaletteAdapter.ViewType.PALETTE.ordinal()) {
            // For a luxury series both the name label and the border get the luxury drawables;
            // other series keep the backgrounds the holder had before any luxury row.
            if (SkuUnit.isLuxurySeries(getSkuAt(position).getSeries().getSeriesId())) {
                View itemName = holder.itemView.findViewById(R.id.itemName);
                View itemBorder = holder.itemView.findViewById(R.id.itemBorder);
                if (holder.itemView.getTag(R.id.itemBorder) == null) {
                    holder.itemView.setTag(R.id.itemBorder, new Drawable[]{itemName.getBackground(), itemBorder.getBackground()});
                }
                itemName.setBackgroundResource(R.drawable.bg_item_luxury_template_text);
                itemBorder.setBackgroundResource(R.drawable.image_selector_item_sku_series_luxury_selected);
            }
        }
    }

    /**
     * True only for a row that is not the last and is not followed by a PALETTE row. For example,
     * in five rows where only row 3 is a PALETTE row, rows 2 and 4 give false and rows 0, 1 and 3
     * give true.
     */
    public boolean isBottomOfGroup(int position) {
        boolean isLast = position == getItemCount() - 1;
        boolean nextPaletteAndNotLast = position < getItemCount() - 1 && getItemViewType(position + 1) == ViewType.PALETTE.ordinal();
        return !isLast && !nextPaletteAndNotLast;
    }

    /**
     * The first row of the palette whose rows carry this id: a palette's header comes before its
     * sub-palette rows, so a header finds itself and a sub-palette row its header; -1 when no row
     * has the id.
     */
    public int findPairedPosition(String id) {
        for (int i = 0; i < getItemCount(); i++) {
            if (android.text.TextUtils.equals(getItem(i).getId(), id)) {
                return i;
            }
        }
        return -1;
    }
}
