/*
 * Builds a list of menu entries, each an icon, a title and a lambda that calls one listener
 * method, and serves them through SearchSheet's adapter contract. refreshButtons fills the list
 * from UserSession at construction and again whenever the caller asks. The block label and the
 * unsubscribe entry therefore reflect the session state as it was at the last refresh. Each holder
 * binds one entry and, on tap, runs its lambda with the adapter's listener.
 */
package app.lists

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.chat.SearchSheet
import app.session.UserSession
import app.ui.binding.ItemMoreMenuProfileCardBinding
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserModel

/**
 * The profile's "more" menu, shown as a grid in a SearchSheet. The session user's own profile gets
 * its account entries; another user's profile gets block or unblock, report, share, history and,
 * when subscribed, unsubscribe. Each tap goes to the matching listener method.
 */
class ProfileMenuAdapter(private val user: UserModel, private val listener: ProfileMenuListener) : SearchSheet.SearchAdapter() {

    /**
     * Every callback has an empty default, so a caller overrides only the entries it handles; a
     * tap on any other entry does nothing.
     */
    abstract class ProfileMenuListener {
        open fun onBlock() {}
        open fun onReportAbuse() {}
        open fun onShareProfile() {}
        open fun onCommunityPlans() {}
        open fun onEngage() {}
        open fun onUnsubscribe() {}
        open fun onCommunities() {}
        open fun onHistory() {}
        open fun onDashboard() {}
        open fun onPaymentMethods() {}
        open fun onSubscriptions() {}
    }

    /**
     * Icon and title are resource ids. The action is fixed when the entry is built, so bind needs
     * no knowledge of which entry it is showing.
     */
    private class Item(val icon: Int, val title: Int, val action: (ProfileMenuListener) -> Unit)

    private val items = ArrayList<Item>()

    init {
        refreshButtons()
    }

    /** Rebuilds the entries from the session's current blocked and subscribed lists. */
    fun refreshButtons() {
        // Clearing first keeps a repeated refresh from appending a second set of entries.
        items.clear()
        if (UserSession.isCurrentUser(user)) {
            items.add(Item(R.drawable.ic_user_40, R.string.communities) { it.onCommunities() })
            items.add(Item(R.drawable.ic_notifications_50px, R.string.subscriptions) { it.onSubscriptions() })
            // Community plans appear only on the user's own profile, and only when that user is a
            // creator.
            if (user.isCreator) items.add(Item(R.drawable.ic_membership_switch, R.string.community_plans) { it.onCommunityPlans() })
            items.add(Item(R.drawable.ic_marketing, R.string.engage) { it.onEngage() })
            items.add(Item(R.drawable.dashboard_24px, R.string.dashboard) { it.onDashboard() })
            items.add(Item(R.drawable.ic_credit, R.string.payment_methods) { it.onPaymentMethods() })
            items.add(Item(R.drawable.ic_history, R.string.history) { it.onHistory() })
            items.add(Item(R.drawable.ic_share_24px, R.string.share_profile) { it.onShareProfile() })
        } else {
            // A null blocked list counts as not blocked through the == true comparison. Block and
            // unblock both call onBlock; only the title differs.
            val blocked = UserSession.getInstance().currentUser.blocked?.contains(user._id) == true
            items.add(Item(R.drawable.ic_not_interested, if (blocked) R.string.unblock else R.string.block) { it.onBlock() })
            items.add(Item(R.drawable.ic_error, R.string.report_abuse) { it.onReportAbuse() })
            items.add(Item(R.drawable.ic_share_24px, R.string.share_profile) { it.onShareProfile() })
            items.add(Item(R.drawable.ic_history, R.string.history) { it.onHistory() })
            // Unsubscribe is offered only when this profile's id is among the session's followed
            // business ids.
            if (UserSession.getInstance().followedBusinessIds.contains(user._id))
                items.add(Item(R.drawable.ic_membership_cancel, R.string.unsubscribe) { it.onUnsubscribe() })
        }
        // Every row is rebound because a refresh can change how many entries there are and in what
        // order.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder =
        MenuViewHolder(ItemMoreMenuProfileCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        holder.bind(items[position])
    }

    // The menu has no search.
    override fun filter(keyword: String?) {}

    private inner class MenuViewHolder(private val binding: ItemMoreMenuProfileCardBinding) : SearchViewHolder(binding.root) {
        override fun bind(data: Any) {
            // The cast holds because onBindViewHolder passes only entries of items.
            val item = data as Item
            binding.ivIcon.setImageDrawable(ContextCompat.getDrawable(itemView.context, item.icon))
            binding.tvTitle.setText(item.title)
            binding.root.setOnClickListener { item.action(listener) }
        }
    }
}
