/*
 * Shows an icon and a label inside a frame and uses their colors to show whether the button is
 * enabled. Enabled uses R.color.main_green on a dark theme and R.color.green_dark_dark otherwise.
 * Disabled uses R.color.orange whatever the theme. The enabled state is stored only as
 * isClickable, and buttonIsEnabled reads it back. The init block reads the text, icon and enabled
 * flag from the XML attributes.
 */
package com.beldetix.flom.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.ui.binding.ViewCustomImageButtonBinding
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R

class CustomImageButtonWithText(context: Context, attrSet: AttributeSet) : FrameLayout(context, attrSet) {
    private val binding = ViewCustomImageButtonBinding.inflate(LayoutInflater.from(context), this, true)
    var text: String? = null
    var icon: Drawable? = null


    /**
     * This just reflects isClickable, so any direct change to isClickable also changes this value.
     */
    val buttonIsEnabled: Boolean
        get() = this.isClickable

    /**
     * The icon is tinted in place and set again, so later calls change the color of the same
     * Drawable.
     */
    fun setButtonIsEnabled(isEnabled: Boolean) {
        this.isClickable = isEnabled

        if (isEnabled) {
            if (icon != null) {
                if (FlomApplication.isDarkTheme()) {
                    icon?.setTint(ContextCompat.getColor(context, R.color.main_green))
                    binding.icon.setImageDrawable(icon)
                } else {
                    icon?.setTint(ContextCompat.getColor(context, R.color.green_dark_dark))
                    binding.icon.setImageDrawable(icon)
                }
            }
            if (FlomApplication.isDarkTheme()) {
                binding.text.setTextColor(ContextCompat.getColor(context, R.color.main_green))
            } else {
                binding.text.setTextColor(ContextCompat.getColor(context, R.color.green_dark_dark))
            }

        } else {
            if (icon != null) {
                icon?.setTint(ContextCompat.getColor(context, R.color.orange))
                binding.icon.setImageDrawable(icon)
            }

            binding.text.setTextColor(ContextCompat.getColor(context, R.color.orange))
        }
    }

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrSet, R.styleable.CustomImageButtonWithText, 0, 0)
        try {
            // Indices follow R.styleable.CustomImageButtonWithText: 0 enabled (default true), 1
            // icon, 2 text.
            this.text = typedArray.getString(2)
            // Text and icon are read before setButtonIsEnabled runs, because that method can only
            // tint an icon that is already set.
            this.icon = typedArray.getDrawable(1)
            setButtonIsEnabled(typedArray.getBoolean(0, true))

            if (text != null) binding.text.text = text
            if (icon != null) {
                binding.icon.setImageDrawable(icon)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            typedArray.recycle()
        }
    }
}
