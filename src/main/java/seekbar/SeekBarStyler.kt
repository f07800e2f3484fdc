/*
 * Restyles a SeekBar's progress layer as a thin, vertically centered line in the app's main style
 * color. applyProgressStyle picks one of two layouts: a single-fill level list, or a two-range
 * level list plus a dot at the midpoint. It swaps the result into the seek bar's existing layer
 * list and nudges max so the change shows. Both level lists depend on the seek bar setting the
 * layer's level from 0 to 10000 in step with progress.
 */
package seekbar

import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.LevelListDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.Gravity
import android.widget.SeekBar

import androidx.annotation.ColorInt

import com.torletro.youperfect.utility.seekbar.HalfColorDrawable
import com.torletro.youperfect.utility.seekbar.ReverseClipDrawable

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R

import kr.DimenUtils

import kotlin.math.ceil
import kotlin.math.floor

/**
 * Convenience class for common seek bar styling.
 */
class SeekBarStyler {
    companion object {

        private class ThinBarDrawable : LevelListDrawable() {
            override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
                // Keeps left and right but narrows the height to an intrinsicHeight band centered
                // between top and bottom. With top 0, bottom 11 and height 2, floor(4.5) and
                // ceil(6.5) give rows 4 to 7.
                super.setBounds(left, floor(((top + bottom) - this.intrinsicHeight) / 2f).toInt(), right, ceil(((top + bottom) + this.intrinsicHeight) / 2f).toInt())
            }

            override fun getIntrinsicHeight(): Int {
                // Clamped to one so the line never vanishes when the dimension rounds to zero
                // pixels.
                return Math.max(DimenUtils.getDimensionPixelSize(R.dimen.t2dp), 1)
            }
        }

        /**
         * Levels 0 to 5000 draw the first child and levels 5001 to 10000 draw the second, so the
         * fill switches drawables at the midpoint of the track.
         */
        fun createHalfColorLevels(): LevelListDrawable {
            val drawable = ThinTrackDrawable()
            drawable.addLevel(0, 5000, ReverseClipDrawable(HalfColorDrawable(DimenUtils.getColor(R.color.main_style_color), HalfColorDrawable.Align.LEFT), ReverseClipDrawable.Orientation.HORIZONTAL))
            drawable.addLevel(5001, 10000, ClipDrawable(HalfColorDrawable(DimenUtils.getColor(R.color.main_style_color), HalfColorDrawable.Align.RIGHT), Gravity.LEFT, ClipDrawable.HORIZONTAL))

            return drawable
        }

        /**
         * Progress 30 of max 100 gives level 3000, so the ClipDrawable shows the left 30 percent
         * of the flat color.
         */
        fun createSingleColorLevels(): LevelListDrawable {
            val drawable = ThinBarDrawable()
            drawable.addLevel(0, 10000, ClipDrawable(ColorDrawable(DimenUtils.getColor(R.color.main_style_color)), Gravity.LEFT, ClipDrawable.HORIZONTAL))
            return drawable
        }

        /**
         * Fixes the intrinsic size at width by height, whatever bounds the drawable is later
         * given.
         */
        fun createThumb(width: Int, height: Int, @ColorInt color: Int, factor: Float): Drawable {
            val shape = OvalShape()
            val shapeDrawable = object : ShapeDrawable(shape) {
                override fun getIntrinsicWidth(): Int {
                    return width
                }

                override fun getIntrinsicHeight(): Int {
                    return height
                }

                // Places the oval at the given fraction of the track, centered vertically
                override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
                    // Bounds 0 to 200, factor 0.5 and width 10 give centerX 100 and an oval
                    // spanning 95 to 105.
                    val centerX = left + ((right - left) * factor).toInt()
                    val centerY = (top + bottom) / 2
                    val newLeft = centerX - width / 2
                    val newTop = centerY - height / 2
                    super.setBounds(newLeft, newTop, newLeft + width, newTop + height)
                }
            }
            shapeDrawable.paint.color = color
            return shapeDrawable
        }

        @JvmStatic
        fun applyProgressStyle(seekBar: SeekBar, @ColorInt color: Int, isHalfColor: Boolean) {
            // color only tints the midpoint dot; the track fills always use the main style color.
            val progress = if (isHalfColor) {
                val thumbWidth = DimenUtils.getDimensionPixelSize(R.dimen.t5dp)
                LayerDrawable(arrayOf(createHalfColorLevels(), createThumb(thumbWidth, thumbWidth, color, 0.5f)))
            } else {
                LayerDrawable(arrayOf(createSingleColorLevels()))
            }

            // Throws if the current progress drawable is not a LayerDrawable; only the
            // android.R.id.progress layer is replaced, and the other layers are left as they were.
            val drawable = (seekBar.progressDrawable as LayerDrawable)
            drawable.setDrawableByLayerId(android.R.id.progress, progress)
            seekBar.progressDrawable = drawable

            // Change max and restore it so the new progress drawable gets applied
            seekBar.max++
            seekBar.max--
        }

        /**
         * Maps a progress value: values below 100 stay as they are, 100 becomes 110
         * and larger values are increased by 20.
         */
        @JvmStatic
        fun adjustProgressValue(value: Int): Int {
            return when {
                value < 100 -> value
                // Outputs skip 100 to 109 and 111 to 120, since 99 stays 99 and 101 becomes 121.
                value == 100 -> value + 10
                else -> value + 20
            }
        }

        private class ThinTrackDrawable : LevelListDrawable() {
            override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
                super.setBounds(left, floor(((top + bottom) - this.intrinsicHeight) / 2f).toInt(), right, ceil(((top + bottom) + this.intrinsicHeight) / 2f).toInt())
            }

            /**
             * Never less than one pixel.
             */
            override fun getIntrinsicHeight(): Int {
                return Math.max(DimenUtils.getDimensionPixelSize(R.dimen.t2dp), 1)
            }

        }
    }
}
