/*
 * Drives a two-slot hair dye colour picker: two slot views show a thumbnail for each colour of the
 * current group, and a recycler list offers replacement colours. Colour groups are built per sku
 * in loadColorGroups, and the selected group index chooses which one the slots, the list and the
 * listeners work on. Tapping a slot marks it active, records the selected colour in the group and
 * syncs the adapter. Picking a list item then writes that colour into the group and refreshes
 * names, thumbnails and listeners. Visibility changes are passed to listeners as Android View
 * visibility ints, where 0 is VISIBLE and 4 is INVISIBLE.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.editing.BaseLiveAdapter;

import com.bumptech.glide.Glide;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import widget.PaletteView;

import observers.SingleObservers;

import schedulers.AppSchedulers;

import blend.BlendSelector;

import thumbnails.ThumbnailPaths;

import io.reactivex.Observable;
import io.reactivex.Single;

public final class HairDyeColorPanel {
    public final Drawable shineDrawable;
    public final Drawable normalDrawable;
    public final EditViewActivity.BaseEditFragment owner;
    /**
     * Index 0 always holds the shared ColorGroup.EMPTY placeholder after resetGroups, so real
     * groups start at index 1 and line up with the sku at the same index.
     */
    public final List<ColorGroup> colorGroups = new ArrayList<>();
    public final View rootView;
    public HairDyeColorAdapter adapter;
    /**
     * Starts at -1, so getCurrentGroup would throw until an index is set through selectIndex,
     * reset or selectColorByName.
     */
    public int selectedGroupIndex = -1;
    /**
     * Holds the two slot layouts in the order of ids; the first child of each is the ImageView
     * that loadThumbnails fills.
     */
    public List<RelativeLayout> colorItemViews = new ArrayList<>();
    public View colorPanel;
    public HairDyeColorPanel.OnCloseListener closeListener;
    public HairDyeColorPanel.OnColorSelectedListener colorSelectListener;
    public OnVisibilityChangeListener visibilityChangeListener;
    public HairDyeColorPanel.OnGroupSelectedListener selectionListener;
    public HairDyeColorPanel.OnPanelVisibilityListener visibilityListener;
    public HairDyeColorPanel.OnColorsChangedListener colorsChangedListener;
    public RecyclerView recyclerView;
    public boolean shownOnce;
    /**
     * Only the first two ids are used, matching the two colour slots.
     */
    public final List<Integer> ids = PaletteView.COLOR_VIEW_IDS.subList(0, 2);

    /**
     * Views must be set up first because colorPanel and the slot views are used by later calls,
     * and the adapter must exist before setupRecyclerView attaches it.
     */
    public HairDyeColorPanel(EditViewActivity.BaseEditFragment owner, View view) {
        this.owner = owner;
        this.rootView = view.findViewById(R.id.perfectStyleWidgets);
        Resources resources = view.getResources();
        this.shineDrawable = resources.getDrawable(R.drawable.colorbtn_eyeshadow_color_shine);
        this.normalDrawable = resources.getDrawable(R.drawable.colorbtn_eyeshadow_color);
        this.setupViews();
        this.setupAdapter();
        this.setupRecyclerView();
    }

    private void onCloseClicked(View view) {
        this.close();
    }

    /**
     * Re-tapping the selected position is a no-op; otherwise the selection moves and the tapped
     * colour replaces the group's selected colour. The change then flows through refreshColors
     * into names, thumbnails and the colours listener, and the group listener is notified last.
     * Both paths return true.
     */
    private boolean onColorItemClicked(BaseLiveAdapter.ItemViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == this.adapter.getSelectedPosition()) {
            return true;
        } else {
            this.adapter.clearSelection();
            this.adapter.selectItem(position);
            HairDyeColorAdapter.HairDyeColorItem item = this.adapter.getItem(position);
            ColorGroup group = this.getCurrentGroup();
            ColorGroup.replaceSelectedOf(group, item.getColorData());
            this.refreshColors();
            this.notifyColorSelected();
            return true;
        }
    }

    /**
     * Maps each colour to a thumbnail file path from its colour and intensity, keeping input
     * order, so names.get(i) matches colors.get(i).
     */
    public static List<String> toColorNames(Iterable<EyebrowDataSet> colors) {
        List<String> names = new ArrayList<>();
        for (EyebrowDataSet color : colors) {
            names.add(ThumbnailPaths.getPath(color.getColor(), color.getIntensity(), true));
        }
        return names;
    }

    /**
     * Reports the bar visibility to the optional listener; nothing happens when none is set.
     */
    public final void dispatchBarVisibility(int visibility) {
        OnPanelVisibilityListener listener = this.visibilityListener;
        if (listener != null) {
            listener.onPanelVisibilityChanged(visibility);
        }

    }

    /**
     * The visibility change listener fires only when the value really changes, while the bar
     * listener always fires. Hiding the panel with any non-zero value removes colours the adapter
     * added for a slot.
     */
    public final void setPanelVisibility(int visibility) {
        int current = this.colorPanel.getVisibility();
        boolean changed;
        if (current != visibility) {
            changed = true;
        } else {
            changed = false;
        }

        this.colorPanel.setVisibility(visibility);
        OnVisibilityChangeListener listener = this.visibilityChangeListener;
        if (listener != null && changed) {
            listener.onVisibilityChange(visibility);
        }

        if (visibility != 0) {
            this.adapter.removeAddedColors();
        }

        // The bar is the inverse of the panel: panel VISIBLE (0) gives bar INVISIBLE (4). A hidden
        // panel with group 1 selected still gives 4. For example, hiding with group 2 selected
        // gives 0.
        this.dispatchBarVisibility(visibility == 0 || this.getSelectedIndex() == 1 ? 4 : 0);
    }

    public void setSelectedIndex(int index) {
        this.selectedGroupIndex = index;
    }

    public final void setRootVisibility(int visibility) {
        this.getRootView().setVisibility(visibility);
    }

    public final void notifyColorSelected() {
        OnGroupSelectedListener listener = this.selectionListener;
        if (listener != null) {
            listener.onGroupSelected(this.getCurrentGroup(), this.getSelectedIndex(), this.isPanelVisible());
        }

    }

    /**
     * Works on the group at selectedGroupIndex and passes the listener a fresh copy of its
     * colours, so the listener cannot change the group's list.
     */
    public final void refreshColors() {
        List<EyebrowDataSet> colors = this.getCurrentGroup().copyColors();
        List<String> names = toColorNames(colors);
        ColorGroup.setColorNamesOf(this.getCurrentGroup(), names);
        OnColorsChangedListener listener = this.colorsChangedListener;
        if (listener != null) {
            listener.onColorsChanged(colors, BlendSelector.isReversed(this.getCurrentGroup().getSku().getInfo().getSkuType()));
        }

        this.loadThumbnails(this.selectedGroupIndex);
    }

    /**
     * Same as refreshColors but for an explicit group index, leaving the selected index untouched.
     */
    public final void refreshColorsAt(int index) {
        List<EyebrowDataSet> colors = this.getGroup(index).copyColors();
        List<String> names = toColorNames(colors);
        ColorGroup.setColorNamesOf(this.getGroup(index), names);
        OnColorsChangedListener listener = this.colorsChangedListener;
        if (listener != null) {
            listener.onColorsChanged(colors, BlendSelector.isReversed(this.getGroup(index).getSku().getInfo().getSkuType()));
        }

        this.loadThumbnails(index);
    }

    /**
     * Always clears slot highlights and hides the panel. The group listener is notified only when
     * notify is true and silent is false.
     */
    public final void selectIndex(int index, boolean notify, boolean silent) {
        this.setSelectedIndex(index);
        this.deactivateItems();
        this.setPanelVisibility(4);
        if (notify && !silent) {
            this.notifyColorSelected();
        }

    }

    /**
     * Re-taps the slot holding the group's stored selected colour. For reversed sku types the slot
     * is mirrored, so stored index 0 clicks slot 1.
     */
    public void selectSavedColor(int index) {
        int slot = ColorGroup.getSelectedIndexOf(this.getGroup(index));
        ColorGroup group = this.getGroup(index);
        if (BlendSelector.isReversed(group.getSku().getInfo().getSkuType())) {
            slot = 1 - slot;
        }

        this.colorItemViews.get(slot).callOnClick();
    }

    /**
     * Binds the sku at the same index into the group, clears its selection to -1 and stores copies
     * of the loaded colours.
     */
    private void bindGroup(Integer index, List skus, List colors) throws Exception {
        ColorGroup group = this.colorGroups.get(index);
        ColorGroup.setSkuOf(group, (SkuItem) skus.get(index));
        ColorGroup.setSelectedIndexOf(group, -1);
        ColorGroup.setGroupColors(group, colors);
    }

    private void applyColors(List colors) throws Exception {
        this.adapter.setColors(colors);
    }

    /**
     * Decodes each stored name as a file path and lets Glide deliver the bitmap into a slot's
     * ImageView. The bitmap arrives in a callback, so the slot must be captured as a final local.
     */
    public final void loadThumbnails(int index) {
        List names = ColorGroup.getColorNamesOf(this.getGroup(index));

        // Always reads two names, so the group must hold at least two colour names, which
        // refreshColors or refreshColorsAt provide.
        for (int i = 0; i < 2; i++) {
            // Reversed sku types show their two colors in swapped slots
            final int slot = BlendSelector.isReversed(this.getGroup(index).getSku().getInfo().getSkuType()) ? 1 - i : i;
            FragmentActivity activity = this.owner.getActivity();
            Objects.requireNonNull(activity);
            Glide.with(activity).asBitmap().load(BitmapFactory.decodeFile((String) names.get(i)))
                    .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade()).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    ((ImageView) ((RelativeLayout) HairDyeColorPanel.getColorItemViews(HairDyeColorPanel.this).get(slot)).getChildAt(0)).setImageBitmap(bitmap);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }

    }

    /**
     * Starts from the sku's own loadColors result and uses AppSchedulers.QUERY. bindGroup receives
     * the loaded colours for the same index.
     */
    private xt.e_2 loadGroupColors(List skus, Integer index) throws Exception {
        return Single.wrap(((SkuItem) skus.get(index)).getColorsSource())
                .subscribeOn(AppSchedulers.QUERY)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(colors -> this.bindGroup(index, skus, colors))
                .ignoreElement().to(xt.a_2::new);
    }

    /**
     * Reads panel data for BeautyMode.HAIR_DYE and is marked to run off the main thread.
     * setupAdapter runs it on AppSchedulers.QUERY.
     */
    @WorkerThread
    public static List<EyebrowDataSet> loadHairDyeColors() {
        return PanelDataCenter.getColors(BeautyMode.HAIR_DYE);
    }

    /**
     * Groups are rebuilt so the list size equals skus.size(): EMPTY at 0 plus one blank group per
     * later sku. The sku at index 0 is never loaded. The groups stay blank until bindGroup fills
     * them, and onComplete is handed to the chain driving that loading.
     */
    public void loadColorGroups(List<SkuItem> skus, io.reactivex.functions.Action onComplete) {
        this.resetGroups();

        for (int i = 1; i < skus.size(); ++i) {
            this.colorGroups.add(new ColorGroup());
        }

        Observable.range(1, skus.size() - 1).flatMapCompletable(index -> this.loadGroupColors(skus, index)).doFinally(onComplete).subscribe();
    }

    /**
     * Selects the EMPTY group at index 0 and hides both the panel and the bar.
     */
    public void reset() {
        this.setSelectedIndex(0);
        this.deactivateItems();
        this.setPanelVisibility(4);
        this.dispatchBarVisibility(4);
    }

    /**
     * Hides the whole widget root as well as the panel and the bar.
     */
    public void hide() {
        this.setRootVisibility(4);
        this.setPanelVisibility(4);
        this.dispatchBarVisibility(4);
    }

    /**
     * Clears slot highlights and hides the panel before notifying the optional close listener.
     */
    public void close() {
        this.deactivateItems();
        this.setPanelVisibility(4);
        OnCloseListener listener = this.closeListener;
        if (listener != null) {
            listener.onClose();
        }

    }

    public boolean isPanelVisible() {
        boolean visible;
        if (this.colorPanel.getVisibility() == 0) {
            visible = true;
        } else {
            visible = false;
        }

        return visible;
    }

    public boolean isFirstGroup() {
        boolean first;
        if (this.selectedGroupIndex == 0) {
            first = true;
        } else {
            first = false;
        }

        return first;
    }

    public boolean isRootVisible() {
        boolean visible;
        if (this.getRootView().getVisibility() == 0) {
            visible = true;
        } else {
            visible = false;
        }

        return visible;
    }

    public void selectColor(String guid) {
        this.selectColorByName(guid, true, false);
    }

    /**
     * Only groups from index 1 are searched, so the EMPTY placeholder never matches. If nothing
     * matches, the fallback is group 1 when notify is true and -1 otherwise.
     */
    public void selectColorByName(String guid, boolean notify, boolean silent) {
        int index = notify ? 1 : -1;

        for (int i = 1; i < this.colorGroups.size(); i++) {
            if (TextUtils.equals(this.getGroup(i).getSku().getGuid(), guid)) {
                index = i;
                break;
            }
        }

        this.selectIndex(index, notify, silent);
    }

    public void setSelectionListener(OnGroupSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void setColorSelectListener(OnColorSelectedListener listener) {
        this.colorSelectListener = listener;
    }

    /**
     * Replaces the current group's colours with copies, then refreshes its names, thumbnails and
     * listener.
     */
    public void setColors(Iterable<EyebrowDataSet> colors) {
        ColorGroup.setGroupColors(this.getCurrentGroup(), colors);
        this.refreshColors();
    }

    /**
     * Shows the root but keeps the colour panel hidden. shownOnce only ever changes from false to
     * true, on the first call with shown true.
     */
    public void setPanelShown(boolean shown) {
        this.setRootVisibility(0);
        this.setPanelVisibility(4);
        if (!this.shownOnce && shown) {
            this.shownOnce = true;
        }

    }

    public void setVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.visibilityChangeListener = listener;
    }

    public void setVisibilityListener(OnPanelVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setColorsChangedListener(OnColorsChangedListener listener) {
        this.colorsChangedListener = listener;
    }

    /**
     * Index 0 is the EMPTY placeholder, so no refresh is done for it. Clicking slot 0 then runs
     * the full slot selection for the group already selected.
     */
    public void showAt(int index) {
        if (index != 0) {
            this.refreshColorsAt(index);
        }

        this.dispatchBarVisibility(4);
        this.setPanelVisibility(0);
        this.colorItemViews.get(0).callOnClick();
    }

    /**
     * Re-seeds the list with the shared EMPTY instance, which is why loadColorGroups starts adding
     * at index 1.
     */
    public void resetGroups() {
        this.colorGroups.clear();
        this.colorGroups.add(ColorGroup.EMPTY);
    }

    public final void deactivateItems() {
        for (View view : this.colorItemViews) {
            view.setActivated(false);
        }

    }

    /**
     * Static accessors used by the inner listener to reach the panel's private state.
     */
    public static OnColorSelectedListener getColorSelectListener(HairDyeColorPanel panel) {
        return panel.colorSelectListener;
    }

    public static List getColorItemViews(HairDyeColorPanel panel) {
        return panel.colorItemViews;
    }

    public static void clearActivated(HairDyeColorPanel panel) {
        panel.deactivateItems();
    }

    public static HairDyeColorAdapter getAdapter(HairDyeColorPanel panel) {
        return panel.adapter;
    }

    public static RecyclerView getRecyclerView(HairDyeColorPanel panel) {
        return panel.recyclerView;
    }

    public int getSelectedIndex() {
        return this.selectedGroupIndex;
    }

    /**
     * The selected index must be a valid position in colorGroups, or the list lookup throws.
     */
    @NonNull
    public ColorGroup getCurrentGroup() {
        return this.colorGroups.get(this.getSelectedIndex());
    }

    @NonNull
    public ColorGroup getGroup(int index) {
        return this.colorGroups.get(index);
    }

    public final View getRootView() {
        return this.rootView;
    }

    /**
     * The adapter gets the normal and shine drawables. Its colour list is filled once the hair dye
     * colours load on AppSchedulers.QUERY. COLOR items route their clicks to onColorItemClicked.
     */
    public final void setupAdapter() {
        this.adapter = new HairDyeColorAdapter(this.owner.getActivity(), this.normalDrawable, this.shineDrawable);
        this.adapter.setOnItemClickListener(HairDyeColorAdapter.ViewType.COLOR.ordinal(), holder -> this.onColorItemClicked(holder));
        Single.fromCallable(() -> loadHairDyeColors()).subscribeOn(AppSchedulers.QUERY).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(SingleObservers.fromConsumer(colors -> this.applyColors(colors)));
    }

    public final void setupRecyclerView() {
        this.recyclerView = (RecyclerView) this.getRootView().findViewById(R.id.colorRecyclerView);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Tints the close button white and attaches a ColorItemClickListener to each slot, carrying
     * that slot's position.
     */
    public final void setupViews() {
        this.colorPanel = this.getRootView().findViewById(R.id.colorWidgets);
        ImageView closeButton = (ImageView) this.getRootView().findViewById(R.id.colorWidgetsCloseBtn);
        closeButton.setColorFilter(Color.argb(255, 255, 255, 255));
        closeButton.setOnClickListener(view -> this.onCloseClicked(view));

        for (int i = 0; i < 2; ++i) {
            RelativeLayout item = (RelativeLayout) this.getRootView().findViewById(this.ids.get(i));
            item.setOnClickListener(this.new ColorItemClickListener(i));
            this.colorItemViews.add(item);
        }

    }

    public interface OnColorsChangedListener {
        void onColorsChanged(List<EyebrowDataSet> colors, boolean reversed);
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(int visibility);
    }

    public interface OnPanelVisibilityListener {
        void onPanelVisibilityChanged(int visibility);
    }

    public interface OnColorSelectedListener {
        void onColorPositionSelected(int position);
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(ColorGroup group, int index, boolean panelVisible);
    }

    /**
     * Holds one sku, copies of its colours, their thumbnail paths and the chosen colour index,
     * with -1 meaning none chosen. The static helpers just delegate to the instance methods.
     */
    public static final class ColorGroup {
        public static final ColorGroup EMPTY;
        public final List<EyebrowDataSet> colors = new ArrayList<>();
        public final List<String> colorNames = new ArrayList<>();
        public SkuItem sku;
        public int selectedIndex;

        static {
            // Built from SkuItem.NONE and shared, so every resetGroups puts the same instance at
            // index 0.
            EMPTY = new ColorGroup(SkuItem.NONE);
        }

        public ColorGroup() {
        }

        /**
         * The no-argument constructor leaves sku null and selectedIndex 0, while this one starts
         * with -1 and the sku's own colours.
         */
        public ColorGroup(SkuItem sku) {
            this.sku = sku;
            this.selectedIndex = -1;
            this.setColors(sku.getColors());
        }

        public final int getSelectedItemId() {
            return this.getSelectedColor().getColorId();
        }

        public static void setGroupColors(ColorGroup group, Iterable colors) {
            group.setColors(colors);
        }

        public static boolean isSelectedEnabledOf(ColorGroup group) {
            return group.isSelectedEnabled();
        }

        public static int getSelectedIndexOf(ColorGroup group) {
            return group.getSelectedIndex();
        }

        public static int getSelectedItemIdOf(ColorGroup group) {
            return group.getSelectedItemId();
        }

        public static List getColorNamesOf(ColorGroup group) {
            return group.getColorNames();
        }

        public static void setColorNamesOf(ColorGroup group, List names) {
            group.setColorNames(names);
        }

        public static void setSkuOf(ColorGroup group, SkuItem sku) {
            group.setSku(sku);
        }

        public static void setSelectedIndexOf(ColorGroup group, int index) {
            group.setSelectedIndex(index);
        }

        public static void replaceSelectedOf(ColorGroup group, EyebrowDataSet color) {
            group.replaceSelectedColor(color);
        }

        public final List<String> getColorNames() {
            return this.colorNames;
        }

        public final int getSelectedIndex() {
            return this.selectedIndex;
        }

        /**
         * selectedIndex must lie within colors, so -1 throws. getSelectedItemId and
         * isSelectedEnabled rely on this method.
         */
        public final EyebrowDataSet getSelectedColor() {
            return this.colors.get(this.selectedIndex);
        }

        public final boolean isSelectedEnabled() {
            return this.getSelectedColor().isEnabled();
        }

        public SkuItem getSku() {
            return this.sku;
        }

        /**
         * Rebuilds the whole list with copies, swapping in a copy of the replacement at
         * selectedIndex. For example, with colors [A, B] and selectedIndex 1, the result is [copy
         * A, copy R]. With selectedIndex -1, nothing is swapped.
         */
        public final void replaceSelectedColor(EyebrowDataSet replacement) {
            List<EyebrowDataSet> replaced = new ArrayList<>();

            for (int i = 0; i < this.colors.size(); ++i) {
                EyebrowDataSet color = this.colors.get(i);
                if (this.selectedIndex == i) {
                    color = new EyebrowDataSet(replacement);
                }

                replaced.add(new EyebrowDataSet(color));
            }

            this.setColors(replaced);
        }

        public final void setColorNames(List<String> names) {
            this.colorNames.clear();
            this.colorNames.addAll(names);
        }

        /**
         * Stores copies, so later edits to the caller's objects do not reach the group.
         */
        public final void setColors(Iterable<EyebrowDataSet> colors) {
            this.colors.clear();
            for (EyebrowDataSet color : colors) {
                this.colors.add(new EyebrowDataSet(color));
            }

        }

        public final void setSelectedIndex(int index) {
            this.selectedIndex = index;
        }

        public final void setSku(SkuItem sku) {
            this.sku = sku;
        }

        /**
         * Returns new objects each time, so adapters and listeners can hold them without touching
         * the group's state.
         */
        public List<EyebrowDataSet> copyColors() {
            List<EyebrowDataSet> copies = new ArrayList<>();
            for (EyebrowDataSet color : this.colors) {
                copies.add(new EyebrowDataSet(color));
            }

            return copies;
        }
    }

    /**
     * Holds the fixed slot position, 0 or 1, of the view it was attached to.
     */
    public final class ColorItemClickListener implements View.OnClickListener {
        public final int position;

        public ColorItemClickListener(int position) {
            this.position = position;
        }

        /**
         * Only the tapped slot stays activated. The slot is mirrored for reversed skus before it
         * is stored as the group's selected index. The adapter is then highlighted by the colour's
         * enabled state, given the group's colours, and has its selection moved to the position
         * holding the selected colour's id.
         */
        @Override
        public void onClick(View view) {
            HairDyeColorPanel.clearActivated(HairDyeColorPanel.this);
            view.setActivated(true);
            ColorGroup group = HairDyeColorPanel.this.getCurrentGroup();
            int index = this.position;
            if (BlendSelector.isReversed(group.getSku().getInfo().getSkuType())) {
                index = 1 - index;
            }

            ColorGroup.setSelectedIndexOf(group, index);
            HairDyeColorPanel.getAdapter(HairDyeColorPanel.this).setHighlighted(ColorGroup.isSelectedEnabledOf(group));
            HairDyeColorPanel.getAdapter(HairDyeColorPanel.this).addColors(group.copyColors());
            int colorPosition = HairDyeColorPanel.getAdapter(HairDyeColorPanel.this).indexOfColorId(ColorGroup.getSelectedItemIdOf(group));
            HairDyeColorPanel.getAdapter(HairDyeColorPanel.this).clearSelection();
            HairDyeColorPanel.getAdapter(HairDyeColorPanel.this).selectItem(colorPosition);
            // A negative position means the id was not found, so no scroll is made. The scroll is
            // posted so it runs after the adapter changes above.
            if (colorPosition >= 0) {
                HairDyeColorPanel.getRecyclerView(HairDyeColorPanel.this).post(() -> this.scrollToPosition(colorPosition));
            }

            // Unlike the other listeners this one is called without a null check, so
            // setColorSelectListener must be called before any slot is tapped.
            HairDyeColorPanel.getColorSelectListener(HairDyeColorPanel.this).onColorPositionSelected(index);
        }

        private void scrollToPosition(int position) {
            HairDyeColorPanel.getRecyclerView(HairDyeColorPanel.this).scrollToPosition(position);
        }
    }
}
