package editing;

/**
 * The visibility (View.VISIBLE, INVISIBLE, GONE) to give each part of the editor around a panel:
 * the top bar, the bottom bar, the side controls, the menu and the panel itself.
 */
public final class PanelParams {
    public final int topVisibility;
    public final int bottomVisibility;
    public final int sideVisibility;
    public final int menuVisibility;
    public final int panelVisibility;

    private PanelParams(Builder builder) {
        topVisibility = builder.topVisibility;
        bottomVisibility = builder.bottomVisibility;
        sideVisibility = builder.sideVisibility;
        menuVisibility = builder.menuVisibility;
        panelVisibility = builder.panelVisibility;
    }

    public static final class Builder {
        private int topVisibility;
        private int bottomVisibility;
        private int sideVisibility;
        private int menuVisibility;
        private int panelVisibility;

        public Builder topVisibility(int visibility) {
            topVisibility = visibility;
            return this;
        }

        public Builder bottomVisibility(int visibility) {
            bottomVisibility = visibility;
            return this;
        }

        public Builder sideVisibility(int visibility) {
            sideVisibility = visibility;
            return this;
        }

        public Builder menuVisibility(int visibility) {
            menuVisibility = visibility;
            return this;
        }

        /** The top bar's (as topVisibility). */
        public Builder topBarVisibility(int visibility) {
            return topVisibility(visibility);
        }

        /** The bottom bar's (as bottomVisibility). */
        public Builder bottomBarVisibility(int visibility) {
            return bottomVisibility(visibility);
        }

        /** The compare button's: the side controls' (as sideVisibility). */
        public Builder compareVisibility(int visibility) {
            return sideVisibility(visibility);
        }

        /** The preset menu's: the panel over the photo (as panelVisibility). */
        public Builder presetVisibility(int visibility) {
            return panelVisibility(visibility);
        }

        /** The fine-tune bar's: the menu row (as menuVisibility). */
        public Builder fineTuneVisibility(int visibility) {
            return menuVisibility(visibility);
        }

        public Builder panelVisibility(int visibility) {
            panelVisibility = visibility;
            return this;
        }

        public PanelParams build() {
            return new PanelParams(this);
        }
    }
}
