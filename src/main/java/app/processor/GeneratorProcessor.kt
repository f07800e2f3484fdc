/*
 * The process generator that ProcessGeneratorFactory makes: it writes the data's effect like every
 * effect generator.
 */
package app.processor

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils
import effect.EffectSerializer
import process.ProcessGenerator

open class GeneratorProcessor(processGeneratorData: TemplateUtils.ProcessGeneratorData) :
    EffectSerializer(processGeneratorData), ProcessGenerator
