/*
 * Wraps the given template data in a single GeneratorProcessor and returns it as an immutable
 * one-element list. The companion method is JvmStatic so Java callers can call it directly.
 */
package app.processor

import com.google.common.collect.ImmutableList

import process.ProcessGenerator

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils

class ProcessGeneratorFactory {
    companion object {
        @JvmStatic
        fun createProcessors(processGeneratorData: TemplateUtils.ProcessGeneratorData): List<ProcessGenerator> {
            val generatorProcessor = GeneratorProcessor(processGeneratorData)
            return ImmutableList.of(generatorProcessor)
        }
    }
}
