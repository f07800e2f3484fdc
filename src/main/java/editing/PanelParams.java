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

        public Builder panelVisibility(int visibility) {
            panelVisibility = visibility;
            return this;
        }

        public PanelParams build() {
            return new PanelParams(this);
        }
    }
}
