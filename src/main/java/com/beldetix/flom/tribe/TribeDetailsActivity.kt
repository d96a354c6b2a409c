/*
 * Shows one tribe's details screen. onCreate reads the tribe id from the launch intent, onStart
 * registers the ViewModel observers once, and onResume asks for the details on every resume. When
 * details arrive, the tribe's room id starts a separate room load and bindViews fills the header,
 * the tab pager and the member count. The room result is only stored, and is used when the
 * meeting-room entry is tapped. The two action buttons are rebuilt from the current user's role,
 * their membership status and the selected tab.
 */
package com.beldetix.flom.tribe

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.chat.BottomSheetDialogHelper
import app.chat.DialogHelper
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.beldetix.flom.chat.ChatActivity
import com.beldetix.flom.discover.AddPodcastActivity
import com.beldetix.flom.discover.AddProductActivity
import com.beldetix.flom.discover.AddTextStoryActivity
import com.beldetix.flom.discover.AddVideoActivity
import com.beldetix.flom.discover.AddVideoStoryActivity
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.RoomModel
import com.beldetix.flom.networking.models.TribeDetailsFull
import app.ui.binding.TribeDetailsBinding
import app.session.UserSession
import app.swipe.TribeDetailsPagerAdapter
import app.ui.TextFormatter
import app.util.AppUtils
import app.util.ImageLoader
import tribe.TribeViewModel

class TribeDetailsActivity : BaseActivity() {

    /**
     * Only sets up the binding and ViewModel and reads the id. Loading is left to onResume, so the
     * details are fetched again each time the screen comes back, for example after the edit screen
     * closes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TribeDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        tribeViewModel = ViewModelProvider(this)[TribeViewModel::class.java]
        // Null when the extra is absent. fetchTribe then does nothing and the screen is never
        // bound.
        tribeId = intent.getStringExtra("TRIBE_ID")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return re-requests the details and, through the details
        // observer, triggers a full rebind.
        fetchTribe()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again after every stop. Observing again with new lambdas would add
        // duplicate observers, and each details result would then run bindViews more than once.
        if (observersAdded) return
        observersAdded = true

        tribeViewModel.getResponseCode().observe(this) { responseCode: Int ->
            handleApiError(responseCode)
        }

        tribeViewModel.getLoading().observe(this) { loading: Boolean? ->
            if (loading == true) showProgress() else hideProgress()
        }

        // tribeDetails must be stored before bindViews, which reads the field rather than the
        // parameter. The room request starts here so the tap handler can find the room once it
        // arrives.
        tribeViewModel.getTribeDetailsData().observe(this) { data: TribeDetailsFull ->
            tribeDetails = data

            updateRoom(data.roomId)

            bindViews()
        }

        // Stays null until the room load delivers, or when no room id exists. Until then, tapping
        // the meeting-room entry does nothing.
        tribeViewModel.getRoomData().observe(this) { data: RoomModel? ->
            room = data
        }
    }

    private lateinit var tribeViewModel: TribeViewModel

    private var tribeId: String? = null
    private var tribeDetails: TribeDetailsFull? = null
    private var room: RoomModel? = null
    private var observersAdded = false
    /**
     * Kept between binds so that a rebind can detach the old mediator and remove the old listener
     * before attaching new ones.
     */
    private var tabMediator: TabLayoutMediator? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    private lateinit var binding: TribeDetailsBinding

    /**
     * A null or empty id hides the meeting-room entry. Otherwise the room result comes back
     * through the getRoomData observer, not through a return value.
     */
    private fun updateRoom(id: String?) {
        if (id.isNullOrEmpty()) {
            binding.tvMeetingRoom.visibility = View.GONE
        } else {
            tribeViewModel.loadRoomDetails(id)
        }
    }

