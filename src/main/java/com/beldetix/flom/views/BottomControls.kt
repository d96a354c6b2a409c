/*
 * Provides a bottom bar with back, primary and secondary buttons that report their clicks to one
 * listener. The init block sets a theme background and reads the XML attributes, which decide each
 * button's visibility, the button texts and whether the primary button is centered. The init block
 * also attaches the click handlers. The public setters change colors, texts, icons and visibility
 * after inflation. Click handlers are attached only when the view is built with attributes; with a
 * null attrSet the buttons get none.
 */
package com.beldetix.flom.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.ui.binding.BottomControlsBinding
import app.util.AppUtils
import com.beldetix.flom.messenger.R

class BottomControls(context: Context, attrSet: AttributeSet?) : FrameLayout(context, attrSet) {
    private val binding = BottomControlsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Null until setListener is called, so earlier clicks are ignored. Its JVM setter has its own
     * name so that it does not clash with setListener below.
     */
    @set:JvmName("assignListener")
    var listener: BottomControlsListener? = null

    /**
     * Has one callback per button, each called by the matching dispatch method.
     */
    interface BottomControlsListener {
        fun onBackBottomButton()
        fun onPrimaryBottomButton()
        fun onSecondaryBottomButton()
    }


    private fun dispatchPrimaryClick(view: View) {
        listener?.onPrimaryBottomButton()
    }

    private fun dispatchSecondaryClick(view: View) {
        listener?.onSecondaryBottomButton()
    }

    private fun dispatchBackClick(view: View) {
        listener?.onBackBottomButton()
    }

    init {
        // The starting background comes from the theme attribute through AppUtils. setDarkMode and
        // setTransparentBackground later replace it.
        this.setBackgroundColor(AppUtils.resolveThemeAttrId(context, R.attr.backgroundColor))

        if (null != attrSet) {
            val typedArray = context.theme.obtainStyledAttributes(attrSet, R.styleable.BottomControls, 0, 0)

            try {
                // Indices are positions in R.styleable.BottomControls and must follow its
                // order. Defaults: primary and secondary hidden, back shown, not centered.
                val primaryVisible = typedArray.getBoolean(3, false)
                val primaryText = typedArray.getString(2)
                val secondaryVisible = typedArray.getBoolean(5, false)
                val secondaryText = typedArray.getString(4)
                val backVisible = typedArray.getBoolean(0, true)
                val centered = typedArray.getBoolean(1, false)

                binding.primaryButton.visibility = if (primaryVisible) View.VISIBLE else View.GONE
                // Each handler goes through the listener property at click time, so a listener set
                // after inflation still receives the clicks.
                binding.primaryButton.setOnClickListener { view -> dispatchPrimaryClick(view) }
                binding.primaryButton.text = primaryText
                if (centered) {
                    // The cast requires the primary button to sit inside a RelativeLayout.
                    // Swapping ALIGN_PARENT_END for CENTER_IN_PARENT moves it from the end edge to
                    // the middle, and assigning the params back asks for a new layout.
                    val primBtnLayoutParams = binding.primaryButton.layoutParams as RelativeLayout.LayoutParams
                    primBtnLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                    primBtnLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                    binding.primaryButton.layoutParams = primBtnLayoutParams
                }
                binding.secondaryButton.visibility = if (secondaryVisible) View.VISIBLE else View.GONE
                binding.secondaryButton.setOnClickListener { view -> dispatchSecondaryClick(view) }
                binding.secondaryButton.text = secondaryText
                binding.backButton.visibility = if (backVisible) View.VISIBLE else View.GONE
                binding.backButton.setOnClickListener { view -> dispatchBackClick(view) }


            } catch (e: Exception) {
                // Any exception ends the remaining setup steps at that point and is only printed.
                // For example, a failed cast above leaves the secondary and back buttons
                // unconfigured.
                e.printStackTrace()
            } finally {
                // Runs on success and on failure alike. The array must not be read after this.
                typedArray.recycle()
            }
        }
    }

    /**
     * Sets both isEnabled and isClickable along with the green or disabled styling, so a disabled
     * button does not reach dispatchPrimaryClick.
     */
    fun setPrimaryButtonEnabled(enabled: Boolean) {
        if (enabled) {
            binding.primaryButton.background = ContextCompat.getDrawable(context, R.drawable.button_background_green)
            binding.primaryButton.setTextColor(ContextCompat.getColor(context, R.color.green_dark_dark))
            binding.primaryButton.isEnabled = true
            binding.primaryButton.isClickable = true
        } else {
            binding.primaryButton.background = ContextCompat.getDrawable(context, R.drawable.button_disabled)
            binding.primaryButton.setTextColor(ContextCompat.getColor(context, R.color.text_disabled_green))
            binding.primaryButton.isEnabled = false
            binding.primaryButton.isClickable = false
        }
    }

    /**
     * A true value gives a white bar with ic_arrow_left_24px. A false value gives
     * R.color.dark_background with the light arrow variant.
     */
    fun setDarkMode(isDarkTheme: Boolean) {
        if (isDarkTheme) {
            this.setBackgroundColor(Color.WHITE)
            binding.backButton.setImageResource(R.drawable.ic_arrow_left_24px)
        } else {
            this.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background))
            binding.backButton.setImageResource(R.drawable.ic_arrow_left_light_24px)
        }
    }

    /**
     * This only changes the bar's own background; the button styling is left as it is.
     */
    fun setTransparentBackground() {
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
    }

    fun setBackButtonDrawable(resId: Int) {
        binding.backButton.setImageResource(resId)
    }

    fun setBackButtonVisibility(visible: Boolean) {
        binding.backButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setListener(listener: BottomControlsListener) {
        this.listener = listener
    }

    fun setPrimaryButtonBackground(resId: Int) {
        binding.primaryButton.background = ContextCompat.getDrawable(context, resId)
    }

    /**
     * This overload takes a string resource id, while the String overload below sets the text
     * directly.
     */
    fun setPrimaryButtonText(resId: Int) {
        binding.primaryButton.text = context.getString(resId)
    }

    fun setPrimaryButtonTextColor(resId: Int) {
        binding.primaryButton.setTextColor(ContextCompat.getColor(context, resId))
    }

    fun setPrimaryButtonVisibility(visible: Boolean) {
        binding.primaryButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSecondaryButtonText(resId: Int) {
        binding.secondaryButton.text = context.getString(resId)
    }

    fun setSecondaryButtonTextColor(resId: Int) {
        binding.secondaryButton.setTextColor(ContextCompat.getColor(context, resId))
    }

    fun setSecondaryButtonVisibility(visible: Boolean) {
        binding.secondaryButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setPrimaryButtonText(text: String) {
        binding.primaryButton.text = text
    }

    fun setSecondaryButtonText(text: String) {
        binding.secondaryButton.text = text
    }

    /**
     * Lets a caller override only the callbacks it needs; the other callbacks do nothing.
     */
    abstract class BottomControlsListenerAdapter : BottomControlsListener {
        override fun onBackBottomButton() {
            // nothing
        }

        override fun onPrimaryBottomButton() {
            // nothing
        }

        override fun onSecondaryBottomButton() {
            // nothing
        }
    }
}
