/*
 * Shows a user profile screen inside an activity that passes the profile kind, start tab and a
 * membership-plans flag as intent extras. onActivityCreated reads those extras, fills the
 * activity-scoped UserProfileViewModel and binds either the own-profile or the other-profile
 * layout. Each later non-null profile user published by the view model rebinds the screen,
 * rebuilds the action sheet and picks self or other by session identity. Both bind paths share
 * bindProfile, which builds the header, chooses a seven- or five-tab pager by merchant code and
 * restores the page. Between onResume and onPause a page callback swaps the add button per tab on
 * the own profile, and a local broadcast refreshes the merchant button until onDestroy.
 */
package com.beldetix.flom.profile.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.blocking.UserBlockHelper
import com.google.android.material.tabs.TabLayoutMediator
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.chat.MediaPreviewActivity
import com.beldetix.flom.dashboard.DashboardActivity
import com.beldetix.flom.discover.AddPodcastActivity
import com.beldetix.flom.discover.AddProductActivity
import com.beldetix.flom.discover.AddTextStoryActivity
import com.beldetix.flom.discover.AddVideoActivity
import com.beldetix.flom.discover.AddVideoStoryActivity
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.marketing.MarketingActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.onboarding.EarnMoneyIntroActivity
import com.beldetix.flom.onboarding.GetMerchantCodeActivity
import com.beldetix.flom.profile.AddBusinessInfoActivity
import com.beldetix.flom.profile.AddEditMembershipPlansActivity
import com.beldetix.flom.profile.AudioPlayerActivity
import com.beldetix.flom.profile.CustomInProgressActivity
import com.beldetix.flom.profile.SendPaypalValueActivity
import com.beldetix.flom.profile.UserProfileActivity
import com.beldetix.flom.profile.history.HistoryV3Activity
import com.beldetix.flom.support.ContactSupportActivity
import com.beldetix.flom.tribe.CreateTribeActivity
import app.ui.binding.UserProfileBinding
import app.chat.DialogHelper
import app.chat.ImagePreviews
import app.chat.SearchSheet
import keyboard.KeyboardVisibility
import app.lists.FiveTabPagerAdapter
import app.lists.ProfileMenuAdapter
import app.lists.SevenTabPagerAdapter
import app.session.UserSession
import app.ui.TextFormatter.clearTabTooltips
import app.util.AppUtils
import app.util.ChatActions
import app.util.ImageLoader
import app.membership.UserProfileViewModel

/**
 * The host must be a BaseActivity, because several paths cast to it, and on the other-profile path
 * the bless button casts it to UserProfileActivity.
 */
class UserProfileFragment : BaseFragment() {

    /**
     * Scoped to the host activity in onActivityCreated, so other fragments of the same activity
     * share the profile user, own-profile flag and loading state; using it before
     * onActivityCreated throws.
     */
    lateinit var sharedVM: UserProfileViewModel
    /**
     * Profile being shown, replaced by every non-null user the view model publishes; click
     * handlers and the page callback read it at tap time, so they act on the latest user rather
     * than the one present when they were set.
     */
    var user: UserModel? = null
    /**
     * PROFILE_TYPE extra: 1 binds the session user as the own profile, 2 takes the user from the
     * intent or loads it by id, and any other value binds nothing until the view model publishes a
     * user. It is also the first argument of both pager adapters.
     */
    private var profileType: Int = 0
    /**
     * Tab to open on the first bind; it is then set to -1 so later rebinds keep the page the user
     * is on.
     */
    private var pagerPosition: Int = 0
    /**
     * Created in onCreateView, so any access before that throws.
     */
    private lateinit var binding: UserProfileBinding
    /**
     * Seven-tab adapter attached when the user has a non-empty merchant code; it is recreated on
     * every bindProfile.
     */
    lateinit var pagerAdapter: SevenTabPagerAdapter
    /**
     * Five-tab adapter attached when there is no merchant code, titled from tabTitlesRegular.
     */
    lateinit var pagerAdapterRegular: FiveTabPagerAdapter
    /**
     * Built only in the profile observer; until then the more button's null-safe calls do nothing.
     */
    var menuSheet: ProfileMenuAdapter? = null
    /**
     * Sheet that hosts menuSheet in a three-column grid; the menu actions dismiss it, some before
     * and some after their own work.
     */
    var toolbar: SearchSheet? = null
    /**
     * Order must match the seven-tab pages: profile, expo, tribe, videos, market, audio, author.
     * The tab mediator and the own-profile add button both rely on these positions.
     */
    private lateinit var tabTitles: Array<String>
    /**
     * Five-tab order: profile, expo, tribe, audio, author.
     */
    private lateinit var tabTitlesRegular: Array<String>
    /**
     * This is read from the intent and cleared once the navigation has run. While true, a bind
     * path navigates to the membership plans screen.
     */
    var navigateToMembershipPlans = false
        /**
         * Only this fragment clears it, each time just before navigating, so whichever path runs
         * first navigates and later paths see false.
         */
        private set

