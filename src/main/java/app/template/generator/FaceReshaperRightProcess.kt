/*
 * Extends EffectSerializer with the given data and overrides only getTagName, which returns
 * "face_reshaper_right"; all other behaviour is inherited.
 */
package app.template.generator

import effect.EffectSerializer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData

class FaceReshaperRightProcess(processGeneratorData: ProcessGeneratorData) :
     EffectSerializer(processGeneratorData) {
    override fun getTagName(): String {
        return "face_reshaper_right"
    }
}
