/*
 * One effect of a template: its type name and an intensity level from 0 to 100.
 * IntensityLevel.of turns the level into the intensity value that templates store (0 to 1).
 */
package model

data class Effect(val type: String, val intensity: Int) {

    class IntensityLevel private constructor(val value: Float) {
        companion object {
            /** Levels outside 0..100 are clamped: 62 gives 0.62, 150 gives 1.0. */
            @JvmStatic
            fun of(level: Int): IntensityLevel = IntensityLevel(level.coerceIn(0, 100) / 100f)
        }
    }
}
