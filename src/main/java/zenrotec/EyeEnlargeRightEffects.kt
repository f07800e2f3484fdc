/*
 * Builds the generator list for enlarging the right eye: an immutable list holding one
 * EyeEnlargeRightEffect made from the given data.
 */
package zenrotec

import com.google.common.collect.ImmutableList
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData
import generator.ProcessGenerator

class EyeEnlargeRightEffects {
    companion object {
        @JvmStatic
        fun createEffects(processGeneratorData: ProcessGeneratorData): kotlin.collections.List<ProcessGenerator> {
            return ImmutableList.of(EyeEnlargeRightEffect(processGeneratorData))
        }
    }
}
