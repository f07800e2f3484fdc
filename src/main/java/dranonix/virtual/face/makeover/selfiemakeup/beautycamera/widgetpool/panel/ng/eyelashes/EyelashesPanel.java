/*
 * Runs the eyelash makeup editing panel. It offers two sub-types, eyelashes and mascara, each
 * backed by its own controller with a SKU list, and both share one intensity seek bar, one color
 * picker and one free-trial toast. A transition first checks both SKUs' availability, then
 * resolves the current sub-type, syncs the tab, refreshes both menus in sequence and applies the
 * selected SKU. Applying a look runs through applySku, applyPattern, applyStylistPattern and
 * applyPalette: colors load asynchronously, go into the Stylist singleton and into the eyelash
 * settings of the current MakeupState, and a beautifier task then renders the preview. Most
 * decisions read the subType field, the two controllers' active and selection flags, and the
 * eyelash settings in the edit state.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyelashes;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;

import colorcache.ColorEventTracker;
import colorcache.ProductCache;

import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.pf.common.android.PackageUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import lifecycle.ActivityUtils;
import common.CollectionUtils;
import common.StringUtils2;

import app.helpers.FeatureFlags;

import io.reactivex.functions.Function;

import app.editing.session.EditingSessionPanel;

import analytics.events.FeatureRoomPageView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.PremiumFeatureEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.FeatureTabUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;


import thread.UiThread;

import trial.PremiumChecker;

import app.ui.ActivityHelper;
import app.ui.DatabaseAccess;

import w.dialogs.BusyIndicatorDialog;

import app.core.CloseableHolder;
import concurrent.Futures2;
import app.core.DialogBuilder;
import widget.RecyclerViewUtils;

import io.reactivex.Single;

/**
 * Every view-backed field is assigned in onActivityCreated, so the other methods assume it has
 * already run.
 */
public class EyelashesPanel extends EditingSessionPanel.LegacyEditingSessionPanel {
    /**
     * Controller for the eyelash sub-type. applySkuSelection and getCurrentSku also treat it as a
     * SkuPanel2, and its SKU unit is the primary panel reported to the SKU listener.
     */
    private EyelashesController eyelashUnit;
    /**
     * Controller for the mascara sub-type. Its SKU unit is the secondary panel, and its palette
     * adapter is the list redrawn after free-trial and color-picker changes.
     */
    private MascaraPanel mascaraUnit;
    /**
     * The one intensity control shared by both sub-types. getIntensity and setIntensity read and
     * write its progress directly, so every apply takes its intensity from here.
     */
    private SeekBarUnit intensitySeekBar;
    private LinearLayout freeTrialToastContainer;
    private TextView freeTrialToastText;
    private ColorPickerUnit colorPicker;
    /**
     * Set when the user moves the seek bar. It is cleared when the apply chain ends, fails, or
     * finds the activity gone; while it is set, the seek bar's isBusy reports busy.
     */
    private boolean isIntensityTracking;

    private boolean isFromOriginal;
    private ViewFlipper categoryFlipper;
    private EyelashTabUnit tabUnit;
    // Set once the feature room view has been reported for the current visit.
    private boolean isUpdatingTab;

    /**
     * Set from outside through setNeedsRefresh, consumed once by onResume, and cleared when a new
     * transition starts.
     */
    private boolean needsRefresh;
    /**
     * The current sub-type. showEyelashTab, showMascaraTab, updateSubType and onImageStateChanged
     * write it; getCurrentSkuUnit and the color-picker handlers read it to decide which controller
     * to act on.
     */
    private ItemSubType subType = ItemSubType.NONE;
    /**
     * Passed to ActivityUtils.bind for every asynchronous color load, so each result is tied to
     * this panel's lifecycle.
     */
    private final ActivityUtils.ActivityContext lifecycleProvider = ActivityUtils.forFragment(this);
    /**
     * Listener handed to the SKU panels through getSkuPanelListener.
     */
    private final SkuPanel.Listener skuListener = new EditingSessionPanel.SkuPanelAdapter() {
        @Override
        public void onFeatureRoomViewed() {
            // getSelectedSubType answers MASCARA for any index other than the eyelash tab, so the
            // Eyelashes event is sent whenever the eyelash tab is not the selected one.
            switch (tabUnit.getSelectedSubType()) {
                case EYELASHES:
                    // The eyelashes tab reports the FakeEyelashes feature and the mascara tab
                    // reports the Eyelashes feature.
                    new FeatureRoomPageView(YMKFeatures.EventFeature.FakeEyelashes).logEvent();
                    break;

                case MASCARA:
                    new FeatureRoomPageView(YMKFeatures.EventFeature.Eyelashes).logEvent();
                    break;

                default:
                    break;
            }
        }

        @Override
        public SkuUnit getSecondaryPanel() {
            return mascaraUnit.getSkuController();
        }

        @Override
        public SkuUnit getPrimaryPanel() {
            return eyelashUnit.getSkuController();
        }
    };

    /**
     * Prepares the mascara tab after the user selects it, choosing one of three paths from the
     * saved eyelash settings and the unit's state. Example: with no saved eyelash settings,
     * hasCustomSku is false and the saved sub-type name is NONE's, so the third path reloads the
     * SKUs.
     */
    private void refreshMascaraPanel() {
        // First path: the saved settings hold the embedded SKU and the mascara unit is inactive.
        // The SKUs are loaded without forcing, and the tab is shown on load or on no change; a
        // load error leaves the tab as it was.
        if (hasCustomSku() && !mascaraUnit.isSelectionEnabled()) {
            SkuUnit.SkuMetadataCallback callback = new SkuUnit.SkuMetadataCallback() {
                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onLoaded() {
                    showMascaraTab();
                }

                @Override
                public void onUnchanged() {
                    showMascaraTab();
                }
            };
            mascaraUnit.getSkuController().loadSkus(false, callback);
        } else if (!isCustomSku() && hasCustomSku()
                || getSelectedSubTypeName().equals(ItemSubType.MASCARA.getTypeName())) {
            // Because && binds tighter than ||, the condition above reads as (embedded SKU saved
            // and not custom) or (saved sub-type is mascara). Embedded settings reach this path
            // only when the unit is already active, and the tab is shown without loading.
            showMascaraTab();
        } else {
            // 4 is View.INVISIBLE. The list stays hidden during the forced reload, and every
            // callback, including the error one, posts View.VISIBLE (0) back through UiThread, so
            // the list never stays hidden.
            setMascaraVisibility(4);
            SkuUnit.SkuMetadataCallback callback = new SkuUnit.SkuMetadataCallback() {
                @Override
                public void onLoaded() {
                    setMascaraVisibilityAsync(0);
                    showMascaraTab();
                }

                @Override
                public void onUnchanged() {
                    setMascaraVisibilityAsync(0);
                    showMascaraTab();
                }

                @Override
                public void onError(Throwable throwable) {
                    setMascaraVisibilityAsync(0);
                }
            };
            mascaraUnit.getSkuController().loadSkus(true, callback);
        }
    }

    /**
     * Mirror of refreshMascaraPanel for the eyelash tab, with the same three paths keyed on the
     * eyelash unit and the EYELASHES sub-type name.
     */
    private void refreshEyelashPanel() {
        if (hasCustomSku() && !eyelashUnit.isSelectionEnabled()) {
            SkuUnit.SkuMetadataCallback callback = new SkuUnit.SkuMetadataCallback() {
                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onLoaded() {
                    showEyelashTab();
                }

                @Override
                public void onUnchanged() {
                    showEyelashTab();
                }
            };
            eyelashUnit.getSkuController().loadSkus(false, callback);
        } else if (!isCustomSku() && hasCustomSku()
                || getSelectedSubTypeName().equals(ItemSubType.EYELASHES.getTypeName())) {
            showEyelashTab();
        } else {
            // The list is hidden as View.INVISIBLE while the forced reload runs. Each callback
            // restores visibility on the UI thread, and only success or no change also shows the
            // tab.
            setEyelashVisibility(4);
            SkuUnit.SkuMetadataCallback callback = new SkuUnit.SkuMetadataCallback() {
                @Override
                public void onLoaded() {
                    setEyelashVisibilityAsync(0);
                    showEyelashTab();
                }

                @Override
                public void onUnchanged() {
                    setEyelashVisibilityAsync(0);
                    showEyelashTab();
                }

                @Override
                public void onError(Throwable throwable) {
                    setEyelashVisibilityAsync(0);
                }
            };
            eyelashUnit.getSkuController().loadSkus(true, callback);
        }
    }

