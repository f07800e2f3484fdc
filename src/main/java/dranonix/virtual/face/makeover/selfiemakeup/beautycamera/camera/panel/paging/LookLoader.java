package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

/** Loads a look that a look page does not list yet. */
public final class LookLoader {
    private LookLoader() {
    }

    /** Told each look that was loaded, as the item that the page shows it as. */
    public interface Callback {
        void onLookLoaded(LookEffectItem.BaseItem item);
    }
}
