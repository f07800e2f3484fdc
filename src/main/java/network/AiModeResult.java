package network;

import effect.BeautyAttributes;

/** Which AI mode a product supports in the editor. */
public final class AiModeResult {
    private AiModeResult() {
    }

    /** The AI modes: NONE, or the AI shade match of a foundation product. */
    public enum Mode implements BeautyAttributes.Attributes {
        NONE,
        SHADE_MATCH;

        @Override
        public boolean isSet() {
            return this != NONE;
        }
    }
}
