/*
 * Keeps EffectSerializer's behaviour unchanged and only names its tag "eye_enlarge_left", distinct
 * from the both-eyes tag.
 */
package zenrotec

import effect.EffectSerializer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData

class EyeEnlargeLeftEffect constructor(processGeneratorData: ProcessGeneratorData) :
    EffectSerializer(processGeneratorData) {
    override fun getTagName(): String = "eye_enlarge_left"
}
