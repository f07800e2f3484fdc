/*
 * Drives the eye shadow palette panel: it finds the panel's child views, binds a palette adapter
 * to a two-column grid, and slides the panel in and out while hiding and restoring the screen's
 * other controls. Clicks on the close, more and palette items are routed to the client listeners
 * for visibility, the more button and selection. A builder supplies the fragment, panel view and
 * units; the constructor then wires everything in a fixed order and leaves the panel in its opened
 * state. Category loads store their future so a later SKU selection can wait for the palette to
 * fill.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.ymk.model.BeautyMode;

import app.editing.BaseLiveAdapter;
import anim.AnimationHelper;
import concurrent.AsyncCallback;
import concurrent.Futures2;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ViewAnimationUtils;

import java.util.HashMap;
import java.util.Map;

import prefs.PreferenceUtils;

import reactive.Observable;

import app.core.UiStateUtils;

import util.ActivityUtils;
import util.ListUtils;
import util.ViewGroupUtils;

import w.BarrierView;

/** Controller for EyeShadow Panel to interact with its views. */
public final class EyeShadowPanelController {
  /**
   * Both drawables are loaded in the constructor before the adapter is created, because the
   * adapter constructor takes them.
   */
  public final Drawable shineDrawable;
  public final Drawable colorDrawable;

  public final View panelView;
  public final EditViewActivity.BaseEditFragment fragment;
  /**
   * Fragment and activity views hidden while the panel is up and set back to VISIBLE on hide; null
   * when the activity was not alive at construction.
   */
  public final ViewGroupUtils mainGroup;
  /**
   * Views whose own visibilities are saved before show hides them and put back exactly on hide,
   * rather than forced to VISIBLE.
   */
  public final ViewGroupUtils secondaryGroup;
  public final SkuUnit skuUnit;
  public final ItemActionUnit actionUnit;

  public final View topSpace;
  public final View browserCloseButton;
  public final View moreButton;
  public final View moreButtonContainer;
  public final View newIconView;
  public final RecyclerView recyclerView;
  /**
   * Visibility of each secondary view as it was just before show, filled by trackVisibilities and
   * emptied by restoreVisibilities.
   */
  public final Map<View, Integer> savedVisibilities = new HashMap<>();
  public PaletteBrowserAdapter paletteAdapter;
  public PanelVisibilityListener visibilityListener;
  public View.OnClickListener moreClickListener;
  public PaletteSelectionListener selectionListener;
  /**
   * Set by prepareOpen, which the constructor calls, so it is true from construction on in this
   * class; it is passed as the user-action flag by show and by the pending hide action.
   */
  public boolean panelOpened;
  /**
   * Handle returned by the edit activity for the registered hide action; null when none is
   * registered.
   */
  public Integer pendingToken;
  /**
   * Starts as a failed future, so selectSkuWhenLoaded before any loadCategory reaches the empty
   * onFailure and selects nothing.
   */
  public ListenableFuture<Boolean> loadFuture =
      Futures.immediateFailedFuture(new IllegalStateException("Not yet refresh"));

  /** Listener for panel visibility change, i.e. shown or hidden. */
  public interface PanelVisibilityListener {
    /** Called when the panel is hidden. */
    void onHidden(boolean userAction);

    /** Called when the panel is shown. */
    void onShown(boolean userAction);
  }

  /** Gets notified when the palette selection changes. */
  public interface PaletteSelectionListener {
    /** Called when some palette item selected by this controller. */
    void onSelectionChanged(SkuUnit.SkuItem selected, boolean userAction);
  }

