/*
 * Holds the visibilities of five toolbar controls, copied from a Builder into final fields when
 * build runs, so a built config never changes. Each setter returns the same builder, which lets
 * calls chain. The builder can keep being changed and built again, and each build gives a new
 * object.
 */
package config;

import android.view.View;

/** Which of the editor's toolbar controls show while a feature panel is open (View visibilities). */
public final class ToolbarConfig {
    /**
     * No setter checks its value, so any int passed to a setter reaches these fields unchanged.
     */
    public final int topBarVisibility;
    public final int compareVisibility;
    public final int manualVisibility;
    public final int undoVisibility;
    public final int redoVisibility;

    /**
     * The values are copied here, not read from the builder later. For example,
     * setUndoVisibility(View.GONE), then build, then setUndoVisibility(View.VISIBLE) leaves the
     * first config's undoVisibility at GONE.
     */
    private ToolbarConfig(Builder builder) {
        topBarVisibility = builder.topBarVisibility;
        compareVisibility = builder.compareVisibility;
        manualVisibility = builder.manualVisibility;
        undoVisibility = builder.undoVisibility;
        redoVisibility = builder.redoVisibility;
    }

    /** Every control shows unless set otherwise. */
    public static final class Builder {
        private int topBarVisibility = View.VISIBLE;
        private int compareVisibility = View.VISIBLE;
        private int manualVisibility = View.VISIBLE;
        private int undoVisibility = View.VISIBLE;
        private int redoVisibility = View.VISIBLE;

        public Builder setTopBarVisibility(int visibility) {
            topBarVisibility = visibility;
            return this;
        }

        public Builder setCompareVisibility(int visibility) {
            compareVisibility = visibility;
            return this;
        }

        public Builder setManualVisibility(int visibility) {
            manualVisibility = visibility;
            return this;
        }

        public Builder setUndoVisibility(int visibility) {
            undoVisibility = visibility;
            return this;
        }

        public Builder setRedoVisibility(int visibility) {
            redoVisibility = visibility;
            return this;
        }

        public ToolbarConfig build() {
            return new ToolbarConfig(this);
        }
    }
}
