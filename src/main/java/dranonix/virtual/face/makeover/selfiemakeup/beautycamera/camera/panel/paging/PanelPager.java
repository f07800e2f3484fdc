package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;

/**
 * The live camera's paged look panel, whose pages a presenter fills: the presenter turns a look id
 * into the page's item and has the page's list redrawn.
 */
public interface PanelPager {

    /** The item that a look id is shown as on the page. */
    LookEffectItem.BaseItem resolvePellaLia(@Nullable String lookId, @Nullable Collection<String> collectionIds);

    /** The page's list; null before the page has one. */
    @Nullable
    RecyclerView.Adapter<?> getAdapter();

    /** A page to show: the look it opens on, and whether to open it even when it is shown. */
    final class Request {
        public final String lookGuid;
        public final boolean force;

        private Request(String lookGuid, boolean force) {
            this.lookGuid = lookGuid;
            this.force = force;
        }

        public static final class Builder {
            private final String lookGuid;
            private final boolean force;

            public Builder(String lookGuid, boolean force) {
                this.lookGuid = lookGuid;
                this.force = force;
            }

            public Request build() {
                return new Request(lookGuid, force);
            }
        }
    }
}
