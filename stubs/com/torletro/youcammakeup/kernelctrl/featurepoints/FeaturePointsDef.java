// Stand-in for the face engine's feature-point definitions: which groups of a face's feature
// points the fine-tune view shows for a feature. The engine draws the points; here it only names
// the groups.
package com.torletro.youcammakeup.kernelctrl.featurepoints;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class FeaturePointsDef {
    private FeaturePointsDef() {
    }

    /** A group of a face's feature points. */
    public enum Part {
        FACE,
        BROW,
        EYE,
        NOSE,
        MOUTH
    }

    /** The groups of feature points that a feature shows. */
    public static final class FeatureSets {
        private final Set<Part> parts;

        public FeatureSets(Set<Part> parts) {
            this.parts = parts.isEmpty() ? Collections.<Part>emptySet() : Collections.unmodifiableSet(EnumSet.copyOf(parts));
        }

        public Set<Part> getParts() {
            return parts;
        }
    }
}
