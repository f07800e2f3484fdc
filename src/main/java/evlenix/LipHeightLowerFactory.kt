/*
 * Wraps the given template data in one LipHeightLowerGenerator and returns it as the only process
 * generator in a list.
 */
package evlenix

import com.google.common.collect.ImmutableList

import process.ProcessGenerator

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData

class LipHeightLowerFactory {
    companion object {
        @JvmStatic
        fun create(processGeneratorData: ProcessGeneratorData): List<ProcessGenerator> {
            // Guava's ImmutableList cannot be changed, so callers must copy it before adding
            // generators.
            return ImmutableList.of(LipHeightLowerGenerator(processGeneratorData))
        }
    }
}
