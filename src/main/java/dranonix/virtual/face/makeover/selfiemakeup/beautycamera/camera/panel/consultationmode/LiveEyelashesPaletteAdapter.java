/*
 * Builds the rows of the live eyelash palette, where each row wraps one SKU in a ColorItem.
 * loadItemData resolves that SKU's eyelash pattern and its color list and joins them into an
 * EyelashItem, and bindItemData paints that pattern's color onto the holder. The default row uses a
 * "none" layout and every other row uses a palette layout. Both layouts have accessibility
 * variants, chosen when a holder is inflated. onBindViewHolder adds the name, the selection state
 * and, for the default row only, a spoken description.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyelashes.EyelashesPaletteAdapter;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.ColorItemAdapter.ColorItem;
import app.editing.DefaultColorAdapter;
import app.editing.SkuBaseAdapter;

import app.context.AppContextProvider;
import app.reactive.Flowable;

import java.util.Arrays;

import app.util.CollectionUtils;

public class LiveEyelashesPaletteAdapter extends DefaultColorAdapter<ColorItem, LiveEyelashesPaletteAdapter.PaletteItemViewHolder, EyelashesPaletteAdapter.EyelashItem> {

    /**
     * getItemViewType returns these ordinals, and the constructor passes values() in declaration
     * order, so reordering the constants changes which factory builds which row.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<PaletteItemViewHolder> {
        NONE() {
            @Override
            public PaletteItemViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                // Accessibility mode is read only when a holder is created, so switching it
                // changes only holders inflated afterwards.
                View view = inflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_color_none_accessibility: R.layout.item_color_none, parent, false);
                return new PaletteItemViewHolder(view);
            }
        },
        COLOR(){
            @Override
            public PaletteItemViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                View view = inflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_live_sku_eyelash_accessibility_palette : R.layout.item_live_sku_eyelash_palette, parent, false);
                return new PaletteItemViewHolder(view);
            }
        }
    }

    /**
     * Only the first pattern guid is used: for guids [a, b] the pattern for a is emitted and b is
     * ignored.
     */
    public static Flowable<YMKPrimitiveData.Pattern> fetchEyelashPalette(@NonNull SkuUnit.SkuItem sku, @NonNull NetworkTaskManager.TaskPolicy taskManager) {
        return PanelDataCenter
                .getPatternGuidsBySku(sku.getGuid(), null, taskManager)
                // first guid, or an empty string when there is none
                .map(list -> CollectionUtils.isEmpty(list) ? "" : (String) list.get(0))
                .map(eyelashTemplateGuid -> PanelDataCenter.getPattern(eyelashTemplateGuid, taskManager));
    }

    public LiveEyelashesPaletteAdapter(@NonNull Activity activity) {
        super(activity, Arrays.asList(ViewType.values()));
    }

    /** The row whose SKU is on the camera (-1 for none); a fling steps on from it. */
    private int appliedPosition = -1;

    public void setAppliedPosition(int position) {
        appliedPosition = position;
    }

    public int getAppliedPosition() {
        return appliedPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // The default row gets NONE and every other row gets COLOR.
        return (isDefaultAt(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull PaletteItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final ColorItem item = getItem(position);
        holder.setItemName(item.getDisplayName());
        // TextUtils.isEmpty is true for both null and "", so either case hides the name view
        // instead of showing blank text.
        holder.setNameVisibility(TextUtils.isEmpty(item.getDisplayName()) ? View.GONE : View.VISIBLE);
        holder.setItemSelected(position == getSelectedPosition());
        // Only the default row gets a description, made by joining the turn-off, eyelashes and
        // button strings with no separator.
        if (isDefaultAt(position))
        {
            Resources resources = AppContextProvider.getContext().getResources();
            holder.setAccessibilityDescription(resources.getString(R.string.accessibility_turn_off) + resources.getString(R.string.accessibility_eye_lashes) + resources.getString(R.string.accessibility_button));
        }
    }

    @Override
    public void bindItemData(@NonNull PaletteItemViewHolder holder, @NonNull EyelashesPaletteAdapter.EyelashItem entry) {
        super.bindItemData(holder, entry);
        // The base binding runs first, then the swatch is recolored from the loaded pattern.
        holder.setColor(entry.pattern.getColor());
    }

    @NonNull
    @Override
    public Flowable<EyelashesPaletteAdapter.EyelashItem> loadItemData(int position) {
        final ColorItem item = getItem(position);
        // zipWith emits only when both the pattern and the color list have arrived. The row
        // position is captured into the item so it records which row it was loaded for.
        return fetchEyelashPalette(item.getSku(), SkuBaseAdapter.DEFAULT_TASK_POLICY).zipWith(
                ColorItemAdapter.observeColorsOf(item),
                (eyelashItem, colors) -> new EyelashesPaletteAdapter.EyelashItem(position, item, colors, eyelashItem)
        );
    }

    @Override
    public ColorItem createItem(@NonNull SkuUnit.SkuItem sku) {
        return new ColorItem(sku);
    }

    public static class PaletteItemViewHolder extends ColorItemAdapter.ColorHolder {
        public final TextView nameView;
        public final View closeIconView;
        public final View newIconView;

        public void setItemName(CharSequence itemName) {
            // Every name bind is logged under the "eyelash" tag.
            Log.d("eyelash", "itemName: "+itemName);
            nameView.setText(itemName);
        }

        public final void setNameVisibility(int visibility) {
            // This method tolerates a layout that has no name view.
            if (nameView != null)
                nameView.setVisibility(visibility);
        }

        public PaletteItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findView(R.id.panel_beautify_template_name);
            closeIconView = findView(R.id.panel_beautify_template_close_icon);
            // Both layouts must contain the close and new icon ids, because these results are used
            // without a null check. Both icons start hidden.
            closeIconView.setVisibility(View.GONE);
            newIconView = findView(R.id.panel_beautify_template_new_icon);
            newIconView.setVisibility(View.GONE);
        }
    }

    /** The eyelash pattern of the SKU, for the lookups of a panel set (the default policy). */
    public static Flowable<YMKPrimitiveData.Pattern> fetchEyelashPalette(@NonNull SkuUnit.SkuItem sku, @NonNull NetworkTaskManager.TaskGroup taskGroup) {
        return fetchEyelashPalette(sku, SkuBaseAdapter.DEFAULT_TASK_POLICY);
    }
}
