/*
 * Keeps EffectSerializer's behaviour unchanged and only names its tag "eye_distance", setting it
 * apart from other eye effects.
 */
package zenrotec

import effect.EffectSerializer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData

class EyeDistanceEffect constructor(
    processGeneratorData: ProcessGeneratorData,
) :
    EffectSerializer(processGeneratorData) {
    override fun getTagName(): String = "eye_distance"
}
