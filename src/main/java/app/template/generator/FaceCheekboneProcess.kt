/*
 * Extends EffectSerializer with the given data and overrides only getTagName, returning
 * "face_cheekbone"; all other behaviour is inherited.
 */
package app.template.generator

import effect.EffectSerializer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData

class FaceCheekboneProcess(processGeneratorData: ProcessGeneratorData) :
    EffectSerializer(processGeneratorData) {
    override fun getTagName(): String {
        return "face_cheekbone"
    }
}
