/*
 * Writes one effect's type and intensity inside an "effect" object, and every eye effect reuses
 * this unchanged, only supplying its own tagName. Nothing is read back, the generator always
 * reports itself enabled, and any failure is rethrown through ThrowableWrapper.of.
 */
package effect

import errors.ThrowableWrapper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.ProcessGeneratorData
import generator.ProcessGenerator
import generator.SerializerHelper
import effects.Effect

open class EffectSerializer(private val processGeneratorData: ProcessGeneratorData) : ProcessGenerator {
    override fun serialize(serializerHelper: SerializerHelper) {
        try {
            // startObject and endObject must bracket the writes; if serializeEffects throws,
            // endObject is skipped and only the wrapped error leaves.
            serializerHelper.startObject("effect")
            serializeEffects(serializerHelper, processGeneratorData.effects)
            serializerHelper.endObject("effect")
        } catch (t: Throwable) {
            throw ThrowableWrapper.of(t)
        }
    }

    override fun deserialize(serializerHelper: SerializerHelper) {
        // Nothing is read back for this effect.
    }

    override fun getDefaultIntensity(): Float {
        return 62f
    }

    override fun isEnabled(): Boolean {
        return true
    }

    private fun serializeEffects(writer: SerializerHelper, effects: List<Effect>) {
        try {
            // Only the first effect is written, and an empty list throws here before anything is
            // put.
            val effect = effects[0]
            writer.putString("effect_type", effect.type)
            writer.putFloat("intensity", Effect.IntensityLevel.of(effect.intensity).value)
        } catch (t: Throwable) {
            throw ThrowableWrapper.of(t)
        }
    }

    companion object
}
