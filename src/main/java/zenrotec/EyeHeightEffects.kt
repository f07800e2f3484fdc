/*
 * Builds the generator list for eye height: an immutable list holding one EyeHeightEffect made
 * from the given data.
 */
package zenrotec

import com.google.common.collect.ImmutableList
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData
import generator.ProcessGenerator

class EyeHeightEffects {
    companion object {
        @JvmStatic
        fun createEffects(processGeneratorData: ProcessGeneratorData): kotlin.collections.List<ProcessGenerator> {
            return ImmutableList.of(EyeHeightEffect(processGeneratorData))
        }
    }
}
