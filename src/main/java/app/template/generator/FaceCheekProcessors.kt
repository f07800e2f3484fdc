/*
 * createProcessors returns an immutable one-element list holding a FaceCheekProcess built from the
 * given data; callers cannot add to it.
 */
package app.template.generator

import com.google.common.collect.ImmutableList
import processing.ProcessGenerator
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData
import kotlin.jvm.JvmStatic

class FaceCheekProcessors {
    companion object {
        @JvmStatic
        fun createProcessors(processGeneratorData: ProcessGeneratorData): List<ProcessGenerator> {
            return ImmutableList.of<ProcessGenerator>(FaceCheekProcess(processGeneratorData))
        }
    }
}
