/*
 * Template helpers: the data that process generators are built from.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template;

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
}
