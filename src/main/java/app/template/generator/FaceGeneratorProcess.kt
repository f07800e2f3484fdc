/*
 * Extends EffectSerializer with the given data and overrides only getTagName, which returns
 * "face_reshaper", the tag of the face reshaper as a whole; all other behaviour is inherited.
 */
package app.template.generator

import effect.EffectSerializer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData

class FaceGeneratorProcess(processGeneratorData: ProcessGeneratorData) : EffectSerializer(processGeneratorData) {
    override fun getTagName(): String {
        return "face_reshaper"
    }
}
