/*
 * Builds the generator list for enlarging the left eye: an immutable list holding one
 * EyeEnlargeLeftEffect made from the given data.
 */
package zenrotec

import com.google.common.collect.ImmutableList
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData
import generator.ProcessGenerator

class EyeEnlargeLeftEffects {
    companion object {
        @JvmStatic
        fun createEffects(processGeneratorData: ProcessGeneratorData): kotlin.collections.List<ProcessGenerator> {
            return ImmutableList.of(EyeEnlargeLeftEffect(processGeneratorData))
        }
    }
}
