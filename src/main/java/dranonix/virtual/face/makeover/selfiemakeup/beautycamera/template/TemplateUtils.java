/*
 * Template helpers: the data that process generators are built from, and the content version of
 * the makeup templates that the app reads and asks the server for.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.List;

import model.Effect;

public final class TemplateUtils {
    private TemplateUtils() {
    }

    public static class ProcessGeneratorData {
        private final List<Effect> effects;

        public ProcessGeneratorData(List<Effect> effects) {
            this.effects = Collections.unmodifiableList(effects);
        }

        public List<Effect> getEffects() {
            return effects;
        }
    }

    /** The content version of the templates that this app reads. */
    public static final float VERSION = 8.0f;
    /** The version that the cached makeup tree must have been stored with to be used. */
    public static float templateVersion = VERSION;

    // --- part: editor (round 2) ---

    /** The position of the palette's variant that draws this mask, or -1. */
    public static int findMaskIndex(PanelDataCenter.Palette palette, YMKPrimitiveData.Mask mask) {
        return palette.indexOfMask(mask);
    }
}
