/*
 * Shows a user profile, either the viewer's own or someone else's, chosen by a flag kept in the
 * fragment arguments. onViewCreated fetches the activity-scoped UserProfileViewModel, starts a
 * LocationFinder with this fragment as its LocationCallback, and observes the profile LiveData
 * with ProfileBinder, which rebuilds location, name, contact button, social icons, business
 * details, description and payment codes on each emission. For another user's profile seen by a
 * verified viewer, a second observer on the current user toggles the membership controls.
 * ProfileBinder stores the bound profile in the user field, which the contact and share listeners
 * read later, so they act on the profile bound last. sharedViewModel is assigned before the
 * LocationFinder is created and before either observer is registered.
 */
package com.beldetix.flom.profile.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.chat.DialogHelper
import app.chat.LocationMapFragment
import app.contacts.dialogs.ContactDialogs
import app.contacts.dialogs.LightningAddressDialog
import app.membership.SocialLinksSheet
import app.membership.UserProfileViewModel
import androidx.navigation.fragment.NavHostFragment
import app.session.UserSession
import app.ui.TextFormatter.linkifyUrls
import app.ui.binding.UserProfileInfoBinding
import app.util.AppUtils
import app.util.ChatTitleBinder
import com.google.android.gms.location.LocationResult
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.call.CallActivity
import com.beldetix.flom.chat.ChatActivity
import com.beldetix.flom.commons.WebViewActivity
import com.beldetix.flom.contacts.ContactsManager
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.networking.models.sortByOrder
import com.beldetix.flom.profile.CreateEditUserProfileActivity
import com.beldetix.flom.views.ProfileMerchantCode
import java.io.IOException
import java.util.Locale
import location.LocationCallback
import location.LocationFinder

/**
 * The empty primary constructor is what the system calls when it recreates the fragment. The
 * LocationCallback methods below receive results from the LocationFinder created in onViewCreated.
 */
class ProfileFragment() : BaseFragment(), LocationCallback {

    // The flag goes in the arguments, which the system hands back to the empty constructor when it
    // recreates the fragment (a rotation, a restored process).
    constructor(ownProfile: Boolean) : this() {
        arguments = Bundle().apply { putBoolean("ownProfile", ownProfile) }
    }

    /**
     * Read from the arguments on every access. A fragment built with the empty constructor and no
     * arguments counts as someone else's profile, because a missing bundle falls back to false.
     */
    val ownProfile: Boolean
        get() = arguments?.getBoolean("ownProfile") ?: false

    /**
     * Set by ProfileBinder on each non-null profile emission and read by contactActions when a
     * call or chat is started. It stays null until the first profile arrives.
     */
    var user: UserModel? = null
    /**
     * Activity-scoped, so any fragment of the same activity that asks the activity's provider for
     * this class gets the same instance. It is assigned in onViewCreated, and reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var sharedViewModel: UserProfileViewModel
    /**
     * Filled by the geocoder inside ProfileBinder and read there right after it is assigned.
     */
    private lateinit var addresses: List<Address>
    /**
     * Created in onViewCreated with this fragment passed as its LocationCallback.
     */
    private var locationHelper: LocationFinder? = null
    private lateinit var binding: UserProfileInfoBinding

    /**
     * Left empty, so geocoding errors and raw location results are ignored in this fragment. Only
     * onLocationChanged acts on location updates.
     */
    override fun onGeocodeError(error: IOException?) {
    }

    override fun onLocationResult(locationResult: LocationResult?) {
    }

    /**
     * Turns a device fix into a travel-duration request from the device to the viewed profile's
     * location. The profile is read once from the view model's current value instead of being
     * observed, so a fix that arrives before the profile has loaded is dropped and no request is
     * sent for it.
     */
    override fun onLocationChanged(location: Location?) {
        var fromLatitude = 0.0
        var fromLongitude = 0.0
        var toLatitude = 0.0
        var toLongitude = 0.0

        if (location != null) {
            fromLatitude = location.latitude
            fromLongitude = location.longitude
            sharedViewModel.getProfileUser().value?.let {
                if (it.location != null) {
                    // The coordinates hold longitude at index 0 and latitude at index 1. Travel
                    // durations are requested only when both the device location and the profile
                    // location exist; otherwise the zero defaults are never sent.
                    toLatitude = it.location!!.coordinates!![1].toDouble()
                    // Example: stored coordinates [13.4, 52.5] give toLatitude 52.5 and
                    // toLongitude 13.4, which are passed after the device's own latitude and
                    // longitude.
                    toLongitude = it.location!!.coordinates!![0].toDouble()
                    sharedViewModel.loadTravelDurations(fromLatitude, fromLongitude, toLatitude, toLongitude)
                }
            }
        }
    }

