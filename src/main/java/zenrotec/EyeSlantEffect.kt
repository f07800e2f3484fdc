/*
 * Keeps EffectSerializer's behaviour unchanged and only names its tag "eye_slant" to tell it
 * apart.
 */
package zenrotec

import effect.EffectSerializer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData

class EyeSlantEffect constructor(processGeneratorData: ProcessGeneratorData) :
    EffectSerializer(processGeneratorData) {
    override fun getTagName(): String = "eye_slant"
}
