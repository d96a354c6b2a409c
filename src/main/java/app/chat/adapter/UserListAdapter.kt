/*
 * Shows users in a RecyclerView, binding rows from a filtered copy of the given list rather than
 * from the list itself. The init block fills that copy with every user, and filter rebuilds it and
 * then redraws all rows. Each row passes its click, with its user, to the listener.
 */
package app.chat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemContactWithIconBinding
import app.util.AppUtils
import app.util.ImageLoader
import com.beldetix.flom.networking.models.UserModel

class UserListAdapter(
    private val users: ArrayList<UserModel>,
    private val placeholderRes: Int,
    val onUserClickListener: OnUserClickListener
) : RecyclerView.Adapter<UserListAdapter.UserViewHolder>() {
    /**
     * These are the rows the adapter shows, and positions index into this list, not into users.
     */
    private val displayData: ArrayList<UserModel> = ArrayList()

    interface OnUserClickListener {
        fun onUserClick(user: UserModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val binding = ItemContactWithIconBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The placeholder is set only when a row is created, and bind never touches icon, so
        // recycled rows keep it.
        binding.icon.setImageResource(placeholderRes)
        return UserViewHolder(binding)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val user = displayData[position]
        holder.bind(user)
    }

    override fun getItemCount(): Int {
        return displayData.size
    }

    // Shows the users whose display name starts with the query, ignoring case; an empty query shows all.
    fun filter(query: String?) {
        if (query.isNullOrEmpty()) {
            displayData.clear()
            displayData.addAll(this.users)
            notifyDataSetChanged()
            return
        }
        val filteredList = ArrayList<UserModel>()
        for (user in this.users) {
            // For example, the query "an" keeps "Anna" but not "Joanna".
            val isMatchStart = user.userDisplayName.startsWith(query, ignoreCase = true)
            if (isMatchStart) filteredList.add(user)
        }
        displayData.clear()
        displayData.addAll(filteredList)
        notifyDataSetChanged()
    }

    /**
     * This runs after displayData is initialized, because Kotlin runs property initializers and
     * init blocks in declaration order.
     */
    init {
        displayData.addAll(users)
    }

    /**
     * It is inner so that bind can reach the adapter's onUserClickListener.
     */
    inner class UserViewHolder(
        private val binding: ItemContactWithIconBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(user: UserModel) {
            // With no avatar, the avatar view is cleared.
            user.avatar?.let {
                val avatarUrl = AppUtils.getUserAvatarUrl(it)
                ImageLoader.loadUrlWithPlaceholder(
                    avatarUrl, binding.avatar, true,
                    null, null, 2131233024
                )
            }
            if (user.avatar == null) binding.avatar.setImageDrawable(null)
            binding.name.text = user.userDisplayName
            // The listener is set on every bind, so a recycled holder reports the user it
            // currently shows.
            binding.root.setOnClickListener { _ ->
                onUserClickListener.onUserClick(user)
            }
        }
    }
}
