package app.animation

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

/**
 * Passing false to AnimationSet lets each child keep its own interpolator, so the fade stays at
 * the default rate while only the slide eases.
 */
class SlideFadeAnimation(private val animationView: View, private val show: Boolean, duration: Long) :
    AnimationSet(false) {
    init {
        //Sets up the AlphaAnimation to fade the element in/out depending on show
        val alphaAnimation = AlphaAnimation(if (!show) 1f else 0f, if (show) 1f else 0f)
        alphaAnimation.duration = duration
        //Sets up TranslateAnimation to slide the element from/to its natural position to the bottom of the page
        val from = if (show) distanceToBottom(animationView) else 0
        val to = if (!show) distanceToBottom(animationView) else 0
        val translateAnimation = TranslateAnimation(0f, 0f, from.toFloat(), to.toFloat())
        translateAnimation.interpolator =
            if (show) DecelerateInterpolator() else AccelerateInterpolator()
        translateAnimation.duration = duration
        //Adds both animations to the set
        addAnimation(alphaAnimation)
        addAnimation(translateAnimation)
        //Sets up AnimationListener to update View.visibility accordingly
        setAnimationListener(VisibilityListener())
    }

    /**
     * The result is screen height minus the view's top edge in its parent. For example, 1920 - 400
     * = 1520 pixels. Before layout, top is 0, so the slide covers the full height.
     */
    private fun distanceToBottom(view: View): Int {
        val metrics = DisplayMetrics()
        val windowManager = (view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels - view.top
    }

    //AnimationListener to update View.visibility
    private inner class VisibilityListener : Animation.AnimationListener {
        /**
         * Sets View.visibility to VISIBLE on start.
         */
        override fun onAnimationStart(animation: Animation) {
            // Visibility is set on start so that a GONE view is drawn while it fades and slides
            // in.
            animationView.visibility = View.VISIBLE
        }

        /**
         * Does nothing
         */
        override fun onAnimationRepeat(animation: Animation) {}

        /**
         * Sets View.visibility to GONE on end if show is false.
         */
        override fun onAnimationEnd(animation: Animation) {
            // When hiding, the view is set to GONE at the end, so it stops taking layout space
            // only after the slide finishes.
            animationView.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
