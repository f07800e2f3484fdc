package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import app.core.CloseableHolder;
import app.live.BeautyModeSkuManager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import pattern.PatternHelper;

/**
 * The consultation's live panels of one feature whose palette covers a pattern too (blush,
 * contour and highlight): palettes of the brand's SKUs with a pattern strip. Its panels name the
 * base's steps in their own words; each of those names hands on to the base step.
 */
public abstract class ConsultationBasePanel extends PaletteSkuPanel {
    /** The panel's SKU unit (the contour and blush panels' name for skuUnit). */
    public SkuUnit fragment;
    /** The SKU the panel starts from, when the camera was opened for one; null otherwise. */
    @Nullable
    public PatternHelper skuLookup;

    @Override
    public void setSkuUnit(SkuUnit unit) {
        super.setSkuUnit(unit);
        fragment = unit;
    }

    @LayoutRes
    @Override
    public int getLayoutId() {
        return getLayoutRes();
    }

    @LayoutRes
    public int getLayoutRes() {
        return super.getLayoutId();
    }

    @Override
    public SkuUnit.Builder createSkuUnitBuilder() {
        return createSkuPanel();
    }

    public SkuUnit.Builder createSkuPanel() {
        return super.createSkuUnitBuilder();
    }

    @Override
    public ItemSubType getItemSubType() {
        return getSubType();
    }

    /** The sub-item type of the panel's SKUs; none by default. */
    @Nullable
    public ItemSubType getSubType() {
        return null;
    }

    @Override
    public MakeupState.BeautyModeSettings getLegacySessionState() {
        return BeautyModeSkuManager.getSettings(getBeautyMode());
    }

    /**
     * The palettes load, then the panel sets itself up for the feature's state (buildApplyTask:
     * the contour panels make their bars there), with no camera task.
     */
    @Override
    public xt.a_2 loadItemsAndSelect(boolean apply) {
        return super.loadItemsAndSelect(apply).e(xt.a_2.n(() -> buildApplyTask(false)));
    }

    /**
     * A palette row is picked (the contour and blush panels' palette clicks end here): the unit
     * takes it and the filter is built (selectPaletteItem). Pattern-strip picks go through
     * onPositionChanged.
     */
    @Override
    public void onItemSelected(int position) {
        selectPaletteItem(position);
    }

    /** A tap on a pattern of the strip picks it (onPositionChanged). */
    @Override
    public void setupPaletteClickListener() {
        getOneBrandPatternAdapter().setOnItemClickListener(holder -> {
            app.live.LiveBaseFragment.logTryoutEventFalse();
            onPositionChanged(holder.getAdapterPosition());
            return true;
        });
    }

    /** Whether a palette (other than the list's none row) is chosen. */
    public boolean isPaletteUnselected() {
        return hasSelection();
    }

    /** Whether the filter can be built for the choice. */
    public boolean isReadyToApply() {
        return isFilterReady() && isPaletteUnselected();
    }

    /** Whether the SKU's item of the sub-item type differs from the pattern's; it does not by default. */
    public boolean isItemChanged(ItemSubType type, String pattern) {
        return false;
    }

    /** Gets the choice ready and builds its filter. */
    public xt.a_2 prepareApply(boolean isCameraTask) {
        return buildApplyTask(isCameraTask);
    }

    /** Shows the activity's busy indicator until the holder is closed. */
    public CloseableHolder acquireCloseableHolder() {
        return ((BaseFragmentActivity) requireActivity()).showBusyIndicator();
    }

    @Nullable
    public final <V extends View> V findView(int id) {
        return rootView.findViewById(id);
    }

    public RecyclerView getPaletteRecyclerView() {
        return recyclerView;
    }

    /** Whether the panel shows its SKU page; it does. */
    public boolean isSkuPanelEnabled() {
        return true;
    }

    /** Redraws the pattern strip. */
    public void refreshPatternList() {
        if (getOneBrandPatternAdapter() != null) {
            getOneBrandPatternAdapter().refresh();
        }
    }

    /** Redraws the palettes (which row is applied). */
    public void refreshApplyState() {
        if (getAdapter() != null) {
            getAdapter().refresh();
        }
    }

    /** Shows the palette's product (its SKU). */
    public void setPaletteInfo(@Nullable YMKPrimitiveData.PaletteInfo info) {
        showSkuItem(skuUnit.getSelectedPalette());
    }

    /** The SKU that the unit has chosen, as the tables hold it now. */
    @androidx.annotation.WorkerThread
    public com.torletro.youcammakeup.kernelctrl.sku.SkuInfo getCurrentSku() {
        return skuUnit.querySkuInfo();
    }

    /** Builds the camera's filter for the choice. */
    public void updateCameraEffect() {
        applyFilterAsync();
    }
}
