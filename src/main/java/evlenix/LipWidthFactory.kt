/*
 * Wraps the given template data in one LipWidthGenerator and returns it as the only process
 * generator in a list.
 */
package evlenix

import com.google.common.collect.ImmutableList

import process.ProcessGenerator

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData

class LipWidthFactory {
    companion object {
        /**
         * With JvmStatic, Java callers can call LipWidthFactory.create directly instead of going
         * through Companion.
         */
        @JvmStatic
        fun create(processGeneratorData: ProcessGeneratorData): List<ProcessGenerator> {
            return ImmutableList.of(LipWidthGenerator(processGeneratorData))
        }
    }
}
