/*
 * A two-choice toggle whose highlight view slides between a left and a right label. init inflates
 * the layout into this view, gives the left label the theme text color and routes both label
 * clicks into selectOption. selectOption ignores the already active side. Otherwise it records the
 * new position, fires callback and slides selectedView by its own width, recoloring the labels.
 * Callers set the texts through setOptions and read activePosition inside callback.
 */
package com.beldetix.flom.qrcode

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.binding.TwoOptionsViewBinding
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import app.util.AnimationUtils

class TwoOptionNewView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private var binding: TwoOptionsViewBinding
    /**
     * Read once at construction, so a later theme change is not picked up by this view.
     */
    private val darkMode: Boolean = FlomApplication.isDarkTheme()

    /**
     * Takes no argument; activePosition already holds the new value when it runs.
     */
    var callback: (() -> Unit)? = null
    /**
     * Starts at 0, so the left side counts as selected and a first click on it returns early.
     */
    var activePosition = 0

    init {
        // Attaching to this view makes the inflated layout its child.
        binding = TwoOptionsViewBinding.inflate(LayoutInflater.from(context), this, true)
        if (darkMode) {
            binding.leftOption.setTextColor(Color.WHITE)
        } else {
            binding.leftOption.setTextColor(Color.BLACK)
        }
        binding.leftOption.setOnClickListener { v: View ->
            onLeftClick(v)
        }
        binding.rightOption.setOnClickListener { v: View ->
            onRightClick(v)
        }
    }

    private fun onLeftClick(v: View) {
        selectOption(0)
    }

    private fun onRightClick(v: View) {
        selectOption(1)
    }

    // position is 0 for the left and 1 for the right
    private fun selectOption(position: Int) {
        // A repeat click on the active side fires no callback and starts no animation.
        if (position == activePosition) return
        // Set before the callback so the listener reads the new position.
        activePosition = position
        callback?.invoke()
        if (position == 1) {
            if (darkMode) {
                // The chosen label gets the theme color at once, and the other label turns orange
                // only when the slide ends.
                binding.rightOption.setTextColor(Color.WHITE)
            } else {
                binding.rightOption.setTextColor(Color.BLACK)
            }

            // Moves the highlight from 0 to its own width; for a width of 200, translationX runs
            // from 0 to 200.
            AnimationUtils.animateTranslationX(
                binding.selectedView,
                0f,
                binding.selectedView.width.toFloat(),
                300,
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        binding.leftOption.setTextColor(ContextCompat.getColor(context, R.color.orange))
                    }
                })
        } else {
            if (darkMode) {
                binding.leftOption.setTextColor(Color.WHITE)
            } else {
                binding.leftOption.setTextColor(Color.BLACK)
            }
            // Moves the highlight back from its width to 0, mirroring the right-side slide.
            AnimationUtils.animateTranslationX(
                binding.selectedView,
                binding.selectedView.width.toFloat(),
                0f,
                300,
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        binding.rightOption.setTextColor(ContextCompat.getColor(context, R.color.orange))
                    }
                })
        }
    }

    fun setOptions(leftString: String, rightString: String) {
        // Only the texts change here; activePosition and colors keep their values.
        binding.leftOption.text = leftString
        binding.rightOption.text = rightString
    }
}
