package shape;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The shape of an eyebrow as the templates store it: named text values. */
public final class BrowShapeData {
    /** The value of a shape field that is not given. */
    public static final int UNSET = -1000;

    /** The value of a definition that is not given. */
    public static final int UNSET_DEFINITION = -1;

    private BrowShapeData() {
    }

    /**
     * The shape fields read from their keys (browcurvature, browthickness, browpositionx,
     * browpositiony, browdefinition, oversizedratio, browheadlocation, browtaillocation). A missing or
     * unreadable field reads as {@link #UNSET} ({@link #UNSET_DEFINITION} for the definition), which
     * callers replace with the mask's own value.
     */
    public static final class Params {
        private final Map<String, String> properties;
        private final boolean mirrored;

        public Params(@NonNull Map<String, String> properties, boolean mirrored) {
            this.properties = Collections.unmodifiableMap(new HashMap<>(properties));
            this.mirrored = mirrored;
        }

        public int getArch() {
            return read("browcurvature", UNSET);
        }

        public int getThickness() {
            return read("browthickness", UNSET);
        }

        public int getPositionX() {
            return read("browpositionx", UNSET);
        }

        public int getPositionY() {
            return read("browpositiony", UNSET);
        }

        public int getDefinition() {
            return read("browdefinition", UNSET_DEFINITION);
        }

        public int getOversizedRatio() {
            return read("oversizedratio", UNSET);
        }

        public int getHeadLocation() {
            return read("browheadlocation", UNSET);
        }

        public int getTailLocation() {
            return read("browtaillocation", UNSET);
        }

        /** The flag the shape was made with (second constructor argument). */
        public boolean isMirrored() {
            return mirrored;
        }

        public Map<String, String> getProperties() {
            return properties;
        }

        private int read(String key, int unset) {
            String value = properties.get(key);
            if (value == null) {
                return unset;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return unset;
            }
        }
    }
}
