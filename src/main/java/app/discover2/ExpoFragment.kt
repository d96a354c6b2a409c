/*
 * Shows one video product full-screen with its owner, tags, likes, comments, a linked product and
 * a "bless" button that sends credits to the owner. onViewCreated reads the product and display
 * flags from the arguments, builds the SimpleVideoPlayer, resolves the video source and wires
 * every button; onResume and onPause then start and stop playback, and the ENDED state loops the
 * video. Bless taps pile up in blessCount and go out as one credit transfer once taps stop for two
 * seconds, with a vibration and flying credit images per tap. Like, follow and linked-product
 * actions run through ChatActions and Retrofit calls, whose small callback classes at the end
 * write results back into the binding and into product.
 */
package app.discover2

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Path
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.chat.DialogHelper
import app.chat.ProductBottomSheet
import app.payment2.CreditPurchaseSheet
import app.payment2.RechargeSheet
import app.recents.ProductPagerAdapter
import app.session.StartupRepository
import app.session.UserSession
import app.sticker.LockedContentDialogs
import app.ui.TextFormatter
import app.ui.binding.ItemExpoViewBinding
import app.util.AppUtils
import app.util.ChatActions
import app.util.ChatTitleBinder
import app.util.ImageLoader
import app.util.TikTokLinks
import app.video.SimpleVideoPlayer
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.chat.MediaPreviewActivity
import com.beldetix.flom.discover.AddFeedbackActivityRedesign
import com.beldetix.flom.discover.AddVideoStoryActivity
import com.beldetix.flom.discover.ProductDetailActivity
import com.beldetix.flom.discover.TagDetailsActivity
import com.beldetix.flom.discover.models.ProductFileModel
import com.beldetix.flom.discover.searchExpo.SearchExpoActivity
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.ProductInfoForExpoData
import com.beldetix.flom.networking.models.ProductInfoForExpoResponse
import com.beldetix.flom.networking.models.ProductOwner
import com.beldetix.flom.networking.models.Review
import com.beldetix.flom.networking.models.SendCreditsPostModel
import com.beldetix.flom.networking.models.SendCreditsResponse
import com.beldetix.flom.networking.models.TribeDetails
import com.beldetix.flom.networking.models.UserMembershipPlan
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.payment.CartManager
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.profile.AudioPlayerActivity
import com.beldetix.flom.profile.UserProfileActivity
import com.beldetix.flom.support.ContactSupportActivity
import com.beldetix.flom.views.BottomControls
import com.beldetix.flom.views.FeedbackBottomSheet
import com.beldetix.flom.views.FeedbackView
import com.beldetix.flom.views.LinkedProductView
import kotlin.random.Random
import retrofit2.Call
import retrofit2.Response

class ExpoFragment : BaseFragment(), Player.Listener, FeedbackView.FeedbackListener {
    private lateinit var binding: ItemExpoViewBinding
    /**
     * Set only in onViewCreated from the "PRODUCT" argument; almost every handler and callback
     * reads it, so they all depend on that assignment having run first.
     */
    lateinit var product: Product
    /**
     * True between onResume and onPause; onVideoTapped starts playback only while it is true, and
     * setResumed lets a caller set it from outside.
     */
    private var resumed: Boolean = false
    /**
     * Created in onViewCreated only after the PRODUCT, SHOW_BOTTOM_CONTROLS and SHOW_COMMENTS
     * arguments have all been found; released again when the view and the fragment are destroyed.
     */
    lateinit var player: SimpleVideoPlayer
    /**
     * Set by initVideo, either from the product's first file or from the URL returned by
     * TikTokLinks; it stays null for locked products and until that link arrives, and
     * preparePlayer then only attaches the player view.
     */
    private var mediaSource: MediaItem? = null
    /**
     * Assigned in onAttach only when the host context implements
     * ProductPagerAdapter.ProductActionListener; otherwise it stays null and the bottom-control
     * buttons do nothing past their adapter's default.
     */
    var activityListener: ProductPagerAdapter.ProductActionListener? = null
        private set
    /**
     * The comment sheet opened by showFeedback; onRefresh dismisses it and clears this reference,
     * while hideFeedbackView only resets it.
     */
    private var feedbackView: FeedbackBottomSheet? = null
    private var showComments: Boolean = false
    private var showBottomControls: Boolean = false
    private var blessCount: Int = 0 //How many blesses are waiting to send

    /**
     * True from the moment a linked product id is found in onViewCreated until the linked-product
     * request fails or the video first ends; while true, the ENDED state opens the linked-product
     * overlay.
     */
    private var isLinkedProductLoading: Boolean = false
    /**
     * Set by onWalletClick when the wallet is tapped while a pile is waiting; sendCredits checks
     * it after the transfer to decide whether to open the purchase sheet.
     */
    private var isCreditsPending = false
    private val blessAmount: Int? = StartupRepository.getSprayValue()

