/*
 * Holds the seven integer values of an eyebrow shape as one immutable object, which only the
 * nested builder can create. A caller chains the builder's setters and then calls build, which
 * copies the builder's current values into final fields. Any value whose setter was never called
 * stays at zero, because that is the default for an int field.
 */
package eyebrow;

/**
 * The shape of an eyebrow that the live camera draws: its definition, curvature, thickness,
 * position, and where its head and tail are.
 */
public final class EyebrowParams {
    public final int definition;
    public final int curvature;
    public final int thickness;
    public final int positionX;
    public final int positionY;
    public final int headLocation;
    public final int tailLocation;

    /**
     * Private, so build is the only way in; each field is read from the builder once, at
     * construction.
     */
    private EyebrowParams(EyebrowParamsBuilder builder) {
        definition = builder.definition;
        curvature = builder.curvature;
        thickness = builder.thickness;
        positionX = builder.positionX;
        positionY = builder.positionY;
        headLocation = builder.headLocation;
        tailLocation = builder.tailLocation;
    }

    /**
     * Each setter returns the same builder, so calls can be chained in any order; calling a setter
     * again overwrites its earlier value.
     */
    public static final class EyebrowParamsBuilder {
        private int definition;
        private int curvature;
        private int thickness;
        private int positionX;
        private int positionY;
        private int headLocation;
        private int tailLocation;

        public EyebrowParamsBuilder setDefinition(int definition) {
            this.definition = definition;
            return this;
        }

        public EyebrowParamsBuilder setCurvature(int curvature) {
            this.curvature = curvature;
            return this;
        }

        public EyebrowParamsBuilder setThickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public EyebrowParamsBuilder setPositionX(int positionX) {
            this.positionX = positionX;
            return this;
        }

        public EyebrowParamsBuilder setPositionY(int positionY) {
            this.positionY = positionY;
            return this;
        }

        public EyebrowParamsBuilder setHeadLocation(int headLocation) {
            this.headLocation = headLocation;
            return this;
        }

        public EyebrowParamsBuilder setTailLocation(int tailLocation) {
            this.tailLocation = tailLocation;
            return this;
        }

        /**
         * Each call makes a new, independent snapshot, so later setter calls leave objects already
         * built unchanged.
         */
        public EyebrowParams build() {
            return new EyebrowParams(this);
        }
    }
}
