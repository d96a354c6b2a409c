/*
 * Shows a bottom sheet listing who reacted to a message, with an All card and up to three emoji
 * cards that filter the list. present() puts the current user's own reaction first and the rest
 * oldest first. It then builds the list at once when a user is given, or after loading room
 * members into usersById. Two lists are shared: reactions holds every reaction still listed, and
 * filteredReactions holds what the adapter shows under the active filter. Both shrink when the
 * adapter reports a removed reaction.
 */
package com.beldetix.flom.chat.quickReaction

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.session.UserSession
import app.ui.binding.QuickReactionUsersBinding
import app.ui.binding.ReactionFilterItemBinding
import app.util.dpToPx
import app.chat.action.QuickReactionAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.chat.models.Message
import com.beldetix.flom.chat.models.QuickReactionItemAttModel
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GroupMembersModel
import com.beldetix.flom.networking.models.RoomModel
import com.beldetix.flom.networking.models.UserModel
import retrofit2.Call
import retrofit2.Response
import java.util.HashMap

/**
 * callback receives each reaction the adapter reports as removed, together with the message.
 * activityCallback is called each time progress is shown or hidden rather than being stored.
 */
class QuickReactionUsersDialog(
    private val context: Context,
    val message: Message,
    private val room: RoomModel?,
    val user: UserModel?,
    val callback: (quickReactionItemAttModel: QuickReactionItemAttModel, message: Message) -> Unit,
    val activityCallback: () -> BaseActivity
) {

    /**
     * A preference value of 1 selects the light sheet style; any other value selects the dark
     * style.
     */
    private val bottomSheet = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1)
        BottomSheetDialog(context, R.style.BottomSheetLight)
    else
        BottomSheetDialog(context, R.style.BottomSheetDark)

    private val binding = QuickReactionUsersBinding.inflate(LayoutInflater.from(context))

    private val reactions = ArrayList<QuickReactionItemAttModel>()
    private val filteredReactions = ArrayList<QuickReactionItemAttModel>()
    private val usersById = HashMap<String, UserModel>()

    /**
     * Read once when the dialog is built. It is used both to pick out the user's own reaction and
     * to resolve that user in the list.
     */
    private val currentUserId = UserSession.getUserId()

    @SuppressLint("NotifyDataSetChanged")
    private fun selectReactionFilter(emojiCode: String?, view: View) {
        // Tapping a card that is already active does nothing, so repeated taps cause no reload.
        if (view.isActivated)
            return

        // Only tagged children are reset: tagged CardViews directly, and preview wrappers through
        // their first child's first child. A wrapper whose layout doesn't have that shape throws
        // and is skipped.
        for (i in 0 until binding.reactionsLayout.childCount) {
            val child = binding.reactionsLayout.getChildAt(i)
            val tmpView = child
            if (tmpView.tag == null)
                continue
            if (tmpView is CardView) {
                tmpView.setCardBackgroundColor(Color.TRANSPARENT)
                tmpView.isActivated = false
            } else if (tmpView is ViewGroup && tmpView.childCount > 0) {
                try {
                    (tmpView.getChildAt(0) as ViewGroup).getChildAt(0).let { child ->
                        if (child is CardView) {
                            child.setCardBackgroundColor(Color.TRANSPARENT)
                            child.isActivated = false
                        }
                    }
                } catch (ignore: Exception) {
                }
            }
        }

        if (view is CardView) {
            view.setCardBackgroundColor(defaultCardColor)
        }
        view.isActivated = true
        filteredReactions.clear()
        // A null code shows every reaction. Otherwise the tapped card's tag supplies the emoji
        // label, and reactions match when their emojiString equals it. A preview whose emoji was
        // not recognised passes null and so shows all reactions.
        if (emojiCode == null) {
            filteredReactions.addAll(reactions)
        } else {
            if (view.tag is QuickReactionModelHelper) {
                val helper = view.tag as QuickReactionModelHelper
                for (reaction in reactions) {
                    if (reaction.emojiString == helper.emoji?.label)
                        filteredReactions.add(reaction)
                }
            }
        }
        (binding.usersList.adapter as QuickReactionAdapter).setData(filteredReactions)
        binding.usersList.adapter?.notifyDataSetChanged()
    }

    private fun fetchRoomMembers() {
        // Requires room to be non-null; present() only calls this when it is.
        activityCallback.invoke().showProgress()
        val call: Call<GroupMembersModel?> = RetrofitServices.getRetrofitV1Service().getRoomMembers(
            room!!._id, "all",
            RequestHeaders.getHeaders(context)
        )
        call.enqueue(object : BaseResponseCallback<GroupMembersModel?>(context, false, true) {
            override fun onCustomSuccess(call: Call<GroupMembersModel?>, response: Response<GroupMembersModel?>?) {
                super.onCustomSuccess(call, response)
                activityCallback.invoke().hideProgress()
                // The list and previews are built only when the response carries a member list. On
                // failure or an empty body the progress is hidden and the sheet stays without a
                // list.
                response?.body()?.data?.list?.let { list ->
                    for (roomUser in list) {
                        usersById[roomUser._id] = roomUser
                    }
                    setupList()
                }
            }

            override fun onCustomFailed(call: Call<GroupMembersModel?>, response: Response<GroupMembersModel?>) {
                super.onCustomFailed(call, response)
                activityCallback.invoke().hideProgress()
            }
        })
    }

    /**
     * Previews come from the message, not from reactions, so their counts include the current
     * user's reaction. Both the wrapper and the card carry the group as tag. The wrapper tag lets
     * selectReactionFilter find and reset it, and the card tag supplies the emoji label when
     * tapped.
     */
    private fun addReactionPreviews() {
        val reactions: MutableList<QuickReactionModelHelper> = QuickReactionModelHelper
            .groupReactions(message)
        var i = 0
        while (i < reactions.size) {
            val reaction = reactions[i]
            val cl = ConstraintLayout(context)

            val b = ReactionFilterItemBinding
                .inflate(LayoutInflater.from(context), cl, true)
            cl.tag = reaction
            b.countLabel.text = String.format("%d", reaction.count)
            b.ivReaction.setImageResource(reaction.emoji?.code ?: R.drawable.zzz_emoji_hmm_thinking)
            b.itemReactionCv.tag = reaction
            binding.reactionsLayout.addView(cl)
            b.itemReactionCv.setOnClickListener { v: View ->
                selectReactionFilter(
                    reaction.emoji?.label,
                    v
                )
            }
            i++
            if (i >= 3)
                break
        }
    }

    /**
     * Removes only the ConstraintLayout preview wrappers and leaves other children. They are
     * gathered before removal because removing by index while iterating would skip children. The
     * new previews start inactive.
     */
    private fun rebuildAvatars() {
        val list: MutableList<View> = ArrayList()
        for (i in 0 until binding.reactionsLayout.childCount) {
            val child: View = binding.reactionsLayout.getChildAt(i)
            if (child is ConstraintLayout) {
                list.add(child)
            }
        }
        for (view in list) {
            binding.reactionsLayout.removeView(view)
        }
        addReactionPreviews()
    }

    /**
     * Computed on each read so it follows the current theme.
     */
    private val defaultCardColor: Int
        get() = if (FlomApplication.isDarkTheme()) {
            ContextCompat.getColor(context, R.color.gray_dark)
        } else {
            Color.parseColor("#f1f1f1")
        }

    private fun setupList() {
        // The list grows with its rows but stays under 60% of the screen height
        var listCalculatedHeight = reactions.size * dpToPx(60)
        val maxListHeight = context.resources.displayMetrics.heightPixels * 0.6
        val listHeight: Int = if (listCalculatedHeight > maxListHeight) {
            (maxListHeight / dpToPx(60) * dpToPx(60) - dpToPx(30)).toInt()
        } else {
            listCalculatedHeight
        }
        binding.usersList.layoutParams.height = listHeight
        // Reassigning the params makes the RecyclerView apply the new height, since
        // setLayoutParams requests a layout.
        binding.usersList.layoutParams = binding.usersList.layoutParams
        addReactionPreviews()
        binding.usersList.layoutManager = LinearLayoutManager(context)
        // An id resolves to the signed-in user first, then to the given user for any other id,
        // then to a loaded room member.
        val adapter = QuickReactionAdapter(context, { id: String ->
            if (currentUserId == id)
                UserSession.getInstance().currentUser
            else
                if (user != null) user else usersById[id]
        }, { quickReactionItemAttModel: QuickReactionItemAttModel ->
            callback.invoke(quickReactionItemAttModel, message)
            // After a removal is reported, the reaction leaves the full list, and the sheet closes
            // once none remain. Otherwise it leaves the visible list and the previews are rebuilt.
            // A removed reaction outside the current filter changes nothing on screen.
            val removedReaction = quickReactionItemAttModel
            reactions.remove(removedReaction)
            if (reactions.size == 0) {
                bottomSheet.dismiss()
                return@QuickReactionAdapter
            }
            if (filteredReactions.contains(removedReaction)) {
                filteredReactions.remove(removedReaction)
                (binding.usersList.adapter as QuickReactionAdapter).removeItem(removedReaction)
                rebuildAvatars()
            }
        })
        adapter.setData(filteredReactions)
        binding.usersList.adapter = adapter
    }

    /**
     * Meant to run once per dialog: it appends to reactions and filteredReactions, so a second
     * call would duplicate them. A peek height of the full screen opens the sheet fully.
     */
    fun present() {
        bottomSheet.setContentView(binding.root)
        bottomSheet.setCancelable(true)
        bottomSheet.setDismissWithAnimation(true)
        bottomSheet.behavior.setPeekHeight(context.resources.displayMetrics.heightPixels)

        binding.btnBack.setOnClickListener {
            bottomSheet.dismiss()
        }
        // The All card starts active because filteredReactions starts with every reaction.
        binding.allCardView.isActivated = true
        binding.allCardView.setCardBackgroundColor(defaultCardColor)
        binding.allCardView.setOnClickListener { view: View -> selectReactionFilter(null, view) }

        var myReaction: QuickReactionItemAttModel? = null
        // If the current user has several reactions, only the last one is kept and the others are
        // left out of the list.
        for (reaction in message.attributes?.reactions?.list ?: mutableListOf()) {
            if (currentUserId == reaction.userId) {
                myReaction = reaction
                continue
            }
            reactions.add(reaction)
        }

        // ModifiedOrCreatedComparator sorts oldest first, unlike the newest-first order used for
        // grouping.
        if (reactions.size > 1)
            reactions.sortWith(ModifiedOrCreatedComparator())
        // The current user's own reaction is listed first
        if (myReaction != null) {
            reactions.add(0, myReaction)
        }
        filteredReactions.addAll(reactions)

        // With neither user nor room, the sheet opens with no list and no emoji cards.
        if (user != null) {
            setupList()
        } else if (room != null) {
            fetchRoomMembers()
        }
        bottomSheet.show()
    }

    companion object {

        /**
         * Builds the dialog and presents it in one call; it is static for Java callers.
         */
        @JvmStatic
        fun show(
            context: Context,
            message: Message,
            room: RoomModel?,
            user: UserModel?,
            callback: (quickReactionItemAttModel: QuickReactionItemAttModel, message: Message) -> Unit,
            activityCallback: () -> BaseActivity
        ) {
            QuickReactionUsersDialog(
                context,
                message,
                room,
                user,
                callback,
                activityCallback
            ).present()
        }
    }

    /**
     * Ascending by modifiedOrCreated. compareValues puts null first, so undated reactions lead.
     */
    class ModifiedOrCreatedComparator : Comparator<QuickReactionItemAttModel> {
        override fun compare(
            a: QuickReactionItemAttModel,
            b: QuickReactionItemAttModel
        ): Int = compareValues(a.modifiedOrCreated, b.modifiedOrCreated)
    }
}
