package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import com.pf.common.network.DownloadTask;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import io.reactivex.Single;

/**
 * The list adapter of the background picker ({@link BackgroundItem}s bind only into it): it hands
 * a row's touches to its touch handler, keeps one selected row, and follows the downloads that
 * its rows show the progress of.
 */
public class BlushPanel extends FlexibleAdapter<ws.FlexibleItem> {
    public EffectAdapter.ItemTouchHandler touchHandler = EffectAdapter.ItemTouchHandler.DEFAULT;
    /** The guids whose download a row follows now; a guid leaves when its download ends. */
    public final Set<String> downloadingGuids = ConcurrentHashMap.newKeySet();

    public BlushPanel(List<ws.FlexibleItem> items) {
        super(items);
    }

    /** Follows the download of guid (its progress goes to the row that asked) until it ends. */
    public void addDownloadTask(Single<DownloadTask.Result> download, String guid) {
        downloadingGuids.add(guid);
        download.subscribe((result, error) -> downloadingGuids.remove(guid));
    }

    /** The selected row; -1 when none is. */
    public int getSelectedPosition() {
        return getSelectedItemCount() > 0 ? getSelectedPositions().get(0) : -1;
    }
}
