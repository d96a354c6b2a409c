/*
 * Implements a two-option toggle whose green label marks the chosen side and whose highlight view
 * slides between the two sides. Each click flips activePosition between 0 and 1 and goes through
 * selectPosition. selectPosition stores the new value, calls the callback, colors the newly chosen
 * label at once, and starts a 300 ms slide. The label being left turns gray when the slide ends.
 */
package com.beldetix.flom.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.ui.binding.ViewCustomSwitchGreenBinding
import app.util.AnimationUtils
import com.beldetix.flom.messenger.R

class CustomSwitchGreen(context: Context, attrs: AttributeSet?) :  FrameLayout(context, attrs)  {
    private val binding = ViewCustomSwitchGreenBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.root.setOnClickListener { view -> onSwitchClicked(view) }
    }

    /**
     * Here 0 means the left option and 1 the right. Assigning this property directly moves nothing
     * on screen.
     */
    var activePosition = 0
    var callback: (() -> Unit)? = null


    fun setLabels(leftLabel: String, rightLabel: String) {
        binding.leftOption.text = leftLabel
        binding.rightOption.text = rightLabel
    }

    private fun onSwitchClicked(view: View) {
        // Switch the label position
        val newPosition = if (activePosition == 0) 1 else 0
        selectPosition(newPosition)
    }

    private fun selectPosition(newPosition: Int) {
        // A repeated position does nothing, so the callback never fires without a change.
        if (newPosition == activePosition) {
            return
        }

        activePosition = newPosition

        // The callback runs before the animation starts and sees the new activePosition.
        callback?.let { it() }

        if (activePosition == 1) {
            // gray to green right
            binding.rightOption.setTextColor(ContextCompat.getColor(context, R.color.green_dark_dark))
            // The slide goes from 0 to the width difference between the two views. For example, a
            // 200 px background with a 100 px highlight slides 100 px.
            AnimationUtils.animateTranslationX(
                binding.selectedView, 0f, (binding.backgroundView.width - binding.selectedView.width).toFloat(), 300, object : AnimatorListenerAdapter() {
                    // Until the slide ends, both labels show green.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)

                        // Swap text color
                        binding.leftOption.setTextColor(
                            ContextCompat.getColor(context, R.color.gray)
                        )
                    }
                })
        } else {
            binding.leftOption.setTextColor(ContextCompat.getColor(context, R.color.green_dark_dark))
            // This reverses the slide above, from the width difference back to 0, and the right
            // label turns gray when it ends.
            AnimationUtils.animateTranslationX(
                binding.selectedView, (binding.backgroundView.width - binding.selectedView.width).toFloat(), 0F, 300, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        binding.rightOption.setTextColor(
                            ContextCompat.getColor(context, R.color.gray)
                        )
                    }
                })
        }
    }
}
