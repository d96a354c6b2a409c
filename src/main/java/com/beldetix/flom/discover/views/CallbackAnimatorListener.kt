/*
 * Runs a lambda when an animation ends and ignores the ObjectAnimator it returns, chaining one
 * animation into the next.
 */
package com.beldetix.flom.discover.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator

class CallbackAnimatorListener(private val action: () -> ObjectAnimator) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        action()
    }
}
