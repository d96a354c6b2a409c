/*
 * Holds a flat list of users appended in batches and shows each with the shared row layout, hiding
 * the extra views other dashboard lists use. Its static bindUser fills the title and avatar and is
 * also called by DashboardDetailsAdapter and DashboardOtherAdapter. A tap hands the row's user to
 * the listener if one is set.
 */
package adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DashboardUserItemBinding
import app.util.AppUtils
import app.util.ImageLoader
import com.beldetix.flom.dashboard.models.DashboardProductDetailsItem
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserModel

/**
 * The members list of DashboardCommunityDetailsActivity: one row a user (avatar, name, username),
 * filled page by page with addUsers and emptied with clearData.
 */
class UsersAdapter(private val context: Activity) : RecyclerView.Adapter<UsersAdapter.UserViewHolder>() {

    interface OnUserClickListener {
        fun onUserClick(user: UserModel)
    }

    private val users = ArrayList<UserModel>()
    private var listener: OnUserClickListener? = null

    fun setOnUserClickListener(listener: OnUserClickListener) {
        this.listener = listener
    }

    fun clearData() {
        users.clear()
        notifyDataSetChanged()
    }

    /** Users come in the first list; the item lists add the users of their items. */
    fun addUsers(users: List<UserModel>?, items: List<DashboardProductDetailsItem>?, reviews: List<UserModel>?) {
        val start = this.users.size
        users?.let { this.users.addAll(it) }
        // Items without a user add nothing, so fewer rows can be inserted than the lists hold. For
        // example, 2 users and 3 items, one without a user, insert 4 rows.
        items?.forEach { item -> item.user?.let { this.users.add(it) } }
        reviews?.let { this.users.addAll(it) }
        notifyItemRangeInserted(start, this.users.size - start)
    }

    override fun getItemCount(): Int = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        return UserViewHolder(DashboardUserItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bind(users[position])
    }

    inner class UserViewHolder(private val binding: DashboardUserItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(user: UserModel) {
            bindUser(binding, user)
            binding.subtitleItem.text = user.userName ?: ""
            // All four extra views are hidden on every bind because the layout is shared with
            // lists that show them and holders are recycled.
            binding.creditIcon.visibility = View.GONE
            binding.emoji.visibility = View.GONE
            binding.subtitleAfterCredits.visibility = View.GONE
            binding.rightLabel.visibility = View.GONE
            binding.root.setOnClickListener { listener?.onUserClick(user) }
        }
    }

    companion object {
        /** Avatar and name of a user row, shared by the dashboard's lists. */
        @JvmStatic
        fun bindUser(binding: DashboardUserItemBinding, user: UserModel?) {
            binding.titleItem.text = user?.name ?: ""
            // A null user, or a null or empty avatar URL, falls back to the default avatar image.
            val avatarUrl = if (user != null) AppUtils.getUserRecentAvatarUrl(user) else null
            if (!avatarUrl.isNullOrEmpty()) {
                ImageLoader.loadUrl(avatarUrl, binding.avatar, true)
            } else {
                binding.avatar.setImageResource(R.drawable.ic_user_40)
            }
        }
    }
}
