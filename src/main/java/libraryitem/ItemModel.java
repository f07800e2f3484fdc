package libraryitem;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.libraryview.ItemViewTag;

/**
 * What a library thumbnail shows: an id, a key and stamp that tell whether a view already shows
 * this content, and the thumbnail's load state.
 */
public abstract class ItemModel {
    private ItemViewTag.ItemState state = ItemViewTag.ItemState.Init;

    public abstract long getId();

    /** What the thumbnail shows; a view with the same key and stamp needs no reload. */
    public long getKey() {
        return getId();
    }

    public long getStamp() {
        return 0L;
    }

    public ItemViewTag.ItemState getState() {
        return state;
    }

    public void setState(ItemViewTag.ItemState state) {
        this.state = state;
    }
}
