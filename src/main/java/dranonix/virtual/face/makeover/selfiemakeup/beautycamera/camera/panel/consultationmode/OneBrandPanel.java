package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.clgpuimage.CLMakeupLiveFilter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/**
 * The one-brand live panels of one feature (eyeliner, lipstick, eyebrows): palettes of the
 * brand's SKUs with a pattern strip. Its panels name the base's steps in their own words; each
 * of those names hands on to the base step.
 */
public abstract class OneBrandPanel extends PaletteSkuPanel {
    /** The panel's SKU unit (the eyebrow panel's name for skuUnit). */
    public SkuUnit skuManager;
    /** The palette list and the pattern strip (the eyebrow panel's names). */
    public RecyclerView paletteStateView;
    public RecyclerView patternStateView;

    @Override
    public void setSkuUnit(SkuUnit unit) {
        super.setSkuUnit(unit);
        skuManager = unit;
    }

    @Override
    public void onPanelAttached() {
        super.onPanelAttached();
        paletteStateView = recyclerView;
        patternStateView = getPatternRecycler();
    }

    @LayoutRes
    @Override
    public int getLayoutId() {
        return getLayoutResId();
    }

    @LayoutRes
    public int getLayoutResId() {
        return super.getLayoutId();
    }

    @Override
    public SkuUnit.Builder createSkuUnitBuilder() {
        return createSkuSettings();
    }

    public SkuUnit.Builder createSkuSettings() {
        return super.createSkuUnitBuilder();
    }

    @Override
    public xt.a_2 loadItemsAndSelect(boolean apply) {
        return loadPanel(apply);
    }

    public xt.a_2 loadPanel(boolean apply) {
        return super.loadItemsAndSelect(apply);
    }

    @Override
    public xt.a_2 updateCompareButton() {
        return loadItemsAsync();
    }

    /** Loads the palettes into the list. */
    public xt.a_2 loadItemsAsync() {
        return super.updateCompareButton();
    }

    @Override
    public void bindPaletteListeners() {
        registerPaletteListeners();
    }

    public void registerPaletteListeners() {
        super.bindPaletteListeners();
    }

    @Override
    public void setupPaletteClickListener() {
        registerPatternListeners();
    }

    public void registerPatternListeners() {
        super.setupPaletteClickListener();
    }

    @Override
    public void selectPaletteItem(int position) {
        super.selectPaletteItem(position);
        onSkuChanged(skuUnit, position);
    }

    /** Told after a palette pick. */
    public void onSkuChanged(SkuUnit unit, int position) {
    }

    /** Picks the palette at position. */
    public void onColorSelected(int position) {
        selectPaletteItem(position);
    }

    /** Picks the pattern at position. */
    public void resetSelection(int position) {
        onItemSelected(position);
    }

    /** The SKU that buildSkuSource reads next (applySkuState). */
    private String skuStateId = "";

    /** Takes the SKU of a picked item as the one whose source buildSkuSource reads. */
    public void applySkuState(SkuUnit.State state) {
        skuStateId = state.getSkuId();
    }

    /** Reads the SKU of the last applySkuState from the tables and makes it the unit's SKU source. */
    public xt.a_2 buildSkuSource() {
        final String skuId = skuStateId;
        return xt.a_2.D(() -> skuUnit.applySkuInfo(com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance()
                        .getSkuInfo(skuId, com.torletro.youcammakeup.kernelctrl.sku.SkuManager.QueryType.INCLUDE_DELETED)))
                .R(app.ui.DatabaseAccess.queryScheduler)
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public void onNoneColorSelected() {
        clearSelection();
    }

    /** Picks the palette of the SKU item when the list holds it. */
    public void selectSkuItem(SkuUnit.SkuItem item) {
        int position = getAdapter().indexOfSku(item);
        if (getAdapter().isValidPosition(position)) {
            selectPaletteItem(position);
        }
    }

    /** The panel's choice changed: the filter is built again. */
    public void notifyChanged() {
        applyFilterAsync();
    }

    public void refreshView() {
        refreshPanel();
    }

    @Nullable
    public final <V extends View> V findViewByIdCompat(int id) {
        return rootView.findViewById(id);
    }

    /** Whether the panel offers palettes to choose from. */
    public boolean hasSelectablePalette() {
        return getAdapter() != null && getAdapter().getItemCount() > 0;
    }

    /** The panel's top on screen. */
    public float getPanelY() {
        return rootView == null ? 0f : rootView.getY();
    }

    @Override
    @WorkerThread
    public CLMakeupLiveFilter applyEffect() {
        return buildMakeupFilter();
    }

    /** Builds the live filter for the choice (the eyebrow panel's name for applyEffect); none here. */
    @WorkerThread
    @Nullable
    public CLMakeupLiveFilter buildMakeupFilter() {
        return null;
    }

    /** The SKU page's callback of the eyebrow panel; the SKU listener when a panel gives none. */
    @Nullable
    public SkuPanel.SkuPanelCallback getSkuPanelCallback() {
        return null;
    }

    @Override
    public SkuPanel.PanelState getDefaultSkuPanelState() {
        SkuPanel.SkuPanelCallback callback = getSkuPanelCallback();
        return callback != null ? callback : getSkuListener();
    }
}
