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
import badge.NewBadgeHelper;
import app.core.UiStateUtils;
import util.ActivityUtils;
import util.ListUtils;
import util.ViewGroupUtils;
import w.BarrierView;
import android.app.Activity;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import com.google.common.collect.Lists;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import app.core.DialogBuilder;
import app.ui.DatabaseAccess;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import app.helpers.FeatureFlags;
import w.dialogs.BusyIndicatorDialog;
import xt.a_2;
import xt.e_2;
import io.reactivex.Single;
import common.Preconditions2;

/** Controller for EyeShadow Panel to interact with its views. */
public final class EyeShadowPanelController {
  /**
   * Both drawables are loaded in the constructor before the adapter is created, because the
   * adapter constructor takes them.
   */
  public final Drawable shineDrawable;
  public Drawable colorDrawable;

  public View panelView;
  public final EditViewActivity.BaseEditFragment fragment;
  /**
   * Fragment and activity views hidden while the panel is up and set back to VISIBLE on hide; null
   * when the activity was not alive at construction.
   */
  public ViewGroupUtils mainGroup;
  /**
   * Views whose own visibilities are saved before show hides them and put back exactly on hide,
   * rather than forced to VISIBLE.
   */
  public ViewGroupUtils secondaryGroup;
  public SkuUnit skuUnit;
  public ItemActionUnit actionUnit;

