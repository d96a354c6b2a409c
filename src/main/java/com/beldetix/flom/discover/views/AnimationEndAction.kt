/*
 * Runs an action when an animation ends, but only if the flag given at construction is true.
 */
package com.beldetix.flom.discover.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimationEndAction(
    private val shouldInvoke: Boolean,
    private val action: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (shouldInvoke) {
            action()
        }
    }
}
