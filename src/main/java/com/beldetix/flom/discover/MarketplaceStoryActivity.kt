/*
 * Shows marketplace stories in a vertical ViewPager2, one page per story, optionally starting from
 * a product passed in the launching Intent. onCreate wraps that product in a one-product Story,
 * sets up the pager and fetches page 1. After that, the page-change callback fetches later pages
 * as the user nears the end, with page and hasNext carrying the paging state between requests.
 * Product actions raised by the story pages are routed to chat, profile, share, offer, support,
 * cart or registration prompts. Video progress is forwarded to the story fragment currently on
 * screen.
 */
package com.beldetix.flom.discover

import app.discover.StoryFragment
import app.discover.StoryVideoFragment
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import app.session.UserSession
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.chat.ChatActivity
import com.beldetix.flom.chat.models.Message
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.ProductOwner
import com.beldetix.flom.networking.models.Story
import com.beldetix.flom.networking.models.StoryResponse
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.profile.UserProfileActivity
import com.beldetix.flom.support.ContactSupportActivity
import retrofit2.Call
import retrofit2.Response
import app.util.AppUtils
import app.util.ProductOfferUtils
import app.ui.binding.MarketplaceStoryBinding
import app.chat.DialogHelper
import app.discover3.StoryPagerAdapter
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices

/**
 * MarketplaceStoryActivity
 *  Activity that shows Marketplace video stories in vertical full-screen viewer.
 */