    /**
     * Fades the low-credit hint in for three seconds when the balance covers fewer than ten
     * blesses, and fades it out otherwise. Example: a spray value of 5 and a balance of 40 gives
     * 40 < 50, so the hint shows; a balance of 50 hides it. A missing or non-positive spray value
     * leaves the hint untouched.
     */
    fun updateCreditsHint() {
        val blessValue = StartupRepository.getSprayValue() ?: return
        if (blessValue <= 0) return

        val balance = UserSession.getInstance().creditBalance
        // Show hint if balance is lower than 10 blesses
        if (balance < blessValue * 10) {
            // Low credits: fade the hint in, then out again after 3 seconds
            binding?.llCreditsLow?.apply {
                animate()?.alpha(1f)?.setDuration(500)?.start()
            }

            // The fade-out is posted to the main looper and runs three seconds later regardless of
            // what happens in between; each further call in that window posts its own fade-out.
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                binding?.llCreditsLow?.apply {
                    animate()?.alpha(0f)?.setDuration(500)?.start()
                }
            }, 3000)

        } else {
            // Plenty of credits: fade the hint out
            binding?.llCreditsLow?.apply {
                animate()?.alpha(0f)?.setDuration(500)?.start()
            }
        }
    }

    /**
     * Transfers amount credits to the product owner, addressed by the owner's phone number and
     * tagged with the product id. The request runs asynchronously, and both outcomes check
     * isCreditsPending so that a wallet tap made during the pile opens the purchase sheet only
     * after the transfer has settled.
     */
    fun sendCredits(amount: Int, product: Product) {
        val sendCreditsData = SendCreditsPostModel(product.owner.phoneNumber, amount, product._id)
        // Both overrides call super first, so the base callback's own handling runs before the
        // balance, hint and purchase-sheet updates here.
        RetrofitServices.getRetrofitV2Service().sendCredits(sendCreditsData, RequestHeaders.getHeaders(requireActivity())).enqueue(object : BaseResponseCallback<SendCreditsResponse>(requireActivity(), true, true) {
            override fun onCustomSuccess(call: Call<SendCreditsResponse>?, response: Response<SendCreditsResponse>?) {
                super.onCustomSuccess(call, response)
                val credits = response?.body()
                if (credits?.data != null) {
                    // The balance is replaced with the server's updated figure rather than reduced
                    // locally, so the hint refreshed below reflects what the server booked.
                    UserSession.getInstance().updateCreditBalance(credits.data.updatedBalance)
                }
                updateCreditsHint()
                if (isCreditsPending) {
                    CreditPurchaseSheet(requireActivity()).show()
                }

            }

            override fun onCustomFailed(call: Call<SendCreditsResponse>?, response: Response<SendCreditsResponse>?) {
                super.onCustomFailed(call, response)
                if (isCreditsPending) {
                    CreditPurchaseSheet(requireActivity()).show()
                }
            }
        })
    }

    /**
     * Flies a credit image along an arc from the bless button down off the screen.
     */
    fun animateCreditImage(creditImage: ImageView) {
        // The flight path is an arc from the bless button followed by a straight drop; the oval's
        // top edge is the button's y and its bottom edge is the screen height minus that y.
        val bottom = resources.displayMetrics.heightPixels.toFloat() - binding.btnBless.y
        val top = binding.btnBless.y
        // left is random in [24dp, button x − 24dp) and right mirrors it around the button's x, so
        // the oval is centred on the button. Example: x = 600 px with 24dp = 72 px gives left in
        // [72, 528); left = 200 gives right = 1000, centre 600.
        val left = AppUtils.dpToPx(24) + Random.nextFloat() * (binding.btnBless.x - AppUtils.dpToPx(48))
        val right = binding.btnBless.x * 2 - left
        val path = Path()
        // Starting at 270°, the oval's top point directly above the centre, and sweeping −90°
        // draws a quarter arc to the oval's left-most point; forceMoveTo starts the path at the
        // arc instead of joining it to an earlier point.
        path.arcTo(left, top, right, bottom, 270f, -90f, true)
        // From the end of the arc the path drops straight down at x = left to the bottom edge of
        // the screen.
        path.lineTo(left, resources.displayMetrics.heightPixels.toFloat())
        val duration = Random.nextLong(2000L, 3000L)
        // One animator drives translationX and translationY together from the path's x and y, so
        // the path coordinates become translation values of the image.
        val animator = ObjectAnimator.ofFloat(creditImage, View.TRANSLATION_X, View.TRANSLATION_Y, path)
        animator.interpolator = LinearInterpolator()
        animator.duration = duration
        creditImage.visibility = View.VISIBLE
        animator.start()
        // The image stays opaque for the first half of the flight and fades out over the second
        // half; the spin below has its own 2–4 s period.
        creditImage.animate().alpha(0f).setDuration(duration / 2).setStartDelay(duration / 2).start()
        val rotation = ObjectAnimator.ofFloat(creditImage, View.ROTATION, 360f)
        rotation.duration = Random.nextLong(2000L, 4000L)
        rotation.interpolator = LinearInterpolator()
        // −1 is ValueAnimator.INFINITE, so the spin never stops on its own.
        rotation.repeatCount = -1
        rotation.start()
    }

    /**
     * Vibrates once and launches one flying credit image per credit.
     */
    fun playBlessVibration(count: Int) {
        // The vibration API is chosen by platform level: VibratorManager from Android 12 (S),
        // VibrationEffect from 8.0 (O), and the plain millisecond call below that; every branch
        // vibrates once for 300 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = requireActivity().getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            val vibrator = vibratorManager.defaultVibrator
            vibrator.vibrate(VibrationEffect.createOneShot(300L, VibrationEffect.DEFAULT_AMPLITUDE))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(VibrationEffect.createOneShot(300L, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            val vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(300L)
        }
        // One image per credit: onBlessClick passes the spray value, so a value of 5 launches five
        // images for each tap.
        for (i in 0 until count) {
            val creditImage = ImageView(requireActivity())
            creditImage.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_credit))
            creditImage.id = View.generateViewId()
            creditImage.elevation = 24f
            creditImage.visibility = View.GONE
            // The image is added as the first child and then pinned to the container's top and
            // start through a cloned ConstraintSet, so its layout position is the container's
            // origin before it is moved.
            binding.container.addView(creditImage, 0)
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.container)
            constraintSet.connect(creditImage.id, ConstraintSet.TOP, binding.container.id, ConstraintSet.TOP)
            constraintSet.connect(creditImage.id, ConstraintSet.START, binding.container.id, ConstraintSet.START)
            constraintSet.applyTo(binding.container)
            // A zero-length animation puts the image on the bless button's position before the
            // path animation begins.
            creditImage.animate().x(binding.btnBless.x).y(binding.btnBless.y).setDuration(0L).start()
            animateCreditImage(creditImage)
        }
    }

    fun startBlessAnimation() {
        // The Fresco controller is built with auto-play off in onViewCreated, so this call is what
        // plays the bless emoji; the ENDED state calls it after every loop of the video.
        binding.btnBless.controller?.animatable?.start()
    }

    fun openProductDetail(product: Product) {
        ProductDetailActivity.start(requireActivity(), false, product)
    }

    fun openOwnerProfile(owner: ProductOwner) {
        UserProfileActivity.startProfile(requireActivity(), owner._id, 0, false)
    }

    fun openOwnerPayment(owner: ProductOwner, product: Product?) {
        PaymentActivity.startOwnerPayment(requireActivity(), UserModel.generateUserFromOwner(owner), product?._id)
    }

    /**
     * Unverified users get the register dialog instead of the system share chooser.
     */
    fun shareProduct(product: Product) {
        if (AppUtils.isUserVerified()) {
            startActivity(Intent.createChooser(product.getShareIntent(requireContext()), resources.getText(R.string.send_to)))
        } else {
            AppUtils.showRegisterDialog(requireActivity(), null)
        }
    }

    fun contactSupport(product: Product) {
        ContactSupportActivity.startWithProduct(requireActivity(), product)
    }

    /**
     * Locked community content never plays through this method; onResume, the ENDED loop,
     * onRefresh and togglePlayback all go through this check, while onVideoTapped calls the player
     * directly.
     */
    fun playVideo() {
        if (LockedContentDialogs.isCommunityLocked(product)) return
        player.play()
    }

    fun pauseVideo() {
        player.pause()
    }


    fun showLoginPrompt() {
        AppUtils.showRegisterDialog(requireActivity(), null)
    }

    /**
     * Sets up the listener to handle player states and video rendering.
     */
    private val playerListener = object : SimpleVideoPlayer.PlayerListenerAdapter() {
        override fun onStateChanged(state: SimpleVideoPlayer.PlayerState) {
            super.onStateChanged(state)
            when (state) {
                SimpleVideoPlayer.PlayerState.READY -> {
                    // Hide thumbnail when video is ready to display
                    binding?.ivVideoThumb?.setVisibility(View.GONE)
                }

                SimpleVideoPlayer.PlayerState.ENDED -> {
                    // Play again and animate the bless button
                    playVideo()
                    startBlessAnimation()
                    // The linked-product overlay opens on the first video end after the linked
                    // product started loading; clearing the flag keeps later loops from reopening
                    // it.
                    if (!TextUtils.isEmpty(this@ExpoFragment.product.linkedProductId
                        ) && this@ExpoFragment.isLinkedProductLoading
                    ) {
                        binding?.rlLinkedProductView?.setVisibility(View.VISIBLE)
                        isLinkedProductLoading = false
                    }
                }

                SimpleVideoPlayer.PlayerState.RELEASED ->                     // Show thumbnail image when player is reset/released
                    binding?.ivVideoThumb?.setVisibility(View.VISIBLE)

                else -> {}
            }
        }
        // Progress is animated on API 24 (N) and later, where the animating overload of
        // ProgressBar.setProgress exists.
        override fun onProgressChanged(progress: Int, duration: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding?.pbVideoStoryTop?.setProgress(progress, true)
            } else {
                binding?.pbVideoStoryTop?.setProgress(progress)
            }

        }
    }

    fun setResumed(resumed: Boolean) {
        this.resumed = resumed
    }

    /**
     * Sets the media item only when one has been resolved, then binds the player to the view; any
     * exception shows the unavailable text instead of propagating.
     */
    private fun preparePlayer() {
        try {
            if (mediaSource != null) {
                player.setMediaItem((mediaSource)!!)
            }
            player.setPlayerView(binding.playerView)
        } catch (e: Exception) {
            showErrorView()
            e.printStackTrace()
        }
    }

    private fun showErrorView() {
        try {
            binding?.tvVideoUnavailable?.setVisibility(View.VISIBLE)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    fun unmuteVideo() {
        player.setVolume(1f)
    }

    fun muteVideo() {
        player.setVolume(0f)
    }

    /**
     * Reads the stored "IS_VIDEO_MUTE" preference on every resume, so a mute setting changed
     * elsewhere is applied when this page comes back.
     */
    fun applyMuteState() {
        if (FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE")) {
            muteVideo()
        } else {
            unmuteVideo()

        }
    }

    /**
     * Without a TikTok URL the product's first file is played directly, which needs product.file
     * to hold at least one entry; with one, the playable URL is fetched asynchronously and
     * preparePlayer runs in the success callback, while failure shows the unavailable text. Locked
     * content gets no media at all.
     */
    fun initVideo() {
        if (LockedContentDialogs.isCommunityLocked(product)) return
        if (TextUtils.isEmpty(product.tiktokURL)) {
            mediaSource = MediaItem.Builder().setUri(AppUtils.getProductFileUrl(this.product.file.get(0))).build()
            preparePlayer()
        } else {
            TikTokLinks.requestTikTokLink(
                requireActivity(),
                this.product.tiktokURL,
                this.product._id, object : TikTokLinks.TikTokLinkListener {
                    override fun success(url: String?) {
                        mediaSource = MediaItem.Builder().setUri(url).build()
                        this@ExpoFragment.preparePlayer()
                    }

                    override fun onFailure() {
                        this@ExpoFragment.showErrorView()
                    }
                })
        }
    }

    /**
     * Plays only when the player is paused and the fragment is resumed, so a tap on a paused page
     * starts nothing.
     */
    private fun onVideoTapped(view: View?) {
        if (!this.player.isPlaying && this.resumed) {
            this.player.play()
        }
    }

    fun onSearchClick(view: View?) {
        SearchExpoActivity.start(requireActivity())
    }

    private fun onAddVideoClick(view: View?) {
        AddVideoStoryActivity.start(requireActivity())
    }

    /**
     * Tapping the media area pauses when playing and otherwise goes through playVideo, so a locked
     * product stays paused.
     */
    private fun togglePlayback(view: View?) {
        if (player.isPlaying) {
            pauseVideo()
        } else {
            playVideo()
        }
    }

    /**
     * The order in which options are added defines the positions onShareOptionSelected switches
     * on: 0 shares the product, 1 reports it through contact support.
     */
    private fun showShareOptions(view: View?) {
        val shareOptions = ArrayList<String>()
        shareOptions.add(requireActivity().getString(R.string.share_expo))
        shareOptions.add(requireActivity().getString(R.string.report_expo))
        DialogHelper.showListSelectionSheet(requireActivity(), null, object : DialogHelper.SelectionListener{
            override fun onSelected(item: String?, position: Int) {
                onShareOptionSelected(item, position)

            }
        }, null, shareOptions)
    }
    private fun onShareOptionSelected(item: String?, position: Int) {
        when (position) {
            0 -> {
                shareProduct(this.product)
                return
            }

            1 -> {
                contactSupport(this.product)
                return
            }

            else -> return
        }
    }

    /**
     * Owners toggle the like on their own product directly. For anyone else, an already-liked
     * product opens the sheet first, whose secondary action toggles the like off; a not-yet-liked
     * product is liked and LikeBankPromptCallback may open the sheet afterwards. Unverified users
     * get the login prompt.
     */
    private fun onLikeClick(view: View?) {
        if (AppUtils.isUserVerified()) {
            if (UserSession.isCurrentUserId(product.owner._id)) {
                ChatActions.like(requireActivity(), product._id, LikeToggleCallback(this))
                return
            }
            val likeOptionsSheet = ProductBottomSheet(requireActivity(), this.product, ProductActionListener(this))
            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                likeOptionsSheet.show()
            } else {
                ChatActions.like(requireActivity(), product._id, LikeBankPromptCallback(this, likeOptionsSheet))
            }

        } else {
            showLoginPrompt()
        }

    }


    private fun onWalletClick(view: View?) {
        if (blessCount > 0) {
            // While a pile is waiting to be sent, the purchase sheet is deferred. sendCredits
            // shows it once the request finishes, on success or failure.
            isCreditsPending = true
        } else {
            CreditPurchaseSheet(requireActivity()).show()
        }

    }

    /**
     * A long press skips the bless pile and opens a payment to the owner for this product;
     * returning true consumes the event, so no click follows.
     */
    private fun onBlessLongClick(view: View?): Boolean {
        PaymentActivity.startOwnerPayment(requireActivity(), UserModel.generateUserFromOwner(product.owner), product._id)
        return true
    }

    /**
     * Each tap adds the spray value to blessCount if the balance covers the pile plus this tap,
     * vibrates, and schedules a send two seconds later. Example: spray 5, balance 12: taps give 5
     * then 10; a third fails 12 >= 15 but shows no recharge sheet because a pile exists, and 10
     * credits are sent.
     */
    private fun onBlessClick(view: View?) {
        val blessValue = StartupRepository.getSprayValue() ?: return
        if (blessValue <= 0) return

        // Sessions that fail the authentication check are sent to biometric authentication and the
        // tap adds nothing.
        if (AppUtils.isAuthenticationValid()) {
            val balance = UserSession.getInstance().creditBalance

            if (balance >= blessCount + blessValue) {
                playBlessVibration(blessValue)
                blessCount += blessValue
                val currentCount = blessCount
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    // Every tap's callback captured its own count; an earlier callback sees a
                    // larger blessCount and does nothing, so only the last tap sends, and
                    // resetting to 0 starts a new pile.
                    if (currentCount == blessCount) {
                        sendCredits(blessCount, product)
                        blessCount = 0
                    }
                }, 2000) // Send the pile of blesses once no tap came for 2 seconds
            } else {
                if (blessCount == 0) {
                    // Only show the recharge sheet if we aren't already in a "bless pile-up"
                    RechargeSheet(requireActivity(), UserSession.getInstance().creditBalance).show()
                }
            }
        } else {
            AppUtils.authenticateWithBiometrics(requireActivity() as AppCompatActivity, null)
        }
    }
    private fun onPaymentClick(view: View?) {
        PaymentActivity.startCart(requireActivity())
    }

    private fun onFeedbackClick(view: View?) {
        showFeedback()
    }

    /**
     * Opened from the comment button and, when SHOW_COMMENTS is set, as soon as the view has been
     * set up.
     */
    fun showFeedback() {
        feedbackView = FeedbackBottomSheet.create(requireActivity(), false, FeedbackView.ContentType.COMMENT, this.product, AppUtils.dpToPx(48), this)
        // The video stays paused while comments are open; onRefresh resumes it.
        pauseVideo()
    }

    /**
     * Called from onResume to reset a comment sheet that is still open; it does not dismiss the
     * sheet.
     */
    fun hideFeedbackView() {
        if (feedbackView != null) {
            feedbackView!!.resetView()
        }
    }

    private fun hideLinkedProductView(v: View?) {
        binding?.rlLinkedProductView?.visibility = View.GONE
    }

    /**
     * Runs through post from onViewCreated, since lineCount stays 0 until the text view has been
     * laid out. Text longer than three lines is cut to three and the expand control appears; both
     * the control and the text then toggle it.
     */
    private fun applyDescriptionCollapse() {
        val productNameText = binding?.tvProductName
        if (productNameText == null) return // Just to be safe

        val expand = binding.expandProductName
        // Check how many lines are in the description
        if (productNameText.lineCount > 3) {
            productNameText.maxLines = 3

            expand.visibility = View.VISIBLE

            // The same click logic for both views
            val clickListener = View.OnClickListener { toggleDescription(it) }

            expand.setOnClickListener(clickListener)
            productNameText.setOnClickListener(clickListener)
        } else {
            expand.visibility = View.GONE
        }
    }
    /**
     * maxLines equal to 3 marks the collapsed state; expanding sets Int.MAX_VALUE, so any value
     * other than 3 reads as expanded.
     */
    private fun toggleDescription(view: View?) {
        if (binding?.tvProductName?.maxLines == 3) {
            // Currently collapsed: Expand it
            binding?.tvProductName?.maxLines = Int.MAX_VALUE
            binding?.expandProductName?.text =
                requireActivity().getString(R.string.show_less)
        } else {
            // Currently expanded: Collapse it
            binding?.tvProductName?.maxLines = 3
            binding?.expandProductName?.text =
                requireActivity().getString(R.string.show_more)
        }
    }
    /**
     * Fetches the linked product and picks its action listener: community plans take priority over
     * tribes, and only when both are empty does the plain product listener apply, with the
     * visibility label hidden. A missing data body or a failed call hides the linked-product row;
     * failure also clears isLinkedProductLoading so the overlay never opens on video end.
     */
    fun loadLinkedProductInfo() {
        binding?.pbLinkedProduct?.visibility = View.VISIBLE
        RetrofitServices.getRetrofitV1Service().getProductInfoFroExpo(this.product.linkedProductId, RequestHeaders.getHeaders(requireActivity())).enqueue(object : BaseResponseCallback<ProductInfoForExpoResponse?>(requireActivity(), true, true) {
            override fun onCustomFailed(call: Call<ProductInfoForExpoResponse?>?, response: Response<ProductInfoForExpoResponse?>?) {
                super.onCustomFailed(call, response)
                binding?.pbLinkedProduct!!.setVisibility(View.GONE)
                binding!!.rlLinkedProduct.setVisibility(View.GONE)
                this@ExpoFragment.isLinkedProductLoading = false
            }

            public override fun onCustomSuccess(call: Call<ProductInfoForExpoResponse?>?, response: Response<ProductInfoForExpoResponse?>?) {
                super.onCustomSuccess(call, response)
                binding?.pbLinkedProduct!!.setVisibility(View.GONE)
                val result: ProductInfoForExpoResponse? = response?.body()
                val productData: ProductInfoForExpoData? = result?.data
                if (productData != null) {
                    val productInfo = productData.productInfo
                    binding!!.tvLinkedProductName.setText(productInfo.name)
                    binding!!.tvLinkedProductName.setVisibility(View.VISIBLE)
                    // Tapping the compact row opens the full linked-product overlay.
                    binding!!.rlLinkedProduct.setOnClickListener(View.OnClickListener { v: View? ->
                        binding.rlLinkedProductView.setVisibility(View.VISIBLE)
                    })
                    binding!!.linkedProductView.setProduct(productInfo)
                    if (!productData.communities.isNullOrEmpty()) {
                        val plans: ArrayList<UserMembershipPlan> = productData.communities
                        val dialogs = LockedContentDialogs(requireActivity())
                        binding!!.linkedProductView.setListener(
                            MembershipPlanCallback(
                                this@ExpoFragment,
                                dialogs,
                                plans
                            )
                        )
                    } else if (!productData.tribes.isNullOrEmpty()) {
                        val tribes: ArrayList<TribeDetails> = productData.tribes
                        val dialogs = LockedContentDialogs(requireActivity())
                        binding!!.linkedProductView.setListener(
                            TribeCallback(
                                this@ExpoFragment,
                                dialogs,
                                tribes
                            )
                        )
                    } else {
                        binding!!.linkedProductView.hideVisibilityLabel()
                        binding!!.linkedProductView.setListener(
                            ProductCallback(
                                this@ExpoFragment,
                                productInfo
                            )
                        )
                    }
                } else {
                    binding!!.rlLinkedProduct.setVisibility(View.GONE)
                }
            }
        })
    }

    private fun onOwnerClick(owner: ProductOwner?, view: View?) {
        openOwnerProfile(owner!!)
    }

    /**
     * Ignores taps when the owner is already followed, so this button only ever starts a follow.
     */
    private fun onFollowButtonClick(owner: ProductOwner, v: View?) {
        if (UserSession.getInstance().followedBusinessIds.contains(owner._id)) {
            return
        }
        this.binding?.addToSubscribe!!.hideCheckmark()
        this.toggleFollow(owner)
    }

    /**
     * The avatar acts as a follow button only while the control is checked and the owner is not
     * yet followed; in every other case it opens the owner's profile.
     */
    fun onOwnerFollowClick(owner: ProductOwner, v: View?) {
        if (binding?.addToSubscribe!!.isChecked() && !UserSession.getInstance().followedBusinessIds.contains(owner._id)) {
            // State is "+", so follow the owner
            this.binding?.addToSubscribe!!.hideCheckmark()
            this.toggleFollow(owner)
        } else {
            // State is "Subscribed", so open the profile
            this.openOwnerProfile(owner)
        }
    }

    /**
     * For a followed owner, isSubscribed picks the look: the animated subscribed state when true
     * (StateCallback passes true), hidden when false (onViewCreated passes false). An owner not
     * followed gets the "+" checkmark only when they have bank accounts, and no control otherwise.
     */
    fun updateFollowState(isSubscribed: Boolean) {
        if (UserSession.getInstance().followedBusinessIds.contains(product.owner!!._id)) {
            if (isSubscribed) {
                binding!!.addToSubscribe.showAnimated()
            } else {
                binding!!.addToSubscribe.visibility = View.GONE
            }
        } else {
            val accounts = product.owner?.bankAccounts
            if (!accounts.isNullOrEmpty()) {
                binding!!.addToSubscribe.showCheckmark(false)
                binding?.addToSubscribe?.visibility = View.VISIBLE
            } else {
                binding?.addToSubscribe?.visibility = View.GONE
            }
        }



    }

    /**
     * Sends the follow call once the unsubscribe has been confirmed; StateCallback then refreshes
     * the control through updateFollowState(true).
     */
    fun unfollowOwner(owner: ProductOwner, v: View) {
        ChatActions.follow(getActivity(), owner._id, StateCallback(this))
    }

    /**
     * Unverified users get the register dialog. A followed owner gets a destructive confirmation
     * before unfollowOwner runs; an owner not yet followed is followed at once, with the checkmark
     * hidden until the success callback animates the subscribed state.
     */
    fun toggleFollow(owner: ProductOwner) {
        val isUserLogged = AppUtils.isUserVerified()
        if (isUserLogged) {
            val ownerId = owner._id
            val isFollowing = UserSession.getInstance().followedBusinessIds.contains(ownerId)
            if (isFollowing) {
                DialogHelper.showDestructiveDialog(getActivity(),
                    getString(R.string.unsubscribe_prompt, owner.name),
                    getString(R.string.unsubscribe),
                    { view -> unfollowOwner(owner, view) },
                    getString(R.string.cancel),
                    null
                )
            } else {
                binding?.addToSubscribe!!.hideCheckmark()
                ChatActions.toggleFollow(
                    getActivity(),
                    ownerId,
                    false,
                    object : ChatActions.ActionCallback() {
                        override fun onSuccess() {
                            binding?.addToSubscribe!!.showAnimated()
                        }
                    })
            }
        } else {
            //Login dialog
            AppUtils.showRegisterDialog(requireActivity(), null)
        }
    }

    /**
     * Opens the payment screen to buy the given product.
     */
    fun openPaymentFlow(product: Product) {
        PaymentActivity.startBuyNow(requireActivity(), product, 1)
    }

    /**
     * Opens a full-screen media preview for the given product asset.
     *
     * @param productFileModel The ProductFile model representing the media asset to preview.
     */
    override fun onFileSelected(productFileModel: ProductFileModel) {
        val fileUri = Uri.parse(AppUtils.getProductFileUrl(productFileModel))
        MediaPreviewActivity.startWithVideoUri(
            requireActivity(),
            fileUri
        )
    }

    /**
     * Plays an audio comment left by a user on this product.
     *
     * @param file The product file holding the audio.
     * @param model      The user who left the comment.
     */
    override fun onFileUserAction(file: ProductFileModel, model: UserModel?) {
        val audioUrl: String = AppUtils.getProductFileUrl(file)
        val audioTitle: String =
            requireActivity().getString(R.string.audio_comment_title, model!!.name, this.product.name)
        AudioPlayerActivity.start(requireActivity(), audioUrl, model, audioTitle)
    }

    /**
     * Opens the profile of the user with the given id.
     *
     * @param tag The id of the user.
     */
    override fun onTextAction(tag: String?) {
        UserProfileActivity.startProfile(
            requireActivity(),
            tag!!,
            0,
            true
        )
    }

    /**
     * Opens the feedback form for the given review.
     *
     * @param review The review object associated with the feedback.
     */
    override fun onEditReview(review: Review?) {
        AddFeedbackActivityRedesign.start(
            requireActivity(),
            this.product,
            AddFeedbackActivityRedesign.FeedbackType.COMMENT,
            review
        )
    }

    /**
     * Opens the payment screen for the given user and product.
     *
     * @param businessUser    The user receiving the payment.
     * @param transactionType The product the payment refers to.
     */
    override fun onAddReview(businessUser: UserModel?, transactionType: Product) {
        PaymentActivity.startOwnerPayment(requireActivity(), businessUser!!, transactionType._id)
    }

    /**
     * Ignored here; the comment button's count is only set once, in onViewCreated.
     */
    override fun onCountChanged(count: Int) {
    }

    /**
     * Opens a preview screen for the given product file.
     *
     * @param productFileModel The ProductFile model to preview.
     */
    override fun onFileRemoved(productFileModel: ProductFileModel) {
        val fileUri: String = AppUtils.getProductFileUrl(productFileModel)
        MediaPreviewActivity.startWithImagePath(requireActivity(), fileUri)
    }

    /**
     * Adds the product to the shopping cart and opens the cart.
     *
     * @param product The product to add.
     */
    override fun onProductAction(product: Product?) {
        CartManager.addProduct(product!!, 1)
        PaymentActivity.startCart(requireActivity())
    }

    /**
     * Dropping the reference makes hideFeedbackView do nothing until showFeedback opens a new
     * sheet.
     */
    override fun onRefresh() {
        feedbackView?.dismiss()
        feedbackView = null
        playVideo()
    }

    /**
     * The host is kept as a listener only when it implements the interface; any other host leaves
     * activityListener null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ProductPagerAdapter.ProductActionListener) {
            activityListener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is inflated from the fragment's own layout inflater; the container argument
        // is not used and nothing is attached to it here.
        binding = ItemExpoViewBinding.inflate(getLayoutInflater())
        return binding.getRoot()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.player.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.player.release()
    }

    /**
     * Clearing resumed before pausing stops onVideoTapped from restarting playback while the page
     * is paused.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        pauseVideo()
    }

    /**
     * Order of steps: the comment sheet is reset, the one-time spray overlay is set up for viewers
     * who are not the owner, then resumed is set before mute state and playback are applied.
     */
    override fun onResume() {
        super.onResume()
        hideFeedbackView()
        // Show spray overlay if not the product owner
        if (product.owner._id != UserSession.getUserId()) {
            val spray = StartupRepository.getSprayValue()

            if (spray != null && spray > 0) {
                val hasSeenOverlay = FlomApplication.getPreferences()
                    .getBoolean("SPRAY_BLESS_INFO_SHOWN")

                // The overlay with the spray value in its text keeps showing until
                // onBlessInfoDismiss stores SPRAY_BLESS_INFO_SHOWN; after that it stays hidden on
                // every product.
                if (hasSeenOverlay) {
                    binding?.sprayOverlayGroup?.visibility = View.GONE
                } else {
                    val template = getString(R.string.one_tap_on_this_sticker_and_you_are_blessing_that_creator_with_five_credits)
                    binding?.tvSprayInfo?.text = String.format(template, spray)
                    binding?.sprayOverlayGroup?.visibility = View.VISIBLE
                }
            }
        }
        resumed = true
        applyMuteState()
        playVideo()
    }

    /**
     * Hides the tapped overlay and stores the flag, so onResume never shows it again.
     */
    private fun onBlessInfoDismiss(view: View) {
        view.visibility = View.GONE
        FlomApplication.getPreferences()
            .setBoolean("SPRAY_BLESS_INFO_SHOWN", true)
    }

    /**
     * Tapping the locked overlay shows the locked-product dialog for this product.
     */
    private fun showLockedClick(v: View?) {
        val dialogs = LockedContentDialogs(context)
        dialogs.showLockedProduct(product)

    }

    /**
     * Each missing argument ends setup early: without PRODUCT nothing is set, and without
     * SHOW_BOTTOM_CONTROLS or SHOW_COMMENTS the player is never created and no button is wired.
     * Only a bundle holding all three keys reaches the setup below.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var args = getArguments()
        if (args == null || !args.containsKey("PRODUCT")) {
            return
        }
        var productParcelable = args.getParcelable<Product?>("PRODUCT")
        if (productParcelable == null) {
            return
        }
        product = productParcelable
        if (!args.containsKey("SHOW_BOTTOM_CONTROLS")) {
            return
        }
        this.showBottomControls = args.getBoolean("SHOW_BOTTOM_CONTROLS")
        if (!args.containsKey("SHOW_COMMENTS")) {
            return
        }
        this.showComments = args.getBoolean("SHOW_COMMENTS")
        // Play-when-ready stays off, so nothing plays until onResume calls playVideo.
        player = SimpleVideoPlayer(requireActivity())
        player.setPlayWhenReady(false)
        player.setPlayerListener(playerListener)
        initVideo()
        binding?.playerView?.setUseController(false)
        binding?.pbVideoStoryTop?.setProgress(0)
        binding?.btnComment?.setOnClickListener(View.OnClickListener { v: View -> onFeedbackClick(v) })
        if (showBottomControls) {
            //bottom controls layout
            if (AppUtils.getNavigationInteractionMode(requireActivity()) != 2) {
                val layoutParams = binding!!.bottomControls.getLayoutParams() as ConstraintLayout.LayoutParams
                val margin: Int = AppUtils.getNavigationBarHeight(requireContext())
                layoutParams.setMargins(0, 0, 0, margin)
                binding!!.bottomControls.setLayoutParams(layoutParams)
            }
            binding?.bottomControls?.setVisibility(View.VISIBLE)
            binding?.bottomControls?.setDarkMode(false)
            binding?.bottomControls?.setTransparentBackground()
            binding?.bottomControls?.setListener(object :
                BottomControls.BottomControlsListenerAdapter() {
                public override fun onBackBottomButton() {
                    super.onBackBottomButton()
                    if (activityListener != null) {
                        activityListener!!.onBackPressed()
                    }
                }

                public override fun onPrimaryBottomButton() {
                    super.onPrimaryBottomButton()
                    if (activityListener != null) {
                        activityListener!!.onProductAction(product)
                    }
                }

                public override fun onSecondaryBottomButton() {
                    super.onSecondaryBottomButton()
                    if (activityListener != null) {
                        activityListener!!.onProductSelected(product)
                    }
                }
            })
            // On the viewer's own product the two buttons read Edit and Delete; their taps still
            // go to the host's onProductAction and onProductSelected.
            if (product.owner._id == UserSession.getUserId()) {
                binding?.bottomControls?.setPrimaryButtonText(requireActivity().getString(R.string.edit))
                binding?.bottomControls?.setPrimaryButtonVisibility(true)
                binding?.bottomControls?.setSecondaryButtonText(requireActivity().getString(R.string.delete))
                binding?.bottomControls?.setSecondaryButtonVisibility(true)
            }
        }
        // Locked content gets a tappable overlay; initVideo and playVideo block its playback as
        // well.
        if (LockedContentDialogs.isCommunityLocked(product)) {
            binding?.lockedOverlay?.setVisibility(View.VISIBLE)
            binding?.lockedOverlay?.setOnClickListener(View.OnClickListener { v: View? ->
                showLockedClick(
                    v
                )
            })
        } else {
            binding?.lockedOverlay?.setVisibility(View.GONE)
        }
        // Touch controls
        binding?.rlMedia?.setOnClickListener(View.OnClickListener { view: View? ->
            togglePlayback(
                view
            )
        })
        binding?.btnAddExpo?.setOnClickListener(View.OnClickListener { view: View ->
            onAddVideoClick(view)
        })
        binding?.btnSearchButton?.setOnClickListener(View.OnClickListener { view: View ->
            onSearchClick(view)
        })

        binding?.btnPlayVideo?.setOnClickListener(View.OnClickListener { view: View ->
            onVideoTapped(view)
        })
        binding?.rlLinkedProductView?.setVisibility(View.GONE)
        binding?.rlLinkedProductView?.setOnClickListener(View.OnClickListener { v: View? ->
            hideLinkedProductView(
                v
            )
        })
        binding!!.rlLinkedProduct.setVisibility(View.GONE)
        // This only makes the layout visible if the ID exists
        val pid = product.linkedProductId
        // Only a non-empty linked id shows the row, marks the load as in progress and starts the
        // request.
        if (pid != null && !pid.isEmpty()) {
            binding!!.rlLinkedProduct.setVisibility(View.VISIBLE)
            isLinkedProductLoading = true
            loadLinkedProductInfo()
        }
        // Description and Tags
        binding?.tvProductName?.setText(product.name)
        binding?.tvProductName?.post(Runnable { applyDescriptionCollapse() })
        val tags = product.tags
        if (!tags.isNullOrEmpty()) {
            // The callback receives each tapped piece of the tag text and opens TagDetailsActivity
            // with it.
            with(TextFormatter) { binding!!.hashtags.splitAndLinkify(
                product.tags,
                " "
            ) { s: String ->
                TagDetailsActivity.start(requireActivity(), s)
            } }
            binding?.hashtags?.setVisibility(View.VISIBLE)
        } else {
            binding?.hashtags?.setVisibility(View.GONE)
        }
        // Owner info and avatar
        val owner = product.owner
        if (owner != null) {
            val avatarUrl = AppUtils.getUserAvatarUrl(owner.avatar)
            ImageLoader.loadUrlWithPlaceholder(
                avatarUrl, binding.imgOwnerAvatar,
                true, binding.pbAvatar, null, R.drawable.ic_avatar
            )

            ChatTitleBinder.bindOwnerName(owner, binding.tvUserName)

            binding?.tvUserName?.setVisibility(View.VISIBLE)
            binding?.tvUserName?.setOnClickListener(View.OnClickListener { v: View? ->
                onOwnerClick(
                    owner,
                    v
                )
            })

            // Follow state is set up only for other people's products; on the viewer's own product
            // addToSubscribe is hidden further down.
            if (owner._id != UserSession.getUserId()) {
                updateFollowState(false)
            }
            binding?.rlAvatar?.setOnClickListener(View.OnClickListener { v: View? ->
                onOwnerFollowClick(
                    owner,
                    v
                )
            })
            binding?.addToSubscribe?.setOnClickListener(View.OnClickListener { v: View? ->
                onFollowButtonClick(owner, v)
            })

        }
        // An empty cart shows the share button; otherwise the shopping bag replaces it and shows
        // the number of cart entries.
        if (CartManager.getEntries().isEmpty()) {
            binding?.btnShare?.setVisibility(View.VISIBLE)
            binding?.btnShoppingBag?.setVisibility(View.GONE)
        } else {
            binding?.btnShare?.setVisibility(View.GONE)
            binding?.btnShoppingBag?.setVisibility(View.VISIBLE)
            val cartEntries = CartManager.getEntries()
            val count = cartEntries.size
            binding?.tvCartItemCount?.setText(count.toString())
        }
        binding?.btnShoppingBag?.setOnClickListener(View.OnClickListener { v: View? ->
            onPaymentClick(
                v
            )
        })
        binding?.sprayOverlayGroup?.setOnClickListener(View.OnClickListener { v: View ->
            onBlessInfoDismiss(v)
        })

        // URI of the animated bless drawable
        val uri = Uri.Builder()
            .scheme("res")
            .path(R.drawable.bless_emoji.toString())
            .build()

        // The animation is started manually when the video ends
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setAutoPlayAnimations(false)
            .build()

        binding?.btnBless?.controller = controller
        binding?.btnBless?.setOnClickListener(View.OnClickListener { v: View ->
            onBlessClick(
                v
            )
        })
        binding?.btnBless?.setOnLongClickListener(View.OnLongClickListener { v: View ->
            onBlessLongClick(
                v
            )
        })
        // The owner cannot bless or follow themselves, so both controls are hidden on their own
        // product.
        if (product.owner._id == UserSession.getUserId()) {
            binding?.btnBless?.setVisibility(View.GONE)
            binding?.addToSubscribe?.setVisibility(View.GONE)
        }
        binding?.btnRecharge?.setOnClickListener(View.OnClickListener { v: View ->
            onWalletClick(
                v
            )
        })
        // A green avatar border marks owners with bank accounts and a white one the rest; the same
        // condition decides whether the follow checkmark appears.
        val bankAccounts = product.owner.bankAccounts
        if (bankAccounts == null || bankAccounts.isEmpty()) {
            binding?.imgOwnerAvatar?.setBorderColor(ContextCompat.getColor(requireActivity(), R.color.white))
        } else {
            binding?.imgOwnerAvatar?.setBorderColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.main_green
                )
            )
        }
        // The initial like icon and count come from the session's liked set and the product; the
        // callbacks below update both after each toggle.
        binding?.btnLike?.setText(AppUtils.formatCompactNumber(product.numberOfLikes))
        if (UserSession.getInstance().likedProductIds.contains(product._id)) {
            binding?.btnLike?.setImageResource(R.drawable.ic_like_heart_red)
            binding?.btnLike?.clearIconTint()
        } else {
            binding?.btnLike?.setImageResource(R.drawable.ic_heart_like)
            binding?.btnLike?.applyWhiteIconTint()
        }
        binding?.btnLike?.setOnClickListener(View.OnClickListener { v: View? ->
            onLikeClick(
                v
            )
        })
        binding?.btnComment?.setText(AppUtils.formatCompactNumber(product.numberOfReviews))
        binding?.btnShare?.setOnClickListener(View.OnClickListener { view: View ->
            shareProduct(product)
        })
        binding?.btnMoreOptions?.setOnClickListener(View.OnClickListener { view: View? ->
            showShareOptions(
                view
            )
        })
        // With SHOW_COMMENTS set, the comment sheet opens as soon as the page has been built.
        if (showComments) {
            showFeedback()
        }
        // Checked once on creation; sendCredits refreshes the hint after each transfer.
        updateCreditsHint()
    }

    /**
     * Listener for a linked product gated by community plans: both the unlink and edit actions
     * show the locked-communities dialog with the plans, and open hides the overlay.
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
     * Same shape as MembershipPlanCallback, with tribes and the locked-tribe dialog.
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
     * Listener for a linked product without communities or tribes: the unlink action starts
     * buy-now for it, edit opens its detail page, and open hides the overlay.
     */
    private class ProductCallback(
        private val expo: ExpoFragment,
        private val product: Product
    ) : LinkedProductView.ProductActionListener {
        override fun onUnlinkClick() {
            expo.openPaymentFlow(product)
        }

        override fun onEditClick() {
            expo.openProductDetail(product)
        }

        override fun onOpenClick() {
            expo.binding.rlLinkedProductView.visibility = View.GONE
        }
    }

    private class StateCallback(private val expo: ExpoFragment) : ChatActions.ActionCallback() {
        override fun onSuccess() {
            expo.updateFollowState(true)
        }
    }

    /**
     * Which way the toggle went is read back from the session's liked set; the local count then
     * moves by one and the icon and tint follow.
     */
    private class LikeToggleCallback(private val expo: ExpoFragment) : ChatActions.ActionCallback() {
        override fun onSuccess() {
            // Refresh like state
            val isLiked = UserSession.getInstance().likedProductIds.contains(expo.product._id)
            if (isLiked) {
                expo.binding.btnLike.setImageResource(R.drawable.ic_like_heart_red)
                expo.product.numberOfLikes += 1
                expo.binding.btnLike.setText(expo.product.numberOfLikes.toString())
                expo.binding.btnLike.clearIconTint()
            } else {
                expo.binding.btnLike.setImageResource(R.drawable.ic_heart_like)
                expo.product.numberOfLikes -= 1
                expo.binding.btnLike.setText(expo.product.numberOfLikes.toString())
                expo.binding.btnLike.applyWhiteIconTint()
            }
        }
    }

    /**
     * Used when the like was sent from a not-yet-liked state; once it lands as liked, the sheet
     * opens only for owners with bank accounts who are not the current user.
     */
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
                expo.binding.btnLike.clearIconTint()
                if (!expo.product.owner?.bankAccounts.isNullOrEmpty() && !UserSession.isCurrentUserId(expo.product.owner?._id)) {
                    bottomSheet.show()
                }
            } else {
                expo.binding.btnLike.setImageResource(R.drawable.ic_heart_like)
                expo.product.numberOfLikes -= 1
                expo.binding.btnLike.setText(expo.product.numberOfLikes.toString())
                expo.binding.btnLike.applyWhiteIconTint()
            }
        }
    }

    /**
     * Actions of the like sheet: primary opens a payment to the owner for this product, secondary
     * toggles the like again. Both use the fragment's product rather than the one passed in.
     */
    private class ProductActionListener(private val expo: ExpoFragment) : ProductBottomSheet.ProductActionListener {
        override fun onPrimaryAction(product: Product) {
            expo.openOwnerPayment(expo.product.owner, expo.product)
        }

        override fun onSecondaryAction(product: Product) {
            ChatActions.like(expo.requireActivity(), expo.product._id, LikeAfterLoginCallback(expo))
        }

        /**
         * Same update as LikeToggleCallback, without opening any sheet.
         */
        private class LikeAfterLoginCallback(private val expo: ExpoFragment) : ChatActions.ActionCallback() {
            override fun onSuccess() {
                val isLiked = UserSession.getInstance().likedProductIds.contains(expo.product._id)
                if (isLiked) {
                    expo.binding.btnLike.setImageResource(R.drawable.ic_like_heart_red)
                    expo.product.numberOfLikes += 1
                    expo.binding.btnLike.setText(expo.product.numberOfLikes.toString())
                    expo.binding.btnLike.clearIconTint()
                } else {
                    expo.binding.btnLike.setImageResource(R.drawable.ic_heart_like)
                    expo.product.numberOfLikes -= 1
                    expo.binding.btnLike.setText(expo.product.numberOfLikes.toString())
                    expo.binding.btnLike.applyWhiteIconTint()
                }
            }
        }
    }

    companion object {
    }
}
