/*
 * Shows either a list of followed businesses or a list of membership plans in one RecyclerView,
 * using the same row layout for both. The ful mode field is set by showSubscriptions or
 * showMemberships and decides which backing list getItemCount and onBindViewHolder read. Each
 * row's holder fills the avatar, name and trailing label from the matching model and sends taps on
 * that label to the MembershipClickListener with the bound item. Both lists are lateinit, so a
 * show method must run before a list is read.
 */
package app.lists

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MySubscriptionMembershipBinding
import app.util.AppUtils
import app.util.ChatTitleBinder
import app.util.ImageLoader
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.FollowedBusiness
import com.beldetix.flom.networking.models.UserMembershipPlan

class MembershipAdapter(val context: Activity, val onClickListener: MembershipClickListener) : RecyclerView.Adapter<MembershipAdapter.MembershipViewHolder>() {

    // 0 shows the subscriptions, 1 the memberships
    private var ful: Int? = null

    /**
     * Only the list for the current mode is ever assigned, and reading the other one throws
     * UninitializedPropertyAccessException, so every read goes through the ful check first.
     */
    lateinit var subscriptions: ArrayList<FollowedBusiness>
    lateinit var memberships: ArrayList<UserMembershipPlan>

    override fun onBindViewHolder(holder: MembershipViewHolder, position: Int) {
        // A null mode binds nothing, but getItemCount returns 0 in that case, so no row reaches
        // this point.
        when (ful) {
            0 -> holder.bindSubscription(subscriptions[position])
            1 -> holder.bindMembership(memberships[position])
        }
    }

    override fun getItemCount(): Int {
        // The else branch covers the starting null mode, so no lateinit list is touched before a
        // show method has run.
        return when (ful) {
            0 -> subscriptions.size
            1 -> memberships.size
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MembershipViewHolder {
        return MembershipViewHolder(MySubscriptionMembershipBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    fun showMemberships(memberships: ArrayList<UserMembershipPlan>) {
        // The list is stored before the mode is switched, so the mode never points at a list that
        // has not been assigned.
        this.memberships = memberships
        ful = 1
    }

    fun showSubscriptions(subscriptions: ArrayList<FollowedBusiness>) {
        this.subscriptions = subscriptions
        ful = 0
    }

    inner class MembershipViewHolder(private val binding: MySubscriptionMembershipBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindMembership(membership: UserMembershipPlan) {
            val avatar = membership.creator.avatar
            // Without an avatar the default image is set directly, so a reused row never keeps a
            // picture from another creator.
            if (avatar != null) {
                ImageLoader.loadUrlWithPlaceholder(
                    AppUtils.getUserAvatarUrl(avatar),
                    binding.imgProfile,
                    true,
                    null,
                    null,
                    R.drawable.img_profile_default_96dp
                )
            } else {
                binding.imgProfile.setImageResource(R.drawable.img_profile_default_96dp)
            }

            ChatTitleBinder.bindOwnerName(membership.creator, binding.tvUserFullName)
            // The plan name and the amount fill the two placeholders of membership_name_amount, in
            // that order.
            binding.tvMembershipPlanDetail.text = String.format(context.getString(R.string.membership_name_amount), membership.name, membership.amount.toString())
            // The detail line is made visible here and hidden in bindSubscription, so a reused row
            // is correct in either mode.
            binding.tvMembershipPlanDetail.visibility = View.VISIBLE
            binding.tvSubscribedMember.text = context.getString(R.string.member)
            // The listener captures this bind's plan, so binding the row again replaces it with
            // the new item.
            binding.tvSubscribedMember.setOnClickListener {
                onClickListener.onMembershipClick(membership)
            }
        }

        fun bindSubscription(subscription: FollowedBusiness) {
            val avatar = subscription.avatar
            if (avatar != null) {
                ImageLoader.loadUrlWithPlaceholder(
                    AppUtils.getUserAvatarUrl(avatar),
                    binding.imgProfile,
                    true,
                    null,
                    null,
                    R.drawable.img_profile_default_96dp
                )
            } else {
                binding.imgProfile.setImageResource(R.drawable.img_profile_default_96dp)
            }

            ChatTitleBinder.bindBusinessName(subscription, binding.tvUserFullName)
            // Subscriptions have no plan details, so the line is hidden rather than left showing
            // text from an earlier membership bind.
            binding.tvMembershipPlanDetail.visibility = View.GONE
            binding.tvSubscribedMember.text = context.getString(R.string.subscribed)
            binding.tvSubscribedMember.setOnClickListener {
                onClickListener.onSubscriptionClick(subscription)
            }
        }
    }

    interface MembershipClickListener {
        fun onMembershipClick(plan: UserMembershipPlan)

        fun onSubscriptionClick(followedBusiness: FollowedBusiness)
    }
}