    /**
     * Finishes the host activity when there is no id to load, since nothing could be shown.
     * Otherwise it shows progress and asks the view model to load; the user is bound only through
     * the getProfileUser observer, which hides the progress once a non-null user arrives.
     */
    private fun loadUser(userId: String?) {
        if (userId.isNullOrEmpty()) {
            requireActivity().finish()
            return
        }

        showProgress()
        sharedVM.loadUserDetail(userId)
    }

    /**
     * Status 7 opens the in-progress screen with the payout-method texts. Any other value, such as
     * the 5 passed for statuses 1 and 5, gets the business-approval texts.
     */
    private fun showPendingStatus(status: Int) {
        var title = getString(R.string.pending_business_approval)
        var desc = getString(R.string.pending_desc_status_1)
        if (status == 7) {
            title = getString(R.string.pending_payout_method_approval)
            desc = getString(R.string.please_be_patinet_team_paypal_status_7)
        }
        CustomInProgressActivity.start(requireActivity(), title, desc)
    }

    /**
     * Builds the header and pager shared by both profile kinds from the user field and does
     * nothing when it is null. It runs again on every rebind, and setOnClickListener replaces
     * listeners, so clicks never stack.
     */
    private fun bindProfile() {
        // Local copy so the null check holds for the whole block even though user is a mutable
        // field.
        val u = user
        if (u != null) {
            // Avatar
            u.avatar?.let { photo ->
                val url = AppUtils.getUserAvatarUrl(photo)
                // Runs only when an avatar exists; a missing avatar leaves the image view and its
                // click listener as they were.
                ImageLoader.loadUrlWithPlaceholder(url, binding.profileImage, true, null, null, R.drawable.empty_drawable_300)
                binding.profileImage.setOnClickListener {
                    // The preview builds its URL from the avatar picture's server name rather than
                    // reusing the URL loaded above.
                    val img = AppUtils.buildUserAvatarUrl(u.avatar!!.picture.nameOnServer)
                    ImagePreviews.factory.showImagePreview(requireActivity(), img)
                }
            }

            // Counters appear for creators and for users with at least one bank account. A creator
            // with no accounts gets subscribers and members, a non-creator with accounts gets
            // subscribers, items and sold, and a creator with accounts gets all four.
            if (u.isCreator || u.bankAccounts?.isNotEmpty() == true) {
                binding.profileImage.setBorderColor(ContextCompat.getColor(requireActivity(), R.color.main_green))
                binding.subscribersText.text = u.subscribersCount.toString() + ""
                binding.subscribersLayout.visibility = View.VISIBLE

                if (u.isCreator) {
                    binding.membersText.text = u.membersCount.toString() + ""
                    binding.membersLayout.visibility = View.VISIBLE
                }

                if (u.bankAccounts?.isNotEmpty() == true) {
                    binding.itemsText.text = u.productsCount.toString() + ""
                    binding.itemsLayout.visibility = View.VISIBLE

                    binding.soldText.text = u.soldProductsCount.toString() + ""
                    binding.soldLayout.visibility = View.VISIBLE
                }
            }

            // The banner load is skipped when the derived URL is null or empty.
            u.cover?.banner?.let { banner ->
                val url = AppUtils.getProductFileUrl(banner)
                if (!url.isNullOrEmpty()) {
                    ImageLoader.loadUrlWithPlaceholder(url, binding.coverPhoto, true, null, null, R.drawable.intro_2)
                }
            }

            // The video and audio buttons appear only when the cover carries that media; each
            // click resolves the file URL at click time.
            u.cover?.video?.let { video ->
                binding.bannerVideoButton.visibility = View.VISIBLE
                binding.bannerVideoButton.setOnClickListener {
                    MediaPreviewActivity.startWithVideoUri(requireActivity(), Uri.parse(AppUtils.getProductFileUrl(video)))
                }
            }

            u.cover?.audio?.let { audio ->
                binding.bannerAudioButton.visibility = View.VISIBLE
                binding.bannerAudioButton.setOnClickListener {
                    AudioPlayerActivity.start(requireActivity(), AppUtils.getProductFileUrl(audio), u, getString(R.string.voice_introduction))
                }
            }

            // Read before the adapters are replaced so a rebind can return to the same tab.
            val currentPage = binding.profilePager.currentItem
            // Both adapters are rebuilt on each bind, but only one is attached, chosen by merchant
            // code.
            pagerAdapter = SevenTabPagerAdapter(profileType == 1, this)
            pagerAdapterRegular = FiveTabPagerAdapter(profileType == 1, this)

            // A non-empty merchant code selects the seven-tab layout, which adds the videos and
            // market tabs; otherwise five tabs are shown.
            if (!TextUtils.isEmpty(u.findMerchantCode())) {
                binding.profilePager.adapter = pagerAdapter
                TabLayoutMediator(binding.profileTabs, binding.profilePager) { tab, position ->
                    tab.text = tabTitles[position]
                }.attach()
            } else {
                binding.profilePager.adapter = pagerAdapterRegular
                TabLayoutMediator(binding.profileTabs, binding.profilePager) { tab, position ->
                    tab.text = tabTitlesRegular[position]
                }.attach()
            }

            // Runs after attach, because the mediator builds the tabs when it attaches.
            binding.profileTabs.clearTabTooltips()

            // On the first bind pagerPosition holds the intent extra (0 when absent) and is used
            // up by setting it to -1; later binds restore currentPage without animation. For
            // example, extra 3 opens tab 3, and a later rebind while the user is on tab 1 stays on
            // tab 1.
            if (pagerPosition > -1) {
                binding.profilePager.currentItem = pagerPosition
                pagerPosition = -1
            } else {
                binding.profilePager.setCurrentItem(currentPage, false)
            }

            binding.backButton.setOnClickListener { activity?.finish() }
            // Refreshes the menu buttons, then opens the sheet; both are null until the profile
            // observer has run.
            binding.moreButton.setOnClickListener {
                menuSheet?.refreshButtons()
                toolbar?.show()
            }
        }
    }

