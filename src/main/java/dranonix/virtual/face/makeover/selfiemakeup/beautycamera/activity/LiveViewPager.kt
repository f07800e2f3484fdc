/*
 * A ViewPager that also sends each touch to an optional delegate view and reports the event
 * handled if either side handled it. Exceptions from either dispatch are logged and count as not
 * handled.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.pf.common.utility.Log

class LiveViewPager(context: Context?, attrs: AttributeSet?) : ViewPager(context!!, attrs) {
    private var delegateView: View? = null

    // Touches go to the delegate view as well as to the pager itself.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // One local reference serves both the null check and the call.
        val view = delegateView
        var handledByDelegate = false
        if (view != null) {
            try {
                handledByDelegate = view.dispatchTouchEvent(ev)
            } catch (e: Throwable) {
                Log.k("LiveViewPager", "dispatchTouchEvent", e)
            }
        }
        var handledBySuper = false
        try {
            // The pager always gets the event, even when the delegate handled it or threw.
            handledBySuper = super.dispatchTouchEvent(ev)
        } catch (e: Throwable) {
            Log.k("LiveViewPager", "super.dispatchTouchEvent", e)
        }
        return handledBySuper || handledByDelegate
    }

    fun setDelegateView(view: View?) {
        delegateView = view
    }

    companion object
}
