/*
 * An EffectSerializer built from the given template data whose only change is the fixed tag name
 * lip_height_lower.
 */
package evlenix

import effect.EffectSerializer

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData

class LipHeightLowerGenerator(processGeneratorData: ProcessGeneratorData) : EffectSerializer(processGeneratorData) {
    override fun getTagName(): String = "lip_height_lower"
}
