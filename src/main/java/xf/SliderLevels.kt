/*
 * The brush sizes that an eraser panel offers, smallest first, and the listener that hears the one
 * picked.
 */
package xf

object SliderLevels {

    private val HARDNESS_LEVELS = shortArrayOf(10, 20, 35, 55, 80)

    @JvmStatic
    fun getHardnessLevels(): ShortArray = HARDNESS_LEVELS.copyOf()

    fun interface SliderListener {
        fun onLevelChanged(size: Short)
    }
}