    /**
     * Shows the location-disabled message with a single button. Tapping it opens the system
     * location settings and then dismisses the dialog.
     */
    override fun showLocationDialog() {
        DialogHelper.showMessageDialogWithButton(activity, R.string.location_disabled,
            R.string.location_disabled_desc,
            R.string.OK){ dialog, _ ->
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            dialog.dismiss()
        }
        // The flag is written as soon as the dialog is shown, whether or not the user goes on to
        // open the settings.
        FlomApplication.getPreferences().setBoolean("NO_LOCATION_DIALOG_SHOWED", true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is inflated with the fragment's own layoutInflater and is not attached to
        // container. Returning its root lets the system attach it. ProfileBinder reaches every
        // view through this binding, so it has to be assigned before the profile observer fires.
        binding = UserProfileInfoBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedViewModel = ViewModelProvider(requireActivity())[UserProfileViewModel::class.java]
        // Created only after sharedViewModel has been assigned, because onLocationChanged reads
        // the view model.
        locationHelper = LocationFinder(activity, this)
        // check if user is viewing their own profile
        if(!ownProfile){
            // The verification check runs once, when the view is created. If the viewer is
            // unverified, or the profile is the viewer's own, this code leaves every membership
            // view untouched.
            if(AppUtils.isUserVerified()){
                // check if user can subscribe to another user's membership by checking if they're already a member
                sharedViewModel.getCurrentUser().observe(viewLifecycleOwner) { user ->
                    // check if this user has any plan for membership
                    sharedViewModel.getProfileUser().value?.creatorMemberships?.let { plans ->
                        if(plans.isNotEmpty()){
                            // The block runs on each current-user emission but reads the profile's
                            // plans only as a snapshot of the current value. If the profile has
                            // not loaded yet or has no plans, nothing changes until the current
                            // user emits again.
                            binding.btnBecomeMember.text = getString(R.string.join_community)
                            binding.clMembership.visibility = View.VISIBLE
                            // show the membership button
                            binding.btnBecomeMember.visibility = View.VISIBLE
                            // compare current user's memberships to this user's plans
                                    user?.memberships?.forEach{ membership ->
                                        sharedViewModel.getProfileUser().value!!.creatorMemberships!!.forEach { plan ->
                                            if(membership.id == plan._id) {
                                                // hide button
                                                binding.btnBecomeMember.visibility = View.GONE
                                                // show textview with membership
                                                binding.tvEditMembership.text = String.format(getString(R.string.edit_community_plan_name_amount), plan.name, plan.amount.toString())
                                                // Every membership is compared with every plan, so a
                                                // match on any plan hides the join button. When
                                                // several match, the last match in iteration order
                                                // sets the text. Example: memberships [a, b] and
                                                // plans [b, c] match only on b, so the text shows
                                                // plan b's name and amount.
                                                binding.tvEditMembership.visibility = View.VISIBLE
                                        }
                                    }
                            }
                            // The join button and the membership text both navigate to the same
                            // become-a-member destination, used for joining and for changing a
                            // plan.
                            binding.btnBecomeMember.setOnClickListener{
                                NavHostFragment.findNavController(this).navigate(UserProfileDirections.createBecomeAMemberAction())
                            }
                            binding.tvEditMembership.setOnClickListener{
                                NavHostFragment.findNavController(this).navigate(UserProfileDirections.createBecomeAMemberAction())
                            }
                        }
                    }
                }
            }
        }
        // The observer is tied to the view's lifecycle, so binding stops once the view is
        // destroyed. Every profile emission, including the current value delivered when
        // observation starts, runs ProfileBinder.
        sharedViewModel.getProfileUser().observe(
            viewLifecycleOwner, ProfileBinder()
        )
    }

    /**
     * Receives the choices made in the LightningAddressDialog opened from the show-more-codes
     * label. A copied address goes to the lightning-address share and a selected terminal code
     * goes to the terminal-code share.
     */
    private val terminalListener: LightningAddressDialog.LightningAddressListener = object : LightningAddressDialog.LightningAddressListener {
        override fun onAddressCopied(lnAddress: String) {
            sendLightningAddress(lnAddress)
        }

        override fun onAddressSelected(terminalCode: String) {
            sendTerminalCode(terminalCode)
        }
    }

    /**
     * Fills the share_ln_address_s format with the address and hands it to the system chooser as
     * plain text. The user can pick any app that accepts ACTION_SEND with text/plain.
     */
    private fun sendLightningAddress(address: String){
        // open share sheet
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            val shareText = getString(R.string.share_ln_address_s)
            putExtra(Intent.EXTRA_TEXT, String.format(shareText, address))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            type = "text/plain"
        }

        val shareIntent = Intent.createChooser(sendIntent, resources.getText(R.string.send_to))
        startActivity(shareIntent)
    }

