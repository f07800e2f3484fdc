/*
 * Builds the generator list for eye distance: an immutable list holding one EyeDistanceEffect made
 * from the given data.
 */
package zenrotec

import com.google.common.collect.ImmutableList
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData
import generator.ProcessGenerator

class EyeDistanceEffects {
    companion object {
        @JvmStatic
        fun createEffects(processGeneratorData: ProcessGeneratorData): kotlin.collections.List<ProcessGenerator> {
            return ImmutableList.of(EyeDistanceEffect(processGeneratorData))
        }
    }
}
