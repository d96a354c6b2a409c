/*
 * A compound view that animates between a loading indicator, two circle backgrounds, a plusView
 * and a markView, all inflated from AddToCheckOutBinding. animateShow chains its steps through
 * listeners: the bigger circle scales up, CallbackAnimatorListener then runs showMark to fade the
 * mark in, and AnimationEndAction shrinks the whole view only when animate is true.
 * HideOnEndListener sets the view GONE after that shrink. showCheckmark switches to the plus over
 * the small circle. hideCheckmark brings back the loading indicator and fades the plus out.
 * isChecked reports only whether plusView is visible.
 */
package com.beldetix.flom.discover.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import app.ui.binding.AddToCheckOutBinding
import app.util.AnimationUtils

class AddToCheckView : RelativeLayout {

    private val binding = AddToCheckOutBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    }

    fun showAnimated() {
        animateShow(true)
    }

    // Grows the bigger circle, then fades in the mark; when animate is set the whole view shrinks away afterwards
    fun animateShow(animate: Boolean) {
        // The explicit type matches what AnimationEndAction expects.
        val afterMain: () -> Unit = {
            AnimationUtils.animateScaleDelayed(this@AddToCheckView, 1F, .01F, 300, 1000, HideOnEndListener(this))
        }
        // The lambda's value is the animator from animateAlpha, which CallbackAnimatorListener
        // requires.
        val showMark = {
            binding.loadingView.visibility = GONE
            binding.markView.visibility = VISIBLE
            AnimationUtils.animateAlpha(binding.markView, 0F, 1F, 200, AnimationEndAction(animate, afterMain))
        }
        AnimationUtils.animateAlpha(binding.loadingView, 1F, 0F, 200, null)
        binding.circleBackgroundBigger.visibility = VISIBLE
        binding.circleBackground.visibility = GONE
        val afterBig = CallbackAnimatorListener(showMark)
        AnimationUtils.animateScale(binding.circleBackgroundBigger, 0.7F, 1F, 200, afterBig)
        // Hides the plus at once, so isChecked turns false as soon as this runs.
        if (binding.plusView.visibility != GONE) binding.plusView.visibility = GONE
    }

    fun showCheckmark(animate: Boolean) {
        visibility = VISIBLE
        binding.plusView.visibility = VISIBLE
        binding.circleBackgroundBigger.visibility = GONE
        binding.circleBackground.visibility = VISIBLE
        binding.loadingView.visibility = GONE
        // Uses 0 where the animated calls pass 100 or 200, so the small circle settles at normal
        // size in one step.
        AnimationUtils.animateScale(binding.circleBackground, 1.25F, 1F, 0, null)
        if (animate) {
            AnimationUtils.animateScale(this, 0.1F, 1F, 100, null)
            AnimationUtils.animateAlpha(binding.plusView, 0F, 1F, 100, null)
            val afterMark = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.markView.visibility = GONE
                }
            }
            // The mark is set GONE only when its fade ends, leaving the plus as the sole visible
            // mark.
            AnimationUtils.animateAlpha(binding.markView, 1F, 0F, 100, afterMark)
        } else {
            AnimationUtils.animateScale(this, 0.1F, 1F, 0, null)
            binding.plusView.alpha = 1F
            binding.markView.visibility = GONE
        }
    }

    fun isChecked(): Boolean {
        // Stays true during hideCheckmark's 120 fade, because plusView becomes GONE only when that
        // animation ends.
        return binding.plusView.visibility == VISIBLE
    }

    fun hideCheckmark() {
        // The alpha is reset because animateShow fades loadingView to 0.
        binding.loadingView.alpha = 1F
        binding.loadingView.visibility = VISIBLE
        val afterPlus = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                binding.plusView.visibility = GONE
            }
        }
        AnimationUtils.animateAlpha(binding.plusView, 1F, 0F, 120, afterPlus)
    }
}