  public View topSpace;
  public View browserCloseButton;
  public View moreButton;
  public View moreButtonContainer;
  public View newIconView;
  public RecyclerView recyclerView;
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
    // A colour widgets' controller (built on the perfect-style widgets, no palette browser) shows
    // its widgets' root.
    if (panelView == null) {
      setPanelVisibilityRaw(0);
      return;
    }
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
        NewBadgeHelper.getInstance().getBadgeState().hasNewItem(
            "MakeupCategory", CategoryType.toId(CategoryType.EYE_SHADOWS));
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
    // A colour widgets' controller hides its widgets and seek bar (and tells its listener).
    if (panelView == null) {
      setPanelVisibility(4);
      return;
    }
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
    if (paletteAdapter.getSelectedPosition() != -1) {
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
            paletteAdapter.selectItem(holder.getAdapterPosition());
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
    laymgr.setRecycleChildrenOnDetach(true);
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
    secondaryGroup.forEach(view -> saveVisibility(view));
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
    int pos = paletteAdapter.findPositionBySkuId(sku);
    if (pos < 0) {
      return;
    }
    paletteAdapter.setSelectedPosition(pos);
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

  public xt.a_2 selectSku(SkuUnit.SkuItem sku) {
    // Returns a done task when no adapter was created because the activity was gone.
    if (paletteAdapter == null) {
      return xt.a_2.k();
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
            int pos = paletteAdapter.findPositionBySkuId(sku.getSkuId());
            if (pos > -1) {
              paletteAdapter.selectItem(pos);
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

    /*
     * Connects the eye-shadow color widgets (color list, intensity seek bar, shimmer switch and close
     * button under the perfectStyleWidgets view) to whichever palette item is selected in the current
     * palette adapter. Almost every edit follows the same steps: read the selected item's
     * PaletteState, change it, write it back with setState, then tell any registered listener.
     * PaletteState keeps a palette's own list of color entries and a selected slot, and maps that slot
     * through the SKU's pattern indexes when a pattern key is set. The constructor must run its setup
     * calls in order, because later steps read the views and adapter that earlier steps assign.
     */
    /**
     * Receives every visibility value passed to setPanelVisibility, either 0 (View.VISIBLE) or 4
     * (View.INVISIBLE) as this class uses it.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    public interface ColorClickListener {
        void onColorClick(View view, PerfectStylePaletteAdapter.PaletteItem item);
    }

    public interface PositionListener {
        void onPositionChanged(int position);
    }

    public interface StateListener {
        void onStateChanged(PaletteState state);
    }

    /**
     * Called from the seek bar's value callback with the selected item's state, so it reports
     * intensity drags as well as shimmer changes.
     */
    public interface ShimmerListener {
        void onShimmerChanged(PaletteState state, boolean animated, boolean finished);
    }

    public View root;
    /**
     * Keeps one adapter per palette category, so a later adapter for the same category can be
     * built from the previous one. FAVORITE adapters are never stored here.
     */
    public final Map<EyeShadowPanel.PaletteCategory, PerfectStylePaletteAdapter> paletteAdapters = new EnumMap<>(EyeShadowPanel.PaletteCategory.class);
    public Drawable normalDrawable;
    public final SyncHelper syncHelper = new SyncHelper();
    public EyeShadowColorAdapter colorAdapter;
    /**
     * The most recently created adapter; every read of the selected palette item goes through it.
     */
    public PerfectStylePaletteAdapter stylePaletteAdapter;
    /** The colours that each perfect-style row's chooser offers first, and then (none). */
    public final List<Integer> colors = colorpicker.ColorPickerView.DEFAULT_COLORS;
    public final List<YMKPrimitiveData.EyebrowDataSet> defaultColors = new ArrayList<>();
    public View widgetsView;
    public View shimmerSwitch;
    public RecyclerView colorRecyclerView;
    public View closeButton;
    public SeekBarUnit seekBarUnit;
    /**
     * While true, the seek bar reports itself blocked through isBlocked, on top of its own
     * blocking rule.
     */
    public boolean locked;
    public VisibilityListener widgetsVisibilityListener;
    public ColorClickListener colorClickListener;
    public PositionListener positionListener;
    public StateListener stateListener;
    public ShimmerListener shimmerListener;

    public EyeShadowPanelController(EditViewActivity.BaseEditFragment fragment, View containerView) {
        this.fragment = fragment;
        root = containerView.findViewById(R.id.perfectStyleWidgets);
        Resources resources = containerView.getResources();
        shineDrawable = resources.getDrawable(R.drawable.colorbtn_eyeshadow_color_shine);
        normalDrawable = resources.getDrawable(R.drawable.colorbtn_eyeshadow_color);
        // setPanelVisibility reads widgetsView and seekBarUnit, so both must be assigned before
        // anything can change visibility.
        setupWidgets();
        setupSeekBar(containerView);
        setupShimmerSwitch();
        setupCloseButton();
        // The color adapter must exist before setupRecyclerView attaches it to the list.
        setupColorAdapter();
        setupRecyclerView();
    }

    /**
     * A fixed SKU with a non-null excluded list returns that list unchanged, with no data lookup.
     * Otherwise a non-empty pattern key selects the pattern-color lookup, and an empty one selects
     * the plain color lookup for the SKU id.
     */
    public static List loadPalette(PaletteState state, List excluded, String panelKey) throws Exception {
        if (state.getSku().isPlaceholder() && excluded != null) {
            return excluded;
        }
        String skuId = state.getSku().getId();
        return !TextUtils.isEmpty(state.getSku().getSubPaletteGuid())
                ? PanelDataCenter.loadEntryColors(panelKey, skuId, state.getSku().getSubPaletteGuid(), null)
                : PanelDataCenter.loadColors(panelKey, skuId);
    }

    /**
     * Writes the loaded template into the state and stores the state back on the item. It then
     * clears the palette selection, which also hides the color widgets.
     */
    private void applyPalette(PaletteState state, List palette, PerfectStylePaletteAdapter.PaletteItem item) {
        state.applyColorsTemplate(palette);
        item.setState(state);
        resetPalette();
    }

    private e_2 buildPaletteSource(PaletteState state, PerfectStylePaletteAdapter.PaletteItem item, List palette) throws Exception {
        // The lambda captures state, palette and item, so applyPalette acts on the item that was
        // selected when the load began, even if the selection changes later.
        return a_2.D(() -> applyPalette(state, palette, item));
    }

    public final void setupShimmerSwitch() {
        shimmerSwitch = getRoot().findViewById(R.id.shimmerSwitcher);
        shimmerSwitch.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // XOR with true flips the switch's current activated flag.
                        boolean isActivated = true ^ v.isActivated();
                        shimmerSwitch.setActivated(isActivated);
                        setShimmerEnabled(isActivated);
                        // Runs after setShimmerEnabled so the listener sees the state with the new
                        // shimmer flag already applied.
                        notifyStateChanged();
                    }

                });
    }

    public PerfectStylePaletteAdapter createPaletteAdapter(Activity activity, EyeShadowPanel.PaletteCategory paletteCategory) {
        // The previous adapter for this category goes into the new one. For FAVORITE it is always
        // null, since that category is never put in the map. Whatever the category, the new
        // adapter becomes stylePaletteAdapter.
        PerfectStylePaletteAdapter adapter = stylePaletteAdapter = new PerfectStylePaletteAdapter(activity, this, paletteAdapters.get(paletteCategory));
        if (paletteCategory != EyeShadowPanel.PaletteCategory.FAVORITE) {
            paletteAdapters.put(paletteCategory, adapter);
        }
        return stylePaletteAdapter;
    }

    public void updateVisibility(boolean active) {
        PerfectStylePaletteAdapter.PaletteItem item = getSelectedPaletteItem();
        // Shows the widgets (0) only when active is false and a selected item has a color slot
        // chosen. Example: active=false with selected index 2 gives 0, while active=true always
        // gives 4.
        setPanelVisibility((active || item == null || item.getSelectedColorIndex() < 0) ? 4 : 0);
    }

    public void applyPaletteSelection(int position, boolean active) {
        final PerfectStylePaletteAdapter.PaletteItem item = getSelectedPaletteItem();
        if (item == null) {
            setPanelVisibility(4);
            return;
        }
        // Unlike updateVisibility, this shows the widgets when active is true.
        setPanelVisibility(active ? 0 : 4);
        PaletteState state = item.copyState();
        // The index must be set before the widgets read the state, because shimmer, intensity and
        // color id all come from the color at this index.
        state.setSelectedIndex(position);
        item.setState(state);
        colorAdapter.setActiveBitmap(state.isShimmer());
        shimmerSwitch.setActivated(state.isShimmer());
        seekBarUnit.setProgress(state.getCurrentIntensity());
        final int colorIndex = colorAdapter.positionOfId(state.getCurrentColorId());
        colorAdapter.setSelectedPosition(colorIndex);
        if (colorIndex >= 0) {
            // Posted so the list acts after its pending layout pass. It is skipped when the
            // current color id has no matching row (-1).
            colorRecyclerView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            colorRecyclerView.scrollToPosition(colorIndex);
                        }
                    });
        }
        // When not active, the widgets still show the values of the chosen slot, but the stored
        // state ends with selectedIndex -1.
        if (!active) {
            state = item.copyState();
            state.clearSelection();
            item.setState(state);
        }
        // positionListener is called without a null check, so it must be set before this runs.
        positionListener.onPositionChanged(position);
    }

    public void onColorClick(View view, PerfectStylePaletteAdapter.PaletteItem item) {
        if (colorClickListener != null) {
            colorClickListener.onColorClick(view, item);
        }
    }

    public void resetPalette() {
        if (stylePaletteAdapter != null) {
            stylePaletteAdapter.clearSelection();
        }
        // The close button and applyPalette both go through here, so a reset always hides the
        // color widgets along with clearing the selection.
        setPanelVisibility(4);
    }

    public void resetToSku(SkuUnit.SkuItem skuItem) {
        int skuPosition = stylePaletteAdapter.findPosition(skuItem.getId());
        stylePaletteAdapter.setSelectedPosition(skuPosition);
        stylePaletteAdapter.resetItem(skuPosition);
    }

    public final void applyColorList(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        PerfectStylePaletteAdapter.PaletteItem item = getSelectedPaletteItem();
        if (item != null) {
            PaletteState state = item.copyState();
            state.updateColors(colors);
            item.setState(state);
        }
    }

    /**
     * Only affects the color widgets and seek bar. The root view is left alone, and only
     * setPanelVisibilityRaw changes it.
     */
    public final void setPanelVisibility(int visibility) {
        widgetsView.setVisibility(visibility);
        seekBarUnit.setVisibility(visibility);
        if (widgetsVisibilityListener != null) {
            widgetsVisibilityListener.onVisibilityChanged(visibility);
        }
    }

    public a_2 loadPaletteAsync(final SkuUnit.PatternSku patternSku, @Nullable final List<Integer> indices) {
        final PerfectStylePaletteAdapter.PaletteItem item = getSelectedPaletteItem();
        if (item == null) {
            // With no selected item the method returns a_2.k() and loads nothing.
            return a_2.k();
        }
        final String panelKey = patternSku.getSkuItem().getKey();
        final PaletteState state = item.copyState();
        // Chains three steps: loadPalette with the SKU item's key as panel key, then
        // DatabaseAccess.queryScheduler, then buildPaletteSource for the loaded list. state and
        // item are fixed at the time of the call.
        return Single.fromCallable(
                () -> {
                    return loadPalette(state, indices, panelKey);
                }).subscribeOn(DatabaseAccess.queryScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMapCompletable(palette -> {
            return buildPaletteSource(state, item, palette);
        }).to(xt.a_2::new);
    }

    public final void setShimmerEnabled(boolean enabled) {
        PerfectStylePaletteAdapter.PaletteItem item = getSelectedPaletteItem();
        if (item != null) {
            PaletteState state = item.copyState();
            state.applyShimmer(enabled);
            item.setState(state);
        }
        // The color adapter's shimmer is updated even when no item is selected.
        colorAdapter.setActiveBitmap(enabled);
    }

    public void updateColorsForSku(SkuUnit.SkuItem sku, List<YMKPrimitiveData.EyebrowDataSet> colors) {
        PerfectStylePaletteAdapter.PaletteItem item = getSelectedPaletteItem();
        if (item != null) {
            PaletteState state = item.copyState();
            // The colors are merged using the old SKU's pattern rules. Only after that is the
            // state rebuilt for the new SKU, keeping the item's palette SKU as origin and copying
            // the selected index and colors.
            state.updateColors(colors);
            item.setState(new PaletteState(item.getSku(), sku, state));
        }
    }

    public final void notifyStateChanged() {
        PerfectStylePaletteAdapter.PaletteItem item = getSelectedPaletteItem();
        if (stateListener != null && item != null) {
            stateListener.onStateChanged(item.copyState());
        }
    }

    public final void notifyShimmerChanged(boolean animated, boolean finished) {
        PerfectStylePaletteAdapter.PaletteItem item = getSelectedPaletteItem();
        if (shimmerListener != null && item != null) {
            shimmerListener.onShimmerChanged(item.copyState(), animated, finished);
        }
    }

    public void refreshViews() {
        setupColorAdapter();
        setupRecyclerView();
    }

    public void updateShimmer(int position, boolean shimmer) {
        PerfectStylePaletteAdapter.PaletteItem item = getSelectedPaletteItem();
        if (item != null && stylePaletteAdapter != null) {
            // The position is kept only when the palette SKU id and the state's SKU id match, and
            // is 0 otherwise. Example: ids "a" and "a" with position 3 give 3, and "a" and "b"
            // give 0.
            item.setVisibility2(Preconditions2.equal(item.getSku().getId(), item.copyState().getSku().getId()) ? position : 0);
            item.setFavorite(shimmer);
            stylePaletteAdapter.notifyDataSetChanged();
        }
    }

    public void updateSkuState(SkuUnit.SkuItem sku, PerfectStylePaletteAdapter.PaletteItem item) {
        if (item != null) {
            item.updateSku(sku);
            // stylePaletteAdapter is used here without a null check, unlike in updateShimmer and
            // clearShimmer.
            stylePaletteAdapter.notifyDataSetChanged();
        }
    }

    public void clearShimmer() {
        PerfectStylePaletteAdapter.PaletteItem item = getSelectedPaletteItem();
        if (item != null && stylePaletteAdapter != null) {
            item.setFavorite(false);
            stylePaletteAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    public final PerfectStylePaletteAdapter.PaletteItem getSelectedPaletteItem() {
        if (stylePaletteAdapter == null) {
            return null;
        }
        int index = stylePaletteAdapter.getSelectedPosition();
        // A stale or cleared selection such as -1, or an index past the end after the list shrank,
        // gives null. Callers then skip their state changes.
        if (index < 0 || index >= stylePaletteAdapter.getItemCount()) {
            return null;
        }
        return stylePaletteAdapter.getSelectedItem();
    }

    @NonNull
    public PaletteState getCurrentState() {
        PerfectStylePaletteAdapter.PaletteItem item = getSelectedPaletteItem();
        // With no selection this returns the shared EMPTY instance, not a new state.
        return item != null ? item.copyState() : PaletteState.EMPTY;
    }

    /**
     * Hides the root and also the inner widgets, so the visibility listener is told about 4.
     */
    public void hideAll() {
        setPanelVisibilityRaw(4);
        setPanelVisibility(4);
    }

    public final void setupColorAdapter() {
        FragmentActivity activity = fragment.getActivity();
        // If the activity check fails, colorAdapter keeps its previous value, and
        // setupRecyclerView attaches that value.
        if (!lifecycle.ActivityUtils.isAlive(activity)) {
            return;
        }
        colorAdapter = new EyeShadowColorAdapter(activity, normalDrawable, shineDrawable);
        colorAdapter.setOnItemClickListener(EyeShadowColorAdapter.ViewType.COLOR.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                int position = holder.getAdapterPosition();
                colorAdapter.setSelectedPosition(position);
                EyeShadowColorAdapter.ColorItem colorItem = colorAdapter.getItem(position);
                PerfectStylePaletteAdapter.PaletteItem item = getSelectedPaletteItem();
                if (item != null) {
                    PaletteState state = item.copyState();
                    // The clicked row's color id is applied to the entry at the state's resolved
                    // slot. When no slot is selected, nothing in the list changes.
                    state.applyColorValue(colorItem.getColorId());
                    item.setState(state);
                }
                // Called even when no item is selected; notifyStateChanged then does nothing.
                notifyStateChanged();
                return true;
            }
        });
    }

    public final void setupCloseButton() {
        closeButton = root.findViewById(R.id.colorCloseBtn);
        closeButton.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resetPalette();
                    }
                });
    }

    public final void setupRecyclerView() {
        colorRecyclerView = (RecyclerView) getRoot().findViewById(R.id.colorRecyclerView);
        colorRecyclerView.setAdapter(colorAdapter);
    }

    public final void setupSeekBar(View colorWidgetView) {
        seekBarUnit = new SeekBarUnit.SeekBarListener(colorWidgetView) {
            @Override
            public void onSeekBarChanged(int progress, boolean animated, boolean finished) {
                PerfectStylePaletteAdapter.PaletteItem item = getSelectedPaletteItem();
                if (item != null) {
                    PaletteState state = item.copyState();
                    state.setCurrentIntensity(progress);
                    item.setState(state);
                }
                // Intensity changes are reported through the shimmer listener, with the seek bar's
                // animated and finished flags passed through.
                notifyShimmerChanged(animated, finished);
            }

            @Override
            public boolean isBusy() {
                return super.isBusy() || locked;
            }
        };
        seekBarUnit.setBusyIndicator(DialogBuilder.of(fragment).setText(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());
        // The seek bar is shown here only while the experiments flag is on.
        if (FeatureFlags.Experiments.isEnabled()) {
            seekBarUnit.setVisibility(View.VISIBLE);
        }
    }

    public boolean isVisible() {
        return getRoot().getVisibility() == 0;
    }

    private void selectSkuPosition(SkuUnit.SkuItem sku) {
        // Looks up the SKU by SKU id first and falls back to the general id lookup. If both return
        // -1, the selection becomes -1 and getSelectedPaletteItem returns null.
        int position = stylePaletteAdapter.findPositionBySkuId(sku.getId());
        if (position < 0) {
            position = stylePaletteAdapter.findPosition(sku.getId());
        }
        stylePaletteAdapter.setSelectedPosition(position);
    }

    public void syncSeek(int progress) {
        syncHelper.apply(progress);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public void setPositionListener(PositionListener listener) {
        positionListener = listener;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        widgetsVisibilityListener = listener;
    }

    public void setColorClickListener(ColorClickListener listener) {
        colorClickListener = listener;
    }

    public void setShimmerListener(ShimmerListener listener) {
        shimmerListener = listener;
    }

    public a_2 selectSkuAsync(final SkuUnit.SkuItem sku) {
        // The lambda captures sku, so the position is chosen for that SKU at whatever time a_2.D
        // runs it.
        return a_2.D(() -> selectSkuPosition(sku));
    }

    public final void setPanelVisibilityRaw(int visibility) {
        // Changes only the root view, with no listener call. isVisible reads the same root view.
        getRoot().setVisibility(visibility);
    }

    public void syncColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        syncHelper.refresh(colors);
    }

    public SeekBarUnit getSeekBar() {
        return seekBarUnit;
    }

    public final View getRoot() {
        return root;
    }

    public final void setupWidgets() {
        widgetsView = getRoot().findViewById(R.id.colorWidgets);
    }

    public static final class PaletteState {
        /**
         * Built with the EMPTY SKU, so it has no color entries and selectedIndex -1. Any
         * current-color read on it goes through the fallback in getCurrentColor.
         */
        public static final PaletteState EMPTY = new PaletteState(SkuUnit.SkuItem.EMPTY, SkuUnit.SkuItem.EMPTY);
        public final List<YMKPrimitiveData.EyebrowDataSet> colors = new ArrayList<>();
        public final SkuUnit.SkuItem origin;
        public final SkuUnit.SkuItem sku;
        /**
         * -1 means no slot is selected. With a pattern key this counts positions within
         * sku.getColorIndices(), not within colors.
         */
        public int selectedIndex;

        public PaletteState(SkuUnit.SkuItem origin, SkuUnit.SkuItem sku) {
            this.origin = origin;
            this.sku = sku;
            this.selectedIndex = -1;
            // Colors are only loaded from the SKU template for a non-EMPTY SKU.
            if (sku != SkuUnit.SkuItem.EMPTY) {
                setColors(sku.getColors());
            }
        }

        public PaletteState(SkuUnit.SkuItem origin, SkuUnit.SkuItem sku, PaletteState copy) {
            this.origin = origin;
            this.sku = sku;
            this.selectedIndex = copy.getSelectedIndex();
            // The colors come from copyColors, so this state does not share its list with copy.
            setColors(copy.copyColors());
        }

        public PaletteState(PaletteState copy) {
            this(copy.getOrigin(), copy.getSku(), copy);
        }

        public static Integer intensityOf(YMKPrimitiveData.EyebrowDataSet colorParts) {
            return Preconditions2.checkNotNull(colorParts).getIntensity();
        }

        public SkuUnit.SkuItem getOrigin() {
            return origin;
        }

        public final int getCurrentColorId() {
            return getCurrentColor().b();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public final int getCurrentIntensity() {
            return getCurrentColor().getIntensity();
        }

        public SkuUnit.SkuItem getSku() {
            return sku;
        }

        public final boolean isShimmer() {
            return getCurrentColor().n();
        }

        public void clearSelection() {
            selectedIndex = -1;
        }

        public final void setCurrentIntensity(int intensity) {
            getCurrentColor().setIntensity(intensity);
        }

        public final void setColors(List<YMKPrimitiveData.EyebrowDataSet> newColors) {
            // Clears before filling, so the list matches newColors in order and length. Every
            // stored entry is a new c_2 instance built from the given one.
            colors.clear();
            for (YMKPrimitiveData.EyebrowDataSet color : newColors) {
                colors.add(new YMKPrimitiveData.EyebrowDataSet(color));
            }
        }

        // With a pattern, only the colors at the pattern's indexes are replaced.
        public final void updateColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            int i;
            if (TextUtils.isEmpty(this.sku.getSubPaletteGuid())) {
                setColors(colors);
                return;
            }
            // Example: colors [x,y,z], indexes [0,2] and incoming [A,B] give [A,y,B]. A pair is
            // skipped when its target index is at or past colors.size() or the incoming list has
            // no entry at i.
            List<YMKPrimitiveData.EyebrowDataSet> copy = new ArrayList<>(this.colors);
            List<Integer> indexes = this.sku.getColorIndices();
            for (i = 0; i < indexes.size(); i++) {
                if (indexes.get(i) < this.colors.size() && i < colors.size()) {
                    copy.set(indexes.get(i), colors.get(i));
                }
            }
            setColors(copy);
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        public final void applyColorValue(int intensity) {
            List<YMKPrimitiveData.EyebrowDataSet> newColors = new ArrayList<>();
            for (int i = 0; i < colors.size(); i++) {
                YMKPrimitiveData.EyebrowDataSet part = colors.get(i);
                // Only the entry at the resolved slot gets the new value. With index -1 no entry
                // matches and the list is just rebuilt.
                if (resolveIndex() == i) {
                    part = new YMKPrimitiveData.EyebrowDataSet(part, intensity);
                }
                newColors.add(new YMKPrimitiveData.EyebrowDataSet(part));
            }
            setColors(newColors);
        }

        public final void applyShimmer(boolean shimmer) {
            getCurrentColor().setShimmer(shimmer);
            // The second value follows the flag: 100 when shimmer is on, 0 when off.
            getCurrentColor().setShimmerIntensity(shimmer ? 100 : 0);
        }

        public final void applyColorsTemplate(List<Integer> templateColors) {
            if (TextUtils.isEmpty(sku.getSubPaletteGuid())) {
                EyeShadowPanel.applyColorTemplate(colors, templateColors);
                return;
            }
            List<YMKPrimitiveData.EyebrowDataSet> patternColors = new ArrayList<>();
            // The sub-list holds the same element objects as colors, in pattern order, and skips
            // indexes at or past colors.size().
            for (Integer idx : sku.getColorIndices()) {
                if (idx < colors.size()) {
                    patternColors.add(colors.get(idx));
                }
            }
            EyeShadowPanel.applyColorTemplate(patternColors, templateColors);
        }

        public int resolveIndex() {
            // Example: selectedIndex 1 with indexes [3,5] gives 5. An index of 2 is out of the
            // pattern range, so 2 is returned unchanged, as is -1.
            if (!TextUtils.isEmpty(sku.getSubPaletteGuid()) && selectedIndex >= 0) {
                if (selectedIndex < sku.getColorIndices().size()) {
                    return sku.getColorIndices().get(selectedIndex);
                }
            }
            return selectedIndex;
        }

        public List<Integer> getColorIds() {
            if (TextUtils.isEmpty(sku.getSubPaletteGuid())) {
                // Lists.transform returns a live view over colors, while the pattern branch
                // returns a separate list built once.
                return Lists.transform(colors, color -> intensityOf(color));
            }
            List<Integer> result = new ArrayList<>();
            for (Integer idx : sku.getColorIndices()) {
                if (idx < colors.size()) {
                    result.add(colors.get(idx).getIntensity());
                }
            }
            return result;
        }

        public final YMKPrimitiveData.EyebrowDataSet getCurrentColor() {
            try {
                // A slot of -1 or one past the end throws here. The catch logs it and returns a
                // new c_2(0) that is not in colors, so writes made to it are not kept.
                return colors.get(resolveIndex());
            } catch (Throwable t) {
                DatabaseAccess.logDatabaseFailure();
                Log.z("Eyeshadow#PerfectStyleUnit",
                      "paletteHolder id:" + sku.getId() + ", index:" + selectedIndex + ", makeupColors.size():" + colors.size(),
                      t);
                return new YMKPrimitiveData.EyebrowDataSet(0);
            }
        }

        public List<YMKPrimitiveData.EyebrowDataSet> copyColors() {
            List<YMKPrimitiveData.EyebrowDataSet> copies = new ArrayList<>();
            for (YMKPrimitiveData.EyebrowDataSet color : colors) {
                copies.add(new YMKPrimitiveData.EyebrowDataSet(color));
            }
            return copies;
        }

        /**
         * The pattern branch returns the stored entry objects themselves, while the plain branch
         * returns new instances from copyColors.
         */
        public List<YMKPrimitiveData.EyebrowDataSet> getColorsForSku() {
            if (TextUtils.isEmpty(sku.getSubPaletteGuid())) {
                return copyColors();
            }
            List<YMKPrimitiveData.EyebrowDataSet> patternColors = new ArrayList<>();
            for (Integer idx : sku.getColorIndices()) {
                if (idx < colors.size()) {
                    patternColors.add(colors.get(idx));
                }
            }
            return patternColors;
        }
    }

    public final class SyncHelper {
        public SyncHelper() {
        }

        /**
         * The argument is stored as the selected slot index. The widgets are then synced the same
         * way as in applyPaletteSelection, but without the visibility change, scrolling, selection
         * clearing or position callback.
         */
        public void apply(int intensity) {
            PerfectStylePaletteAdapter.PaletteItem paletteItem = getSelectedPaletteItem();
            if (paletteItem == null) {
                return;
            } else {
                PaletteState paletteState = paletteItem.copyState();
                paletteState.setSelectedIndex(intensity);
                paletteItem.setState(paletteState);
                colorAdapter.setActiveBitmap(paletteState.isShimmer());
                shimmerSwitch.setActivated(paletteState.isShimmer());
                seekBarUnit.setProgress(paletteState.getCurrentIntensity());
                int selectedColor = paletteState.getCurrentColorId();
                // The color id becomes a row position, or -1 when no row matches.
                selectedColor = colorAdapter.positionOfId(selectedColor);
                colorAdapter.setSelectedPosition(selectedColor);
                return;
            }
        }

        public void refresh(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            PerfectStylePaletteAdapter.PaletteItem paletteItem = getSelectedPaletteItem();
            if (paletteItem == null) {
                return;
            }
            PaletteState paletteState = paletteItem.copyState();
            // applyColorList merges the new colors into the selected item's state before the color
            // row is replaced.
            applyColorList(colors);
            int selectedPosition = colorAdapter.getSelectedPosition();
            if (selectedPosition >= 0 && paletteState.getSelectedIndex() >= 0) {
                colors = Lists.newArrayList(colors);
                colorAdapter.replaceItem(
                        selectedPosition,
                        new EyeShadowColorAdapter.ColorItem(colors.get(paletteState.getSelectedIndex())));
                colorAdapter.notifyDataSetChanged();
            }
        }
    }
}
