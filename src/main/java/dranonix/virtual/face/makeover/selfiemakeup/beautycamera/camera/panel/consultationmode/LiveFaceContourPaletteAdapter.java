/*
 * Live face-contour palette built on FaceContourPaletteAdapter and fixed to one ItemSubType, which
 * is given at construction. Three view types choose the none, palette and sub-palette layouts,
 * each with an accessibility variant. loadTextures runs off the main thread. It looks up
 * pattern guids for the first unlocked row, turns them into PatternSkus of the given SKU's type,
 * and falls back to that SKU's default patterns. onBindViewHolder adds the selection state, a
 * spoken label for the default row, and luxury backgrounds for palette rows whose series is
 * luxury.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.template.TemplateConsts;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour.FaceContourPaletteAdapter;

import app.editing.BaseLiveAdapter;
import app.helpers.ViewVisibilityUtils;
import app.context.AppContextProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.util.CollectionUtils;

public class LiveFaceContourPaletteAdapter extends FaceContourPaletteAdapter {

    /**
     * In this class subType only decides which feature name is spoken for the default row.
     */
    @NonNull
    public final ItemSubType subType;

    /**
     * onBindViewHolder compares the holder's view type with PALETTE.ordinal(), so the declaration
     * order of these constants must match the order the base adapter uses.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<PaletteViewHolder> {
        NONE() {
            @Override
            public PaletteViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                View view = inflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_color_none_accessibility: R.layout.item_color_none, parent, false);
                return new PaletteViewHolder(view);
            }
        },
        PALETTE() {
            @Override
            public PaletteViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext()).inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_template_live_contour_accessibility : R.layout.item_template_live_contour, parent, false);
                return new PaletteViewHolder(view, !ConsultationModeUnit.isAccessibilityMode());
            }
        },
        SUB_PALETTE() {
            @Override
            public PaletteViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext()).inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_template_face_contour_sub_palette_accessibility : R.layout.item_template_face_contour_sub_palette, parent, false);
                return new PaletteViewHolder(view);
            }
        },
    }

    public LiveFaceContourPaletteAdapter(@NonNull Activity activity, @NonNull ItemSubType subType) {
        super(activity, Arrays.asList(ViewType.values()));
        this.subType = subType;
    }

    @WorkerThread
    @Override
    public List<SkuUnit.PatternSku> loadTextures(SkuUnit eyeSku) {
        // With no unlocked row there is nothing to query, so an empty list is returned rather than
        // the SKU's defaults.
        final int pos = indexOfFirstUnlocked();
        if (pos == -1)
            return Collections.emptyList();

        final List<Integer> patternIds = new ArrayList<>();
        // The position queried is HIGHLIGHT when the SKU carries the highlight sub type and
        // CONTOUR otherwise. The combined contour-and-highlight position is always added as well,
        // so patterns covering both are also found.
        int positionId = eyeSku.getSubTypes().contains(ItemSubType.HIGHLIGHT) ? TemplateConsts.PatternPosition.HIGHLIGHT.getValue() : TemplateConsts.PatternPosition.CONTOUR.getValue();
        int defaultContour = TemplateConsts.PatternPosition.combine(TemplateConsts.PatternPosition.CONTOUR, TemplateConsts.PatternPosition.HIGHLIGHT);
        patternIds.addAll(Arrays.asList(positionId, defaultContour));
        // The guids come from the first unlocked row's SKU. eyeSku supplies only the type, the sub
        // types and the fallback.
        List<String> patternList = PanelDataCenter.getPatternGuidsByPosition(getItem(pos).getSku().getInfo().getGuid(), getItem(pos).getSku().getItemGuid(),
                patternIds, null);
        List<SkuUnit.PatternSku> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(patternList)) {
            for (String pattern : patternList) {
                result.add(new SkuUnit.PatternSku(eyeSku.getType(), pattern));
            }
        }
        // When the lookup yields null or no guids, the SKU's default pattern SKUs are returned
        // instead of an empty list.
        return result.isEmpty() ? eyeSku.getDefaultPatternSkus() : result;
    }

    @Override
    public void onBindViewHolder(PaletteViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Selection is set again on every bind so that a recycled holder shows the state of its
        // new position.
        holder.setItemSelected(isSelectedPosition(position));
        restoreDefaultBackgrounds(holder.itemView);
        if (isDefaultAt(position))
        {
            Resources resources = AppContextProvider.getContext().getResources();
            // Any subType other than CONTOUR, such as HIGHLIGHT, is spoken as the highlight
            // feature.
            String type = subType == ItemSubType.CONTOUR ? ViewVisibilityUtils.getFeatureName(SkuBeautyMode.FeatureMode.FACE_CONTOUR_PATTERN) : ViewVisibilityUtils.getFeatureName(SkuBeautyMode.FeatureMode.FACE_HIGHLIGHT);
            holder.itemView.setContentDescription(resources.getString(R.string.accessibility_turn_off) + type + resources.getString(R.string.accessibility_button));
        } else if(holder.getItemViewType() == ViewType.PALETTE.ordinal() && SkuUnit.isLuxurySeries(getItem(position).getSku().getSeriesId())){
            View itemName = holder.itemView.findViewById(R.id.itemName);
            View itemBorder = holder.itemView.findViewById(R.id.itemBorder);
            if (holder.itemView.getTag(R.id.itemBorder) == null) {
                holder.itemView.setTag(R.id.itemBorder, new Drawable[]{itemName.getBackground(), itemBorder.getBackground()});
            }
            itemName.setBackgroundResource(R.drawable.bg_item_luxury_template_text);
            itemBorder.setBackgroundResource(R.drawable.image_selector_item_sku_series_luxury_selected);
        }
    }

    /** Puts back the row's own backgrounds that a luxury look saved in its itemBorder tag (the eye shadow rows too). */
    static void restoreDefaultBackgrounds(View itemView) {
        Object saved = itemView.getTag(R.id.itemBorder);
        if (saved instanceof Drawable[]) {
            Drawable[] backgrounds = (Drawable[]) saved;
            itemView.findViewById(R.id.itemName).setBackground(backgrounds[0]);
            itemView.findViewById(R.id.itemBorder).setBackground(backgrounds[1]);
        }
    }

    /**
     * The first row whose SKU has this guid, or -1. Rows are grouped by SKU with the PALETTE header
     * first, so for a header's guid this is the header itself and its sub-palette row follows it.
     */
    public int indexOfSubPalette(String guid) {
        for (int i = 0; i < getItemCount(); i++) {
            if (android.text.TextUtils.equals(getItem(i).getSku().getGuid(), guid)) {
                return i;
            }
        }
        return -1;
    }
}
