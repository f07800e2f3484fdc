package snap;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Snaps a product list to the product nearest its middle when a scroll ends. */
public class ProductSnapHelper extends LinearSnapHelper {
    /** Snaps recyclerView from now on; null detaches from the list it snapped. */
    public void attach(@Nullable RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }
}