    /**
     * Runs on every details result, so each click listener and the pager adapter are replaced each
     * time.
     */
    private fun bindViews() {
        binding.btnBack.setOnClickListener { onBackPressed() }

        binding.name.text = tribeDetails?.name
        binding.description.text = tribeDetails?.description

        // Loads the generic file URL first. Further down, when nameOnServer is present, Glide
        // loads the avatar URL into the same view.
        val img = AppUtils.getFileApiUrl(tribeDetails?.image?.nameOnServer)
        ImageLoader.loadUrl(img, binding.image, true)

        binding.tvMeetingRoom.setOnClickListener { room?.let { ChatActivity.launchChatForRoom(this, it, null, null, false, null) } }

        // Everything inside needs non-null details. The lambda parameter shadows the field, so the
        // closures below capture this snapshot rather than the field.
        tribeDetails?.let { tribeDetails ->

            binding.contentPager.adapter = TribeDetailsPagerAdapter(
                supportFragmentManager, lifecycle,
                tribeDetails
            )
            // A new adapter was just set, so the previous mediator is detached to stop it syncing
            // the tabs with the replaced adapter.
            tabMediator?.detach()
            tabMediator = TabLayoutMediator(
                binding.contentPagerTabs, binding.contentPager
            ) { tab, position ->
                tab.text = TribeDetailsPagerAdapter.getTitle(this, position)
            }.also { it.attach() }

            // Removes the listener added by the previous bind, so each tab selection triggers only
            // one updateActionButtons call.
            tabSelectedListener?.let { binding.contentPagerTabs.removeOnTabSelectedListener(it) }
            binding.contentPagerTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) = updateActionButtons(tab.position, tribeDetails)
                override fun onTabUnselected(tab: TabLayout.Tab) = Unit
                override fun onTabReselected(tab: TabLayout.Tab) = Unit
            }.also { tabSelectedListener = it })
            // clearTabTooltips is called inside TextFormatter's scope, which the with block
            // supplies as receiver.
            with(TextFormatter) { binding.contentPagerTabs.clearTabTooltips() }

            // The count is shown only when members is null. For example, with members null and
            // numberOfMembers 12, the view shows "12".
            if (tribeDetails.members != null) {
                binding.memberCount.visibility = View.GONE
            } else {
                binding.memberCount.text = tribeDetails.numberOfMembers.toString()
                binding.memberCount.visibility = View.VISIBLE
            }

            tribeDetails.image?.nameOnServer?.let { imgUrl ->
                val avatarUrl = AppUtils.buildUserAvatarUrl(imgUrl)
                Glide.with(this).load(avatarUrl).into(binding.image)
            }

            // Each bind resets the buttons for position 0, whichever tab is currently selected.
            updateActionButtons(0, tribeDetails)
        }
    }

    /**
     * Position 0 picks the buttons from the role and userStatus. Positions 1 to 5 offer an
     * add-content action for any role except 1. Any other case leaves the buttons as they were
     * last set. For example, role 3 on position 2 gets "add video" with the negative button
     * hidden.
     */
    private fun updateActionButtons(position: Int, tribeDetails: TribeDetailsFull) {
        // The role is looked up by the id of the current session user.
        val role = tribeDetails.getRoleForId(UserSession.getUserId())

        if (position == 0) {
            // Role 0 gets delete behind a yes/no dialog, and the screen finishes once deletion
            // succeeds. The positive button opens the edit screen with these details.
            if (role == 0) {
                binding.btnNegative.visibility = View.VISIBLE
                binding.btnNegative.text = getString(R.string.delete)
                binding.btnNegative.setOnClickListener {
                    DialogHelper.showTwoButtonDialog(
                        activity,
                        activity.getString(R.string.are_you_sure_delete, activity.getString(R.string.tribe)),
                        activity.getString(R.string.yes),
                        { tribeViewModel.deleteTribe(tribeDetails._id, { finish() }) },
                        activity.getString(R.string.no),
                        {}
                    )
                }

                binding.btnPositive.text = getString(R.string.edit)
                binding.btnPositive.setOnClickListener { CreateTribeActivity.start(this, tribeDetails) }
            } else {
                // Every role other than 0 is handled by the membership status string.
                when (tribeDetails.userStatus) {
                    "invited" -> {
                        binding.btnPositive.text = getString(R.string.accept)
                        binding.btnPositive.setOnClickListener {
                            tribeViewModel.acceptTribeInvitation(tribeDetails._id, {
                                fetchTribe()
                            }, { errorCode ->
                                if (errorCode == 443480) {
                                    showTribeFullError()
                                } else {
                                    handleApiError(errorCode)
                                }
                            })
                        }

                        binding.btnNegative.visibility = View.VISIBLE
                        binding.btnNegative.text = getString(R.string.reject)
                        // Rejecting closes the screen on success instead of reloading.
                        binding.btnNegative.setOnClickListener { tribeViewModel.rejectTribeInvitation(tribeDetails._id, { finish() }) }
                    }
                    "requested" -> {
                        binding.btnPositive.text = getString(R.string.leave)
                        binding.btnPositive.setOnClickListener { confirmLeaveTribe() }
                        binding.btnNegative.visibility = View.GONE
                    }
                    "accepted" -> {
                        // For accepted members, roles 1 and 2 get only leave, and role 3 gets edit
                        // plus leave. Any other role value leaves both buttons unchanged.
                        when (role) {
                            1, 2 -> {
                                binding.btnPositive.text = getString(R.string.leave)
                                binding.btnPositive.setOnClickListener { confirmLeaveTribe() }
                                binding.btnNegative.visibility = View.GONE
                            }
                            3 -> {
                                binding.btnPositive.text = getString(R.string.edit)
                                binding.btnPositive.setOnClickListener { CreateTribeActivity.start(this, tribeDetails) }

                                binding.btnNegative.text = getString(R.string.leave)
                                binding.btnNegative.setOnClickListener { confirmLeaveTribe() }
                                binding.btnNegative.visibility = View.VISIBLE
                            }
                        }
                    }
                    else -> {
                        // Any other status, including null, offers join. Success reloads the
                        // details, so the new status rebuilds the buttons.
                        binding.btnPositive.text = getString(R.string.join)
                        binding.btnPositive.setOnClickListener { tribeViewModel.requestJoinTribe(tribeDetails._id, { fetchTribe() }) }
                        binding.btnNegative.visibility = View.GONE
                    }
                }
            }
        } else {
            if ((position == 1) && (role != 1)) {
                binding.btnPositive.text = getString(R.string.add_expo)
                // Each add screen receives a one-element list holding this tribe's id.
                binding.btnPositive.setOnClickListener { AddVideoStoryActivity.startWithTribes(this, arrayListOf(tribeDetails._id)) }
                binding.btnNegative.visibility = View.GONE
            } else if ((position == 2) && (role != 1)) {
                binding.btnPositive.text = getString(R.string.add_video)
                binding.btnPositive.setOnClickListener { AddVideoActivity.startWithTribes(this, arrayListOf(tribeDetails._id)) }
                binding.btnNegative.visibility = View.GONE
            } else if ((position == 3) && (role != 1)) {
                binding.btnPositive.text = getString(R.string.add_merchandise)
                binding.btnPositive.setOnClickListener { AddProductActivity.launchForTribes(this, arrayListOf(tribeDetails._id)) }
                binding.btnNegative.visibility = View.GONE
            } else if (position == 4 && (role != 1)) {
                binding.btnPositive.text = getString(R.string.add_recording)
                binding.btnPositive.setOnClickListener { AddPodcastActivity.startForTribes(this, arrayListOf(tribeDetails._id)) }
                binding.btnNegative.visibility = View.GONE
            } else if (position == 5 && (role != 1)) {
                binding.btnPositive.text = getString(R.string.start_writing)
                binding.btnPositive.setOnClickListener { AddTextStoryActivity.startForTribes(this, arrayListOf(tribeDetails._id)) }
                binding.btnNegative.visibility = View.GONE
            }
        }
    }

    /**
     * The dialog is reachable only from buttons bound after details arrived, so tribeDetails is
     * non-null when the confirm action runs. Leaving finishes the screen on success.
     */
    private fun confirmLeaveTribe() {
        DialogHelper.showDestructiveDialog(
            activity,
            getString(R.string.are_you_sure_leave_tribe, tribeDetails?.name),
            getString(R.string.leave),
            { tribeViewModel.leaveTribe(tribeDetails!!._id, { finish() }) },
            getString(R.string.cancel),
            null
        )
    }

    private fun fetchTribe() {
        // Does nothing when no id was passed, so the loading observers never fire.
        tribeId?.let { tribeViewModel.loadTribeDetails(it) }
    }

    /**
     * Uses a single "done" button with no action attached.
     */
    private fun showTribeFullError() {
        BottomSheetDialogHelper.present(
            this, R.drawable.error_tribe, getString(R.string.done), null,
            getString(R.string.tribe_full_error)
        )
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity, tribeId: String) {
            // The "TRIBE_ID" key must match the one read in onCreate.
            val intent = Intent(activity, TribeDetailsActivity::class.java)
            intent.putExtra("TRIBE_ID", tribeId)
            activity.startActivity(intent)
        }
    }
}
