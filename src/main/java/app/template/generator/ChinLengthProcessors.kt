/*
 * Supplies the generator list for chin length: createProcessors returns an immutable one-element
 * list holding a ChinLengthProcess built from the given data.
 */
package app.template.generator

import com.google.common.collect.ImmutableList
import processing.ProcessGenerator
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData
import kotlin.jvm.JvmStatic

class ChinLengthProcessors {
    companion object {
        @JvmStatic
        fun createProcessors(processGeneratorData: ProcessGeneratorData): List<ProcessGenerator> {
            return ImmutableList.of<ProcessGenerator>(ChinLengthProcess(processGeneratorData))
        }
    }
}
