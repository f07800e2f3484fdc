package tracker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells which items of a list came into view: each position is told once until reset, so a
 * screen reports an item's exposure once.
 */
public final class VisibleItemTracker {
    private final RecyclerView recyclerView;
    private final Set<Integer> seen = new HashSet<>();

    public VisibleItemTracker(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** The positions that show now and were not told since the last reset. */
    public List<Integer> getNewVisiblePositions() {
        List<Integer> positions = new ArrayList<>();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return positions;
        }
        LinearLayoutManager layout = (LinearLayoutManager) manager;
        int first = layout.findFirstVisibleItemPosition();
        int last = layout.findLastVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return positions;
        }
        for (int position = first; position <= last; position++) {
            if (seen.add(position)) {
                positions.add(position);
            }
        }
        return positions;
    }

    /** Forgets the positions told so far. */
    public void reset() {
        seen.clear();
    }
}