    /**
     * Restores both controllers after an image or session change. Events that report no change are
     * ignored, but only after the superclass has seen them.
     */
    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        super.onImageStateChanged(event);
        SessionState state = event.getSessionState();
        if (!event.hasChanged()) {
            return;
        }
        // Without saved eyelash settings the embedded SKU metadata is used, and
        // resolveSubTypeFromMetadata maps it to EYELASHES. The default branch is therefore reached
        // only when ItemSubType.from yields some other sub-type.
        SkuMetadata defaultSku = SkuManager.DEFAULT_SKU;
        // The resolved sub-type is also stored in the field, so later tab and color-picker logic
        // follows the restored state.
        ItemSubType type = subType = resolveSubTypeFromMetadata(
                hasSelectedSku() ? state.getMakeupState().getEyelashSettings().getSkuMetadata() : defaultSku);
        switch (type) {
            case EYELASHES:
                eyelashUnit.checkSession(state, new EyelashesController.EyelashesCallback() {
                    @Override
                    public void execute() {
                        // When exactly one unit is active, the mascara unit takes the eyelash
                        // palette and updates its selection; otherwise the mascara selection is
                        // cleared.
                        if (isSingleUnitActive()) {
                            mascaraUnit.selectGroup(eyelashUnit.getSelectedGroup());
                            mascaraUnit.selectGroupItem(mascaraUnit.getSelectedGroup());
                        } else {
                            mascaraUnit.clearSelection();
                        }
                        // Runs last, so the seek bar, the Stylist and the color panel reflect the
                        // state after the eyelash controller has finished restoring.
                        restoreFromState(state, eyelashUnit.getSkuController());
                    }
                });
                break;

            case MASCARA:
                mascaraUnit.loadSession(state, new MascaraPanel.Callback() {
                    @Override
                    public void execute() {
                        // Mirror case: the eyelash unit takes the restored mascara pattern and
                        // refreshes its selection.
                        if (isSingleUnitActive()) {
                            eyelashUnit.selectSku(mascaraUnit.getSelectedSelection());
                            eyelashUnit.syncSelection(true);
                        } else {
                            eyelashUnit.clearSelection();
                        }
                        restoreFromState(state, mascaraUnit.getSkuController());
                    }
                });
                break;

            default:
                // Any other sub-type: both controllers are restored one after the other. The
                // nesting makes the eyelash restore finish before the mascara restore starts, and
                // the eyelash SKU unit drives the final restore.
                eyelashUnit.checkSession(state, new EyelashesController.EyelashesCallback() {
                    @Override
                    public void execute() {
                        mascaraUnit.loadSession(state, new MascaraPanel.Callback() {
                            @Override
                            public void execute() {
                                setStatusPair("", "");
                                restoreFromState(state, eyelashUnit.getSkuController());
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * Does nothing when the state has no makeup state or no eyelash settings. Otherwise it moves
     * the seek bar to the saved intensity (a saved 62.8 becomes 62), gives the Stylist the unit's
     * selected pattern and palette at that intensity, and refreshes the color panel info.
     */
    private void restoreFromState(SessionState state, SkuUnit skuUnit) {
        if (state.getMakeupState() != null && state.getMakeupState().getEyelashSettings() != null) {
            setIntensity(getIntensityOrDefault(state.getMakeupState()));
            applyStylistPattern(skuUnit.getSelectedPattern(), skuUnit.getSelectedPalette(), getIntensity(),
                    SkuPanel2.Callback.NOOP);
            applyColorPanelInfo(skuUnit);
        }
    }

    /**
     * Resetting isUpdatingTab here lets the next user tab selection report a feature room view
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        isUpdatingTab = false;
        // The flag is cleared before the pending-refresh check, so a refresh skipped because one
        // is pending is not retried on a later resume.
        if (needsRefresh) {
            needsRefresh = false;
            if (isFromWebStoreMismatch()) {
                return;
            }

            Log.d("EyelashesPanel", "onResume update eyelashMenu");
            // isUpdatingColorPicker is true when there are no eyelash settings or they hold a
            // default SKU. It decides the only argument that differs between the two menu updates.
            if (isUpdatingColorPicker()) {
                eyelashUnit.loadPaletteAndSelect(false, true, true, false, EyelashesController.EyelashesCallback.NO_OP);
            } else {
                eyelashUnit.loadPaletteAndSelect(false, false, true, false, EyelashesController.EyelashesCallback.NO_OP);
            }
        }
        // A visible toast while the trial is not counting is re-checked against the saved palette
        // guid, and the selected mascara palette item is redrawn.
        if (freeTrialToastContainer.getVisibility() == View.VISIBLE && !PremiumChecker.isCountingTrial()) {
            String skuId = getSelectedSkuGuid();
            updateToastVisibility(skuId);
            mascaraUnit.getPaletteAdapter().notifyItemChanged(mascaraUnit.getPaletteAdapter().getSelectedPosition());
        }
    }

    /**
     * Works out the sub-type from the controllers. A selected item wins, with eyelashes checked
     * first. Otherwise an unchanged eyelash unit on a link load gives EYELASHES, and a changed
     * mascara unit with an unchanged eyelash unit gives MASCARA. Example: nothing selected, not a
     * link load, eyelash unchanged and mascara changed; the second test fails and the third
     * returns MASCARA. Every other combination falls back to EYELASHES.
     */
    public final ItemSubType resolveSubType(final boolean fromLinkLoad) {
        boolean isEyelashChanged = eyelashUnit.getSkuController().hasAppliedState() ? false : true;
        boolean isMascaraChanged = mascaraUnit.getSkuController().hasAppliedState() ? false : true;
        boolean isEyelashSelected = eyelashUnit.isAnySelected();
        boolean isMascaraSelected = mascaraUnit.hasNonDefaultSelection();

        if (isEyelashSelected || isMascaraSelected) {
            return isEyelashSelected ? ItemSubType.EYELASHES : ItemSubType.MASCARA;
        }
        if (!isEyelashChanged && fromLinkLoad) {
            return ItemSubType.EYELASHES;
        }
        if (isMascaraChanged && !isEyelashChanged) {
            return ItemSubType.MASCARA;
        }
        return ItemSubType.EYELASHES;
    }

    /**
     * A link load means a live edit activity whose intent carries is_from_web_store set to true.
     * It forces resolution from the controllers even when eyelash settings are saved.
     */
    public final void updateSubType(SkuMetadata skuMetadata) {
        boolean fromLinkLoad = ActivityUtils.isAlive(getEditActivity()) &&
                getEditActivity().getIntent() != null &&
                getEditActivity().getIntent().getBooleanExtra("is_from_web_store", false);
        if (hasSelectedSku() && !fromLinkLoad) {
            // The saved metadata decides the sub-type, and anything other than MASCARA, NONE
            // included, becomes EYELASHES.
            this.subType = resolveSubTypeFromMetadata(skuMetadata);
            if (subType != ItemSubType.MASCARA) {
                subType = ItemSubType.EYELASHES;
            }
        } else {
            this.subType = resolveSubType(fromLinkLoad);
        }
    }

    /**
     * True only when the quick-launch option is enabled, the eyelash SKU unit is unchanged and the
     * mascara SKU unit has changed. applySkuSelection then selects the mascara tab and applies
     * mascara.
     */
    public final boolean shouldSwitchToEyelash() {
        return QuickLaunchPreferenceHelper.Options.isEnabled()
                && eyelashUnit.getSkuController().hasAppliedState()
                && !mascaraUnit.getSkuController().hasAppliedState();
    }

    /**
     * Selects the tab that matches the sub-type unless it is already selected; sub-types other
     * than EYELASHES and MASCARA leave the tabs alone. hasSelection is checked first because
     * getSelectedSubType answers MASCARA when nothing is selected.
     */
    public final void syncTabToSubType(ItemSubType subType) {
        Log.d("EyelashesPanel", "subtype: " + subType);
        Log.d("EyelashesPanel", "mTab.getSelectedMode(): " + tabUnit.getSelectedSubType());

        ItemSubType oldSubType = ItemSubType.EYELASHES;
        if (subType == oldSubType) {
            if (tabUnit.hasSelection() && tabUnit.getSelectedSubType() == oldSubType) {
                return;
            }
            tabUnit.select(tabUnit.eyelashTab);
        } else if (subType == ItemSubType.MASCARA) {
            if (tabUnit.hasSelection() && tabUnit.getSelectedSubType() == ItemSubType.MASCARA) {
                return;
            }
            tabUnit.select(tabUnit.mascaraTab);
        }
    }

    /**
     * Final step of a transition, given the availability results for the eyelash and mascara SKUs.
     * It resolves the sub-type, syncs the tab and refreshes the eyelash menu. From that callback
     * it refreshes the mascara menu, and only after both does it apply the current SKU and refresh
     * intensity, color picker and toast.
     */
    private void applySkuSelection(TemplateSession panelTemplate, Boolean eyelashValid, Boolean mascaraValid) {
        SkuMetadata eyelashSku = eyelashUnit.getSkuController().getSkuMetadata();
        SkuMetadata mascaraSku = mascaraUnit.getSkuController().getSkuMetadata();

        // The template's guid decides which unit's metadata sets the sub-type; any guid that does
        // not match the eyelash SKU uses the mascara metadata.
        if (TextUtils.equals(eyelashSku.getGuid(), panelTemplate.getGuid())) {
            updateSubType(eyelashSku);
        } else {
            updateSubType(mascaraSku);
        }

        // Example: eyelash available, mascara unavailable and sub-type EYELASHES give
        // isNeedApplyEyelashes true, isNeedApplyMascara false and hasRefreshed true.
        boolean isNeedApplyEyelashes = eyelashValid && subType != ItemSubType.MASCARA;
        boolean isNeedApplyMascara = mascaraValid && subType == ItemSubType.MASCARA;
        final boolean hasRefreshed = isNeedApplyEyelashes || isNeedApplyMascara;
        // When a refresh is due and shouldSwitchToEyelash is true, the mascara tab is selected and
        // mascara is applied instead of eyelashes; otherwise the tab just follows the sub-type.
        if (hasRefreshed && shouldSwitchToEyelash()) {
            tabUnit.select(tabUnit.mascaraTab);
            isNeedApplyEyelashes = false;
            isNeedApplyMascara = true;
        } else {
            syncTabToSubType(subType);
        }

        // Copied into a final local so the nested callback can read the value after the
        // reassignment above.
        final boolean applyMascara = isNeedApplyMascara;
        // The tabs stay unclickable from initTabs until this point, so users cannot switch
        // sub-types before the first transition resolves.
        tabUnit.setClickable(true);
        Log.d("EyelashesPanel", "skuUnit first subType: " + subType);
        Log.d("EyelashesPanel", "isFromOriginal: " + isFromOriginal);
        Log.d("EyelashesPanel", "isNeedApplyEyelashes: " + isNeedApplyEyelashes);
        Log.d("EyelashesPanel", "isNeedApplyMascara: " + isNeedApplyMascara);
        eyelashUnit.loadPaletteAndSelect(isNeedApplyEyelashes, subType == ItemSubType.EYELASHES || isEyelashActive(), false, false, new EyelashesController.EyelashesCallback() {
            @Override
            public void execute() {
                mascaraUnit.loadAndApply(applyMascara, subType == ItemSubType.MASCARA || EyelashesPanel.this.isMascaraActive(), false, new MascaraPanel.Callback() {
                    @Override
                    public void execute() {
                        SkuPanel2 skuPanel;
                        if (subType == ItemSubType.EYELASHES) {
                            skuPanel = eyelashUnit;
                        } else {
                            skuPanel = mascaraUnit;
                        }
                        // Runs after both menus have updated, so the unit matching the sub-type
                        // applies its current selection against up-to-date lists.
                        skuPanel.getSkuController().refresh();
                        colorPicker.setSkuGuid(skuPanel.getSkuController().getSkuMetadata().getGuid());
                        // When nothing was refreshed, the seek bar goes back to the saved
                        // intensity, or to 75 when there are no saved settings.
                        if (!hasRefreshed) {
                            refreshIntensity();
                        }

                        refreshIntensityUnit();
                        // Only an embedded SKU passes a palette guid, so any other SKU hides the
                        // free-trial toast.
                        String skuId = skuPanel.getSkuController().getSkuMetadata() == SkuManager.DEFAULT_SKU
                                ? skuPanel.getSelectedGroup().getGuid() : null;
                        updateToastVisibility(skuId);

                        // Execution continues past this point only when both units report a loaded
                        // SKU or neither has a selection; the first item of the selected tab's
                        // unit is then selected.
                        if (!isBothSkuDefault() && !isNoSkuActive()) {
                            return;
                        }

                        if (tabUnit.getSelectedSubType() == ItemSubType.EYELASHES) {
                            EyelashesController eyelashes = eyelashUnit;
                            eyelashUnit.isSelectionEnabled();
                            eyelashes.selectItem(0, hasRefreshed, EyelashesController.EyelashesCallback.NO_OP);
                        } else {
                            mascaraUnit.selectIndex(0, hasRefreshed, MascaraPanel.Callback.NOOP);
                        }
                    }
                });
            }
        });
    }

    /**
     * Target of setMascaraVisibilityAsync, which defers the change through UiThread.post.
     */
    private void setMascaraVisibilityLater(int visibility) {
        setMascaraVisibility(visibility);
    }

    private void setEyelashVisibilityLater(int visibility) {
        setEyelashVisibility(visibility);
    }

    /**
     * Asks PanelDataCenter whether the eyelash unit's current palette guid is available;
     * loadEyelashSku passes the answer to syncMascaraFromEyelash.
     */
    private Boolean checkEyelashPremium() throws Exception {
        String itemGuid = eyelashUnit.getSelectedGroup().getGuid();
        return PanelDataCenter.hasPalette(itemGuid);
    }

    /**
     * The mascara palette follows the eyelash palette only when the mascara unit is active, the
     * eyelash unit has a selection and the palette is available.
     */
    private void syncMascaraFromEyelash(Boolean eyelashValid) throws Exception {
        if (mascaraUnit.isSelectionEnabled() && eyelashUnit.isAnySelected() && eyelashValid) {
            SkuUnit.SkuItem palette = eyelashUnit.getSelectedGroup();
            mascaraUnit.getSkuController().setSelectedPalette(palette);
        }
    }

    /**
     * Receives the intensity queried in loadIntensity, logs it and moves the seek bar to it.
     */
    private xt.e_2 applyToHost(Integer intensity) throws Exception {
        Log.d("EyelashesPanel", "intensity from sku: " + intensity);
        setIntensity(intensity);
        return xt.a_2.k();
    }

    /**
     * Mirror of syncMascaraFromEyelash: the eyelash unit takes the mascara pattern under the same
     * three conditions.
     */
    private void syncEyelashFromMascara(Boolean mascaraValid) throws Exception {
        if (eyelashUnit.isSelectionEnabled() && mascaraUnit.hasNonDefaultSelection() && mascaraValid) {
            SkuUnit.PatternSku clientContext = mascaraUnit.getSelectedSelection();
            eyelashUnit.getSkuController().setSelectedPattern(clientContext);
        }
    }

    /**
     * Availability check for the mascara unit's current pattern guid, used by loadMascaraSku.
     */
    private Boolean checkMascaraPremium() throws Exception {
        String itemGuid = mascaraUnit.getSelectedSelection().getGuid();
        return PanelDataCenter.findPatternData(itemGuid) != null;
    }

    /**
     * Called on each user intensity change before the SKU is reapplied.
     */
    public static void notifyEventBase() {
        YMKApplyBaseEvent.markApplied();
    }

    /**
     * Returns the saved eyelash intensity truncated to int, or 75 when there are no eyelash
     * settings. Example: a saved 62.8 becomes 62. The makeupState argument itself must not be
     * null.
     */
    public static int getIntensityOrDefault(MakeupState makeupState) {
        MakeupState.BeautyModeSettings beautyMode = makeupState.getEyelashSettings();
        return beautyMode == null ? 75 : (int) beautyMode.getIntensity();
    }

    /**
     * Records the palette guid and then the pattern guid in the StatusManager singleton once a
     * pattern has been applied.
     */
    private static void setStatusPair(String skuId, String patternId) {
        StatusManager.getInstance().setPaletteGuid(skuId);
        StatusManager.getInstance().setPatternGuid(patternId);
    }

    /**
     * Opens the web store page for the eyelash free-try source. It does nothing once the fragment
     * has no activity.
     */
    private void onFreeTrialClick(View view) {
        if (getActivity() != null) {
            ActivityHelper.openWebPage(getActivity(), IAPWebStoreHelper.getStoreUrl("photoedit_eyelash_free_try_message"));
        }
    }

    public final void selectSkuDefaults() {
        eyelashUnit.selectDefaultPattern();
    }

    public final void refreshEyelashItems() {
        eyelashUnit.refreshItems();
    }

    /**
     * Changes both the controller's RecyclerView and its SKU panel list container; the argument is
     * a View visibility constant.
     */
    public final void setEyelashVisibility(int visibility) {
        eyelashUnit.gridView.setVisibility(visibility);
        eyelashUnit.getSkuController().setVisibility(visibility);
    }

    public final void setMascaraVisibility(int visibility) {
        mascaraUnit.gridView.setVisibility(visibility);
        mascaraUnit.getSkuController().setVisibility(visibility);
    }

    /**
     * Second stage of applySku. It gives the Stylist the pattern and palette, records the guids,
     * optionally takes colors from the color picker, writes the eyelash settings, then builds and
     * runs a beautifier task. Each asynchronous step first checks that the activity is alive; if
     * it is not, the step clears isIntensityTracking and stops.
     */
    private void applyPattern(final SkuUnit skuUnit, final boolean isFromOriginal,
                              final boolean isFullPreview, final SkuUnit.PatternSku patternHolder,
                              final SkuUnit.SkuItem finalPalette,
                              final SkuPanel2.Notifier notifier) {
        Log.d("EyelashesPanel", "skuUnit patternHolder: " + patternHolder.getGuid());
        applyStylistPattern(patternHolder, finalPalette, getIntensity(), new SkuPanel2.Callback() {
            @Override
            public void run() {
                if (!ActivityUtils.isAlive(getActivity())) {
                    isIntensityTracking = false;
                    return;
                }
                setStatusPair(finalPalette.getGuid(), patternHolder.getGuid());
                // A modified picker overrides the loaded palette colors. Only the first picker
                // color's intensity is passed to the Stylist, so the picker's color list must be
                // non-empty here.
                if (colorPicker.isModified()) {
                    Stylist stylist = Stylist.getInstance();
                    stylist.setColors(colorPicker.getColors());
                    List<Integer> intensities = new ArrayList<>();
                    intensities.add(Integer.valueOf(
                            ((YMKPrimitiveData.EyebrowDataSet) colorPicker.getColors().get(0)).getIntensity()));
                    stylist.setIntensities(intensities);
                }
                applyPalette(skuUnit, new SkuPanel2.Callback() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isAlive(getActivity())) {
                            isIntensityTracking = false;
                            return;
                        }
                        // applyPalette has just written the eyelash settings, so they are non-null
                        // when read here.
                        updateColorPicker(getDataEditState().getEyelashSettings());
                        // buildTaskInfo receives isFromOriginal as its showBusy flag, so the
                        // processing dialog appears only for applies marked as from original.
                        // runTask hides the dialog again when the Stylist reports failure.
                        Single taskInfoSource = Single.fromCallable(() -> buildTaskInfo(isFromOriginal, isFullPreview))
                                .observeOn(DatabaseAccess.SCHEDULER);
                        xt.a_2 applyTask = taskInfoSource
                                .flatMapCompletable((Function<BeautifierTaskInfo, xt.e_2>) info -> xt.a_2.D(() -> runTask(info, isFromOriginal))).to(xt.a_2::new)
                                .r(() -> {
                                    // Clearing the flag lets the seek bar's isBusy stop reporting
                                    // an intensity apply in flight.
                                    isIntensityTracking = false;
                                })
                                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                        // The task is registered through addDisposable. Its first lambda sends the
                        // free-trial preview limit and notifies the caller; its second lambda logs
                        // a failure under updatePreviewWithSku.
                        addDisposable(applyTask.P(() -> {
                            updatePreviewInfo(CloudExportHelper.eyelashValue());
                            notifier.execute();
                        }, throwable -> Log.w("EyelashesPanel", "updatePreviewWithSku", throwable)));
                    }

                    // Calls prepareTask on the Stylist before building the task info. fullPreview
                    // adds a full preview and a cache update on top of the base preview.
                    private BeautifierTaskInfo buildTaskInfo(boolean showBusy, boolean fullPreview) throws Exception {
                        if (showBusy) {
                            setBusyIndicator(createBusyIndicator(BusyIndicatorDialog.Text.PROCESSING.stringResId));
                        }
                        Stylist.getInstance().prepare();
                        BeautifierTaskInfo.Builder builder = BeautifierTaskInfo.builder().preview();
                        if (fullPreview) {
                            builder.fullPreview().updateCache();
                        }
                        return builder.build();
                    }

                    private void runTask(BeautifierTaskInfo info, boolean showBusy) {
                        if (!Stylist.getInstance().runTask(info) && showBusy) {
                            hideBusyIndicator();
                        }
                    }
                });
            }
        });
    }

    // The processing dialog of an apply from the original: createBusyIndicator opens it,
    // setBusyIndicator keeps it and hideBusyIndicator closes it when the Stylist could not run.
    private final CloseableHolder.Slot busyIndicator = new CloseableHolder.Slot();

    /** Opens the editor's processing dialog with the text, with no time limit; closing the result closes it. */
    public final CloseableHolder createBusyIndicator(@androidx.annotation.StringRes int textResId) {
        return getTimedSession(0L, textResId);
    }

    /** Keeps the dialog as the panel's busy indicator, for hideBusyIndicator to close. */
    public final void setBusyIndicator(CloseableHolder indicator) {
        busyIndicator.set(indicator);
    }

    public final void hideBusyIndicator() {
        busyIndicator.close();
    }

    /**
     * Writes the eyelash settings that the beautifier will render, then runs the callback. When
     * neither unit has a loaded SKU, the Stylist's default settings are used, with the current
     * seek bar intensity stamped onto every color and onto the settings. Otherwise the selected
     * palette's colors load asynchronously behind a busy indicator.
     */
    private void applyPalette(SkuUnit skuUnit, SkuPanel2.Callback callBack) {
        MakeupState makeupState = getDataEditState();
        if (!this.isAnySkuLoaded()) {
            MakeupState.BeautyModeSettings defaultSettings = Stylist.getInstance().getDefaultSettings();
            for (YMKPrimitiveData.EyebrowDataSet item : defaultSettings.getColors()) {
                item.setIntensity(this.getIntensity());
            }
            defaultSettings.setIntensity(getIntensity());
            makeupState.setEyelashSettings(defaultSettings);
            callBack.run();
        } else {
            Futures2.addCallback(SkuPanel2.loadItemsAsync(skuUnit.getSelectedPalette().getPalette()),
                    ActivityUtils.bind(lifecycleProvider, new SkuPanel2.ClosableTask<List<YMKPrimitiveData.EyebrowDataSet>>(getTimedSession(0L, 0)) {
                        @Override
                        public void onSuccess(@Nullable List<YMKPrimitiveData.EyebrowDataSet> item) {
                            // The settings are built from the unit's SKU metadata, then the
                            // selected pattern's guid, then the selected palette's guid, in that
                            // argument order.
                            SkuMetadata skuMetadata = skuUnit.getSkuMetadata();
                            String skuGuid = skuUnit.getSelectedPattern().getGuid();
                            String defaultPatternId = skuUnit.getSelectedPalette().getGuid();
                            // A null color list throws NullPointerException here, so the callback
                            // does not run and the edit state keeps its previous settings.
                            Objects.requireNonNull(item);
                            Iterable<YMKPrimitiveData.EyebrowDataSet> colors = item;
                            float newIntensity = (float) getIntensity();
                            MakeupState.BeautyModeSettings settings = new MakeupState.BeautyModeSettings(skuMetadata,
                                    skuGuid, defaultPatternId, null, colors, newIntensity);
                            settings.setIntensity(getIntensity());
                            makeupState.setEyelashSettings(settings);
                            callBack.run();
                        }
                    }));
        }
    }

    /**
     * Sends an eyelash preview payload to the edit activity only when the activity is alive, the
     * user is not premium, the build supports purchases, the store is not China and a sub-type
     * unit is active. fallback becomes limit_times. Any Throwable is caught and logged, so a
     * failure never reaches the caller.
     */
    public void updatePreviewInfo(int fallback) {
        try {
            EditViewActivity activity = getEditActivity();
            boolean tabFlag = isMascaraActive() || isEyelashActive();

            if (ActivityUtils.isAlive(activity) && !IAPInfo.getInstance().isPremium() &&
                    PackageUtils.isPurchaseSupported() && !StoreProvider.CURRENT.isChina() && tabFlag) {
                IAPStruct.PayloadPreviewInfo previewInfo = new IAPStruct.PayloadPreviewInfo();
                previewInfo.type = "Eyelashes";
                previewInfo.limit_times = fallback;
                previewInfo.sourceType = "photoedit_eyelash_panel";
                previewInfo.backAction = "hide";
                activity.sendPayloadPreview(previewInfo);
            }
        } catch (Throwable throwable) {
            String TAG = "EyelashesPanel";
            android.util.Log.wtf(TAG, "updatePreviewInfo() error!", throwable);
        }
    }

    /**
     * Acts only when the mascara unit is active. It first sends a preview payload with a limit of
     * zero, then shows the free-trial dialog plus an analytics event in free-trial mode, or the
     * purchase dialog otherwise.
     */
    public final void showPremiumPage() {
        EditViewActivity activity = getEditActivity();
        if (ActivityUtils.isAlive(activity) && isMascaraActive()) {
            updatePreviewInfo(0);
            if (activity.isFreeTrialMode()) {
                activity.showTrialDialog();
                new PremiumFeatureEvent.Builder().setSource("photoedit_eyelash_panel").send();
            } else {
                activity.showSubscribeDialog(null, "photoedit_eyelash_panel", null);
            }
        }
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        return inflater.inflate(R.layout.panel_eyelash, container, false);
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        // The view exists at this point, so view lookups work. initPanels must run before
        // initColorPicker because the picker binds to the seek bar created there.
        super.onActivityCreated(savedInstanceState);
        initPanels();
        initColorPicker();
    }

    public final void initPanels() {
        // Order matters: the controllers must exist before initFreeTrialToast, because its
        // visibility check asks them whether they are active.
        initIntensitySeekBar();
        initEyelashUnit();
        initMascaraUnit();
        initTabs();
        initFreeTrialToast();
    }

    public final void initIntensitySeekBar() {
        // Only progress changes reported as changed reapply the SKU. Each one marks tracking busy,
        // fires the apply event and applies to the current unit, with a full preview only when the
        // third argument, logged as isTracking, is false.
        intensitySeekBar = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int value, boolean hasChanged, boolean isSessionStart) {
                String TAG = "EyelashesPanel";
                String logMessage = "[onProgressChanged] progress:" + value +
                        " fromUser:" + hasChanged +
                        " isTracking:" + isSessionStart;
                Log.v(TAG, logMessage);

                if (!hasChanged) {
                    return;
                }

                isIntensityTracking = true;
                notifyEventBase();
                // With exactly one unit active, getCurrentSku picks the unit; otherwise
                // getCurrentSkuUnit follows the selection and the sub-type.
                SkuUnit skuUnit = isSingleUnitActive() ? getCurrentSku() : getCurrentSkuUnit();
                applySku(skuUnit, false, !isSessionStart, SkuPanel2.Notifier.NOOP);
            }

            @Override
            public boolean isBusy() {
                // Reports busy while isIntensityTracking is set, in addition to the base seek
                // bar's own busy state.
                return super.isBusy() || isIntensityTracking;
            }
        };

        intensitySeekBar.setBusyIndicator(DialogBuilder.of(this).setText(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());
        if (FeatureFlags.Panel.isCompact()) {
            intensitySeekBar.enableCompactMode();
        }
        // Starts from the saved eyelash intensity, or from 75 when there are no saved settings.
        setIntensity(getIntensityOrDefault(getDataEditState()));
    }

    public final void initEyelashUnit() {
        eyelashUnit = new EyelashesController(this, getView());
    }

    public final void initMascaraUnit() {
        mascaraUnit = new MascaraPanel(this, getView());
    }

    public final void initTabs() {
        // The tab index is used directly as the flipper's child index.
        categoryFlipper = (ViewFlipper) findViewByIdCompat(R.id.categoryFlipper);
        tabUnit = new EyelashTabUnit(getView()) {
            @Override
            public void onEyelashSelected(View view, int tabIndex, boolean fromUser) {
                // Programmatic selections only flip the displayed page. User selections also
                // report the room view once per visit and refresh the chosen unit.
                categoryFlipper.setDisplayedChild(tabIndex);
                if (!fromUser) {
                    return;
                }
                reportTabShown();
                refreshEyelashPanel();
            }

            @Override
            public void onMascaraSelected(View view, int tabIndex, boolean fromUser) {
                categoryFlipper.setDisplayedChild(tabIndex);
                if (!fromUser) {
                    return;
                }
                reportTabShown();
                refreshMascaraPanel();
            }

            public final void reportTabShown() {
                if (!isUpdatingTab) {
                    isUpdatingTab = true;
                    skuListener.onFeatureRoomViewed();
                }
            }
        };
        tabUnit.init();
        // Stays unclickable until applySkuSelection enables it at the end of the first transition.
        tabUnit.setClickable(false);
    }

    /**
     * Outside a counting trial the toast follows the saved palette guid. During a trial its text
     * shows the tries left, the limit minus the used times; for example, a limit of 3 with "1"
     * used shows 2 left. parseInt throws NumberFormatException for a non-numeric used count.
     */
    public final void initFreeTrialToast() {
        freeTrialToastText = (TextView) findViewByIdCompat(R.id.freeTrialFakeToastTextView);
        freeTrialToastContainer = (LinearLayout) findViewByIdCompat(R.id.freeTrialFakeToastContainer);
        if (!PremiumChecker.isCountingTrial()) {
            updateToastVisibility(getSelectedSkuGuid());
        } else {
            int total = Integer.parseInt(PremiumFeatureFreeTrialUtils.getUsedTimes(PremiumFeatureFreeTrialUtils.FreeTrialFeature.EYE_LASHES));
            updateTryoutToast(CloudExportHelper.eyelashValue() - total);
        }
        freeTrialToastContainer.setOnClickListener(this::onFreeTrialClick);
    }

    /**
     * Chooses singular or plural wording, and plain or subscription-only wording. A count of 1 or
     * less uses the singular string and is clamped at zero, so -2 left displays 0; larger counts
     * use the plural string unchanged.
     */
    public final void updateTryoutToast(int leftTimes) {
        if (!IAPHelper.isSubscriptionOnly()) {
            if (leftTimes <= 1) {
                freeTrialToastText.setText(getString(R.string.tryout_time_toast, Math.max(leftTimes, 0)));
                return;
            }
            freeTrialToastText.setText(getString(R.string.tryout_times_toast, leftTimes));
            return;
        } else if (leftTimes <= 1) {
            freeTrialToastText.setText(getString(R.string.tryout_time_toast_only_can_subscribe, Math.max(leftTimes, 0)));
            return;
        } else {
            freeTrialToastText.setText(getString(R.string.tryout_times_toast_only_can_subscribe, leftTimes));
        }
    }

    /**
     * Colors from any SKU other than the CUSTOM_SKU instance go into the picker and enable it. The
     * custom SKU disables the picker without changing its colors. settings must be non-null.
     */
    public void updateColorPicker(MakeupState.BeautyModeSettings settings) {
        if (settings.getSkuMetadata() != SkuManager.DIY_METADATA) {
            colorPicker.setColors(settings.getColors());
            colorPicker.setEnabled(true);
        } else {
            colorPicker.setEnabled(false);
        }
    }

    /**
     * Creates the picker and its callbacks. They all act on the unit returned by getCurrentSkuUnit
     * and on the eyelash settings of the current edit state.
     */
    public final void initColorPicker() {
        ColorPickerUnit.Controller colorHost = new ColorPickerUnit.Controller(this);
        colorPicker = ColorPickerUnit.create(this, new ColorPickerPanel.Callback() {
            @Override
            public void onCompare() {
                colorHost.restoreState(colorPicker, createPreviewState());
            }

            @Override
            public void onOpen() {
                colorHost.restoreColors(colorPicker);
            }

            // Saving goes through cacheColors.
            @Override
            public xt.a_2 onLoad() {
                return xt.a_2.D(this::cacheColors);
            }

            @Override
            public void onCameraClicked() {
                // Opens the camera with the current unit's SKU guid, palette guid and pattern
                // guid. The palette guid is sent both as SkuItemGuid and as PaletteGuid, and
                // SKIP_CLEAR_SESSION_AND_BUFFER asks the camera to keep the session.
                FragmentActivity fragmentActivity = getActivity();
                if (ActivityUtils.isAlive(fragmentActivity)) {
                    SkuUnit skuUnit = getCurrentSkuUnit();
                    YMKPrimitiveData.ColorPalette palette = skuUnit.getSelectedPalette().getPalette();
                    YMKPrimitiveData.Pattern pattern = skuUnit.getSelectedPattern().getPattern();
                    startActivity(new Intent(fragmentActivity, CameraActivity.class)
                            .putExtra(getResources().getString(R.string.BACK_TARGET_FINISH), true)
                            .putExtra("SkuType", getBeautyMode().getFeatureType().toString())
                            .putExtra("SkuGuid", skuUnit.getSkuMetadata().getGuid())
                            .putExtra("SkuItemGuid", palette.getGuid())
                            .putExtra("PatternGuid", pattern.getGuid())
                            .putExtra("PaletteGuid", palette.getGuid())
                            .putExtra("SKIP_CLEAR_SESSION_AND_BUFFER", true));
                }
            }

            @Override
            public void onReset() {
                // Reset takes the preview state, which prefers cached colors for the selected
                // palette and pattern. An empty color list means there is nothing to reset.
                MakeupState.BeautyModeSettings settings = createPreviewState().getEyelashSettings();
                List colors = settings.getColors();
                if (CollectionUtils.isEmpty(colors)) {
                    return;
                }
                updateColorPicker(settings);
                CloseableHolder busyIndicator = getDefaultTimedSession();
                ColorEventTracker.getInstance().trackReset(settings.getSkuMetadata().getGuid(), settings.getPaletteGuid());
                // busyIndicator::close is chained after the color apply. onColorsApplied with the
                // reset colors is the success handler, and failures are only logged.
                addDisposable(applySelectedColor().J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).r(busyIndicator::close)
                        .P(() -> onColorsApplied(colors),
                                throwable -> Log.e("EyelashesPanel", "[onReset] failed.", throwable)));
            }

            // Caches the current colors once per palette and pattern pair, and never overwrites an
            // existing entry. Before caching, every color takes the settings intensity; for
            // example, settings intensity 40 stamps 40 on each color.
            public void cacheColors() {
                MakeupState.BeautyModeSettings settings = getDataEditState().getEyelashSettings();
                if (settings == null) {
                    return;
                }

                if (!ProductCache.getInstance().contains(settings.getPaletteGuid(), settings.getPatternGuid())) {
                    List<YMKPrimitiveData.EyebrowDataSet> colors = settings.getColors();
                    for (YMKPrimitiveData.EyebrowDataSet color : colors) {
                        color.setIntensity(((int) settings.getIntensity()));
                    }

                    ProductCache.Entry entry = new ProductCache.Entry.Builder()
                            .setBeautyMode(getBeautyMode())
                            .setPaletteGuid(settings.getPaletteGuid())
                            .setPatternGuid(settings.getPatternGuid())
                            .setColors(colors)
                            .build();
                    ProductCache.getInstance().put(entry);
                }
            }

            // Builds a new MakeupState from the edit state. When the cache holds colors for the
            // selected palette and pattern, they replace the new state's eyelash colors, and its
            // intensity comes from the first cached color.
            public MakeupState createPreviewState() {
                SkuUnit skuUnit = getCurrentSkuUnit();
                YMKPrimitiveData.ColorPalette paletteItem = skuUnit.getSelectedPalette().getPalette();
                YMKPrimitiveData.Pattern patternItem = skuUnit.getSelectedPattern().getPattern();
                MakeupState state2 = new MakeupState(getDataEditState());
                List<YMKPrimitiveData.EyebrowDataSet> colors =
                        ProductCache.getInstance().get(paletteItem.getGuid(), patternItem.getGuid());
                if (!CollectionUtils.isEmpty(colors)) {
                    MakeupState.BeautyModeSettings settings = state2.getEyelashSettings();
                    settings.setColors(colors);
                    settings.setIntensity(colors.get(0).getIntensity());
                    state2.setEyelashSettings(settings);
                }
                return state2;
            }

            // Writes into the live edit state's eyelash settings, which must already exist.
            public final void setColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {
                MakeupState.BeautyModeSettings settings = getDataEditState().getEyelashSettings();
                settings.setColors(colors);
            }

            // Stores the applied colors in the live settings, then reapplies the current SKU with
            // from-original and full-preview both true, which also shows the processing dialog.
            @Override
            public void onColorsApplied(List<YMKPrimitiveData.EyebrowDataSet> colors) {
                setColors(colors);
                applySku(getCurrentSkuUnit(), true, true, EyelashesController.EyelashesCallback.NO_OP);
            }

            // Redraws only the mascara palette list; the eyelash lists are left untouched.
            @Override
            public void onColorsRefreshed() {
                if (subType == ItemSubType.MASCARA) {
                    mascaraUnit.getPaletteAdapter().notifyDataSetChanged();
                }
            }

            // Records the apply with the selected palette holder's item guid and guid before the
            // colors are applied.
            @Override
            public xt.a_2 onApply() {
                SkuUnit.SkuItem skuItem = getCurrentSkuUnit().getSelectedPalette();
                ColorEventTracker.getInstance().trackApply(skuItem.getItemGuid(), skuItem.getGuid());
                return applySelectedColor();
            }

            // The seek bar first takes the intensity of the picker's selected color. The selected
            // item of the current sub-type's list then gets the picker colors and is redrawn: the
            // palette list for mascara, the pattern list for eyelashes. Finally the colors are
            // saved for the current unit.
            public xt.a_2 applySelectedColor() {
                setIntensity(((YMKPrimitiveData.EyebrowDataSet)
                        colorPicker.getColors().get(colorPicker.getSelectedIndex())).getIntensity());

                if (subType == ItemSubType.MASCARA) {
                    if (mascaraUnit.getPaletteAdapter().isSelectedNotDefault()) {
                        mascaraUnit.getPaletteAdapter().markEdited(mascaraUnit.getPaletteAdapter().getSelectedPosition());
                        ((ColorItemAdapter.ColorItem) mascaraUnit.getPaletteAdapter()
                                .getSelectedItem()).setColors(colorPicker.getColors());
                        mascaraUnit.getPaletteAdapter().notifyItemChanged(mascaraUnit.getPaletteAdapter().getSelectedPosition());
                    }
                } else if (subType == ItemSubType.EYELASHES && eyelashUnit.getPaletteAdapterView().isSelectedNotDefault()) {
                    eyelashUnit.getPaletteAdapterView().markEdited(eyelashUnit.getPaletteAdapterView().getSelectedPosition());
                    ((ColorItemAdapter.ColorItem) eyelashUnit.getPaletteAdapterView()
                            .getSelectedItem()).setColors(colorPicker.getColors());
                    eyelashUnit.getPaletteAdapterView().notifyItemChanged(eyelashUnit.getPaletteAdapterView().getSelectedPosition());
                }

                return saveColors(getCurrentSkuUnit());
            }

            // Passes the selected palette, the selected pattern, the face info and the beauty mode
            // to PanelDataCenter.applyPalette.
            public xt.a_2 saveColors(SkuUnit skuUnit) {
                return PanelDataCenter.applyPalette(skuUnit.getSelectedPalette().getPalette(),
                        skuUnit.getSelectedPattern().getPattern(),
                        getDataEditState().getFaceSettings(),
                        getBeautyMode());
            }
        });
        // Requires initIntensitySeekBar to have run, which the call order in onActivityCreated
        // guarantees.
        colorPicker.bindSeekBar(intensitySeekBar);

        // The picker starts from saved settings only when they exist.
        if (getDataEditState().getEyelashSettings() != null) {
            updateColorPicker(getDataEditState().getEyelashSettings());
        }
    }

    /**
     * First stage of applying a SKU: it refreshes the color panel, updates the toast, then picks
     * the pattern for applyPattern. When the unit needs a pattern, the eyelash unit has none
     * selected and no SKU is loaded, the eyelash default pattern is chosen for both units, after
     * first loading the eyelash SKUs if that unit is inactive. Otherwise the unit's own selected
     * pattern is used.
     */
    public final void applySku(final SkuUnit skuUnit, final boolean isFromOriginal,
                               final boolean isFullPreview, final SkuPanel2.Notifier notifier) {
        refreshIntensityUnit();
        Log.d("EyelashesPanel", "skuUnit subType: " + subType);
        final SkuUnit.PatternSku patternHolder = skuUnit.getSelectedPattern();
        final SkuUnit.SkuItem palette = skuUnit.getSelectedPalette();
        SkuMetadata skuMetadata = skuUnit.getSkuMetadata();
        // Only an embedded SKU exposes a palette guid to the toast; any other metadata passes null
        // and hides it.
        String skuId = skuMetadata == SkuManager.DEFAULT_SKU ? palette.getGuid() : null;
        updateToastVisibility(skuId);

        if (skuUnit.isPatternRequired() && !eyelashUnit.isAnySelected() && !isAnySkuLoaded()) {
            if (!isEyelashActive()) {
                eyelashUnit.getSkuController().loadSkus(false, new SkuUnit.SkuMetadataCallback() {
                    public final void checkEyelash() {
                        SkuUnit.PatternSku patternHolderTmp = eyelashUnit.getFirstPatternSku();
                        Log.d("EyelashesPanel", "skuUnit patternHolder - choose default mascara pattern: " +
                                patternHolderTmp.getGuid());
                        mascaraUnit.selectSku(patternHolderTmp);
                        selectEyelashPattern(patternHolderTmp);
                        applyPattern(skuUnit, isFromOriginal, isFullPreview, patternHolderTmp, palette, notifier);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed load ends the apply, so the tracking flag is cleared here to
                        // release the seek bar.
                        isIntensityTracking = false;
                    }

                    @Override
                    public void onLoaded() {
                        checkEyelash();
                    }

                    @Override
                    public void onUnchanged() {
                        checkEyelash();
                    }
                });
            } else {
                // The eyelash unit is already active, so the default pattern is applied at once
                // without loading.
                SkuUnit.PatternSku patternHolderTmp = eyelashUnit.getFirstPatternSku();
                Log.d("EyelashesPanel", "skuUnit patternHolder - choose default mascara pattern: " +
                        patternHolderTmp.getGuid());
                mascaraUnit.selectSku(patternHolderTmp);
                selectEyelashPattern(patternHolderTmp);
                applyPattern(skuUnit, isFromOriginal, isFullPreview, patternHolderTmp, palette, notifier);
            }
        } else {
            applyPattern(skuUnit, isFromOriginal, isFullPreview, patternHolder, palette, notifier);
        }
    }

    /**
     * Prefers the unit that matches the sub-type and has a selection. Otherwise it returns the
     * eyelash unit if that has any selection, else the mascara unit even without one. Example:
     * sub-type MASCARA with only eyelashes selected fails the first two tests and returns the
     * eyelash unit.
     */
    private SkuUnit getCurrentSkuUnit() {

        Log.d("EyelashesPanel", "current item subtype: " + subType);

        if (eyelashUnit.isAnySelected() && subType == ItemSubType.EYELASHES) {
            return eyelashUnit.getSkuController();
        } else if (mascaraUnit.hasNonDefaultSelection() && subType == ItemSubType.MASCARA) {
            return mascaraUnit.getSkuController();
        }

        SkuUnit skuUnit;
        if (eyelashUnit.isAnySelected()) {
            skuUnit = eyelashUnit.getSkuController();
        } else {
            skuUnit = mascaraUnit.getSkuController();
        }

        return skuUnit;
    }

    /**
     * Used when exactly one unit is active. It returns the eyelash SKU unit when the eyelash unit
     * is inactive, and the mascara SKU unit otherwise.
     */
    private SkuUnit getCurrentSku() {
        SkuPanel2 skuPanel;
        if (!isEyelashActive()) {
            skuPanel = eyelashUnit;
        } else {
            skuPanel = mascaraUnit;
        }
        return skuPanel.getSkuController();
    }

    /**
     * Defers the visibility change through UiThread.post; the SKU reload callbacks use this form.
     */
    private void setMascaraVisibilityAsync(int visibility) {
        UiThread.post(() -> setMascaraVisibilityLater(visibility));
    }

    private void setEyelashVisibilityAsync(int visibility) {
        UiThread.post(() -> setEyelashVisibilityLater(visibility));
    }

    @Override
    public SkuPanel.Listener getSkuPanelListener() {
        return skuListener;
    }

    /**
     * Only an active eyelash unit takes the palette.
     */
    public final void setLastPattern(SkuUnit.SkuItem palette) {
        if (eyelashUnit.isSelectionEnabled()) {
            eyelashUnit.selectGroup(palette);
        }
    }

    /**
     * Only an active mascara unit takes the pattern.
     */
    public final void setLastPatternMascara(SkuUnit.PatternSku patternSku) {
        if (mascaraUnit.isSelectionEnabled()) {
            mascaraUnit.selectSku(patternSku);
        }
    }

    /**
     * Selects the pattern and then calls updateSelection(true), the same pair used when the
     * eyelash unit follows a restored mascara state.
     */
    public final void selectEyelashPattern(SkuUnit.PatternSku patternSku) {
        Log.d("EyelashesPanel", "selectAndGoToEyelash");
        eyelashUnit.selectSku(patternSku);
        eyelashUnit.syncSelection(true);
    }

    public final SkuUnit.PatternSku getEyelashPattern() {
        return eyelashUnit.getFirstPatternSku();
    }

    public final SkuUnit.PatternSku getEyelashHolder() {
        return eyelashUnit.getSelectedSelection();
    }

    public final SkuUnit.SkuItem getMascaraHolder() {
        return mascaraUnit.getSelectedGroup();
    }

    public final void setNeedsRefresh(boolean refresh) {
        this.needsRefresh = refresh;
    }

    public void setFromOriginal(boolean fromOriginal) {
        this.isFromOriginal = fromOriginal;
    }

    public ColorPickerUnit getColorPickerUnit() {
        return colorPicker;
    }

    public final SeekBarUnit getIntensitySeekBar() {
        return intensitySeekBar;
    }

    /**
     * The seek bar's progress is the only intensity this class keeps; every apply reads it through
     * here.
     */
    private int getIntensity() {
        return intensitySeekBar.getProgress();
    }

    private void setIntensity(int value) {
        intensitySeekBar.setProgress(value);
    }

    /**
     * Uses the same unit choice as the seek bar listener.
     */
    public final void refreshIntensityUnit() {
        SkuUnit skuUnit = isSingleUnitActive() ? getCurrentSku() : getCurrentSkuUnit();
        applyColorPanelInfo(skuUnit);
        // the intensity slider follows the unit's chosen lash (SkuUnit.refresh: shown while one is chosen)
        skuUnit.refresh();
    }

    public ActivityUtils.ActivityContext getLifecycleProvider() {
        return lifecycleProvider;
    }

    public void refreshIntensity() {
        setIntensity(getIntensityOrDefault(getDataEditState()));
    }

    public final void setIntensityVisible(boolean visible) {
        intensitySeekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final boolean isEyelashActive() {
        return eyelashUnit.isSelectionEnabled();
    }

    /** Whether the mascara tab is the one shown. */
    public final boolean isMascaraVisible() {
        return subType == ItemSubType.MASCARA;
    }

    /** Whether an intensity apply is under way (the seek bar reports busy meanwhile). */
    public final boolean isPreviewBusy() {
        return isIntensityTracking;
    }

    /** Runs the action on the main thread once the work it is doing now is done. */
    public final void runWhenPreviewIdle(Runnable action) {
        UiThread.post(action);
    }

    public final boolean isMascaraActive() {
        return mascaraUnit.isSelectionEnabled();
    }

    // True when exactly one of the eyelash and mascara units is active.
    private boolean isSingleUnitActive() {
        return isEyelashActive() && !isMascaraActive() || !isEyelashActive() && isMascaraActive();
    }

    public final boolean isMascaraLoaded() {
        return mascaraUnit.isSkuLoaded();
    }

    private boolean isNoSkuActive() {
        return !eyelashUnit.isAnySelected() && !mascaraUnit.hasNonDefaultSelection();
    }

    public final boolean isEyelashVisibleFirst() {
        return eyelashUnit.isSelectionEnabled() && eyelashUnit.isAnySelected();
    }

    /**
     * Gates the default-settings path in applyPalette and the default-pattern path in applySku.
     */
    public final boolean isAnySkuLoaded() {
        return eyelashUnit.isSkuLoaded() || mascaraUnit.isSkuLoaded();
    }

    /**
     * True only when both units report a loaded SKU; applySkuSelection then selects the first
     * item.
     */
    private boolean isBothSkuDefault() {
        return eyelashUnit.isSkuLoaded() && mascaraUnit.isSkuLoaded();
    }

    public final boolean isMascaraReady() {
        return mascaraUnit.isItemsLoaded();
    }

    public final boolean isEyelashDefault() {
        return eyelashUnit.isSkuLoaded();
    }

    public final boolean isMascaraSelected() {
        return mascaraUnit.hasNonDefaultSelection();
    }

    /**
     * Missing settings count as true, and so do settings whose metadata SkuManager.isDefaultSku
     * accepts.
     */
    public final boolean isUpdatingColorPicker() {
        MakeupState.BeautyModeSettings settings = getDataEditState().getEyelashSettings();
        return settings != null ? SkuManager.isDefaultSku(settings.getSkuMetadata()) : true;
    }

    /**
     * The same emptiness test sets isFromOriginal in createTransition.
     */
    public final boolean isNoSelection() {
        return getDataEditState().getEyelashSettings() == null;
    }

    public final boolean hasSelectedSku() {
        return getDataEditState().getEyelashSettings() != null;
    }

    /**
     * Compares by identity against the shared CUSTOM_SKU instance, not by guid.
     */
    public final boolean isCustomSku() {
        return getDataEditState().getEyelashSettings() != null &&
                getDataEditState().getEyelashSettings().getSkuMetadata() == SkuManager.DIY_METADATA;
    }

    /**
     * True for saved settings whose metadata is the EMBEDDED_SKU instance; refreshEyelashPanel and
     * refreshMascaraPanel branch on it.
     */
    public final boolean hasCustomSku() {
        return getDataEditState().getEyelashSettings() != null &&
                getDataEditState().getEyelashSettings().getSkuMetadata() == SkuManager.DEFAULT_SKU;
    }

    /**
     * EMBEDDED_SKU always maps to EYELASHES; any other metadata is resolved from the beauty mode
     * and its sub-type string.
     */
    public final ItemSubType resolveSubTypeFromMetadata(SkuMetadata metadata) {
        return SkuManager.DEFAULT_SKU == metadata
                ? ItemSubType.EYELASHES
                : ItemSubType.of(getBeautyMode(), metadata.getSubType());
    }

    /**
     * The refresh methods compare this name with the EYELASHES and MASCARA type names.
     */
    public final String getSelectedSubTypeName() {
        return getDataEditState().getEyelashSettings() != null
                ? getDataEditState().getEyelashSettings().getSkuMetadata().getSubType()
                : ItemSubType.NONE.getTypeName();
    }

    public final String getSelectedItemGuid() {
        MakeupState.BeautyModeSettings settings = getDataEditState().getEyelashSettings();
        return settings != null ? settings.getPatternGuid() : "";
    }

    /**
     * Returns the palette guid of the saved settings; the result feeds updateToastVisibility.
     */
    public final String getSelectedSkuGuid() {
        MakeupState.BeautyModeSettings settings = getDataEditState().getEyelashSettings();
        return settings != null ? settings.getPaletteGuid() : "";
    }

    /**
     * The toast shows only when a unit is active, free trial is enabled and skuId is non-empty
     * according to StringUtils2.isEmpty. Because && binds before ||, the first test reads as
     * "neither unit active".
     */
    public void updateToastVisibility(String skuId) {
        if (!isEyelashActive() && !isMascaraActive() || !PremiumChecker.isFreeTrialEnabled()
                || StringUtils2.isEmpty(skuId)) {
            freeTrialToastContainer.setVisibility(View.GONE);
        } else {
            freeTrialToastContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes eyelashes the current sub-type. An active unit refreshes its selection; an inactive
     * unit shows the seek bar state of its selection or hides the intensity control. Then the SKU
     * unit is activated, the picker gets its SKU guid, and the list is centered on the selected
     * item.
     */
    private void showEyelashTab() {
        if (eyelashUnit.isSelectionEnabled()) {
            eyelashUnit.syncSelection(false);
        }
        if (!eyelashUnit.isSelectionEnabled()) {
            if (eyelashUnit.isAnySelected()) {
                eyelashUnit.refresh();
            } else {
                setIntensityVisible(false);
            }
        }
        subType = ItemSubType.EYELASHES;
        eyelashUnit.getSkuController().initialize();
        colorPicker.setSkuGuid(eyelashUnit.getSkuController().getSkuMetadata().getGuid());
        RecyclerView recyclerView = eyelashUnit.gridView;
        // Scrolling is skipped when the list or its adapter does not exist yet; the adapter is
        // cast to BaseLiveAdapter.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            RecyclerViewUtils.scrollToCenter(recyclerView,
                    ((BaseLiveAdapter) recyclerView.getAdapter()).getSelectedPosition());
        }
    }

    /**
     * Mascara counterpart of showEyelashTab; an active unit refreshes from its SKU unit's selected
     * palette.
     */
    private void showMascaraTab() {
        if (mascaraUnit.isSelectionEnabled()) {
            mascaraUnit.selectGroupItem(mascaraUnit.getSkuController().getSelectedPalette());
        }
        if (!mascaraUnit.isSelectionEnabled()) {
            if (mascaraUnit.hasNonDefaultSelection()) {
                mascaraUnit.refresh();
            } else {
                setIntensityVisible(false);
            }
        }
        subType = ItemSubType.MASCARA;
        mascaraUnit.getSkuController().initialize();
        colorPicker.setSkuGuid(mascaraUnit.getSkuController().getSkuMetadata().getGuid());
        RecyclerView recyclerView = mascaraUnit.gridView;
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            RecyclerViewUtils.scrollToCenter(recyclerView,
                    ((BaseLiveAdapter) recyclerView.getAdapter()).getSelectedPosition());
        }
    }

    public final void clearEyelashSelection() {
        eyelashUnit.getSkuController().resetSelection();
    }

    public void finishPanel() {
        finishCurrentTask();
    }

    /**
     * Unselects every mascara item, then selects the palette of the adapter's selected item.
     */
    public final void clearMascaraState() {
        unselectMascaraTabs();
        mascaraUnit.selectGroup(mascaraUnit.getPaletteAdapter().getSelectedItem().getSku());
    }

    /**
     * Loads without forcing and reports to the caller's callback.
     */
    public void setEyelashCallbackNow(SkuUnit.SkuMetadataCallback callback) {
        eyelashUnit.getSkuController().loadSkus(false, callback);
    }

    public void setMascaraCallbackNow(SkuUnit.SkuMetadataCallback callback) {
        mascaraUnit.getSkuController().loadSkus(false, callback);
    }

    public void updateMascaraMenu(MascaraPanel.Callback callback) {
        mascaraUnit.loadAndApply(false, true, false, callback);
    }

    public final void refreshMascaraMenu() {
        mascaraUnit.refresh();
    }

    public final void refreshMascaraUnit() {
        mascaraUnit.loadAndApply(false, true, false, SkuPanel2.Notifier.NOOP);
    }

    public final void resetEyelashUnit() {
        eyelashUnit.getSkuController().resetSku();
    }

    public final void resetMascaraUnit() {
        mascaraUnit.clearSelection();
    }

    public final void deselectEyelashTabs() {
        eyelashUnit.clearSelection();
    }

    public final void unselectMascaraTabs() {
        mascaraUnit.clearPalette();
    }

    public void onToolbarChanged() {
        resumePreview();
    }

    /**
     * Gives the Stylist the pattern and palette at once. The palette's colors load asynchronously
     * behind a busy indicator; on success they and the single given intensity go to the Stylist
     * before the callback runs. Example: intensity 75 becomes the one-element list [75].
     */
    public final void applyStylistPattern(SkuUnit.PatternSku patternSku, SkuUnit.SkuItem skuItem,
                                          int intensity, SkuPanel2.Callback callback) {
        Stylist stylist = Stylist.getInstance();
        stylist.setPattern(patternSku);
        stylist.setPalette(skuItem);
        CloseableHolder busyIndicator = getTimedSession(0L, 0);
        Futures2.addCallback(SkuPanel2.loadItemsAsync(skuItem.getPalette()),
                ActivityUtils.bind(lifecycleProvider, new SkuPanel2.ClosableTask<List<YMKPrimitiveData.EyebrowDataSet>>(busyIndicator) {
                    @Override
                    public void onSuccess(@Nullable List<YMKPrimitiveData.EyebrowDataSet> colors) {
                        stylist.setColors(colors);
                        List<Integer> intensities = new ArrayList<>();
                        intensities.add(Integer.valueOf(intensity));
                        stylist.setIntensities(intensities);
                        callback.run();
                    }
                }));
    }

    /**
     * Chooses the starting intensity: the saved one when history is recorded for a unit that needs
     * a pattern, otherwise the seek bar's current progress. Example: recordHistory false with
     * progress 50 starts from 50. The SKU unit then queries the intensity to apply, and
     * applyToHost moves the seek bar to it.
     */
    public final xt.a_2 loadIntensity(SkuUnit skuUnit, boolean recordHistory) {
        int savedIntensity = getIntensityOrDefault(getDataEditState());
        if (!recordHistory || !skuUnit.isPatternRequired()) {
            savedIntensity = intensitySeekBar.getProgress();
        }
        Log.d("EyelashesPanel", "lastIntensity: " + savedIntensity);
        SkuUnit.FoundationIntensity foundationIntensity = new SkuUnit.FoundationIntensity.SkuSelectionBuilder()
                .setIntensity(savedIntensity)
                .build();
        return Single.fromCallable(() -> computeIntensity(skuUnit, foundationIntensity))
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(intensity -> applyToHost(intensity)).to(xt.a_2::new);
    }

    /**
     * Returns the intensity the SKU unit reports for the given starting intensity.
     */
    public static Integer computeIntensity(SkuUnit skuUnit, SkuUnit.FoundationIntensity foundationIntensity) throws Exception {
        return skuUnit.query(foundationIntensity).getIntensity();
    }

    /**
     * The availability of the eyelash palette decides, through syncMascaraFromEyelash, whether the
     * mascara unit takes it.
     */
    public xt.a_2 loadEyelashSku() {
        return Single.fromCallable(() -> checkEyelashPremium())
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(result -> syncMascaraFromEyelash(result))
                .ignoreElement().to(xt.a_2::new);
    }

    /**
     * Mirror for mascara: the availability of the pattern decides whether the eyelash unit takes
     * the mascara pattern.
     */
    public xt.a_2 loadMascaraSku() {
        return Single.fromCallable(() -> checkMascaraPremium())
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(result -> syncEyelashFromMascara(result))
                .ignoreElement().to(xt.a_2::new);
    }

    /**
     * Starts a panel transition. It clears any pending refresh and records whether the edit state
     * has no eyelash settings before checking both SKUs.
     */
    @Override
    public xt.a_2 createTransition(TemplateSession panelTemplate) {
        needsRefresh = false;
        isFromOriginal = isNoSelection();

        // The lambda's two flags come from the eyelash and mascara availability checks, in that
        // order. applySkuSelection does all the work, and TRUE is just the result value.
        return Single.zip(loadTemplateFuture(eyelashUnit.getSkuController()),
                loadTemplateFuture(mascaraUnit.getSkuController()),
                (eyelashValid, mascaraValid) -> {
                    applySkuSelection(panelTemplate, eyelashValid, mascaraValid);
                    return Boolean.TRUE;
                })
                .ignoreElement().to(xt.a_2::new);
    }

    @Override
    public BeautyMode getBeautyMode() {
        // The fixed beauty mode used by ItemSubType.from, by ProductCache entries, by the camera
        // intent and by saveColors.
        return BeautyMode.EYE_LASHES;
    }

    /**
     * A two-tab strip whose clicks go to abstract handlers; the third onClick argument is passed
     * on as fromUser.
     */
    public abstract static class EyelashTabUnit extends FeatureTabUnit {
        private final TabItem eyelashTab = new TabItem(R.id.room_tab_eyelashes) {
            @Override
            public void onClick(View view, int tabIndex, boolean roomTab) {
                onEyelashSelected(view, tabIndex, roomTab);
            }

            @Override
            public String getName() {
                return "eyelashes";
            }
        };

        private final TabItem mascaraTab = new TabItem(R.id.room_tab_mascara) {
            @Override
            public void onClick(View view, int tabIndex, boolean roomTab) {
                onMascaraSelected(view, tabIndex, roomTab);
            }

            @Override
            public String getName() {
                return "mascara";
            }
        };

        /**
         * Eyelashes is listed first and mascara second, and getTabs returns this list.
         */
        private final List<TabItem> tabs = Arrays.asList(
                eyelashTab,
                mascaraTab
        );

        public EyelashTabUnit(View rootView) {
            super(rootView);
        }

        public final boolean hasSelection() {
            // -1 means no tab is selected.
            return getSelectedIndex() != -1;
        }

        /**
         * Any index other than the eyelash tab's, -1 included, reads as MASCARA, so callers check
         * hasSelection first when the difference matters.
         */
        public final ItemSubType getSelectedSubType() {
            return getSelectedIndex() == indexOf(eyelashTab) ?
                    ItemSubType.EYELASHES : ItemSubType.MASCARA;
        }

        public abstract void onEyelashSelected(View view, int tabIndex, boolean fromUser);

        public abstract void onMascaraSelected(View view, int tabIndex, boolean fromUser);

        @Override
        public List<TabItem> getTabs() {
            return tabs;
        }
    }
}
