/*
 * Shows one seller story as a horizontal pager of products, with a row of thin progress bars (one
 * per product) above bottom controls for like, comment, share, bag, offer and follow. The story
 * comes from the "STORY" argument in onCreateView; onViewCreated builds the pager adapter, selects
 * the first product and calls populateProgressBars, which wires the buttons and then calls
 * bindProduct. Page changes are only observed between onResume and onPause; each one sets the
 * current product, refills the bars and rebinds. updateStoryProgress fills the current bar and
 * moves to the next page at 100. Most user actions go to the attaching Context through
 * ProductActionListener and are dropped when it does not implement it.
 */
package app.discover

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.chat.DialogHelper
import app.session.UserSession
import app.ui.binding.FragmentMarketplaceStoryBinding
import app.discover3.ProductPagerAdapter
import app.util.AppUtils
import app.util.ChatActions
import app.util.ImageLoader
import com.beldetix.flom.discover.models.ProductFileModel
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.ProductOwner
import com.beldetix.flom.networking.models.Review
import com.beldetix.flom.networking.models.Story
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.payment.CartManager
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.views.FeedbackBottomSheet
import com.beldetix.flom.views.FeedbackView
import app.product.ProductAdder

class StoryFragment : BaseFragment(), FeedbackView.FeedbackListener {

    lateinit var binding: FragmentMarketplaceStoryBinding
    private var adapter: ProductPagerAdapter? = null
    /**
     * The product currently on screen: set to the first product in onViewCreated and replaced on
     * every page selection; bindProduct and the click handlers read it at the moment they run.
     */
    var product: Product? = null
    /**
     * Most methods dereference this with !!, so they assume the "STORY" argument was present;
     * without it onViewCreated returns early and no bars or buttons are set up.
     */
    var story: Story? = null
    private var listener: ProductActionListener? = null
    /**
     * Kept so onRefresh can dismiss the sheet that onFeedbackClicked opened.
     */
    private var feedbackPopup: FeedbackBottomSheet? = null

