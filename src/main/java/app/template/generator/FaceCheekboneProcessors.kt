/*
 * createProcessors returns an immutable list with one FaceCheekboneProcess built from the given
 * data; @JvmStatic lets Java call it on the class.
 */
package app.template.generator

import com.google.common.collect.ImmutableList
import processing.ProcessGenerator
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData
import kotlin.jvm.JvmStatic

class FaceCheekboneProcessors {
    companion object {
        @JvmStatic
        fun createProcessors(processGeneratorData: ProcessGeneratorData): List<ProcessGenerator> {
            return ImmutableList.of<ProcessGenerator>(FaceCheekboneProcess(processGeneratorData))
        }
    }
}
