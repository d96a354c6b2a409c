package app.discover2

import android.view.View
import app.chat.ProductBottomSheet
import app.sticker.LockedContentDialogs
import app.session.UserSession
import app.util.ChatActions
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.TribeDetails
import com.beldetix.flom.networking.models.UserMembershipPlan
import com.beldetix.flom.views.LinkedProductView

class ExpoFragment : BaseFragment() {

    /**
     * Unlink and edit both show the locked-communities dialog for these plans. Open only hides the
     * linked product view.
     */
    private class MembershipPlanCallback(
        private val expo: ExpoFragment,
        private val lockedContentDialogs: LockedContentDialogs,
        private val plans: ArrayList<UserMembershipPlan>
    ) : LinkedProductView.ProductActionListener {
        override fun onUnlinkClick() {
            lockedContentDialogs.showLockedCommunities(plans)
        }

        override fun onEditClick() {
            lockedContentDialogs.showLockedCommunities(plans)
        }

        override fun onOpenClick() {
            expo.binding.rlLinkedProductView.visibility = View.GONE
        }
    }

    /**
     * Same pattern as the plans callback, but it shows the locked-tribe dialog.
     */
    private class TribeCallback(
        private val expo: ExpoFragment,
        private val lockedContentDialogs: LockedContentDialogs,
        private val tribes: ArrayList<TribeDetails>
    ) : LinkedProductView.ProductActionListener {
        override fun onUnlinkClick() {
            lockedContentDialogs.showLockedTribe(tribes)
        }

        override fun onEditClick() {
            lockedContentDialogs.showLockedTribe(tribes)
        }

        override fun onOpenClick() {
            expo.binding.rlLinkedProductView.visibility =
                View.GONE
        }
    }

    /**
     * Unlink starts payment for the product, and edit opens its detail page.
     */
    private class ProductCallback(
        private val expo: ExpoFragment,
        private val product: Product
    ) : LinkedProductView.ProductActionListener {
        override fun onUnlinkClick() {
            expo.openPaymentForProduct(product)
        }

        override fun onEditClick() {
            expo.openProductDetail(product)
        }

        override fun onOpenClick() {
            expo.binding.rlLinkedProductView.visibility = View.GONE
        }
    }

    /**
     * Only success is handled. The fragment is then marked as followed.
     */
    private class StateCallback(private val expo: ExpoFragment) : ChatActions.ActionCallback() {
        override fun onSuccess() {
            expo.updateFollowState(true)
        }
    }

    private class LikeToggleCallback(private val expo: ExpoFragment) : ChatActions.ActionCallback() {
        override fun onSuccess() {
            // Refresh like state
            val isLiked = UserSession.getInstance().likedProductIds.contains(expo.product._id)
            if (isLiked) {
                expo.binding.btnLike.setImageResource(R.drawable.ic_like_heart_red)
                expo.product.numberOfLikes += 1
                expo.binding.btnLike.setText(expo.product.numberOfLikes.toString())
                expo.binding.btnLike.b()
            } else {
                expo.binding.btnLike.setImageResource(R.drawable.ic_heart_like)
                expo.product.numberOfLikes -= 1
                expo.binding.btnLike.setText(expo.product.numberOfLikes.toString())
                expo.binding.btnLike.c()
            }
        }
    }

    private class LikeBankPromptCallback(
        private val expo: ExpoFragment,
        private val bottomSheet: ProductBottomSheet
    ) : ChatActions.ActionCallback() {
        override fun onSuccess() {
            val isLiked = UserSession.getInstance().likedProductIds.contains(expo.product._id)
            if (isLiked) {
                expo.binding.btnLike.setImageResource(R.drawable.ic_like_heart_red)
                expo.product.numberOfLikes += 1
                expo.binding.btnLike.setText(expo.product.numberOfLikes.toString())
                expo.binding.btnLike.b()
                // The prompt appears only if the owner has at least one bank account and is not
                // the current user. A null owner gives a null list, so no prompt.
                if (!expo.product.owner?.bankAccounts.isNullOrEmpty() && !UserSession.isCurrentUserId(expo.product.owner?._id)) {
                    bottomSheet.show()
                }
            } else {
                expo.binding.btnLike.setImageResource(R.drawable.ic_heart_like)
                expo.product.numberOfLikes -= 1
                expo.binding.btnLike.setText(expo.product.numberOfLikes.toString())
                expo.binding.btnLike.c()
            }
        }
    }

    private class ProductActionListener(private val expo: ExpoFragment) : ProductBottomSheet.ProductActionListener {
        /**
         * The product argument is ignored. The fragment's own product is paid for.
         */
        override fun onPrimaryAction(product: Product) {
            expo.startPayment(expo.product.owner, expo.product)
        }

        override fun onSecondaryAction(product: Product) {
            ChatActions.like(expo.requireActivity(), expo.product._id, LikeAfterLoginCallback(expo))
        }

        /**
         * This repeats the like refresh but never reopens the bank prompt, since the like came
         * from that sheet.
         */
        private class LikeAfterLoginCallback(private val expo: ExpoFragment) : ChatActions.ActionCallback() {
            override fun onSuccess() {
                val isLiked = UserSession.getInstance().likedProductIds.contains(expo.product._id)
                if (isLiked) {
                    expo.binding.btnLike.setImageResource(R.drawable.ic_like_heart_red)
                    expo.product.numberOfLikes += 1
                    expo.binding.btnLike.setText(expo.product.numberOfLikes.toString())
                    expo.binding.btnLike.b()
                } else {
                    expo.binding.btnLike.setImageResource(R.drawable.ic_heart_like)
                    expo.product.numberOfLikes -= 1
                    expo.binding.btnLike.setText(expo.product.numberOfLikes.toString())
                    expo.binding.btnLike.c()
                }
            }
        }
    }
}