    private val pageChangeListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            product = story!!.products[position]
            // Fill the bars up to the selected page, then reset the selected page and the ones after it
            for (i in 0..position) {
                // Bars are looked up by the same tag populateProgressBars gave them, owner._id
                // plus the index; a tag with no bar is skipped.
                val anotherProgress = binding.progressBarsLayout.findViewWithTag<ProgressBar>(story!!.owner._id + i)
                if (anotherProgress != null) {
                    anotherProgress.progress = 100
                }
            }
            // The range runs one past the last index, and that tag finds no bar. Example with 4
            // products and position 2: the first loop sets bars 0, 1 and 2 to 100, then this loop
            // sets bars 2 and 3 to 0, so bars 0 and 1 end full and 2 and 3 empty.
            for (i in position..story!!.products.size) {
                val anotherProgress = binding.progressBarsLayout.findViewWithTag<ProgressBar>(story!!.owner._id + i)
                if (anotherProgress != null) {
                    anotherProgress.progress = 0
                }
            }
            bindProduct()
        }
    }

    /**
     * The host activity implements this; onAttach only keeps it when the Context is an instance,
     * so every call through it is null-safe.
     */
    interface ProductActionListener {
        fun onOffer(product: Product?, owner: ProductOwner)
        fun onShare(product: Product?)
        fun onComment(product: Product?)
        fun onReport(product: Product?)
        fun onFeedbackRequested()
        fun onBagAdded()
        fun onOwnerProfile(owner: ProductOwner)
    }

    override fun onProductAction(product: Product) {
    }

    override fun onFileSelected(file: ProductFileModel) {
    }

    override fun onFileRemoved(file: ProductFileModel) {
    }

    override fun onFileUserAction(file: ProductFileModel, user: UserModel) {
    }

    override fun onCountChanged(count: Int) {
    }

    override fun onAddReview(user: UserModel, product: Product) {
    }

    override fun onEditReview(review: Review) {
    }

    override fun onTextAction(message: String) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ProductActionListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMarketplaceStoryBinding.inflate(layoutInflater)
        if (arguments != null && arguments!!.containsKey("STORY")) {
            story = arguments!!.getParcelable("STORY")
        }
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Registration is paired with onResume, so a paused fragment does not rebind on page
        // changes and the callback is never registered twice.
        binding.mediaPager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onResume() {
        super.onResume()
        binding.mediaPager.registerOnPageChangeCallback(pageChangeListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (story == null) return

        val productList = story!!.products
        // The adapter gets its own ArrayList copy of the products, so later changes to the story's
        // list do not reach the pager.
        adapter = ProductPagerAdapter(java.util.ArrayList(productList), childFragmentManager, lifecycle)

        binding.mediaPager.adapter = adapter
        // Assumes the story has at least one product; an empty list throws here.
        product = story!!.products[0]

        // For every interaction mode except 2, the bottom controls get a bottom margin equal to
        // the navigation bar height from AppUtils; in mode 2 the inflated margin is left as it is.
        if (AppUtils.getNavigationInteractionMode(requireActivity()) != 2) {
            val params = binding.bottomControlsLayout.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(0, 0, 0, AppUtils.getNavigationBarHeight(requireContext()))
            binding.bottomControlsLayout.layoutParams = params
        }
        populateProgressBars()
    }

    /**
     * Besides building the bars, this wires every static button and the owner header and ends by
     * binding the current product.
     */
    fun populateProgressBars() {
        // Clearing first keeps a repeated call from doubling the row.
        binding.progressBarsLayout.removeAllViews()
        val count = story!!.products.size
        for (i in 0 until count) {
            val progressBar = ProgressBar(requireActivity(), null, android.R.attr.progressBarStyleHorizontal)
            // Width 0 with weight 1 splits the row evenly between bars, each 4 dp tall; with 4
            // products each bar takes about a quarter of the row, less the gaps.
            val params = LinearLayout.LayoutParams(0, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4f, requireActivity().resources.displayMetrics).toInt(), 1f)
            // Only bars before the last get the 4 dp end margin, so gaps appear between bars and
            // not after the final one.
            if (i != story!!.products.size - 1) {
                params.marginEnd = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 4f, requireActivity().resources.displayMetrics).toInt()
            }
            params.gravity = Gravity.CENTER
            progressBar.progress = 0
            // onPageSelected and updateStoryProgress find each bar again by this tag.
            progressBar.tag = story!!.owner._id + i
            progressBar.layoutParams = params

            binding.progressBarsLayout.addView(progressBar)
        }

        binding.moreOptionsButton.setOnClickListener { onMoreClicked() }
        binding.shareButton.setOnClickListener { onShareClicked() }
        // The ask-seller button goes through onReportClicked, which calls the listener's
        // onComment.
        binding.askSellerButton.setOnClickListener { onReportClicked() }
        binding.shoppingBagLayout.setOnClickListener { onPaymentClicked() }
        binding.buyNowButton.setOnClickListener { onBuyNowClicked() }
        binding.commentButton.setOnClickListener { onFeedbackClicked() }

        val avatarUrl = AppUtils.getUserAvatarUrl(story!!.owner.avatar)
        ImageLoader.loadUrlWithPlaceholder(avatarUrl, binding.ownerAvatar, true, binding.avatarProgressBar, null, R.drawable.ic_account_circle_toolbar_24px)
        binding.ownerAvatar.setOnClickListener { onOwnerClicked() }
        binding.addToSubscribe.setOnClickListener { onSubscribeClicked() }
        // The follow button is hidden when the owner's id is already in the session's followed
        // set.
        val ids = UserSession.getInstance().followedBusinessIds
        if (ids.contains(story!!.owner._id)) {
            binding.addToSubscribe.visibility = View.GONE
        } else {
            binding.addToSubscribe.visibility = View.VISIBLE
        }
        binding.backButton.setOnClickListener { onCloseClicked() }
        bindProduct()
    }

    private fun onCloseClicked() {
        // Finishes the whole host activity, not only this fragment.
        requireActivity().finish()
    }

    private fun onSubscribeClicked() {
        val ids = UserSession.getInstance().followedBusinessIds
        // Because of this early return, this button only reaches requestSubscribe for an owner not
        // yet followed.
        if (ids.contains(story!!.owner._id)) {
            return
        }

        binding.addToSubscribe.hideCheckmark()
        requestSubscribe()
    }

    private fun onOwnerClicked() {
        listener?.onOwnerProfile(story!!.owner)
    }

    private fun onPaymentClicked() {
        PaymentActivity.startCart(requireActivity())
    }

    private fun onBuyNowClicked() {
        // A local copy lets the mutable property be smart-cast and used as non-null.
        val product = product
        if (product != null) {
            PaymentActivity.startBuyNow(requireActivity(), product, 1)
        }
    }

    private fun onMoreClicked() {
        // The option order fixes the positions used below: 0 is share, 1 is report.
        val options: ArrayList<String> = ArrayList()
        options.add(requireActivity().getString(R.string.share_product))
        options.add(requireActivity().getString(R.string.report_product))

        DialogHelper.showListSelectionSheet(activity, null, { _: String, position: Int ->
            when (position) {
                0 -> listener?.onShare(product)
                1 -> listener?.onReport(product)
            }
        }, null, options)
    }

    private fun onShareClicked() {
        listener?.onShare(product)
    }

    private fun onReportClicked() {
        listener?.onComment(product)
    }

    fun updateLikeButton() {
        // The icon and tint follow whether the session's liked set contains the product id; with
        // no product nothing changes.
        if (product != null) {
            if (UserSession.getInstance().likedProductIds.contains(product!!._id)) {
                binding.likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px)
                binding.likeButton.clearIconTint()
            } else {
                binding.likeButton.setImageResource(R.drawable.ic_thumb_up_24px)
                binding.likeButton.applyWhiteIconTint()
            }
        }
    }

    fun bindProduct() {
        if (product == null) return

        // Writes the story owner onto the product object, so ProductAdder and the listener
        // callbacks receive a product that carries its owner.
        product!!.owner = story!!.owner
        ProductAdder.addProductView(requireActivity(), product!!)
        binding.productPrice.text = product!!.getFormattedPrice(false)
        binding.productName.text = product!!.name
        binding.productDescription.text = product!!.description
        binding.likeButton.text = AppUtils.formatCompactNumber(product!!.numberOfLikes.toLong())
        updateLikeButton()
        // The lambda reads the product property when clicked, so it acts on whatever product is
        // current at that moment.
        binding.likeButton.setOnClickListener { onLikeClicked(product!!) }
        binding.commentButton.text = AppUtils.formatCompactNumber(product!!.numberOfReviews.toLong())
        // Negotiable products show an offer button; others show a bag button whose label depends
        // on whether the cart already holds the product.
        if (product!!.isNegotiable) {
            binding.makeOfferButton.setText(R.string.offer)
            binding.makeOfferButton.setOnClickListener { onOfferClicked() }
        } else {
            if (CartManager.containsProduct(product!!)) {
                binding.makeOfferButton.setText(R.string.view_bag)
            } else {
                binding.makeOfferButton.setText(R.string.add_to_bag)
            }
            binding.makeOfferButton.setOnClickListener { onBagClicked(product!!) }
        }
        // A non-empty cart shows the bag badge with the total quantity in place of the share
        // button.
        if (CartManager.getTotalQuantity() > 0) {
            binding.shoppingBagLayout.visibility = View.VISIBLE
            binding.cartItemCount.text = CartManager.getTotalQuantity().toString()
            binding.shareButton.visibility = View.GONE
        } else {
            binding.shoppingBagLayout.visibility = View.GONE
            binding.shareButton.visibility = View.VISIBLE
        }
        // The follow button is hidden on the current user's own story.
        if (UserSession.isCurrentUserId(story!!.owner._id)) {
            binding.addToSubscribe.visibility = View.GONE
        }
    }

    private fun onLikeClicked(product: Product) {
        // Unverified users get onFeedbackRequested instead of a like request.
        if (AppUtils.isUserVerified()) {
            ChatActions.like(requireActivity(), product._id, LikeCallback(this, product))
        } else {
            listener?.onFeedbackRequested()
        }
    }

    /**
     * After the like action succeeds, the icon is refreshed from the session and the count is
     * shown as the product's stored likes plus or minus one: with numberOfLikes 10, a liked
     * product shows "11" and an unliked one "9", written as a plain number rather than in the
     * compact format bindProduct uses.
     */
    private class LikeCallback internal constructor(private val fragment: StoryFragment, private val product: Product) : ChatActions.ActionCallback() {
        override fun onSuccess() {
            fragment.updateLikeButton()
            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                fragment.binding.likeButton.text = (product.numberOfLikes + 1L).toString()
            } else {
                fragment.binding.likeButton.text = (product.numberOfLikes + -1L).toString()
            }
        }
    }

    private fun onBagClicked(product: Product) {
        if (AppUtils.isUserVerified()) {
            // A product already in the cart sends onBagAdded; otherwise one unit is added and the
            // badge is updated the same way bindProduct does for a non-empty cart.
            if (CartManager.containsProduct(product)) {
                listener?.onBagAdded()
            } else {
                CartManager.addProduct(product, 1)
                binding.makeOfferButton.animateAddToBag()
                binding.shoppingBagLayout.visibility = View.VISIBLE
                binding.cartItemCount.text = CartManager.getTotalQuantity().toString()
                binding.shareButton.visibility = View.GONE
            }
        } else {
            AppUtils.showRegisterDialog(activity)
        }
    }

    private fun onOfferClicked() {
        listener?.onOffer(product, story!!.owner)
    }

    private fun onFeedbackClicked() {
        val product = product
        if (product != null) {
            // This fragment is passed as the sheet's FeedbackListener, so onRefresh receives the
            // sheet's refresh.
            feedbackPopup = FeedbackBottomSheet.create(requireActivity(), false,
                    FeedbackView.ContentType.COMMENT,
                    product,
                    AppUtils.dpToPx(48),
                    this)
        }
    }

    /**
     * Unverified users get the register dialog with a listener that ignores both outcomes. For an
     * owner already followed, a confirmation dialog runs onUnsubscribeConfirmed; otherwise follow
     * is requested and the button is updated with the animation.
     */
    fun requestSubscribe() {
        if (AppUtils.isUserVerified()) {
            val owner = story!!.owner
            val ownerIds = UserSession.getInstance().followedBusinessIds
            if (ownerIds.contains(owner._id)) {
                DialogHelper.showDestructiveDialog(
                        requireActivity(),
                        getString(R.string.unsubscribe_prompt, owner.name),
                        getString(R.string.unsubscribe),
                        { onUnsubscribeConfirmed(owner) },
                        getString(R.string.cancel),
                        null
                )
            } else {
                ChatActions.follow(requireActivity(), owner._id, object : ChatActions.ActionCallback() {
                    override fun onSuccess() {
                        updateSubscribeButton(true)
                    }
                })
            }
        } else {
            AppUtils.showRegisterDialog(requireActivity(), EmptyLoginListener())
        }
    }

    private fun onUnsubscribeConfirmed(owner: ProductOwner) {
        // The unsubscribe path calls the same ChatActions.follow as subscribing, then updates the
        // button without animation.
        ChatActions.follow(requireActivity(), owner._id, OwnerSubscribeCallback(this@StoryFragment))
    }

    private class EmptyLoginListener : AppUtils.ConfirmCallback {
        override fun onConfirm() {}
        override fun onCancel() {}
    }

    private class OwnerSubscribeCallback internal constructor(private val fragment: StoryFragment) : ChatActions.ActionCallback() {
        override fun onSuccess() {
            fragment.updateSubscribeButton(false)
        }
    }

    /**
     * Followed owners get the animated button when showAnimation is true and a hidden button
     * otherwise. For an owner not followed, the button is shown without a checkmark only when
     * bankAccounts is non-null and empty; in every other case it is hidden.
     */
    fun updateSubscribeButton(showAnimation: Boolean) {
        val owner = story!!.owner
        val followedBusinessIds = UserSession.getInstance().followedBusinessIds
        if (followedBusinessIds.contains(owner._id)) {
            if (showAnimation) {
                binding.addToSubscribe.showAnimated()
            } else {
                binding.addToSubscribe.visibility = View.GONE
            }
        } else {
            if (owner.bankAccounts!= null  && owner.bankAccounts!!.isEmpty()) {
                binding.addToSubscribe.showCheckmark(false)
                binding.addToSubscribe.visibility = View.VISIBLE
            } else {
                binding.addToSubscribe.visibility = View.GONE
            }
        }
    }

    /**
     * Expects a value from 0 to 100 for the current page's bar. At 100 or more the pager scrolls
     * to the next page, and that selection then rebinds and refills the bars: with 3 products, 100
     * on page 0 moves to page 1.
     */
    fun updateStoryProgress(progress: Int) {
        val position = binding.mediaPager.currentItem
        val progressBar = binding.progressBarsLayout
                .findViewWithTag<ProgressBar>(story!!.owner._id + position)
        progressBar.progress = progress
        if (progress >= 100) {
            if (adapter != null) {
                val index = binding.mediaPager.currentItem
                if (index < adapter!!.itemCount) {
                    binding.mediaPager.setCurrentItem(index + 1, true)
                }
            }
        }
    }

    override fun onRefresh() {
        // Dismisses the sheet opened by onFeedbackClicked and drops the reference.
        if (feedbackPopup != null) {
            feedbackPopup!!.dismiss()
        }
        feedbackPopup = null
    }
}
