/*
 * What a SKU set supports, as the server describes it: its metadata, whose "colorReferences" is
 * JSON text listing the palettes that the set is made of.
 */
package skuset;

import androidx.annotation.Nullable;

public final class SupportedPattern {
    @Nullable
    private final Metadata metadata;

    public SupportedPattern(@Nullable Metadata metadata) {
        this.metadata = metadata;
    }

    @Nullable
    public Metadata getMetadata() {
        return metadata;
    }

    public static final class Metadata {
        /** The palettes of the set: a JSON array of ColorReference. */
        public final String colorReferences;

        public Metadata(String colorReferences) {
            this.colorReferences = colorReferences;
        }
    }

    /** One palette of a set. */
    public static final class ColorReference {
        public String paletteGuid;
    }
}