    /**
     * Own-profile binding. It hides the subscribe toggle and keeps the earn-money button in step
     * with the session's current user through an observer tied to the view lifecycle.
     */
    private fun bindSelfProfile() {
        bindProfile()

        binding.addToSubscribe.visibility = View.GONE

        // Uses the view model's current user, which can differ from the user field; null values
        // are ignored.
        sharedVM.getCurrentUser().observe(viewLifecycleOwner) { user ->
            user?.let { updateMerchantButton(it) }
        }

        (requireActivity() as BaseActivity).hideProgress()
        // Progress was shown in onActivityCreated; the container stays hidden until a bind path
        // reveals it.
        binding.container.visibility = View.VISIBLE
    }

    /**
     * Sets the text, colours and click target of the earn-money button, checking the application
     * status first and the merchant code second. Statuses 7, 5, 1 and 4 win even when a code
     * exists, so a user with status 4 and a code still sees the verify prompt.
     */
    private fun updateMerchantButton(user: UserModel) {
        val merchantApplicationStatus = user.merchantApplicationStatus
        val merchantCode = user.findMerchantCode()
        val userHasMerchantCode = merchantCode != null

        binding.earnMoneyTitle.visibility = View.VISIBLE
        if (merchantApplicationStatus == 7) {   // pending payout method approval
            binding.earnMoneyTitle.setText(getString(R.string.pending_payout_method_approval_))
            binding.earnMoneyTitle.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.highlight_color_orange))
            binding.earnMoneyTitle.setTitleColor(ContextCompat.getColor(requireActivity(), R.color.gray))
            binding.earnMoneyTitle.setArrowColor(ContextCompat.getColor(requireActivity(), R.color.gray))
            // Passes 7 on, so the in-progress screen shows the payout texts.
            binding.earnMoneyTitle.setOnClickListener { showPendingStatus(7) }
        } else if (merchantApplicationStatus == 5 || merchantApplicationStatus == 1) {   // pending business approval
            // Statuses 5 and 1 both pass 5, which showPendingStatus treats as business approval.
            binding.earnMoneyTitle.setText(getString(R.string.pending_business_approval_))
            binding.earnMoneyTitle.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.highlight_color_orange))
            binding.earnMoneyTitle.setTitleColor(ContextCompat.getColor(requireActivity(), R.color.gray))
            binding.earnMoneyTitle.setArrowColor(ContextCompat.getColor(requireActivity(), R.color.gray))
            binding.earnMoneyTitle.setOnClickListener { showPendingStatus(5) }
        } else if (merchantApplicationStatus == 4) {  // need to verify the amount that received from paypal
            // Red with white text; a tap opens SendPaypalValueActivity through openSendPaypal.
            binding.earnMoneyTitle.setText(getString(R.string.verify_amount_received_in_paypal))
            binding.earnMoneyTitle.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.new_red_color))
            binding.earnMoneyTitle.setTitleColor(ContextCompat.getColor(requireActivity(), R.color.white))
            binding.earnMoneyTitle.setArrowColor(ContextCompat.getColor(requireActivity(), R.color.white))
            binding.earnMoneyTitle.setOnClickListener { openSendPaypal() }
        } else if (!userHasMerchantCode) {
            // No code yet. The click checks the fragment's user field, not the parameter: users
            // with at least one bank account go to GetMerchantCodeActivity, others to the
            // earn-money intro.
            binding.earnMoneyTitle.setText(getString(R.string.want_to_earn_money))
            binding.earnMoneyTitle.tintArrowFromAttr(R.attr.arrow_color_on_light_green_bg)
            binding.earnMoneyTitle.setOnClickListener {
                if (this.user?.bankAccounts != null && this.user?.bankAccounts!!.size > 0)
                    requireActivity().startActivity(Intent(requireActivity(), GetMerchantCodeActivity::class.java))
                else
                    requireActivity().startActivity(Intent(requireActivity(), EarnMoneyIntroActivity::class.java))
            }
        } else {
            // A code exists and no status branch matched, so the button always leads to the intro
            // for adding another account.
            binding.earnMoneyTitle.setText(getString(R.string.add_another_bank_account))
            binding.earnMoneyTitle.tintArrowFromAttr(R.attr.arrow_color_on_light_green_bg)
            binding.earnMoneyTitle.setOnClickListener { requireActivity().startActivity(Intent(requireActivity(), EarnMoneyIntroActivity::class.java)) }
        }
    }

    /**
     * Handlers for the profile action sheet. Each reads the user field at tap time, and those
     * wrapped in user?.let do nothing while it is null.
     */
    val actionListener = object : ProfileMenuAdapter.ProfileMenuListener() {
        override fun onBlock() {
            user?.let { u ->
                showProgress()
                // The session user's blocked list sets the direction: if it contains this id the
                // call unblocks, otherwise it blocks, including when the list is null.
                val isBlocked = UserSession.getInstance().currentUser.blocked?.contains(u._id) ?: false
                val action = if (isBlocked) "unblock" else "block"

                UserBlockHelper.block(action, u._id, activity, object : UserBlockHelper.BlockCallback {
                    override fun onSuccess() {
                        hideProgress()
                        // Refreshes the session so the next tap reads the updated blocked list.
                        UserSession.getInstance().refreshUserDetail(activity)
                        toolbar?.dismiss()
                    }

                    override fun onFailed() {
                        hideProgress()
                        toolbar?.dismiss()
                    }
                })
            }
        }

        // Opens the support screen for the shown user, then closes the sheet.
        override fun onReportAbuse() {
            user?.let { u ->
                ContactSupportActivity.startWithUser(requireActivity(), u)
                toolbar?.dismiss()
            }
        }

        override fun onShareProfile() {
            user?.shareProfile(requireActivity())
            toolbar?.dismiss()
        }

        override fun onCommunityPlans() {
            toolbar?.dismiss()
            val intent = Intent(requireActivity(), AddEditMembershipPlansActivity::class.java)
            // Loading is flagged on the shared view model before the plans screen starts.
            sharedVM.setLoading(true)
            requireActivity().startActivity(intent)
        }

        override fun onEngage() {
            toolbar?.dismiss()
            MarketingActivity.start(requireActivity())
        }

        override fun onUnsubscribe() {
            // Asks for confirmation first, and cancel does nothing. Confirm calls the same follow
            // action that toggleSubscription uses, and the sheet is dismissed only on success.
            user?.let { selectedUser ->
                DialogHelper.showDestructiveDialog(requireActivity(),requireActivity().getString(R.string.unsubscribe_prompt, selectedUser.name), requireActivity().getString(R.string.unsubscribe),
                    { _ ->
                        ChatActions.follow(activity, selectedUser._id, object : ChatActions.ActionCallback() {
                            override fun onSuccess() {
                                toolbar?.dismiss()
                            }
                        })
                    }, requireActivity().getString(R.string.cancel), { _ -> })
            }
        }

        // Same navigation action as onSubscriptions, with 1 instead of 0 as its argument.
        override fun onCommunities() {
            toolbar?.dismiss()
            (this@UserProfileFragment.findNavController()).navigate(
                    UserProfileDirections.createSubscriptionsMembershipsAction(1))
        }

        override fun onHistory() {
            user?.let { selectedUser ->
                if (UserSession.isCurrentUserId(selectedUser._id))
                    HistoryV3Activity.start(requireActivity())
                else
                    HistoryV3Activity.startWithUser(requireActivity(), selectedUser)

                toolbar?.dismiss()
            }
        }

        override fun onDashboard() {
            toolbar?.dismiss()
            DashboardActivity.launch(requireActivity())
        }

        override fun onPaymentMethods() {
            toolbar?.dismiss()
            (this@UserProfileFragment.findNavController()).navigate(
                    UserProfileDirections.createPaymentMethodsAction())
        }

        override fun onSubscriptions() {
            toolbar?.dismiss()
            (this@UserProfileFragment.findNavController()).navigate(
                    UserProfileDirections.createSubscriptionsMembershipsAction(0))
        }
    }

    /**
     * Other-profile binding. After bindProfile it adds the bless and subscribe controls only for
     * users with a non-empty merchant code, hides the earn-money button and reveals the container;
     * all of this is skipped while user is null.
     */
    private fun bindOtherProfile() {
        bindProfile()

        user?.let { u ->

            if (!u.findMerchantCode().isNullOrEmpty()) {
                binding.blessButton.visibility = View.VISIBLE
                binding.blessButton.setOnClickListener {
                    // Unverified users get the login dialog; for verified users the tap goes to
                    // the host, which must be a UserProfileActivity.
                    if (!AppUtils.isUserVerified()) {
                        AppUtils.showLoginDialog(requireActivity(), null)
                    } else {
                        (requireActivity() as UserProfileActivity).handleUser(u, null)
                    }
                }

                // The initial subscribe state comes from the session's followed business ids.
                if (UserSession.getInstance().followedBusinessIds.contains(u._id)) {
                    binding.subscribeButton.text = getString(R.string.subscribed)
                    binding.subscribeButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.orange))
                    binding.addToSubscribe.visibility = View.GONE
                } else {
                    binding.subscribeButton.text = getString(R.string.subscribe)
                    binding.subscribeButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.main_green))
                    binding.addToSubscribe.visibility = View.VISIBLE
                }

                // Shared by both subscribe controls. It rereads followedBusinessIds at tap time,
                // so a subscribed user is asked to confirm while an unsubscribed user is
                // subscribed at once.
                val handleAction: (View) -> Unit = {
                    if (!AppUtils.isUserVerified()) {
                        AppUtils.showLoginDialog(requireActivity(), null)
                    } else {
                        val isAlreadySubscribed = UserSession.getInstance().followedBusinessIds.contains(u._id)
                        if (isAlreadySubscribed) {
                            confirmUnsubscribe(u)
                        } else {
                            // The checkmark is hidden before the request, and the success handler
                            // of toggleSubscription shows it again with animation once the session
                            // lists the id.
                            binding.addToSubscribe.hideCheckmark()
                            toggleSubscription(u)
                        }
                    }
                }

                binding.addToSubscribe.setOnClickListener(handleAction)
                binding.subscribeButton.setOnClickListener(handleAction)

                binding.subscribeButton.visibility = View.VISIBLE
            }

            binding.earnMoneyTitle.visibility = View.GONE

            (requireActivity() as BaseActivity).hideProgress()
            binding.container.visibility = View.VISIBLE
        }
    }

    /**
     * Confirm toggles the subscription through the same follow call; cancel does nothing.
     */
    private fun confirmUnsubscribe(user: UserModel) {
        DialogHelper.showDestructiveDialog(activity, getString(R.string.unsubscribe_prompt, user.name), getString(R.string.unsubscribe),
            { _ -> toggleSubscription(user) }, getString(R.string.cancel),  { _ -> })
    }

    /**
     * The same follow call both subscribes and unsubscribes. On success, the label and checkmark
     * follow whatever followedBusinessIds holds at that moment, not the state before the call.
     */
    private fun toggleSubscription(user: UserModel) {
        ChatActions.follow(activity, user._id, object : ChatActions.ActionCallback() {
            override fun onSuccess() {
                if (UserSession.getInstance().followedBusinessIds.contains(user._id)) {
                    binding.subscribeButton.text = getString(R.string.subscribed)
                    binding.subscribeButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.orange))
                    binding.addToSubscribe.showAnimated()
                } else {
                    binding.subscribeButton.text = getString(R.string.subscribe)
                    binding.subscribeButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.main_green))
                    binding.addToSubscribe.showCheckmark(false)
                }
            }
        })
    }

    private fun openSendPaypal() {
        SendPaypalValueActivity.launch(requireActivity())
    }

    /**
     * Order matters here. The view model and the tab titles must exist before any bind, because
     * the bind paths write to sharedVM and the tab mediators read the title arrays when they
     * attach.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (requireActivity() as BaseActivity).showProgress()
        // Scoped to the activity, not the fragment.
        sharedVM = ViewModelProviders.of(requireActivity()).get(UserProfileViewModel::class.java)

        val activity: Activity? = activity
        if (activity != null) {
            tabTitles = arrayOf(
                resources.getString(R.string.profile),
                resources.getString(R.string.expo),
                resources.getString(R.string.tribe),
                resources.getString(R.string.videos),
                resources.getString(R.string.market),
                resources.getString(R.string.audio),
                resources.getString(R.string.author))

            tabTitlesRegular = arrayOf(
                resources.getString(R.string.profile),
                resources.getString(R.string.expo),
                resources.getString(R.string.tribe),
                resources.getString(R.string.audio),
                resources.getString(R.string.author))

            // Missing extras default to 0 for the type and the page, and to false for the flag.
            profileType = activity.intent
                    .getIntExtra("PROFILE_TYPE", 0)

            pagerPosition = activity.intent
                    .getIntExtra("PROFILE_PAGER_POSITION", 0)

            navigateToMembershipPlans = activity.intent
                .getBooleanExtra("NAVIGATE_TO_MEMBERSHIP_PLANS", false)

            // Type 1 binds the session user at once. If setProfileUser publishes that user, the
            // observer registered below binds it again and also builds the action sheet.
            if (profileType == 1) {
                user = UserSession.getInstance().currentUser
                sharedVM.setProfileUser(user!!)
                sharedVM.setOwnProfile(true)
                bindSelfProfile()

                // Cleared before navigating so the observer path does not navigate a second time.
                if (navigateToMembershipPlans) {
                    navigateToMembershipPlans = false
                    (findNavController()).navigate(
                            UserProfileDirections.createBecomeAMemberAction())
                }

            } else if (profileType == 2) {
                // Type 2 prefers a parcelled user. Without one, the id extra is stored in the view
                // model and loaded, and binding is left to the observer.
                user = activity.intent.getParcelableExtra("USER")

                if (user == null) {
                    sharedVM.setUserId(activity.intent.getStringExtra("USER_ID"))
                    loadUser(sharedVM.getUserId())
                } else {
                    sharedVM.setProfileUser(user!!)
                    sharedVM.setOwnProfile(false)
                    bindOtherProfile()

                    if (navigateToMembershipPlans) {
                        navigateToMembershipPlans = false
                        (findNavController()).navigate(
                                UserProfileDirections.createBecomeAMemberAction())
                    }
                }
            }
        }

        // Hides the tabs, banner and avatar block while the soft keyboard is open and restores
        // them when it closes.
        KeyboardVisibility.setVisibilityListener(requireActivity())
        { isOpen, _ ->
            if (isOpen) {
                binding.profileTabs.visibility = View.GONE
                binding.bannerLayout.visibility = View.GONE
                binding.avatarInfoLayout.visibility = View.GONE
            }
            else {
                binding.profileTabs.visibility = View.VISIBLE
                binding.bannerLayout.visibility = View.VISIBLE
                binding.avatarInfoLayout.visibility = View.VISIBLE
            }
        }

        // Every non-null profile user rebinds the screen: it replaces the user field, rebuilds the
        // action menu and sheet, and picks self or other by comparing with the session user rather
        // than by profileType.
        sharedVM.getProfileUser().observe(viewLifecycleOwner) { user ->
            if (user != null) {
                hideProgress()

                this.user = user
                menuSheet = ProfileMenuAdapter(user, actionListener)

                toolbar = SearchSheet(requireActivity())
                toolbar?.setTitle(user.userDisplayName)

                toolbar?.setAdapter(menuSheet!!)

                // Three-column grid with no extra decoration.
                toolbar?.setLayoutManagerWithDecoration(GridLayoutManager(context, 3), null)

                if (UserSession.isCurrentUser(user)) {
                    sharedVM.setOwnProfile(true)
                    bindSelfProfile()
                } else {
                    sharedVM.setOwnProfile(false)
                    bindOtherProfile()
                }

                // Covers the load-by-id path, where the flag could not be used up earlier.
                if (navigateToMembershipPlans) {
                    navigateToMembershipPlans = false
                    (findNavController()).navigate(
                            UserProfileDirections.createBecomeAMemberAction())
                }
            }
        }

        // Registered on the activity's local broadcast manager here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(merchantStatusReceiver,
                IntentFilter("Refresh_Application_Merchant_Status"))
    }

    /**
     * Acts only when the displayed user is the session user. It copies the session's merchant
     * status into the displayed model and redraws the earn-money button; other profiles ignore the
     * broadcast.
     */
    private val merchantStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Take the merchant status from the session user and refresh the button
            user?.takeIf { UserSession.isCurrentUser(it) }?.let { user ->
                user.merchantApplicationStatus = UserSession.getInstance().currentUser.merchantApplicationStatus
                updateMerchantButton(user)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = UserProfileBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Removes the receiver added in onActivityCreated.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(merchantStatusReceiver)
        super.onDestroy()
    }

    /**
     * The page callback lives only while the fragment is resumed, so add-button updates stop on
     * pause and start again with the next scroll after resume.
     */
    override fun onPause() {
        super.onPause()
        binding.profilePager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onResume() {
        super.onResume()
        binding.profilePager.registerOnPageChangeCallback(pageChangeListener)
    }

    /**
     * Drives the add button on the own profile only; other profiles leave it unchanged.
     * onPageScrolled fires repeatedly while dragging and settling, and position is the first
     * visible page, so the button follows the page the drag started from.
     */
    private val pageChangeListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)

            if (sharedVM.getOwnProfile() == true) {
                // The branch comes from the stored role, not from the adapter in use. Role 1 uses
                // positions that match the five-tab titles, and other roles use the seven-tab
                // titles; for example, position 3 is audio in the five-tab order but videos in the
                // seven-tab order.
                var userRole = FlomApplication.getPreferences().getInt("USER_ROLE")
                if (userRole == 1) {
                    when (position) {
                        1 -> {
                            binding.addButton.visibility = View.VISIBLE
                            binding.addButton.text = getString(R.string.add_expo)
                            binding.addButton.setOnClickListener { AddVideoStoryActivity.start(requireActivity()) }
                        }
                        2 -> {
                            binding.addButton.visibility = View.VISIBLE
                            binding.addButton.text = getString(R.string.start_a_tribe)
                            binding.addButton.setOnClickListener { CreateTribeActivity.start(requireActivity()) }
                        }
                        3 -> {
                            binding.addButton.visibility = View.VISIBLE
                            binding.addButton.text = getString(R.string.add_recording)
                            binding.addButton.setOnClickListener { AddPodcastActivity.start(requireActivity()) }
                        }
                        4 -> {
                            binding.addButton.visibility = View.VISIBLE
                            binding.addButton.text = getString(R.string.start_writing)
                            binding.addButton.setOnClickListener { AddTextStoryActivity.start(requireActivity()) }
                        }
                        else -> {
                            // Position 0, the profile tab, and any other unmatched position hide
                            // the button.
                            binding.addButton.visibility = View.GONE
                        }
                    }
                } else {
                    when (position) {
                        1 -> {
                            binding.addButton.visibility = View.VISIBLE
                            binding.addButton.text = getString(R.string.add_expo)
                            binding.addButton.setOnClickListener {
                                AddVideoStoryActivity.start(requireActivity())
                            }
                        }
                        2 -> {
                            binding.addButton.visibility = View.VISIBLE
                            binding.addButton.text = getString(R.string.start_a_tribe)
                            binding.addButton.setOnClickListener {
                                CreateTribeActivity.start(requireActivity())
                            }
                        }
                        3 -> {
                            binding.addButton.visibility = View.VISIBLE
                            // Users with creator memberships add a video directly. Creators
                            // without memberships are offered the plans screen first, and cancel
                            // still adds the video; everyone else adds directly.
                            binding.addButton.text = getString(R.string.add_video)
                            binding.addButton.setOnClickListener {
                                if (user?.creatorMemberships?.isNotEmpty() == true)
                                    AddVideoActivity.start(requireActivity())
                                else {
                                    if (user?.isCreator == true) {
                                        DialogHelper.showTwoButtonDialog(requireActivity(), getString(R.string.would_you_like_to_earn), getString(R.string.add),
                                                { _ -> requireActivity().startActivity(Intent(requireActivity(), AddEditMembershipPlansActivity::class.java)) },
                                                getString(R.string.cancel),  { _ -> AddVideoActivity.start(requireActivity()) })
                                    } else
                                        AddVideoActivity.start(requireActivity())
                                }
                            }
                        }
                        4 -> {
                            binding.addButton.visibility = View.VISIBLE
                            binding.addButton.text = getString(R.string.add_merchandise)
                            binding.addButton.setOnClickListener {
                                // Adding merchandise needs both a business category and working
                                // hours. Otherwise a dialog offers the business info screen, and
                                // cancel still opens the product screen.
                                if (user?.businessCategory != null && user?.workingHours != null) {
                                    AddProductActivity.start(requireActivity())
                                } else {
                                    DialogHelper.showTwoButtonDialog(requireActivity(), getString(R.string.would_you_like_to_add_business_info), getString(R.string.add),
                                            { _ -> requireActivity().startActivity(Intent(requireActivity(), AddBusinessInfoActivity::class.java)) },
                                            getString(R.string.cancel),  { _ -> AddProductActivity.start(requireActivity()) })
                                }
                            }
                        }
                        5 -> {
                            binding.addButton.visibility = View.VISIBLE
                            binding.addButton.text = getString(R.string.add_recording)
                            binding.addButton.setOnClickListener {
                                AddPodcastActivity.start(requireActivity())
                            }
                        }
                        6 -> {
                            binding.addButton.visibility = View.VISIBLE
                            binding.addButton.text = getString(R.string.start_writing)
                            binding.addButton.setOnClickListener {
                                AddTextStoryActivity.start(requireActivity())
                            }
                        }
                        else -> {
                            // Position 0 and any position past 6 hide the button.
                            binding.addButton.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }
}
