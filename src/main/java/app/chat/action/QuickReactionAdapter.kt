/*
 * Shows reactions in a RecyclerView, one row each with the emoji image, the reacting user's avatar
 * and the user's name. Each row resolves its user through the userLookup function given at
 * construction. Rows for the current session user show a your-reaction label and a tap-to-remove
 * hint, and only those rows pass their reaction to onRemoveTap when tapped. setData replaces the
 * whole list, and removeItem drops a single row.
 */
package app.chat.action

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.session.UserSession
import app.ui.binding.LayoutUserItemReactionCellBinding
import com.beldetix.flom.chat.models.QuickReactionItemAttModel
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserModel
import app.util.AppUtils
import app.util.ChatTitleBinder
import app.util.ImageLoader
import text.script.ScriptRules
import java.util.ArrayList

/**
 * setData refreshes with notifyDataSetChanged, so the lint warning for that call is suppressed.
 */
@SuppressLint("NotifyDataSetChanged")
class QuickReactionAdapter(
    val context: Context,
    val userLookup: (String) -> UserModel?,
    val onRemoveTap: ((QuickReactionItemAttModel) -> Unit)
) : RecyclerView.Adapter<QuickReactionAdapter.ReactionViewHolder>() {
    /**
     * Backing list, changed only by setData and removeItem, and each change is followed by a
     * notify call so the RecyclerView stays in step.
     */
    private val items: ArrayList<QuickReactionItemAttModel> = arrayListOf()
    /**
     * Read once at construction, so a later session change is not seen by this adapter; bind
     * compares both the row's user and its tap against this id.
     */
    val myUserId: String = UserSession.getUserId()

    inner class ReactionViewHolder(private val binding: LayoutUserItemReactionCellBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private var currentReaction: QuickReactionItemAttModel? = null

        fun bind(reaction: QuickReactionItemAttModel) {
            currentReaction = reaction

            // The emoji string is mapped to a rule whose code field is used as a drawable resource
            // id.
            var catRule = ScriptRules.findRule(reaction.emojiString)
            binding.reactionImage.setImageResource(catRule.code)

            val userId = reaction.userId
            val user: UserModel? = userLookup.invoke(userId)
            // Every branch below sets the avatar, hint and name, so a recycled row never keeps the
            // previous row's user.
            if (user != null) {
                val userAvatarUrl = AppUtils.getUserAvatarUrl(user.avatar)
                if (userAvatarUrl.isNotEmpty()) {
                    ImageLoader.loadUrl(userAvatarUrl, binding.avatarImage, true)
                } else {
                    binding.avatarImage
                        .setImageResource(R.drawable.ic_default_profile_pic_circle)
                }
                if (user._id == myUserId) {
                    binding.tapToRemoveLabel.visibility = View.VISIBLE
                    // Clears any compound drawables left on this recycled label before showing the
                    // your-reaction text.
                    binding.nameLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    val yourReactionStr = context.getString(R.string.your_reaction)
                    binding.nameLabel.text = yourReactionStr
                } else {
                    binding.tapToRemoveLabel.visibility = View.GONE
                    ChatTitleBinder.bindUserTitle(user, binding.nameLabel)
                }
            } else {
                // An unknown user gets the default picture, no remove hint and an empty name.
                binding.avatarImage
                    .setImageResource(R.drawable.ic_default_profile_pic_circle)
                binding.tapToRemoveLabel.visibility = View.GONE
                binding.nameLabel.text = ""
            }
            // The listener is replaced on each bind; taps on other users' reactions do nothing.
            binding.root
                .setOnClickListener {
                    // Checks reaction.userId rather than the looked-up user, so an own reaction
                    // stays removable even when the lookup returns null.
                    if (reaction.userId == myUserId) {
                        onRemoveTap.invoke(reaction)
                    }
                }
        }
    }

    override fun onBindViewHolder(holder: ReactionViewHolder, position: Int) {
        val catRule = items[position]
        holder.bind(catRule)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = LayoutUserItemReactionCellBinding.inflate(inflater, parent, false)
        return ReactionViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size
    fun removeItem(catRule: QuickReactionItemAttModel) {
        // The item must be in the list: indexOf uses equals and gives -1 when there is no match,
        // and removeAt(-1) then throws.
        val index = items.indexOf(catRule)
        items.removeAt(index)
        this.notifyItemRemoved(index)
    }

    fun setData(data: ArrayList<QuickReactionItemAttModel>) {
        items.clear()
        // Copies the references into the adapter's own list, so later changes to the caller's list
        // do not reach the adapter.
        items.addAll(data)
        this.notifyDataSetChanged()
    }
}
