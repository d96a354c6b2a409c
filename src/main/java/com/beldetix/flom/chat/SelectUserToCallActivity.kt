/*
 * Lets the user pick a member of a chat room to call, limited to members whose membership grants
 * the benefit needed for the chosen call type. onCreate reads the room and call type from the
 * intent, sets the title and icon, then starts loadRoomMembers. That request passes the room's
 * members to loadMemberships, which fetches the current user's memberships, keeps the matching
 * members and builds the list adapter. Typing in the search box filters that adapter, and tapping
 * a user goes through makeCall, which starts the call and closes the screen.
 */
package com.beldetix.flom.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.chat.adapter.UserListAdapter
import retrofit2.Call
import retrofit2.Response
import app.session.UserSession
import app.ui.binding.RecyclerWithSearchBinding
import app.util.SimpleTextWatcher
import app.util.isBenefitEnabled
import com.beldetix.flom.call.UtilsCalls
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetUserMembershipsResponse
import com.beldetix.flom.networking.models.GroupMembersModel
import com.beldetix.flom.networking.models.RoomModel
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.views.BottomControls

class SelectUserToCallActivity : BaseActivity() {
    lateinit var binding: RecyclerWithSearchBinding

    /**
     * Filled from the ROOM extra in onCreate; loadRoomMembers dereferences it with !!, so it must
     * be set before that call.
     */
    private var room: RoomModel? = null
    /**
     * Stays null until the memberships answer arrives, so search text typed before then filters
     * nothing.
     */
    var adapter: UserListAdapter? = null
    /**
     * Read from CALL_TYPE; with the extra missing it is 0, which sets no title, leaves callIcon at
     * 0, picks benefit 3 and places a voice call.
     */
    var callType: Int = 0

    var callIcon: Int = 0
    /**
     * The filtered members shown in the list; it is rebuilt in place on each memberships answer.
     */
    var users = ArrayList<UserModel>()
    val userSelectListener = object : UserListAdapter.OnUserClickListener {
        override fun onUserClick(user: UserModel) {
            // call type 2 is a video call
            makeCall(user, callType == 2)
        }
    }

    /**
     * Keeps a member when some membership has creatorId equal to the member's _id and enables the
     * benefit for the call type. For example, with callType 2 and a member "a" whose membership
     * enables benefit 3, "a" is kept. Result order follows the members list.
     */
    fun loadMemberships(users:ArrayList<UserModel>) {
        RetrofitServices.getRetrofitV1Service()
            .getUserMemberships(RequestHeaders.getHeaders(this))
            .enqueue(object :
                BaseResponseCallback<GetUserMembershipsResponse>(this, true, false) {
                override fun onCustomFailed(
                    call: Call<GetUserMembershipsResponse>?,
                    apiResponse: Response<GetUserMembershipsResponse>?
                ) {
                    super.onCustomFailed(call, apiResponse)

                }

                override fun onCustomSuccess(
                    call: Call<GetUserMembershipsResponse>?,
                    apiResponse: Response<GetUserMembershipsResponse>?
                ) {
                    super.onCustomSuccess(call, apiResponse)
                    apiResponse?.body()?.data?.apply {
                        // voice calls (type 1) need benefit 4, other calls benefit 3
                        var benefitType:Int=if(callType==1) 4
                        else 3
                        // Inside this block, plain users is the parameter, since a parameter
                        // shadows the field, so the field is named in full; clearing it first
                        // stops repeated loads from piling up entries.
                        this@SelectUserToCallActivity.users.clear()
                        users.forEach { item ->
                            memberships.forEach { membership ->
                                if(membership.creatorId==item._id){
                                    if(membership.benefits.isBenefitEnabled(benefitType)) {
                                        this@SelectUserToCallActivity.users.add(item)
                                    }
                                }
                            }
                        }
                        // A fresh adapter replaces any earlier one, so a filter set on the old
                        // adapter is not carried over.
                        adapter = UserListAdapter(this@SelectUserToCallActivity.users, callIcon, userSelectListener)
                        binding.itemsList.adapter = adapter
                    }
                }
            })
    }

    /**
     * Shows progress and asks for all members of the room; the progress must later be hidden on
     * every path.
     */
    fun loadRoomMembers() {
        showProgress()
        RetrofitServices.getRetrofitV1Service().getRoomMembers(
            room!!._id, "all",
            RequestHeaders.getHeaders(this)
        ).enqueue(object : BaseResponseCallback<GroupMembersModel?>(
            this, true,
            true
        ) {
            override fun onCustomFailed(
                call: Call<GroupMembersModel?>?, apiResponse:
                Response<GroupMembersModel?>?
            ) {
                super.onCustomFailed(call, apiResponse)
                // Failure ends the chain here, so the progress is hidden directly.
                hideProgress()
            }

            override fun onCustomSuccess(
                call: Call<GroupMembersModel?>?,
                apiResponse: Response<GroupMembersModel?>?
            ) {
                super.onCustomSuccess(call, apiResponse)
                // With members, the memberships answer hides the progress; without, it ends here.
                apiResponse?.body()?.data?.apply {
                    // Copies the member list into a new ArrayList, the type loadMemberships takes.
                    loadMemberships(ArrayList(list))
                } ?: hideProgress()
            }
        })
    }

    /**
     * Refuses a null user and a user with the caller's own phone number; otherwise it starts the
     * call as neither of the two extra flags and closes this picker.
     */
    override fun makeCall(model: UserModel?, isVideo: Boolean) {
        if (model == null) {
            Toast.makeText(this, "NO USER FOUND", Toast.LENGTH_LONG).show()
            return
        }
        val thisUser = UserSession.getInstance().currentUser
        // Self-calls are detected by phone number, not by _id.
        if (model.phoneNumber == thisUser.phoneNumber) {
            Toast.makeText(this, getString(R.string.you_can_not_call_yourself), Toast.LENGTH_SHORT).show()
            return
        }
        UtilsCalls.startCall(this, model, isVideo, false, false)
        // Closing after starting the call keeps Back from returning to the picker.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RecyclerWithSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // With no extras, room stays null and callType stays 0.
        intent.extras?.apply {
            room = getParcelable("ROOM")
            callType = getInt("CALL_TYPE")
        }
        if (room == null) {
            finish()
        }
        // call type 1 is a voice call, 2 a video call
        when (callType) {
            1 -> {
                binding.sectionTitle.setText(getString(R.string.new_voice_call))
                callIcon = R.drawable.ic_menu_voice_call
            }
            2 -> {
                binding.sectionTitle.setText(getString(R.string.new_video_call))
                callIcon = R.drawable.ic_menu_video_call
            }
        }

        // Each edit passes the whole current text to the adapter's filter.
        binding.searchInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                adapter?.filter(editable?.toString())
            }
        })

        binding.itemsList.layoutManager = LinearLayoutManager(this)
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                finish()
            }
        })

        // Members load once per creation of the activity.
        loadRoomMembers()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, roomModel: RoomModel, callType: Int) {
            val intent = Intent(activity, SelectUserToCallActivity::class.java)
            intent.putExtra("ROOM", roomModel)
            intent.putExtra("CALL_TYPE", callType)
            activity.startActivity(intent)
        }
    }
}
