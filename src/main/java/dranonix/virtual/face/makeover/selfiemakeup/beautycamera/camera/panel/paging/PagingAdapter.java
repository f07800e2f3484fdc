package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.model.BackgroundInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.background.BackgroundUsageType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.background.BackgroundOrderUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import widget.paging.PagingUtils;

/**
 * The background panel's list: the original background, the photo-pick button, the user's own
 * photo (when there is one) and the backgrounds of the order, whose rows the host builds page by
 * page (its loadPage, through PagingUtils, off the main thread) on each reload. It keeps one selected row, follows the
 * downloads the host starts, and hands the rows' touches to the host's touch listener.
 */
public class PagingAdapter<L extends PagingUtils.PageLoader<String, BackgroundItem.BaseItem> & PagingUtils.PageListener<String, BackgroundItem.BaseItem>>
        extends BlushPanel {

    /** The rows are built this many at a time. */
    private static final int PAGE_SIZE = 10;

    /** Hears each new list of rows. */
    public interface PageCallback {
        void onItemsUpdated(List<BackgroundItem.BaseItem> newItems);
    }

    /** Hears the touches on a row; true when it takes the touch. */
    public interface OnItemTouchListener {
        boolean onItemTouch(View view, MotionEvent event, int position);
    }

    private final L host;
    private final PageCallback callback;
    private volatile BackgroundOrderUnit.Order order;
    @Nullable
    private PagingUtils<String, BackgroundItem.BaseItem> paging;

    public PagingAdapter(L host, PageCallback callback) {
        super(new ArrayList<>());
        this.host = host;
        this.callback = callback;
    }

    public void setOnItemTouchListener(OnItemTouchListener listener) {
        touchHandler = listener::onItemTouch;
    }

    /** The row at the position; null when there is none. */
    @Nullable
    @Override
    public BackgroundItem.BaseItem getItem(int position) {
        return (BackgroundItem.BaseItem) super.getItem(position);
    }

    /** The position of the background's row; -1 when it is not listed. */
    public int getPositionOf(String guid) {
        for (int i = 0; i < getItemCount(); i++) {
            BackgroundItem.BaseItem item = getItem(i);
            if (item != null && item.getGuid().equals(guid)) {
                return i;
            }
        }
        return -1;
    }

    /** The order's entry of the background; null when the order does not list it. */
    @Nullable
    public BackgroundOrderUnit.Order.Entry findOrderEntry(String guid) {
        BackgroundOrderUnit.Order current = order;
        return current == null ? null : current.find(guid);
    }

    /** Selects the row (and only it); a negative position selects none. */
    public void setSelectedPosition(int position) {
        clearSelection();
        if (position >= 0) {
            toggleSelection(position);
        }
        notifyDataSetChanged();
    }

    public void onDownloadStarted(String guid) {
        downloadingGuids.add(guid);
    }

    public void onDownloadFinished(String guid) {
        downloadingGuids.remove(guid);
    }

    public boolean isDownloading(String guid) {
        return downloadingGuids.contains(guid);
    }

    /** Puts the user's own photo, as the background now stored, in the row at the position. */
    public void replaceCustomItem(int position, BackgroundInfo info) {
        BackgroundItem.BaseItem old = getItem(position);
        long imageId = old instanceof BackgroundItem.CustomItem ? ((BackgroundItem.CustomItem) old).timestamp : -1L;
        updateItem(position, new BackgroundItem.CustomItem(info, info.usageType == BackgroundUsageType.PURCHASE, imageId), null);
    }

    /**
     * Reads the order again and rebuilds every row through the host, page by page (a PagingUtils
     * over the rows' guids, with the host as its page loader and page listener); the list and the
     * page callback hear the rows loaded so far. Completes once every page has loaded or failed.
     */
    public xt.a_2 reload(boolean withCustomImage) {
        return new xt.a_2(BackgroundOrderUnit.load()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(loaded -> io.reactivex.Completable.create(emitter -> {
                    order = loaded;
                    List<String> guids = new ArrayList<>();
                    guids.add("default_original_background");
                    guids.add("PICK_ITEM_BUTTON");
                    if (withCustomImage) {
                        guids.add("Background_custom_image");
                    }
                    guids.addAll(loaded.getGuids());
                    if (paging != null) {
                        paging.clear();
                    }
                    paging = new PagingUtils<>(guids, host, PAGE_SIZE);
                    paging.setItemListener(new PagingUtils.ItemListener<BackgroundItem.BaseItem>() {
                        @Override
                        public void onItemsUpdated(List<BackgroundItem.BaseItem> items) {
                            updateDataSet(new ArrayList<ws.FlexibleItem>(items));
                            callback.onItemsUpdated(Collections.unmodifiableList(items));
                        }

                        @Override
                        public void onItemReplaced(BackgroundItem.BaseItem anchorItem, BackgroundItem.BaseItem newItem) {
                            int position = getPositionOf(anchorItem.getGuid());
                            if (position >= 0) {
                                updateItem(position, newItem, null);
                            }
                        }
                    });
                    final int pages = (guids.size() + PAGE_SIZE - 1) / PAGE_SIZE;
                    final int[] ended = {0};
                    paging.setPageListener(new PagingUtils.PageListener<String, BackgroundItem.BaseItem>() {
                        @Override
                        public void onPageLoaded(Map<String, BackgroundItem.BaseItem> page) {
                            host.onPageLoaded(page);
                            if (++ended[0] == pages) {
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void onPageFailed(PagingUtils.PageFailedException t) {
                            host.onPageFailed(t);
                            if (++ended[0] == pages) {
                                emitter.onComplete();
                            }
                        }
                    });
                    for (int index = 0; index < guids.size(); index += PAGE_SIZE) {
                        paging.loadPage(index);
                    }
                })));
    }
}
