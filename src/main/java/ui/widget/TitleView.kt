/*
 * Shows a single title using the plan-benefit layout, with a settable text color.
 */
package ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.MembershipPlanBenefitBinding

class TitleView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding = MembershipPlanBenefitBinding.inflate(LayoutInflater.from(context), this, true)

    fun setTitle(title: String) {
        binding.benefitTitle.text = title
    }

    fun setTextColor(color: Int) {
        // color is a color int applied directly, unlike RadioItemView.setTextColor, which takes a
        // color resource id.
        binding.benefitTitle.setTextColor(color)
    }
}
