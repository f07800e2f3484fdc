package process

import generator.SerializerHelper

/**
 * One step of writing a makeup template: it writes its part (one tagged element) into the
 * template and may read it back. Steps run by sort weight; a disabled step is skipped.
 */
interface ProcessGenerator {
    fun serialize(serializerHelper: SerializerHelper)

    fun deserialize(serializerHelper: SerializerHelper) {}

    /** Runs once every step has written its part. */
    fun afterSerialize(serializerHelper: SerializerHelper) {}

    fun isEnabled(): Boolean

    fun getSortWeight(): Float = 0f

    fun getDefaultIntensity(): Float = 0f

    /** The element name this step writes under. */
    fun getTagName(): String = ""
}
