/*
 * Extends EffectSerializer with the given data and overrides only getTagName, which returns
 * "chin_length"; all other behaviour is inherited.
 */
package app.template.generator

import effect.EffectSerializer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData

class ChinLengthProcess(processGeneratorData: ProcessGeneratorData) : EffectSerializer(processGeneratorData) {
    override fun getTagName(): String {
        return "chin_length"
    }
}
