/*
 * Drives a list of makeup palette rows of two kinds. Each sku becomes a PaletteItem, shown either
 * as a plain NONE row that only reflects selection or as a PALETTE row holding a BlushPanel color
 * chooser and a favorite button. Binding gives each holder the adapter, its item and whether it is
 * the selected position. A row is locked while selected, and only a locked row forwards color
 * toggles to the eye shadow controller, while clicking an unlocked row's cover selects it and
 * reports the change. Items built while a parent adapter is set take over that parent's matching
 * color state, visibility and favorite flag.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.editing.BaseLiveAdapter.ItemFactory;
import app.editing.ColorItemAdapter;
import app.editing.ColorItemAdapter.ColorHolder;
import app.editing.ColorItemAdapter.ColorItem;
import app.editing.ColorItemAdapter.ColorItemData;
import app.editing.DefaultColorAdapter;

import chooser.BlushPanel;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuManager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPanelController.PaletteState;

import io.reactivex.Single;

public final class PerfectStylePaletteAdapter
    extends
    DefaultColorAdapter<PerfectStylePaletteAdapter.PaletteItem, PerfectStylePaletteAdapter.PaletteViewHolder, ColorItemAdapter.ColorItemData> {

  /**
   * Mutable per-row state on top of the sku: a color state, the favorite flag and the favorite
   * button's visibility, which holders read again on every bind.
   */
  public static final class PaletteItem extends ColorItem {

    public PaletteState colorState;
    public boolean favorite;
    public int visibility;
    public final ViewType viewType;

    /**
     * With a copy, a new color state is built from the copy's state and then reset, while
     * visibility and favorite are carried over; without one, all three take their defaults.
     */
    public PaletteItem(SkuItem skuItem, ViewType viewType, @Nullable PaletteItem copy) {
      super(skuItem);
      this.visibility = View.GONE;
      this.viewType = viewType;
      if (copy != null) {
        this.colorState = new PaletteState(colorStateOf(copy).getOrigin(), colorStateOf(copy).getSku());
        this.visibility = visibilityOf(copy);
        this.favorite = isFavorite(copy);
      } else {
        resetToDefaults();
      }
    }

    public void resetToDefaults() {
      // The default color state is built from this item's own sku, passed as both arguments.
      this.colorState = new PaletteState(getSku(), getSku());
      this.visibility = View.GONE;
      this.favorite = false;
    }

    @Override
    public boolean isSpecial() {
      return false;
    }

    /**
     * A null state falls back to PaletteState.EMPTY rather than a new instance, so every item
     * cleared this way holds that same object.
     */
    public void setState(@Nullable PaletteState colorState) {
      if (colorState != null) {
        this.colorState = new PaletteState(colorState);
      } else {
        this.colorState = PaletteState.EMPTY;
      }
    }

    public PaletteState copyState() {
      return new PaletteState(colorState);
    }

    public int getSelectedColorIndex() {
      return colorState.getSelectedIndex();
    }

    /**
     * Unlike resetToDefaults, this resets the current color state in place and leaves visibility
     * and favorite untouched.
     */
    public void resetColors() {
      colorState = new PaletteState(colorState.getOrigin(), colorState.getSku());
    }

    public void setVisibility2(int visibility) {
      this.visibility = visibility;
    }

    public void setFavorite(boolean favorite) {
      this.favorite = favorite;
    }

    /**
     * Replaces the state with one built from this item's sku, the given sku and the previous
     * state.
     */
    public void updateSku(SkuItem skuItem) {
      colorState = new PaletteState(getSku(), skuItem, colorState);
    }
  }

  public static abstract class PaletteViewHolder extends ColorHolder {

    public PaletteViewHolder(View itemView) {
      super(itemView);
    }

    public abstract void bind(
        PerfectStylePaletteAdapter adapter,
        PaletteItem item,
        boolean selected);

    public static final class NoneViewHolder extends PaletteViewHolder {

      public NoneViewHolder(View itemView) {
        super(itemView);
      }

      @Override
      public void bind(PerfectStylePaletteAdapter adapter, PaletteItem item,
          boolean selected) {
        itemView.setActivated(selected);
      }
    }

    public static final class PalettePickerViewHolder extends PaletteViewHolder {

      public final View coverView;
      public final View favoriteView;

      /**
       * True while this row is the selected one; it gates toggles coming from the chooser and
       * makes the cover unclickable.
       */
      public boolean locked;

      /**
       * These are set on every bind and read by the click and chooser listeners, which are created
       * only once per holder, so the listeners always act on the currently bound item and adapter.
       */
      public PaletteItem item;
      public BlushPanel chooser;
      public PerfectStylePaletteAdapter owner;

      public PalettePickerViewHolder(View itemView) {
        super(itemView);
        this.coverView = findView(R.id.colorChooserCover);
        this.favoriteView = findView(R.id.favoriteButton);

        coverView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Ignores clicks before the first bind or once the holder has no adapter position.
            if (owner == null || getAdapterPosition() < 0) {
              return;
            }
            int position = getAdapterPosition();
            // Locks the row at once, before the adapter is told to select the position and the
            // listener is notified.
            setLocked(true);
            isActive();
            owner.selectItem(position);
            listenerOf(owner).updateVisibility(false);
          }
        });

        favoriteView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The button's activated flag is flipped before the listener runs, so the listener
            // sees the new state.
            final boolean newFavoriteState = !v.isActivated();
            v.setActivated(newFavoriteState);
            if (owner != null) {
              listenerOf(owner).onColorClick(v, item);
            }
            if (item != null) {
              // The listener may have changed the button state, so read it again.
              item.setFavorite(v.isActivated());
            }
          }
        });
      }

      @Override
      public void bind(PerfectStylePaletteAdapter adapter,
          PaletteItem item,
          boolean selected) {
        // owner must be set before ensureChooser, which reads the palette colors from the owner's
        // listener, and the chooser must exist before setLocked, which refreshes it.
        this.owner = adapter;
        this.item = item;
        this.itemView.setActivated(false);
        // The row's picture: its SKU's (the stored picture that the SKU's template names).
        setThumbnail(item.getSku().getImagePath());
        ensureChooser();
        setLocked(selected);
        applyColorState();
        bindFavorite(selected);
      }

      private void bindFavorite(boolean locked) {
        favoriteView.setVisibility(visibilityOf(item));
        favoriteView.setActivated(isFavorite(item));
        // The favorite button can only be pressed on the selected row.
        favoriteView.setEnabled(locked);

      }
      private void applyColorState() {
        chooser.setColors(colorStateOf(item).getColorsForSku());
        chooser.setSelectedColor(colorStateOf(item).getCurrentColor());
        // A negative index leaves the chooser's current index as it was.
        if (item.getSelectedColorIndex() >= 0) {
          chooser.setIndex(item.getSelectedColorIndex());
        }
      }

      private void ensureChooser() {
        // The chooser is built once per holder, with the colors of the first owner it was bound
        // to; later binds reuse it.
        if (chooser != null) {
          return;
        }
        BlushPanel.Listener listener = new BlushPanel.Listener() {
          @Override
          public void onChanged(int position, boolean unselected) {
            // Changes are ignored unless the row is selected and bound to both an item and an
            // adapter.
            if (isLocked() && getAdapterPosition() >= 0
                && owner != null && item != null) {
              final boolean isSelect = !unselected;
              // Only a selection moves the chooser's index and selection; an unselect is just
              // reported to the listener with isSelect false.
              if(isSelect) {
                chooser.setIndex(position);
                chooser.setSelection(position);
              }
              listenerOf(owner).applyPaletteSelection(position, isSelect);
            }
          }
        };

        chooser = new BlushPanel.Builder(itemView)
            .setListener(listener)
            .setPrimaryColors(listenerOf(owner).colors)
            .setSecondaryColors(listenerOf(owner).defaultColors)
            .setSelectedColors(Collections.emptyList())
            .build();
      }


      private void setLocked(boolean locked) {
        this.locked = locked;
        // A locked cover shows as activated and takes no clicks, so a cover click can only select
        // a row that is not already selected.
        this.coverView.setActivated(locked);
        this.coverView.setClickable(!locked);
        this.chooser.refresh();
      }

      private boolean isLocked() {
        return locked;
      }

    }
  }

  public final EyeShadowPanelController listener;
  @Nullable
  public final PerfectStylePaletteAdapter parentAdapter;

  public PerfectStylePaletteAdapter(Activity activity, EyeShadowPanelController listener,
      @Nullable PerfectStylePaletteAdapter parentAdapter) {
    // Registers every ViewType in declaration order; getItemViewType returns ordinals, which
    // follow that same order.
    super(activity, Arrays.asList(ViewType.values()));
    this.listener = listener;
    this.parentAdapter = parentAdapter;
  }

  @Override
  public PaletteItem createItem(SkuItem skuItem) {
    // Take over the state of the matching item in the parent adapter, if there is one.
    int oldStylePosition = -1;
    PaletteItem oldStyle = null;
    if(parentAdapter != null) {
      oldStylePosition = parentAdapter.findPosition(skuItem.getSkuId());
    }
    if(oldStylePosition >= 0) {
      oldStyle = parentAdapter.getItem(oldStylePosition);
    }
    // SkuItem.NONE gets the plain none row; any other sku gets the palette chooser row.
    ViewType viewType = (skuItem != SkuItem.NONE) ?
        ViewType.PALETTE : ViewType.NONE;
    return new PaletteItem(skuItem, viewType, oldStyle);
  }

  @Override
  public void onBindViewHolder(PaletteViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    // Only the adapter's selected position is bound as selected, and so locked.
    boolean selected = position == getSelectedPosition();
    holder.bind(this, getItem(position), selected);
  }

  // Looks up by the sku of each item's current color state.
  @Override
  public int findPositionBySkuId(String skuId) {
    // The AbstractList is a live view that reads items as the search asks for them, so no separate
    // list is built.
    return SkuManager.indexOfSku(new AbstractList<SkuItem>() {
      @Override
      public SkuItem get(int location) {
        return colorStateOf(getItem(location)).getSku();
      }

      @Override
      public int size() {
        return getItemCount();
      }
    }, skuId);
  }

  // Looks up by the sku each item was created for.
  public int findPosition(String skuId) {
    return SkuManager.indexOfSku(new AbstractList<SkuItem>() {
      @Override
      public SkuItem get(int location) {
        return getItem(location).getSku();
      }

      @Override
      public int size() {
        return getItemCount();
      }
    }, skuId);
  }


  public void resetAll() {
    // Only color states are reset; favorites and visibility stay, and every row is redrawn.
    for (final PaletteItem item : items) {
      item.resetColors();
    }
    notifyDataSetChanged();
  }

  public void resetItem(int position) {
    // Out-of-range positions are ignored. A valid item gets a full reset, favorite and visibility
    // included.
    if (position < 0 || position >= getItemCount()) {
      return;
    }
    PaletteItem item = getItem(position);
    item.resetToDefaults();
    notifyItemChanged(position);
  }

  @Override
  public int getItemViewType(int position) {
    return viewTypeOf(getItem(position)).ordinal();
  }

  @NonNull
  @Override
  public Single<ColorItemData> loadItemData(final int position) {
    final PaletteItem item = getItem(position);
    // The position and item are captured when the load starts; the lambda given to map wraps the
    // observed colors with them into ColorItemData.
    return ColorItemAdapter.observeColorsOf(item).map(
        colors -> createLoadedItem(position, item, colors)
    );
  }

  public static enum ViewType
      implements ItemFactory<PaletteViewHolder> {
    NONE() {
      @Override
      public PaletteViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        // Both factories inflate from the parent's context instead of the supplied inflater, and
        // pass false so the row is not attached to the parent here.
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_color_feature_none, parent, false);
        return new PaletteViewHolder.NoneViewHolder(itemView);
      }
    },
    PALETTE() {
      @Override
      public PaletteViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_palette_color_chooser_perfect_style_with_favorite,
                parent, false);
        return new PaletteViewHolder.PalettePickerViewHolder(itemView);
      }
    };
  }


  /**
   * Static accessors that the nested holder classes use to read item and adapter fields.
   */
  private static ViewType viewTypeOf(PaletteItem instance) {
    return instance.viewType;
  }

  private static int visibilityOf(PaletteItem instance) {
    return instance.visibility;
  }

  private static boolean isFavorite(PaletteItem instance) {
    return instance.favorite;
  }

  private static PaletteState colorStateOf(PaletteItem instance) {
    return instance.colorState;
  }

  private static EyeShadowPanelController listenerOf(PerfectStylePaletteAdapter instance) {
    return instance.listener;
  }

  private static ColorItemData createLoadedItem(int pos, ColorItem item,
      List colors) throws Exception {
    return new ColorItemData(pos, item, colors);
  }
}
