package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.libraryview;

/** The load state of a library item view's thumbnail. */
public final class ItemViewTag {
    private ItemViewTag() {
    }

    public enum ItemState {
        Init,
        Loading,
        Loaded,
        Error
    }
}
