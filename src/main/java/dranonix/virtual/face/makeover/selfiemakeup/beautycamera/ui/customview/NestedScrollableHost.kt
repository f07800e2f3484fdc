/*
 * Decides for each gesture whether the parent may take over touches. Each intercept pass measures
 * the distance from the down point and sets the parent's disallow flag, leaving the return value
 * to the superclass.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class NestedScrollableHost @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {
    private var touchSlop = 0
    private var downX = 0f
    private var downY = 0f
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleInterceptTouchEvent(e)
        return super.onInterceptTouchEvent(e)
    }

    private fun handleInterceptTouchEvent(e: MotionEvent) {
        // Despite the names, these are distances from the down point, not rates; they are computed
        // before an ACTION_DOWN resets that point.
        val velocityX = e.x - downX
        val velocityY = e.y - downY
        val absVelocityX = abs(velocityX)
        val absVelocityY = abs(velocityY)
        // vertical movement is weighted at half when compared against horizontal movement
        val xsvy = absVelocityY * 0.5f

        if (e.action == MotionEvent.ACTION_DOWN) {
            downX = e.x
            downY = e.y
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            // With touchSlop 8, a dx of 10 and a dy of 30 give an xsvy of 15, so the parent is
            // allowed to intercept because 10 < 15.
            if (absVelocityX > touchSlop || xsvy > touchSlop) {
                parent.requestDisallowInterceptTouchEvent(absVelocityX >= xsvy)
            }
        }
    }

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }
}
