/*
 * Adapts paged effect packs into one flat list. A PagingUtils keyed by pack guid holds one
 * top-level item per pack, and PackItems add their child effects as extra flat rows. loadPacks
 * fetches the applicable pack orders, caches the packs and per-pack effect maps, and yields their
 * guids. subscribePacks runs that on a background scheduler and feeds the result to
 * setPackItemsResult, which rebuilds PagingUtils with "default_original_looks" first and restores
 * the selection by guid. toPackPosition, getPositionOf and getItemCount each count flat rows, so
 * they must stay consistent with one another.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.common.base.Optional;
import com.pf.common.android.PackageUtils;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.effectPack.EffectPackOrderUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

import editpanel.EditEffectPanel;

import effects.Effect;
import effects.SubEffect;

import preconditions.Preconditions2;

import schedulers.AppSchedulers;

import tasks.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import widget.paging.PagingUtils;

import io.reactivex.SingleSource;

public class EffectAdapter<T extends EffectItem.BaseItem> extends eu.davidea.flexibleadapter.FlexibleAdapter<EffectItem.BaseItem> implements PagingUtils.ItemListener<EffectItem.BaseItem> {
    public interface ItemUpdateListener {
        void onItemUpdate(List<EffectItem.BaseItem> effectItems);
    }

    public enum Mode {
        EDIT,
        LIVE
    }

    public final Mode mode;
    public final Fragment panel;
    public final ItemUpdateListener listener;
    /**
     * Guids recorded through selectPack or addPackGuid and queried by isPackLoaded. This set is
     * separate from the PagingUtils keys and is not touched by setPackItemsResult.
     */
    public final Set<String> packGuids = new HashSet<>();
    /**
     * Rewritten in full by buildPackResult. Its order decides isLastPack and the order of the pack
     * guids returned.
     */
    public final List<EffectPackOrderUnit.PackOrder.Pack> packOrders = Collections.synchronizedList(new LinkedList<EffectPackOrderUnit.PackOrder.Pack>());
    /**
     * Both maps are replaced wholesale on each load, never merged, so a pack missing from the new
     * result loses its effects.
     */
    public Map<String, List<Effect>> effectsByPack = new HashMap<>();
    public Map<String, List<SubEffect>> subEffectsByPack = new HashMap<>();
    public PagingUtils<String, EffectItem.BaseItem> pagingUtils;
    public ItemTouchHandler touchHandler = ItemTouchHandler.DEFAULT;
    /**
     * Only the live constructor sets this, so it is null in edit mode. loadPacks treats null as
     * "not recording".
     */
    public LiveCameraView liveCameraView;

    public EffectAdapter(@NonNull LiveEffectPanel panel, ItemUpdateListener cameraPanel, LiveCameraView liveCameraView) {
        super(new ArrayList<EffectItem.BaseItem>());
        this.panel = panel;
        this.mode = EffectAdapter.Mode.LIVE;
        this.listener = cameraPanel;
        this.liveCameraView = liveCameraView;
    }

    public EffectAdapter(@NonNull EditEffectPanel panel, ItemUpdateListener cameraPanel) {
        super(new ArrayList<EffectItem.BaseItem>());
        this.panel = panel;
        this.mode = EffectAdapter.Mode.EDIT;
        this.listener = cameraPanel;
    }

    /**
     * Clears before adding so packs from an earlier load cannot survive. It returns the guids in
     * the same order as packOrders.
     */
    private SingleSource buildPackResult(EffectPackOrderUnit.PackOrder.Result applicablePackOrder) throws Exception {
        {
            // packOrders
            this.packOrders.clear();
            this.packOrders.addAll(applicablePackOrder.getPacks());
            // EffectsByPack
            this.effectsByPack = applicablePackOrder.getEffectsByPack();
            // SubEffectsByPack
            this.subEffectsByPack = applicablePackOrder.getSubEffectsByPack();
            List<String> packGuids = new ArrayList<>();
            for (EffectPackOrderUnit.PackOrder.Pack packData : this.packOrders) {
                packGuids.add(packData.getGuid());
            }
            return io.reactivex.Single.just(packGuids);
        }
    }

    public void attachToPanel(io.reactivex.disposables.Disposable disposable) {
        // The cast depends on each constructor pairing its mode with the matching panel type.
        if (mode == EffectAdapter.Mode.LIVE) {
            ((LiveEffectPanel) panel).addDisposable(disposable);
        } else {
            ((EditEffectPanel) panel).addDisposable(disposable);
        }
    }

    /**
     * Linear scan that returns the first match. TextUtils.equals also matches two null guids.
     */
    public @Nullable EffectPackOrderUnit.PackOrder.Pack findPackOrder(String packGuid) {
        for (EffectPackOrderUnit.PackOrder.Pack packData : packOrders) {
            if (TextUtils.equals(packData.getGuid(), packGuid)) {
                return packData;
            }
        }
        return null;
    }

    @Override
    public EffectItem.BaseItem getItem(int position) {
        Pair<Integer, Integer> pos = toPackPosition(position);
        if (pos.first >= 0) {
            Optional<EffectItem.BaseItem> item = pagingUtils.getItem(pos.first);
            if (pos.second >= 0 && item.isPresent() && item.get() instanceof EffectItem.PackItem) {
                return (EffectItem.BaseItem) ((EffectItem.PackItem) item.get()).getSubItems().get(pos.second);
            } else {
                try {
                    return item.isPresent() ?
                            item.get() :
                            new EffectItem.PlaceholderItem(isValidPosition(pos.first) ?
                                    (String) pagingUtils.getKeys().get(pos.first) :
                                    "default_original_looks"
                            );
                } catch (Throwable e) {
                    Log.h("CameraEffectPanel", "", e);
                    return new EffectItem.PlaceholderItem("default_original_looks");
                }
            }
        }
        return new EffectItem.PlaceholderItem("default_original_looks");
    }

    /**
     * Each pack contributes its own row, and a PackItem also adds all of its children, whether or
     * not it is expanded. Example with pack 0 not a PackItem and pack 1 holding 3 children:
     * position 0 gives (0, -1), 1 gives (1, -1), 2 gives (1, 0), and 4 gives (1, 2).
     */
    public final Pair<Integer, Integer> toPackPosition(int position) {
        int count = 0;
        for (int i = 0; i < getPackCount(); i++) {
            Optional<EffectItem.BaseItem> p = pagingUtils.getItem(i);
            EffectItem.BaseItem item = null;
            if (p.isPresent()) {
                item = p.get();
            }
            if (item instanceof EffectItem.PackItem) {
                EffectItem.PackItem parent = (EffectItem.PackItem) item;
                if (parent.getChildCount() + count >= position) {
                    // When position equals count, the subtraction gives -1, meaning the pack's own
                    // row. Larger values index its children.
                    return new Pair<>(i, position - count - 1);
                } else {
                    count += parent.getChildCount();
                }
            }
            if (count == position) {
                return new Pair<>(i, -1);
            } else {
                count++;
            }
        }
        // Returned for positions past the last pack, and for every position while pagingUtils is
        // null or empty.
        return new Pair<>(-1, -1);
    }

    /**
     * Reverse of toPackPosition, but children are counted only for packs whose isExpanded() is true.
     * Example with keys [default, A] and A holding x and y: "A" gives 1, x would give 2, and y
     * gives 3, one past the running count when it matches.
     */
    public int getPositionOf(String guid) {
        if (pagingUtils == null || pagingUtils.size() <= 0) {
            return -1;
        }
        int position = 0;
        for (int i = 0; i < pagingUtils.size(); i++) {
            if (Preconditions2.equal(guid, pagingUtils.getKeys().get(i))) {
                return position;
            }
            // This check receives the running flat position, not the pack index i.
            if (isNotFirstPage(position)) {
                Optional<EffectItem.BaseItem> p = pagingUtils.getItem(i);
                EffectItem.BaseItem item = null;
                if (p.isPresent()) {
                    item = p.get();
                }
                if (item instanceof EffectItem.PackItem) {
                    EffectItem.PackItem parent = (EffectItem.PackItem) item;
                    if (parent.isExpanded()) {
                        for (EffectItem.BaseItem child : parent.getSubItems()) {
                            if (Preconditions2.equal(child.getGuid(), guid)) {
                                return position + 1;
                            }
                            position++;
                        }
                    }
                }
            }
            position++;
        }
        return -1;
    }

    public io.reactivex.Single<List<String>> loadPacks() {
        boolean isChina = StoreProvider.CURRENT.isChina();
        boolean hasLivePack;
        // Outside China, and when PackageUtils.M() holds, live packs are included only while
        // recording for a non-VIP user. In every other case they are always included.
        if (!isChina && PackageUtils.M()) {
            hasLivePack = liveCameraView != null && liveCameraView.isRecording() && !IAPInfo.getInstance().isVip();
        } else {
            hasLivePack = true;
        }
        // Edit mode requests a sample size of 4 and live mode 1.
        int sampleSize = mode != EffectAdapter.Mode.LIVE ? 4 : 1;
        return EffectPackOrderUnit.getApplicablePackOrders(sampleSize, hasLivePack).flatMap(
                (applicablePackOrder) -> this.buildPackResult(applicablePackOrder)
        );
    }

    @Override
    public void onItemsUpdated(List<EffectItem.BaseItem> items) {
        // The items go to updateDataSet before the listener hears of them, so the listener runs after the
        // adapter has received the list.
        updateDataSet(items);
        Log.g("CameraEffectPanel", "onItemUpdate.");
        listener.onItemUpdate(items);
    }

    @Override
    public void onItemReplaced(EffectItem.BaseItem anchorItem, EffectItem.BaseItem newItem) {
        if (anchorItem != null) {
            // getPositionOf gives -1 when the anchor's guid is not found, and that value is passed
            // on to updateItem unchanged. A null anchor is ignored.
            int position = getPositionOf(anchorItem.getGuid());
            updateItem(position, newItem, null);
            Log.g("CameraEffectPanel", "onItemUpdate at position: " + position);
        }
    }

    public xt.a_2 subscribePacks() {
        // The loading work runs on AppSchedulers.BACKGROUND and is enqueued on the shared
        // TaskRunner queue. setPackItemsResult receives the resulting guids.
        return TaskRunner.INSTANCE.getQueue().enqueue(loadPacks()
                .subscribeOn(AppSchedulers.BACKGROUND)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map((packGuids) -> this.setPackItemsResult(packGuids))
                .ignoreElement().to(xt.a_2::new));
    }

    public void selectPack(io.reactivex.disposables.Disposable disposable, String packGuid) {
        // The guid is recorded before the disposable is handed to the panel.
        addPackGuid(packGuid);
        attachToPanel(disposable);
    }

    /**
     * Any Throwable is logged and reported as false, leaving whatever state had been reached at
     * that point.
     */
    public final boolean setPackItemsResult(List<String> packGuids) {
        try {
            EffectItem.BaseItem selectedItem = null;
            if (getSelectedPosition() != -1) {
                selectedItem = getItem(getSelectedPosition());
            }
            String selectedGuid = selectedItem != null ? selectedItem.getGuid() : "";
            // clear
            if (pagingUtils != null) {
                pagingUtils.clear();
            }
            // set
            List<String> packs = new LinkedList<>();
            // "default_original_looks" is always pack 0. getItemCount and getPositionOf never
            // expand the children of index 0.
            packs.add("default_original_looks");
            packs.addAll(packGuids);
            if (mode == EffectAdapter.Mode.LIVE) {
                setLivePackItems(packs, (LiveEffectPanel) panel);}
            else {
                setEditPackItems(packs, (EditEffectPanel) panel);
            }
            // restore selected effect
            if (!TextUtils.isEmpty(selectedGuid)) {
                selectPosition(getPositionOf(selectedGuid));
            }
            notifyDataSetChanged();
            return true;
        } catch (Throwable e) {
            Log.y("CameraEffectPanel", "setPackItems failed! ", e);
            return false;
        }
    }

    public void selectPosition(int position) {
        // An invalid position, such as -1, calls clearSelection() and returns without notifying. A valid one
        // goes to toggleSelection and then refreshes the whole list.
        if (!isValidPosition(position)) {
            clearSelection();
            return;
        }
        toggleSelection(position);
        notifyDataSetChanged();
    }

    public final int getPackCount() {
        // Returns 0 until the first setPackItemsResult has built a PagingUtils.
        return pagingUtils != null ? pagingUtils.size() : 0;
    }

    public final void setLivePackItems(List<String> packs, LiveEffectPanel panel) {
        // A new PagingUtils is built on every call. The adapter registers itself as item listener,
        // so onItemsUpdated and onItemReplaced receive its updates.
        pagingUtils = new PagingUtils<>(packs, panel, panel.getPageSize());
        pagingUtils.setPageListener(panel);
        pagingUtils.setItemListener(this);
    }

    public final void setEditPackItems(List<String> packs, EditEffectPanel panel) {
        // Same setup as the live variant, with the edit panel's page size and listener.
        pagingUtils = new PagingUtils<>(packs, panel, panel.getPageSize());
        pagingUtils.setPageListener(panel);
        pagingUtils.setItemListener(this);
    }

    public void refreshPage(int positionForPage) {
        // Maps a flat position to its pack index and reloads that pack's page. Positions past the
        // end do nothing.
        Pair<Integer, Integer> pos = toPackPosition(positionForPage);
        if (pos.first >= 0) {
            pagingUtils.loadPage(pos.first);
        }
    }

    public List<Effect> getEffects(String packGuid) {
        // Returns null when the pack guid is absent from the last loaded map.
        return effectsByPack.get(packGuid);
    }

    public List<SubEffect> getSubEffects(String packGuid) {
        return subEffectsByPack.get(packGuid);
    }

    @Override
    public int getItemCount() {
        if (pagingUtils == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < pagingUtils.size(); i++) {
            if (isNotFirstPage(i)) {
                Optional<EffectItem.BaseItem> p = pagingUtils.getItem(i);
                EffectItem.BaseItem item = null;
                if (p.isPresent()) {
                    item = p.get();
                }
                if (item != null && item.isExpandable()) {
                    count += ((EffectItem.PackItem) item).getChildCount();
                }
            }
            count++;
        }
        return count;
    }

    public final boolean isNotFirstPage(int position) {
        // Despite the name, this only tests whether an index or position is greater than 0.
        return position > 0;
    }

    public int getSelectedPosition() {
        // Reads the first entry of getSelectedPositions() as the selected position whenever getSelectedItemCount() is positive, and -1
        // otherwise.
        return getSelectedItemCount() > 0 ?
                ((Integer) getSelectedPositions().get(0)).intValue() : -1;
    }

    public boolean isValidPosition(int position) {
        // Bounded by the flat row count, which getItemCount recomputes by walking every pack on
        // each call.
        return (position > -1 && position < getItemCount());
    }

    public boolean isPackLoaded(String packGuid) {
        return packGuids.contains(packGuid);
    }

    public boolean isEditMode() {
        return mode == Mode.EDIT;
    }

    public boolean isLastPack(EffectPackOrderUnit.PackOrder.Pack packData) {
        // indexOf uses equals and returns -1 when the pack is absent. With an empty list, -1
        // equals size - 1, so the result is true.
        return packOrders.indexOf(packData) == packOrders.size() - 1;
    }

    public void addPackGuid(String packGuid) {
        this.packGuids.add(packGuid);
    }

    public void removePackGuid(String packGuid) {
        this.packGuids.remove(packGuid);
    }

    public void setTouchHandler(ItemTouchHandler handler) {
        this.touchHandler = handler;
    }

    public interface ItemTouchHandler {
        /**
         * Ignores its arguments and always returns false, so DEFAULT never consumes a touch.
         */
        static boolean consumeTouch(View v, MotionEvent event, int position) {
            return false;
        }

        ItemTouchHandler DEFAULT = ItemTouchHandler::consumeTouch;

        boolean onTouch(View v, MotionEvent event, int position);
    }
}
