package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

/**
 * What a feature panel's SKU (product) page is told about: the page shown or hidden, paused or
 * resumed, an effect applied, the intensity slider touched or released, the feature room viewed.
 * Every hook does nothing unless a panel's listener overrides it; the panels name the listener by
 * the role it plays for them, so each of those names is one more view of the same hooks. An
 * instance is a panel's SKU page as its items' actions (ItemActionUnit) reach it.
 */
public class SkuPanel {
    private static final String TAG = "SkuPanel";

    /** The panel whose SKU items the item actions (more info, cart, free sample, store) act on. */
    private final androidx.fragment.app.Fragment host;
    private final Tracker tracker = new Tracker();

    public SkuPanel(@androidx.annotation.NonNull androidx.fragment.app.Fragment host) {
        this.host = host;
    }

    /** The panel's activity; null once the panel has left it. */
    @androidx.annotation.Nullable
    public android.app.Activity getActivity() {
        return host.getActivity();
    }

    /** The top of the panel's page on screen; 0 while it has no view. */
    public float getTopY() {
        android.view.View view = host.getView();
        if (view == null) {
            return 0f;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /** The bottom of the panel's page on screen; 0 while it has no view. */
    public float getBottomY() {
        android.view.View view = host.getView();
        return view == null ? 0f : getTopY() + view.getHeight();
    }

    public Tracker getTracker() {
        return tracker;
    }

    /** Opens the page an item action leads to, from the panel. */
    public void launchIntent(android.content.Intent intent) {
        host.startActivity(intent);
    }

    /** Records which product buttons of the panel's items were pressed. */
    public static final class Tracker {
        public void onMoreInfoClicked(SkuUnit.PaletteItem<?> item, com.pf.ymk.model.YMKFeatures.EventFeature feature) {
            log("more info", item, feature);
        }

        public void onShoppingCartClicked(SkuUnit.PaletteItem<?> item, com.pf.ymk.model.YMKFeatures.EventFeature feature) {
            log("shopping cart", item, feature);
        }

        public void onFreeSampleClicked(SkuUnit.PaletteItem<?> item, com.pf.ymk.model.YMKFeatures.EventFeature feature) {
            log("free sample", item, feature);
        }

        public void onConsultClicked(SkuUnit.PaletteItem<?> item, com.pf.ymk.model.YMKFeatures.EventFeature feature) {
            log("consult", item, feature);
        }

        public void onStoreClicked() {
            com.pf.common.utility.Log.d(TAG, "[store] clicked");
        }

        private static void log(String button, SkuUnit.PaletteItem<?> item, com.pf.ymk.model.YMKFeatures.EventFeature feature) {
            com.pf.common.utility.Log.d(TAG, "[" + button + "] sku=" + item.getSkuId() + " feature=" + feature);
        }
    }

    /** The hooks of a panel's SKU page; {@link #DEFAULT} is a panel's listener when it has none of its own. */
    public interface PanelState {
        PanelState DEFAULT = new PanelState() {
        };

        default void onPanelShown() {
        }

        default void onPanelHidden() {
        }

        default void onPanelReady() {
        }

        default void onPanelPause() {
        }

        default void onPanelResume() {
        }

        default void onPanelResumed() {
        }

        default void onEffectApplied() {
        }

        default void onItemChanged() {
        }

        default void onIntensityAdjusted() {
        }

        default void onSeekBarTouch() {
        }

        default void onSeekBarTouched() {
        }

        default void onSeekBarReleased() {
        }

        default void onFeatureRoomViewed() {
        }

        default void onMoreButtonClicked() {
        }

        /** The panel's feature was used (its room's page-view event is sent). */
        default void onFeatureUsed() {
        }
    }

    public interface Listener extends PanelState {
    }

    /** A panel's listener (Listener) under the live panels' name. */
    public interface SkuListener extends Listener {
    }

    public interface SkuPanelListener extends PanelState {
    }

    public interface PanelListener extends PanelState {
    }

    public interface SkuEventListener extends PanelState {
    }

    public interface EventListener extends PanelState {
    }

    public interface LookEffectPanel extends PanelState {
    }

    public interface SkuPanelState extends PanelState {
    }

    public interface SkuPanelCallback extends PanelState {
    }

    public interface SkuPanelCallbacks extends PanelState {
    }

    /** A listener that answers to every name above; a panel extends it and overrides the hooks it needs. */
    public abstract static class Callback implements Listener, SkuListener, SkuPanelListener, PanelListener,
            SkuEventListener, EventListener, LookEffectPanel, SkuPanelState, SkuPanelCallback, SkuPanelCallbacks {
    }

    /** The same listener under its other name. */
    public abstract static class Base extends Callback {
    }

    public static class SimplePanelListener extends Base {
    }

    public static class EventListenerAdapter extends Base {
    }

    /** What the editing session tells a panel's SKU page: pause, resume, apply its changes. */
    public interface Controller {
        Controller EMPTY = new Controller() {
            @Override
            public void pause() {
            }

            @Override
            public void resume() {
            }

            @Override
            public void apply() {
            }
        };

        void pause();

        void resume();

        void apply();
    }
}
