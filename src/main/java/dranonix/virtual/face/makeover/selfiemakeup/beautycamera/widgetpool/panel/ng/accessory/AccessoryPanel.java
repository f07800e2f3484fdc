/*
 * Drives an accessory editing panel: it lists accessory patterns and their color masks in two
 * recyclers, applies the chosen mask through the shared Stylist and renders the result as
 * beautifier tasks on the edit activity. loadAccessories fetches the SKU items and metadata and
 * builds or refreshes the pattern adapter; on the first load it also restores the previous
 * selection. selectPatternAt and selectColorAt then load the pattern's panel data, pick a mask and
 * rebuild the preview through refreshPreview. The needsInit and pendingReset flags, the Stylist
 * singleton and AccessoryDrawingCtrl's static per-type controls are shared by all these paths.
 * Subclasses supply the mode-specific masks, SKU selection, reload and mask sources, and the
 * download intent.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.accessory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.youcammakeup.jniproxy.UITransform;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLImageView;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.rx.hangup.RxHangUpCompletable;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import app.editing.BaseLiveAdapter;
import app.editing.PatternItems;

import common.Preconditions2;

import app.ui.DatabaseAccess;

import app.editing.session.EditingSessionPanel;
import editpanel.InitializablePanel;
import editpanel.PanelActions;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.FeatureTabUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.accessorypreviewview.AccessoryDrawingCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.accessorypreviewview.AccessoryView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;

import future.AsyncCallback;
import future.Futures2;
import future.TaskFuture;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;

import makeup.MakeupStateManager;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

import app.sku.SkuQuery;

import rxutil.CompletableObservers;
import rxutil.ErrorHandler;
import rxutil.SingleObservers;

import selection.PatternSelectable;

import app.core.CloseableHolder;
import app.core.ItemClickBinder;
import helper.ColorFilters;
import app.core.UiStateUtils;

import util.ActivityUtils;
import util.StringUtils2;

import widget.BarrierView;
import widget.dialogs.BusyIndicatorDialog;

import io.reactivex.Single;

public abstract class AccessoryPanel extends EditingSessionPanel implements PanelActions, InitializablePanel, PatternItems.Listener {
   public RecyclerView patternRecycler;
   public AccessoryPatternAdapter patternAdapter;
   public RecyclerView colorRecycler;
   public AccessoryColorAdapter colorAdapter;
   public ItemClickBinder moreButtonController;
   public ViewFlipper categoryFlipper;
   public SkuUnit skuUnit;
   public FeatureTabUnit featureTabs;
   /**
    * Kept in a field so that selectPatternTab can select this same tab instance after every list
    * load.
    */
   public FeatureTabUnit.TabSelectListener patternTabListener;
   /**
    * Decides whether the next prepareTask keeps the look. False is set by color, pattern and drag
    * changes, and makes prepareTask add withoutLook once; prepareTask then sets it back to true.
    * onSelectionLoaded sets it to the opposite of the load result.
    */
   public boolean pendingReset;
   public final Stylist stylist = Stylist.get();
   /**
    * Stays true until finishInitialLoad runs. While it is true, onItemsLoaded takes the full
    * createSkuLoadChain path; after that it takes only loadSkuOnly. isInitialized reports the
    * negation.
    */
   public boolean needsInit = true;
   /**
    * Created once at construction, so getSkuPanelListener always hands out the same listener
    * instance.
    */
   public final SkuPanel.Listener skuPanelListener = new AccessoryPanelSkuListener(this);

   /**
    * Runs after fetchTaskFuture resolves. It builds a look-less, image-refreshing task for the
    * current face, renders it with renderAccessory, and in onDone removes the tracked future from
    * a still-alive activity and chains to the base applyCurrentChanges. The caller gets back the
    * task info built here, not the image state.
    */
   private ListenableFuture runBeautifierTask(WeakReference<EditViewActivity> activityRef, SettableFuture future, Void v) throws Exception {
      BeautifierTaskInfo info = getCurrentTaskInfoBuilder().withoutLook().withImageRefresh().build();
      return TaskFuture.of(this.createBeautifierFuture(new Stylist.StyleRequest.Builder(new MakeupState(this.getDataEditState()),
            info).build()))
         .map(taskInfo -> AccessoryPanel.this.renderAccessory(taskInfo))
         .addCallback(new AsyncCallback<ImageStateInfo>() {
            @Override
            public void onDone() {
               // The activity is read through the weak reference and checked for being alive,
               // because it may have been destroyed while the task ran.
               EditViewActivity activity = activityRef.get();
               if (ActivityUtils.isActivityAlive(activity)) {
                  activity.removeFuture(future);
               }
               AccessoryPanel.super.applyCurrentChanges();
            }
         })
         .transform(new Function<ImageStateInfo, BeautifierTaskInfo>() {
            @Override
            @NullableDecl
            public BeautifierTaskInfo apply(@NullableDecl ImageStateInfo input) {
               return info;
            }
         });
   }

   /**
    * Runs once the SKU unit has restored the session state, so the selection and the accessory
    * list are rebuilt from that restored state.
    */
   private void reloadAfterStateChange() throws Exception {
      this.prepareSelection();
      this.reloadAccessories();
   }

   /**
    * Continues selectPatternAt after the pattern's panel data has loaded. The toolbar is
    * re-enabled before the availability check, so an early return never leaves it locked.
    */
   private void applyPatternPreview(TopToolBar toolbar, String patternId) throws Exception {
      toolbar.setLocked(false);
      if (!this.isAvailable()) {
         return;
      }
      this.selectAccessoryMask(patternId);
      // If the Stylist already holds a mask for this pattern, reselecting the current color
      // position reapplies that mask and refreshes. Otherwise the first color, position 0, is
      // applied and the mask source is loaded before the preview refresh.
      if (this.stylist.findMask(patternId) != null) {
         this.selectColorAt(this.colorAdapter.getSelectedPosition());
         return;
      }
      this.applyPatternAt(patternId, this.colorAdapter.getPanelData(), 0);
      this.setLoading(true);
      this.refreshAccessoryDrawings();
      this.addDisposable(this.createMaskSource(patternId).P(() -> AccessoryPanel.this.refreshPreview(), ErrorHandler.DEFAULT));
   }

   /**
    * A failed load marks a pending reset, so the next prepareTask keeps the look.
    */
   private xt.e_2 onSelectionLoaded(Boolean loaded) throws Exception {
      this.pendingReset = !loaded;
      return this.loadAccessories(loaded, false);
   }

   private void onTransitionComplete() throws Exception {
      this.updateMoreButton();
      this.resetPanelCheck();
   }

   /**
    * Tapping the color that is already selected returns false and applies nothing again.
    */
   private boolean onColorClick(BaseLiveAdapter.ItemViewHolder holder) {
      if (holder.getAdapterPosition() == this.colorAdapter.getSelectedPosition()) {
         return false;
      }
      resetApplyEvent();
      this.selectColorAt(holder.getAdapterPosition());
      return true;
   }

   /**
    * The pair carries the panel data first and the hasSkuSelectedOnLoad result second. A new color
    * adapter replaces the old one on every load; if the activity check fails, the previous adapter
    * and tabs stay as they were.
    */
   private xt.e_2 onColorsLoaded(Pair pair) throws Exception {
      PanelDataCenter.PanelData data = (PanelDataCenter.PanelData) pair.first;
      boolean showTabs = (Boolean) pair.second;
      FragmentActivity activity = this.getActivity();
      if (ActivityUtils.forActivity(activity).check()) {
         this.colorAdapter = new AccessoryColorAdapter(activity, data);
         this.colorAdapter.setOnItemClickListener(AccessoryColorAdapter.ViewType.COLOR.ordinal(), holder -> AccessoryPanel.this.onColorClick(holder));
         this.colorRecycler.setAdapter(this.colorAdapter);
         this.updateTabVisibility(this.colorAdapter.getPanelData(), showTabs);
      }
      return xt.a_2.k();
   }

   /**
    * A tap on the default item resets the accessories only when that item isn't already selected.
    * The tap is always reported as handled.
    */
   private boolean onNoneSelected(BaseLiveAdapter.ItemViewHolder holder) {
      if (holder.getAdapterPosition() != this.patternAdapter.getSelectedPosition()) {
         resetApplyEvent();
         this.resetAccessories();
      }
      return true;
   }

   private boolean onPatternSelected(BaseLiveAdapter.ItemViewHolder holder) {
      resetApplyEvent();
      this.selectPatternAt(holder.getAdapterPosition());
      // Holder state 2 is applied only when the concrete panel implements PatternSelectable.
      if (this instanceof PatternSelectable && holder instanceof PatternItems.PatternViewHolderBase) {
         this.patternAdapter.updateItemState((PatternItems.PatternViewHolderBase) holder, 2);
      }
      return true;
   }

   /**
    * Runs after the pattern items have loaded. It wires the click handlers and item actions first
    * and attaches the adapter to the recycler last, so the list never shows an unbound adapter.
    */
   private Object bindPatternAdapter() throws Exception {
      this.patternAdapter.setOnItemClickListener(AccessoryPatternAdapter.ViewType.NONE.ordinal(), holder -> AccessoryPanel.this.onNoneSelected(holder));
      this.patternAdapter.setOnItemClickListener(AccessoryPatternAdapter.ViewType.PATTERN.ordinal(), holder -> AccessoryPanel.this.onPatternSelected(holder));
      ItemActionUnit itemActionUnit = new ItemActionUnit(this.skuUnit.getSkuHandler()) {
         @Override
         public void onItemRemoved(boolean current, String id) {
            // When the current item is removed, the selected item's id is reselected with select
            // true. If that id is gone, updatePatternSelection falls back to position 1 when
            // downloads are supported.
            if (current) {
               AccessoryPanel.this.updatePatternSelection(AccessoryPanel.this.patternAdapter.getSelectedItem().getPatternId(), true);
            }
         }
      };
      itemActionUnit.bindPanel(this.patternAdapter, new ItemActionUnit.ItemPanel() {
         @Override
         public boolean isInEditMode() {
            return AccessoryPanel.this.isEditLocked();
         }

         @Override
         public void exitEditMode() {
            AccessoryPanel.this.notifyActivityRefresh();
         }

         @Override
         public void setTouchListener(BarrierView.TouchListener touch) {
            AccessoryPanel.this.handleBarrierTouch(AccessoryPanel.this.patternRecycler, touch);
         }
      });
      itemActionUnit.attachDefault(this.patternAdapter);
      this.patternRecycler.setAdapter(this.patternAdapter);
      return xt.a_2.k();
   }

   /**
    * The item list for the "Perfect" SKU is filtered by the current beauty mode; any other SKU
    * uses a plain copy of the list.
    */
   private xt.e_2 buildPatternList(boolean refresh, List skuList) throws Exception {
      List patternList;
      if ("Perfect".equals(this.skuUnit.getCurrentSku().getGuid())) {
         patternList = ColorFilters.filter(this.getBeautyMode(), skuList);
      } else {
         patternList = new ArrayList<>(skuList);
      }
      // refresh reloads items into the existing patternAdapter, so it needs an adapter created by
      // an earlier non-refresh load. Otherwise a new adapter is created and bound.
      return refresh ? this.patternAdapter.loadPatternItems(patternList).ignoreElement().to(xt.a_2::new) : this.createPatternAdapter(patternList);
   }

   /**
    * The scroll flag is the showPatterns value passed to loadAccessories.
    */
   private xt.e_2 onItemsLoaded(boolean scroll, Collection skuList) throws Exception {
      if (this.needsInit) {
         return this.createSkuLoadChain(scroll, skuList);
      }
      return this.loadSkuOnly(scroll);
   }

   /**
    * Any Throwable while reading the face index is logged and turned into -1, so task builders
    * never fail here.
    */
   public static int getFaceIndex() {
      try {
         return MakeupStateManager.getInstance().faceIndex;
      } catch (Throwable e) {
         Log.w("AccessoryPanel", "faceIndex exception: " + e);
         return -1;
      }
   }

   /**
    * First step of refreshPreview: it locks the toolbar and updates the panel check before the
    * reload source runs.
    */
   private void lockToolbar(TopToolBar toolbar) {
      toolbar.setLocked(true);
      this.resetPanelCheck();
   }

   /**
    * Final step of refreshPreview. It starts a preview-only, look-less style request with a forced
    * reload. The toolbar is unlocked when the request is done, or right away if building or
    * starting it throws.
    */
   private void updatePreview(TopToolBar toolbar) throws Exception {
      this.getEditActivity().setZoomEnabled(true);
      try {
         BeautifierTaskInfo info = getCurrentTaskInfoBuilder().withoutLook().withPreviewOnly().build();
         // The Stylist edit is opened before the request is created.
         this.stylist.beginEdit();
         Futures2.addCallback(this.createBeautifierFuture(new Stylist.StyleRequest.Builder(new MakeupState(this.getDataEditState()), info)
               .setFeature(this.getStylistMode()).setForceReload(true).setBusyIndicatorText(BusyIndicatorDialog.Text.ACCESSORY.stringResId).build()),
            new AsyncCallback<BeautifierTaskInfo>() {
               @Override
               public void onDone() {
                  toolbar.setLocked(false);
               }
            });
      } catch (Throwable e) {
         // When the request throws, no callback was attached, so the toolbar has to be unlocked
         // here.
         Log.w("AccessoryPanel", "updatePreview", e);
         toolbar.setLocked(false);
      }
   }

   /**
    * Passed to updateImageState as the callback that turns zoom off, and only when the activity
    * still passes its check.
    */
   public static void disableZoom(EditViewActivity activity) {
      if (ActivityUtils.forActivity(activity).check()) {
         activity.setZoomEnabled(false);
      }
   }

   /**
    * Builds an image-refreshing task. withoutLook is added only when pendingReset is false, and
    * pendingReset is then set to true for later calls. The task is applied through applyTaskInfo,
    * and the built info is returned in place of the result.
    */
   private ListenableFuture prepareTask(Void v) throws Exception {
      BeautifierTaskInfo.Builder builder = getCurrentTaskInfoBuilder().withImageRefresh();
      if (!this.pendingReset) {
         builder.withoutLook();
      }
      this.pendingReset = true;
      BeautifierTaskInfo info = builder.build();
      return TaskFuture.of(this.createBeautifierFuture(new Stylist.StyleRequest.Builder(new MakeupState(this.getDataEditState()),
            info).build()))
         .map(taskInfo -> AccessoryPanel.this.applyTaskInfo(taskInfo))
         .transform(result -> keepTaskInfo(info, result));
   }

   /**
    * Used only by getApplyFuture: after a committed apply, zoom is disabled and every accessory
    * drawing is redrawn.
    */
   private BeautifierTaskInfo finishApply(BeautifierTaskInfo info) {
      this.getEditActivity().setZoomEnabled(false);
      this.refreshAccessoryDrawings();
      return info;
   }

   /**
    * Queries the SKUs whose feature type matches the string form of this panel's beauty mode.
    */
   private Collection<SkuMetadata> loadSkuMetadata() throws Exception {
      return SkuManager.getInstance().querySkus(new SkuQuery.Builder()
         .setFeatureType(this.getBeautyMode().getFeatureType().toString())
         .build());
   }

   /**
    * Runs once reloadAccessories completes. The color list is matched to the selected SKU's mask
    * only when a current mask exists; the panel check is then updated.
    */
   private void onAccessoriesReloaded() throws Exception {
      this.loadSelectedPattern(this.skuUnit.getCurrentItem().getKey());
      if (this.getCurrentMask() != null) {
         this.selectColorForMask(this.getSelectedSku().getMask());
      }
      this.resetPanelCheck();
   }

   /**
    * When there is no current mask but a pattern id is given, the pattern's first color mask is
    * applied. Otherwise the Stylist gets the current mask, which may be null. Either way, the
    * color list and the style are refreshed afterwards.
    */
   private void applyMaskSelection(String patternId, boolean scroll) throws Exception {
      YMKPrimitiveData.Mask mask = this.getCurrentMask();
      if (mask == null && patternId != null) {
         this.applyPatternAt(patternId, this.colorAdapter.getPanelData(), 0);
      } else {
         this.stylist.applyMask(patternId, mask);
      }

      this.selectAccessoryMask(patternId);
      this.loadStyleAsync(scroll);
   }

   /**
    * Any pending pattern edit is cancelled and the activity refreshed before the listener is told
    * and the download page opens.
    */
   private void onMoreClicked(View view) {
      this.patternAdapter.exitLockedMode();
      this.notifyActivityRefresh();
      this.skuPanelListener.onMoreButtonClicked();
      this.openDownloadPage();
   }

   /**
    * When no SKU with a known pattern is selected, every accessory drawing is cleared first. An
    * accessory-only, forced-reload request is then applied, and its success continues into
    * applyStyle only while the panel is still available. Failures are ignored.
    */
   private void onSkuLoadChecked(boolean refresh, Boolean loaded) throws Exception {
      if (!loaded) {
         AccessoryDrawingCtrl.clearAll();
      }
      this.refreshAccessoryDrawings();
      BeautifierTaskInfo info = getCurrentTaskInfoBuilder().withImageRefresh().withAccessoryOnly().build();
      this.runBeautifierWithCallback(new Stylist.StyleRequest.Builder(this.getDataEditCenter(), info).setForceReload(true).build(),
         new AsyncCallback<BeautifierTaskInfo>() {
            // Syncs the pattern list and the Stylist with the current item. Without a selected SKU
            // it clears the models, commits the edit state and sets up the view. With one, it
            // opens a Stylist edit, enables zoom and applies a forced-reload style request for
            // this panel's Stylist feature.
            public final void applyStyle(boolean refreshLook, BeautifierTaskInfo taskInfo) {
               AccessoryPanel.this.updatePatternSelection(AccessoryPanel.this.getSelectedPatternId(), false);
               Stylist.get().setSelectedPattern(AccessoryPanel.this.skuUnit.getCurrentItem());
               if (AccessoryPanel.this.getSelectedSku() == null) {
                  AccessoryPanel.this.clearAccessoryModels();
                  AccessoryPanel.this.getEditActivity().showImageInView(taskInfo.getEditData(), false);
                  AccessoryPanel.this.setupAccessoryView();
                  return;
               }
               BeautifierTaskInfo.Builder builder = getCurrentTaskInfoBuilder();
               // refreshLook comes from loadStyleAsync's refresh argument; when true, the request
               // skips the look and renders a preview only.
               if (refreshLook) {
                  builder.withoutLook().withPreviewOnly();
               }
               BeautifierTaskInfo styleInfo = builder.build();
               AccessoryPanel.this.stylist.beginEdit();
               AccessoryPanel.this.getEditActivity().setZoomEnabled(true);
               Stylist.StyleRequest request = new Stylist.StyleRequest.Builder(new MakeupState(AccessoryPanel.this.getDataEditState()),
                  styleInfo).setFeature(AccessoryPanel.this.getStylistMode()).setForceReload(true).build();
               AccessoryPanel.this.runBeautifierWithCallback(request, new AsyncCallback<BeautifierTaskInfo>() {
                  @Override
                  public void onDone() {
                     // The view is set up in onDone, after onApplyDone, whatever the outcome.
                     AccessoryPanel.this.resetStylistMode();
                     AccessoryPanel.this.setupAccessoryView();
                  }

                  @Override
                  public void onSuccess(BeautifierTaskInfo result) {
                     AccessoryPanel.this.applyBeautifier(result);
                  }

                  @Override
                  public void onFailure(Throwable t) {
                     Log.e("AccessoryPanel", "applyStyle failed", t);
                  }
               });
            }

            @Override
            public void onSuccess(BeautifierTaskInfo taskInfo) {
               if (AccessoryPanel.this.isAvailable()) {
                  applyStyle(refresh, taskInfo);
               }
            }

            @Override
            public void onFailure(Throwable t) {}
         });
   }

   /**
    * Clears the Stylist busy flag before handing the metadata to the subclass hook, which is
    * marked for a worker thread.
    */
   private void updateAccessoryList(Collection skuList) {
      this.stylist.setBusy(false);
      this.onSkuListLoaded(skuList);
   }

   /**
    * Resets the Stylist and clears its pending work. Drawings are refreshed and, when no SKU is
    * selected, hidden for every type of the mode. With select true and the current item present in
    * the pattern list, that item becomes the Stylist's selected pattern and the reload source is
    * returned. Otherwise no reload follows.
    */
   private xt.e_2 resetAndSelectPattern(boolean select) throws Exception {
      this.stylist.reset();
      this.stylist.clearPending();
      this.refreshAccessoryDrawings();
      if (this.getSelectedSku() == null) {
         for (AccessoryDrawingCtrl.AccessoryType type : AccessoryDrawingCtrl.getTypes(this.getBeautyMode())) {
            AccessoryDrawingCtrl.get(type).setVisible(false);
         }
      }
      this.setLoading(true);
      this.getEditActivity().setZoomEnabled(true);
      if (select) {
         String patternId = this.skuUnit.getCurrentItem().getKey();
         int position = this.patternAdapter.indexOfGuid(patternId);
         // A position of -1 means the current item isn't in the list, so nothing is reloaded.
         if (position != -1) {
            Stylist.get().setSelectedPattern(this.patternAdapter.getItem(position).getSkuItem());
            return this.createReloadSource();
         }
      }
      return xt.a_2.k();
   }

   /**
    * Clearing needsInit here makes every later load go through loadSkuOnly instead of the full
    * chain.
    */
   private void finishInitialLoad(boolean scroll) {
      this.restoreSelection(scroll);
      this.needsInit = false;
   }

   /**
    * Reacts to a SKU change. showPatterns is true when the unit's current item differs from the
    * selected pattern id, which also flips the flipper back to child 0. Errors from the load are
    * ignored.
    */
   private void onSkuItemChanged(SkuUnit unit, SkuInfo skuInfo, boolean fromUser) {
      this.applyColorPanelInfo(unit);
      this.updateMoreButton();
      this.loadAccessories(!this.isSkuSelected(unit), false).b(CompletableObservers.ignoreErrors());
   }

   /**
    * Only entry 0 of the data is checked, so callers pass a position valid for the data. For
    * example, with three masks, position 2 applies the third mask. Null data, empty data or a null
    * first mask apply nothing.
    */
   public final void applyPatternAt(String patternId, PanelDataCenter.Palette data, int position) {
      if (data != null && data.size() > 0 && data.getMask(0) != null) {
         this.stylist.applyMask(patternId, data.getMask(position));
      }
   }

   /**
    * Unchanged events return right after the base handler. Changed ones restore the session state
    * into the SKU unit and then rebuild the selection and the list.
    */
   @Override
   public void onImageStateChanged(ImageStateChangedEvent event) {
      super.onImageStateChanged(event);
      SessionState state = event.getState();
      if (!event.isChanged()) {
         return;
      }
      this.addDisposable(this.skuUnit.restoreState(state).P(() -> AccessoryPanel.this.reloadAfterStateChange(), ErrorHandler.DEFAULT));
   }

   /**
    * Chains, in this order: fetchSkuList; buildPatternList with refresh; the SKU metadata source;
    * selecting the pattern tab; and onItemsLoaded with showPatterns as its scroll flag. The
    * closeable holder is closed at the end of the chain.
    */
   public final xt.a_2 loadAccessories(boolean showPatterns, boolean refresh) {
      if (showPatterns) {
         this.categoryFlipper.setDisplayedChild(0);
      }

      CloseableHolder closeableHolder = this.getDefaultTimedSession();
      return Single.fromCallable(() -> AccessoryPanel.this.fetchSkuList()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
         .flatMapCompletable(skuList -> AccessoryPanel.this.buildPatternList(refresh, skuList)).to(xt.a_2::new)
         .g(this.getSkuMetadataSource())
         .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
         .doOnSuccess(skuMetadata -> AccessoryPanel.this.selectPatternTab(skuMetadata))
         .flatMapCompletable(skuMetadata -> AccessoryPanel.this.onItemsLoaded(showPatterns, skuMetadata)).to(xt.a_2::new)
         .r(closeableHolder::close);
   }

   /**
    * Locks the toolbar, runs the subclass reload source and then updatePreview, which unlocks the
    * toolbar again.
    */
   public final void refreshPreview() {
      TopToolBar toolbar = this.getToolbar();
      this.addDisposable(xt.a_2.D(() -> AccessoryPanel.this.lockToolbar(toolbar)).J(DatabaseAccess.queryScheduler).e(this.createReloadSource())
         .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).P(() -> AccessoryPanel.this.updatePreview(toolbar), ErrorHandler.DEFAULT));
   }

   /**
    * A selected item that isn't the default applies the SKU unit. No selection, or the default
    * item, applies the current SKU id with an empty name.
    */
   public final void resetPanelCheck() {
      int selectedPatternIndex = this.patternAdapter.getSelectedPosition();
      if (selectedPatternIndex != -1 && !this.patternAdapter.isDefaultAt(selectedPatternIndex)) {
         this.applyColorPanelInfo(this.skuUnit);
      } else {
         this.applyUsingName(this.skuUnit.getCurrentSku().getGuid(), "");
      }
   }

   /**
    * Returns a cancelled future when either the activity or this fragment fails its check.
    * Otherwise it updates the activity's image state from the task's edit state, applies it, and
    * marks the current makeup state as changed.
    */
   public final ListenableFuture<ImageStateInfo> renderAccessory(BeautifierTaskInfo info) {
      EditViewActivity activity = this.getEditActivity();
      if (ActivityUtils.all(ActivityUtils.forActivity(activity), ActivityUtils.forFragment(this)).check()) {
         return TaskFuture.of(this.saveWithBufferFuture(info, null, activity.getImageForHistory(info.getEditData(), false, true, () -> disableZoom(activity)), false))
            .transform(new Function<ImageStateInfo, ImageStateInfo>() {
               @Override
               @NullableDecl
               public ImageStateInfo apply(@NullableDecl ImageStateInfo state) {
                  MakeupStateManager.current.setChanged(true);
                  return state;
               }
            });
      }
      return Futures.immediateCancelledFuture();
   }

   /**
    * When no SKU is selected, selectDefaultSku has to make getSelectedSku non-null, because it is
    * dereferenced right after. A SKU that isn't selectable disables zoom and clears the drawings.
    */
   public final ListenableFuture<BeautifierTaskInfo> prepareSelection() {
      if (this.getSelectedSku() != null) {
         this.getEditActivity().setZoomEnabled(true);
      } else {
         this.selectDefaultSku(this.skuUnit.getCurrentSku());
      }

      if (!this.getSelectedSku().isSelectable()) {
         this.getEditActivity().setZoomEnabled(false);
         this.clearAccessoryDrawings();
      }

      this.onSelectionPrepared();
      return this.loadInitialState();
   }

   /**
    * Fails at once with a plain Throwable when the activity or the panel is unavailable. Otherwise
    * it waits for fetchTaskFuture and then builds the task in prepareTask.
    */
   public final ListenableFuture<BeautifierTaskInfo> runApplyTask() {
      SettableFuture<BeautifierTaskInfo> future = SettableFuture.create();
      if (!this.isAvailable()) {
         future.setException(new Throwable("activity or panel is not available."));
         return future;
      }
      return TaskFuture.of(this.fetchTaskFuture()).map(v -> AccessoryPanel.this.prepareTask(v));
   }

   /**
    * Selects the default pattern, hides the tabs, clears the drawings, sets the SKU unit and the
    * Stylist to no item, and then rebuilds the preview.
    */
   public final void resetAccessories() {
      this.clearPatternSelection();
      this.updateTabVisibility(null, false);
      AccessoryDrawingCtrl.clearAll();
      this.resetPatternSelection();
      this.refreshPreview();
   }

   public final void clearAccessoryDrawings() {
      for (AccessoryDrawingCtrl.AccessoryType type : AccessoryDrawingCtrl.getTypes(this.getBeautyMode())) {
         AccessoryDrawingCtrl.get(type).clear();
      }
   }

   /**
    * Selects and shows the first default item. If the list has no default item, nothing changes.
    */
   public final void clearPatternSelection() {
      for (int position = 0; position < this.patternAdapter.getItemCount(); position++) {
         if (this.patternAdapter.isDefaultAt(position)) {
            this.patternAdapter.setSelectedPosition(position);
            UiStateUtils.ensureVisible(this.patternRecycler, position, true);
            return;
         }
      }
   }

   /**
    * Marks the entry as used with the query scheduler; errors are ignored.
    */
   public final void updateItemInBackground(AccessoryPatternAdapter.PatternItem entry) {
      xt.a_2.D(entry::markAsUsed).R(DatabaseAccess.queryScheduler).b(CompletableObservers.ignoreErrors());
   }

   public final Single<Collection<SkuMetadata>> getSkuMetadataSource() {
      return Single.fromCallable(() -> AccessoryPanel.this.loadSkuMetadata()).subscribeOn(DatabaseAccess.queryScheduler);
   }

   /**
    * Picks the color at this position for the currently selected pattern and clears pendingReset.
    * The mask is applied, drawings are redrawn, and the preview is refreshed once the mask source
    * finishes.
    */
   public final void selectColorAt(int position) {
      this.colorAdapter.setSelectedPosition(position);
      this.pendingReset = false;
      String patternId = this.patternAdapter.getItem(this.patternAdapter.getSelectedPosition()).getPatternId();
      this.applyPatternAt(patternId, this.colorAdapter.getPanelData(), position);
      this.setLoading(true);
      this.refreshAccessoryDrawings();
      this.addDisposable(this.createMaskSource(patternId).P(() -> AccessoryPanel.this.refreshPreview(), ErrorHandler.DEFAULT));
   }

   /**
    * The accessory view is released and detached from AccessoryDrawingCtrl before the Stylist is
    * released and the base handler runs.
    */
   @Override
   public void onBeautifierDone() {
      ((AccessoryView) this.findViewByIdCompat(R.id.accessoryView)).release();
      AccessoryDrawingCtrl.setView(null);
      this.refreshAccessoryDrawings();
      this.setLoading(true);
      this.stylist.release();
      super.onBeautifierDone();
   }

   /**
    * Does nothing once the fragment is no longer alive. The subclass adds its extras before the
    * fixed flags are set.
    */
   public final void openDownloadPage() {
      if (!ActivityUtils.isAlive(this)) {
         return;
      }
      Intent intent = this.createDownloadIntent();
      this.attachDownloadExtras(intent);
      intent.putExtra("KEY_EXTRA_DOWNLOAD_BACK_TO_MAIN", false);
      DownloadUseUtils.markAccessoryDownload(intent, true);
      this.startActivity(intent);
   }

   /**
    * Every accessory drawing is cleared when a SKU unit is selected, and the manual button stays
    * hidden.
    */
   @Override
   public void onPanelVisibilityChanged(SkuUnit unit, int position) {
      super.onPanelVisibilityChanged(unit, position);
      AccessoryDrawingCtrl.clearAll();
      this.findViewByIdCompat(R.id.editingManualButton).setVisibility(View.GONE);
   }

   /**
    * Wires the accessory preview view for deletion, dragging and the GL viewer, and registers it
    * as AccessoryDrawingCtrl's view. A delete is allowed only while the toolbar helper allows
    * clicks; it switches the flipper to child 0 and resets the accessories on the UI thread.
    */
   public final void setupAccessoryView() {
      AccessoryView accessoryView = (AccessoryView) this.findViewByIdCompat(R.id.accessoryPreviewView)
         .findViewById(R.id.accessoryView);
      accessoryView.setOnDeleteClickListener(new AccessoryView.OnDeleteClickListener() {
         @Override
         public void onDeleteClick() {
            resetApplyEvent();
            AccessoryPanel.this.getClickThrottle().take();
            if (AccessoryPanel.this.categoryFlipper.getDisplayedChild() != 0) {
               AccessoryPanel.this.categoryFlipper.setDisplayedChild(0);
            }
            Globals.runOnUiThread(() -> AccessoryPanel.this.resetAccessories());
         }

         @Override
         public boolean canDelete() {
            return AccessoryPanel.this.getClickThrottle().take();
         }
      });
      accessoryView.setGLImageView((GLImageView) Preconditions2.checkNotNull(this.getActivity())
         .findViewById(R.id.glPanZoomViewer));
      AccessoryDrawingCtrl.setView(accessoryView);
      accessoryView.setAccessoryOnTouchListener(new AccessoryView.AccessoryOnTouchListener() {
         // Commits the current style only when the panel is still available and a SKU with a known
         // pattern is selected.
         private void onSelectionChecked(Boolean hasSelection) throws Exception {
            if (AccessoryPanel.this.isAvailable() && hasSelection) {
               AccessoryPanel.this.commitCurrentStyle();
            }
         }

         public final void checkSelection() {
            AccessoryPanel.this.addDisposable(Single.fromCallable(() -> hasSelection()).subscribeOn(DatabaseAccess.queryScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
               .subscribe(hasSelection -> onSelectionChecked(hasSelection), ErrorHandler.DEFAULT));
         }

         // Stores the transforms the user dragged the accessories to
         public final void saveTransforms() {
            // Types without a loaded accessory model are skipped. For each other type, its
            // transform is saved, passed to the Stylist, and its control is hidden.
            for (AccessoryDrawingCtrl.AccessoryType type : AccessoryDrawingCtrl.getTypes(AccessoryPanel.this.getBeautyMode())) {
               if (!VenusHelper.getInstance().hasAccessory(type)) {
                  continue;
               }
               AccessoryDrawingCtrl control = AccessoryDrawingCtrl.get(type);
               UITransform transform = control.getTransform();
               AccessoryDrawingCtrl.saveTransform(type, transform);
               control.setVisible(false);
               control.refresh();
               Stylist.get().setAccessoryTransform(type, transform);
            }
         }

         // Every event is consumed. Only ACTION_UP does work: it saves the transforms, clears
         // pendingReset and checks the selection.
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
               saveTransforms();
               AccessoryPanel.this.pendingReset = false;
               checkSelection();
            }
            return true;
         }

         private Boolean hasSelection() throws Exception {
            return AccessoryPanel.this.hasSkuSelectedOnLoad();
         }
      });
   }

   /**
    * Ignored when the panel is unavailable or the position is already selected. The toolbar is
    * locked here and unlocked again in applyPatternPreview after the pattern's colors load. The
    * entry is marked as used, and becomes the current item of both the SKU unit and the Stylist.
    */
   public final void selectPatternAt(int position) {
      if (this.isAvailable() && position != this.patternAdapter.getSelectedPosition()) {
         this.pendingReset = false;
         TopToolBar toolbar = this.getToolbar();
         toolbar.setLocked(true);
         this.patternAdapter.setSelectedPosition(position);
         AccessoryPatternAdapter.PatternItem entry = this.patternAdapter.getItem(position);
         this.updateItemInBackground(entry);
         this.skuUnit.setSelectedPalette(entry.getSkuItem());
         String patternId = entry.getPatternId();
         StatusManager.getInstance().setCurrentPatternId(patternId);
         Stylist.get().setSelectedPattern(this.skuUnit.getCurrentItem());
         this.loadSelectedPattern(patternId).b(CompletableObservers.onComplete(() -> AccessoryPanel.this.applyPatternPreview(toolbar, patternId)));
      }
   }

   /**
    * Two tabs share the category flipper: each one switches to its own flipper index and scrolls
    * its recycler to the selected position, if an adapter is attached.
    */
   public final void setupTabs() {
      this.categoryFlipper = (ViewFlipper) this.findViewByIdCompat(R.id.categoryFlipper);
      FeatureTabUnit.FeatureTab colorTab = new FeatureTabUnit.TabChangeListener() {
         @Override
         public void onTabSelected(View control, int targetFlipperIndex, boolean fromUser) {
            AccessoryPanel.this.categoryFlipper.setDisplayedChild(targetFlipperIndex);
            if (AccessoryPanel.this.colorRecycler != null && AccessoryPanel.this.colorRecycler.getAdapter() != null) {
               UiStateUtils.scrollToPosition(AccessoryPanel.this.colorRecycler, ((BaseLiveAdapter) AccessoryPanel.this.colorRecycler.getAdapter()).getSelectedPosition());
            }
         }
      };
      this.patternTabListener = new FeatureTabUnit.TabSelectListener() {
         @Override
         public void onTabSelected(View control, int targetFlipperIndex, boolean fromUser) {
            AccessoryPanel.this.categoryFlipper.setDisplayedChild(targetFlipperIndex);
            if (AccessoryPanel.this.patternRecycler != null && AccessoryPanel.this.patternRecycler.getAdapter() != null) {
               UiStateUtils.scrollToPosition(AccessoryPanel.this.patternRecycler, ((BaseLiveAdapter) AccessoryPanel.this.patternRecycler.getAdapter()).getSelectedPosition());
            }
         }
      };
      this.featureTabs = (new FeatureTabUnit(this.getView())
         {
            @Override
            public List<FeatureTabUnit.FeatureTab> getTabs() {
               // The pattern tab is listed before the color tab.
               return Arrays.asList(new FeatureTabUnit.FeatureTab[]{AccessoryPanel.this.patternTabListener, colorTab});
            }
         });
      this.featureTabs.init();
   }

   /**
    * Loads the selected accessory for the SKU unit. onSelectionLoaded then sets pendingReset and
    * loads the accessories, and afterwards the more button and the panel check are updated.
    */
   @Override
   public xt.a_2 createTransition(TemplateSession template) {
      return this.loadTemplateFuture(this.skuUnit)
         .flatMapCompletable(loaded -> AccessoryPanel.this.onSelectionLoaded(loaded)).to(xt.a_2::new)
         .s(() -> AccessoryPanel.this.onTransitionComplete());
   }

   /**
    * Prefers the selected pattern id and makes it the current pattern; without one, it falls back
    * to the SKU unit's current key. The colors for that key are then loaded before the mask is
    * applied.
    */
   public final void restoreSelection(boolean scroll) {
      if (!TextUtils.isEmpty(this.getSelectedPatternId())) {
         StatusManager.getInstance().setCurrentPatternId(this.getSelectedPatternId());
         this.updatePatternSelection(this.getSelectedPatternId(), false);
         Stylist.get().setSelectedPattern(this.skuUnit.getCurrentItem());
      } else {
         this.updatePatternSelection(this.skuUnit.getCurrentItem().getKey(), false);
      }
      String patternId = this.skuUnit.getCurrentItem().getKey();
      this.addDisposable(this.loadSelectedPattern(patternId).P(() -> AccessoryPanel.this.applyMaskSelection(patternId, scroll), ErrorHandler.DEFAULT));
   }

   public final void refreshAccessoryDrawings() {
      for (AccessoryDrawingCtrl.AccessoryType type : AccessoryDrawingCtrl.getTypes(this.getBeautyMode())) {
         AccessoryDrawingCtrl.get(type).refresh();
      }
   }

   /**
    * Fails at once when the activity is already gone. Otherwise it waits for fetchTaskFuture and
    * runs runBeautifierTask. A separate future mirrors that task so the activity can track it
    * until onDone removes it.
    */
   @Override
   public ListenableFuture<BeautifierTaskInfo> applyCurrentChanges() {
      EditViewActivity activity = this.getEditActivity();
      if (ActivityUtils.isActivityAlive(activity)) {
         WeakReference activityRef = new WeakReference<>(activity);
         SettableFuture future = SettableFuture.create();
         TaskFuture task = TaskFuture.of(this.fetchTaskFuture())
            .map(v -> AccessoryPanel.this.runBeautifierTask(activityRef, future, v));
         future.setFuture(task);
         activity.trackFuture(future);
         return task;
      }
      return Futures.immediateFailedFuture(new IllegalStateException("EditViewActivity already been destroyed"));
   }

   /**
    * Clicks go through the toolbar helper's wrapper before onMoreClicked runs.
    */
   public final void setupMoreButton() {
      this.moreButtonController = new ItemClickBinder(this.findViewByIdCompat(R.id.moreButtonView), this.getBeautyMode());
      this.moreButtonController.bindClick(this.getClickThrottle().wrap(view -> AccessoryPanel.this.onMoreClicked(view)));
   }

   /**
    * Resets the Venus models for this panel's beauty mode only; earrings reset both sides. Any
    * other mode does nothing.
    */
   public final void clearAccessoryModels() {
      switch (this.getBeautyMode()) {
         case EYE_WEAR:
            VenusHelper.getInstance().resetEyeWear();
            break;
         case HAIR_BAND:
            VenusHelper.getInstance().resetHairBand();
            break;
         case NECKLACE:
            VenusHelper.getInstance().resetNecklace();
            break;
         case EARRINGS:
            VenusHelper.getInstance().resetLeftEarring();
            VenusHelper.getInstance().resetRightEarring();
            break;
         case HAT:
            VenusHelper.getInstance().resetHat();
            break;
         default:
            break;
      }
   }

   /**
    * Checks hasSkuSelectedOnLoad with the query scheduler and passes the result, together with
    * refresh, to onSkuLoadChecked. Errors are ignored.
    */
   public final void loadStyleAsync(boolean refresh) {
      Single.fromCallable(() -> AccessoryPanel.this.hasSkuSelectedOnLoad())
         .subscribeOn(DatabaseAccess.queryScheduler)
         .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
         .doOnSuccess(loaded -> AccessoryPanel.this.onSkuLoadChecked(refresh, loaded))
         .subscribe(SingleObservers.ignoreErrors());
   }

   /**
    * Hands the metadata to updateAccessoryList with the query scheduler, and then runs
    * resetAndSelectPattern with the select flag.
    */
   public final xt.a_2 createSkuApplyChain(boolean select, @NonNull Collection<SkuMetadata> skuMetadata) {
      return xt.a_2.D(() -> AccessoryPanel.this.updateAccessoryList(skuMetadata))
         .R(DatabaseAccess.queryScheduler)
         .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
         .e(xt.a_2.n(() -> AccessoryPanel.this.resetAndSelectPattern(select)));
   }

   /**
    * The scroll flag is also used as the select flag. The initial selection is restored only after
    * the apply chain completes.
    */
   public final xt.a_2 createSkuLoadChain(boolean scroll, Collection<SkuMetadata> skuMetadata) {
      return this.createSkuApplyChain(scroll, skuMetadata).e(xt.a_2.D(() -> AccessoryPanel.this.finishInitialLoad(scroll)));
   }

   /**
    * A mask missing from the color list clears the color selection instead of keeping a stale one.
    */
   public final void selectColorForMask(@NonNull YMKPrimitiveData.Mask mask) {
      int position = this.colorAdapter.indexOfMask(mask);
      if (position == -1) {
         this.colorAdapter.clearSelection();
         return;
      }
      this.colorAdapter.setSelectedPosition(position);
   }

   /**
    * With an empty restored pattern id, the Stylist's selected pattern is set to no item.
    */
   @Override
   public void setDefaultBeautyMode(MakeupState state) {
      super.setDefaultBeautyMode(state);
      String patternId = this.getSelectedPatternId();
      this.updatePatternSelection(patternId, false);
      if (StringUtils2.isEmpty(patternId)) {
         Stylist.get().setSelectedPattern(SkuUnit.SkuItem.NONE);
      }
   }

   public final void initSkuUnit() {
      this.skuUnit = new SkuUnit.Builder(this)
         .setOnSkuChangedListener((unit, skuInfo, fromUser) -> AccessoryPanel.this.onSkuItemChanged(unit, skuInfo, fromUser))
         .withDefaults()
         .build();
   }

   /**
    * Falls back to position 0 when the Stylist has no mask for the pattern or the mask isn't in
    * the color list. For example, a mask found at index 3 selects 3, and a missing one selects 0.
    */
   public final void selectAccessoryMask(String patternId) {
      YMKPrimitiveData.Mask mask = this.stylist.findMask(patternId);
      int position = 0;
      if (mask != null) {
         int maskPosition = this.colorAdapter.indexOfMask(mask);
         if (maskPosition != -1) {
            position = maskPosition;
         }
      }
      this.colorAdapter.setSelectedPosition(position);
      this.colorRecycler.smoothScrollToPosition(position);
   }

   /**
    * Order matters: the more button and tabs are set up before the SKU unit exists, while
    * updateMoreButton later needs both moreButtonController and skuUnit.
    */
   public final void initViews() {
      this.findViewByIdCompat(R.id.editingManualButton).setVisibility(View.GONE);
      this.patternRecycler = (RecyclerView) this.findViewByIdCompat(R.id.patternRecyclerView);
      this.patternRecycler.setItemAnimator(null);
      this.colorRecycler = (RecyclerView) this.findViewByIdCompat(R.id.colorRecyclerView);
      this.setupMoreButton();
      this.setupTabs();
      this.initSkuUnit();
   }

   /**
    * An empty id is looked up as "". If the id isn't found, the method returns unless the list is
    * non-empty, downloads are supported and select is true; in that case it falls back to position
    * 1. For example, a removed id with select true selects position 1, and with select false
    * nothing is selected.
    */
   public final void updatePatternSelection(String patternId, boolean select) {
      int position = this.patternAdapter.indexOfGuid(TextUtils.isEmpty(patternId) ? "" : patternId);
      this.patternAdapter.clearSelection();
      if (position == -1) {
         if (this.patternAdapter.getItemCount() <= 0 || !this.skuUnit.supportsDownload() || !select) {
            return;
         }
         position = 1;
      }
      UiStateUtils.scrollToPosition(this.patternRecycler, position);
      if (select) {
         this.selectPatternAt(position);
      } else {
         this.patternAdapter.setSelectedPosition(position);
      }
   }

   /**
    * Loads the pattern's panel data together with the hasSkuSelectedOnLoad flag with the query
    * scheduler, and rebuilds the color adapter in onColorsLoaded. The chain is bound to the
    * lifetime of both the fragment and the activity.
    */
   public final xt.a_2 loadSelectedPattern(String patternId) {
      return Single.fromCallable(() -> loadPanelData(patternId))
         .map(panelData -> AccessoryPanel.this.createLoadPair(panelData))
         .subscribeOn(DatabaseAccess.queryScheduler)
         .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
         .flatMapCompletable(pair -> AccessoryPanel.this.onColorsLoaded(pair)).to(xt.a_2::new)
         .l(RxHangUpCompletable.of(ActivityUtils.all(ActivityUtils.forFragment(this), ActivityUtils.forActivity(this.getActivity()))));
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.initViews();
   }

   @Override
   public void onResume() {
      super.onResume();
      if (this.patternAdapter != null) {
         this.patternAdapter.notifyDataSetChanged();
      }
   }

   public final void resetPatternSelection() {
      this.skuUnit.setSelectedPalette(SkuUnit.SkuItem.NONE);
      Stylist.get().setSelectedPattern(SkuUnit.SkuItem.NONE);
   }

   /**
    * A new adapter is created and filled, and bindPatternAdapter attaches it once its items have
    * loaded.
    */
   public final xt.a_2 createPatternAdapter(List<SkuUnit.PatternSku> patternList) {
      this.patternAdapter = new AccessoryPatternAdapter(this, this.patternRecycler);
      return this.patternAdapter.loadPatternItems(patternList).ignoreElement().to(xt.a_2::new)
         .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
         .e(xt.a_2.A(() -> AccessoryPanel.this.bindPatternAdapter()));
   }

   /**
    * Starts the style load in the background and returns a plain task info for the current face
    * straight away.
    */
   @Override
   public ListenableFuture<BeautifierTaskInfo> loadInitialState() {
      this.loadStyleAsync(false);
      return Futures.immediateFuture(getCurrentTaskInfoBuilder().build());
   }

   /**
    * The future resolves to null through completeFuture, fails with the source's error through
    * setException, or fails with a CancellationException through cancelFuture.
    */
   public final ListenableFuture<Void> fetchTaskFuture() {
      SettableFuture future = SettableFuture.create();
      this.addDisposable(this.createReloadSource().t(() -> cancelFuture(future)).P(() -> completeFuture(future), future::setException));
      return future;
   }

   @Override
   public void onPanelReadySelect(int position) {
      this.patternRecycler.smoothScrollToPosition(position);
      this.selectPatternAt(position);
   }

   /**
    * Tabs show only when show is true and the data has more than one mask; a single color, for
    * example, hides them.
    */
   public final void updateTabVisibility(PanelDataCenter.Palette data, boolean show) {
      boolean visible = show && data != null && data.size() > 1;
      this.findViewByIdCompat(R.id.tabContainerView).setVisibility(visible ? View.VISIBLE : View.GONE);
   }

   public static PanelDataCenter.PanelData loadPanelData(String patternId) throws Exception {
      return PanelDataCenter.getPanelData(patternId);
   }

   /**
    * Calls hasSkuSelectedOnLoad, so it runs inside the query-scheduled part of
    * loadSelectedPattern.
    */
   private Pair createLoadPair(PanelDataCenter.PanelData data) throws Exception {
      return Pair.create(data, this.hasSkuSelectedOnLoad());
   }

   public static void cancelFuture(SettableFuture future) throws Exception {
      future.setException(new CancellationException());
   }

   public static void completeFuture(SettableFuture future) throws Exception {
      future.set(null);
   }

   private void selectCurrentPattern(boolean select) {
      this.updatePatternSelection(this.skuUnit.getCurrentItem().getKey(), select);
   }

   private List fetchSkuList() throws Exception {
      return this.skuUnit.getPatternSkus();
   }

   private void selectPatternTab(Collection skuMetadata) throws Exception {
      this.featureTabs.select(this.patternTabListener);
   }

   public static BeautifierTaskInfo.Builder getCurrentTaskInfoBuilder() {
      return BeautifierTaskInfo.builder().setFaceIndex(getFaceIndex());
   }

   public static void resetApplyEvent() {
      YMKApplyBaseEvent.reset();
   }

   private ListenableFuture<ImageStateInfo> applyTaskInfo(BeautifierTaskInfo info) throws Exception {
      return this.applyBeautifierWithFlag(info, null, false);
   }

   /**
    * The state argument is ignored; the info built before the task is what the caller receives.
    */
   public static BeautifierTaskInfo keepTaskInfo(BeautifierTaskInfo info, ImageStateInfo state) {
      return info;
   }

   /**
    * Interaction needs the panel to be available and the toolbar to be unlocked.
    */
   @Override
   public boolean canInteract() {
      return this.isAvailable() && !this.getToolbar().isLocked();
   }

   @Override
   public SkuPanel.Listener getSkuPanelListener() {
      return this.skuPanelListener;
   }

   /**
    * Unlike the save and preview futures, applying also runs finishApply, which disables zoom and
    * redraws the accessories.
    */
   @Override
   public ListenableFuture<BeautifierTaskInfo> getApplyFuture() {
      return Futures.transform(this.runApplyTask(), info -> AccessoryPanel.this.finishApply(info), CallingThread.ANY);
   }

   public abstract Stylist.Feature getStylistMode();

   public abstract MakeupState.Option getSelectedSku();

   public abstract YMKPrimitiveData.Mask getCurrentMask();

   public abstract String getSelectedPatternId();

   public abstract Intent createDownloadIntent();

   /**
    * Reloads without switching tabs or refreshing the adapter, and then syncs the colors and the
    * panel check.
    */
   public final void reloadAccessories() {
      this.loadAccessories(false, false).b(CompletableObservers.onComplete(() -> AccessoryPanel.this.onAccessoriesReloaded()));
   }

   @Override
   public ListenableFuture<BeautifierTaskInfo> getSaveFuture() {
      return this.runApplyTask();
   }

   public final boolean isAvailable() {
      return ActivityUtils.all(ActivityUtils.forActivity(this.getActivity()), ActivityUtils.forFragment(this)).check();
   }

   @WorkerThread
   public abstract void onSkuListLoaded(Collection<SkuMetadata> skuList);

   @Override
   public xt.a_2 createEmptyTransition() {
      return xt.a_2.k();
   }

   /**
    * Passes refresh true, so the existing pattern adapter is reused instead of being replaced.
    */
   @Override
   public void onSessionReset() {
      this.loadAccessories(false, true).b(CompletableObservers.ignoreErrors());
   }

   /**
    * Commits a look-less task for the current face; called after a drag ends with a SKU selected.
    */
   public final void commitCurrentStyle() {
      this.runPendingBuffer(getCurrentTaskInfoBuilder().withoutLook().build());
   }

   public abstract void onPanelReady();

   @Override
   public boolean isInitialized() {
      return !this.needsInit;
   }

   @WorkerThread
   public final boolean hasSkuSelectedOnLoad() {
      return !TextUtils.isEmpty(this.skuUnit.getCurrentItem().getKey()) && PanelDataCenter.hasPattern(this.skuUnit.getCurrentItem().getKey());
   }

   @Override
   public ListenableFuture<BeautifierTaskInfo> getPreviewFuture() {
      return this.runApplyTask();
   }

   /**
    * Compares the panel's selected pattern id with the unit's current key.
    */
   public final boolean isSkuSelected(SkuUnit unit) {
      return Preconditions2.isSameKey(this.getSelectedPatternId(), unit.getCurrentItem().getKey());
   }

   public abstract void setLoading(boolean loading);

   public final void updateMoreButton() {
      this.moreButtonController.setVisibility(this.shouldShowMoreButton() ? View.VISIBLE : View.GONE);
   }

   public abstract void selectDefaultSku(SkuMetadata skuMetadata);

   @Override
   @Nullable
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.panel_accessory, container, false);
   }

   public abstract void attachDownloadExtras(Intent intent);

   public abstract xt.a_2 createReloadSource();

   public abstract xt.a_2 createMaskSource(String patternId);

   public abstract MakeupState getDataEditCenter();

   /**
    * The more button is hidden for hats, during an event, or when the SKU unit doesn't support
    * downloads.
    */
   public final boolean shouldShowMoreButton() {
      return this.skuUnit.supportsDownload() && this.getBeautyMode() != BeautyMode.HAT && !EventUnit.isInEvent(this.getActivity());
   }

   public abstract void onSelectionPrepared();

   /**
    * Only re-syncs the pattern list with the current item, so no SKU reload or Stylist reset takes
    * place.
    */
   public final xt.a_2 loadSkuOnly(boolean select) {
      return xt.a_2.D(() -> AccessoryPanel.this.selectCurrentPattern(select));
   }
}
