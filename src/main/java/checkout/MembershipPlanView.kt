/*
 * Shows a checkout summary for a membership plan: the user's name and avatar on the contact
 * button, then the plan's name, description, enabled benefits and monthly price converted into the
 * current currency code. All fields are filled once at construction, so a later change to the plan
 * or user is not reflected. With a null plan, the inflated layout is left unfilled.
 */
package checkout

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.MembershipCheckoutBinding
import app.util.AppUtils
import app.util.CurrencyConverter
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserMembershipPlan
import com.beldetix.flom.networking.models.UserModel

class MembershipPlanView(context: Context,
                         val membershipPlan: UserMembershipPlan?,
                         val user: UserModel?) : FrameLayout(context) {

    /**
     * Inflated and attached to this view before the init block runs, because Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    private var binding: app.ui.binding.MembershipCheckoutBinding =
        app.ui.binding.MembershipCheckoutBinding.inflate(
            LayoutInflater.from(context), this, true)

    init {
        if (membershipPlan != null) {
            // A null user leaves the contact button unset, while the plan fields below are still
            // filled.
            if (user != null) {
                // Set the contact button name
                binding.contactInfoButton.setText(user.name)

                // Set the avatar button URL
                user.avatar?.let {
                    val avatarUrl: String = AppUtils.getUserAvatarUrl(it)
                    binding.contactInfoButton.setAvatarUrl(avatarUrl)
                }
            }

            // Set the plan name
            binding.planNameText.setText(
                String.format(
                    context.getString(R.string.community_plan_s), membershipPlan.name))

            // Set the plan description
            binding.planDescriptionText.setText(membershipPlan.description)

            // Set the benefits
            var benefits = StringBuilder();
            // Each enabled benefit is appended with a trailing ", ". For example, enabled benefits
            // A and B give "A, B, ", which the removeRange below trims to "A, B". If no benefit is
            // enabled, the no_benefits string is shown instead.
            for (benefit in membershipPlan.benefits) {
                if (benefit.enabled) {
                    benefits.append(benefit.title + ", ")
                }
            }
            // Drop the trailing separator
            binding.benefitsText.setText(if (benefits.isNotEmpty() && benefits.length >= 2) benefits.removeRange(benefits.length - 2, benefits.length) else context.getString(R.string.no_benefits))

            // Set the plan price
            binding.priceText.setText(String.format("%,.2f %s/month",
                CurrencyConverter.convert(membershipPlan.amount.toDouble()),
                CurrencyConverter.currencyCode))
        }
    }
}
