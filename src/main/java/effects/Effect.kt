/*
 * One effect of a template: its type name, an intensity level from 0 to 100 and, for effects
 * that pick an item (a background), the id of that item's type.
 * IntensityLevel.of turns the level into the intensity value that templates store (0 to 1).
 */
package effects

data class Effect @JvmOverloads constructor(val type: String, val intensity: Int, val typeId: Int = Type.NONE.id) {

    /** The effect type as templates name it. */
    val effectType: String
        get() = type

    class IntensityLevel private constructor(val value: Float) {
        companion object {
            /** Levels outside 0..100 are clamped: 62 gives 0.62, 150 gives 1.0. */
            @JvmStatic
            fun of(level: Int): IntensityLevel = IntensityLevel(level.coerceIn(0, 100) / 100f)
        }
    }

    /** The item types an effect can pick, with the guid of the item each one stands for. */
    enum class Type(val id: Int, val guid: String) {
        NONE(0, ""),
        CUSTOM_IMAGE(1, "Background_custom_image");

        companion object {
            /** The type with [id]; NONE for an id no type has. */
            @JvmStatic
            fun fromId(id: Int): Type = values().firstOrNull { it.id == id } ?: NONE
        }
    }
}
