package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

/**
 * What a feature panel's SKU (product) page is told about: the page shown or hidden, paused or
 * resumed, an effect applied, the intensity slider touched or released, the feature room viewed.
 * Every hook does nothing unless a panel's listener overrides it; the panels name the listener by
 * the role it plays for them, so each of those names is one more view of the same hooks.
 */
public final class SkuPanel {
    private SkuPanel() {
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
    }

    public interface Listener extends PanelState {
    }

    public interface SkuListener extends PanelState {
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
    public abstract static class Base implements Listener, SkuListener, SkuPanelListener, PanelListener,
            SkuEventListener, EventListener, LookEffectPanel, SkuPanelState, SkuPanelCallback, SkuPanelCallbacks {
    }

    public abstract static class Callback extends Base {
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