  /**
   * The fragment and panel view must be set on the builder, since both are dereferenced right
   * away.
   */
  public EyeShadowPanelController(Builder builder) {
    this.fragment = builder.fragment;
    this.panelView = builder.panelView;

    this.skuUnit = builder.skuUnit;
    this.actionUnit = builder.actionUnit;
    // Consume all touches on the panel.
    this.panelView.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return true;
          }
        });

    Resources res = panelView.getResources();
    shineDrawable = res.getDrawable(R.drawable.colorbtn_eyeshadow_color_shine);
    colorDrawable = res.getDrawable(R.drawable.colorbtn_eyeshadow_color);

    topSpace = findView(R.id.topSpace);
    browserCloseButton = findView(R.id.browserCloseButton);
    moreButton = findView(R.id.moreButton);
    moreButtonContainer = findView(R.id.moreButtonContainer);
    newIconView = findView(R.id.panel_beautify_template_new_icon);
    recyclerView = findView(R.id.browserRecyclerView);

    // Both groups are built only when the activity is alive; the fragment group and the activity
    // group are merged so one call hides or shows all four views.
    FragmentActivity activity = fragment.getActivity();
    mainGroup =
        ActivityUtils.of(activity).isAlive()
            ? ViewGroupUtils.merge(
                ListUtils.of(
                    ViewGroupUtils.fromFragment(
                        fragment,
                        Integer.valueOf(R.id.helpToBcContainer),
                        Integer.valueOf(R.id.editingButtonArea)),
                    ViewGroupUtils.fromActivity(
                        activity,
                        Integer.valueOf(R.id.topToolBar),
                        Integer.valueOf(R.id.EditViewComparePanel))))
            : null;
    secondaryGroup =
        ActivityUtils.of(activity).isAlive()
            ? ViewGroupUtils.fromActivity(
                activity,
                Integer.valueOf(R.id.saveCustomLookButton),
                Integer.valueOf(R.id.smashBoxAIEntryContainer))
            : null;

    // Setup various controls.
    setUpCloseButton();
    setUpMoreButton();
    setUpPaletteAdapter();
    setUpRecyclerView();

    // Initialize respective states.
    prepareOpen();
  }

  /** Opens up palette panel */
  public void show() {
    // Because the constructor already opened the panel, a visible panel normally returns here; a
    // visible panel that was not yet opened gets opened and continues.
    if (isShowing() && !prepareOpen()) {
      return; // Already showing and opened. No action needed.
    }
    // The hide action is registered only on the hidden-to-shown change, so repeated show calls do
    // not add several actions.
    if (!isShowing()) {
      acquirePendingToken();
    }

    // Only show the new icon if there are new items at this moment.
    boolean hasNewItemToShow =
        PreferenceUtils.hasNewItem(
            "MakeupCategory", CategoryType.fromBeautyMode(BeautyMode.EYE_SHADOW).categoryId);
    newIconView.setVisibility(hasNewItemToShow ? View.VISIBLE : View.GONE);

    // Show panel with slide-up animation.
    getPanelView().setVisibility(View.VISIBLE);
    // mainGroup is hidden before tracking, but secondaryGroup is recorded first and hidden after,
    // so restore gives back each view's earlier state instead of INVISIBLE.
    mainGroup.setVisibility(View.INVISIBLE); // Hide views covered by the panel.
    trackVisibilities();
    secondaryGroup.setVisibility(View.INVISIBLE); // Hide views covered by the panel.
    Animation slideUp =
        ViewAnimationUtils.createSlideAnimation(ViewAnimationUtils.SlideDirection.UP_IN);
    getPanelView().clearAnimation();
    getPanelView().startAnimation(AnimationHelper.wrap(slideUp));

    // Notify client.
    notifyShown(panelOpened);
  }

  public final void notifyHidden(boolean userAction) {
    PanelVisibilityListener listener = visibilityListener;
    if (listener != null) {
      listener.onHidden(userAction);
    }
  }

  public final void notifyShown(boolean userAction) {
    PanelVisibilityListener listener = visibilityListener;
    if (listener != null) {
      listener.onShown(userAction);
    }
  }

  /** Tasks to be done right before panel slides into view. */
  public final boolean prepareOpen() {
    if (panelOpened) {
      // Panel is already open.
      return false;
    }
    panelOpened = true;

    // Show more button region, hide top space.
    topSpace.setVisibility(View.GONE);
    moreButtonContainer.setVisibility(View.VISIBLE);

    // Move panel into view.
    getPanelView().setTranslationY(0.0f);
    return true;
  }

  /** Hides the panel. */
  public void hide() {
    if (!isShowing()) {
      // Already hidden.
      return;
    }

    // Hiding drops the registered action so it cannot later hide the panel a second time.
    clearPendingToken();

    // Hide panel with slide-down animation.
    getPanelView().setVisibility(View.INVISIBLE);
    mainGroup.setVisibility(View.VISIBLE); // Show the views hidden while the panel was shown.
    restoreVisibilities();
    Animation slideDown =
        ViewAnimationUtils.createSlideAnimation(ViewAnimationUtils.SlideDirection.DOWN_OUT);
    getPanelView().clearAnimation();
    getPanelView().startAnimation(slideDown);
  }

  public boolean isShowing() {
    return getPanelView().getVisibility() == View.VISIBLE;
  }

  /** Reports the current selection to the selection listener. */
  public final void refreshSelection() {
    notifySelectionChanged(true /*byUserAction*/);
  }

  /**
   * With no listener nothing happens; with no selected item the listener receives
   * SkuUnit.SkuItem.NONE, so it always gets a value.
   */
  public final void notifySelectionChanged(boolean byUserAction) {
    if (selectionListener == null) {
      return;
    }
    if (paletteAdapter.hasSelection()) {
      PaletteBrowserAdapter.PaletteItem selectedItem =
          (PaletteBrowserAdapter.PaletteItem) paletteAdapter.getSelectedItem();
      this.selectionListener.onSelectionChanged(selectedItem.getSku(), byUserAction);
    } else {
      this.selectionListener.onSelectionChanged(SkuUnit.SkuItem.NONE, byUserAction);
    }
  }

  /** Sets up close button logic, such as close onClick listener. */
  public final void setUpCloseButton() {
    browserCloseButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            hide();
            notifyHidden(true);
          }
        });
  }

  /** Sets up more button logic, such as more onClick listener. */
  public final void setUpMoreButton() {
    // The client listener runs first, if set, and the new icon is hidden either way.
    moreButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (moreClickListener != null) {
              moreClickListener.onClick(v);
            }
            newIconView.setVisibility(View.GONE);
          }
        });
  }

  /** Sets up palette adapter and keep it internally. */
  public final void setUpPaletteAdapter() {
    // When the activity is gone the old adapter, possibly null, stays in place.
    FragmentActivity activity = fragment.getActivity();
    if (!ActivityUtils.of(activity).isAlive()) {
      return;
    }
    // Setup and bind adapter.
    paletteAdapter = new PaletteBrowserAdapter(activity, colorDrawable, shineDrawable, skuUnit);
    // Both palette view types share one listener that selects the clicked position and then
    // reports the selection.
    BaseLiveAdapter.ItemClickListener clickListener =
        new BaseLiveAdapter.ItemClickListener() {
          @Override
          public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
            paletteAdapter.select(holder.getAdapterPosition());
            notifySelectionChanged(false /*byUserAction*/);
            return true;
          }
        };
    paletteAdapter.setOnItemClickListener(
        PaletteBrowserAdapter.ViewType.PALETTE_SINGLE_COLOR.ordinal(), clickListener);
    paletteAdapter.setOnItemClickListener(
        PaletteBrowserAdapter.ViewType.PALETTE_MULTI_COLOR.ordinal(), clickListener);
    // Each call binds the new adapter to the action unit, so renewing the adapter in loadCategory
    // binds again.
    actionUnit.bindPanel(
        paletteAdapter,
        new ItemActionUnit.ItemPanel() {
          @Override
          public boolean isInEditMode() {
            return fragment.isEditLocked();
          }

          @Override
          public void exitEditMode() {
            fragment.notifyActivityRefresh();
          }

          @Override
          public void setTouchListener(BarrierView.TouchListener listener) {
            fragment.handleBarrierTouch(recyclerView, listener);
          }
        });
  }

  /** Sets up RecyclerView and keep it internally. */
  public final void setUpRecyclerView() {
    // Two columns; the adapter's span lookup decides how many of them each item takes.
    GridLayoutManager laymgr = new GridLayoutManager(getPanelView().getContext(), 2);
    laymgr.setSpanSizeLookup(paletteAdapter.getSpanSizeLookup());
    laymgr.K2(true);
    recyclerView.setLayoutManager(laymgr);
    recyclerView.setAdapter(paletteAdapter);
    // No item animator, so selection changes redraw without change animations.
    recyclerView.setItemAnimator(null);
  }

  /** Registers an action that hides the panel and notifies the listener. */
  public final void acquirePendingToken() {
    // Without an edit activity no action is registered and pendingToken keeps its value.
    BaseFragmentActivity activity = fragment.getEditActivity();
    if (activity != null) {
      pendingToken =
          activity.addPendingAction(
              new Runnable() {
                @Override
                public void run() {
                  // When the activity runs this action the panel hides and the listener is told,
                  // with panelOpened as the user-action flag.
                  hide();
                  notifyHidden(/*userAction*/ panelOpened);
                }
              });
    }
  }

  public final void clearPendingToken() {
    BaseFragmentActivity activity = fragment.getEditActivity();
    if (activity != null && pendingToken != null) {
      activity.removePendingAction(pendingToken);
    }
    // Cleared even when no activity is available, so a later show can register a new action.
    pendingToken = null;
  }

  public final void trackVisibilities() {
    // Clearing first keeps views from an earlier show from being restored again.
    savedVisibilities.clear();
    secondaryGroup.forEachView(view -> saveVisibility(view));
  }

  private void saveVisibility(View v) {
    savedVisibilities.put(v, v.getVisibility());
  }

  public final void restoreVisibilities() {
    // Each saved view gets back the value recorded before the last show, then the map is emptied
    // so a second hide restores nothing.
    for (Map.Entry<View, Integer> entry : savedVisibilities.entrySet()) {
      entry.getKey().setVisibility(entry.getValue());
    }
    savedVisibilities.clear();
  }

  /** Gets Panel view. */
  public final View getPanelView() {
    return panelView;
  }

  /**
   * Sets listener for panel visibility change such when panel is shown or hidden, in user initiated
   * or auto mode.
   */
  public void setVisibilityListener(PanelVisibilityListener listener) {
    this.visibilityListener = listener;
  }

  /** Sets listener for more palette download button. */
  public void setMoreClickListener(View.OnClickListener listener) {
    this.moreClickListener = listener;
  }

  public void setSelectionListener(PaletteSelectionListener listener) {
    selectionListener = listener;
  }

  /** Creates or updates palette list with new loaded category. */
  public final ListenableFuture<Boolean> loadCategory(EyeShadowPanel.PaletteCategory category) {
    // Null or UNDEFINED returns false without touching loadFuture, so a pending
    // selectSkuWhenLoaded still waits on the previous load.
    if (category == null || category == EyeShadowPanel.PaletteCategory.UNDEFINED) {
      return Futures.immediateFuture(false);
    }

    // A fresh adapter and layout manager replace the old ones for any category except when
    // favorites are shown; then the new load future is stored for selectSkuWhenLoaded.
    if (paletteAdapter.getCategory() != EyeShadowPanel.PaletteCategory.FAVORITE) {
      // Renew the adapter unless the current one shows favorites.
      setUpPaletteAdapter();
      setUpRecyclerView();
    }
    loadFuture = paletteAdapter.selectCategory(category);
    return loadFuture;
  }

  /** Selects specific palette sku in current palette browser if it exist. */
  public final void selectPaletteSku(String sku) {
    // An unknown SKU, negative index, leaves the selection unchanged; a found one is selected and
    // the list redrawn without notifying the selection listener.
    int pos = paletteAdapter.indexOfSku(sku);
    if (pos < 0) {
      return;
    }
    paletteAdapter.setSelectedIndex(pos);
    paletteAdapter.refresh();
  }

  /**
   * The return type is taken from the assignment, so the caller must assign to a type matching the
   * found view.
   */
  public final <V extends View> V findView(@IdRes int id) {
    return getPanelView().findViewById(id);
  }

  public final void scrollRecyclerTo(int pos) {
    scrollToPosition(recyclerView, pos);
  }

  public static void scrollToPosition(@NonNull RecyclerView view, int pos) {
    // A visible position or a missing layout manager returns early; otherwise the cast works
    // because the GridLayoutManager set here extends LinearLayoutManager. For example, position 12
    // off screen is scrolled to the top with offset 0.
    if (UiStateUtils.isPositionVisible(view, pos) || view.getLayoutManager() == null) {
      return;
    }
    ((LinearLayoutManager) view.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
  }

  public Observable selectSku(SkuUnit.SkuItem sku) {
    // Returns an empty Observable when no adapter was created because the activity was gone.
    if (paletteAdapter == null) {
      return Observable.empty();
    }
    return paletteAdapter.selectBySku(sku.getSkuId());
  }

  /** Selects and scrolls to the given sku once the current category has loaded. */
  public void selectSkuWhenLoaded(@NonNull SkuUnit.SkuItem sku) {
    // Runs after the current load ends; a failed load, including the initial one, does nothing.
    Futures2.addCallback(
        loadFuture,
        new AsyncCallback<Boolean>() {
          @Override
          public void onSuccess(Boolean result) {
            // A SKU found at position 5 is selected and scrolled into view; a missing SKU only
            // refreshes the adapter.
            int pos = paletteAdapter.indexOfSku(sku.getSkuId());
            if (pos > -1) {
              paletteAdapter.select(pos);
              scrollRecyclerTo(pos);
            } else {
              paletteAdapter.refresh();
            }
          }

          @Override
          public void onFailure(Throwable t) {}
        });
  }

  /** Builder utility to avoid excessive telescoping ctor. */
  public static final class Builder {
    /**
     * Collected fields are passed unchecked to the constructor, which reads all four.
     */
    public EditViewActivity.BaseEditFragment fragment;
    public View panelView;
    public SkuUnit skuUnit;
    public ItemActionUnit actionUnit;

    public Builder fragment(EditViewActivity.BaseEditFragment fragment) {
      this.fragment = fragment;
      return this;
    }

    public Builder actionUnit(ItemActionUnit unit) {
      this.actionUnit = unit;
      return this;
    }

    public Builder panelView(View panelView) {
      this.panelView = panelView;
      return this;
    }

    public Builder skuUnit(SkuUnit unit) {
      this.skuUnit = unit;
      return this;
    }

    /** Builds the controller with settings provided from members and return it. */
    public EyeShadowPanelController build() {
      // Each call builds a separate controller over the same views, and each one installs its own
      // listeners on them.
      return new EyeShadowPanelController(this);
    }
  }
}
