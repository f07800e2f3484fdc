/*
 * Keeps EffectSerializer's behaviour unchanged and only names its tag "eye_enlarge" to tell it
 * apart.
 */
package zenrotec

import effect.EffectSerializer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData

class EyeEnlargeEffect constructor(processGeneratorData: ProcessGeneratorData) :
    EffectSerializer(processGeneratorData) {
    override fun getTagName(): String = "eye_enlarge"
}
