/*
 * Shows a full-screen overlay for one chat message. It holds a one-item preview list of that
 * message, a row of seven reaction slots, a column of message actions and an emoji picker with
 * search. The constructor builds everything in order: click handlers, the action column, the
 * preview list, then the reaction row. It then fades in and slides the preview from the message's
 * screen position to its resting place. Every action or reaction goes to the single callback as
 * (action, message, rule or null, flag), and then the view fades out and removes itself from its
 * parent.
 */
package app.chat.action

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide

import com.beldetix.flom.FlomApplication
import com.beldetix.flom.chat.models.Message
import com.beldetix.flom.chat.models.User
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.v3_features.chatinput.SearchEmojiView
import com.beldetix.flom.v3_features.chatinput.extras.fragments.EmojiParentView

import app.chat.adapter.MessageAdapter
import app.session.UserSession
import app.ui.binding.LayoutQuickReactionViewBinding
import app.ui.binding.OptionItemViewBinding
import app.util.animateAlpha
import app.util.animateTranslation
import app.util.dpToPx
import chat.viewholders.MessageViewHolder
import nodes.NavNode
import text.script.ScriptRule
import text.script.ScriptRules

@SuppressLint("ViewConstructor")
class ReactionMenuView(
    context: Context,
    attrs: AttributeSet?,
    val message: Message,
    private val readOnly: Boolean,
    val startHeight: Int,
    val screenPosition: IntArray,
    val activeUser: User,
    val fm: FragmentManager,
    val lc: Lifecycle,
    val ba: BaseActivity,
    val callback: (MessageAction, Message, ScriptRule?, Boolean) -> Unit
) : ConstraintLayout(context, attrs) {
    
    /**
     * Inflated straight into this view, and declared above the init block, so it already exists
     * when init wires up the children. The same holds for isOwnMessage and selectedReaction, which
     * init and addReactionViews read.
     */
    private val binding = LayoutQuickReactionViewBinding.inflate(LayoutInflater.from(context), this, true)
    
    /**
     * The reaction slot that currently carries the highlight background, so onReactionTapped can
     * clear it before another slot is marked.
     */
    private var selectedView: ImageView? = null
    
    private val isOwnMessage: Boolean = UserSession.isCurrentUser(message.user)
    
    /**
     * The reaction this message already has, found by QuickReactions; it is null when there is
     * none, and then slot six shows the add button.
     */
    private var selectedReaction: ScriptRule? = QuickReactions.findUserReaction(message)
    
    init {
        binding.reactionsLayout.setOnClickListener { onBackdropClicked(it) }
        binding.mainLayout.setOnClickListener { onCloseClicked(it) }
        binding.optionsHolder.setOnClickListener { onOptionsClicked(it) }
        // The card gets a handler that does nothing so that taps inside it are consumed there and
        // never reach the enclosing layouts, whose handlers dismiss the menu.
        binding.reactionsCardView.setOnClickListener { onNoOpClick(it) }
        binding.rvInQr.setTouchEnabled(false)
        // A tap on the emoji overlay only hides the picker and search panels; the menu itself
        // stays open.
        binding.chooseEmojiParentView.setOnClickListener { onHideMenuClick(it) }
        
        // For the user's own messages, both cards are aligned to the end edge, matching where such
        // a message sits in the chat.
        if (isOwnMessage) {
            (binding.optionsCardView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.END
            (binding.reactionsCardView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.END
        }
        
        addActionViews()
        setupRecycler()
        addReactionViews()
        
        // Picks from the emoji grid are resolved to a ScriptRule by name and then take the same
        // path as a tap on a quick reaction.
        binding.emojiParent.setEmojiCallback(object : EmojiParentView.EmojiHostBase() {
            override fun onEmojiPicked(emoji: NavNode?) {
                if (emoji != null) {
                    selectReaction(ScriptRules.findRule(emoji.name))
                }
            }
            
            override fun onSearchRequested() = showEmojiSearch()
            
            override fun getFragmentManager() = this@ReactionMenuView.fm
            
            override fun getLifecycle() = this@ReactionMenuView.lc
        })
        
        // Starts fully transparent so nothing shows before the entry animation begins.
        alpha = 0f
        animateAlpha(0f, 1f, 200L) {
            // The preview is first shifted so that it sits where the message was on screen. For
            // example, with screenPosition[1] at 900 and the list's top at 300, it starts 600
            // pixels lower and animates back to 0. These offsets are read inside the callback,
            // when the list's top has a laid-out value.
            val verticalOffset = (screenPosition[1] - binding.rvInQr.top).toFloat()
            // Only other users' messages get a horizontal start offset (x minus 10 dp); own
            // messages slide vertically only.
            val horizontalOffset = if (!isOwnMessage) (screenPosition[0] - dpToPx(10)).toFloat() else 0f
            
            binding.rvInQr.apply {
                translationY = verticalOffset
                translationX = horizontalOffset
                animateAlpha(0f, 1f, 300L)
                // The reaction and option holders fade in only in this callback, after the preview
                // has settled.
                animateTranslation(0f, 0f, 300L) {
                    binding.reactionsHolder.animateAlpha(0f, 1f, 200L)
                    binding.optionsHolder.animateAlpha(0f, 1f, 200L)
                }
            }
        }
        
        // A tap on the transparent layer above the preview closes the menu.
        binding.viewAboveRecycler.setOnClickListener { onOverlayClicked(it) }
    }
    
    /**
     * Each show flag starts true except resend, and later checks can only switch flags, so a later
     * rule overrides an earlier one. Trace for an own message with status 3 and type 1: the first
     * block leaves only resend on, and the later checks change nothing. Multi-select is then
     * skipped because resend is shown, so the column holds resend and delete. Items are added in a
     * fixed order, and delete is always last.
     */
    private fun addActionViews() {
        var showReply = true
        var showForward = true
        var showShare = true
        var showResend = false
        var showDetails = true
        var showCopy = true
        var showEdit = true
        
        // Own messages with status 3 or 4 get resend instead of the normal actions.
        if ((message.status == 3 || message.status == 4) && isOwnMessage) {
            showReply = false
            showForward = false
            showShare = false
            showResend = true
            showDetails = false
            showCopy = false
            showEdit = false
        }
        
        val messageType = message.type
        if (messageType != 1) {
            showCopy = false
            showEdit = false
        }
        
        if (messageType != 2 && messageType != 101 && messageType != 102 && messageType != 103) {
            showShare = false
        }
        
        if (!isOwnMessage) {
            showDetails = false
            showEdit = false
        }
        
        // Type 7 turns every flag off, including resend. Multi-select still appears because it
        // only depends on resend being off, and delete always appears.
        if (messageType == 7) {
            showReply = false
            showForward = false
            showShare = false
            showResend = false
            showDetails = false
            showCopy = false
            showEdit = false
        }
        
        if (messageType == 8 || messageType == 9 ||
            messageType == 11 || messageType == 10
        ) {
            showForward = false
        }
        
        val attrs = message.attributes
        // Reads superBless through two nullable steps; a missing attributes object or missing
        // gifData counts as false.
        val isSuperBless = attrs?.gifData?.let { it.superBless == 1 } == true
        if (isSuperBless) {
            showForward = false
        }
        
        if (readOnly) {
            showReply = false
            showEdit = false
        }
        
        if (messageType == 14) {
            showReply = false
            showForward = false
        } else if (messageType == 15) {
            // For type 15, forward stays only when transfer info exists and is not a request;
            // reply is always removed for this type.
            val ti = attrs?.transferInfo
            if (ti == null || ti.isRequest) {
                showForward = false
            }
            showReply = false
        }
        
        if (message.type == 8) {
            showReply = false
        }
        
        val isDarkTheme = FlomApplication.isDarkTheme()
        val optionHeight = dpToPx(50)
        
        if (showReply) {
            val label = context.getString(R.string.reply)
            val view = createActionView(label, R.drawable.content_reply_16px, MessageAction.REPLY, isDarkTheme)
            binding.optionsLayout.addView(view)
            // The height is set after addView because an item inflated without a parent has no
            // layout params until the parent supplies default ones.
            view.layoutParams.height = optionHeight
        }
        
        if (showForward) {
            val label = context.getString(R.string.forward)
            val view = createActionView(label, R.drawable.forward_content_16px, MessageAction.FORWARD, isDarkTheme)
            binding.optionsLayout.addView(view)
            view.layoutParams.height = optionHeight
        }
        
        if (showShare) {
            val label = context.getString(R.string.share)
            val view = createActionView(label, R.drawable.forward_content_16px, MessageAction.SHARE, isDarkTheme)
            binding.optionsLayout.addView(view)
            view.layoutParams.height = optionHeight
        }
        
        if (showResend) {
            val label = context.getString(R.string.resend)
            val view = createActionView(label, R.drawable.forward_content_16px, MessageAction.RESEND, isDarkTheme)
            binding.optionsLayout.addView(view)
            view.layoutParams.height = optionHeight
        }
        
        if (showDetails) {
            val label = context.getString(R.string.details)
            val view = createActionView(label, R.drawable.info_16px, MessageAction.DETAILS, isDarkTheme)
            binding.optionsLayout.addView(view)
            view.layoutParams.height = optionHeight
        }
        
        if (showCopy) {
            val label = context.getString(R.string.copy)
            val view = createActionView(label, R.drawable.content_copy_16px, MessageAction.COPY, isDarkTheme)
            binding.optionsLayout.addView(view)
            view.layoutParams.height = optionHeight
        }
        
        // Multi-select is tied to resend: it appears whenever resend does not.
        if (!showResend) {
            val label = context.getString(R.string.multi_select)
            val view = createActionView(label, R.drawable.multi_select_16px, MessageAction.MULTI_SELECT, isDarkTheme)
            binding.optionsLayout.addView(view)
            view.layoutParams.height = optionHeight
        }
        
        if (showEdit) {
            val label = context.getString(R.string.edit)
            val view = createActionView(label, R.drawable.edit_16px, MessageAction.EDIT, isDarkTheme)
            binding.optionsLayout.addView(view)
            view.layoutParams.height = optionHeight
        }
        
        val deleteView = getDeleteView()
        binding.optionsLayout.addView(deleteView)
        deleteView.layoutParams.height = optionHeight
    }
    
    // Seven slots share the row; the last one shows the current reaction or the add button
    private fun addReactionViews() {
        // The usable width is the screen width minus fixed margins, split across seven slots with
        // six 12 dp gaps and capped at 36 dp per slot. Taking one dp as one pixel for a 360-wide
        // screen: 360 − 40 = 320, minus 8 is 312, minus 72 for the gaps is 240, and 240 / 7 = 34
        // by integer division, which is under the cap.
        val availableWidth = getScreenWidth() - dpToPx(16) - dpToPx(16) - dpToPx(8)
        
        val availableWidth2 = availableWidth - dpToPx(8)
        val totalSpacing = 6 * dpToPx(12)
        val reactionWidth = (availableWidth2 - totalSpacing)
        var itemSize = reactionWidth / 7
        
        if (itemSize > dpToPx(36)) {
            itemSize = dpToPx(36)
        }
        
        var foundSelected = false
        
        // Slots 0 to 5 hold the quick reactions. Slot 6 shows the existing reaction only when none
        // of the six matched it; otherwise it shows the add button. For example, if the current
        // reaction is quick reaction 2, slot 2 is highlighted and slot 6 becomes the add button.
        for (i in 0..6) {
            val imageView = ImageView(context)
            
            if (i == 6) {
                if (selectedReaction != null && !foundSelected) {
                    // The non-null assertion holds because this branch only runs after the null
                    // check on the same line above.
                    imageView.setImageResource(selectedReaction!!.code)
                    setSelectedView(imageView)
                    imageView.setOnClickListener { onSelectedReactionClicked(imageView, it) }
                    foundSelected = true
                } else {
                    imageView.setImageResource(R.drawable.ic_add_content)
                    imageView.setPadding(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2))
                    if (FlomApplication.isDarkTheme()) {
                        imageView.setColorFilter(ContextCompat.getColor(context, R.color.main_green))
                    } else {
                        imageView.setColorFilter(ContextCompat.getColor(context, R.color.green_dark))
                    }
                    imageView.setOnClickListener { onAddReactionClicked(it) }
                }
            } else {
                // for other reactions
                val rule = QuickReactions.getQuickReaction(i)
                imageView.setTag(rule)
                imageView.setImageResource(rule.code)
                
                // Compares with ==, which calls ScriptRule's equals, against the reaction found
                // for the message.
                if (rule == selectedReaction) {
                    setSelectedView(imageView)
                    foundSelected = true
                }
                
                imageView.setOnClickListener { onReactionClicked(rule, imageView, it) }
            }
            
            // Sizes are assigned after addView for the same reason as in the action column: the
            // LinearLayout supplies the params.
            binding.reactionsList.addView(imageView)
            
            val layoutParams = imageView.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = itemSize
            layoutParams.height = itemSize
            layoutParams.topMargin = dpToPx(8)
            layoutParams.bottomMargin = dpToPx(8)
            
            // Only the first six slots get an end margin, which gives exactly the six gaps counted
            // in totalSpacing.
            if (i != 6) {
                layoutParams.marginEnd = dpToPx(12)
            }
        }
    }
    
    /**
     * Swaps the emoji grid for the search view and listens for its results. A pick goes through
     * selectReaction like any other reaction. Closing the search hides both the search view and
     * the overlay behind it.
     */
    private fun showEmojiSearch() {
        binding.emojiParent.visibility = GONE
        binding.searchEmojiView.visibility = VISIBLE
        binding.searchEmojiView.setListener(object : SearchEmojiView.SearchEmojiCallback {
            override fun getEmojiHost() = ba
            
            override fun onEmojiPicked(emoji: ScriptRule?) {
                if (emoji != null) {
                    selectReaction(ScriptRules.findRule(emoji.name))
                }
            }
            
            override fun onSearchClosed() {
                binding.searchEmojiView.visibility = GONE
                binding.chooseEmojiParentView.visibility = GONE
            }
            
            override fun onEmojiPickedWithQuery(emoji: ScriptRule, query: String) {}
            override fun getFragmentManager() = this@ReactionMenuView.fm
            override fun getLifecycle() = this@ReactionMenuView.lc
        })
        
        binding.searchEmojiView.openSearch()
    }
    
    private fun getScreenWidth(): Int {
        return context.resources.displayMetrics.widthPixels
    }
    
    private fun clearBackground(imageView: ImageView) {
        imageView.setBackgroundColor(Color.TRANSPARENT)
    }
    
    /**
     * Built like the other action items but with red text and a red icon, and it has its own click
     * handler.
     */
    private fun getDeleteView(): View {
        val binding = OptionItemViewBinding.inflate(LayoutInflater.from(context))
        binding.text.setText(context.getString(R.string.delete))
        binding.text.setTextColor(ContextCompat.getColor(context, R.color.new_red_color))
        binding.icon.setImageResource(R.drawable.delete_16px)
        binding.icon.setColorFilter(ContextCompat.getColor(context, R.color.new_red_color), PorterDuff.Mode.SRC_IN)
        
        binding.root.tag = MessageAction.DELETE.ordinal
        binding.root.setOnClickListener { onDeleteClicked(it) }
        
        return binding.root
    }
    
    private fun onBackdropClicked(view: View) {
        dismiss()
    }
    
    private fun onCloseClicked(view: View) {
        dismiss()
    }
    
    private fun onOptionsClicked(view: View) {
        dismiss()
    }
    
    private fun onNoOpClick(view: View) {
        // no-op
    }
    
    private fun onHideMenuClick(view: View) {
        binding.chooseEmojiParentView.visibility = GONE
        binding.searchEmojiView.visibility = GONE
    }
    
    private fun onOverlayClicked(view: View) {
        dismiss()
    }
    
    companion object {
        /**
         * Creates the menu and attaches it to parentView. The size is set to MATCH_PARENT after
         * addView, once the parent has assigned layout params, so the overlay covers the whole
         * parent.
         */
        @JvmStatic
        fun show(
            parentView: ViewGroup, activity: Activity, message: Message,
            readOnly: Boolean, startHeight: Int,
            screenPosition: IntArray, activeUser: User, fragmentManager: FragmentManager,
            lifecycle: Lifecycle, baseActivity: BaseActivity,
            callback: (MessageAction, Message, ScriptRule?, Boolean) -> Unit
        ) {
            val view = ReactionMenuView(
                activity, null, message, readOnly, startHeight,
                screenPosition, activeUser, fragmentManager, lifecycle, baseActivity, callback
            )
            parentView.addView(view)
            view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }
    
    /**
     * Returns early if the view is no longer attached. Otherwise it fades out and removes itself
     * from the parent in the animation's callback, so callers only need to invoke the callback and
     * then dismiss.
     */
    private fun dismiss() {
        if (parent == null) return
        animateAlpha(1f, 0f, 300L) { (parent as ViewGroup).removeView(this) }
    }
    
    /**
     * The preview list starts at startHeight and holds just this one message, in its own
     * MessageAdapter with an initially empty list. After a delay of 100, updateRecyclerHeight
     * replaces that height with the measured content height.
     */
    private fun setupRecycler() {
        binding.rvInQr.layoutParams.height = startHeight
        binding.rvInQr.layoutManager = LinearLayoutManager(context)
        
        val adapter = MessageAdapter(context, Glide.with(context), ArrayList(), activeUser)
        adapter.hasSelection = true
        adapter.isLoading = true
        binding.rvInQr.adapter = adapter
        
        adapter.addOrUpdateMessage(message)
        binding.rvInQr.postDelayed({ updateRecyclerHeight() }, 100)
    }
    
    private fun setSelectedView(imageView: ImageView) {
        imageView.setBackgroundResource(R.drawable.shape_selected_reaction_background)
        selectedView = imageView
    }
    
    /**
     * If the first holder is not bound yet or is not a MessageViewHolder, the list keeps
     * startHeight. Reassigning layoutParams makes the new height take effect on the next layout
     * pass.
     */
    private fun updateRecyclerHeight() {
        val vh = binding.rvInQr.findViewHolderForAdapterPosition(0)
        if (vh != null && vh is MessageViewHolder) {
            val contentHeight = vh.contentHeight
            if (contentHeight != startHeight) {
                val lp = binding.rvInQr.layoutParams
                lp.height = contentHeight
                binding.rvInQr.layoutParams = lp
            }
        }
    }
    
    private fun onDeleteClicked(view: View) {
        callback(MessageAction.DELETE, message, null, false)
        dismiss()
    }
    
    /**
     * The icon is tinted white in dark theme and black otherwise, and each item reports its own
     * MessageAction through onActionClicked.
     */
    private fun createActionView(label: String, iconRes: Int, action: MessageAction, isDarkTheme: Boolean): View {
        val binding = OptionItemViewBinding.inflate(LayoutInflater.from(context))
        binding.text.setText(label)
        binding.icon.setImageResource(iconRes)
        binding.icon.setColorFilter(if (isDarkTheme) Color.WHITE else Color.BLACK, PorterDuff.Mode.SRC_IN)
        
        binding.root.tag = action.ordinal
        binding.root.setOnClickListener { onActionClicked(action, it) }
        
        return binding.root
    }
    
    private fun onActionClicked(tag: MessageAction, view: View) {
        callback(tag, message, null, false)
        dismiss()
    }
    
    /**
     * Picking the reaction the message already has (same name) sends REACTIONS with the flag true
     * and does not record usage. Any other reaction is recorded with QuickReactions first and sent
     * with the flag false. Both paths close the menu.
     */
    private fun selectReaction(reaction: ScriptRule) {
        if (selectedReaction != null && selectedReaction!!.name == reaction.name) {
            callback(MessageAction.REACTIONS, message, reaction, true)
            dismiss()
            return
        }
        QuickReactions.recordReactionUsed(reaction)
        callback(MessageAction.REACTIONS, message, reaction, false)
        dismiss()
    }
    
    /**
     * Moves the highlight before the callback. The old slot is cleared, and the tapped slot is
     * marked only when it differs from the current reaction.
     */
    private fun onReactionTapped(reaction: ScriptRule, imageView: ImageView) {
        if (selectedView != null) {
            clearBackground(selectedView!!)
        }
        
        if (selectedReaction != reaction) {
            setSelectedView(imageView)
        }
        
        selectReaction(reaction)
    }
    
    private fun onSelectedReactionClicked(imageView: ImageView, view: View) {
        // This handler is only set on slot six when selectedReaction was non-null, which is what
        // the assertion relies on.
        onReactionTapped(selectedReaction!!, imageView)
    }
    
    private fun onAddReactionClicked(view: View) {
        showEmojiPanel()
    }
    
    private fun onReactionClicked(rule: ScriptRule, imageView: ImageView, view: View) {
        onReactionTapped(rule, imageView)
    }
    
    /**
     * The picker starts 320 dp below its place and slides up. The pager is set to page 0 before
     * the slide and to page 1 in the slide's callback.
     */
    private fun showEmojiPanel() {
        binding.chooseEmojiParentView.visibility = VISIBLE
        binding.emojiParent.visibility = VISIBLE
        binding.emojiParent.translationY = dpToPx(320).toFloat()
        
        binding.emojiParent.emojiPager.currentItem = 0
        binding.emojiParent.animateTranslation(0f, 0f, 300L) {
            binding.emojiParent.emojiPager.currentItem = 1
        }
    }
}