class MarketplaceStoryActivity : BaseActivity(), StoryFragment.ProductActionListener, 
    StoryVideoFragment.VideoProgressListener {
    
    /**
     * Assigned in onCreate; like any lateinit property, reading it before then throws.
     */
    private lateinit var binding: MarketplaceStoryBinding
    /**
     * Null until onCreate; until then the safe calls in loadStories do nothing and the page
     * callback treats the item count as zero.
     */
    private var adapter: StoryPagerAdapter? = null
    /**
     * Non-null only when the Intent carried a product; it is shown first, and its owner's stories
     * are filtered out of every fetched page.
     */
    private var story: Story? = null
    /**
     * Next page to request; starts at 1 and advances only after a response whose body carries
     * data, so a failed request leaves it unchanged.
     */
    var page = 1
    /**
     * False until the first response arrives, so page selections cannot trigger a fetch before
     * page 1 has loaded.
     */
    var hasNext = false

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Load more stories when approaching end
            if (position + 3 >= adapter?.itemCount ?: 0 && hasNext) {
                loadStories()
            }
        }
    }

    // Start activity to view all marketplace stories
    companion object Launcher {
        @JvmStatic
        fun start(activity: Activity) {
            // No extras are added, so the pager holds only fetched stories.
            val intent = Intent(activity, MarketplaceStoryActivity::class.java)
            activity.startActivity(intent)
        }

        // Start activity with specific product
        @JvmStatic
        fun openWithProduct(activity: Activity, product: Product) {
            val intent = Intent(activity, MarketplaceStoryActivity::class.java)
            // Stored as a Parcelable under PRODUCT, the key that onCreate reads back.
            intent.putExtra("PRODUCT", product)
            activity.startActivity(intent)
        }

        // Send chat message about product
        private fun sendProductMessage(activity: MarketplaceStoryActivity, product: Product, dialog: MaterialDialog, text: CharSequence) {
            // Verified users go straight to chat; others get the registration dialog, whose
            // confirm stores the typed text. The input dialog is dismissed in both cases.
            if (AppUtils.isUserVerified()) {
                // An empty answer falls back to the same lowest-price text that the input dialog
                // is opened with, so the chat message is never blank.
                val gText = if (TextUtils.isEmpty(text.toString())) {
                    activity.resources.getString(R.string.what_is_the_lowest_price)
                } else text.toString()
                // The chat partner is built from the product's owner, while the current session
                // user is set as the message's sender.
                val user: UserModel = UserModel.generateUserFromOwner(product.owner)
                val messageWithProduct = Message()
                messageWithProduct.fillMessageForSendWithProductInfo(product, gText, user, activity)
                messageWithProduct.user = UserSession.getInstance().currentUser
                ChatActivity.launchChatWithUser(activity, user, messageWithProduct, null, false, null)
            } else {
                AppUtils.showRegisterDialog(activity, SendMessageCallback(text))
            }
            dialog.dismiss()
        }
    }

    /**
     * SendMessageCallback
     *  Records the entered message text when the dialog is confirmed
     */
    class SendMessageCallback(private val text: CharSequence) : AppUtils.ConfirmCallback {
        override fun onConfirm() {
            // Stores the typed text in app preferences under PRODUCT_DETAIL_CHAT_MESSAGE.
            FlomApplication.getPreferences().setString("PRODUCT_DETAIL_CHAT_MESSAGE", text.toString())
        }

        override fun onCancel() {}
    }

    /**
     * OnCreate
     *  Setup viewpager and load stories from API
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MarketplaceStoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Get product if passed (to open specific product story)
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null && bundle.containsKey("PRODUCT")) {
                val product = bundle.getParcelable<Product>("PRODUCT")
                if (product != null) {
                    // Create story from product
                    story = Story().apply {
                        owner = product.owner
                        products = arrayListOf(product)
                    }
                }
            }
        }

        // Fullscreen flags
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Lets the window draw under the system bars. The xor toggles the light-status-bar
            // flag, clearing it if set and setting it if clear. The status bar is then painted
            // white.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            var visibility = window.decorView.systemUiVisibility
            visibility = visibility xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.decorView.systemUiVisibility = visibility
            window.statusBarColor = Color.WHITE
        }

        // Setup adapter and viewpager
        adapter = StoryPagerAdapter(supportFragmentManager, lifecycle)
        binding.viewPager.adapter = adapter
        // Keeps three pages alive on each side of the current one.
        binding.viewPager.offscreenPageLimit = 3  // Preload 3 items
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)

        // Load stories from API
        loadStories()
    }

    // ========== PRODUCT ACTIONS ==========

    /**
     * OnOwnerProfile
     *  Open seller's profile
     */
    override fun onOwnerProfile(owner: ProductOwner) {
        UserProfileActivity.startProfile(this, owner._id, 0, false)
    }

    /**
     * OnComment
     *  Ask the seller a question, then open chat with seller
     */
    override fun onComment(product: Product?) {
        if (product == null) return
        // On confirm, the dialog and the typed text go to sendProductMessage, which dismisses the
        // dialog itself.
        DialogHelper.showInputDialog(
            this, R.string.what_would_you_like_to_ask,
            getString(R.string.what_is_the_lowest_price), ""
        ) { dialog: MaterialDialog, text: CharSequence -> sendProductMessage(this, product, dialog, text) }
    }

    /**
     * OnShare
     *  Share product through the system chooser
     */
    override fun onShare(product: Product?) {
        if (product == null) return
        if (AppUtils.isUserVerified()) {
            val shareIntent: Intent = product.getShareIntent(this)
            startActivity(Intent.createChooser(shareIntent, resources.getText(R.string.send_to)))
        } else {
            // Unverified users get the registration dialog with no follow-up callback.
            AppUtils.showRegisterDialog(this, null)
        }
    }

    /**
     * OnOffer
     *  Make offer for product
     */
    override fun onOffer(product: Product?, owner: ProductOwner) {
        if (product == null) return
        if (!AppUtils.isUserVerified()) {
            // Only the return place is saved for unverified users. The offer dialog is still shown.
            FlomApplication.getPreferences().setString("RETURN_PLACE", "PRODUCT_DETAIL")
        }
        // Overwrites the product's owner with the owner given by the story page before the offer
        // dialog receives the product.
        product.owner = owner
        ProductOfferUtils.showOfferFromActivity(this, product)
    }

    /**
     * OnReport
     *  Report product to support
     */
    override fun onReport(product: Product?) {
        // The product is passed on even when null, unlike the other product actions, which return
        // early.
        ContactSupportActivity.startWithProduct(this, product)
    }

    /**
     * OnBagAdded
     *  Open payment/bag screen
     */
    override fun onBagAdded() {
        PaymentActivity.startCart(this)
    }

    /**
     * OnFeedbackRequested
     *  Show confirm dialog
     */
    override fun onFeedbackRequested() {
        // Reuses the registration dialog with a callback that does nothing on either answer.
        AppUtils.showRegisterDialog(this, DefaultCallback())
    }

    /**
     * DefaultCallback
     *  Empty callback for feedback dialog
     */
    class DefaultCallback : AppUtils.ConfirmCallback {
        override fun onConfirm() {}
        override fun onCancel() {}
    }

    // ========== STORY LOADING ==========

    /**
     * LoadStories
     *  Fetch marketplace stories from API
     */
    fun loadStories() {
        // Only the first page shows the progress indicator; later pages load while the user keeps
        // scrolling.
        if (page == 1) showProgress()
        RetrofitServices.getRetrofitV1Service().getStories(page, RequestHeaders.getHeaders(this))
            .enqueue(object : BaseResponseCallback<StoryResponse>(this, false, false) {
                override fun onCustomSuccess(call: Call<StoryResponse>?, apiResponse: Response<StoryResponse>?) {
                    super.onCustomSuccess(call, apiResponse)
                    // A response without a body or data leaves page and hasNext unchanged.
                    apiResponse?.body()?.data?.let {
                        if (page == 1) {
                            // Page 1 replaces the list: the Intent story goes first and any
                            // fetched story by the same owner is dropped. For example, five
                            // fetched stories with one by that owner give five pages in all.
                            if (story != null) {
                                // Prepend the initial story (from Intent)
                                val list = arrayListOf<Story>()
                                list.add(story!!)
                                it.story.forEach { storyItem ->
                                    if (storyItem.owner._id != story!!.owner._id) {
                                        list.add(storyItem)
                                    }
                                }
                                adapter?.setData(list)
                            } else {
                                adapter?.setData(ArrayList(it.story))
                            }
                        } else {
                            // Later pages are appended, with the Intent story's owner filtered out
                            // again so that owner does not reappear further down.
                            if (story != null) {
                                val list = arrayListOf<Story>()
                                it.story.forEach { storyItem ->
                                    if (storyItem.owner._id != story!!.owner._id) {
                                        list.add(storyItem)
                                    }
                                }
                                adapter?.addData(list)
                            } else {
                                adapter?.addData(ArrayList(it.story))
                            }
                        }
                        // hasNext from the response decides whether further scroll-triggered
                        // fetches happen.
                        page++
                        hasNext = it.hasNext
                    }
                }

                override fun onCustomFailed(call: Call<StoryResponse>?, apiResponse: Response<StoryResponse>?) {
                    // Only defers to the base callback; page is not advanced, so the next
                    // qualifying page selection, if hasNext is true, requests the same page again.
                    super.onCustomFailed(call, apiResponse)
                }
            })
    }

    // Forward progress to the story page currently shown
    override fun onVideoProgress(progress: Int) {
        // The lookup finds the page only when the adapter tags its fragments "f" plus the current
        // position, as FragmentStateAdapter does with its default item ids.
        val currentFragment = supportFragmentManager.findFragmentByTag("f" + binding.viewPager.currentItem)
        // Only StoryFragment pages receive progress; any other fragment under that tag is ignored.
        if (currentFragment != null && currentFragment is StoryFragment) {
            currentFragment.updateStoryProgress(progress)
        }
    }

    // Getters for adapter and story
    fun getStory(): Story? = story
    fun getAdapter(): StoryPagerAdapter? = adapter
}
