/*
 * Copies five bar visibilities from a mutable Builder into a PanelState whose fields are final:
 * set the wanted values on a Builder, then call build. A setter that is never called leaves its
 * field at 0, which is View.VISIBLE, so an unset bar is shown.
 */
package norvitix;

/**
 * The visibility (View.VISIBLE, INVISIBLE, GONE) to give each bar of the editor: the top and
 * bottom toolbars, the compare button, the feature room and the menu.
 */
public final class PanelState {
    public final int topToolbarVisibility;
    public final int bottomToolbarVisibility;
    public final int compareVisibility;
    public final int featureRoomVisibility;
    public final int menuVisibility;

    /**
     * All five values are read when build is called, so changing the builder afterwards leaves
     * this state as it is.
     */
    private PanelState(Builder builder) {
        topToolbarVisibility = builder.topToolbarVisibility;
        bottomToolbarVisibility = builder.bottomToolbarVisibility;
        compareVisibility = builder.compareVisibility;
        featureRoomVisibility = builder.featureRoomVisibility;
        menuVisibility = builder.menuVisibility;
    }

    public static final class Builder {
        private int topToolbarVisibility;
        private int bottomToolbarVisibility;
        private int compareVisibility;
        private int featureRoomVisibility;
        private int menuVisibility;

        /**
         * Each setter returns the builder for chaining and stores any int without checking it.
         */
        public Builder setTopToolbarVisibility(int visibility) {
            topToolbarVisibility = visibility;
            return this;
        }

        public Builder setBottomToolbarVisibility(int visibility) {
            bottomToolbarVisibility = visibility;
            return this;
        }

        public Builder setCompareVisibility(int visibility) {
            compareVisibility = visibility;
            return this;
        }

        public Builder setFeatureRoomVisibility(int visibility) {
            featureRoomVisibility = visibility;
            return this;
        }

        public Builder setMenuVisibility(int visibility) {
            menuVisibility = visibility;
            return this;
        }

        /**
         * Can be called more than once; each call makes a separate state from the builder's
         * current values.
         */
        public PanelState build() {
            return new PanelState(this);
        }
    }
}
