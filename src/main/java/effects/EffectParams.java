package effects;

/**
 * The value of one effect (for example a face-reshape or eye-size strength) that an
 * ApplyEffectCtrl task hands to the render engine.
 */
public class EffectParams {
    private final int value;

    public EffectParams(Builder builder) {
        this.value = builder.value;
    }

    public int getValue() {
        return value;
    }

    public static class Builder {
        private int value;

        public Builder setValue(int value) {
            this.value = value;
            return this;
        }

        public EffectParams build() {
            return new EffectParams(this);
        }
    }
}
