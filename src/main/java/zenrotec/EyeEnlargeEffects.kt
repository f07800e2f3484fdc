/*
 * Builds the generator list for eye enlarging: an immutable list holding one EyeEnlargeEffect made
 * from the given data.
 */
package zenrotec

import com.google.common.collect.ImmutableList
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData
import generator.ProcessGenerator

class EyeEnlargeEffects {
    companion object {
        @JvmStatic
        fun createEffects(processGeneratorData: ProcessGeneratorData): kotlin.collections.List<ProcessGenerator> {
            return ImmutableList.of(EyeEnlargeEffect(processGeneratorData))
        }
    }
}
