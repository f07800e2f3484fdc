/*
 * Builds the background step for template processing: create wraps one BackgroundFilter over the
 * given ProcessGeneratorData in an immutable one-element list, and Java callers see it as a static
 * method.
 */
package filter

import com.google.common.collect.ImmutableList

import generator.ProcessGenerator

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils

import kotlin.jvm.JvmStatic

class BackgroundFilterFactory {
    companion object {
        @JvmStatic
        fun create(processGeneratorData: TemplateUtils.ProcessGeneratorData): List<ProcessGenerator?> {
            return ImmutableList.of(BackgroundFilter(processGeneratorData))
        }
    }
}
