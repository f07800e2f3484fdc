/*
 * The camera's look list: the rows are LookEffectItems, which bind themselves and read the list's
 * shared state from here (the touch handler, the click listener, the edit mode, the selected row
 * and the looks whose download a row already follows).
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.LookEffectAdapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ws.FlexibleItem;

public class LookAdapter extends FlexibleAdapter<FlexibleItem> {
    /** Told of each tap on a row. */
    public interface OnItemClickListener {
        boolean onItemClick(View view, int position);
    }

    /** The panel that shows the list. */
    public interface Panel {
        /** True for a panel of the in-store consultation, whose looks come with the payload. */
        boolean isConsultation();
    }

    /** Whether the list is in its edit mode (rows can be picked to remove them). */
    public static final class EditState {
        private boolean editing;

        public boolean isEditing() {
            return editing;
        }

        public void setEditing(boolean editing) {
            this.editing = editing;
        }
    }

    @Nullable
    public final LookEffectAdapter.TouchListener touchHandler;
    @Nullable
    public OnItemClickListener mItemClickListener;
    public final EditState editState = new EditState();
    /** The looks whose download a row follows already, so a rebind does not follow it twice. */
    public final Set<String> downloadingIds = new HashSet<>();
    private final CompositeDisposable downloads = new CompositeDisposable();
    private final Panel panel;
    private int selectedPosition = -1;

    public LookAdapter(List<FlexibleItem> items, @NonNull Panel panel,
            @Nullable LookEffectAdapter.TouchListener touchHandler) {
        super(items);
        this.panel = panel;
        this.touchHandler = touchHandler;
    }

    public Panel getPanel() {
        return panel;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /** Keeps the subscription that follows the look's download until the download ends or the list goes. */
    public void addDownload(Disposable download, String lookId) {
        downloadingIds.add(lookId);
        downloads.add(download);
    }

    /** The look's download has ended: a later bind may follow a new one. */
    public void removeDownload(String lookId) {
        downloadingIds.remove(lookId);
    }

    /** Stops following every download (the downloads themselves go on). */
    public void clearDownloads() {
        downloads.clear();
        downloadingIds.clear();
    }
}
