package app.pellalia;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a looks list: a look (PellaLia), a group of looks (LookGroup), the touch listener
 * that a look cell reports to, and the lookup of a cell's view holder.
 */
public final class LookItems {
    private LookItems() {
    }

    /** Told of each touch on a look cell, with the cell's adapter position. */
    public interface TouchListener {
        boolean onTouch(View cell, MotionEvent event, int position);
    }

    /** The look tile shown at position, or null when none is laid out there. */
    @Nullable
    public static LookImageViewHolder findViewHolder(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder instanceof LookImageViewHolder ? (LookImageViewHolder) holder : null;
    }

    /** One look of the list, with how it may be unlocked. */
    public static class PellaLia {
        private final YMKPrimitiveData.PrimitiveLookData lookData;
        private final boolean premium;
        private final boolean adUnlockable;

        public PellaLia(YMKPrimitiveData.PrimitiveLookData lookData, boolean premium, boolean adUnlockable) {
            this.lookData = lookData;
            this.premium = premium;
            this.adUnlockable = adUnlockable;
        }

        public YMKPrimitiveData.PrimitiveLookData getLookData() {
            return lookData;
        }

        public String getGuid() {
            return lookData.getGuid();
        }

        /** A header row names a group and is no look of its own. */
        public boolean isHeader() {
            return false;
        }

        public boolean isPremium() {
            return premium;
        }

        /** A paid look is one that is bought (premium). */
        public boolean isPaid() {
            return premium;
        }

        public boolean isAdUnlockable() {
            return adUnlockable;
        }
    }

    /** A row that gathers several looks under the group's own look data. */
    public static class LookGroup extends PellaLia {
        private final List<PellaLia> children = new ArrayList<>();

        public LookGroup(YMKPrimitiveData.PrimitiveLookData lookData, boolean premium, boolean adUnlockable,
                         List<PellaLia> children) {
            super(lookData, premium, adUnlockable);
            this.children.addAll(children);
        }

        public List<PellaLia> getChildren() {
            return children;
        }
    }
}
