/*
 * A plan card view that shows a title, price, duration, description, optional background image and
 * a list of enabled benefits. Title, amount and duration can come from XML attributes read in
 * init, and callers then fill or replace fields through the setters. On a light theme, setImage
 * turns the texts and the benefit rows present at that moment white, so rows added later by
 * setBenefits keep their own colour.
 */
package com.beldetix.flom.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.ui.binding.ViewMembershipPlanBinding
import app.util.AppUtils
import app.util.CurrencyConverter
import com.bumptech.glide.Glide
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.MembershipPlanBenefit
import com.beldetix.flom.networking.models.TribeImageModel
import ui.widget.TitleView

class MembershipPlan(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {
    private val binding =
        ViewMembershipPlanBinding.inflate(LayoutInflater.from(context), this, true)

    fun setButtonStyle(background: Int, textColor: Int) {
        binding.editSetButton.background = ContextCompat.getDrawable(context, background)
        binding.editSetButton.setTextColor(ContextCompat.getColor(context, textColor))
    }

    fun showEditLabel() {
        binding.editSetButton.text = resources.getString(R.string.edit)
    }

    fun setAmount(amount: String) {
        // In a Kotlin string template "$$amount" is a literal dollar sign followed by the value,
        // so "9.99" shows as "$9.99".
        binding.planAmount.text = "$$amount"
    }

    /**
     * Old rows are cleared first. A null or empty list hides the container. A list with no enabled
     * entries leaves the visibility as it was.
     */
    fun setBenefits(benefits: ArrayList<MembershipPlanBenefit>?) {
        binding.planBenefits.removeAllViews()
        if (benefits.isNullOrEmpty()) {
            binding.planBenefits.visibility = View.GONE
        } else {
            benefits.forEach {
                if (it.enabled) {
                    val benefitView = TitleView(context, null)
                    benefitView.setTitle(it.title)
                    binding.planBenefits.addView(benefitView)
                }
            }
            if (binding.planBenefits.childCount > 0)
                binding.planBenefits.visibility = View.VISIBLE
        }
    }

    fun setButtonClickListener(clickListener: OnClickListener) {
        binding.editSetButton.setOnClickListener(clickListener)
    }

    fun setButtonText(buttonText: String) {
        binding.editSetButton.text = buttonText
    }

    fun setDescription(description: String?) {
        if (description.isNullOrEmpty())
            binding.planDescription.visibility = View.GONE
        else {
            binding.planDescription.text = description
            binding.planDescription.visibility = View.VISIBLE
        }
    }

    fun setDuration(duration: String) {
        binding.planDuration.text = duration
    }

    fun setImage(image: TribeImageModel?) {
        // When there is no image name, any loaded image is cleared and the overlay hidden. White
        // text colours set by an earlier image are not reset.
        when (image?.nameOnServer) {
            null -> {
                Glide.with(this).clear(binding.backgroundImage)
                binding.backgroundImageOverlay.visibility = View.GONE
            }
            else -> {
                val imgURL = AppUtils.buildUserAvatarUrl(image.nameOnServer)
                Glide.with(this).load(imgURL).into(binding.backgroundImage)
                binding.backgroundImageOverlay.visibility = View.VISIBLE
                // White text is applied only on a light theme, where the overlaid image would
                // otherwise sit under the default text colours.
                if (!FlomApplication.isDarkTheme()) {
                    binding.planTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
                    binding.planDescription.setTextColor(ContextCompat.getColor(context, R.color.white))
                    binding.planAmount.setTextColor(ContextCompat.getColor(context, R.color.white))
                    binding.planDuration.setTextColor(ContextCompat.getColor(context, R.color.white))
                    val planBenefits = binding.planBenefits
                    planBenefits.children.forEach {
                        if (it is TitleView) {
                            it.setTextColor(ContextCompat.getColor(context, R.color.white))
                        }
                    }
                }
            }
        }
    }

    /**
     * Formats with grouping and two decimals followed by the converter's currency code. For
     * example, 1234.5 with code EUR gives "1,234.50 EUR" where the default locale groups with
     * commas. The separators follow the default locale.
     */
    fun setLocalAmount(amount: Double) {
        val amountText = String.format("%,.2f %s",
            amount,
            CurrencyConverter.currencyCode
        )
        binding.planAmount.text = amountText
    }

    init {

        // grab the custom attributes if they exist
        attributeSet?.let {
            // the attributes we're looking to grab
            val typedArray =
                context.theme.obtainStyledAttributes(it, R.styleable.MembershipPlan, 0, 0)
    
            try {
                // give the attributes to the view
                val title = typedArray.getString(2)
                val amount = typedArray.getString(0)
                val duration = typedArray.getString(1)
                
                title?.let { binding.planTitle.text = it }
                // A value from XML gets the same dollar prefix as setAmount.
                amount?.let { binding.planAmount.text = "$$it" }
                duration?.let { binding.planDuration.text = it }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // finally makes sure the TypedArray is recycled even when reading fails.
                typedArray.recycle()
            }
        }
    }

    fun setTitle(title: String) {
        binding.planTitle.text = title
    }
}
