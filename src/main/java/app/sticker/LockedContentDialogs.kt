/*
 * Decides whether a product is hidden behind community membership. When content is locked, it
 * fetches the creator's or owner's user details and shows a two-button dialog that names the
 * required memberships or tribes. The static check reads the current session user. Each show
 * method takes its ids from its arguments, starts one asynchronous user-detail request and builds
 * the dialog only once a response with a user arrives. The positive button opens the membership
 * plans or the profile of that user, and the cancel button has an empty handler.
 */
package app.sticker

import android.content.Context
import android.view.View
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.api.SimpleResponseCallback
import app.chat.DialogHelper
import app.session.UserSession
import com.beldetix.flom.discover.ProductVisibilityActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.TribeDetails
import com.beldetix.flom.networking.models.UserDataModel
import com.beldetix.flom.networking.models.UserMembershipPlan
import com.beldetix.flom.profile.UserProfileActivity
import retrofit2.Call
import retrofit2.Response

/**
 * Holds the context used for the requests, the strings and the dialogs. The asynchronous callbacks
 * capture it, so it is used again when the response comes back.
 */
class LockedContentDialogs(
        val context: Context
) {
        companion object {
                @JvmStatic
                fun isCommunityLocked(product: Product?): Boolean {
                        product?.let {
                                // Current user owns the product, so he can see it
                                if (it.owner._id == UserSession.getUserId()) {
                                        return false
                                }

                                // Check if the product is visible for a community only
                                if (it.visibility != ProductVisibilityActivity.ProductVisibility.COMMUNITY.value) {
                                        return false
                                }

                                if (!UserSession.getInstance().currentUser.isMemberOf(it.communityIds)) {
                                        return true
                                }
                        }

                        return false
                }
        }

        /**
         * Joins plan names for the dialog text. An empty list gives an empty string, and one plan
         * gives its name alone. For more plans, every name before the last two is followed by "
         * ,", and the second-to-last name is followed by the x_or_x string padded with spaces, so
         * plans A, B and C give "A ,B <x_or_x> C".
         */
        private fun formatPlanNames(context: Context, creatorPlans: List<UserMembershipPlan>): String {
                return if (creatorPlans.isEmpty()) {
                        ""
                } else if (creatorPlans.size == 1) {
                        creatorPlans[0].name
                } else {
                        val builder = StringBuilder()
                        for ((idx, plan) in creatorPlans.withIndex()) {
                                builder.append(plan.name)
                                // Index size - 2 is the second-to-last name, which joins the last
                                // through the x_or_x word. Earlier names get the comma separator,
                                // and the last name gets nothing.
                                if (idx == creatorPlans.size - 2) {
                                        builder.append(" ")
                                        builder.append(context.getString(R.string.x_or_x))
                                        builder.append(" ")
                                } else if (idx < creatorPlans.size - 1) {
                                        builder.append(" ,")
                                }
                        }
                        builder.toString()
                }
        }

        /**
         * Requests the details of the creator of the first plan only, so the list must not be
         * empty, since first() throws NoSuchElementException otherwise.
         */
        fun showLockedCommunities(communities: ArrayList<UserMembershipPlan>) {
                val creatorId = communities.first().creatorId
                val communityIds = ArrayList<String>()
                for (plan in communities) {
                        communityIds.add(plan._id)
                }

                RetrofitServices.getRetrofitV1Service().getUserDetail(
                        creatorId,
                        RequestHeaders.getHeaders(context)
                ).enqueue(object : SimpleResponseCallback<UserDataModel>() {
                        override fun onSuccess(call: Call<UserDataModel>, response: Response<UserDataModel>) {
                                super.onSuccess(call, response)
                                // Nothing is shown when the body, its data or its user is null.
                                response.body()?.data?.user?.let { user ->
                                        // Filter all creator's memberships by provided communities
                                        val creatorMemberships = mutableListOf<UserMembershipPlan>()
                                        // Only the creator's memberships whose ids appear among
                                        // the requested plans are named. The names keep the
                                        // creator's order rather than the argument's, and a
                                        // requested id the creator does not list is left out of
                                        // the text.
                                        for (membership in user.creatorMemberships) {
                                                if (communityIds.contains(membership._id)) {
                                                        creatorMemberships.add(membership)
                                                }
                                        }

                                        DialogHelper.showTwoButtonDialog(
                                                context,
                                                context.getString(
                                                        R.string.content_community_locked_description,
                                                        formatPlanNames(this@LockedContentDialogs.context, creatorMemberships)
                                                ),
                                                context.getString(R.string.community),
                                                View.OnClickListener {
                                                        // The membership screen receives every requested
                                                        // plan id, including any left out of the text above.
                                                        UserProfileActivity.startMembershipPlans(
                                                                this@LockedContentDialogs.context,
                                                                user._id,
                                                                ArrayList(communityIds)
                                                        )
                                                },
                                                context.getString(R.string.cancel),
                                                View.OnClickListener { }
                                        )
                                }
                        }
                })
        }

        /**
         * Follows the same flow as showLockedCommunities, but the creator is the product's owner,
         * and the plans to name and pass on are the product's community ids.
         */
        fun showLockedProduct(product: Product) {
                RetrofitServices.getRetrofitV1Service().getUserDetail(
                        product.owner._id,
                        RequestHeaders.getHeaders(context)
                ).enqueue(object : SimpleResponseCallback<UserDataModel>() {
                        override fun onSuccess(call: Call<UserDataModel>, response: Response<UserDataModel>) {
                                super.onSuccess(call, response)
                                response.body()?.data?.user?.let { user ->
                                        // Filter all creator's memberships by product's communities
                                        val creatorMemberships = mutableListOf<UserMembershipPlan>()
                                        for (membership in user.creatorMemberships) {
                                                // Keeps only memberships the product is restricted
                                                // to. If none match, formatPlanNames yields an empty
                                                // string inside the description.
                                                if (product.communityIds.contains(membership._id)) {
                                                        creatorMemberships.add(membership)
                                                }
                                        }

                                        DialogHelper.showTwoButtonDialog(
                                                context,
                                                context.getString(
                                                        R.string.content_community_locked_description,
                                                        formatPlanNames(this@LockedContentDialogs.context, creatorMemberships)
                                                ),
                                                context.getString(R.string.community),
                                                View.OnClickListener {
                                                        UserProfileActivity.startMembershipPlans(
                                                                this@LockedContentDialogs.context,
                                                                user._id,
                                                                ArrayList(product.communityIds)
                                                        )
                                                },
                                                context.getString(R.string.cancel),
                                                View.OnClickListener { }
                                        )
                                }
                        }
                })
        }

        /**
         * Requests the details of the first tribe's owner, so the list must not be empty.
         */
        fun showLockedTribe(tribes: ArrayList<TribeDetails>) {
                // Obtain tribe owner's id
                val ownerId = tribes.first().ownerId
                val tribeIds = ArrayList<String>()
                for (tribe in tribes) {
                        tribeIds.add(tribe._id)
                }

                // Create formatted tribe names
                val tribeNames = StringBuilder()
                // Each name is wrapped in double quotes and followed by a space, and the trailing
                // space is then removed, so tribes A and B become "A" "B".
                for (tribe in tribes) {
                        tribeNames.append("\"").append(tribe.name).append("\" ")
                }
                // Remove last space
                val tribeNamesText = tribeNames.removeSuffix(" ")

                RetrofitServices.getRetrofitV1Service().getUserDetail(
                        ownerId,
                        RequestHeaders.getHeaders(context)
                ).enqueue(object : SimpleResponseCallback<UserDataModel>() {
                        override fun onSuccess(call: Call<UserDataModel>, response: Response<UserDataModel>) {
                                super.onSuccess(call, response)
                                response.body()?.data?.user?.let { user ->
                                        DialogHelper.showTwoButtonDialog(
                                                context,
                                                context.getString(R.string.content_tribe_locked_description, tribeNamesText.toString()),
                                                context.getString(R.string.tribe),
                                                View.OnClickListener {
                                                        // Opens the owner's profile screen instead of a plan
                                                        // list, unlike the other two dialogs.
                                                        UserProfileActivity.startProfile(
                                                                context,
                                                                user._id,
                                                                2
                                                        )
                                                },
                                                context.getString(R.string.cancel),
                                                View.OnClickListener { }
                                        )
                                }
                        }
                })
        }
}
