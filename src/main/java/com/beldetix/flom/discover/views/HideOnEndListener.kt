/*
 * Sets the given AddToCheckView to GONE when an animation ends, after calling the base handler.
 */
package com.beldetix.flom.discover.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideOnEndListener(private val view: AddToCheckView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.visibility = View.GONE
    }
}
