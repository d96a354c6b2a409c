/*
 * Shows a merchant code with a share button and an optional indicator icon, inflating its layout
 * into itself when created. Callers set the code text, the indicator's image and visibility, and
 * the share click handler through its setters.
 */
package com.beldetix.flom.views

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.ui.binding.ProfileMerchantCodeBinding

class ProfileMerchantCode(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val binding = ProfileMerchantCodeBinding.inflate(LayoutInflater.from(context), this, true)

    fun setIndicatorVisibility(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the indicator's space, so the rest of the layout does
        // not shift when it is hidden.
        binding.defaultIndicator.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setIndicatorDrawableRes(resourceId: Int) {
        binding.defaultIndicator.setImageResource(resourceId)
    }

    fun setMerchantCode(merchantCode: Spannable) {
        binding.merchantCode.text = merchantCode
    }

    fun setMerchantCode(merchantCode: String) {
        binding.merchantCode.text = merchantCode
    }

    fun setShareClickListener(onClickListener: View.OnClickListener) {
        binding.shareButton.setOnClickListener(onClickListener)
    }
}