    /**
     * Uses the same chooser flow as sendLightningAddress but with the share_terminal_code_s
     * format. Callers pass the raw merchant code, not the formatted text shown in the row.
     */
    private fun sendTerminalCode(code: String){
        // open share sheet
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            val shareText = getString(R.string.share_terminal_code_s)
            putExtra(Intent.EXTRA_TEXT, String.format(shareText, code))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            type = "text/plain"
        }

        val shareIntent = Intent.createChooser(sendIntent, resources.getText(R.string.send_to))
        startActivity(shareIntent)
    }

    /**
     * Written as a function type so it can be passed directly to LiveData.observe. A null profile
     * leaves every view as it was. A non-null one clears and rebuilds the dynamic rows (social
     * icons and merchant codes), so repeated emissions do not stack duplicates.
     */
    private inner class ProfileBinder : (UserModel?) -> Unit {

        @SuppressLint("SetTextI18n")
        override fun invoke(profileUser: UserModel?) {
            profileUser?.let {
                val user = binding
                this@ProfileFragment.user = it // binding user here so we can globally use it in the fragment to get the profile user
                // build location address
                if(AppUtils.isUserVerified()){
                    // Only verified viewers get a location line. A profile with no location leaves
                    // tvLocation's visibility as it was, because neither branch below changes it.
                    profileUser.location?.let { location ->
                        val geocoder = Geocoder(requireActivity(), Locale.getDefault())
                        try {
                            // Geocoder takes latitude first, so index 1 is passed before index 0,
                            // and only one result is requested. The call blocks until it returns
                            // and can throw IOException. A null result becomes an empty list.
                            addresses = geocoder.getFromLocation(location.coordinates!![1].toDouble(), location.coordinates!![0].toDouble(),1) ?: arrayListOf()
                            addresses.takeIf{ it.isNotEmpty() }?.let {
                                addresses[0].getAddressLine(0)
                            }
                            // If the result is empty, this index throws and the catch below hides
                            // the location line. Only the locality reaches the screen.
                            val address = addresses[0].locality
                            val city = addresses[0].adminArea
                            val state = addresses[0].countryName
                            val postalCode = addresses[0].postalCode
                            val knownName = addresses[0].featureName
                            val displayString = SpannableStringBuilder()
                            // add location
                            displayString.append(address)
                            user.tvLocation.text = displayString.toString()
                            user.tvLocation.visibility = View.VISIBLE
                            // open the location dialog if the user shares their location
                            user.tvLocation.setOnClickListener {
                                // The line is clickable in every case, but the map opens only when
                                // the profile's locationVisibility is true. That flag is checked
                                // at tap time on the profile captured during this bind.
                                if (profileUser.locationVisibility) {
                                    LocationMapFragment(
                                        location
                                    ).show(childFragmentManager, "location_dialog")
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception in this block, whether an I/O failure or an empty
                            // result, hides the location line instead of propagating.
                            e.printStackTrace()
                            user.tvLocation.visibility = View.GONE
                        }
                    }
                } else {
                    user.tvLocation.visibility = View.GONE
                }
                // username
                if(ownProfile){
                    // The viewer's own profile shows userNameOrName directly. For other profiles
                    // the title is bound by ChatTitleBinder.
                    user.tvUserName.text = profileUser.userNameOrName
                } else {
                    ChatTitleBinder.bindUserTitle(profileUser, user.tvUserName)
                }
                // short description
                user.tvShortIntro.text = profileUser.description
                if (ownProfile){
                    // The same button reads "Edit" on the viewer's own profile and "Contact" on
                    // others. Loading is flagged in the shared view model before the edit screen
                    // starts. In this branch the button's visibility is not changed.
                    user.btnContactEdit.text = getString(R.string.edit_profile)
                    user.btnContactEdit.setOnClickListener {
                        sharedViewModel.setLoading(true)
                        CreateEditUserProfileActivity.startForUpdate(requireActivity())
                    }
                } else {
                    // The contact button shows only when profileUser.hasMember returns true for
                    // the session's current user, or when ContactsManager already holds a user
                    // with this profile's id.
                    user.btnContactEdit.visibility = if(profileUser.hasMember(UserSession.getInstance().currentUser) || ContactsManager.getInstance().hasUserWithId(profileUser._id)) View.VISIBLE else View.GONE
                    user.btnContactEdit.text = getString(R.string.contact)
                    user.btnContactEdit.setOnClickListener {
                        // contactActions reads the fragment's user field, which was set to this
                        // profile at the start of the bind.
                        ContactDialogs.showContactActions(requireActivity(), profileUser, contactActions)
                    }
                }
                // binding social media scrollview
                user.hsvSocialMedia.visibility = View.GONE
                // Clearing first keeps repeated emissions from stacking icons. The scroll view
                // stays hidden unless one of the two blocks below adds a view.
                user.llSocialMedia.removeAllViews()
                if(profileUser.socialMediaLinks != null && profileUser.socialMediaLinks!!.isNotEmpty()) {
                    // add box for all links
                    val socialView = ImageView(requireContext(), null)
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.setMargins(0, 0, AppUtils.dpToPx(8), 0)
                    socialView.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_website_profile
                        )
                    )
                    socialView.setOnClickListener {
                        SocialLinksSheet(requireActivity(), profileUser).show()
                    }
                    user.llSocialMedia.addView(socialView, layoutParams)
                    user.hsvSocialMedia.visibility = View.VISIBLE
                }
                if(profileUser.socialMedia != null && profileUser.socialMedia!!.isNotEmpty()) {
                    // sort the social media by their order
                    profileUser.socialMedia = profileUser.socialMedia!!.sortByOrder()
                    for (socialMedia in profileUser.socialMedia!!) {
                        val socialView = ImageView(requireContext(), null)
                        val layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        // The first entry gets no left margin unless the website icon comes before
                        // it. Every other entry gets 8dp on both sides. Example: with links
                        // present and two entries, the row is website (right 8), entry (8, 8),
                        // entry (8, 8). indexOf returns the first equal element, so a later entry
                        // that compares equal to the first also gets the first-position margins.
                        if (profileUser.socialMedia!!.indexOf(socialMedia) == 0) {
                            if (profileUser.socialMediaLinks == null || profileUser.socialMediaLinks!!.isEmpty()) {
                                layoutParams.setMargins(0, 0, AppUtils.dpToPx(8), 0)
                            } else {
                                layoutParams.setMargins(
                                    AppUtils.dpToPx(8),
                                    0,
                                    AppUtils.dpToPx(8),
                                    0
                                )
                            }
                        } else {
                            layoutParams.setMargins(AppUtils.dpToPx(8), 0, AppUtils.dpToPx(8), 0)
                        }
                        // Each type code chooses an icon and a tap action. Most fill the username
                        // into a URL format string and open the result in WebViewActivity. A type
                        // not listed here still adds an ImageView, with no image and no tap
                        // handler.
                        when (socialMedia.type) {
                            17 -> {
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_linkedin_profile
                                    )
                                )
                                socialView.setOnClickListener {
                                    WebViewActivity.openUrl(
                                        requireActivity(),
                                        String.format(
                                            getString(R.string.linkedin_url_username),
                                            socialMedia.username
                                        )
                                    )
                                }
                            }
                            2 -> {
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_apple_podcast_profile
                                    )
                                )
                                socialView.setOnClickListener {
                                    WebViewActivity.openUrl(
                                        requireActivity(),
                                        String.format(
                                            getString(R.string.apple_podcast_url_username),
                                            socialMedia.username
                                        )
                                    )
                                }
                            }
                            5 -> {
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_youtube_profile
                                    )
                                )
                                socialView.setOnClickListener {
                                    WebViewActivity.openUrl(
                                        requireActivity(),
                                        String.format(
                                            getString(R.string.youtube_url_username),
                                            socialMedia.username
                                        )
                                    )
                                }
                            }
                            8 -> {
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_snapchat_profile
                                    )
                                )
                                socialView.setOnClickListener {
                                    WebViewActivity.openUrl(
                                        requireActivity(),
                                        String.format(
                                            getString(R.string.snapchat_url_username),
                                            socialMedia.username
                                        )
                                    )
                                }
                            }
                            1 -> {
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_spotify_profile
                                    )
                                )
                                socialView.setOnClickListener {
                                    // For this type the stored username is opened as the URL
                                    // itself, with no format string, and a null value becomes an
                                    // empty string.
                                    WebViewActivity.openUrl(
                                        requireActivity(),
                                        socialMedia.username ?: ""
                                    )
                                }
                            }
                            3 -> {
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_medium_profile
                                    )
                                )
                                socialView.setOnClickListener {
                                    WebViewActivity.openUrl(
                                        requireActivity(),
                                        String.format(
                                            getString(R.string.medium_url_username),
                                            socialMedia.username
                                        )
                                    )
                                }
                            }
                            4 -> {
                                // This type sets only the icon, so tapping it does nothing.
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_blogger_profile
                                    )
                                )
                            }
                            11 -> {
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_phone_profile
                                    )
                                )
                                socialView.setOnClickListener {
                                    // open the number in the dialer
                                    val dialIntent = Intent(Intent.ACTION_DIAL)
                                    dialIntent.data =
                                        Uri.parse("tel:" + socialMedia.username)
                                    startActivity(dialIntent)
                                }
                            }
                            10 -> {
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_email_profile
                                    )
                                )
                                socialView.setOnClickListener {
                                    // EXTRA_EMAIL expects an array of addresses, and here it holds
                                    // just the stored value. The chooser lists apps that handle
                                    // ACTION_SEND with text/html.
                                    val intent = Intent(Intent.ACTION_SEND)
                                    intent.putExtra(
                                        Intent.EXTRA_EMAIL,
                                        Array(1) { socialMedia.username })
                                    intent.type = "text/html"
                                    startActivity(Intent.createChooser(intent, "Send mail"))
                                }
                            }
                            16 -> {
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_slack_profile
                                    )
                                )
                                socialView.setOnClickListener {
                                    WebViewActivity.openUrl(
                                        requireActivity(),
                                        String.format(
                                            getString(R.string.slack_url_username),
                                            socialMedia.username
                                        )
                                    )
                                }
                            }
                            14 -> {
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_discord_profile
                                    )
                                )
                                socialView.setOnClickListener {
                                    WebViewActivity.openUrl(
                                        requireActivity(),
                                        String.format(
                                            getString(R.string.discord_url_username),
                                            socialMedia.username
                                        )
                                    )
                                }
                            }
                            15 -> {
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_telegram_profile
                                    )
                                )
                                socialView.setOnClickListener {
                                    WebViewActivity.openUrl(
                                        requireActivity(),
                                        String.format(
                                            getString(R.string.telegram_url_username),
                                            socialMedia.username
                                        )
                                    )
                                }
                            }
                            13 -> {
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_twitch_profile
                                    )
                                )
                                socialView.setOnClickListener {
                                    WebViewActivity.openUrl(
                                        requireActivity(),
                                        String.format(
                                            getString(R.string.twitter_url_username),
                                            socialMedia.username
                                        )
                                    )
                                }
                            }
                            12 -> {
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_twitter_profile
                                    )
                                )
                                socialView.setOnClickListener {
                                    WebViewActivity.openUrl(
                                        requireActivity(),
                                        String.format(
                                            getString(R.string.twitter_url_username),
                                            socialMedia.username
                                        )
                                    )
                                }
                            }
                            6 -> {
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_tiktok_profile
                                    )
                                )
                                socialView.setOnClickListener {
                                    WebViewActivity.openUrl(
                                        requireActivity(),
                                        String.format(
                                            getString(R.string.tiktok_url_username),
                                            socialMedia.username
                                        )
                                    )
                                }
                            }
                            7 -> {
                                socialView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_instagram_profile
                                    )
                                )
                                socialView.setOnClickListener {
                                    WebViewActivity.openUrl(
                                        requireActivity(),
                                        String.format(
                                            getString(R.string.instagram_url_username),
                                            socialMedia.username
                                        )
                                    )
                                }
                            }
                        }
                        // The view is added after the when, so every entry gets a view, whatever
                        // its type.
                        user.llSocialMedia.addView(socialView, layoutParams)
                    }
                    user.hsvSocialMedia.visibility = View.VISIBLE
                }
                // bind business category and working hours
                if (profileUser.businessCategory == null){
                    // The category row is hidden when the profile has no business category.
                    // Otherwise it shows the category's name.
                    user.llCategoryAndWorkingHours.visibility = View.GONE
                } else {
                    user.tvBusinessCategory.text =
                        profileUser.businessCategory.name
                    user.llCategoryAndWorkingHours.visibility = View.VISIBLE
                }
                // Hours are shown only when a start time exists, and a missing workingHours counts
                // as empty. The divider, icon and text are hidden or shown together. Example:
                // start "09:00" and end "17:00" display as "09:00-17:00".
                if (profileUser.workingHours?.start.isNullOrEmpty()){
                    user.divider.visibility = View.GONE
                    user.ivWorkingHours.visibility = View.GONE
                    user.tvWorkingHours.visibility = View.GONE
                } else {
                    user.tvWorkingHours.text = "${profileUser.workingHours?.start}-${profileUser.workingHours?.end}"
                    user.divider.visibility = View.VISIBLE
                    user.ivWorkingHours.visibility = View.VISIBLE
                    user.tvWorkingHours.visibility = View.VISIBLE
                }
                // description
                if (profileUser.aboutBusiness.isNullOrEmpty()){
                    user.tvBusinessDescription.visibility = View.GONE
                } else {
                    // URLs inside the text become tappable and are routed to WebLinkOpener, which
                    // opens them in WebViewActivity.
                    user.tvBusinessDescription.linkifyUrls(profileUser.aboutBusiness, WebLinkOpener(this@ProfileFragment))
                    user.tvBusinessDescription.visibility = View.VISIBLE
                    // check if number of lines is > 3
                    user.tvBusinessDescription.post {
                        if (user.tvBusinessDescription != null) {
                            // A description of three lines or fewer gets no toggle and does not
                            // show the label. Example: a five-line description starts collapsed to
                            // three lines with the show-more label visible.
                            if (user.tvBusinessDescription.lineCount > 3) {
                                // show view more button
                                user.tvBusinessDescription.maxLines = 3
                                user.tvBusinessDescription.ellipsize = null
                                // collapse the description if expanded, or expand it if collapsed
                                user.tvBusinessDescription.setOnClickListener {
                                    // The label's visibility doubles as the state, where visible
                                    // means collapsed. Tapping the text while collapsed expands it
                                    // and hides the label. Tapping it again collapses it to three
                                    // lines with an ending ellipsis and shows the label.
                                    if (user.tvShowMoreDescription.visibility == View.GONE) {
                                        user.tvShowMoreDescription.visibility = View.VISIBLE
                                        user.tvBusinessDescription.maxLines = 3
                                        user.tvBusinessDescription.ellipsize =
                                            TextUtils.TruncateAt.END
                                    } else {
                                        user.tvShowMoreDescription.visibility = View.GONE
                                        user.tvBusinessDescription.maxLines = Integer.MAX_VALUE
                                        user.tvBusinessDescription.ellipsize = null
                                    }
                                }
                                user.tvShowMoreDescription.visibility = View.VISIBLE
                                // The label can only expand the text. Collapsing it again is done
                                // by tapping the text.
                                user.tvShowMoreDescription.setOnClickListener {
                                    // show the whole description
                                    user.tvBusinessDescription.maxLines = Integer.MAX_VALUE
                                    user.tvBusinessDescription.ellipsize = null
                                    user.tvShowMoreDescription.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
                // merchant code
                user.llMerchantCodes.removeAllViews()
                // The container is cleared first so repeated binds do not stack rows. The
                // lightning-address row is added on every bind with the bolt indicator always
                // shown, and its share button passes the raw address to sendLightningAddress.
                val lightningAddress = ProfileMerchantCode(requireContext(), null)
                val merchantCode = profileUser.lightningAddress
                lightningAddress.setMerchantCode(merchantCode)
                lightningAddress.setIndicatorVisibility(true)
                lightningAddress.setIndicatorDrawableRes(R.drawable.ic_indicator_bolt)
                lightningAddress.setShareClickListener {
                    sendLightningAddress(merchantCode)
                }
                user.llMerchantCodes.addView(lightningAddress)
                // add terminal codes
                if(!profileUser.bankAccounts.isNullOrEmpty()
                    && (profileUser.isCreator || profileUser.isSeller)){
                    // Terminal codes appear only for creators or sellers with at least one bank
                    // account. With more than one account, the show-more label opens
                    // LightningAddressDialog for this profile, and the choices made there come
                    // back through terminalListener.
                    if (profileUser.bankAccounts.size > 1){
                        // allow to show more codes
                        user.tvShowMoreCodes.setOnClickListener {
                            // open lightning address dialog
                            LightningAddressDialog(requireContext(), profileUser, terminalListener).show()
                        }
                        user.tvShowMoreCodes.visibility = View.VISIBLE
                    } else {
                        user.tvShowMoreCodes.visibility = View.GONE
                    }
                    val merchantTerminal = ProfileMerchantCode(requireContext(), null)
                    // bind the first terminal that is selected or the default one
                    var defaultTerminal = profileUser.bankAccounts[0]
                    // The first account flagged selected is bound, with the first account as the
                    // fallback. Example: accounts [A, B(selected), C(selected)] bind B. With none
                    // selected, A is bound and its indicator stays hidden because selected is
                    // false.
                    for(terminal in profileUser.bankAccounts){
                        if(terminal.selected) {
                            defaultTerminal = terminal
                            break
                        }
                    }

                    // The row displays the formatted code, while sharing sends the raw
                    // merchantCode.
                    val merchantTerminalCode = defaultTerminal.getFormattedTerminalCode(requireContext())
                    merchantTerminal.setMerchantCode(merchantTerminalCode)
                    merchantTerminal.setIndicatorVisibility(defaultTerminal.selected)
                    merchantTerminal.setIndicatorDrawableRes(R.drawable.ic_indicator_circle)
                    merchantTerminal.setShareClickListener {
                        sendTerminalCode(defaultTerminal.merchantCode)
                    }
                    user.llMerchantCodes.addView(merchantTerminal)
                    user.llMerchantCodes.visibility = View.VISIBLE
                } else {
                    // The container is made visible only in the branch above. Without terminal
                    // codes it is hidden as a whole, which also hides the lightning-address row
                    // added earlier.
                    user.llMerchantCodes.visibility = View.GONE
                    user.tvShowMoreCodes.visibility = View.GONE
                }
            }
        }

        /**
         * Holds the fragment explicitly and opens each tapped link in WebViewActivity. A null URL
         * is ignored.
         */
        private inner class WebLinkOpener(private val fragment: ProfileFragment) : (String?) -> Unit {
            override fun invoke(url: String?) {
                // open the url in a web view
                url?.let {
                    WebViewActivity.openUrl(fragment.requireContext(), it)
                }
            }
        }
    }

    /**
     * Handles the actions in the contact sheet opened from the contact button. Each handler reads
     * the fragment's user field at tap time, so it acts on the most recently bound profile.
     */
    private val contactActions: ContactDialogs.ContactActionListener = object : ContactDialogs.ContactActionListener {
        override fun onVoiceCall() {
            CallActivity.startOutgoingCall(activity, user, false)
        }

        override fun onVideoCall() {
            CallActivity.startOutgoingCall(activity, user, true)
        }

        override fun onChat() {
            ChatActivity.launchChatWithUser(activity, user, null, null, false, null)
        }

        // Group chat does nothing from this screen. The plan action opens the same become-a-member
        // destination as the membership button.
        override fun onGroupChat() {}
        override fun onPlanAction() {
            NavHostFragment.findNavController(this@ProfileFragment).navigate(UserProfileDirections.createBecomeAMemberAction())
        }
    }
}
