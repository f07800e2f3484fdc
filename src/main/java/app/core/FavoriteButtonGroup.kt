/*
 * Drives short overlay confirmations for three favorite actions (add, remove, delete). Each action
 * has a container, a Lottie view and a label, all found under one root view. Every playSequence
 * call builds a fresh AnimatorSet that pulses the label's alpha, shows the container when the set
 * starts and hides it when the set ends. The group methods choose which state to run; only the add
 * path passes the caller's Callback on, through CallbackWrapper.
 */
package app.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import kotlin.jvm.JvmField

class FavoriteButtonGroup(val root: View) {
    /**
     * All nine views are looked up once, while the group is being built, so root must already hold
     * these ids at that point.
     */
    val addFavorite = FavoriteButtonState(
        root.findViewById(R.id.addFavoriteContainer),
        root.findViewById(R.id.addFavoriteAnimationView),
        root.findViewById(R.id.addFavoriteTextView)
    )

    val removeFavorite = FavoriteButtonState(
        root.findViewById(R.id.removeFavoriteContainer),
        root.findViewById(R.id.removeFavoriteAnimationView),
        root.findViewById(R.id.removeFavoriteTextView)
    )

    val deleteFavorite = FavoriteButtonState(
        root.findViewById(R.id.deleteFavoriteContainer),
        root.findViewById(R.id.deleteFavoriteAnimationView),
        root.findViewById(R.id.deleteFavoriteTextView)
    )

    interface Callback {
        fun onComplete()
    }

    class FavoriteButtonState(
        val container: View,
        val animationView: LottieAnimationView,
        val textView: TextView
    ) {
        interface Callback {
            fun onComplete()
        }

        companion object {
            /**
             * This no-op is for runs whose end nobody needs to hear about, such as remove and
             * delete.
             */
            val EMPTY_CALLBACK = object : Callback {
                override fun onComplete() = Unit
            }
        }

        fun playSequence(callback: Callback) {

            val animatorSet = AnimatorSet().apply {
                // The three steps run back to back for 1320 ms in all: a 231 ms fade from 0.3 to
                // 1.0, then 759 ms held at 1.0, then a 330 ms fade out to 0.0.
                playSequentially(
                    textView.createFadeAnimator(231L, 0.3f, 1.0f),
                    textView.createFadeAnimator(759L, 1.0f, 1.0f),
                    textView.createFadeAnimator(330L, 1.0f, 0.0f)
                )

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // The container becomes visible only when the set starts, and p() is
                        // called on the Lottie view at that same moment.
                        container.visibility = View.VISIBLE
                        animationView.playAnimation()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Because the container is hidden before the callback runs, onComplete
                        // always sees the overlay already gone.
                        container.visibility = View.GONE
                        callback.onComplete()
                    }
                })
            }
            animatorSet.start()
        }

        private fun View.createFadeAnimator(
            duration: Long,
            startAlpha: Float,
            endAlpha: Float
        ): ObjectAnimator {
            return ObjectAnimator.ofFloat(this, View.ALPHA, startAlpha, endAlpha).apply {
                setDuration(duration)
            }
        }
    }

    // Forwards the end of a button's animation to the group's callback.
    class CallbackWrapper(private val callback: Callback) : FavoriteButtonState.Callback {
        override fun onComplete() {
            callback.onComplete()
        }
    }

    fun playAddAnimation(callback: Callback) {
        addFavorite.playSequence(CallbackWrapper(callback))
    }

    /**
     * Remove and delete play with no completion notice to the caller.
     */
    fun playDeleteAnimation() {
        deleteFavorite.playSequence(FavoriteButtonState.EMPTY_CALLBACK)
    }

    fun playRemoveAnimation() {
        removeFavorite.playSequence(FavoriteButtonState.EMPTY_CALLBACK)
    }

    companion object {
        @JvmField
        val EMPTY_CALLBACK: Callback = object : Callback {
            override fun onComplete() = Unit
        }
    }
}
