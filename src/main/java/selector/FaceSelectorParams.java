/*
 * Carries the face selector's placement as final fields filled from a Builder. Each setter returns
 * the same builder so calls can be chained, and build hands a snapshot of the builder's values to
 * the private constructor.
 */
package selector;

/**
 * Where the face selector may be laid over the editor: its edges and height, in pixels.
 */
public final class FaceSelectorParams {
    public final int top;
    public final int bottom;
    public final int left;
    public final int right;
    public final int height;

    /**
     * Copies the builder's ints now, so setter calls on the same builder afterwards leave an
     * already built instance unchanged.
     */
    private FaceSelectorParams(Builder builder) {
        top = builder.top;
        bottom = builder.bottom;
        left = builder.left;
        right = builder.right;
        height = builder.height;
    }

    public static final class Builder {
        private int top;
        private int bottom;
        private int left;
        private int right;
        /**
         * Fields start at zero, so any value never set builds as zero.
         */
        private int height;

        public Builder setTop(int value) {
            top = value;
            return this;
        }

        public Builder setBottom(int value) {
            bottom = value;
            return this;
        }

        public Builder setLeft(int value) {
            left = value;
            return this;
        }

        public Builder setRight(int value) {
            right = value;
            return this;
        }

        public Builder setHeight(int value) {
            height = value;
            return this;
        }

        /**
         * May be called again; each call yields a new instance from the builder's current values.
         */
        public FaceSelectorParams build() {
            return new FaceSelectorParams(this);
        }
    }
}
