package panel;

/** The states of the editor's bars that an edit step comes back to. */
public final class PanelState {
    /** The bars as the editor shows them with no panel open: all shown, the feature room hidden (keeping its place). */
    public static final norvitix.PanelState DEFAULT = new norvitix.PanelState.Builder()
            .setTopToolbarVisibility(android.view.View.VISIBLE)
            .setBottomToolbarVisibility(android.view.View.VISIBLE)
            .setCompareVisibility(android.view.View.VISIBLE)
            .setFeatureRoomVisibility(android.view.View.INVISIBLE)
            .setMenuVisibility(android.view.View.VISIBLE)
            .build();

    private PanelState() {
    }
}
